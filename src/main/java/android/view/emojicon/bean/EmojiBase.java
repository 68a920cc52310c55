package android.view.emojicon.bean;

import java.util.List;

/**
 * The emoji sets that the server offers.
 */
public class EmojiBase {
    private boolean success;
    private List<EmojiInfo> data;

    public boolean isSuccess() {
        return success;
    }

    public List<EmojiInfo> getData() {
        return data;
    }
}
