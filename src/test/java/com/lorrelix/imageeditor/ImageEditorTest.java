package com.lorrelix.imageeditor;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.imageeditor.editor.EditorImageActivity;
import com.lorrelix.start.ScreenSteps;
import com.lorrelix.util.EditorLaunchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The image editor: a text added over a picture and the picture saved with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {

    @Test
    public void aTextAddedOverThePictureIsSavedWithIt() throws Exception {
        EditorLaunchHelper.prepare();
        Intent intent = new Intent(BaseApp.appContext, EditorImageActivity.class)
                .putExtra("EditorImageActivity", Uri.fromFile(new File("src/main/assets/skin_02.jpg").getAbsoluteFile()));
        EditorImageActivity editor = Robolectric.buildActivity(EditorImageActivity.class, intent).setup().get();
        ScreenSteps.run(editor, "wait");
        ScreenSteps.run(editor, "imageeditor_text");
        ScreenSteps.run(editor, "type:add_text_edit_text=SALOM");
        ScreenSteps.run(editor, "save_text");
        ScreenSteps.run(editor, "wait");
        ScreenSteps.run(editor, "imageeditor_download");
        ScreenSteps.run(editor, "wait");

        File folder = new File(editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "gifs/gif_imageEditor");
        File saved = null;
        for (File file : folder.listFiles()) {
            if (file.getName().matches("gif_imageEditor_\\d{13}\\.png")) {
                saved = file;
            }
        }
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        int photo = picture.getPixel(picture.getWidth() / 2, 0) == 0
                ? picture.getPixel(0, picture.getHeight() / 2) : picture.getPixel(picture.getWidth() / 2, 0);
        boolean text = false;
        for (int y = 0; y < picture.getHeight() && !text; y++) {
            for (int x = 0; x < picture.getWidth() && !text; x++) {
                int pixel = picture.getPixel(x, y);
                text = pixel >>> 24 == 0xFF && Math.abs((pixel >> 8 & 0xFF) - (photo >> 8 & 0xFF)) > 60;
            }
        }
        assertTrue(Integer.toHexString(photo), Math.abs((photo >> 8 & 0xFF) - 0x7D) < 8);
        assertTrue(text);
    }
}
