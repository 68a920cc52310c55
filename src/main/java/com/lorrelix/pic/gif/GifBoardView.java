/*
 * Builds the GIF keyboard panel: a pager of GifRecyclerView pages under a tab strip, with a back
 * button that closes the panel. The pages are a recent page plus one page per GIF type read from a
 * cached GifTypeEntity. If that cache yields nothing, one default page is added, and the types are
 * fetched from the API and saved to a cache file for a later init to read. The constructors set no
 * fields, so init must run with the inflated layout and the keyboard before the view is used.
 */
package com.lorrelix.pic.gif;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.GifTypeEntity;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.widgets.RecyclerTabLayout;
import com.lorrelix.baselibrary.widgets.RtlViewPager;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.ObjectStore;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GifBoardView extends RelativeLayout {
    private RecyclerTabLayout tabLayout;
    private RtlViewPager viewPager;
    private ImageView backButton;
    private List<String> titles;
    private List<GifRecyclerView> recyclerViews;
    private LorrelixSoftKeyboard keyboard;
    private GifPagerAdapter adapter;

    public GifBoardView(Context context) {
        super(context);
    }

    public GifBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The passed view must contain the smart_tab_layout, viewpager and back ids; titles and
     * recyclerViews are built as parallel lists, so index i of one matches index i of the other.
     */
    public void init(View view, LorrelixSoftKeyboard keyboard, int selectedTab) {
        this.keyboard = keyboard;

        tabLayout = (RecyclerTabLayout) view.findViewById(R.id.smart_tab_layout);
        viewPager = (RtlViewPager) view.findViewById(R.id.viewpager);
        backButton = (ImageView) view.findViewById(R.id.back);

        recyclerViews = new ArrayList<>();
        titles = new ArrayList<>();

        // Page 0 is the recent page, created with id -1 and titled from the recent string
        // resource.
        recyclerViews.add(new GifRecyclerView(keyboard, -1));
        titles.add(keyboard.getString(R.string.recent));

        try {
            // The path is built from the keyboard's cache directory. Any exception here, such as a
            // missing file, a null result or a failed cast, is caught and leaves only the recent
            // page.
            GifTypeEntity localTypes = (GifTypeEntity) ObjectStore.readObject(keyboard.getCacheDir().getAbsolutePath() + "/gifType");
            Log.d("GifTypeEntity", "output = " + localTypes.toString());

            int typeCount = localTypes.getList().size();
            for (int i = 0; i < typeCount; i++) {
                GifTypeEntity.ListBean type = localTypes.getList().get(i);
                titles.add(type.getName());
                recyclerViews.add(new GifRecyclerView(keyboard, type.getId()));
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        // No cached gif types: add a default tab and fetch the types
        if (recyclerViews.size() == 1) {
            titles.add("عام");
            recyclerViews.add(new GifRecyclerView(keyboard, 1));
            // The fetched types are written to the cache file, where a later init can read them.
            loadGifTypes();
        }

        adapter = new GifPagerAdapter(recyclerViews, titles);
        viewPager.setAdapter(adapter);
        // One page on each side of the current one stays attached, and pages farther away are
        // removed through destroyItem.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setUpWithViewPager(viewPager);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each page unsubscribes and drops its adapter before the keyboard dismisses the
                // board, and sound feedback plays afterwards.
                for (int i = 0; i < recyclerViews.size(); i++) {
                    recyclerViews.get(i).unsubscribe();
                    if (recyclerViews.get(i).getRecyclerView() != null) {
                        recyclerViews.get(i).getRecyclerView().setAdapter(null);
                    }
                }
                GifBoardView.this.keyboard.dismissGifBoard();
                SoundManager.getInstance().giveFeedback();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page is set up when it is selected, and the recent page is also refreshed
                // every time so newly used GIFs show up.
                adapter.getRecyclerView(position).setup();
                if (position == 0) {
                    adapter.getRecyclerView(0).refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Posted so the selection runs after the pager is laid out; it opens page 1, the first
        // type page or the default page, instead of the recent page.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerViews != null && recyclerViews.size() >= 2) {
                    viewPager.setCurrentItem(1);
                }
            }
        });

    }

    /**
     * Returns the prebuilt GifRecyclerView instances themselves as page objects, so
     * isViewFromObject compares identity. It shares both lists with the outer view.
     */
    public class GifPagerAdapter extends PagerAdapter {
        private List<GifRecyclerView> recyclerViews;
        private List<String> titles;

        public GifPagerAdapter(List<GifRecyclerView> recyclerViews, List<String> titles) {
            this.recyclerViews = recyclerViews;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return recyclerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GifRecyclerView recyclerView = recyclerViews.get(position);
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is only detached, and it stays in the list so instantiateItem can add the
            // same instance back.
            container.removeView(recyclerViews.get(position));
        }

        public GifRecyclerView getRecyclerView(int position) {
            return recyclerViews.get(position);
        }
    }

    private void loadGifTypes() {
        // The request and the cache write both run on the io scheduler, and only the results are
        // delivered on the main thread.
        ApiClient.getService().getGifSeriesList(29)
                .subscribeOn(Schedulers.io())
                .map(new Func1<GifTypeEntity, GifTypeEntity>() {
                    @Override
                    public GifTypeEntity call(GifTypeEntity gifTypeEntity) {
                        return cacheEntity(gifTypeEntity);
                    }

                    private GifTypeEntity cacheEntity(GifTypeEntity gifTypeEntity) {
                        try {
                            String path = BaseApp.appContext.getCacheDir().getAbsolutePath() + "/gifType";
                            // A failed save is ignored and the entity still flows on to the
                            // subscriber.
                            ObjectStore.save(gifTypeEntity, path);
                        } catch (Exception e) {
                        }
                        return gifTypeEntity;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GifTypeEntity>() {
                               @Override
                               public void onCompleted() {
                                   // The update time is stored only on completion, so a failed
                                   // request leaves the previous timestamp in place.
                                   PrefUtils.putLong(BaseApp.appContext, "GIF_TYPE_UPDATE_TIME", System.currentTimeMillis());
                               }

                               @Override
                               public void onError(Throwable e) {

                               }

                               @Override
                               public void onNext(GifTypeEntity gifTypeEntity) {
                                   handleGifTypes(gifTypeEntity);
                               }

                               private void handleGifTypes(GifTypeEntity gifTypeEntity) {

                               }
                           }

                );
    }
}
