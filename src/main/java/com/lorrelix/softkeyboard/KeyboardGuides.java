/*
 * Shows one-time tutorial overlays over the keyboard, each added as a child of the supplied root
 * and removed on a tap. The guides read a boolean preference to decide whether they are still due,
 * and write it when shown or dismissed. Keys read with default true mean "still to show" and are
 * cleared to false; keys read with default false mean "already seen" and are set to true. Most
 * overlays are inflated with root as parent, pinned to root's bottom and given the caller's
 * height. Dismissing some guides chains into the next: the quick tool guide leads to the mini
 * setting guide, and the suggestion delete guide leads to the predict guide.
 */
package com.lorrelix.softkeyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.pic.expression.ExpressionBoards;
import com.lorrelix.setting.EnginePredictActivity;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;

/**
 * Holds only static helpers. Nothing is kept between calls except the preferences and the views
 * attached to root.
 */
public class KeyboardGuides {


    /**
     * Draws a dimmed bitmap of the keyboard area with a clear window over the given key, a hand
     * picture and optional text above it, and shows it in root as an ImageView. It returns without
     * drawing when key is null, when another guide overlay is present, when IME_VOICE_GUIDE is
     * already true, or when an earlier voice overlay is still attached.
     */
    public static void showVoiceGuide(final Context context, final ViewGroup root, final int heightPx, final int offsetTopPx, Keyboard.KeyInfo2 key, String text) {
        try {
            if (key == null) {
                return;
            }
            if (root.findViewById(R.id.guide_root) != null || root.findViewById(R.id.mini_setting_guide_root) != null) {
                return;
            }
            final boolean isVoiceGuided = PrefUtils.getBoolean(context, "IME_VOICE_GUIDE", false);

            final ImageView container = new ImageView(context);
            // The view id comes from the preference key's hash, so a later call can find this
            // overlay with findViewById instead of stacking a second one.
            final int id = "IME_VOICE_GUIDE".hashCode();
            container.setId(id);
            if (isVoiceGuided || root.findViewById(id) != null) {
                return;
            }
            // The bitmap spans root's width and heightPx + offsetTopPx. Only the band below
            // offsetTopPx is filled, so the top strip stays transparent. A zero width or height
            // makes createBitmap throw, and the catch below then drops the guide without showing
            // anything.
            final int w = root.getWidth();
            Bitmap bg = Bitmap.createBitmap(w, heightPx + offsetTopPx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bg);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(context.getResources().getColor(R.color.guide_background_color));
            RectF bgR = new RectF(0, offsetTopPx, w, offsetTopPx + heightPx);
            canvas.drawRect(bgR, paint);
            // punch a transparent hole over the voice key
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            // SRC_OUT keeps the source only where the destination is empty, so drawing over the
            // filled background clears those pixels. The colour stays white for the text drawn
            // later.
            paint.setColor(0xFFFFFFFF);
            final int candidateHeight = (int) context.getResources().getDimension(R.dimen.candidate_height);
            // Key coordinates are relative to the keys area, so candidateHeight and offsetTopPx
            // are added to reach bitmap coordinates. Example: key.top 20, candidate height 40 and
            // offset 10 give a hole from y 70 to 70 + key.height.
            RectF voiceBtnR = new RectF(key.left, key.top + candidateHeight + offsetTopPx,
                    key.left + key.width, key.top + key.height + candidateHeight + offsetTopPx);
            canvas.drawRect(voiceBtnR, paint);
            final Drawable hand = context.getResources().getDrawable(R.drawable.voice_hand_guide);
            // The hand fills a fixed box 177 pixels wide and 146 pixels high. Its bottom edge sits
            // on the key's top edge and its left edge starts 50 pixels left of the key.
            hand.setBounds(key.left - 50, key.top - 146 + candidateHeight + offsetTopPx,
                    key.left + 127, candidateHeight + key.top + offsetTopPx);
            hand.draw(canvas);
            if (!TextUtils.isEmpty(text)) {
                String[] texts = text.split("\n");
                // Lines are stacked upward, so the last line ends closest to the key. Example: key
                // height 100 gives text size 30 and a line step of 36. With two lines, the
                // baselines sit 222 and 186 pixels above the key's top in bitmap terms.
                float textSize = key.height * 0.30f;
                paint.setTextSize(textSize);
                // Clearing the transfer mode makes the text paint normally over the background
                // instead of cutting more holes.
                paint.setXfermode(null);
                for (int i = 0; i < texts.length; i++) {
                    float xx = key.left;
                    float yy = key.top - ((texts.length - i) * textSize * 1.2f) - 150 + candidateHeight + offsetTopPx;
                    canvas.drawText(texts[i], xx, yy, paint);
                }
            }
            container.setImageBitmap(bg);
            // FIT_START scales the bitmap to fit while keeping its aspect ratio and anchors it at
            // the view's top-left.
            container.setScaleType(ImageView.ScaleType.FIT_START);

            root.addView(container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is written only on tap, so the guide comes back on later calls
                    // until the user dismisses it.
                    PrefUtils.putBoolean(context, "IME_VOICE_GUIDE", true);
                    root.removeView(container);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Shows the symbol guide full size while SYMBOL_GUIDE_KEY is still true, and clears the key
     * when the overlay is tapped. Unlike most guides here, it does not look for an overlay already
     * in root.
     */
    public static void showSymbolGuide(final Context context, final ViewGroup root) {
        final boolean showed = PrefUtils.getBoolean(context, "SYMBOL_GUIDE_KEY", true);
        final RelativeLayout guideView = (RelativeLayout) inflateFullSizeView(context, R.layout.symbol_guide);
        if (showed) {
            root.addView(guideView);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefUtils.putBoolean(context, "SYMBOL_GUIDE_KEY", false);
                    root.removeView(guideView);
                }
            });
            SoundManager.getInstance().disableFeedback(guideView);
            guideView.setVisibility(View.VISIBLE);
        } else {
            root.removeView(guideView);
        }
    }


    /**
     * Shows the mini setting guide over the bottom heightPx pixels of root. It returns early if a
     * guide_root or mini_setting_guide_root view is already there, and shows nothing once
     * MINI_SETTING_GUIDE_KEY is false.
     */
    public static void showMiniSettingGuide(final Context context, final ViewGroup root, int heightPx) {
        if (root.findViewById(R.id.guide_root) != null || root.findViewById(R.id.mini_setting_guide_root) != null) {
            return;
        }
        final boolean showed = PrefUtils.getBoolean(context, "MINI_SETTING_GUIDE_KEY", true);
        // Passing root as parent with attachToRoot false gives the view layout params generated by
        // root. Root must therefore be a ConstraintLayout, or the cast below fails.
        final RelativeLayout guideView = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.mini_setting_guide, root, false);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideView.getLayoutParams();
        // Pinning the bottom to the parent and fixing the height places the overlay over the
        // lowest heightPx pixels of root.
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.height = heightPx;
        guideView.setLayoutParams(layoutParams);
        if (!showed) {
            root.removeView(guideView);
            return;
        }
        root.addView(guideView);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.putBoolean(context, "MINI_SETTING_GUIDE_KEY", false);
                root.removeView(guideView);
            }
        });
        SoundManager.getInstance().disableFeedback(guideView);
        guideView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the mini setting guide if it is on screen and marks it as seen, so a programmatic
     * hide counts the same as a tap. With a null root or no such view, the preference is left
     * untouched.
     */
    public static void hideMiniSettingGuide(final Context context, final ViewGroup root) {
        if (root == null) {
            return;
        }
        final RelativeLayout guideView = root.findViewById(R.id.mini_setting_guide_root);
        if (guideView == null) {
            return;
        }
        PrefUtils.putBoolean(context, "MINI_SETTING_GUIDE_KEY", false);
        root.removeView(guideView);
    }

    /**
     * Shows the prediction engine guide until IS_PREDICT_GUIDE is true. Either button sets the
     * flag, removes the overlay and sends an EngineSwitch event; the setting button also opens
     * EnginePredictActivity. There is no check for other overlays already in root.
     */
    public static void showPredictGuide(final Context context, final ViewGroup root, int heightPx) {
        final RelativeLayout guideView = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.predict_guide, root, false);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideView.getLayoutParams();
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.height = heightPx;
        guideView.setLayoutParams(layoutParams);
        if (PrefUtils.getBoolean(context, "IS_PREDICT_GUIDE", false)) {
            root.removeView(guideView);
            return;
        }
        root.addView(guideView);
        Button cancel = guideView.findViewById(R.id.cancel);
        Button setting = guideView.findViewById(R.id.setting);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.putBoolean(context, "IS_PREDICT_GUIDE", true);
                root.removeView(guideView);
                new EventTracker(BaseApp.appContext).setEventId("EngineSwitch")
                        .putParam("guide", "隐藏").send();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.putBoolean(context, "IS_PREDICT_GUIDE", true);
                root.removeView(guideView);
                new EventTracker(BaseApp.appContext).setEventId("EngineSwitch")
                        .putParam("from", "引导").putParam("guide", "进入设置").send();
                Intent intent = new Intent(context, EnginePredictActivity.class);
                // NEW_TASK is required because context here need not be an Activity, and starting
                // an activity from a non-Activity context without this flag throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        SoundManager.getInstance().disableFeedback(guideView);
        guideView.setVisibility(View.VISIBLE);
    }

    public static void showExpressionBoardsGuide(final Context context, ExpressionBoards boards) {
    }

    /**
     * Runs a two-step guide, shown only while IS_QUICK_TOOL_GUIDE is true and no guide_root view
     * is present. The first tap swaps guide_1 for guide_2 and changes the button image. The second
     * tap clears the flag, removes the overlay and chains into showMiniSettingGuide with
     * settingHeightPx.
     */
    public static void showQuickToolGuide(final Context context, final ViewGroup root, int heightPx, int settingHeightPx) {
        if (!PrefUtils.getBoolean(context, "IS_QUICK_TOOL_GUIDE", true)) {
            return;
        }
        if (root.findViewById(R.id.guide_root) != null) {
            return;
        }
        final RelativeLayout guideRoot = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.quick_tool_guide, root, false);
        final ImageView guide1 = guideRoot.findViewById(R.id.guide_1);
        final ImageView guide2 = guideRoot.findViewById(R.id.guide_2);
        final ImageView guideButton = guideRoot.findViewById(R.id.guide_button);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideRoot.getLayoutParams();
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.height = heightPx;
        guideRoot.setLayoutParams(layoutParams);
        root.addView(guideRoot);
        guideRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of guide_1 is the only record of which step the user has reached.
                if (guide1.getVisibility() == View.VISIBLE) {
                    guide1.setVisibility(View.INVISIBLE);
                    guide2.setVisibility(View.VISIBLE);
                    guideButton.setImageResource(R.drawable.quick_tool_guide_ok);
                } else {
                    PrefUtils.putBoolean(context, "IS_QUICK_TOOL_GUIDE", false);
                    root.removeView(guideRoot);
                    // The overlay is removed before chaining, so the mini setting guide's own
                    // guard checks a root that no longer holds it.
                    showMiniSettingGuide(context, root, settingHeightPx);
                }
            }
        });
        SoundManager.getInstance().disableFeedback(guideRoot);
    }


    /**
     * Shows the transliteration guide once. The flag is set to true right after the overlay is
     * added, so the guide counts as seen even if the user never taps it.
     */
    public static void showTransliterateGuide(final Context context, final ViewGroup root, int heightPx) {
        final RelativeLayout guideView = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.transliterate_guide, root, false);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideView.getLayoutParams();
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.height = heightPx;
        guideView.setLayoutParams(layoutParams);
        if (PrefUtils.getBoolean(context, "IS_TRANSLITERATE_GUIDE", false)) {
            root.removeView(guideView);
            return;
        }
        root.addView(guideView);
        SoundManager.getInstance().disableFeedback(guideView);
        guideView.setVisibility(View.VISIBLE);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(guideView);
            }
        });
        PrefUtils.putBoolean(context, "IS_TRANSLITERATE_GUIDE", true);
    }
    /**
     * Shows the transliteration open guide unless a transliterate_open_root view is already in
     * root or IS_TRANSLITERATE_OPEN_GUIDE is false. The flag is cleared as soon as the guide is
     * displayed, not on tap.
     */
    public static void showTransliterateOpenGuide(final Context context, final ViewGroup root, int heightPx) {
        if (root.findViewById(R.id.transliterate_open_root) != null) {
            return;
        }
        if (!PrefUtils.getBoolean(context, "IS_TRANSLITERATE_OPEN_GUIDE", true)) {
            return;
        }
        final FrameLayout guideView = (FrameLayout) LayoutInflater.from(context).
                inflate(R.layout.transliterage_open_guide, root, false);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideView.getLayoutParams();
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.height = heightPx;
        guideView.setLayoutParams(layoutParams);
        root.addView(guideView);
        SoundManager.getInstance().disableFeedback(guideView);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(guideView);
            }
        });
        PrefUtils.putBoolean(context, "IS_TRANSLITERATE_OPEN_GUIDE", false);
    }

    /**
     * Shows the suggestion delete guide until IS_SUGGESTION_GUIDE is true. Tapping its button sets
     * the flag, removes the overlay and then offers the predict guide at the same height. That
     * guide appears only while IS_PREDICT_GUIDE is still false.
     */
    public static void showSuggestionDeleteGuide(final Context context, final ViewGroup root, int heightPx) {
        final RelativeLayout guideView = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.suggestion_delete, root, false);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideView.getLayoutParams();
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.height = heightPx;
        guideView.setLayoutParams(layoutParams);
        if (PrefUtils.getBoolean(context, "IS_SUGGESTION_GUIDE", false)) {
            root.removeView(guideView);
            return;
        }
        root.addView(guideView);
        final Button btn = guideView.findViewById(R.id.suggest_guide_btn);
        btn.setOnClickListener(v -> {
            PrefUtils.putBoolean(context, "IS_SUGGESTION_GUIDE", true);
            root.removeView(guideView);
            // BaseApp.appContext is passed instead of context, so the predict guide's preference
            // reads and its activity launch use the application context.
            showPredictGuide(BaseApp.appContext, root, heightPx);
        });
        SoundManager.getInstance().disableFeedback(guideView);
        guideView.setVisibility(View.VISIBLE);


    }

    /**
     * 加载一个全屏布局
     */
    public static View inflateFullSizeView(final Context context, final int id) {
        // The layout is inflated with no parent, so layout params on its root element are not
        // kept. MATCH_PARENT in both directions is set explicitly instead.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        final View v = LayoutInflater.from(context).inflate(id, null);
        v.setLayoutParams(params);
        return v;
    }
}
