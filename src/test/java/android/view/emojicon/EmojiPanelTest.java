package android.view.emojicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.view.emojicon.emoji.Emojicon;
import android.view.emojicon.emoji.FlagEmojis;
import android.widget.TextView;

import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/**
 * The keyboard's emoji panel: categories, sending, recents, combos from the server, and emoji turned into spans.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiPanelTest {

    private static KeyboardHost openPanel() throws Exception {
        // A new process starts without the recents list in memory.
        ReflectionHelpers.setStaticField(EmojiconRecentsManager.class, "instance", null);
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT);
        host.tap("emoji");
        return host;
    }

    private static String emoji(String hex) {
        return Emojicon.fromString(hex).getEmoji();
    }

    @Test
    public void tabsChooseTheCategoryAndEmojiGoIntoTheFieldAndTheRecents() throws Exception {
        KeyboardHost host = openPanel();
        host.tap("emojis_tab_2_animal");
        assertEquals(4, ((ViewPager) host.inputView.findViewById(R.id.emojis_pager)).getCurrentItem());
        host.click(emoji("2618_fe0f"));
        host.click(emoji("1f330"));
        assertEquals(emoji("2618_fe0f") + emoji("1f330"), host.text());

        host.tap("emojis_tab_back");
        assertEquals(null, host.inputView.findViewById(R.id.emojicons));
        KeyboardHost again = openPanel();
        again.tap("emojis_tab_0_recents");
        assertEquals(0, ((ViewPager) again.inputView.findViewById(R.id.emojis_pager)).getCurrentItem());
        List<String> recents = new ArrayList<>();
        for (Emojicon recent : EmojiconRecentsManager.getInstance(RuntimeEnvironment.getApplication())) {
            recents.add(recent.getEmoji());
        }
        assertEquals(Arrays.asList(emoji("1f330"), emoji("2618_fe0f")), recents);
        assertNotNull(KeyboardHost.shown(again.inputView, emoji("1f330")));

        again.tap("emojis_backspace");
        assertEquals("", again.text().replace(emoji("2618_fe0f"), ""));
    }

    @Test
    public void comboPageListsTheAreasCombosThenTheServersAndSendsOneWhole() throws Exception {
        StandInServer.start();
        KeyboardHost host = openPanel();
        host.tap("emojis_tab_0_combo");
        host.settle();
        RecyclerView combos = (RecyclerView) KeyboardHost.shown(host.inputView, "sevgi").getParent().getParent();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < combos.getAdapter().getItemCount(); i++) {
            combos.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            names.add(((TextView) combos.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.emojicon_des)).getText().toString());
        }
        assertEquals(Arrays.asList("sevgi", "sevgi", "sevgi", "sevgi", "sevgi", "Kulgi", "Sevgi", "Tabrik"), names);
        String combo = emoji("1f600") + "," + emoji("1f603") + "," + emoji("1f604");
        combos.scrollToPosition(5);
        ShadowLooper.idleMainLooper();
        host.click(combo);
        assertEquals(combo.replace(",", ""), host.text());
    }

    @Test
    public void flagsTabShowsThisAreasFlagBeforeTheOtherCountries() throws Exception {
        KeyboardHost host = openPanel();
        host.tap("emojis_tab_8_flag");
        List<Emojicon> flags = FlagEmojis.getInstance(RuntimeEnvironment.getApplication()).getEmojicons();
        assertEquals(emoji("1f1fa_1f1ff"), flags.get(4).getEmoji());
        assertEquals(emoji("1f1e6_1f1e8"), flags.get(5).getEmoji());
        assertNotNull(KeyboardHost.shown(host.inputView, emoji("1f1fa_1f1ff")));
    }

    @Test
    public void emojiInTextBecomeSpansWithTheirPictures() {
        Spannable text = EmojiTextBuilder.buildEmojiSpannable(RuntimeEnvironment.getApplication(),
                emoji("1f600") + "," + emoji("1f436"), 40);
        DynamicDrawableSpan[] spans = text.getSpans(0, text.length(), DynamicDrawableSpan.class);
        assertEquals(2, spans.length);
        for (DynamicDrawableSpan span : spans) {
            assertNotNull(span.getDrawable());
            assertEquals(40, span.getDrawable().getBounds().width());
        }
        assertTrue(text.toString().startsWith(emoji("1f600")));
    }
}
