package com.lorrelix.softkeyboard.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;

import com.lorrelix.baseapp.SkinUpdater;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.constants.ResourceLists;
import com.lorrelix.file.ZipUtils2;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import rx.Subscriber;
import server.StandInServer;

/**
 * Skins on the keyboard: a downloaded skin's background, keys and effect, the built-in picture skins, and the fall
 * back to the default skin when a skin's file is broken.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void install(String name) throws Exception {
        try (FileInputStream zip = new FileInputStream("stubs/server-data/skin-files/" + name + ".zip")) {
            ZipUtils2.unzipStream(zip, context.getFilesDir() + "/skins/", true);
        }
    }

    private static int pixel(KeyboardHost host, int x, int y) {
        Bitmap shot = Bitmap.createBitmap(host.inputView.getWidth(), host.inputView.getHeight(), Bitmap.Config.ARGB_8888);
        host.inputView.draw(new Canvas(shot));
        int[] at = new int[2];
        host.keyboardView().getLocationInWindow(at);
        int[] root = new int[2];
        host.inputView.getLocationInWindow(root);
        return shot.getPixel(at[0] - root[0] + x, at[1] - root[1] + y);
    }

    private static int keyPixel(KeyboardHost host, String label) {
        Keyboard.KeyInfo2 key = host.key(label);
        return pixel(host, host.keyboardView().getPaddingLeft() + key.left + key.width * 3 / 4, host.keyboardView().getPaddingTop() + key.top + key.height / 4);
    }

    @Test
    public void downloadedSkinDrawsTheKeysAndStaysAfterARestart() throws Exception {
        install("ocean");
        PrefUtils.putString(context, "current_skin_name", "ocean");
        for (int start = 0; start < 2; start++) {
            KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
            assertEquals("ocean", SkinManager.getCurrentSkin().getName());
            assertEquals(0xFF1976D2, keyPixel(host, "q"));
            assertEquals(0xFF1565C0, keyPixel(host, "shift"));
            assertEquals(0xFFFFFFFF, SkinManager.getSkinColor("color_key_text", 0));
        }
    }

    @Test
    public void builtInPictureSkinShowsItsPhotoBehindTheKeys() throws Exception {
        SkinManager.installAssetSkins(context, ResourceLists.getIconFileNames(), ResourceLists.getSkinZipNames());
        assertTrue(new File(context.getFilesDir(), "skins/pic2/bkg_keyboard.png").isFile());
        PrefUtils.putString(context, "current_skin_name", "pic2");
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        assertEquals(SkinManager.pic2Skin, SkinManager.getCurrentSkin());
        // The skin's half-white key over its green photo.
        assertEquals(0xFFD7EAC0, keyPixel(host, "q"));
    }

    @Test
    public void skinWithAnAnimationPlaysIt() throws Exception {
        install("sunset");
        PrefUtils.putString(context, "current_skin_name", "sunset");
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        Object animation = host.inputView.findViewById(R.id.keyboard_bkg_animator).getBackground();
        assertTrue(animation instanceof AnimatedBitmapDrawable);
    }

    @Test
    public void brokenSkinFileFallsBackToTheDefaultSkin() throws Exception {
        install("ocean");
        Files.write(new File(context.getFilesDir(), "skins/ocean/info.json").toPath(), "{broken".getBytes());
        PrefUtils.putString(context, "current_skin_name", "ocean");
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        assertNull(SkinManager.getCurrentSkin());
        assertTrue(keyPixel(host, "q") != 0xFF1976D2);
    }

    @Test
    public void skinRefreshBringsTheCurrentSkinUpToTheServersVersion() throws Exception {
        StandInServer.start();
        install("ocean");
        File info = new File(context.getFilesDir(), "skins/ocean/info.json");
        Files.write(info.toPath(), "{\"name\":\"ocean\",\"url\":\"\",\"ver_code\":1}".getBytes());
        PrefUtils.putString(context, "current_skin_name", "ocean");
        CountDownLatch done = new CountDownLatch(1);
        SkinUpdater.updateSkin(context, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                done.countDown();
            }

            @Override
            public void onError(Throwable e) {
                done.countDown();
            }

            @Override
            public void onNext(Boolean updated) {
            }
        });
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, SkinManager.readSkinFile(context, info).getVer_code());
    }
}
