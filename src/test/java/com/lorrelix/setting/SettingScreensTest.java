package com.lorrelix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrelix.MainActivity;
import com.lorrelix.setting.permission.PermissionRequestActivity;
import com.lorrelix.setting.privacy.PrivacySelectActivity;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.ScreenSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Test
    public void keyboardSetupShowsEachStepUntilItHoldsThenOpensTheMainScreen() throws Exception {
        GuideActivity activity = Robolectric.setupActivity(GuideActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.anim_choose).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.anim_check).getVisibility());
        ScreenSteps.run(activity, "scroll_children");
        ScreenSteps.run(activity, "guide_dialog_frame");
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        ScreenSteps.run(activity, "system:enable");
        assertEquals(View.GONE, activity.findViewById(R.id.anim_choose).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.anim_check).getVisibility());
        assertFalse(activity.isFinishing());

        ScreenSteps.run(activity, "scroll_children");
        ScreenSteps.run(activity, "system:choose");
        assertTrue(activity.isFinishing());
        boolean mainScreen = false;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            mainScreen |= MainActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(mainScreen);
    }

    @Test
    public void privacyButtonOpensImeSettingsThenTheSelectHint() {
        PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
        activity.findViewById(R.id.privacy_btn).performClick();
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(PrivacySelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacySelectClosesOnTouchOrAfterFiveSeconds() {
        PrivacySelectActivity touched = Robolectric.setupActivity(PrivacySelectActivity.class);
        long now = SystemClock.uptimeMillis();
        touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(touched.isFinishing());

        PrivacySelectActivity waited = Robolectric.setupActivity(PrivacySelectActivity.class);
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertFalse(waited.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(waited.isFinishing());
    }

    @Test
    public void helpLoadsItsPageUnderTheTitledToolbar() {
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        assertEquals(activity.getString(R.string.ime_name),
                ((TextView) activity.findViewById(R.id.toolbar_text)).getText().toString());
        assertEquals("https://help.ime.example/help", shadowOf((WebView) activity.findViewById(R.id.wv)).getLastLoadedUrl());
        activity.findViewById(R.id.toolbar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private PermissionRequestActivity requestCamera() {
        PermissionRequestActivity.start(Manifest.permission.CAMERA, "Camera", "To take a photo");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class, started).setup().get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        return activity;
    }

    @Test
    public void permissionRequestAsksForThePassedPermissionAndClosesOnGrant() {
        PermissionRequestActivity activity = requestCamera();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionDeniedForGoodOffersTheAppSettings() {
        PermissionRequestActivity activity = requestCamera();
        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
        assertTrue(activity.isFinishing());
    }
}
