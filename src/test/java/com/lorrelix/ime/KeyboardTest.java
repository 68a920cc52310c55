package com.lorrelix.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.InputType;

import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.start.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The keyboard as the system starts it on an EditText, driven by touches on its keys.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    private static void press(KeyboardHost host, String... keys) {
        for (String key : keys) {
            host.press(key);
        }
    }

    @Test
    public void typesShiftsAndDeletes() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        press(host, "delete");
        assertEquals("", host.text());
        press(host, "shift", "s", "a", "l", "o", "m", "x", "delete");
        assertEquals("Salom", host.text());
        press(host, "shift", "shift", "o", "k");
        assertEquals("SalomOK", host.text());
    }

    @Test
    public void enterBreaksTheLineOnlyWhereTheFieldHasNoAction() throws Exception {
        KeyboardHost multiLine = new KeyboardHost(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        press(multiLine, "a", "enter", "b");
        assertEquals("a\nb", multiLine.text());
        KeyboardHost singleLine = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        press(singleLine, "a", "enter");
        assertEquals("a", singleLine.text());
    }

    @Test
    public void switchesBetweenLettersSymbolsAndNumbers() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        press(host, "symbol");
        assertEquals("symbolA", host.layout());
        press(host, "page");
        assertEquals("symbolB", host.layout());
        press(host, "page", "1", "symbol", "a");
        assertEquals("1a", host.text());

        KeyboardHost numbers = new KeyboardHost(InputType.TYPE_CLASS_NUMBER);
        assertEquals("number", numbers.layout());
        press(numbers, "4", "2", "abc");
        assertEquals("42", numbers.text());
        assertEquals("cyrillic", numbers.layout());
    }

    @Test
    public void changesLanguageBySwipeAndButton() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.swipe("space", -300);
        assertEquals("russian", host.layout());
        press(host, "д", "а");
        host.swipe("space", 300);
        assertEquals("cyrillic", host.layout());
        host.tap("language_2");
        assertEquals("uzbek", host.layout());
        press(host, "oʻ");
        assertEquals("даoʻ", host.text());
    }

    @Test
    public void aLongPressTypesThePopupsCharacterAndTheUpperOneWhenShifted() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        assertEquals(Arrays.asList("1"), host.hold("q"));
        press(host, "shift");
        assertEquals(Arrays.asList("@"), host.hold("w"));
        press(host, "a");
        assertEquals("1@a", host.text());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void functionKeysShowTheirLabels() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        KeyboardView view = host.keyboardView();
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        Keyboard.KeyInfo2 key = host.key("symbol");
        int labelPixels = 0;
        for (int x = key.left; x < key.left + key.width; x++) {
            for (int y = key.top; y < key.top + key.height; y++) {
                labelPixels += Color.red(shown.getPixel(x + view.getPaddingLeft(), y + view.getPaddingTop())) > 0xC0 ? 1 : 0;
            }
        }
        assertTrue(labelPixels > 20);
    }
}
