/*
 * Callback contract that receives each tapped emoji together with the context of the tap.
 */
package android.view.emojicon;

import android.content.Context;
import android.view.emojicon.emoji.Emojicon;

public interface EmojiconClickHandler {
    void handleEmojiconClick(Context context, Emojicon paramEmojicon);
}
