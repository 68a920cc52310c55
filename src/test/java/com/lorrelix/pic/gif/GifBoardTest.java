package com.lorrelix.pic.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.ViewGroup;

import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.StandInServer;

/**
 * The GIF board from the candidate bar: the server's categories as tabs after the recent one.
 */
@RunWith(RobolectricTestRunner.class)
public class GifBoardTest {

    @Test
    public void showsTheServersCategoriesAndTheirGifs() throws Exception {
        StandInServer.start();
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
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
}
