package com.lorrelix.softkeyboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.setting.permission.PermissionRequestActivity;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The keyboard's mini settings and the panels they open, each acting on the keyboard or the field.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarPanelsTest {

    private static KeyboardHost open(String item) throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.tap("setting");
        host.click(item);
        return host;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void nightModeLevelDarkensTheKeyboardAndZeroTurnsItOff() throws Exception {
        KeyboardHost host = open("Night mode");
        SeekBar level = host.inputView.findViewById(R.id.night_seekbar);
        level.setProgress(60);
        ColorDrawable cover = (ColorDrawable) host.inputView.getForeground();
        assertEquals(60 * 190 / 100, cover.getAlpha());
        level.setProgress(0);
        assertNull(host.inputView.getForeground());
    }

    @Test
    public void draggingTheHandleChangesTheKeyboardHeightWhichIsKept() throws Exception {
        KeyboardHost host = open("Height");
        int before = host.keyboardView().getHeight();
        View handle = popup().getContentView().findViewById(R.id.drag_image);
        long down = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 500, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 10, 440, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 10, 440, 0));
        popup().getContentView().findViewById(R.id.height_complete).performClick();
        ShadowLooper.idleMainLooper();
        int saved = PrefUtils.getInt(RuntimeEnvironment.getApplication(), "CURRENT_KEYBOARD_HEIGHT_V1", 0);
        assertTrue(saved > 0);
        assertEquals(saved, host.keyboardView().getKeyboard().getTotalWidth());
        assertTrue(host.keyboardView().getKeyboard().getTotalWidth() != before);

        KeyboardHost again = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        assertEquals(saved, again.keyboardView().getKeyboard().getTotalWidth());
    }

    @Test
    public void cursorToolsSelectCopyMoveAndDeleteInTheField() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.field.setText("salom dunyo");
        host.field.setSelection(11);
        host.tap("setting");
        host.click("Cursor");
        View tools = popup().getContentView();
        tools.findViewById(R.id.llall).performClick();
        assertEquals(0, host.field.getSelectionStart());
        assertEquals(11, host.field.getSelectionEnd());
        tools.findViewById(R.id.llcopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("salom dunyo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Select mode stays on after select all, anchored at the start: the copy collapses the
        // selection there and the arrows move the selection's end.
        tools.findViewById(R.id.ivright).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, host.field.getSelectionStart());
        assertEquals(1, host.field.getSelectionEnd());
        tools.findViewById(R.id.lldel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("alom dunyo", host.text());
    }

    @Test
    public void numberRowSwitchAddsTheNumbersToTheLetterLayouts() throws Exception {
        KeyboardHost host = open("Number row");
        ((SwitchCompat) host.inputView.findViewById(R.id.number_row_switch)).setChecked(true);
        host.tap("number_row_back");
        assertNotNull(host.key("1"));
        assertEquals(null, host.inputView.findViewById(R.id.number_row_switch));
    }

    @Test
    public void textSizeIsPreviewedAndKeptOnConfirm() throws Exception {
        KeyboardHost host = open("Text size");
        ((SeekBar) host.inputView.findViewById(R.id.candidate_seekbar)).setProgress(100);
        host.tap("confirm");
        assertEquals(26L, PrefUtils.getLong(RuntimeEnvironment.getApplication(), "DEFAULT_CANDIDATE_SIZE", 0L));
    }

    @Test
    public void theVoiceKeyAsksForTheMicrophoneThenTypesWhatIsRecognisedInTheLayoutsLanguage() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.press("voice");
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());

        host.allowMicrophone();
        host.press("voice");
        assertTrue(popup().isShowing());
        assertEquals("uz", host.say("salom dunyo"));
        assertEquals("salom dunyo", host.text());
        assertFalse(popup().isShowing());

        host.tap("language_3");
        host.press("voice");
        assertEquals("ru", host.say(""));
        assertEquals("No match", ((TextView) popup().getContentView().findViewById(R.id.txt_indicator)).getText().toString());
        assertEquals("salom dunyo", host.text());
    }

    @Test
    public void translateBarCommitsItsTextInLatinLetters() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        ((LorrelixSoftKeyboard) host.service).showTranslate();
        ((TextView) host.inputView.findViewById(R.id.translate_edit)).setText("привет");
        host.tap("confirm_text");
        assertEquals("prıvet", host.text());
    }

    @Test
    public void boomTextTypedWithThePicturesOpenIsSentAsAnImage() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.tap("font_helper_icon");
        host.tap("left_pic_image");
        for (String key : "h i space y o".split(" ")) {
            host.press(key);
        }
        assertEquals("hi yo", ((TextView) host.inputView.findViewById(R.id.item_text)).getText().toString());
        host.tap("item_text");
        host.settle();
        assertEquals("", host.text());
        Intent sent = shadowOf(host.service).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(BitmapFactory.decodeStream(host.service.getContentResolver().openInputStream(image)));
    }
}
