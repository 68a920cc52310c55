/*
 * LinearLayout that carries an rtl flag, written by setRtl and read by isRtl. Within this class
 * the flag does not change how children are measured or placed.
 */
package com.lorrelix.areatype.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RtlLinearLayout extends LinearLayout {
    /**
     * Defaults to false until setRtl is called, for example by CustomDialog.setButtonsRtl.
     */
    private boolean rtl;
    public RtlLinearLayout(Context context) {
        super(context);
    }

    public RtlLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RtlLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }

    public boolean isRtl() {
        return rtl;
    }
}
