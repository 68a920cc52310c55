package android.view.emojicon.bean;

/**
 * An emoji combo: its emoji joined by commas, its description as shown, and the English
 * description that identifies it (as in "love_1").
 */
public class ComboInfo {
    public String emoji;
    public String des;
    public String enDes;

    public ComboInfo(String emoji, String des, String enDes) {
        this.emoji = emoji;
        this.des = des;
        this.enDes = enDes;
    }
}
