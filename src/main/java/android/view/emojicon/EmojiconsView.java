/*
 * Emoji keyboard panel with a ViewPager of grid pages, recents at index 0 and combos at index 1, a
 * scrollable tab strip, a repeating backspace key, and tab-back and more buttons. Tab clicks and
 * swipes both end in onPageSelected, which highlights the tab, scrolls it into view, stores the
 * page in EmojiconRecentsManager and decides whether combos need a refresh. Combos come from
 * EmojiManager's cached list. When none is cached or the last fetch is over a day old, this view
 * instead registers itself as a ComboListener.
 */
package android.view.emojicon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.emojicon.bean.ComboInfo;
import android.view.emojicon.drawables.EmojiconTabs;
import android.view.emojicon.emoji.Emojicon;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lorrelix.emojicon.R;
import com.lorrelix.sound.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class EmojiconsView extends LinearLayout
        implements ViewPager.OnPageChangeListener, ComboListeners.ComboListener, EmojiconClickHandler {

    /**
     * Wall-clock millis of the last combo update; it is 0 after a clear, which makes the next
     * refreshCombo fetch again.
     */
    public static final String COMBO_TIME_KEY = "COMBO_TIME";
    /**
     * 86,400,000 ms.
     */
    public static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    private View backspaceButton;
    private ViewPager pager;
    private EmojiPagerAdapter pagerAdapter;
    /**
     * Tab views from EmojiconTabs.buildTabs; tab i selects pager page i.
     */
    private View[] pageTabs;
    OnBackspaceListener backspaceListener;
    OnTabBackListener tabBackListener;
    Context context;
    private View moreTab;
    private HorizontalScrollView tabScroll;
    /**
     * Stays -1 until the first selection, so that selection always runs and the combo refresh
     * check treats it as a first visit.
     */
    private int currentPage = -1;
    private View comboRedPoint;
    /**
     * Read from the "IS_CLICK" pref in initView and refreshPages; when true, initView opens the
     * recents page.
     */
    private boolean clickedFlag;
    EmojiconRecentsGridView recentsPage;
    private EmojiconRecentsManager recentsManager;
    private EmojiconGridView comboPage;
    EmojiconGridView2.OnEmojiconClickListener comboListener;
    /**
     * Set when a combo other than the first is clicked. It forces refreshCombo on the next page
     * selection, or when the panel is hidden while the combo page is showing.
     */
    private boolean comboChanged;
    private Boolean autoScrollState = false;
    OnPageActionListener pageListener;
    /**
     * initView adds recents, then combos, and hands the list to EmojiconTabs.buildTabs and then to
     * the pager adapter, which reads it live.
     */
    private ArrayList<EmojiconGridView2> pages;

    public interface OnPageActionListener {
        void onPageReset();

        void onPageRequested(int position);
    }

    public EmojiconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * moreTab is found in initView during construction, so this works once the view exists.
     */
    public void setOnMoreClickListener(View.OnClickListener listener) {
        moreTab.setOnClickListener(listener);
    }

    public void setPageListener(OnPageActionListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setComboListener(EmojiconGridView2.OnEmojiconClickListener listener) {
        this.comboListener = listener;
    }

    public void setBackspaceListener(OnBackspaceListener backspaceListener) {
        this.backspaceListener = backspaceListener;
    }

    public void setTabBackListener(OnTabBackListener tabBackListener) {
        this.tabBackListener = tabBackListener;
    }

    public static interface OnTabBackListener {
        void onTabBackClicked(View view);
    }

    public static interface OnBackspaceListener {
        void onBackspaceClicked(View emojiconsView);
    }

    public Boolean getAutoScrollState() {
        return autoScrollState;
    }

    /**
     * Saves recents before hiding; setting INVISIBLE also reaches onVisibilityChanged, which may
     * refresh combos.
     */
    public void saveAndHide() {
        EmojiconRecentsManager.getInstance(context).saveRecents();
        setVisibility(View.INVISIBLE);
    }

    private View initView() {
        // Inflated straight into this layout as its root, so view is this panel.
        final View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.emojicons, this, true);
        clickedFlag = EmojiPrefs.getBoolean2("IS_CLICK", false);
        comboRedPoint = view.findViewById(R.id.combo_red_point);
        // The red point stays visible until the combo page is first opened, which sets the
        // EmojiManager flag.
        if (!EmojiManager.isComboRedPoint()) {
            comboRedPoint.setVisibility(VISIBLE);
        }
        SoundManager.getInstance().disableFeedback(view);
        // set emojicons
        pager = (ViewPager) view.findViewById(R.id.emojis_pager);
        pager.setOnPageChangeListener(this);
        recentsPage = new EmojiconRecentsGridView(context, null, null, this);
        pages = new ArrayList<>();
        pages.add(recentsPage);

        comboPage = new EmojiconGridView(context);
        pages.add(comboPage);

        // Tabs are built before the adapter and before click listeners are added, so pageTabs must
        // line up with pages by index.
        pageTabs = EmojiconTabs.buildTabs(context, this, this, pages, view);

        pagerAdapter = new EmojiPagerAdapter(pages);
        pager.setAdapter(pagerAdapter);
        for (int i = 0; i < pageTabs.length; i++) {
            final int j = i;
            pageTabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.getInstance().giveFeedback();
                    pager.setCurrentItem(j);
                    // A non-empty tab tag is reported through EmojiManager.notifyEmojiCallback.
                    if (null != v.getTag() && !TextUtils.isEmpty(v.getTag().toString()))
                        EmojiManager.notifyEmojiCallback("Emoji", "page_click", v.getTag().toString());
                }
            });
        }

        // set backspace button
        backspaceButton = view.findViewById(R.id.emojis_backspace);
        // Deletes once on press, then after 1000 ms repeats every 50 ms while the key is held.
        backspaceButton.setOnTouchListener(new RepeatTouchListener(1000, 50, new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().giveFeedback();
                if (backspaceListener != null) backspaceListener.onBackspaceClicked(v);
            }
        }));
        // set tab back button
        view.findViewById(R.id.emojis_tab_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabBackListener != null) {
                    SoundManager.getInstance().giveFeedback();
                    tabBackListener.onTabBackClicked(v);
                }
            }
        });

        tabScroll = (HorizontalScrollView) view.findViewById(R.id.emoji_scroll);
        moreTab = view.findViewById(R.id.emojis_tab_more);

        recentsManager = EmojiconRecentsManager.getInstance(view.getContext());
        // Start page: clickedFlag forces recents. Otherwise the stored page is used, but a stored
        // 0 becomes 2 unless EmojiconRecentsManager says the user chose recents.
        int recentPage = recentsManager.getRecentPage();
        // current page type
        if (clickedFlag) {
            recentPage = 0;
        } else {
            if (recentPage == 0 && !recentsManager.isUserTabRecent()) {
                recentPage = 2;
            }
        }
        if (recentPage == 0) {
            // Called directly because the pager starts at item 0, where setCurrentItem(0) would
            // not report a selection and would leave the tab highlight and combo state unset.
            onPageSelected(recentPage);
        } else if (recentPage == 1) {
            pager.setCurrentItem(recentPage, false);
        } else {
            pager.setCurrentItem(recentPage, false);
        }
        return view;
    }

    /**
     * Runs once while the pref is unset or true: the flag is cleared before the scroll is posted,
     * so later calls do nothing. The scroll is posted 100 ms later on moreTab and only touches a
     * third page if one exists.
     */
    public void startAutoScroll() {
        try {
            Boolean autoScroll = EmojiPrefs.getBoolean2("IS_AUTO_SCROLL", true);
            if (autoScroll) {
                EmojiPrefs.saveBoolean("IS_AUTO_SCROLL", false);
                moreTab.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pages != null && pages.size() > 2 && pages.get(2) != null) {
                            pages.get(2).scrollToTop();
                        }
                    }
                }, 100);

            }

        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Pages are built once: instantiateItem only attaches each page's existing rootView and
     * destroyItem detaches it, so page state survives paging.
     */
    private static class EmojiPagerAdapter extends PagerAdapter {

        public List<EmojiconGridView2> pageList;

        public EmojiPagerAdapter(List<EmojiconGridView2> pageList) {
            this.pageList = pageList;
        }

        /**
         * Returns the first recents page in the list, or null if there is none.
         */
        public EmojiconRecentsGridView findRecentsPage() {
            EmojiconRecentsGridView page = null;
            for (EmojiconGridView2 item : pageList) {
                if (item instanceof EmojiconRecentsGridView) {
                    page = (EmojiconRecentsGridView) item;
                    break;
                }
            }
            return page;
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageList.get(position).rootView;
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return o == view;
        }
    }

    /**
     * Wraps the caller's listener, which is called first. Then a click on any position but 0 marks
     * combos as changed, and the combo's enDes is reported. Does nothing if comboPage is null.
     */
    public void registerComboInfoListener(final ComboAdapter.ComboClickListener listener) {
        if (comboPage != null) {
            comboPage.setClickListener(new ComboAdapter.ComboClickListener() {
                @Override
                public void onComboClick(ComboInfo item, int pos) {
                    if (listener != null) {
                        listener.onComboClick(item, pos);
                    }
                    if (pos != 0) {
                        comboChanged = true;
                    }
                    if (item != null) {
                        EmojiManager.notifyEmojiCallback("Emoji", "combo", item.enDes);
                    }
                }
            });
        }
    }

    @Override
    public void handleEmojiconClick(Context context, Emojicon emojicon) {
        // Routes the click to the recents page, which initView always adds.
        EmojiPagerAdapter emojiPagerAdapter = (EmojiPagerAdapter) pager.getAdapter();
        EmojiconRecentsGridView recentsPage = emojiPagerAdapter.findRecentsPage();
        recentsPage.handleEmojiconClick(context, emojicon);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onPageSelected(int i) {
        if (currentPage != i) {
            switch (i) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    if (i == 1 && !EmojiManager.isComboRedPoint()) {
                        comboRedPoint.setVisibility(GONE);
                        EmojiManager.setComboRedPoint(true);
                    }
                    // Example: opening page 1 for the first time (currentPage -1), or with no
                    // combos loaded, triggers a refresh; comboChanged triggers one whatever page
                    // is selected.
                    boolean needRefresh = ((i == 1) && (currentPage == -1 || comboPage.getCombos() == null)) || comboChanged;
                    if (needRefresh) {
                        refreshCombo();
                    }

                    // Skips un-highlighting when nothing was selected before (-1).
                    if (currentPage >= 0 && currentPage < pageTabs.length) {
                        pageTabs[currentPage].setSelected(false);
                        pageTabs[currentPage].setBackgroundColor(getResources().getColor(R.color.color_express_nor));
                    }
                    pageTabs[i].setSelected(true);
                    pageTabs[i].setBackgroundColor(0xffffffff);
                    currentPage = i;
                    // Stored so initView can reopen this page next time.
                    recentsManager.setRecentPage(i);
                    if (i == 0) {
                        // Recents may have changed while another page was showing, so the grid is
                        // redrawn on return.
                        if (recentsPage != null && recentsPage.recentsAdapter != null) {
                            recentsPage.recentsAdapter.notifyDataSetChanged();
                        }
                    }
                    // make sure newly selected tab is visible
                    int[] location = new int[2];
                    int[] backspaceLocation = new int[2];
                    pageTabs[i].getLocationOnScreen(location);
                    backspaceButton.getLocationOnScreen(backspaceLocation);
                    // Keeps one tab width clear on both sides. With width 40, a tab at x 10
                    // scrolls by -30, and a tab at x 300 with backspace at x 320 scrolls by 20.
                    int width = (int) getResources().getDimension(R.dimen.emoji_width);
                    //让选中的表情，显示在屏幕的正确位置，左边保持一整个表情的距离
                    if (location[0] < width) {
                        tabScroll.smoothScrollBy(location[0] - width, 0);
                    } else if (location[0] + width > backspaceLocation[0]) {
                        tabScroll.smoothScrollBy(location[0] + width - backspaceLocation[0], 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onComboUpdated(List<ComboInfo> combos) {
        List<ComboInfo> areaCombos = EmojiManager.buildAreaCombos();
        areaCombos.addAll(combos);
        comboPage.setCombos(areaCombos);
        EmojiPrefs.saveLong(COMBO_TIME_KEY, System.currentTimeMillis());
    }

    @Override
    public void onComboCleared(String error) {
        // Zeroing the stamp makes the next refreshCombo fetch again. Meanwhile the page shows
        // EmojiManager's cached combos, or only area combos when none are cached.
        EmojiPrefs.saveLong(COMBO_TIME_KEY, 0);
        if (comboPage != null) {
            if (EmojiManager.getComboInfos() != null) {
                comboPage.setCombos(EmojiManager.getComboInfos());
            } else {
                List<ComboInfo> areaCombos = EmojiManager.buildAreaCombos();
                comboPage.setCombos(areaCombos);
            }
        }
    }

    public void refreshPages() {
        // Refreshes every page, then re-reads IS_CLICK.
        for (EmojiconGridView2 page : pagerAdapter.pageList) {
            page.refresh();
        }
        clickedFlag = EmojiPrefs.getBoolean2("IS_CLICK", false);
    }

    /**
     * Clicks once on press, then repeats the click while the view stays pressed.
     */
    public static class RepeatTouchListener implements View.OnTouchListener {

        private final int repeatInterval;
        private int initialDelay;
        private View touchedView;
        private final OnClickListener clickListener;

        public RepeatTouchListener(int initialDelay, int repeatInterval, OnClickListener listener) {
            if (listener == null) {
                throw new IllegalArgumentException("null runnable");
            }
            if (initialDelay < 0 || repeatInterval < 0) {
                throw new IllegalArgumentException("negative interval");
            }

            this.initialDelay = initialDelay;
            this.repeatInterval = repeatInterval;
            this.clickListener = listener;
        }

        /**
         * Handler() binds to the Looper of the thread that creates the listener, so it must be
         * built on a thread that has one, such as the UI thread.
         */
        private Handler handler = new Handler();
        private Runnable repeatRunnable = new Runnable() {
            @Override
            public void run() {
                if (touchedView != null) {
                    // Reposts itself with the view as token after clearing earlier posts, so
                    // exactly one repeat is pending and removal by that token stops it.
                    handler.removeCallbacksAndMessages(touchedView);
                    handler.postAtTime(this, touchedView, SystemClock.uptimeMillis() + repeatInterval);
                    clickListener.onClick(touchedView);
                }
            }
        };

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchedView = view;
                    // Cancels any pending repeat, schedules the first repeat after initialDelay,
                    // then clicks at once.
                    handler.removeCallbacks(repeatRunnable);
                    handler.postAtTime(repeatRunnable, touchedView, SystemClock.uptimeMillis() + initialDelay);
                    clickListener.onClick(view);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // Removes the pending repeat by its view token before clearing touchedView;
                    // run also checks touchedView for null.
                    handler.removeCallbacksAndMessages(touchedView);
                    touchedView = null;
                    return true;
            }
            // Other actions, such as move, are not consumed.
            return false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Persists the recent-combo order.
        ComboSorter.saveCombos();
    }

    private void refreshCombo() {
        // Cleared first, so a later refresh runs only after another combo change.
        comboChanged = false;
        // Fetches when nothing is cached or the stamp is over a day old; a stamp of 0 always
        // fetches. Otherwise the cached list is shown directly.
        boolean dayBackground = EmojiManager.getComboInfos() == null
                || System.currentTimeMillis() - EmojiPrefs.getLong2(COMBO_TIME_KEY) > ONE_DAY_MILLIS;
        if (dayBackground) {
            // EmojiManager's registrar receives this view, whose onComboUpdated or onComboCleared
            // then fills the combo page.
            EmojiManager.getClickListener().register(this);
        } else {
            comboPage.setCombos(EmojiManager.getComboInfos());
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Refreshes while hidden on the combo page after a reorder, so the page is current when
        // shown again.
        if (visibility == View.INVISIBLE && comboChanged && currentPage == 1) {
            refreshCombo();
        }
    }
}
