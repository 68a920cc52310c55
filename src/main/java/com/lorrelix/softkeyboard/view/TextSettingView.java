/*
 * Shows a panel with two five-step seek bars, one for candidate text size and one for keyboard
 * text size, plus cancel and confirm. init binds the child views, registers listeners and loads
 * the stored sizes into the bars. Each bar change snaps to a step and previews that size on the
 * keyboard at once. Releasing a bar recolors confirm to show whether either size differs from the
 * stored one. Cancel pushes the stored sizes back, confirm stores only the sizes that changed, and
 * both then call keyboardMode.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.Logger;

public class TextSettingView extends RelativeLayout implements View.OnClickListener {

    private Typeface typeface;

    private static final String TAG = TextSettingView.class.getName();

    private TextView cancelView;
    private TextView confirmView;
    private SeekBar candidateSeekBar;
    private SeekBar keyboardSeekBar;
    /**
     * Middle candidate step, used when no size is stored.
     */
    private long defaultCandidateSize = 22;
    /**
     * The saved fields hold the sizes loaded in init; they are the cancel target and the baseline
     * for change checks. candidateSize and keyboardSize hold the sizes being previewed.
     */
    private long savedCandidateSize;
    private long candidateSize;
    private int savedKeyboardSize;
    /**
     * Middle keyboard step; the other four are 0.8, 0.9, 1.1 and 1.2 times it, truncated.
     */
    private int baseKeyboardSize;
    private int keyboardSize;
    private LorrelixSoftKeyboard keyboard;


    public TextSettingView(Context context) {
        super(context);
    }

    public TextSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TextSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The child views must already be in this layout. Listeners are set before the initial
     * progress, so if loading it moves a bar, the listener snaps the size and pushes it to the
     * keyboard; that is why keyboard is assigned first.
     */
    public void init(LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;

        cancelView = (TextView) findViewById(R.id.cancel);
        confirmView = (TextView) findViewById(R.id.confirm);
        candidateSeekBar = (SeekBar) findViewById(R.id.candidate_seekbar);
        keyboardSeekBar = (SeekBar) findViewById(R.id.keyboard_seekbar);
        baseKeyboardSize = Environment.getInstance().getSideMargin(false) + 10;

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        candidateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.debug(TAG, "Candidate onProgressChanged" + progress);
                // setCandidateProgress may call setProgress from inside this callback. That
                // re-enters it with the snapped value, which maps to itself, so it settles after
                // one round.
                setCandidateProgress(progress);
                TextSettingView.this.keyboard.setCandidateTextSize(candidateSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.debug(TAG, "Candidate onStartTrackingTouch" + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.debug(TAG, "Candidate onStopTrackingTouch" + seekBar.getProgress());
                updateConfirmColor();
            }
        });
        keyboardSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.debug(TAG, "Keyboard onProgressChanged" + progress);
                setKeyboardProgress(progress);
                TextSettingView.this.keyboard.setKeyboardTextSize(keyboardSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.debug(TAG, "Keyboard onStartTrackingTouch" + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.debug(TAG, "Keyboard onStopTrackingTouch" + seekBar.getProgress());
                updateConfirmColor();
            }
        });
        setupListeners();
        savedCandidateSize = PrefUtils.getLong(BaseApp.appContext, "DEFAULT_CANDIDATE_SIZE", defaultCandidateSize);
        candidateSize = savedCandidateSize;
        // A stored size that matches no step puts the bar at the middle.
        candidateSeekBar.setProgress(candidateProgressOf(candidateSize));

        savedKeyboardSize = PrefUtils.getInt(BaseApp.appContext, "DEFAULT_KEYBOARD_SIZE", baseKeyboardSize);
        keyboardSize = savedKeyboardSize;
        keyboardSeekBar.setProgress(keyboardProgressOf(keyboardSize));
    }

    private void setupListeners() {
        
    }

    /**
     * Confirm shows the normal color only when both previewed sizes equal the stored ones, and red
     * otherwise.
     */
    private void updateConfirmColor() {
        if (savedCandidateSize == candidateSize
                && savedKeyboardSize == keyboardSize) {
            confirmView.setTextColor(getResources().getColor(R.color.text_size_color));
        } else {
            confirmView.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Divides by the display density and adds 0.5 before truncating, which rounds non-negative
     * input to the nearest dp: 47 px at density 3 gives 15.67 plus 0.5, so 16.
     */
    public int pxToDp(float px) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Progress below 25, 50, 75 and 95 maps to steps 0, 25, 50 and 75, and anything higher maps to
     * 100; for example, 80 snaps to 75 and size 24. The last range starts at 95, so the bar jumps
     * to its end only near the top.
     */
    private void setCandidateProgress(int progress) {
        if (progress < 25) {
            candidateSeekBar.setProgress(0);
            candidateSize = 18;
        } else if (progress < 50) {
            candidateSeekBar.setProgress(25);
            candidateSize = 20;
        } else if (progress < 75) {
            candidateSeekBar.setProgress(50);
            candidateSize = 22;
        } else if (progress < 95) {
            candidateSeekBar.setProgress(75);
            candidateSize = 24;
        } else {
            candidateSeekBar.setProgress(100);
            candidateSize = 26;
        }
    }

    /**
     * Uses the same ranges as the candidate bar; with a base of 30 the steps give sizes 24, 27,
     * 30, 33 and 36.
     */
    private void setKeyboardProgress(int progress) {
        if (progress < 25) {
            keyboardSeekBar.setProgress(0);
            keyboardSize = (int) (baseKeyboardSize * 0.8);
        } else if (progress < 50) {
            keyboardSeekBar.setProgress(25);
            keyboardSize = (int) (baseKeyboardSize * 0.9);
        } else if (progress < 75) {
            keyboardSeekBar.setProgress(50);
            keyboardSize = baseKeyboardSize;
        } else if (progress < 95) {
            keyboardSeekBar.setProgress(75);
            keyboardSize = (int) (baseKeyboardSize * 1.1);
        } else {
            keyboardSeekBar.setProgress(100);
            keyboardSize = (int) (baseKeyboardSize * 1.2);
        }
    }

    /**
     * Inverse of setCandidateProgress for the five exact sizes; any other size gives the middle
     * position.
     */
    private int candidateProgressOf(long size) {
        int progress = 50;
        if (size == 18) {
            progress = 0;
        } else if (size == 20) {
            progress = 25;
        } else if (size == 22) {
            progress = 50;
        } else if (size == 24) {
            progress = 75;
        } else if (size == 26) {
            progress = 100;
        }
        return progress;
    }

    /**
     * Compares against the truncated products from largest to smallest, so when a small base makes
     * two of them equal, the higher step wins. Any other size gives the middle position.
     */
    private int keyboardProgressOf(int size) {
        int progress = 50;
        if ((int) (baseKeyboardSize * 1.2) == size) {
            progress = 100;
        } else if ((int) (baseKeyboardSize * 1.1) == size) {
            progress = 75;
        } else if ((int) (baseKeyboardSize * 0.9) == size) {
            progress = 25;
        } else if ((int) (baseKeyboardSize * 0.8) == size) {
            progress = 0;
        }
        return progress;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // Cancel restores the stored sizes on the keyboard without writing preferences,
                // undoing the preview.
                keyboard.setCandidateTextSize(savedCandidateSize);
                keyboard.setKeyboardTextSize(savedKeyboardSize);
                if (keyboard != null) {
                    keyboard.keyboardMode();
                }
                break;
            case R.id.confirm:
                // Each size is written and reported only if it differs from the stored one, so
                // confirming without changes writes nothing.
                if (savedCandidateSize != candidateSize) {
                    PrefUtils.putLong(BaseApp.appContext, "DEFAULT_CANDIDATE_SIZE", candidateSize);
                    new EventTracker(BaseApp.appContext)
                            .setEventId("TextSizeSetting")
                            .putParam("candidate", "" + candidateSize)
                            .send();
                }
                if (savedKeyboardSize != keyboardSize) {
                    PrefUtils.putInt(BaseApp.appContext, "DEFAULT_KEYBOARD_SIZE", keyboardSize);
                    new EventTracker(BaseApp.appContext)
                            .setEventId("TextSizeSetting")
                            .putParam("keyboard", "" + keyboardSize)
                            .send();
                }
                if (keyboard != null) {
                    keyboard.keyboardMode();
                }
                break;
        }
    }

}
