package com.lorrelix.softkeyboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.lorrelix.baselibrary.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The install referrer broadcast reaches the registered receiver; only one that carries a referrer ends the first
 * launch.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    @Test
    public void aReferrerBroadcastEndsTheFirstLaunchOnlyWhenItCarriesAReferrer() {
        Context context = RuntimeEnvironment.getApplication();
        Intent empty = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName());
        context.sendBroadcast(empty);
        ShadowLooper.idleMainLooper();
        assertTrue(PrefUtils.getBoolean(context, "IS_FIRST_LAUNCH", true));
        context.sendBroadcast(new Intent(empty).putExtra("referrer", "utm_source=store"));
        ShadowLooper.idleMainLooper();
        assertFalse(PrefUtils.getBoolean(context, "IS_FIRST_LAUNCH", true));
    }
}
