package android.view.emojicon.emoji;

import java.io.Serializable;

/**
 * One emoji and its text. The arrays name an emoji by its code points in hex, joined by "_", as in
 * "1f3ca_200d_2640_fe0f"; two emojicons with the same text are equal.
 */
public class Emojicon implements Serializable {
    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromString(String hexCodePoints) {
        StringBuilder text = new StringBuilder();
        for (String codePoint : hexCodePoints.split("_")) {
            text.appendCodePoint(Integer.parseInt(codePoint, 16));
        }
        return new Emojicon(text.toString());
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}
