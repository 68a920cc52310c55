package com.lorrelix.fragment.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.ViewGroup;
import android.view.emojicon.EmojiManager;
import android.view.emojicon.ZipUtils;
import android.widget.TextView;

import com.lorrelix.MainActivity;
import com.lorrelix.pic.DeleteImageActivity;
import com.lorrelix.pic.detail.AlbumDetailActivity;
import com.lorrelix.pic.expression.GifAlbumManager;
import com.lorrelix.pic.storage.GifStorage;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.softkeyboard.view.InputTestActivity;
import com.lorrelix.start.KeyboardHost;
import com.lorrelix.start.ScreenSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * The main screen's GIF tab: emoji sets and online albums from the stand-in server, applied to the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiTabTest {

    private static MainActivity open(int emojiType) throws Exception {
        StandInServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab", 1).putExtra("emojiType", emojiType);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ScreenSteps.run(activity, "wait");
        return activity;
    }

    private static List<String> started(android.app.Activity activity) {
        List<String> names = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void aChosenEmojiSetDownloadsAndTheKeyboardDrawsItsImages() throws Exception {
        MainActivity activity = open(0);
        ScreenSteps.run(activity, "text:Use");
        ScreenSteps.run(activity, "wait");
        assertEquals("square", EmojiManager.getEmojiPath());
        assertTrue(started(activity).contains(InputTestActivity.class.getName()));
        String emojiDir = activity.getFilesDir() + "/emoji/";
        assertFalse(ZipUtils.unzip(emojiDir + "missing.zip", emojiDir));
        assertTrue(new File(emojiDir + "square/info.json").isFile());

        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.tap("emoji");
        host.tap("emojis_tab_1_people");
        TextView cell = (TextView) KeyboardHost.shown(host.inputView, "\u261d");
        DynamicDrawableSpan[] spans = ((Spanned) cell.getText()).getSpans(0, cell.length(), DynamicDrawableSpan.class);
        assertEquals(0xFF03A9F4, ((BitmapDrawable) spans[0].getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void anOnlineAlbumDownloadsIntoTheKeyboardsAlbumsBoard() throws Exception {
        MainActivity activity = open(1);
        ScreenSteps.run(activity, "text:Dogs");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        AlbumDetailActivity screen = Robolectric.buildActivity(AlbumDetailActivity.class, detail).setup().get();
        ScreenSteps.run(screen, "button");
        ScreenSteps.run(screen, "wait");

        List<String> stored = new ArrayList<>();
        for (GifAlbum album : GifAlbumManager.getInstance(screen).getUniqueAlbums(screen, false)) {
            stored.add(album.getName());
        }
        assertTrue(stored.contains("gif_dogs"));
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.tap("emoji");
        host.tap("to_gif");
        host.settle();
        ViewGroup pages = host.inputView.findViewById(R.id.gifs).findViewById(R.id.pager);
        assertEquals(5, pages.getChildCount());
    }

    @Test
    public void myImagesListsTheFolderAndDeleteRemovesTheSelectedOnes() throws Exception {
        MainActivity activity = open(2);
        File picture = new File(GifStorage.getGifDirectory(activity), "emoji_maker/emoji_maker_1.png");
        assertTrue(picture.isFile());
        Intent intent = new Intent(activity, DeleteImageActivity.class).putExtra(DeleteImageActivity.EXTRA_DATA_KEY, 2);
        DeleteImageActivity screen = Robolectric.buildActivity(DeleteImageActivity.class, intent).setup().get();
        ScreenSteps.run(screen, "wait");
        ScreenSteps.run(screen, "custom_image");
        ScreenSteps.run(screen, "delete_group");
        assertFalse(picture.exists());
    }
}
