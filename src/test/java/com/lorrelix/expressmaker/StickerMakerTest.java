package com.lorrelix.expressmaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.ScreenSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The sticker maker: a cropped face photo, stickers from the tabs and a text, saved as a picture of the custom images
 * album.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerMakerTest {

    private static View item(ExpressMkrActivity maker, int page, int position) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView grid = (RecyclerView) ((ViewGroup) maker.findViewById(R.id.express_page)).getChildAt(page);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static EditText textInput(ViewGroup makerView) {
        for (int i = 0; i < makerView.getChildCount(); i++) {
            if (makerView.getChildAt(i) instanceof EditText) {
                return (EditText) makerView.getChildAt(i);
            }
        }
        throw new AssertionError("no text input");
    }

    @Test
    public void aFacePhotoTwoStickersAndATextAreSavedInTheCustomImagesAlbum() throws Exception {
        ExpressMkrActivity maker = Robolectric.setupActivity(ExpressMkrActivity.class);
        ScreenSteps.run(maker, "wait");
        ScreenSteps.run(maker, "wait");
        item(maker, 0, 1).performClick();
        ScreenSteps.run(maker, "file:src/main/assets/skin_03.jpg");
        ShadowActivity.IntentForResult crop = shadowOf(maker).getNextStartedActivityForResult();
        ExpressCropActivity cropper = Robolectric.buildActivity(ExpressCropActivity.class, crop.intent).setup().get();
        ScreenSteps.run(cropper, "confirm");
        for (int i = 0; i < 20 && !cropper.isFinishing(); i++) {
            ScreenSteps.run(cropper, "wait");
        }
        shadowOf(maker).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ScreenSteps.run(maker, "wait");

        item(maker, 2, 2).performClick();
        item(maker, 9, 2).performClick();
        item(maker, 1, 0).performClick();
        textInput(maker.findViewById(R.id.express_show)).setText("Salom");
        ScreenSteps.run(maker, "wait");
        Set<String> before = new HashSet<>(Arrays.asList(new File(ExpressManager.rootDir).list()));
        ScreenSteps.run(maker, "text:Save");
        assertTrue(maker.isFinishing());

        File saved = null;
        for (File file : new File(ExpressManager.rootDir).listFiles()) {
            if (!before.contains(file.getName())) {
                saved = file;
            }
        }
        assertTrue(saved.getName().startsWith("emoji_maker_"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                colours.add(picture.getPixel(x, y) | 0xFF000000);
            }
        }
        assertTrue(near(colours, 0xFFEF6C00));
        assertTrue(colours.contains(0xFF1A237E));
        assertTrue(colours.contains(0xFF455A64));
    }

    private static boolean near(Set<Integer> colours, int expected) {
        for (int colour : colours) {
            int diff = 0;
            for (int shift = 0; shift < 24; shift += 8) {
                diff = Math.max(diff, Math.abs((colour >> shift & 0xFF) - (expected >> shift & 0xFF)));
            }
            if (diff < 8) {
                return true;
            }
        }
        return false;
    }
}
