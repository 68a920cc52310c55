package com.lorrelix.pic.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import server.StandInServer;

/**
 * The GIF board from the candidate bar: the server's categories as tabs after the recent one, their GIFs drawn
 * and sent, and the sent ones in the recent tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GifBoardTest {

    @Test
    public void showsTheServersCategoriesAndTheirGifs() throws Exception {
        StandInServer.start();
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.press("s");
        host.press("delete");
        assertTrue(host.inputView.findViewById(R.id.gif).isShown());
        host.tap("gif");
        host.settle();
        host.tap("back");
        host.tap("gif");
        host.settle();
        ViewGroup tabs = host.inputView.findViewById(R.id.smart_tab_layout);
        assertEquals(Arrays.asList("Recent", "funny", "love"), KeyboardHost.shownTexts(tabs));
        RecyclerView page = (RecyclerView) ((ViewGroup) ((ViewGroup) host.inputView.findViewById(R.id.viewpager))
                .getChildAt(1)).findViewById(R.id.recyclerView);
        assertTrue(page.getAdapter().getItemCount() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedGifIsSentAndShownInRecent() throws Exception {
        StandInServer.start();
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.tap("gif");
        host.settle();
        assertEquals(0xFF4CAF50, firstPixel(host, 1));
        host.tap("gif_image");
        host.settle();
        Intent sent = Shadows.shadowOf(host.service).getNextStartedActivity();
        assertEquals("image/gif", sent.getType());

        host.tap("back");
        host.tap("gif");
        host.pick("Recent");
        host.settle();
        assertEquals(0xFF4CAF50, firstPixel(host, 0));
    }

    /** The first pixel that the first cell of the board's page draws. */
    private static int firstPixel(KeyboardHost host, int page) {
        ViewGroup list = ((ViewGroup) host.inputView.findViewById(R.id.viewpager)).getChildAt(page).findViewById(R.id.recyclerView);
        ImageView cell = list.getChildAt(0).findViewById(R.id.gif_image);
        return ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0);
    }
}
