/*
 * Lets the user switch between the three-row and four-row keyboard layouts. bindView looks up the
 * child views in the given root view, reads the int preference "CURRENT_KZ_KEYBOARD_ROW" and shows
 * the matching selection mark. Choosing either layout updates rowIndex and the marks, sends a
 * "kz_latin_row" event and asks the keyboard to remove this row view, so one pick ends the panel.
 * On detach, rowIndex is saved and the keyboard is reloaded with it. Unlike the guide, this view
 * has no close button and leaves the guide flag untouched.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class KzRowView extends RelativeLayout implements View.OnClickListener{
    private Context context;
    private LorrelixSoftKeyboard keyboard;
    private ImageView fourRowView;
    private ImageView threeRowView;
    private ImageView fourRowSelectView;
    private ImageView threeRowSelectView;
    /**
     * 0 means the four-row layout and 1 means three rows. A stored value other than 0 is shown as
     * three rows and is saved back unchanged on detach.
     */
    private int rowIndex;


    public KzRowView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public KzRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void bindView(View rootView, LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
        threeRowView = rootView.findViewById(R.id.three_row);
        fourRowView = rootView.findViewById(R.id.four_row);
        threeRowSelectView = rootView.findViewById(R.id.three_row_select);
        fourRowSelectView = rootView.findViewById(R.id.four_row_select);
        // With no saved value, the default 0 makes the four-row layout the selected one.
        rowIndex = PrefUtils.getInt(BaseApp.appContext, "CURRENT_KZ_KEYBOARD_ROW", 0);
        if (rowIndex == 0) {
            fourRowSelectView.setVisibility(VISIBLE);
            threeRowSelectView.setVisibility(GONE);
        } else {
            threeRowSelectView.setVisibility(VISIBLE);
            fourRowSelectView.setVisibility(GONE);
        }
        // The picture and the selection mark of a layout both route here, so either tap counts as
        // choosing that layout.
        threeRowSelectView.setOnClickListener(this);
        fourRowSelectView.setOnClickListener(this);
        threeRowView.setOnClickListener(this);
        fourRowView.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // keyboard is null until bindView runs, so an unbound view saves nothing and does not
        // reload the keyboard.
        if (keyboard != null) {
            PrefUtils.putInt(BaseApp.appContext, "CURRENT_KZ_KEYBOARD_ROW", rowIndex);
            keyboard.reloadKeyboard(rowIndex);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.three_row_select:
            case R.id.three_row:
                rowIndex = 1;
                EventTracker tracker = new EventTracker(BaseApp.appContext);
                tracker.setEventId("kz_latin_row")
                        .putParam("rowViewClick", "3Row")
                        .send();
                fourRowSelectView.setVisibility(GONE);
                threeRowSelectView.setVisibility(VISIBLE);
                // rowIndex and the marks are updated before removeKzRow is called, so the new
                // choice is already in place for the detach handler.
                keyboard.removeKzRow();
                break;
            case R.id.four_row_select:
            case R.id.four_row:
                rowIndex = 0;
                EventTracker tracker2 = new EventTracker(BaseApp.appContext);
                tracker2.setEventId("kz_latin_row")
                        .putParam("rowViewClick", "4Row")
                        .send();
                threeRowSelectView.setVisibility(GONE);
                fourRowSelectView.setVisibility(VISIBLE);
                keyboard.removeKzRow();
                break;
            default:
                break;
        }
    }
}
