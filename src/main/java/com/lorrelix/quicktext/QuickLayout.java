/*
 * A keyboard panel that shows quick texts as tabbed pages: a tab strip bound to a view pager, one
 * list page per category, and add, settings and back buttons. It is the view for a presenter
 * created during construction, which loads the texts and calls back showLoading, hideLoading,
 * showTexts and the error methods. Tapping a row commits its message through the keyboard and
 * closes the panel. setKeyboard must be called before any button is tapped, since those handlers
 * use the keyboard without a null check. Backgrounds and colors come from the current skin.
 */
package com.lorrelix.quicktext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorrelix.api.model.QuickTextBean;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.baselibrary.widgets.RecyclerTabLayout;
import com.lorrelix.areatype.widget.RtlLinearLayout;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.baselibrary.widgets.RtlViewPager;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class QuickLayout extends FrameLayout implements QuickTextContract.QuickTextView {

    private View rootView;
    private RecyclerTabLayout tabLayout;
    private RtlViewPager pager;
    private List<RecyclerView> recyclerViews = new ArrayList<>(10);
    private List<QuickAdapter> adapters = new ArrayList<>(10);
    private ProgressBar progressBar;
    /**
     * Holds one bean per tab, and showTexts replaces it wholesale. The pager adapter reads it for
     * the page count, the titles and the rows on each page.
     */
    private List<QuickTextBean> quickTexts = new ArrayList<>();
    private QuickTextContract.Presenter presenter;
    private Context context;
    private ImageView addButton;
    private ImageView settingButton;
    private ImageView backButton;
    private RtlLinearLayout bottomLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * Set in applyTheme and read each time a page is instantiated, so it only affects pages
     * created after applyTheme has run.
     */
    private int popupTextColor;
    private LorrelixSoftKeyboard keyboard;

    public QuickLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public QuickLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public QuickLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout without a parent and then adds its root as this frame's only child. The
     * presenter starts loading before pagerAdapter is assigned further down. showTexts uses
     * pagerAdapter, so the presenter must deliver its results after this method has finished.
     */
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.qucik_layout, null);
        tabLayout = (RecyclerTabLayout) rootView.findViewById(R.id.quick_layout_tab);
        pager = (RtlViewPager) rootView.findViewById(R.id.quick_layout_pager);
        progressBar = (ProgressBar) rootView.findViewById(R.id.quick_edit_progress);
        bottomLayout = (RtlLinearLayout) rootView.findViewById(R.id.quick_layout_bottom);
        settingButton = (ImageView) rootView.findViewById(R.id.quick_layout_setting);
        addButton = (ImageView) rootView.findViewById(R.id.quick_layout_add);
        backButton = (ImageView) rootView.findViewById(R.id.quick_layout_back);
        presenter = new QuickTextPresenter(this, new QuickTextDataSource());
        presenter.loadDefaultText();
        presenter.loadQuickTexts();
        addView(rootView);

        // Logs the category of the selected tab. If the position is outside quickTexts because the
        // list changed under the pager, the exception is caught and the adapter is refreshed
        // instead.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    QuickTextBean tb = quickTexts.get(position);
                    new EventTracker(BaseApp.appContext)
                            .setEventId("QuickInput")
                            .putParam("tab", tb.category)
                            .send();
                } catch (Exception e) {
                    if (pagerAdapter!=null){
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Closes the panel and the toolbar, then opens the editor with no TextInfo, so a new entry
        // is created. The editor's package name decides the launch flags.
        addButton.setOnClickListener(v -> {
            keyboard.removeQuickText();
            keyboard.collapseToolbar();
            QuickTextEditActivity.start(context, keyboard.getEditorPackageName(), null);
            SoundManager.getInstance().giveFeedback();
            new EventTracker(BaseApp.appContext)
                    .setEventId("QuickInput")
                    .putParam("click", "add")
                    .send();
        });
        // Opens the sort screen. Unlike the add button, it leaves the toolbar as it is.
        settingButton.setOnClickListener(v -> {
            keyboard.removeQuickText();
            QuickTextSortActivity.start(context);
            SoundManager.getInstance().giveFeedback();
            new EventTracker(BaseApp.appContext)
                    .setEventId("QuickInput")
                    .putParam("click", "setting")
                    .send();
        });
        backButton.setOnClickListener(v -> {
            keyboard.removeQuickText();
            SoundManager.getInstance().giveFeedback();
            new EventTracker(BaseApp.appContext)
                    .setEventId("QuickInput")
                    .putParam("click", "cancel")
                    .send();
        });
        pagerAdapter = new TabPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // Keeps up to 20 pages on each side alive. With that many tabs or fewer, pages stay built
        // instead of being destroyed and rebuilt while swiping.
        pager.setOffscreenPageLimit(20);
        // Must run after the button fields above are assigned, because it sets their images.
        applyTheme();
        tabLayout.setUpWithViewPager(pager);
    }

    public void setKeyboard(LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void showLoading() {
        // Swaps the spinner and the pager so that only one of them is visible at a time.
        if (progressBar != null && pager != null) {
            progressBar.setVisibility(VISIBLE);
            pager.setVisibility(GONE);
        }
    }

    @Override
    public void hideLoading() {
        if (progressBar != null && pager != null) {
            progressBar.setVisibility(GONE);
            pager.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onLoadError(String err) {
        ToastUtils.showShort(context, getResources().getString(R.string.load_fail));
    }

    @Override
    public void showTexts(List<QuickTextBean> textBeans) {
        // Replaces the whole list, rebuilds the pages and jumps back to the first tab. The catch
        // repeats the same two calls once.
        quickTexts = textBeans;
        try {
            pagerAdapter.notifyDataSetChanged();
            pager.setCurrentItem(0);
        } catch (Exception e) {
            pagerAdapter.notifyDataSetChanged();
            pager.setCurrentItem(0);
        }
    }

    @Override
    public void addText(@NonNull QuickTextBean textBean) {
        // Appends only when the current list is empty. If tabs already exist, the bean is ignored.
        if (quickTexts == null || quickTexts.isEmpty()) {
            quickTexts.add(textBean);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshError(String err) {
        ToastUtils.showShort(context, getResources().getString(R.string.load_fail));
    }


    /**
     * Each page is a RecyclerView built in instantiateItem and returned as its own key object, so
     * isViewFromObject can compare by identity.
     */
    public class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return quickTexts == null ? 0 : quickTexts.size();
        }

        @Override

        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Example: with three categories, position 1 builds rows from quickTexts.get(1).list. The
         * click listener captures that position, so the tracked event is keyed by that tab's
         * category.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerViews.add(recyclerView);
            // Both -1 values are MATCH_PARENT, so the list fills the page.
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            QuickAdapter adapter = new QuickAdapter(R.layout.quick_item, quickTexts.get(position).list);
            adapter.setTextColor(popupTextColor);
            // ad.getItem(pos) is the tapped TextInfo. Any exception here, such as an unset
            // keyboard, is printed and swallowed.
            adapter.setOnItemClickListener((ad, p, pos) -> {
                try {
                    QuickTextBean.TextInfo textInfo = (QuickTextBean.TextInfo) ad.getItem(pos);
                    // Commits the text before the panel is removed, so the message reaches the
                    // current editor.
                    keyboard.commitText(textInfo.message);
                    keyboard.removeQuickText();
                    new EventTracker(BaseApp.appContext)
                            .setEventId("QuickInput")
                            .putParam(quickTexts.get(position).category, textInfo.message)
                            .send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            adapters.add(adapter);
            recyclerView.setAdapter(adapter);
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return quickTexts.get(position).category;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * Each background is looked up in the skin by image file name, with a bundled drawable given
     * as the second argument. Icons are tinted with the popup text color and the tabs use the
     * candidates text color, each requested with 0xff54606f passed alongside.
     */
    private void applyTheme() {
        ViewSkinUtil.setBackgroundPreservingBounds(
                tabLayout, SkinManager.getSkinDrawable(context, "bkg_panel.png",
                        R.drawable.sg_candidate_view_bkg)
        );
        ViewSkinUtil.setBackgroundPreservingBounds(this, SkinManager
                .getSkinDrawable(context, "bkg_keyboard.png",
                        R.drawable.sg_inputview_bkg));
        ViewSkinUtil.setBackgroundPreservingBounds(
                pager, SkinManager.getSkinDrawable(context, "bkg_candidates_mid.png",
                        com.lorrelix.imageeditor.R.drawable.sg_key_up)
        );
        ViewSkinUtil.setBackgroundPreservingBounds(
                bottomLayout, SkinManager.getSkinDrawable(context,
                        "bkg_candidates_pressed.png", R.drawable.quick_text_add_bkg)
        );

        Drawable addDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.quick_add, null);
        Drawable settingDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_settings, null);
        Drawable backDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.quick_back, null);
        popupTextColor = SkinManager.getSkinColor("color_candidates_popup_text", 0xff54606f);
        int textColor = SkinManager.getSkinColor("color_candidates_text", 0xff54606f);
        DrawableCompat.setTint(addDrawable, popupTextColor);
        DrawableCompat.setTint(settingDrawable, popupTextColor);
        DrawableCompat.setTint(backDrawable, popupTextColor);
        addButton.setImageDrawable(addDrawable);
        settingButton.setImageDrawable(settingDrawable);
        backButton.setImageDrawable(backDrawable);
        tabLayout.setTabTextColor(textColor);
        tabLayout.setSelectedTabTextColor(textColor);
        tabLayout.setIndicatorColor(textColor);
    }

    /**
     * Detaches the presenter whenever the panel leaves the window. The null check guards the call
     * even though every constructor sets the presenter.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.detach();
        }
    }
}
