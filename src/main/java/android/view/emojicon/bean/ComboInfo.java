package android.view.emojicon.bean;

/**
 * An emoji combo: its emoji joined by commas, its category and its name.
 */
public class ComboInfo {
    public String emoji;
    public String category;
    public String name;

    public ComboInfo(String emoji, String category, String name) {
        this.emoji = emoji;
        this.category = category;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
