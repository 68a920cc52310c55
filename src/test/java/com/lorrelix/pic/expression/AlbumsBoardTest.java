package com.lorrelix.pic.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.lorrelix.baseapp.GifAlbumUpdater;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.storage.GifStorage;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * The albums board of the emoji panel: the built-in albums unpack into the expression database,
 * show a page each, send their GIFs, and keep the order a drag on the thumbnail strip gives.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsBoardTest {

    private static KeyboardHost openAlbums() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.tap("emoji");
        host.tap("to_gif");
        host.settle();
        return host;
    }

    private static List<String> storedOrder(KeyboardHost host) {
        List<String> names = new ArrayList<>();
        for (GifAlbum album : GifAlbumManager.getInstance(host.service).observeAlbums(host.service, false)
                .toBlocking().first()) {
            names.add(album.getName());
        }
        return names;
    }

    @Test
    public void builtInAlbumsShowAPageEachAndAGifIsSent() throws Exception {
        KeyboardHost host = openAlbums();
        ViewGroup pages = host.inputView.findViewById(R.id.gifs).findViewById(R.id.pager);
        for (int i = 0; i < 10 && pages.getChildCount() < 4; i++) {
            host.settle();
        }
        assertEquals(4, pages.getChildCount());
        host.tap("image_gif");
        Intent sent = shadowOf(host.service).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri gif = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(gif.getPath().endsWith("gif_HelloHiBye/gif_HelloHiBye_1.gif"));
    }

    @Test
    public void stickerPageListsTheMakersEntryAndTheSavedStickersAndSendsOne() throws Exception {
        KeyboardHost host = openAlbums();
        host.tap("to_maker");
        host.settle();
        List<View> stickers = new ArrayList<>();
        collect(host.inputView.findViewById(R.id.board_emoji_maker), R.id.image_gif, stickers);
        assertEquals(2, stickers.size());
        stickers.get(1).performClick();
        Intent sent = shadowOf(host.service).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri sticker = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(sticker.getPath(), sticker.getPath().contains("emoji_maker"));
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    @Test
    public void dragOnTheThumbnailStripReordersTheAlbumsAndTheOrderIsKept() throws Exception {
        KeyboardHost host = openAlbums();
        List<String> before = storedOrder(host);
        RecyclerView strip = host.inputView.findViewById(R.id.gifs).findViewById(R.id.recyclerView);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View first = strip.getChildAt(0);
        View second = strip.getChildAt(1);
        float y = first.getTop() + first.getHeight() / 2f;
        float fromX = first.getLeft() + first.getWidth() / 2f;
        float toX = second.getLeft() + second.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        long now = SystemClock.uptimeMillis();
        for (int step = 1; step <= 8; step++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(down, now + step * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 8f, y, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(down, now + 200, MotionEvent.ACTION_UP, toX, y, 0));
        host.settle();
        ((LorrelixSoftKeyboard) host.service).hideAllPanels();
        host.settle();

        List<String> expected = new ArrayList<>(before);
        expected.add(0, expected.remove(1));
        assertEquals(expected, storedOrder(host));
    }

    @Test
    public void theManagerScreenReordersAndRemovesAlbums() throws Exception {
        KeyboardHost host = openAlbums();
        List<String> order = storedOrder(host);
        ExpressionManagerActivity screen = Robolectric.buildActivity(ExpressionManagerActivity.class).setup().get();
        host.settle();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = screen.findViewById(R.id.album_list);
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float fromY = first.getTop() + first.getHeight() / 2f;
        float toY = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        for (int step = 1; step <= 8; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, fromY + (toY - fromY) * step / 8f, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        host.settle();
        order.add(0, order.remove(1));
        assertEquals(order, storedOrder(host));

        list.getChildAt(0).findViewById(R.id.album_delete).performClick();
        host.settle();
        assertEquals(order.subList(1, order.size()), storedOrder(host));
    }

    @Test
    public void albumRefreshBringsAnInstalledAlbumUpToTheServersVersion() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        GifAlbumManager.getInstance(context).insertToDb(context,
                new GifAlbum("https://api.keyboard.example/files/album-files/gif_dogs.zip", "gif_dogs", "0"), false);
        ShadowLooper.idleMainLooper();
        new GifAlbumUpdater().checkUpdate(context);
        String version = "0";
        for (int i = 0; i < 40 && !"1".equals(version); i++) {
            Thread.sleep(50);
            for (GifAlbum album : GifAlbumManager.getInstance(context).getUniqueAlbums(context, false)) {
                if ("gif_dogs".equals(album.getName())) {
                    version = album.getVersion();
                }
            }
        }
        assertEquals("1", version);
        assertTrue(new File(GifStorage.getGifDirectory(context), "gif_dogs/info.json").isFile());
        // The refreshed album keeps pictures to show.
        assertTrue(new File(GifStorage.getGifDirectory(context), "gif_dogs/gif_dogs_1.png").isFile());
    }
}
