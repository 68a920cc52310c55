package com.lorrelix.quicktext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrelix.api.model.QuickTextBean;
import com.lorrelix.paste.PasteBoardView;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.KeyboardHost;
import com.lorrelix.util.QuickTextStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/**
 * The symbol, quick text and paste boards over the keys, and the quick text screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardsTest {

    private static KeyboardHost keyboard() throws Exception {
        return new KeyboardHost(InputType.TYPE_CLASS_TEXT);
    }

    private static View board(KeyboardHost host, int id) {
        return host.inputView.findViewById(id);
    }

    @Test
    public void symbolBoardTypesSymbolsAndClosesUnlessLocked() throws Exception {
        KeyboardHost host = keyboard();
        host.press("symbol");
        host.press("board");
        host.pick("!");
        assertEquals("!", host.text());
        assertNull(board(host, R.id.symbol_board_root));

        host.press("board");
        host.tap("lock");
        host.pick("Special");
        host.pick("#");
        host.pick("$");
        host.tap("delete");
        assertEquals("!#", host.text());
        assertNotNull(board(host, R.id.symbol_board_root));
        host.tap("back");
        assertNull(board(host, R.id.symbol_board_root));
    }

    @Test
    public void quickTextBoardShowsOwnAndOnlineTextsAndCommitsOne() throws Exception {
        StandInServer.start();
        KeyboardHost host = keyboard();
        host.tap("quick_text_board");
        host.settle();
        host.pick("Tabriklar");
        host.pick("Tug'ilgan kuningiz bilan!");
        assertEquals("Tug'ilgan kuningiz bilan!", host.text());
        assertNull(board(host, R.id.quick_text_root));
    }

    @Test
    public void pasteBoardListsCopiedTextsNewestFirst() throws Exception {
        KeyboardHost host = keyboard();
        host.copy("birinchi");
        host.copy("ikkinchi");
        host.tap("paste_board");
        View pasteBoard = null;
        for (int i = 0; i < ((ViewGroup) host.inputView).getChildCount(); i++) {
            if (((ViewGroup) host.inputView).getChildAt(i) instanceof PasteBoardView) {
                pasteBoard = ((ViewGroup) host.inputView).getChildAt(i);
            }
        }
        RecyclerView list = pasteBoard.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("ikkinchi", "birinchi"), KeyboardHost.shownTexts(list));
        View row = list.getChildAt(1);
        row.findViewById(R.id.delete).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.paste_item_toast).getVisibility());
        row.findViewById(R.id.paste_item_undo).performClick();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, row.findViewById(R.id.paste_item_content).getVisibility());
        host.pick("birinchi");
        assertEquals("birinchi", host.text());
    }

    @Test
    public void pasteBoardKeepsNewestFirstWhenItReopens() throws Exception {
        KeyboardHost host = keyboard();
        for (int i = 1; i <= 49; i++) {
            host.copy("text " + i);
        }
        for (int shown = 0; shown < 2; shown++) {
            host.tap("paste_board");
            RecyclerView list = null;
            for (int i = 0; i < ((ViewGroup) host.inputView).getChildCount(); i++) {
                if (((ViewGroup) host.inputView).getChildAt(i) instanceof PasteBoardView) {
                    list = ((ViewGroup) host.inputView).getChildAt(i).findViewById(R.id.recyclerView);
                }
            }
            assertEquals("text 49", KeyboardHost.shownTexts(list).get(0));
            host.tap("paste_board");
        }
    }

    @Test
    public void editScreenRefusesAnEmptyTextAndSavesANewOne() {
        QuickTextEditActivity edit = Robolectric.buildActivity(QuickTextEditActivity.class).setup().get();
        View submit = edit.findViewById(R.id.submit);
        ((EditText) edit.findViewById(R.id.quick_text_edittext)).setText("   ");
        assertFalse(submit.isEnabled());
        // The field being typed in has the focus; Robolectric keeps the activity's focus apart.
        shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.quick_text_edittext));
        ((EditText) edit.findViewById(R.id.quick_text_edittext)).setText("Yoʻldaman");
        ((EditText) edit.findViewById(R.id.quick_edit_short_edit)).setText("yd");
        assertTrue(submit.isEnabled());
        submit.performClick();
        ShadowLooper.idleMainLooper();
        boolean saved = false;
        for (QuickTextBean.TextInfo info : QuickTextStore.loadTextInfos()) {
            saved |= "Yoʻldaman".equals(info.message) && "yd".equals(info.shortCut);
        }
        assertTrue(saved);
    }

    @Test
    public void sortScreenDeletesTheTickedTexts() {
        QuickTextSortActivity sort = Robolectric.buildActivity(QuickTextSortActivity.class).setup().get();
        RecyclerView list = sort.findViewById(R.id.sorted_list);
        int before = QuickTextStore.loadTextInfos().size();
        String ticked = ((TextView) list.getChildAt(0).findViewById(R.id.desc)).getText().toString();
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        sort.findViewById(R.id.toolbar_icon).performClick();
        List<QuickTextBean.TextInfo> after = QuickTextStore.loadTextInfos();
        assertEquals(before - 1, after.size());
        for (QuickTextBean.TextInfo info : after) {
            assertFalse(ticked.equals(info.message));
        }
    }
}
