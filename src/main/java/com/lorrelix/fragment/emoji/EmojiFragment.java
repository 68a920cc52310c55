/*
 * Hosts three tabs in a ViewPager with a sliding tab strip: an emoji chooser, a normal emoji list,
 * and the emoji-maker grid. The start tab comes from newInstance through onCreate. The page
 * listener keeps currentPosition in step with the visible tab. The toolbar icon depends on that
 * position: it is hidden on tab 0, opens the expression manager on tab 1 and the image delete
 * screen on tab 2. The chooser gets a selection listener and a network data source before it is
 * added to the pager.
 */
package com.lorrelix.fragment.emoji;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.emojicon.bean.EmojiBase;
import android.view.emojicon.bean.EmojiInfo;
import android.view.emojicon.chooser.EmojiChooseFragment;
import android.view.emojicon.chooser.EmojiContract;

import com.astuetz.PagerSlidingTabStrip;
import com.lorrelix.api.ApiClient;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.areatype.widget.LazyFragment;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.common.FontUtils;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.pic.DeleteImageActivity;
import com.lorrelix.pic.expression.ExpressionManagerActivity;
import com.lorrelix.pic.expression.SortEventReporter;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.softkeyboard.view.InputTestActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;

public class EmojiFragment extends LazyFragment {

    private LorrelixToolbar toolbar;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private EmojiPagerAdapter pagerAdapter;
    private List<Fragment> fragments;

    public static final String positionArgument = "EmojiFragment.POSITION";
    /**
     * Overwritten in onCreate from the arguments. It is read by the icon click handler and
     * updateIconVisibility.
     */
    private int currentPosition = 1;

    public static EmojiFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(positionArgument, position);
        EmojiFragment fragment = new EmojiFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.emoji_fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        initView(rootView);
    }

    @Override
    protected void loadData() {

    }

    private void initView(View view) {

        FontUtils.applyFont(view);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitleText(getString(R.string.gif_album));
        toolbar.setIcon(R.drawable.ic_emoji_setting);
        toolbar.setTitleTypeface(FontManager.getInstance().getFallbackTypeface());

        // Called before the listener is set so the icon matches the start tab.
        updateIconVisibility();

        toolbar.setIconClickListener(v -> {
            // The icon is hidden on tab 0, so in practice this branch serves tab 1.
            if (currentPosition <= 1) {
                startActivity(new Intent(getActivity(), ExpressionManagerActivity.class));
            } else if (currentPosition == 2) {
                SortEventReporter.reportFrom(getContext(),"点击表情面板删除表情按钮");
                Intent intent = new Intent(getContext(), DeleteImageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("DATA_KEY", 2);
                getActivity().startActivity(intent);
            }
        });

        tabStrip = view.findViewById(R.id.smart_tab_layout);

        viewPager = view.findViewById(R.id.view_pager);
        fragments = new ArrayList<>();

        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
        // id>:<position>". After re-creation the child manager still holds the old chooser and the
        // pager shows that instance. Reusing it makes the listener and data source below reach the
        // fragment actually on screen. Only position 0 is looked up this way.
        Fragment restoredChooser = getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        EmojiChooseFragment emojiKeyBoardFragment = restoredChooser instanceof EmojiChooseFragment
                ? (EmojiChooseFragment) restoredChooser : new EmojiChooseFragment();
        emojiKeyBoardFragment.setTargetActivity(InputTestActivity.class);
        emojiKeyBoardFragment.setOnEmojiSelectedListener(new EmojiChooseFragment.OnEmojiSelectedListener() {
            @Override
            public void onSelected(String text) {
                new EventTracker(getActivity()).setEventId("Emoji").putParam("choose", text).send();
            }
        });
        emojiKeyBoardFragment.setDataSource(new EmojiContract.EmojiRepository() {
            @Override
            public Observable<ResponseBody> downloadZip(EmojiInfo emojiInfo) {
                return ApiClient.getService()
                        .getRawBody(emojiInfo.getDownloadUrl());
            }

            @Override
            public Observable<EmojiBase> fetchEmojis() {
                return ApiClient.getService()
                        .postEmojiBase("https://emoji.ime.example/api/emoji");
            }
        });


        fragments.add(emojiKeyBoardFragment);

        fragments.add(NormalEmojiFragment.newInstance());
        fragments.add(CustomEmojiFragment.newInstance(CustomEmojiFragment.typeEmoji));

        // Titles are matched to pages by index, so this order must match the order of the
        // fragments list above.
        String[] titles = new String[]{
                getString(com.lorrelix.emojicon.R.string.emoji_tab_name),
                getString(R.string.normal_emoji_tab),

                getString(R.string.express_title)

        };
        pagerAdapter = new EmojiPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Set before the listener is added, so the start tab logs no page event.
        viewPager.setCurrentItem(currentPosition);
        // A limit of 2 keeps all three pages alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (position == 0) {
                    new EventTracker(BaseApp.appContext).setEventId("EmojiPage").putParam("enter", "emoji").send();
                } else if (position == 1) {
                    new EventTracker(BaseApp.appContext).setEventId("EmojiPage").putParam("enter", "表情包").send();
                } else if (position == 2) {
                    new EventTracker(BaseApp.appContext).setEventId("EmojiPage").putParam("enter", "表情制作").send();
                }
                updateIconVisibility();
            }
        });

    }

    private void updateIconVisibility() {
        if (toolbar != null) {
            if (currentPosition == 0) {
                toolbar.setIconVisibility(View.GONE);
            } else {
                toolbar.setIconVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            // Fails fast when the fragment was built without newInstance, since the start tab
            // comes only from these arguments.
            throw new RuntimeException("必须使用newInstance方法创建实例");
        }
        currentPosition = arguments.getInt(positionArgument);
    }

    /**
     * Does nothing until the view, and so the pager, exists.
     */
    public void selectPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Serves a fixed list of fragments and titles, both indexed by page position.
     */
    public class EmojiPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private String[] titles;

        public EmojiPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            // Rejects a null or empty list. The titles are not checked and must be at least as
            // long as the fragments list.
            if (fragments == null || fragments.size() == 0) {
                throw new RuntimeException("参数 fragments 不能为空");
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
}
