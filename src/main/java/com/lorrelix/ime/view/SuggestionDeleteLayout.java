/*
 * Drives the drag-to-remove gesture for a candidate word: a copy of the pressed candidate follows
 * the finger over two drop zones, and the zone under the finger is recorded. layoutDeleteArea must
 * run first to size the area, find the zones and schedule the capture of their window positions.
 * showSuggestion then adds the copy and a placeholder and stores the word, its priority and the
 * grab offset. updateSelection moves the copy and tests the zones on each move, and callers read
 * getSelectedIndex, getWord and getPriority when the drag ends.
 */
package com.lorrelix.ime.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;

public class SuggestionDeleteLayout extends FrameLayout {

    private Context context;
    private View dirtyView;
    private View dirtyIcon;
    private View wrongView;
    private View wrongIcon;
    /**
     * Window coordinates of the two zones, filled in by the posted task; they stay {0, 0} until
     * that task runs.
     */
    private int[] dirtyLocation;
    private int[] wrongLocation;

    //删除的候选词优先级
    private int priority;
    //删除的候选词
    private String word;
    private TextView candidateText;
    /**
     * 1 for the dirty zone, 0 for the wrong zone, -1 when the finger is over neither.
     */
    private int selectedIndex = -1;

    /**
     * 以下两个是记录点击原始位置相对于button的位置
     */
    private int touchOffsetX;
    private int touchOffsetY;

    public SuggestionDeleteLayout(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public SuggestionDeleteLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SuggestionDeleteLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void layoutDeleteArea(int totalHeight, int orientation) {
        View container = findViewById(R.id.delete_container);
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        layoutParams.height = totalHeight;
        container.setLayoutParams(layoutParams);
        dirtyView = findViewById(R.id.suggest_dirty);
        dirtyIcon = findViewById(R.id.suggest_dirty_iv);
        wrongView = findViewById(R.id.suggest_wrong);
        wrongIcon = findViewById(R.id.suggest_wrong_iv);

        // In landscape the container and both zones lose all their padding; in other orientations
        // the layout's padding is kept.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            container.setPadding(0, 0, 0, 0);
            dirtyView.setPadding(0, 0, 0, 0);
            wrongView.setPadding(0, 0, 0, 0);
        }

        dirtyLocation = new int[2];
        wrongLocation = new int[2];
        // Posted so the positions are read after the current layout pass, when the zones have
        // their final placement.
        wrongView.post(() -> {
            dirtyView.getLocationInWindow(dirtyLocation);
            wrongView.getLocationInWindow(wrongLocation);
        });

    }

    public void showSuggestion(CandidateTouchInfo info) {
        // The placeholder stays in the candidate's original slot with the pressed background,
        // while candidateText is the copy that moves.
        View placeholder = new View(context);
        LayoutParams params = new LayoutParams(info.width, info.height);
        params.topMargin = info.top;
        params.leftMargin = info.left;
        addView(placeholder, params);

        candidateText = new TextView(context);
        params = new LayoutParams(info.width, info.height);
        params.topMargin = info.top;
        params.leftMargin = info.left;
        candidateText.setText(info.word);
        candidateText.setGravity(Gravity.CENTER);
        addView(candidateText, params);

        Drawable drawable = SkinManager.getSkinDrawable(context, "bkg_candidates_pressed.png", com.lorrelix.imageeditor.R.drawable.bkg_candidates_pressed);
        ViewSkinUtil.setBackgroundPreservingBounds(placeholder,drawable);
        ViewSkinUtil.setBackgroundPreservingBounds(candidateText,drawable);
        candidateText.setTextColor(SkinManager.getSkinColor("color_candidates_text", 0xFF54606F));
        // The text size comes from a stored preference, 22 if unset, and is applied in
        // setTextSize's default unit, sp.
        candidateText
                .setTextSize(PrefUtils.getLong(context, "DEFAULT_CANDIDATE_SIZE", 22L));
        candidateText
                .setTypeface(FontManager.getInstance().getCurrentTypeface(), Typeface.NORMAL);

        priority = info.priority;
        word = info.word;

        touchOffsetX = info.touchOffsetX;
        touchOffsetY = info.touchOffsetY;

        new EventTracker(getContext())
                .setEventId("RemoveSuggestions")
                .putParam("OpenTimes", "OpenTimes")
                .send();
    }

    public void updateSelection(int x, int y) {
        LayoutParams layoutParams = (LayoutParams) candidateText.getLayoutParams();
        // Keeps the grab point under the finger: with touchOffsetX 20 and x 150, the copy's left
        // margin becomes 130.
        layoutParams.leftMargin = x - touchOffsetX;
        layoutParams.topMargin = y - touchOffsetY;
        candidateText.setLayoutParams(layoutParams);

        // The zone tests use strict bounds, so a point exactly on an edge counts as outside, and
        // the dirty zone wins if the two zones overlap.
        if (x > dirtyLocation[0] && x < dirtyLocation[0] + dirtyView.getWidth()
                && y > dirtyLocation[1] && y < dirtyLocation[1] + dirtyView.getHeight()) {
            // The selection and the vibration change only on entering a zone, so moving within it
            // does not vibrate again.
            if (!dirtyIcon.isSelected()) {
                selectedIndex = 1;
                dirtyIcon.setSelected(true);
                wrongIcon.setSelected(false);
                SoundManager.getInstance().vibrateLongPress();
            }
        } else if (x > wrongLocation[0] && x < wrongLocation[0] + wrongView.getWidth()
                && y > wrongLocation[1] && y < wrongLocation[1] + wrongView.getHeight()) {
            if (!wrongIcon.isSelected()) {
                selectedIndex = 0;
                dirtyIcon.setSelected(false);
                wrongIcon.setSelected(true);
                SoundManager.getInstance().vibrateLongPress();
            }
        } else {
            // Leaving both zones clears both highlights and resets the choice to -1.
            dirtyIcon.setSelected(false);
            wrongIcon.setSelected(false);
            selectedIndex = -1;
        }
    }

    public int getPriority() {
        return priority;
    }

    public String getWord() {
        return word;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
