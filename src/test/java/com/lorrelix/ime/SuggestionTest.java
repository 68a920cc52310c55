package com.lorrelix.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.service.textservice.SpellCheckerService;
import android.text.InputType;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;

import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.ime.spellcheck.AndroidSpellCheckerService;
import com.lorrelix.setting.EnginePredictActivity;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/**
 * Suggestions from the dictionaries, deleting one, transliteration and the spell checker, through
 * the keyboard as the system starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

    private static KeyboardHost type(String... keys) throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        for (String key : keys) {
            host.press(key);
        }
        return host;
    }

    @Test
    public void offersDictionaryWordsAndCommitsOneWithASpace() throws Exception {
        KeyboardHost host = type("s", "a", "l");
        assertEquals(Arrays.asList("salom", "salomat", "salomatlik"), host.candidates());
        host.pick("salomat");
        assertEquals("salomat ", host.text());
        assertEquals(Arrays.asList(), host.candidates());

        host.press("x");
        host.press("q");
        assertEquals(Arrays.asList(), host.candidates());
        host.press("space");
        assertEquals("salomat xq ", host.text());
    }

    @Test
    public void twoLetterUzbekKeysAreLookedUpLetterByLetter() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.tap("language_2");
        host.press("oʻ");
        host.press("z");
        assertEquals("oʻzbek", host.candidates().get(0));
        host.press("space");
        host.press("gʻ");
        host.press("a");
        assertEquals(Arrays.asList("gʻalaba"), host.candidates());
    }

    @Test
    public void predictionTurnedOffInTheEngineScreenIsSavedAndOffersNothing() throws Exception {
        EnginePredictActivity settings = Robolectric.setupActivity(EnginePredictActivity.class);
        settings.findViewById(R.id.cyrill_disable).performClick();
        try {
            assertFalse(PrefUtils.getBoolean(settings, "IS_CYRILL_PREDICT_OPEN", true));
            assertEquals(Arrays.asList(), type("s", "a").candidates());
        } finally {
            settings.findViewById(R.id.cyrill_enable).performClick();
        }
        assertEquals(Arrays.asList("salom", "salomat", "salomatlik"), type("s", "a").candidates());
    }

    @Test
    public void offersNothingInAPasswordField() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        host.press("s");
        host.press("a");
        assertEquals(Arrays.asList(), host.candidates());
        assertEquals("sa", host.text());
    }

    @Test
    public void followsDeletesAndCapitals() throws Exception {
        KeyboardHost host = type("shift", "s", "a", "l", "delete");
        assertEquals("Sa", host.text());
        assertEquals("Salom", host.candidates().get(0));
        host.press("delete");
        host.press("delete");
        assertEquals(Arrays.asList(), host.candidates());
        assertEquals("", host.text());
    }

    @Test
    public void aDeletedSuggestionIsOfferedNoMore() throws Exception {
        KeyboardHost host = type("s", "a", "l");
        host.drag("salomat", "suggest_wrong");
        assertEquals(Arrays.asList("salom", "salomatlik"), host.candidates());
        host.press("space");
        host.press("s");
        host.press("a");
        host.press("l");
        assertFalse(host.candidates().contains("salomat"));
        // kept for the next start of the keyboard too
        KeyboardHost again = type("s", "a", "l");
        assertEquals(Arrays.asList("salom", "salomatlik"), again.candidates());
    }

    @Test
    public void transliteratesLatinIntoArabicScript() throws Exception {
        StandInServer.start();
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.tap("transliterate");
        for (String key : new String[]{"s", "a", "l", "o", "m"}) {
            host.press(key);
        }
        List<String> offered = transliterations(host, 3);
        assertEquals(Arrays.asList("سالام", "سلام", "صالوم"), offered);
        host.pick("صالوم");
        assertEquals("صالوم ", host.text());
    }

    @Test
    public void aWordOfADownloadedDictionaryIsSuggested() throws Exception {
        StandInServer.start();
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.settle();
        host.tap("language_2");
        host.press("z");
        host.press("a");
        host.press("m");
        assertEquals(Arrays.asList("zamonaviy", "zamonaviylik"), host.candidates());
    }

    /** Waits for the online answer to join the dictionary's transliterations. */
    private static List<String> transliterations(KeyboardHost host, int count) throws Exception {
        List<String> words = host.transliterations();
        for (int i = 0; i < 100 && words.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            words = host.transliterations();
        }
        return words;
    }

    @Test
    public void spellCheckerTakesEveryWordAsCorrect() {
        AndroidSpellCheckerService service = Robolectric.setupService(AndroidSpellCheckerService.class);
        SpellCheckerService.Session session = service.createSession();
        SuggestionsInfo info = session.onGetSuggestions(new TextInfo("salom"), 5);
        assertTrue((info.getSuggestionsAttributes() & SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY) != 0);
        assertEquals(0, info.getSuggestionsCount());
    }
}
