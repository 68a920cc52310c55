/*
 * Picks the key text color from a color bar and an alpha bar and sends each change to the host
 * activity through TextColorListener. The listener is bound in onAttach, and the bars are found in
 * onCreateView and then wired in onActivityCreated. Moving the color bar reports the raw color and
 * rebuilds the alpha bar's gradient from it. Moving the alpha bar reports that color with its
 * alpha scaled by the bar position.
 */
package com.lorrelix.customskin;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelix.baselibrary.widgets.ColorSeekBar;
import com.lorrelix.common.ColorUtil;
import com.lorrelix.common.FontUtils;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class TextColorFragment extends Fragment {

    private ColorSeekBar textColorSeekBar;
    private ColorSeekBar textAlphaSeekBar;
    private TextColorListener listener;

    public TextColorFragment() {
    }

    public static TextColorFragment newInstance() {
        return new TextColorFragment();
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_key_text_color, container, false);
        textColorSeekBar = ((ColorSeekBar) view.findViewById(R.id.text_color_seekbar));
        textAlphaSeekBar = ((ColorSeekBar) view.findViewById(R.id.text_alpha_seekbar));
        FontUtils.applyFont(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Attaching to an activity that does not implement TextColorListener fails with a
            // ClassCastException.
            listener = (TextColorListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so both bar fields are set before listeners are attached.
        setupListeners();
    }

    private void setupListeners() {
        textAlphaSeekBar.setAlphaEnabled(true);
        textColorSeekBar.setOnColorChangeListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int color_position, int alpha_position, int color) {
                listener.onTextColorChanged(color);
                // alpha bar runs from the opaque color to the same color at 25% alpha
                int[] colors = {color, color & 0xffffff | 0x40000000};
                textAlphaSeekBar.setColors(colors);
            }
        });

        textAlphaSeekBar.setOnColorChangeListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int color_position, int alpha_position, int color) {
                // Position 62 gives a factor of 0.62; the 1.0 keeps the division from truncating
                // to 0.
                color = ColorUtil.scaleAlpha(color, (float)(color_position * 1.0 / 100));
                listener.onTextColorChanged(color);
            }
        });

        // Queued with post so the starting positions, 0 for color and 62 for alpha, are set after
        // this callback returns.
        textColorSeekBar.post(new Runnable() {
            @Override
            public void run() {
                textColorSeekBar.setProgress(0);
                textAlphaSeekBar.setProgress(62);
            }
        });
    }

    /**
     * Implemented by the host activity, which receives each new text color including its alpha.
     */
    interface TextColorListener {
        void onTextColorChanged(int color);
    }

}
