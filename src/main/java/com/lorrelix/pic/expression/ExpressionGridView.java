/*
 * Shows one gif album as pages of 8 items (2 rows by 4 columns) in a ViewPager, with a row of
 * radio dots, one per page. setAlbum or the album constructor runs initView; the attrs constructor
 * builds nothing until setAlbum is called. loadGifs lists the album directory and orders it by the
 * number in each file name, buildPages slices the list into non-scrolling RecyclerViews with a
 * GifAdapter each, and setupPager installs them and opens the last page. Item clicks are forwarded
 * to the ExpressionCallback, and refreshIfCustomSaved rebuilds everything once after a
 * saved-custom flag is set.
 */
package com.lorrelix.pic.expression;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.DensityUtil;
import com.lorrelix.pic.ExpressionCallback;
import com.lorrelix.pic.gif2.GifAdapter;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.storage.GifStorage;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpressionGridView extends LinearLayout {
    public static final String ICON_FILE_NAME = "icon.png";
    public static final String INFO_FILE_NAME = "info.json";
    private static final int COLUMNS = 4;
    private static final int ROWS = 2;
    /**
     * 2 * 4 = 8 items per page.
     */
    private static final int PAGE_SIZE = ROWS * COLUMNS;
    private ViewPager viewPager;
    private LinearLayout radioGroup;
    /**
     * pageViews and pageIndicators are rebuilt together in buildPages and always have pageCount
     * entries, so a page position also indexes its dot.
     */
    private RecyclerView[] pageViews;
    private RadioButton[] pageIndicators;
    private int pageCount;
    private List<Gif> gifs = new ArrayList<>();
    private Context context;
    private GifAlbum album;
    private ExpressionCallback listener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public ExpressionGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ExpressionGridView(Context context, GifAlbum album) {
        super(context);
        this.context = context;
        this.album = album;
        initView();
    }

    public void setAlbum(GifAlbum album) {
        this.album = album;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.partial_gif_list, this);
        viewPager = (ViewPager) findViewById(R.id.pager);
        radioGroup = (LinearLayout) findViewById(R.id.radio_group);
        buildPages();
        setupPager();
    }

    public void setListener(ExpressionCallback listener) {
        this.listener = listener;
    }

    /**
     * The previous page listener is removed before the new one is added, so a rebuild from
     * refreshIfCustomSaved does not leave an old listener indexing a stale indicator array.
     */
    private void setupPager() {
        GridPagerAdapter pagerAdapter = new GridPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Checking the dot at the page position keeps the dots in step with swipes.
                pageIndicators[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        showLastPage();
    }

    public void showLastPage() {
        // Opens without animation. For regular albums, which loadGifs sorts ascending, the last
        // page holds the highest-numbered files.
        viewPager.setCurrentItem(pageCount - 1, false);
    }

    public void showFirstPage() {
        viewPager.setCurrentItem(0, false);
    }

    private void buildPages() {
        gifs = loadGifs();
        // Ceiling division: 19 items give 19/8 = 2 plus 1 for the remainder, so 3 pages; 16 give
        // exactly 2; an empty album gives 0 pages and no dots.
        pageCount = gifs.size() / PAGE_SIZE + (gifs.size() % PAGE_SIZE == 0 ? 0 : 1);
        pageViews = new RecyclerView[pageCount];
        pageIndicators = new RadioButton[pageCount];
        for (int i = 0; i < pageCount; i++) {
            int startIndex = i * PAGE_SIZE;
            // The last page takes only the remainder: with 19 items, page 2 covers indexes 16 up
            // to 19.
            int endIndex = (i + 1) * PAGE_SIZE;
            if (endIndex > gifs.size()) {
                endIndex = gifs.size();
            }
            List<Gif> gifList = gifs.subList(startIndex, endIndex);
            // Both directions report no scrolling, so the grid never scrolls itself and horizontal
            // swipes are left to the ViewPager.
            RecyclerView pageView = new RecyclerView(context){
                @Override
                public boolean canScrollVertically(int direction) {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally(int direction) {
                    return false;
                }
            };
            // The literal 4 matches COLUMNS.
            pageView.setLayoutManager(new GridLayoutManager(context, 4));
            GifAdapter adapter = new GifAdapter(context, gifList);
            adapter.setColumnCount(COLUMNS);
            adapter.setRowCount(ROWS);
            pageView.setBackgroundResource(android.R.color.transparent);
            pageView.setVerticalScrollBarEnabled(false);
            // -1 is MATCH_PARENT, so each page fills the pager.
            pageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            pageView.setAdapter(adapter);
            pageViews[i] = pageView;

            RadioButton pageIndicator = new RadioButton(context);
            pageIndicator.setBackgroundResource(R.drawable.bkg_point);
            pageIndicator.setButtonDrawable(R.drawable.bkg_point);
            int size = (int) DensityUtil.dpToPx(context, 6f);

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(size, size);
            layoutParams.leftMargin = (int) DensityUtil.dpToPx(context, 20f);
            // Dots are appended to radioGroup, so a rebuild must clear it first, as
            // refreshIfCustomSaved does.
            radioGroup.addView(pageIndicator, layoutParams);
            pageIndicators[i] = pageIndicator;
            final int pageIndex = i;
            pageIndicator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(pageIndex);
                }
            });

            // listener is read at click time, so setListener may be called after the pages are
            // built.
            adapter.setActionListener(new GifAdapter.GifActionListener() {
                @Override
                public void onGifClick(Gif gif) {
                    listener.onGifSelected(gif);
                }

                @Override
                public void onPreviewClick() {
                    listener.onAddClick();
                }
            });
        }
    }


    /**
     * Collects every regular file in "<gif dir>/<album name>/" except icon.png and info.json. A
     * missing directory gives an empty list.
     */
    private List<Gif> loadGifs() {
        List<Gif> gifs = new ArrayList<>();
        String gifDirectory = GifStorage.getGifDirectory(context);
        String dir = gifDirectory + "/" + album.getName() + "/";
        File file = new File(dir);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!f.isFile()) {
                        continue;
                    }
                    if (ICON_FILE_NAME.equals(f.getName())) {
                        continue;
                    }
                    if (INFO_FILE_NAME.equals(f.getName())) {
                        continue;
                    }
                    gifs.add(new Gif(f));
                }
            }
        }

        // Skipped for emoji_maker and gif_imageEditor albums, whose files are ordered in the
        // blocks below. Names like "<album>_<number>.png" or ".gif" are reduced to the number and
        // sorted ascending. For example, 20 against 35 returns -1, so 20 comes first. A name that
        // does not parse throws inside the sort, and the exception is swallowed.
        try {
            final String name = album.getName();
            if (!name.contains("emoji_maker") && !name.contains("gif_imageEditor")) {
                Collections.sort(gifs, (o1, o2) -> {
                    String time1 = o1.getFile().getName().replace(name + "_", "")
                            .replace(".png", "").replace(".gif", "");
                    String time2 = o2.getFile().getName().replace(name + "_", "")
                            .replace(".png", "").replace(".gif", "");
                    Long l1 = Long.parseLong(time1);
                    Long l2 = Long.parseLong(time2);

                    return l2 - l1 >= 0 ? -1 : 1;
                });
            }

        } catch (Exception e) {
        }

        // Maker files are ordered by their number, largest first. For example, 20 against 35
        // returns 1, so 35 comes first. On an empty list gifs.get(0) throws, and the trace is
        // printed instead.
        try {
            if (gifs.get(0).getFile().getAbsolutePath().contains("emoji_maker")) {
                Collections.sort(gifs, (o1, o2) -> {
                    String time1 = o1.getFile().getName().replace("emoji_maker_", "")
                            .replace(".png", "");
                    String time2 = o2.getFile().getName().replace("emoji_maker_", "")
                            .replace(".png", "");
                    Long l1 = Long.parseLong(time1);
                    Long l2 = Long.parseLong(time2);

                    return l2 - l1 >= 0 ? 1 : -1;
                });
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        // The same descending order for image-editor files, keyed on the "gif_imageEditor_"
        // prefix.
        try {
            if (gifs.get(0).getFile().getAbsolutePath().contains("gif_imageEditor")) {
                Collections.sort(gifs, (o1, o2) -> {
                    String time1 = o1.getFile().getName().replace("gif_imageEditor_", "")
                            .replace(".png", "");
                    String time2 = o2.getFile().getName().replace("gif_imageEditor_", "")
                            .replace(".png", "");
                    Long l1 = Long.parseLong(time1);
                    Long l2 = Long.parseLong(time2);

                    return l2 - l1 >= 0 ? 1 : -1;
                });
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        return gifs;
    }

    /**
     * The condition reads the album of the view passed in, not this one, then rebuilds this view.
     * The flag is reset afterwards, so one save triggers one rebuild. Dots are cleared first
     * because buildPages appends new ones.
     */
    public void refreshIfCustomSaved(ExpressionGridView expressionGridView) {
        if (PrefUtils.getBoolean(getContext(), "custom_saved", false) && expressionGridView.album.getName().equals("custom")) {
            clearIndicators();
            buildPages();
            setupPager();
            PrefUtils.putBoolean(getContext(), "custom_saved", false);
        }
    }

    private void clearIndicators() {
        if (radioGroup != null) {
            radioGroup.removeAllViews();
        }
    }

    /**
     * Serves the prebuilt page views as they are. instantiateItem adds the stored view, and
     * isViewFromObject matches by identity. The inherited getItemPosition returns
     * POSITION_UNCHANGED, so notifyDataSetChanged in setPages does not recreate pages already
     * shown.
     */
    public class GridPagerAdapter extends PagerAdapter {
        private View[] pages;

        public GridPagerAdapter(View[] pageViews) {
            this.pages = pageViews;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        public void setPages(View[] pages) {
            this.pages = pages;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages[position]);
            return pages[position];
        }

    }
}
