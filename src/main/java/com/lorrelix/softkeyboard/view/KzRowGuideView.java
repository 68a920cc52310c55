/*
 * Shows a guide where the user picks a three-row or four-row keyboard layout, or closes the guide.
 * bindView looks up the child views in the given root view, reads the saved layout from the int
 * preference "CURRENT_KZ_KEYBOARD_ROW", shows the selection mark for that layout and sends every
 * click here. Clicks update rowIndex and the marks, and each one sends a "kz_latin_row" event. The
 * close button asks the keyboard to remove the guide. The choice is applied only on detach, which
 * clears the "IS_SHOW_KZ_ROW_GUIDE" flag, saves rowIndex and reloads the keyboard with it.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class KzRowGuideView extends RelativeLayout implements View.OnClickListener{
    private Context context;
    private LorrelixSoftKeyboard keyboard;
    private ImageView fourRowView;
    private ImageView threeRowView;
    private ImageView fourRowSelectView;
    private ImageView threeRowSelectView;
    private ImageView closeView;
    /**
     * 0 means the four-row layout and 1 means three rows. Clicks assign only these two values, but
     * a stored nonzero value is shown as three rows and is saved back unchanged.
     */
    private int rowIndex;


    public KzRowGuideView(Context context) {
        super(context);
        this.context = context;
    }

    public KzRowGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void bindView(View rootView, LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
        closeView = rootView.findViewById(R.id.close);
        threeRowView = rootView.findViewById(R.id.three_row);
        fourRowView = rootView.findViewById(R.id.four_row);
        threeRowSelectView = rootView.findViewById(R.id.three_row_select);
        fourRowSelectView = rootView.findViewById(R.id.four_row_select);
        // When nothing has been saved, the default 0 selects the four-row layout.
        rowIndex = PrefUtils.getInt(BaseApp.appContext, "CURRENT_KZ_KEYBOARD_ROW", 0);
        if (rowIndex == 0) {
            fourRowSelectView.setVisibility(VISIBLE);
            threeRowSelectView.setVisibility(GONE);
        } else {
            threeRowSelectView.setVisibility(VISIBLE);
            fourRowSelectView.setVisibility(GONE);
        }
        // Both the picture and the selection mark of a layout go to onClick, so tapping either one
        // picks that layout.
        closeView.setOnClickListener(this);
        threeRowSelectView.setOnClickListener(this);
        fourRowSelectView.setOnClickListener(this);
        threeRowView.setOnClickListener(this);
        fourRowView.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs only after bindView has set the keyboard. The guide flag is cleared on every bound
        // detach, even when the user closed the guide without choosing. In that case the value
        // loaded in bindView is saved and used for the reload.
        if (keyboard != null) {
            PrefUtils.putBoolean(BaseApp.appContext, "IS_SHOW_KZ_ROW_GUIDE", false);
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
                        .putParam("rowGuideClick", "3Row")
                        .send();
                fourRowSelectView.setVisibility(GONE);
                threeRowSelectView.setVisibility(VISIBLE);
                break;
            case R.id.four_row_select:
            case R.id.four_row:
                rowIndex = 0;
                EventTracker tracker1 = new EventTracker(BaseApp.appContext);
                tracker1.setEventId("kz_latin_row")
                        .putParam("rowGuideClick", "4Row")
                        .send();
                threeRowSelectView.setVisibility(GONE);
                fourRowSelectView.setVisibility(VISIBLE);
                break;
            case R.id.close:
                EventTracker tracker2 = new EventTracker(BaseApp.appContext);
                tracker2.setEventId("kz_latin_row")
                        .putParam("rowGuideClick", "close")
                        .send();
                // Close leaves rowIndex as it is, so whenever the view is later detached, it saves
                // and reloads the last picked or loaded layout.
                keyboard.removeKzRowGuide();
                break;
            default:
                break;
        }
    }
}
