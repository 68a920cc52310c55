/*
 * Hosts the main screen: a ViewPager of three fragments (skin, emoji, settings) kept in step with
 * a BottomBar, plus a first-run tab guide, a storage and phone-state permission request, and
 * deep-link routing. onCreate reads the tab, emojiType and share extras, builds the views, then
 * the guide, then asks for permissions and handles deep links. onNewIntent repeats the tab and
 * deep-link steps when the activity is relaunched. The IS_IME_GUIDE_SHOW preference gates the
 * rest: until the guide's last step sets it, the guide is shown on every resume, permission
 * requests are skipped and tab analytics are not sent.
 */
package com.lorrelix;

import guide.GuideBuilder;
import guide.GuideOverlay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.widgets.RtlViewPager;
import com.lorrelix.customskin.CustomSkinActivity;
import com.lorrelix.expressmaker.ExpressMkrActivity;
import com.lorrelix.fragment.emoji.EmojiFragment;
import com.lorrelix.fragment.setting.SettingFragment;
import com.lorrelix.fragment.skin.MySkinActivity;
import com.lorrelix.pic.expression.ExpressionManagerActivity;
import com.lorrelix.setting.EnginePredictActivity;
import com.lorrelix.setting.FeedActivity;
import com.lorrelix.setting.FontSettingActivity;
import com.lorrelix.setting.GuideActivity;
import com.lorrelix.setting.HelpActivity;
import com.lorrelix.setting.music.VoVSettingActivity;
import com.lorrelix.skin.home.SkinHomeFragment;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.update.UpdateChecker;
import com.lorrelix.util.AppInitializer;
import com.lorrelix.util.InputMethodUtil;
import com.lorrelix.view.BottomBar;
import com.lorrelix.view.TabItem;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Page indexes shared by the ViewPager, the BottomBar and the tab extra; their order must
     * match the fragment order built in initViews.
     */
    public static final int TAB_SKIN = 0;
    public static final int TAB_EMOJI = 1;
    public static final int TAB_SETTING = 2;

    private static final int PERMISSION_REQUEST_CODE = 13;

    private RtlViewPager viewPager;
    private BottomBar bottomBar;

    /**
     * Starting tab and emoji page, taken from the launching intent; they default to 0 and 1 when
     * the extras are absent.
     */
    public int tab = TAB_SKIN, emojiType = 1;
    /**
     * Read only when the settings fragment is built in initViews, so a later intent does not
     * change it.
     */
    public boolean share = false;

    private PageAdapter pagerAdapter;
    private List<Fragment> fragments;

    private EmojiFragment emojiFragment;
    private SkinHomeFragment skinFragment;

    /**
     * Built in setupGuide and shown from onResume until the guide flag is stored.
     */
    private GuideOverlay guideOverlay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_main);

        // Extras are read before initViews because the first page, the emoji fragment and the
        // settings fragment are all built from them.
        if (getIntent() != null) {
            tab = getIntent().getIntExtra("tab", TAB_SKIN);
            emojiType = getIntent().getIntExtra("emojiType", 1);
            share = getIntent().getBooleanExtra("share", false);
        }
        initViews();
        initData();
        // Must follow initViews, which adds the tabs that the guide points at.
        setupGuide();

        // Returns at once on a first run; the guide's last step calls it again.
        requestStoragePermissions();
        // Runs after the pager exists because a mainpage link switches its page.
        openDeepLink();
        AppInitializer.init(getApplication());
        UpdateChecker.checkUpdate(this);
    }

    /**
     * Routes an ACTION_VIEW intent by its name query parameter. A mainpage link selects a tab from
     * page; other known names open one activity each; unknown names do nothing. Example:
     * name=mainpage&page=2 shows the settings tab, an empty page gives 0, and page=5 is out of
     * range and ignored.
     */
    private void openDeepLink() {

        // Any exception, such as a non-numeric page or an intent with no data, is swallowed, so a
        // bad link leaves the screen as it was.
        try {
            if (getIntent() != null) {
                if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                    Uri uri = getIntent().getData();

                    String name = uri.getQueryParameter("name");
                    String pageStr = uri.getQueryParameter("page");

                    if ("mainpage".equals(name)) {
                        int page = TextUtils.isEmpty(pageStr) ? 0 : Integer.parseInt(pageStr);

                        if (page >= TAB_SKIN && page <= TAB_SETTING) {
                            viewPager.setCurrentItem(page);
                        }

                    } else if ("customSkin".equals(name)) {
                        startActivity(new Intent(this, CustomSkinActivity.class));

                    } else if ("mySkin".equals(name)) {
                        startActivity(new Intent(this, MySkinActivity.class));

                    } else if ("expManager".equals(name)) {
                        startActivity(new Intent(this, ExpressionManagerActivity.class));

                    } else if ("expMaker".equals(name)) {
                        // Unlike the other targets, the maker screen is started through its own
                        // helper, passing false.
                        ExpressMkrActivity.start(this, false);

                    } else if ("vovSetting".equals(name)) {
                        startActivity(new Intent(this, VoVSettingActivity.class));

                    } else if ("help".equals(name)) {
                        startActivity(new Intent(this, HelpActivity.class));

                    } else if ("feedback".equals(name)) {
                        startActivity(new Intent(this, FeedActivity.class));

                    } else if ("enginePredict".equals(name)) {
                        startActivity(new Intent(this, EnginePredictActivity.class));

                    } else if ("font".equals(name)) {
                        startActivity(new Intent(this, FontSettingActivity.class));

                    }
                }

            }

        } catch (Exception e) {

        }
    }

    /**
     * Builds a three-step overlay with one step per bottom tab, in order 0, 1, 2, all sharing the
     * same colors and a visible next control. The step number set on each builder is what
     * onStepChanged switches on.
     */
    private void setupGuide() {
        TabItem skinView = bottomBar.getTab(TAB_SKIN);
        TabItem emojiView = bottomBar.getTab(TAB_EMOJI);
        TabItem settingView = bottomBar.getTab(TAB_SETTING);

        List<GuideBuilder> builders = new ArrayList<>();

        GuideBuilder guideBuilder1 = GuideBuilder.create(skinView, getString(R.string.skin_tab_guide), "")
                .setTitleColor(R.color.black)
                .setBackgroundColor(R.color.keyboard_primary_color)
                .setNextVisible(true)
                .setDescColor(com.lorrelix.areatype.R.color.white)
                .setStep(0);
        builders.add(guideBuilder1);

        GuideBuilder guideBuilder2 = GuideBuilder.create(emojiView, getString(R.string.emoji_tab_guide), "")
                .setTitleColor(R.color.black)
                .setBackgroundColor(R.color.keyboard_primary_color)
                .setNextVisible(true)
                .setDescColor(com.lorrelix.areatype.R.color.white)
                .setStep(1);
        builders.add(guideBuilder2);
        GuideBuilder guideBuilder3 = GuideBuilder.create(settingView, getString(R.string.setting_tab_guide), "")
                .setTitleColor(R.color.black)
                .setBackgroundColor(R.color.keyboard_primary_color)
                .setNextVisible(true)
                .setDescColor(com.lorrelix.areatype.R.color.white)
                .setStep(2);
        builders.add(guideBuilder3);

        guideOverlay = new GuideOverlay(this).setGuides(builders).setListener(new GuideOverlay.GuideListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(GuideBuilder builder) {

            }

            @Override
            public void onStepChanged(GuideBuilder builder, boolean up) {
                // Each step change selects the next tab so the bar follows the guide: step 0 moves
                // to tab 1, step 1 to tab 2, and step 2 wraps back to tab 0 and finishes the
                // guide.
                if (builder.getStep() == 0) {
                    bottomBar.selectTabAt(1);
                } else if (builder.getStep() == 1) {
                    bottomBar.selectTabAt(2);
                } else if (builder.getStep() == 2) {
                    bottomBar.selectTabAt(0);
                    // Storing the flag stops onResume from showing the guide again and turns on
                    // permission requests and tab analytics. Permissions are asked for right away
                    // because onCreate skipped them.
                    PrefUtils.putBoolean(MainActivity.this, "IS_IME_GUIDE_SHOW", true);
                    requestStoragePermissions();
                }

            }
        }).setCancelable(true).setDismissOnTouchOutside(true);
    }

    /**
     * Creates the tabs and the three fragments in the same order as the TAB_ constants, then opens
     * the page given by tab.
     */
    private void initViews() {

        viewPager = findViewById(R.id.view_pager);
        bottomBar = findViewById(R.id.bottomBar);
        bottomBar.addTab(new TabItem(this, R.drawable.tab_skin, getString(R.string.activity_skin_title)))
                .addTab(new TabItem(this, R.drawable.tab_emoji, getString(R.string.gif_album)))
                .addTab(new TabItem(this, R.drawable.tab_setting, getString(R.string.setting)));

        fragments = new ArrayList<>();
        skinFragment = SkinHomeFragment.newInstance();
        fragments.add(skinFragment);
        emojiFragment = EmojiFragment.newInstance(emojiType);
        fragments.add(emojiFragment);
        fragments.add(SettingFragment.newInstance(share));

        // Titles must be at least as long as the fragment list, since the adapter indexes them by
        // page position.
        String[] titles = {getString(R.string.activity_skin_title), getString(R.string.gif_album), getString(R.string.setting)};

        pagerAdapter = new PageAdapter(getSupportFragmentManager(), fragments, titles) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation the manager may hand back a restored fragment instead of the
                // one built above, so the held references follow what the pager really shows.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                MainActivity.this.fragments.set(position, fragment);
                if (fragment instanceof SkinHomeFragment) {
                    skinFragment = (SkinHomeFragment) fragment;
                } else if (fragment instanceof EmojiFragment) {
                    emojiFragment = (EmojiFragment) fragment;
                }
                return fragment;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with three pages keeps every page's fragment attached instead of destroying
        // it as the user swipes away.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(tab);
        // Marks the starting tab on the bar to match the pager; the tab listener is not set yet at
        // this point, since onResume installs it.
        bottomBar.selectTabSilently(tab);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the bar in step with swipes; the reverse direction, from tab to page, is
                // wired in onResume.
                bottomBar.selectTabSilently(i);
                // Analytics and the badge refresh run only once the guide flag is stored.
                if (PrefUtils.getBoolean(MainActivity.this, "IS_IME_GUIDE_SHOW", false)) {
                    String tabId = "";
                    if (i == 0) {
                        tabId = "skin";
                    } else if (i == 1) {
                        tabId = "emoji";
                    } else if (i == 2) {
                        tabId = "setting";
                        // The settings badge is refreshed from the FEED_SETTING_FRAG_RED
                        // preference each time its tab is shown.
                        refreshFeedRedDot();
                    } else if (i == 3) {
                        tabId = "softcenter";
                    }
                    if (!TextUtils.isEmpty(tabId)) {
                        new EventTracker(MainActivity.this).setEventId("MainTabClick").putParam("tabClick", tabId).send();
                        if ("skin".equals(tabId) || "emoji".equals(tabId)) {
                            new EventTracker(MainActivity.this).setEventId("ad_promotion").putParam("show", tabId).send();
                        }

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Sends the user to GuideActivity when this app is not the default input method. The flags
     * clear the task GuideActivity starts in before it launches. Any failure is ignored.
     */
    private void showImeGuide() {
        try{
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            boolean default_input = InputMethodUtil.isDefaultInputMethod(this, imm);
            if (!default_input) {
                Intent guideIntent = new Intent(this, GuideActivity.class);
                guideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(guideIntent);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so coming back here without enabling the keyboard opens the
        // guide again.
        showImeGuide();

        // Set again on every resume. A tab change moves the pager, whose page listener then marks
        // the bar.
        bottomBar.setOnTabSelectedListener(new BottomBar.TabSelectListener() {

            @Override
            public void onTabReselected(int position) {

            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabChanged(int newPosition, int oldPosition) {
                viewPager.setCurrentItem(newPosition);
            }
        });

        // Shown until the last guide step stores IS_IME_GUIDE_SHOW.
        if (!PrefUtils.getBoolean(this, "IS_IME_GUIDE_SHOW", false) && guideOverlay != null) {
            guideOverlay.show();

        }

    }

    /**
     * getItem returns the third entry of the fragment list, which is the SettingFragment built in
     * initViews, so the cast holds only while that order is kept. Any failure leaves the badge
     * unchanged.
     */
    private void refreshFeedRedDot() {
        try {
            boolean shouldShow = PrefUtils.getBoolean(this, "FEED_SETTING_FRAG_RED", false);
            if (pagerAdapter != null) {
                SettingFragment settingFragment = (SettingFragment) pagerAdapter.getItem(2);
                settingFragment.setBadgeVisible(shouldShow);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 234 goes to the skin fragment. Every other
        // code, including the picker codes used by the gesture listeners, goes to
        // handleActivityResult.
        if (requestCode == 234 && resultCode == Activity.RESULT_OK && skinFragment != null) {
            skinFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent and openDeepLink see the new intent, not the one that created
        // the activity.
        setIntent(intent);
        try {
            if (getIntent() != null) {
                tab = getIntent().getIntExtra("tab", TAB_SKIN);
                emojiType = getIntent().getIntExtra("emojiType", 1);
                // Clamps indexes past the last page: tab 5 with three fragments becomes 0.
                if (tab >= fragments.size()) {
                    tab = 0;
                }
                bottomBar.selectTabAt(tab);
                emojiFragment.selectPage(emojiType);
            }
            openDeepLink();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Asks for storage and phone-state permissions together under one request code. If the system
     * says a rationale should be shown for either one, a dialog explains it first and the request
     * follows its confirm button; otherwise the request is made directly.
     */
    private void requestStoragePermissions() {
        if (!PrefUtils.getBoolean(this, "IS_IME_GUIDE_SHOW", false)) return;
        List<String> requestList = new ArrayList<>();

        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.keyboard_umeng_permission_text)
                    .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
                        }
                    }).create().show();
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // Forwards the touch event to the gesture detector.
    static final boolean forwardGestureTouchAlt(GestureDetector toForward, View
            toShow, MotionEvent detector) {
        // Returns true when the detector's listener consumed the event; the View argument plays no
        // part.
        return toForward.onTouchEvent(detector);
    }

    /**
     * Same forwarding as forwardGestureTouchAlt, with only the parameter names changed.
     */
    static final boolean forwardGestureTouch(GestureDetector toForward, View toShow, MotionEvent
            forward) {
        return toForward.onTouchEvent(forward);
    }

    /**
     * Serves the prebuilt fragment list and its titles. FragmentPagerAdapter calls getItem only
     * when a page's fragment does not exist yet, and refreshFeedRedDot also calls it directly.
     */
    public static class PageAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private String[] titles;

        public PageAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            // A null or empty list is rejected up front; titles are not checked and need one entry
            // per fragment.
            if (fragments == null || fragments.size() <= 0) {
                throw new RuntimeException("fragment cann't null");
            }
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Adds the two draggable buttons over the pages, in a RelativeLayout as their gesture
     * listeners need, each at the bottom right with its margins measured from the screen's right
     * and bottom edges. The first opens the skin search on a long press; a tap on either opens the
     * file picker under its own request code.
     */
    private void initData() {
        RelativeLayout overlay = new RelativeLayout(this);
        addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int screenRight = getResources().getDisplayMetrics().widthPixels;
        int screenBottom = getResources().getDisplayMetrics().heightPixels;
        TextView searchButton = addDraggableButton(overlay, R.string.search, 200);
        final GestureDetector searchDetector = new GestureDetector(this, new SearchButtonGestures(this, searchButton, screenRight, screenBottom));
        searchButton.setOnTouchListener((v, event) -> forwardGestureTouch(searchDetector, v, event));
        TextView fileButton = addDraggableButton(overlay, R.string.open_file, 280);
        final GestureDetector fileDetector = new GestureDetector(this, new FileButtonGestures(this, fileButton, screenRight, screenBottom));
        fileButton.setOnTouchListener((v, event) -> forwardGestureTouchAlt(fileDetector, v, event));
    }

    private TextView addDraggableButton(RelativeLayout overlay, int text, int bottomMarginDp) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setBackgroundResource(R.drawable.bkg_toolbar_selector);
        button.setTextColor(getResources().getColor(R.color.white));
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.rightMargin = padding * 2;
        params.bottomMargin = (int) (bottomMarginDp * getResources().getDisplayMetrics().density);
        overlay.addView(button, params);
        return button;
    }

    /**
     * Gesture listener that lets the user drag a TextView and act on it. Scrolling moves the view so
     * its center follows the finger, a single tap opens a system picker for any openable content under
     * request code 10021, and a long press starts SkinForUiAvtivity. The view and the screen's right
     * and bottom edges come in through the constructor.
     */
    static class SearchButtonGestures extends GestureDetector.SimpleOnGestureListener {

        final MainActivity activity;
        final TextView view;
        final int screenRight;
        final int screenBottom;

        SearchButtonGestures(MainActivity activity, TextView textView, int screenRight, int screenBottom) {
            this.activity = activity;
            this.view = textView;
            this.screenRight = screenRight;
            this.screenBottom = screenBottom;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            // The cast requires the view to sit in a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.view.getLayoutParams();
            // Margins are measured from the right and bottom edges, so the finger's distance from each
            // edge, minus half the view's size, centers the view under it. Example: screenRight 1080,
            // rawX 900 and width 100 give 1080 - 900 - 50 = 130.
            int right = (int) (this.screenRight - e2.getRawX()) - (this.view.getWidth() / 2);
            params.rightMargin = right;
            int bottom = (int) (this.screenBottom - e2.getRawY()) - (this.view.getHeight() / 2);
            params.bottomMargin = bottom;

            this.view.setLayoutParams(params);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
            openAlbumIntent.setType("*/*");
            openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(openAlbumIntent, 10021);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            activity.startActivity(new Intent(activity, SkinForUiAvtivity.class));
        }
    }

    /**
     * Same drag behaviour as SearchButtonGestures for a TextView, but with no long-press action; a single
     * tap opens a system picker for any openable content under request code 10022.
     */
    static class FileButtonGestures extends GestureDetector.SimpleOnGestureListener {

        final MainActivity activity;
        final TextView view;
        final int screenRight;
        final int screenBottom;

        FileButtonGestures(MainActivity activity, TextView textView, int screenRight, int screenBottom) {
            this.activity = activity;
            this.view = textView;
            this.screenRight = screenRight;
            this.screenBottom = screenBottom;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.view.getLayoutParams();
            // Uses raw screen coordinates, so the view centers on the finger wherever the touch began.
            // Dragging closer than half the view's width to the right edge gives a negative margin.
            int right = (int) (this.screenRight - e2.getRawX()) - (this.view.getWidth() / 2);
            params.rightMargin = right;
            int bottom = (int) (this.screenBottom - e2.getRawY()) - (this.view.getHeight() / 2);
            params.bottomMargin = bottom;

            this.view.setLayoutParams(params);
            // Returns the base listener's result, which is false.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Intent openBrowserIntent = new Intent(Intent.ACTION_GET_CONTENT);
            openBrowserIntent.setType("*/*");
            openBrowserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(openBrowserIntent, 10022);

            return true;
        }
    }
}
