/*
 * Shows a popup of cursor and clipboard buttons that edits the text through the keyboard's input
 * calls. One click listener serves every button: it reads the current selection and extracted text
 * once, then cuts, selects all, copies, pastes, deletes, or moves the cursor. selectionActive and
 * lastTextLength are the shared state: lastTextLength is an anchor offset, and in selection mode
 * the arrow buttons set a selection between that anchor and a moving end. Up and down send a key
 * event first and read the new cursor offset 100 ms later. updateIcons runs after most actions so
 * the arrow and cut/select-all icons follow the mode and the editor's selection.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lorrelix.baselibrary.utils.ClipboardUtil;
import com.lorrelix.baselibrary.utils.TextConverter;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.common.FontUtils;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.util.AnimationUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.skin.SkinApplier;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;

public class CursorControlPopup extends PopupWindow implements SkinApplier {

    private final LorrelixSoftKeyboard keyboard;
    private final Context context;
    /**
     * Anchor offset for selections. It is set to the length of the text before the cursor when
     * selection mode toggles, after plain moves, deletes and pastes, and to 0 by select all.
     */
    private int lastTextLength;
    private final ImageView allIcon;
    private final TextView allText;
    private final ImageView upIcon;
    private final ImageView rightIcon;
    private final ImageView leftIcon;
    private final ImageView downIcon;
    private final TextView selectIcon;
    /**
     * Runs the delayed selection updates that follow up and down key events.
     */
    private static Handler handler = new Handler();
    /**
     * When true, the arrow buttons grow or shrink a selection around lastTextLength instead of
     * moving a bare cursor, and updateIcons shows the active arrow drawables.
     */
    private boolean selectionActive = false;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundManager.getInstance().giveFeedback();
            CharSequence selection = keyboard.getSelectedText(0);
            // If no extracted text comes back, the offsets and length stay 0 and all stays "", so
            // select all does nothing and the right-to-left checks see empty text.
            ExtractedText extracted = keyboard.getExtractedText(new ExtractedTextRequest(), 0);
            int selectionStart = 0;
            int selectionEnd = 0;
            String all = "";
            int length = 0;
            if (extracted != null) {
                selectionStart = extracted.selectionStart;
                selectionEnd = extracted.selectionEnd;
                if (!TextUtils.isEmpty(extracted.text)) {
                    length = extracted.text.length();
                    all = extracted.text.toString();
                }
            }
            if (v.getId() == R.id.llall) {
                // With text selected, this button cuts: copy first, then commit an empty string
                // over the selection. With nothing selected, it selects all.
                if (!TextUtils.isEmpty(selection)) {
                    ClipboardUtil.setPlainText(context, "", selection.toString());
                    keyboard.commitCharSequence("", 0);
                    ToastUtils.showShort(context, R.string.cut_success);
                    MobclickAgent.onEvent(context, "Cut");
                    // A cut leaves no selection, so selection mode is switched off.
                    selectionActive = false;
                } else {
                    if (length > 0) {
                        keyboard.setSelection(0, length);
                        // The anchor goes to offset 0, so later arrows move the end. With 10
                        // characters selected in left-to-right text, left gives 0..9.
                        lastTextLength = 0;
                        selectionActive = true;
                        MobclickAgent.onEvent(context, "SelectAll");
                    }

                }
                updateIcons();
            } else if (v.getId() == R.id.llcopy) {
                if (!TextUtils.isEmpty(selection)) {
                    ClipboardUtil.setPlainText(context, "", selection.toString());
                    // After copying, the selection collapses to the anchor. Selection mode stays
                    // as it was.
                    keyboard.setSelection(lastTextLength, lastTextLength);
                    ToastUtils.showShort(context, R.string.copy_success);
                    MobclickAgent.onEvent(context, "Copy");
                }
            } else if (v.getId() == R.id.llpaste) {

                String firstText = ClipboardUtil.getFirstText(context);
                if (!TextUtils.isEmpty(firstText)) {
                    // newCursorPosition 1 puts the cursor after the pasted text, and the anchor
                    // then records that offset before the popup closes.
                    keyboard.commitCharSequence(firstText, 1);
                    try {
                        lastTextLength = keyboard.getTextBeforeCursor(Integer.MAX_VALUE, 0).length();
                    } catch (Exception ex) {
                        // ignore
                    }
                    dismiss();
                    MobclickAgent.onEvent(context, "Paste");
                }
                updateIcons();
            } else if (v.getId() == R.id.lldel) {
                // With nothing selected, one character before the cursor is removed. Otherwise
                // committing "" replaces the selection.
                if (TextUtils.isEmpty(selection)) {
                    keyboard.deleteSurroundingText(1, 0);
                } else {
                    keyboard.commitCharSequence("", 0);
                }
                try {
                    lastTextLength = keyboard.getTextBeforeCursor(Integer.MAX_VALUE, 0).length();
                } catch (Exception ex) {
                    // ignore
                }
                updateIcons();

            } else if (v.getId() == R.id.ivup) {
                // Before the key is sent, the selection collapses to the end away from the anchor,
                // so the move starts from the moving end. With anchor 5 and selection 5..12, the
                // cursor goes to 12.
                if (selectionActive && !TextUtils.isEmpty(selection)) {
                    if (selectionEnd > lastTextLength) {
                        keyboard.setSelection(selectionEnd, selectionEnd);
                    } else {
                        keyboard.setSelection(selectionStart, selectionStart);
                    }
                }
                keyboard.sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
                if (selectionActive) {
                    // wait for the cursor move, then extend the selection from the anchor
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CharSequence all = keyboard.getTextBeforeCursor(Integer.MAX_VALUE, 0);
                            int nextBegin = 0;
                            if (all != null) {
                                nextBegin = all.length();
                            }
                            Log.e("next", Integer.toString(nextBegin));
                            // The pair is ordered so the start never follows the end. If the
                            // cursor lands at 2 with anchor 5, the selection is 2..5.
                            if (nextBegin < lastTextLength) {
                                keyboard.setSelection(nextBegin, lastTextLength);
                            } else {
                                keyboard.setSelection(lastTextLength, nextBegin);
                            }
                            updateIcons();
                        }
                    }, 100);
                } else {
                    // Outside selection mode, the anchor just follows the cursor.
                    try {
                        lastTextLength = keyboard.getTextBeforeCursor(Integer.MAX_VALUE, 0).length();
                    } catch (Exception ex) {
                        // ignore
                    }
                    updateIcons();
                }


            } else if (v.getId() == R.id.ivright) {
                if (selectionActive) {
                    if (TextUtils.isEmpty(selection)) {
                        // With nothing selected yet and anchor 5, left-to-right text gets 5..6.
                        // Text containing right-to-left characters gets 4..5 instead.
                        if (!TextConverter.containsRtl(all)) {
                            keyboard.setSelection(lastTextLength, lastTextLength + 1);
                        } else {
                            keyboard.setSelection(lastTextLength - 1, lastTextLength);
                        }
                    } else {
                        if (!TextConverter.containsRtl(all)) {
                            // A start below the anchor is the moving end, so right shrinks the
                            // selection: 3..5 becomes 4..5. Otherwise the end grows: 5..7 becomes
                            // 5..8.
                            if (selectionStart < lastTextLength) {
                                keyboard.setSelection(selectionStart + 1, lastTextLength);
                            } else {
                                keyboard.setSelection(lastTextLength, selectionEnd + 1);
                            }
                        } else {
                            // In right-to-left text, right moves the start back by one and pins
                            // the end at the anchor. At start 0 nothing changes.
                            if (selectionStart > 0) {
                                keyboard.setSelection(selectionStart - 1, lastTextLength);
                            }
                        }
                    }

                } else {
                    // Outside selection mode, a real key event moves the cursor and the anchor
                    // follows it.
                    keyboard.sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
                    try {
                        lastTextLength = keyboard.getTextBeforeCursor(Integer.MAX_VALUE, 0).length();
                    } catch (Exception ex) {
                        // ignore
                    }
                }
                updateIcons();


            } else if (v.getId() == R.id.ivleft) {
                if (selectionActive) {
                    if (TextUtils.isEmpty(selection)) {

                        // This mirrors right: with anchor 5 and nothing selected, left-to-right
                        // text gets 4..5, and right-to-left text gets 5..6.
                        if (!TextConverter.containsRtl(all)) {
                            keyboard.setSelection(lastTextLength - 1, lastTextLength);
                        } else {
                            keyboard.setSelection(lastTextLength, lastTextLength + 1);
                        }
                    } else {
                        if (!TextConverter.containsRtl(all)) {
                            // An end past the anchor is the moving end, so left shrinks it: 5..8
                            // becomes 5..7. Otherwise the start extends: 3..5 becomes 2..5.
                            if (selectionEnd > lastTextLength) {
                                keyboard.setSelection(lastTextLength, selectionEnd - 1);
                            } else {
                                keyboard.setSelection(selectionStart - 1, lastTextLength);
                            }
                        } else {
                            // In right-to-left text, an end below the anchor pairs the anchor with
                            // that end plus one. Otherwise the start steps forward by one against
                            // the anchor.
                            if (selectionEnd < lastTextLength) {
                                keyboard.setSelection(lastTextLength, selectionEnd + 1);
                            } else {
                                keyboard.setSelection(selectionStart + 1, lastTextLength);
                            }
                        }
                    }

                } else {
                    keyboard.sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
                    try {
                        lastTextLength = keyboard.getTextBeforeCursor(Integer.MAX_VALUE, 0).length();
                    } catch (Exception ex) {
                        // ignore
                    }
                }
                updateIcons();

            } else if (v.getId() == R.id.ivdwn) {
                // This mirrors up: the selection collapses to whichever end lies away from the
                // anchor before the key is sent.
                if (selectionActive && !TextUtils.isEmpty(selection)) {
                    if (selectionStart < lastTextLength) {
                        keyboard.setSelection(selectionStart, selectionStart);
                    } else {
                        keyboard.setSelection(selectionEnd, selectionEnd);
                    }
                }
                keyboard.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
                if (selectionActive) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int nextBegin = 0;
                            CharSequence all = keyboard.getTextBeforeCursor(Integer.MAX_VALUE, 0);
                            if (all != null) {
                                nextBegin = all.length();
                            }

                            Log.e("next", Integer.toString(nextBegin));

                            // Same ordering as up: a cursor landing at 9 with anchor 5 selects
                            // 5..9.
                            if (nextBegin > lastTextLength) {
                                keyboard.setSelection(lastTextLength, nextBegin);
                            } else {
                                keyboard.setSelection(nextBegin, lastTextLength);
                            }
                            updateIcons();
                        }
                    }, 100);
                } else {
                    try {
                        lastTextLength = keyboard.getTextBeforeCursor(Integer.MAX_VALUE, 0).length();
                    } catch (Exception ex) {
                        // ignore
                    }
                    updateIcons();
                }


            } else if (v.getId() == R.id.tvsel) {
                // Toggling the mode in either direction moves the anchor to the current cursor.
                selectionActive = !selectionActive;
                try {
                    lastTextLength = keyboard.getTextBeforeCursor(Integer.MAX_VALUE, 0).length();
                } catch (Exception ex) {
                    // ignore
                }


                updateIcons();
            }
        }
    };
    private View cursorView = null;

    /**
     * keyboard supplies the input calls and the skin context. height sizes the popup and also
     * feeds layout scaling.
     */
    public CursorControlPopup(LorrelixSoftKeyboard keyboard, Context context, int width, int height) {
        super(context);
        this.keyboard = keyboard;
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        cursorView = layoutInflater.inflate(R.layout.cursor_view, null);
        FrameLayout frameLayout = (FrameLayout) cursorView.findViewById(R.id.cursor_frame);
        FontUtils.applyFont(cursorView);
        SoundManager.getInstance().disableFeedback(cursorView);
        LinearLayout llall = (LinearLayout) cursorView.findViewById(R.id.llall);
        allIcon = (ImageView) cursorView.findViewById(R.id.ivall);
        allText = (TextView) cursorView.findViewById(R.id.tvall);
        LinearLayout llcopy = (LinearLayout) cursorView.findViewById(R.id.llcopy);
        LinearLayout llpaste = (LinearLayout) cursorView.findViewById(R.id.llpaste);
        LinearLayout lldel = (LinearLayout) cursorView.findViewById(R.id.lldel);
        upIcon = (ImageView) cursorView.findViewById(R.id.ivup);
        rightIcon = (ImageView) cursorView.findViewById(R.id.ivright);
        leftIcon = (ImageView) cursorView.findViewById(R.id.ivleft);
        downIcon = (ImageView) cursorView.findViewById(R.id.ivdwn);
        selectIcon = (TextView) cursorView.findViewById(R.id.tvsel);

        llall.setOnClickListener(clickListener);
        llcopy.setOnClickListener(clickListener);
        llpaste.setOnClickListener(clickListener);
        lldel.setOnClickListener(clickListener);
        upIcon.setOnClickListener(clickListener);
        rightIcon.setOnClickListener(clickListener);
        downIcon.setOnClickListener(clickListener);
        leftIcon.setOnClickListener(clickListener);
        selectIcon.setOnClickListener(clickListener);

        setContentView(cursorView);
        setWidth(width);
        setHeight(height);
        setTouchable(true);
        // This default background is replaced by applySkin at the end of the constructor.
        ColorDrawable colorDrawable = new ColorDrawable(0xaaffffff);
        setBackgroundDrawable(colorDrawable);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The initial anchor is the cursor offset. If the text is unavailable it stays 0.
        CharSequence all = keyboard.getTextBeforeCursor(Integer.MAX_VALUE, 0);
        if (all != null) {
            lastTextLength = all.length();
        }

        CharSequence selection = keyboard.getSelectedText(0);
        // If the editor already has a selection, the popup opens in selection mode with active
        // icons.
        if (!TextUtils.isEmpty(selection)) {
            selectionActive = true;
            updateIcons();
        }
        applySkin(keyboard);
        if (AnimationUtils.shouldScale()) {
            AnimationUtils.scaleLayout(frameLayout, height);
        } else {
            AnimationUtils.applyDefaultLayout(frameLayout);
        }


    }

    /**
     * The arrow icons follow selectionActive. The first button shows cut whenever the editor
     * reports selected text, whatever the mode.
     */
    private void updateIcons() {
        leftIcon.setImageResource(selectionActive ? R.drawable.sg_cursor_left_act : R.drawable.sg_cursor_left);
        upIcon.setImageResource(selectionActive ? R.drawable.sg_cursor_up_act : R.drawable.sg_cursor_up);
        rightIcon.setImageResource(selectionActive ? R.drawable.sg_cursor_right_act : R.drawable.sg_cursor_right);
        downIcon.setImageResource(selectionActive ? R.drawable.sg_cursor_dwn_act : R.drawable.sg_cursor_dwn);
        selectIcon.setBackgroundResource(selectionActive ? R.drawable.sg_cursor_sel_bkg_act : R.drawable.sg_cursor_sel_bkg);
        CharSequence selection = keyboard.getSelectedText(0);
        boolean hasSelection = selection != null && selection.length() > 0;
        allIcon.setImageResource(hasSelection ? R.drawable.sg_cursor_cut : R.drawable.sg_cursor_all);
        allText.setText(hasSelection ? R.string.cut : R.string.select_all);
    }

    @Override
    public void applySkin(Context context) {
        setBackgroundDrawable(SkinManager.getSkinDrawable(context,"bkg_keyboard.png", R.drawable.sg_inputview_bkg));
        ViewSkinUtil.setBackgroundPreservingBounds(
                cursorView,
                SkinManager.getSkinDrawable(context,"bkg_popup.png", com.lorrelix.imageeditor.R.drawable.sg_key_up));

    }
}
