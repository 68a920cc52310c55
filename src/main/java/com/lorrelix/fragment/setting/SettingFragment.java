/*
 * Builds the keyboard app's settings screen as a support Fragment. Every row in the inflated
 * layout sends its clicks through one onClick switch, which either launches another screen, opens
 * a URL, or runs an action in place. Creation must go through newInstance; onCreate reads its
 * share flag and, if set, initViews opens the share chooser once the views exist. When the
 * activity is created, the fragment fetches share text from the API and saves the non-empty fields
 * in preferences, which shareApp later reads with string-resource defaults. Update checks run on
 * an IO thread behind a progress dialog and end in a toast or a download dialog; onDestroy
 * dismisses the dialogs and calls RxUtils cleanup.
 */
package com.lorrelix.fragment.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.ShareEntity;
import com.lorrelix.api.model.UpdateEntity;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.AppInfo;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.common.FontUtils;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.baselibrary.utils.DensityUtil;
import com.lorrelix.setting.EnginePredictActivity;
import com.lorrelix.setting.EventActivity;
import com.lorrelix.setting.FeedActivity;
import com.lorrelix.setting.FontSettingActivity;
import com.lorrelix.setting.HelpActivity;
import com.lorrelix.setting.music.VoVSettingActivity;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.Logger;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key for the boolean that asks the fragment to open the share chooser as soon as its
     * views are built.
     */
    public static final String SHARE_ARG = "SettingFragment.Share";

    /**
     * Dot badge attached to the feedback row; it stays null until initViews runs, which
     * setBadgeVisible checks for.
     */
    private BadgeView badgeView;
    private LorrelixToolbar toolbar;
    private TextView keyboardMusicView;
    private TextView recentActivityView;
    private TextView vkView;
    private TextView instagramView;
    private TextView facebookView;
    private TextView feedbackView;
    private TextView checkUpdateView;
    private TextView helpView;
    private TextView shareView;
    private TextView versionView;
    private TextView fontSettingView;
    private TextView enginePredictView;
    private TextView voiceSettingView;

    /**
     * Target URLs of the three link rows; setupLinkViews hides any row whose URL is null or empty,
     * and onClick parses the matching one into a VIEW intent.
     */
    private String vkUrl;
    private String facebookUrl;
    private String instagramUrl;

    /**
     * shareApp refills these fields from resources and then preferences on every call, so values
     * left over from an earlier call are never reused.
     */
    private String shareTitle = null;
    private String shareContent = null;
    private String shareUrl = "";
    /**
     * Handle for the share-info request, passed to RxUtils.remove in onDestroy.
     */
    private Subscription shareSubscription;

    /**
     * Copied from the arguments in onCreate and consumed in initViews, which resets it so one
     * request opens the chooser only once.
     */
    private boolean shareRequested = false;


    /**
     * State of an update check; progressDialog is non-null only while a check is pending, which
     * lets checkUpdate avoid stacking a second progress dialog.
     */
    private Subscription updateSubscription;
    private ProgressDialog progressDialog;
    private AlertDialog updateDialog;

    /**
     * The only supported way to create the fragment: onCreate throws a RuntimeException when no
     * arguments bundle is set, so a bare constructor call fails at creation.
     */
    public static SettingFragment newInstance(boolean share) {
        Bundle args = new Bundle();
        args.putBoolean(SHARE_ARG, share);
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the settings layout without attaching it to the container, because the fragment
     * manager adds the returned view, then wires all rows in initViews.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.setting_fragment, container, false);
        initViews(root);
        return root;
    }

    /**
     * Runs before onCreateView, so shareRequested is already known when initViews decides whether
     * to start sharing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareRequested = bundle.getBoolean(SHARE_ARG, false);
        } else {
            throw new RuntimeException("必须使用newInstance方法创建实例");
        }
    }

    /**
     * Applies the app font to the whole tree first, then finds each row and makes this fragment
     * the click listener for all twelve clickable rows. It then attaches the badge, configures the
     * link rows and fills in the version label.
     */
    private void initViews(View root) {
        FontUtils.applyFont(root);
        toolbar = (LorrelixToolbar) root.findViewById(R.id.toolbar);
        toolbar.setTitleText(getString(R.string.setting));
        toolbar.setTitleTypeface(FontManager.getInstance().getFallbackTypeface());
        keyboardMusicView = (TextView) root.findViewById(R.id.keyboard_music);
        recentActivityView = (TextView) root.findViewById(R.id.recent_activity);
        vkView = (TextView) root.findViewById(R.id.vk);
        facebookView = (TextView) root.findViewById(R.id.facebook);
        instagramView = (TextView) root.findViewById(R.id.instagram);
        feedbackView = (TextView) root.findViewById(R.id.feedback);
        checkUpdateView = (TextView) root.findViewById(R.id.check_update);
        enginePredictView = (TextView) root.findViewById(R.id.engine_predict_setting);
        helpView = (TextView) root.findViewById(R.id.help);
        shareView = (TextView) root.findViewById(R.id.share);
        versionView = (TextView) root.findViewById(R.id.current_version);
        fontSettingView = (TextView) root.findViewById(R.id.font_setting);
        voiceSettingView = (TextView) root.findViewById(R.id.voice_setting);

        keyboardMusicView.setOnClickListener(this);
        recentActivityView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        vkView.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        instagramView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        fontSettingView.setOnClickListener(this);
        voiceSettingView.setOnClickListener(this);
        enginePredictView.setOnClickListener(this);

        // The badge is sized 6 dp square, converted to pixels for the current screen density, e.g.
        // 12 px on a display with density 2.0.
        badgeView = new BadgeView(getActivity(), feedbackView);
        badgeView.setWidth((int) DensityUtil.dpToPx(getActivity(), 6));
        badgeView.setHeight((int) DensityUtil.dpToPx(getActivity(), 6));

        setupLinkViews();
        // The version label is the resource prefix followed directly by the installed version
        // name; no separator is added here.
        String version = getString(R.string.app_version) + AppInfo.getVersionName(getActivity());
        versionView.setText(version);

        // Both the field and the stored argument are cleared because arguments survive fragment
        // recreation; if SHARE_ARG were left true, a rotation would rebuild the views and open the
        // chooser again.
        if (shareRequested) {
            shareRequested = false;
            getArguments().putBoolean(SHARE_ARG, false);
            shareApp();
        }
    }

    /**
     * All three link rows get a left icon and left, vertically centred gravity. A row with a null
     * or empty URL is set to GONE so it also takes no space; otherwise its text is underlined.
     */
    private void setupLinkViews() {
        vkView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        facebookView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        instagramView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        vkView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vk, 0, 0, 0);
        instagramView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.instagram, 0, 0, 0);
        facebookView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook, 0, 0, 0);

        if (TextUtils.isEmpty(facebookUrl)) {
            facebookView.setVisibility(View.GONE);
        } else {
            // setFlags replaces the paint's whole flag set with underline only, so the following
            // setAntiAlias call is what restores smooth text.
            facebookView.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
            facebookView.getPaint().setAntiAlias(true);
        }
        if (TextUtils.isEmpty(instagramUrl)) {
            instagramView.setVisibility(View.GONE);
        } else {
            instagramView.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
            instagramView.getPaint().setAntiAlias(true);
        }
        if (TextUtils.isEmpty(vkUrl)) {
            vkView.setVisibility(View.GONE);
        } else {
            vkView.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
            vkView.getPaint().setAntiAlias(true);
        }
    }


    /**
     * Calls the badge's a() when visible is true and b() otherwise, and does nothing before
     * initViews has created the badge.
     */
    public void setBadgeVisible(boolean visible) {
        if (badgeView != null) {
            if (visible) {
                badgeView.a();
            } else {
                badgeView.b();
            }
        }
    }

    /**
     * A share requested through newInstance has already run in initViews, before this call, so it
     * uses whatever an earlier fetch saved; this fetch only refreshes the values for later shares.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchShareInfo();
    }

    @Override
    public void onResume() {
        // The dot follows the FEED_SETTING_FRAG_RED preference and is hidden by default. The flag
        // is re-read on every resume, so returning from the feedback screen, whose click clears
        // the flag, hides the dot.
        setBadgeVisible(PrefUtils.getBoolean(BaseApp.appContext, "FEED_SETTING_FRAG_RED", false));
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // intent stays null for rows handled in place (voice settings, update check, share) and
        // for unknown ids, so only navigation rows reach startActivity below.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.keyboard_music:
                intent = new Intent(getActivity(), VoVSettingActivity.class);
                break;
            case R.id.engine_predict_setting:
                new EventTracker(BaseApp.appContext).setEventId("EngineSwitch").putParam("from", "设置界面进入").send();
                intent = new Intent(getActivity(), EnginePredictActivity.class);
                break;
            case R.id.recent_activity:
                intent = new Intent(getActivity(), EventActivity.class);
                break;
            // Link rows build a generic VIEW intent from the stored URL; they are only visible
            // when that URL is non-empty, per setupLinkViews.
            case R.id.vk:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(vkUrl));
                break;
            case R.id.facebook:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(facebookUrl));
                break;
            case R.id.instagram:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(instagramUrl));
                break;
            case R.id.feedback:
                new EventTracker(BaseApp.appContext).setEventId("IME_Feedback").putParam("from", "设置界面中进入").send();
                // Opening feedback clears the badge flag before navigating, so onResume hides the
                // dot on return.
                PrefUtils.putBoolean(BaseApp.appContext, "FEED_SETTING_FRAG_RED", false);
                intent = new Intent(getActivity(), FeedActivity.class);
                break;
            case R.id.font_setting:
                new EventTracker(BaseApp.appContext).setEventId("IME_Font").putParam("from", "设置界面中进入").send();
                intent = new Intent(getActivity(), FontSettingActivity.class);
                break;
            case R.id.voice_setting:
                new EventTracker(BaseApp.appContext).setEventId("VoiceRecognize").putParam("action", "打开语音设置").send();
                // A false result means no voice settings activity could be started, so the user
                // gets a long toast instead.
                boolean result = launchVoiceSearchSettings();
                if (!result) {
                    ToastUtils.showLong(BaseApp.appContext, R.string.google_voice_no_active_hint);
                }
                break;
            case R.id.check_update:
                checkUpdate();
                break;
            case R.id.help:
                intent = new Intent(getActivity(), HelpActivity.class);
                break;
            case R.id.share:
                shareApp();
                break;
            default:
                break;
        }
        if (intent != null) {
            // Any failure to start the activity, such as no app handling a link, is swallowed and
            // the tap simply has no effect.
            try {
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    // 启动语音设置界面
    public boolean launchVoiceSearchSettings() {
        // An explicit component is set on each try, so the intent either resolves to that exact
        // activity or startActivity throws; NEW_TASK starts it in its own task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Try each known settings activity in turn.
        ComponentName[] componentNames = new ComponentName[]{
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.apps.gsa.settingsui.VoiceSearchPreferences"),
                new ComponentName("com.google.android.voicesearch",
                        "com.google.android.voicesearch.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.voicesearch.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.apps.gsa.velvet.ui.settings.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.apps.gsa.velvet.ui.settings.SettingsActivity")

        };

        // Candidates are tried in array order and the first that starts wins; one intent is reused
        // because setComponent replaces the previous target. Each failure is logged with its
        // message and the loop moves on.
        for (ComponentName componentName : componentNames) {
            try {
                intent.setComponent(componentName);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.log("SetingFragment", e.getMessage());
            }
        }
        // Reached only when all five candidates threw.
        return false;
    }

    /**
     * Sends an analytics event, shows a non-cancellable progress dialog, then asks the version
     * endpoint whether a newer build exists; the reply is observed on the main thread so it can
     * touch dialogs and toasts.
     */
    private void checkUpdate() {
        new EventTracker(BaseApp.appContext)
                .setEventId("CheckUpdate")
                .send();
        // A check started while another is pending keeps the existing dialog instead of opening a
        // second one; the request itself is still sent again.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), getActivity().getString(R.string.ime_check_update), getActivity().getString(R.string.ime_is_checking_update));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        // The query map sends the package name as appkey, the distribution channel as subkey, and
        // a fixed current version code of 29, the same value the reply is compared against below.
        Map<String, String> map = new HashMap<>();
        String channel = AppInfo.getUmengChannel(BaseApp.appContext);
        map.put("appkey", "com.lorrelix.softkeyboard.uzbekistan");
        map.put("subkey", channel);
        map.put("cur_vercode", "29");
        updateSubscription = ApiClient.getService()
                .checkUpdate("https://ver.vendor.example/api/app/get_version/", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A network or parse failure ends the check: the progress dialog closes and an
                    // error toast appears. onCompleted does nothing, so every success path must
                    // close the dialog itself.
                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        ToastUtils.showShort(BaseApp.appContext, R.string.ime_check_update_error);
                    }

                    @Override
                    public void onNext(UpdateEntity upgrade) {
                        handleUpdateResponse(upgrade);
                    }

                    public void handleUpdateResponse(UpdateEntity upgrade) {
                        // A reply missing the version info at any level is treated like onError.
                        if (upgrade == null || upgrade.getData() == null || upgrade.getData().getVer_info() == null) {
                            dismissProgress();
                            ToastUtils.showShort(BaseApp.appContext, R.string.ime_check_update_error);
                            return;
                        }

                        // The server's new_vercode must exceed the fixed 29: a reply of 30 closes
                        // the progress dialog and shows the download dialog, while 29 or lower
                        // shows the already-newest toast.
                        if (29 < upgrade.getData().getVer_info().getNew_vercode()) {
                            dismissProgress();
                            UpdateEntity.DataBean.VerInfoBean verInfoBean = upgrade.getData().getVer_info();
                            showUpdateDialog(verInfoBean);
                        } else {
                            ToastUtils.showShort(BaseApp.appContext, R.string.ime_already_newest);
                            dismissProgress();
                        }
                    }
                });
        // Registered with RxUtils, which onDestroy clears.
        RxUtils.add(updateSubscription);
    }


    /**
     * Shows the change log with download and cancel buttons, and shows nothing for a null info
     * object. Both cancel paths are disabled, so only the buttons close the dialog.
     */
    private void showUpdateDialog(UpdateEntity.DataBean.VerInfoBean upgrade) {
        if (upgrade != null) {
            String changeLog = upgrade.getChange_log();
            // downUrl is final so the download button's anonymous listener can capture it; the
            // listener opens it with a VIEW intent and ignores failures.
            final String downUrl = upgrade.getDown_url();
            updateDialog = new AlertDialog.Builder(getActivity()).setMessage(changeLog).setTitle(R.string.ime_has_new_version).setPositiveButton(R.string.ime_download, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(downUrl));
                        startActivity(intent);
                    } catch (Exception e) {

                    }

                }
            }).setNegativeButton(R.string.ime_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
            updateDialog.show();
        }
    }

    /**
     * Works even when no dialog is showing. The field is always nulled, so the next checkUpdate
     * creates a fresh dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * The text defaults come from string resources and are overridden by values saved in
     * fetchShareInfo. The link starts as the store listing and is replaced by the saved
     * share_url_3 only when isArabCountryBuild returns false.
     */
    private void shareApp() {
        shareTitle = getString(R.string.setting_share_title);
        shareContent = getString(R.string.setting_share_content);
        shareTitle = PrefUtils.getString(getActivity(), "share_title", shareTitle);
        shareContent = PrefUtils.getString(getActivity(), "share_content", shareContent);
        shareUrl = "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.uzbekistan";
        if (!isArabCountryBuild()) { // these builds keep the store link instead of the saved server one
            shareUrl = PrefUtils.getString(getActivity(), "share_url_3", shareUrl);
        }
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            // The body is the content, then a blank line, then the link.
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent + "\n\n" + shareUrl);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The send intent is wrapped in a chooser titled with the share string; failures to
            // open it are swallowed.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
        } catch (Exception e) {

        }
    }

    /**
     * Compares the fixed package name string with a list of ten package names and returns true on
     * any match.
     */
    private boolean isArabCountryBuild() {
        return "com.lorrelix.softkeyboard.uzbekistan".equals("com.lorrelix.softkeyboard.oman")
                || "com.lorrelix.softkeyboard.uzbekistan".equals("com.lorrelix.softkeyboard.qatar")
                || "com.lorrelix.softkeyboard.uzbekistan".equals("com.lorrelix.softkeyboard.uae")
                || "com.lorrelix.softkeyboard.uzbekistan".equals("com.lorrelix.softkeyboard.iraq")
                || "com.lorrelix.softkeyboard.uzbekistan".equals("com.lorrelix.softkeyboard.dz")
                || "com.lorrelix.softkeyboard.uzbekistan".equals("com.lorrelix.softkeyboard.ly")
                || "com.lorrelix.softkeyboard.uzbekistan".equals("com.lorrelix.softkeyboard.sa")
                || "com.lorrelix.softkeyboard.uzbekistan".equals("com.lorrelix.softkeyboard.ye")
                || "com.lorrelix.softkeyboard.uzbekistan".equals("com.lorrelix.softkeyboard.ma")
                || "com.lorrelix.softkeyboard.uzbekistan".equals("com.lorrelix.softkeyboard.tn");
    }

    /**
     * Errors and completion are ignored, so a failed fetch leaves previously saved values in
     * place.
     */
    private void fetchShareInfo() {
        shareSubscription = ApiClient.getService().getShareInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ShareEntity shareEntity) {
                        handleShareResponse(shareEntity);
                    }

                    public void handleShareResponse(ShareEntity shareEntity) {
                        // A missing body or data object leaves every saved value untouched.
                        if (shareEntity == null || shareEntity.getData() == null) {
                            return;
                        }
                        ShareEntity.DataBean dataBean = shareEntity.getData();
                        // Each field is saved only when non-empty, so a partial reply updates just
                        // the fields it carries and never blanks a stored one. share_icon and
                        // share_url_1 are written here but not read in this class.
                        if (!TextUtils.isEmpty(dataBean.getTitle())) {
                            PrefUtils.putString(getActivity(), "share_title", dataBean.getTitle());
                        }
                        if (!TextUtils.isEmpty(dataBean.getContent())) {
                            PrefUtils.putString(getActivity(), "share_content", dataBean.getContent());
                        }
                        if (!TextUtils.isEmpty(dataBean.getPicUrl())) {
                            PrefUtils.putString(getActivity(), "share_icon", dataBean.getPicUrl());
                        }
                        if (!TextUtils.isEmpty(dataBean.getWxUrl())) {
                            PrefUtils.putString(getActivity(), "share_url_1", dataBean.getWxUrl());
                        }
                        if (!TextUtils.isEmpty(dataBean.getApkUrl())) {
                            // apkUrl is saved as share_url_3, the key shareApp may read for the
                            // link it appends.
                            PrefUtils.putString(getActivity(), "share_url_3", dataBean.getApkUrl());
                        }
                    }
                });
        RxUtils.add(shareSubscription);
    }

    /**
     * The dialogs are dismissed so their windows are not left attached to a finishing activity.
     * Any exception while dismissing is ignored so the Rx cleanup below still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (updateDialog != null) {
                updateDialog.dismiss();
                updateDialog = null;
            }
        } catch (Exception ignored) {
        }
        // Removes the share request's handle, then calls RxUtils.clear; both subscriptions made in
        // this class were added through RxUtils.add.
        RxUtils.remove(shareSubscription);
        RxUtils.clear();
        super.onDestroy();
    }
}
