package android.view.emojicon;

import android.content.Context;
import android.text.TextUtils;
import android.view.emojicon.emoji.Emojicon;

import java.util.ArrayList;

/**
 * The recently sent emoji, most recent first and at most MAX_SIZE of them, which the recents page
 * shows. The list and the emoji page last shown are kept in the "emoji" preferences; saveRecents
 * writes the list.
 */
public class EmojiconRecentsManager extends ArrayList<Emojicon> {
    private static final String RECENTS_KEY = "recent_emojis";
    private static final String RECENT_PAGE_KEY = "recent_page";
    private static final String SEPARATOR = "~";
    private static final int MAX_SIZE = 40;
    private static EmojiconRecentsManager instance;

    private EmojiconRecentsManager() {
        String saved = EmojiPrefs.getString2(RECENTS_KEY, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String emoji : saved.split(SEPARATOR)) {
                add(Emojicon.fromString(emoji));
            }
        }
    }

    public static synchronized EmojiconRecentsManager getInstance(Context context) {
        if (instance == null) {
            EmojiPrefs.setContext(context.getApplicationContext());
            instance = new EmojiconRecentsManager();
        }
        return instance;
    }

    /** Puts the emoji first, taking it out of its older place. */
    public void push(Emojicon emojicon) {
        remove(emojicon);
        add(0, emojicon);
        while (size() > MAX_SIZE) {
            remove(size() - 1);
        }
    }

    /** A tap on the recents page moves the emoji first, as a new send does. */
    public void reSortEmoji(Emojicon emojicon) {
        push(emojicon);
    }

    /** Writes each emoji as its code points in hex, joined by "_". */
    public void saveRecents() {
        StringBuilder saved = new StringBuilder();
        for (Emojicon emojicon : this) {
            if (saved.length() > 0) {
                saved.append(SEPARATOR);
            }
            String text = emojicon.getEmoji();
            for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
                saved.append(i > 0 ? "_" : "").append(Integer.toHexString(text.codePointAt(i)));
            }
        }
        EmojiPrefs.saveString(RECENTS_KEY, saved.toString());
    }

    public int getRecentPage() {
        return (int) EmojiPrefs.getLong2(RECENT_PAGE_KEY);
    }

    public void setRecentPage(int page) {
        EmojiPrefs.saveLong(RECENT_PAGE_KEY, page);
    }

    /** Whether the user has sent any emoji, so that the recents page has something to show. */
    public boolean isUserTabRecent() {
        return !isEmpty();
    }
}
