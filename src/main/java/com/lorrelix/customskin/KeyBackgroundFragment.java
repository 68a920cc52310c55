/*
 * Lets the user choose a key background from a color bar, an alpha bar and four frame buttons, and
 * reports every change to the host activity through KeyBackgroundListener as a frame style, corner
 * radius and color. The three choices live in fields, so each callback resends the full set.
 * onAttach binds the listener and onCreateView finds the views. onActivityCreated, which runs
 * after both, wires the listeners and queues the starting bar positions. Picking a color rebuilds
 * the alpha bar's gradient from that color, and moving the alpha bar then replaces the color with
 * a scaled-alpha version of it.
 */
package com.lorrelix.customskin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrelix.baselibrary.widgets.ColorSeekBar;
import com.lorrelix.common.ColorUtil;
import com.lorrelix.common.FontUtils;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class KeyBackgroundFragment extends Fragment implements View.OnClickListener {

    private ColorSeekBar colorSeekBar;
    private ImageView roundLargeView;
    private ImageView roundSmallView;
    private ImageView rectView;
    private ImageView noFrameView;
    private ColorSeekBar alphaSeekBar;

    private KeyBackgroundListener listener;

    /**
     * Last color sent to the listener; the default style 1 with radius 12 matches the round2
     * button.
     */
    private int keyColor = Color.parseColor("#55FFFFFF");
    private int frameStyle = 1;
    private int cornerRadius = 12;

    public KeyBackgroundFragment() {

    }

    public static KeyBackgroundFragment newInstance() {
        return new KeyBackgroundFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_key_background, container, false);
        FontUtils.applyFont(view);
        colorSeekBar = ((ColorSeekBar) view.findViewById(R.id.key_seekbar));
        roundLargeView = ((ImageView) view.findViewById(R.id.round1));
        roundSmallView = ((ImageView) view.findViewById(R.id.round2));
        rectView = ((ImageView) view.findViewById(R.id.rect));
        noFrameView = ((ImageView) view.findViewById(R.id.no_frame));
        alphaSeekBar = ((ColorSeekBar) view.findViewById(R.id.key_background_alpha_seekbar));
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement KeyBackgroundListener, otherwise attaching fails
            // with a ClassCastException.
            listener = (KeyBackgroundListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Runs after onCreateView, so every view field is already set when listeners are attached
        // here.
        setupListeners();
    }

    private void setupListeners() {
        roundLargeView.setOnClickListener(this);
        roundSmallView.setOnClickListener(this);
        rectView.setOnClickListener(this);
        noFrameView.setOnClickListener(this);
        alphaSeekBar.setAlphaEnabled(true);
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int color_position, int alpha_position, int color) {
                // Replaces any alpha-scaled color from the alpha bar with the color bar's value
                // until the alpha bar moves again.
                keyColor = color;
                listener.onBackgroundChanged(frameStyle, cornerRadius, keyColor);
                // alpha bar runs from the opaque color to the same color at 25% alpha
                int[] colors = {color, color & 0xffffff | 0x40000000};
                alphaSeekBar.setColors(colors);
            }
        });

        alphaSeekBar.setOnColorChangeListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int color_position, int alpha_position, int color) {
                // The bar position is read as a percentage; multiplying by 1.0 forces floating
                // division, so position 15 gives a factor of 0.15 instead of integer 0.
                keyColor = ColorUtil.scaleAlpha(color, (float)(color_position * 1.0 / 100));
                listener.onBackgroundChanged(frameStyle, cornerRadius, keyColor);
            }
        });

        // Deferred with post so the starting positions, 12 for color and 15 for alpha, are applied
        // after this lifecycle callback returns.
        colorSeekBar.post(new Runnable() {
            @Override
            public void run() {
                colorSeekBar.setProgress(12);
                alphaSeekBar.setProgress(15);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.round1) {
            // The three framed buttons differ only in corner radius: 24, 12 and 0.
            frameStyle = 1;
            cornerRadius = 24;
            listener.onBackgroundChanged(frameStyle, cornerRadius, keyColor);
        } else if (id == R.id.round2) {
            frameStyle = 1;
            cornerRadius = 12;
            listener.onBackgroundChanged(frameStyle, cornerRadius, keyColor);
        } else if (id == R.id.rect) {
            frameStyle = 1;
            cornerRadius = 0;
            listener.onBackgroundChanged(frameStyle, cornerRadius, keyColor);
        } else if (id == R.id.no_frame) {
            frameStyle = 0;
            cornerRadius = 0;
            // No-frame sends a transparent color but leaves keyColor untouched, so choosing a
            // framed button afterwards restores the last picked color.
            listener.onBackgroundChanged(frameStyle, cornerRadius, Color.TRANSPARENT);
        }
        onIdClicked(id);
    }

    private void onIdClicked(int id) {

    }

    /**
     * Implemented by the host activity; frameStyle is 1 for a framed key and 0 for no frame.
     */
    interface KeyBackgroundListener {
        void onBackgroundChanged(int frameStyle, int cornerRadius, int keyColor);
    }

}
