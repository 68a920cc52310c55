/*
 * Edit field that opens its context menu only while its window token exists and the binder behind
 * it is alive; otherwise, or on any exception, it returns false without requesting the menu.
 */
package com.lorrelix.softkeyboard.translate;

import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.widget.EditText;

public class TranslateEditText extends EditText {
    public TranslateEditText(Context context) {
        super(context);
    }

    public TranslateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean showContextMenu() {
        try {
            IBinder token = getWindowToken();
            if (token != null) {
                if (token.isBinderAlive()) {
                    return super.showContextMenu();
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
