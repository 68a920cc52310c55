package com.lorrelix.customskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;

import com.lorrelix.MainActivity;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.widgets.ColorSeekBar;
import com.lorrelix.fragment.skin.MySkinActivity;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.KeyboardHost;
import com.lorrelix.start.ScreenSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Making a skin: a colour or a cropped photo behind the keys, the keys' shape and the text colour on the preview, and
 * the saved skin in My skins and on the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomSkinTest {

    private static View backgroundCell(CustomSkinActivity activity, int position) {
        RecyclerView colors = activity.findViewById(R.id.recycler_view);
        ShadowLooper.idleMainLooper();
        return colors.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text_color);
    }

    /** A JPEG keeps a colour only about. */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 8);
        }
    }

    @Test
    public void aCroppedPhotoBecomesThePreviewBackground() throws Exception {
        CustomSkinActivity activity = Robolectric.setupActivity(CustomSkinActivity.class);
        backgroundCell(activity, 4).performClick();
        ScreenSteps.run(activity, "file:src/main/assets/skin_01.jpg");
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());

        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        ScreenSteps.run(cropper, "confirm");
        for (int i = 0; i < 40 && !cropper.isFinishing(); i++) {
            ScreenSteps.run(cropper, "wait");
        }
        Intent result = shadowOf(cropper).getResultIntent();
        File cropped = new File(result.getStringExtra("image"));
        assertTrue(cropped.isFile());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, result);
        ScreenSteps.run(activity, "wait");

        SkinPreviewView preview = activity.findViewById(R.id.skin_preview_view);
        Bitmap shown = ((BitmapDrawable) preview.getBackground()).getBitmap();
        assertNear(0xFF1565C0, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aColourKeyShapeAndTextColourAreSavedListedAndDrawnByTheKeyboard() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ScreenSteps.run(main, "skin_custom");
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        CustomSkinActivity activity = Robolectric.buildActivity(CustomSkinActivity.class, request.intent).setup().get();
        ScreenSteps.run(activity, "wait");
        backgroundCell(activity, 13).performClick();
        SkinPreviewView preview = activity.findViewById(R.id.skin_preview_view);
        assertEquals(0xFF3897F0, ((ColorDrawable) preview.getBackground()).getColor());
        ScreenSteps.run(activity, "rect");
        assertEquals(0, activity.skin.getCorner());
        ((ColorSeekBar) activity.findViewById(R.id.text_color_seekbar)).setColorBarPosition(100);
        assertEquals(0xFFFFFF, activity.skin.getKeyTextColor() & 0xFFFFFF);
        int opacity = activity.skin.getKeyTextColor() >>> 24;
        ((ColorSeekBar) activity.findViewById(R.id.text_alpha_seekbar)).setColorBarPosition(20);
        assertTrue(activity.skin.getKeyTextColor() >>> 24 < opacity);

        ScreenSteps.run(activity, "text:Save");
        assertTrue(activity.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Skin saved = SkinManager.getCurrentSkin();
        assertEquals(saved.getName(), PrefUtils.getString(main, "current_skin_name", ""));
        assertTrue(new File(saved.getCustomSkinPath(), "preview.png").isFile());

        MySkinActivity mySkins = Robolectric.setupActivity(MySkinActivity.class);
        ScreenSteps.run(mySkins, "text:" + saved.getTitle().replace(" ", "_"));

        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        Bitmap shot = Bitmap.createBitmap(host.inputView.getWidth(), host.inputView.getHeight(), Bitmap.Config.ARGB_8888);
        host.inputView.draw(new Canvas(shot));
        assertEquals(0xFF3897F0, shot.getPixel(2, shot.getHeight() - 2));
    }
}
