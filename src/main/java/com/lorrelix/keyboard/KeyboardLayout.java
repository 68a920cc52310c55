/*
 * Builds a horizontal strip with a scrollable list of words on the left and a keyboard on the
 * right. The keyboard comes from the subclass through createKeyboard. The list starts hidden.
 * show() reveals it, scrolls it to the top and rebuilds it from a word array; hide() collapses it
 * again. A click on a word goes to the position listener or the word listener, depending on the
 * flag passed when the list was filled.
 */
package com.lorrelix.keyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.baselibrary.utils.DensityUtil;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinStateSpec;

import me.grantland.widget.AutofitHelper;

public abstract class KeyboardLayout extends LinearLayout {
    protected ScrollView scrollView;
    protected LinearLayout keysContainer;
    protected KeyboardView keyboardView;
    private WordClickListener wordListener;
    private WordPositionListener positionListener;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // createKeyboard is called from here during construction, so a subclass implementation
        // runs before the subclass's own field initialisers and cannot rely on them.
        initLayout();
    }

    private void initLayout() {
        int padding = (int) DensityUtil.dpToPx(getContext(), 2f);
        int padding2 = (int) DensityUtil.dpToPx(getContext(), 4f);
        setOrientation(HORIZONTAL);
        scrollView = new ScrollView(getContext());
        scrollView.setVisibility(GONE);
        // Both children have width 0 and weights 1 and 4.9, so the list gets about 1/5.9 of the
        // width. For example, 590 px splits into roughly 100 and 490 before margins.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        params.setMargins(padding, padding, padding, padding2);
        scrollView.setLayoutParams(params);
        scrollView.setFillViewport(true);
        scrollView.setScrollBarSize(1);

        keysContainer = new LinearLayout(getContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        keysContainer.setLayoutParams(params2);
        keysContainer.setOrientation(VERTICAL);
        keysContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        keysContainer.setPadding(padding, padding, padding, padding);
        scrollView.addView(keysContainer);


        keyboardView = createKeyboard();
        keyboardView.setPadding(0, padding, 0, 0);

        LayoutParams params3 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 4.9f);
        params3.bottomMargin = padding2;
        keyboardView.setLayoutParams(params3);
        addView(scrollView);
        addView(keyboardView);
        scrollView.setBackgroundResource(R.drawable.sg_key_up);
    }

    @NonNull
    protected abstract KeyboardView createKeyboard();

    public ScrollView getScrollView() {
        return scrollView;
    }

    public LinearLayout getKeysContainer() {
        return keysContainer;
    }


    public KeyboardView getKeyboardView() {
        return keyboardView;
    }

    /**
     * The list is reset to the top on each show, so a new word set never opens at an old scroll
     * offset.
     */
    public void show(String[] words, boolean usePosition) {
        scrollView.setVisibility(VISIBLE);
        scrollView.scrollTo(0, 0);
        fillWords(words, usePosition);
    }

    public void hide() {
        scrollView.setVisibility(GONE);
    }

    /**
     * The usePosition value is captured by every click handler, so it applies until the next fill.
     * The listener it selects must be set before a word is clicked.
     */
    public void fillWords(String[] words, final boolean usePosition) {
        keysContainer.removeAllViews();
        int length = words.length;
        // Each word is followed by a 1 px divider in the skin's text colour. For example, three
        // words give six children, and the trailing divider is removed below to leave five.
        for (int i = 0; i < length; i++) {
            final String word = words[i];
            TextView textView = createWordView(word);
            final int index = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (usePosition) {
                        positionListener.onWordSelected(word, index);
                    } else {
                        wordListener.onWordClick(word);
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            keysContainer.addView(textView, params);
            ImageView divider = new ImageView(getContext());
            divider.setBackgroundColor(SkinManager.getSkinColor("color_left_text", 0xff54606f));
            LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            keysContainer.addView(divider, params2);
        }
        // drop the divider after the last word
        int end = keysContainer.getChildCount();
        // With an empty array there are no children, so nothing is removed.
        if (end > 0) {
            keysContainer.removeViewAt(end - 1);
        }
        keysContainer.requestLayout();
    }

    private TextView createWordView(String word) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setPadding(0, (int) DensityUtil.dpToPx(getContext(), 12), 0, (int) DensityUtil.dpToPx(getContext(), 12));
        // This fixed colour is overwritten below by the skin colour, which falls back to the same
        // value.
        textView.setTextColor(0xff54606f);
        textView.setTextSize(16);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The background is a state drawable, so the skin's candidate image shows only while a
        // word is pressed.
        ViewSkinUtil.setBackgroundPreservingBounds(textView,
                SkinManager.createStateDrawable(getContext(),
                        new SkinStateSpec<>(new int[]{android.R.attr.state_pressed},
                                "bkg_candidates_pressed.png", R.drawable.bkg_candidates_pressed)
                ));

        textView.setText(word);
        textView.setTextColor(SkinManager.getSkinColor("color_left_text", 0xff54606f));

        // Autofit shrinks the text so that a long word still fits on the single allowed line.
        AutofitHelper.create(textView);
        textView.setSoundEffectsEnabled(false);
        return textView;
    }

    public void setPositionListener(WordPositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public void setWordListener(WordClickListener wordListener) {
        this.wordListener = wordListener;
    }

    public interface WordClickListener {
        void onWordClick(String word);
    }

    public interface WordPositionListener {
        void onWordSelected(String word, int index);
    }
}
