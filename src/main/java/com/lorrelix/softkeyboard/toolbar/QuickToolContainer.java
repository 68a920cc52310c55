/*
 * Hosts the toolbar's quick-tool strip: close, select-all, copy, cut, paste and left/right cursor
 * buttons, plus two toggles for the paste board and quick-text panels. bindKeyboard must run once
 * after inflation; it looks up the child buttons, wires their listeners and then calls applySkin,
 * which reads the same fields. Every button press logs a QuickTools event, and the editing buttons
 * go through performCursorAction, which reads the editor's state through the bound keyboard inside
 * one batch edit. The select and reset methods switch the two toggle icons and set the flags that
 * decide whether the next tap shows or removes a panel.
 */
package com.lorrelix.softkeyboard.toolbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.ClipboardUtil;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.TextConverter;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.symbol.RepeatClickTouchListener;

/**
 * toolbar 快捷工具容器
 */
public class QuickToolContainer extends RelativeLayout implements View.OnClickListener {

    /**
     * Stored by every constructor and used later for clipboard access and skin drawable lookup.
     */
    private Context context;
    /**
     * Assigned in bindKeyboard before any listener is attached, so every click path sees it set.
     */
    private LorrelixSoftKeyboard keyboard;

    private ImageView cursorCutButton;
    private ImageView cursorCopyButton;
    private ImageView cursorPasteButton;
    private ImageView cursorLeftButton;
    private ImageView cursorRightButton;
    private ImageView cursorAllButton;
    private ImageView closeButton;

    private ImageView pasteBoardButton;
    private ImageView quickTextBoardButton;

    /**
     * Toggle state for the two panel buttons; only the select and reset methods change it, and
     * onClick reads it to choose between showing and removing a panel.
     */
    private boolean quickTextBoardSelected;
    private boolean pasteBoardSelected;
    /**
     * Skin colors, where 0 means the skin defines none; applySkin makes pressTintColor fall back
     * to tintColor, so the two are equal whenever only the normal tint exists.
     */
    private int tintColor;
    private int pressTintColor;

    /**
     * Length of the text before the cursor, used as the selection anchor in performCursorAction;
     * it keeps its previous value when that text comes back null.
     */
    private int beforeCursorLength;
    /**
     * True when the editor has a non-empty selection, or after select-all succeeds; it decides
     * whether the arrows delegate a cursor move or resize the selection.
     */
    private boolean hasText;

    public QuickToolContainer(Context context) {
        super(context);
        this.context = context;
    }

    public QuickToolContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public QuickToolContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Must be called after the layout's children exist, since it resolves them by id; it wires
     * seven buttons to onClick, gives the two arrow buttons repeat-touch handlers, then applies
     * the skin.
     */
    public void bindKeyboard(LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
        closeButton = (ImageView) findViewById(R.id.close);
        cursorAllButton = (ImageView) findViewById(R.id.cursor_all);
        cursorCopyButton = (ImageView) findViewById(R.id.cursor_copy);
        cursorCutButton = (ImageView) findViewById(R.id.cursor_cut);
        cursorLeftButton = (ImageView) findViewById(R.id.cursor_left);
        cursorRightButton = (ImageView) findViewById(R.id.cursor_right);
        cursorPasteButton = (ImageView) findViewById(R.id.cursor_paste);

        pasteBoardButton = (ImageView) findViewById(R.id.paste_board);
        quickTextBoardButton = (ImageView) findViewById(R.id.quick_text_board);

        closeButton.setOnClickListener(this);
        cursorAllButton.setOnClickListener(this);
        cursorCopyButton.setOnClickListener(this);
        cursorCutButton.setOnClickListener(this);
        cursorPasteButton.setOnClickListener(this);
        pasteBoardButton.setOnClickListener(this);
        quickTextBoardButton.setOnClickListener(this);
        // The arrow buttons use RepeatClickTouchListener rather than the shared onClick, so each
        // firing logs the event, moves through performCursorAction and then plays feedback.
        cursorLeftButton.setOnTouchListener(new RepeatClickTouchListener(400, 100, new OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventTracker(BaseApp.appContext).setEventId("QuickTools").putParam("click", "左").send();
                performCursorAction(R.id.cursor_left);
                SoundManager.getInstance().giveFeedback();
            }
        }));
        cursorRightButton.setOnTouchListener(new RepeatClickTouchListener(400, 100, new OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventTracker(BaseApp.appContext).setEventId("QuickTools").putParam("click", "右").send();
                performCursorAction(R.id.cursor_right);
                SoundManager.getInstance().giveFeedback();
            }
        }));

        applySkin();
    }

    /**
     * Uses untinted icons when the skin has no tint or the redesign is active; otherwise it tints
     * all nine buttons. Needs bindKeyboard to have assigned the buttons first. Example: a tint of
     * 0xff336699 with no press tint gives pressTintColor 0xff336699.
     */
    public void applySkin() {
        tintColor = SkinManager.getSkinColor("color_tool_bar_tint", 0);
        pressTintColor = SkinManager.getSkinColor("color_tool_bar_tint_press", 0);
        if (pressTintColor == 0 && tintColor != 0) {
            pressTintColor = tintColor;
        }
        if (tintColor == 0 || SkinManager.reDesignActive) {
            SkinManager.untintImageView(closeButton);
            SkinManager.untintImageView(cursorAllButton);
            SkinManager.untintImageView(cursorCopyButton);
            SkinManager.untintImageView(cursorCutButton);
            SkinManager.untintImageView(cursorLeftButton);
            SkinManager.untintImageView(cursorRightButton);
            SkinManager.untintImageView(cursorPasteButton);
            SkinManager.untintImageView(pasteBoardButton);
            SkinManager.untintImageView(quickTextBoardButton);
        } else {
            SkinManager.tintImageView(closeButton, tintColor);
            SkinManager.tintImageView(cursorAllButton, tintColor);
            SkinManager.tintImageView(cursorCopyButton, tintColor);
            SkinManager.tintImageView(cursorCutButton, tintColor);
            SkinManager.tintImageView(cursorLeftButton, tintColor);
            SkinManager.tintImageView(cursorRightButton, tintColor);
            SkinManager.tintImageView(cursorPasteButton, tintColor);
            SkinManager.tintImageView(pasteBoardButton, tintColor);
            SkinManager.tintImageView(quickTextBoardButton, tintColor);
        }
        // If the skin drawable lookup throws, the strip falls back to an opaque white background.
        try {
            setBackground(SkinManager.getSkinDrawable(context, "key_tool_bar", R.drawable.key_tool_bar));
        } catch (Exception e) {
            setBackgroundColor(0xffffffff);
        }
    }

    @Override
    public void onClick(View v) {
        // Feedback plays before dispatch, once per tap on any registered button.
        SoundManager.getInstance().giveFeedback();
        switch (v.getId()) {
            case R.id.close:
                new EventTracker(BaseApp.appContext).setEventId("QuickTools").putParam("click", "关闭").send();
                keyboard.hideAllPanels();
                break;
            case R.id.cursor_all:
                new EventTracker(BaseApp.appContext).setEventId("QuickTools").putParam("click", "全选").send();
                performCursorAction(R.id.cursor_all);
                break;
            case R.id.cursor_copy:
                new EventTracker(BaseApp.appContext).setEventId("QuickTools").putParam("click", "复制").send();
                performCursorAction(R.id.cursor_copy);

                break;
            case R.id.cursor_cut:
                new EventTracker(BaseApp.appContext).setEventId("QuickTools").putParam("click", "剪切").send();
                performCursorAction(R.id.cursor_cut);

                break;
            case R.id.cursor_left:
                new EventTracker(BaseApp.appContext).setEventId("QuickTools").putParam("click", "左").send();
                performCursorAction(R.id.cursor_left);
                break;
            case R.id.cursor_paste:
                new EventTracker(BaseApp.appContext).setEventId("QuickTools").putParam("click", "粘贴").send();
                performCursorAction(R.id.cursor_paste);
                break;
            case R.id.cursor_right:
                new EventTracker(BaseApp.appContext).setEventId("QuickTools").putParam("click", "右").send();
                performCursorAction(R.id.cursor_right);
                break;
            case R.id.paste_board:
                new EventTracker(BaseApp.appContext).setEventId("QuickTools").putParam("click", "粘贴板").send();
                // Acts as a toggle: the flag set by selectPasteBoard or cleared by resetPasteBoard
                // decides whether the panel is removed or shown, so it reflects the last select or
                // reset call.
                if (pasteBoardSelected) {
                    keyboard.removePasteBoard();
                } else {
                    keyboard.showPasteBoard();
                }
                break;
            case R.id.quick_text_board:
                new EventTracker(BaseApp.appContext).setEventId("QuickTools").putParam("click", "快捷输入面板").send();
                // Same toggle rule as the paste board, driven by the quick-text flag.
                if (quickTextBoardSelected) {
                    keyboard.removeQuickText();
                } else {
                    keyboard.showQuickText();
                }
                break;
        }
    }


    /**
     * Marks the paste board as selected and clears the quick-text flag; the null check makes it a
     * no-op before bindKeyboard has run.
     */
    public void selectPasteBoard() {
        if (pasteBoardButton != null && quickTextBoardButton != null) {
            pasteBoardSelected = true;
            quickTextBoardSelected = false;
            // Without two distinct skin colors, the selection is shown by swapping to the _sel
            // drawable; otherwise it is shown by the pressed tint.
            if (pressTintColor == 0 || tintColor == 0 || pressTintColor == tintColor) {
                pasteBoardButton.setImageResource(R.drawable.tool_paste_board_sel);
                quickTextBoardButton.setImageResource(R.drawable.tool_quick_text_board);
            } else {
                SkinManager.tintImageView(pasteBoardButton, pressTintColor);
                SkinManager.tintImageView(quickTextBoardButton, tintColor);
            }
        }
    }


    /**
     * Mirror of selectPasteBoard for the quick-text panel, using the same choice between swapping
     * drawables and applying the press tint.
     */
    public void selectQuickTextBoard() {
        if (pasteBoardButton != null && quickTextBoardButton != null) {
            quickTextBoardSelected = true;
            pasteBoardSelected = false;
            if (pressTintColor == 0 || tintColor == 0 || pressTintColor == tintColor) {
                pasteBoardButton.setImageResource(R.drawable.tool_paste_board);
                quickTextBoardButton.setImageResource(R.drawable.tool_quick_text_board_sel);
            } else {
                SkinManager.tintImageView(pasteBoardButton, tintColor);
                SkinManager.tintImageView(quickTextBoardButton, pressTintColor);
            }
        }
    }


    /**
     * Clears only the paste-board flag and restores its normal look: the plain drawable when there
     * is no tint, otherwise the normal tint.
     */
    public void resetPasteBoard() {
        if (pasteBoardButton != null) {
            pasteBoardSelected = false;
            if (tintColor == 0) {
                pasteBoardButton.setImageResource(R.drawable.tool_paste_board);
            } else {
                SkinManager.tintImageView(pasteBoardButton, tintColor);
            }
        }
    }

    /**
     * Same as resetPasteBoard for the quick-text button; the paste-board button's state is left as
     * it is.
     */
    public void resetQuickTextBoard() {
        if (quickTextBoardButton != null) {
            quickTextBoardSelected = false;
            if (tintColor == 0) {
                quickTextBoardButton.setImageResource(R.drawable.tool_quick_text_board);
            } else {
                SkinManager.tintImageView(quickTextBoardButton, tintColor);
            }
        }
    }

    /**
     * 处理光标移动和复制、粘贴、剪切、全选
     */
    private void performCursorAction(int resId) {
        // The batch edit groups the reads and selection changes so the editor applies them
        // together; endBatchEdit in finally balances it even when an exception is swallowed.
        InputConnection inputConnection = keyboard.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.beginBatchEdit();
        }
        try {
            // Integer.MAX_VALUE asks for all text before the cursor; its length serves as the
            // anchor offset for the arrow and copy cases.
            CharSequence beforeCursor = keyboard.getTextBeforeCursor(Integer.MAX_VALUE, 0);
            if (beforeCursor != null) {
                beforeCursorLength = beforeCursor.length();
            }
            if (!TextUtils.isEmpty(keyboard.getSelectedText(0))) hasText = true;
            else hasText = false;

            CharSequence selectedText = keyboard.getSelectedText(0);
            // Extracted text supplies selectionStart, selectionEnd and the full text; when it is
            // null, start, end and length stay 0 and text stays empty, so select-all does nothing.
            ExtractedText extractedText = keyboard.getExtractedText(new ExtractedTextRequest(), 0);
            int start = 0;
            int end = 0;
            int length = 0;
            String text = "";
            if (extractedText != null) {
                start = extractedText.selectionStart;
                end = extractedText.selectionEnd;
                if (!TextUtils.isEmpty(extractedText.text)) {
                    length = extractedText.text.length();
                    text = extractedText.text.toString();
                }
            }


            // Select-all spans 0 to length; for example, a 12-character field becomes
            // setSelection(0, 12).
            if (resId == R.id.cursor_all) {
                if (length > 0) {
                    keyboard.setSelection(0, length);
                    hasText = true;
                }
            } else if (resId == R.id.cursor_copy) {
                if (!TextUtils.isEmpty(selectedText)) {
                    ClipboardUtil.setPlainText(context, "", selectedText.toString());
                    // Collapses the cursor past the copied text: with 6 characters before the
                    // cursor and a 5-character selection, the cursor goes to 11.
                    int i = beforeCursorLength + selectedText.length();
                    keyboard.setSelection(i, i);
                }
            } else if (resId == R.id.cursor_cut) {
                // Needs both the hasText flag from this call and a non-empty selection, so cutting
                // with nothing selected leaves the clipboard unchanged.
                if (hasText && !TextUtils.isEmpty(selectedText)) {
                    ClipboardUtil.setPlainText(context, "", selectedText.toString());
                    // 清空内容
                    keyboard.commitCharSequence("", 0);
                }
            } else if (resId == R.id.cursor_left) {
                // With no selection, the move is handed to the keyboard with the DPAD left key
                // code; with one, the selection is resized by one character around the
                // beforeCursorLength anchor.
                if (!hasText) {
                    keyboard.updateCompactMode(KeyEvent.KEYCODE_DPAD_LEFT);
                } else {
                    if (TextUtils.isEmpty(selectedText)) {
                        if (!TextConverter.containsRtl(text)) {
                            keyboard.setSelection(beforeCursorLength - 1, beforeCursorLength);
                        } else {
                            keyboard.setSelection(beforeCursorLength, beforeCursorLength + 1);
                        }
                    } else {
                        // Left-to-right text: if the selection ends past the anchor, its end
                        // shrinks by one (start 3, end 7, anchor 3 gives 3..6); otherwise it grows
                        // to the left (start 3, anchor 7 gives 2..7).
                        if (!TextConverter.containsRtl(text)) {
                            if (end > beforeCursorLength) {
                                keyboard.setSelection(beforeCursorLength, end - 1);
                            } else {
                                keyboard.setSelection(start - 1, beforeCursorLength);
                            }
                        } else {
                            // Text with RTL characters mirrors the direction, so the same key
                            // moves the opposite edge one step the other way.
                            if (end < beforeCursorLength) {
                                keyboard.setSelection(beforeCursorLength, end + 1);
                            } else {
                                keyboard.setSelection(start + 1, beforeCursorLength);
                            }
                        }
                    }
                }
            } else if (resId == R.id.cursor_right) {
                // Right mirrors left: with no selection it uses the DPAD right key code, and with
                // one the selection is resized by one character relative to the anchor.
                if (!hasText) {
                    keyboard.updateCompactMode(KeyEvent.KEYCODE_DPAD_RIGHT);
                } else {
                    if (TextUtils.isEmpty(selectedText)) {
                        if (!TextConverter.containsRtl(text)) {
                            keyboard.setSelection(beforeCursorLength, beforeCursorLength + 1);
                        } else {
                            keyboard.setSelection(beforeCursorLength - 1, beforeCursorLength);
                        }
                    } else {
                        if (!TextConverter.containsRtl(text)) {
                            // Left-to-right text: a selection starting before the anchor shrinks
                            // from the left (start 3, anchor 7 gives 4..7); otherwise its end
                            // grows (anchor 3, end 7 gives 3..8).
                            if (start < beforeCursorLength) {
                                keyboard.setSelection(start + 1, beforeCursorLength);
                            } else {
                                keyboard.setSelection(beforeCursorLength, end + 1);
                            }
                        } else {
                            // The start > 0 guard keeps the RTL extension from going below offset
                            // 0; at start 0 nothing changes.
                            if (start > 0) {
                                keyboard.setSelection(start - 1, beforeCursorLength);
                            }
                        }
                    }
                }
            } else if (resId == R.id.cursor_paste) {
                // Pastes the first clipboard text and skips an empty or missing clip.
                String firstText = ClipboardUtil.getFirstText(context);
                if (!TextUtils.isEmpty(firstText)) {
                    // 插入
                    keyboard.commitCharSequence(firstText, 1);
                }
            }
        } catch (Exception e) {

        } finally {
            if (inputConnection != null) {
                inputConnection.endBatchEdit();
            }
        }
    }
}
