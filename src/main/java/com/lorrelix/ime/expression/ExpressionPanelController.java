/*
 * Shows, reuses and removes one expression board view inside a parent the caller supplies, and
 * keeps that board in a field between calls. Both show methods build the board on first use and
 * wire its listeners to the given callback. They then detach it from any earlier parent, insert it
 * just before the parent's last child, pick a tab and mark input settings dirty.
 * removeExpressionBoard detaches the board, saves recent emojis and clears the dirty flag.
 * clearExpressionBoard drops the board without those side effects, so the next show call builds a
 * fresh one.
 */
package com.lorrelix.ime.expression;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.emojicon.EmojiManager;
import android.view.emojicon.EmojiconRecentsManager;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.ime.autospace.InputSettings;
import com.lorrelix.pic.ExpressionBoardInflater;
import com.lorrelix.pic.ExpressionCallback;
import com.lorrelix.pic.expression.ExpressionBoards;
import com.lorrelix.softkeyboard.KeyboardGuides;

/**
 * 表情包视图控制
 */
public class ExpressionPanelController {
    /**
     * Null until a show method inflates it, and null again after remove or clear; every method
     * here reads or writes it.
     */
    protected ExpressionBoards expressionBoard;

    /**
     * A null parent means the board is only forgotten, not detached from its view tree. The dirty
     * flag is reset even when no board exists.
     */
    public void removeExpressionBoard(ViewGroup parent) {
        if (expressionBoard != null) {
            if (parent != null) {
                parent.removeView(expressionBoard);
            }
            expressionBoard = null;
            EmojiconRecentsManager.getInstance(BaseApp.appContext).saveRecents();

        }
        InputSettings.getInstance().setDirty(false);
    }

    // 显示表情面板并切换到指定分类，文本不为空时搜索
    public void showExpressionBoardWithText(ExpressionCallback callback, ViewGroup parent, int tabIndex,
                                            int heightDp, String text) {
        if (callback != null && parent != null) {

            // Listeners are bound only when the board is inflated, so they keep the callback from
            // that first call; later calls that pass another callback do not rebind them.
            if (expressionBoard == null) {
                expressionBoard = ExpressionBoardInflater.inflateBoard(
                        BaseApp.appContext, parent, heightDp);
                expressionBoard.setExpressionListener(callback);

                expressionBoard.setTabBackListener(view -> callback.onHideView(view));

                expressionBoard.setBackspaceListener(view -> callback.onShowView(view));

                expressionBoard.setOnEmojiconClickListener(emojicon -> callback.onEmojiSelected(emojicon));

                expressionBoard.setComboSelectedListener((option, results) -> callback.onComboSelected(option, results));

                expressionBoard.setVisibility(View.VISIBLE);
            }

            // A view can have only one parent, and addView fails on a child that still has one, so
            // the board is detached first, even when it sits in this same parent. This also keeps
            // the child count used for the insert index correct. With children A, B, C the board
            // lands at index 2, between B and C. An empty parent gives index -1, which addView
            // treats as append.
            ViewParent viewParent = expressionBoard.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(expressionBoard);
            }
            // The flag is global and is consumed here: recents are cleared once and the flag is
            // reset, so the next show does not clear them again.
            if (EmojiManager.emojiPathChanged){
                expressionBoard.clearRecentEmojis();
                EmojiManager.emojiPathChanged = false;
            }
            // 插入到最后一个子视图之前
            parent.addView(expressionBoard, parent.getChildCount() - 1);

            // A tab chosen by index here is not remembered as the last tab, unlike
            // showExpressionBoard, which passes true.
            expressionBoard.setSaveLastTab(false);
            expressionBoard.clickTab(tabIndex);
            // TextUtils.isEmpty covers both null and "", so either skips the GIF search.
            if (!TextUtils.isEmpty(text)) {
                expressionBoard.searchGifs(text);
            }
            InputSettings.getInstance().setDirty(true);

            KeyboardGuides.showExpressionBoardsGuide(BaseApp.appContext, expressionBoard);
        }
    }

    public void showExpressionBoard(ExpressionCallback callback, ViewGroup parent, int heightDp) {
        if (callback != null && parent != null) {

            if (expressionBoard == null) {
                expressionBoard = ExpressionBoardInflater.inflateBoard(
                        BaseApp.appContext, parent, heightDp);
                expressionBoard.setExpressionListener(callback);

                expressionBoard.setTabBackListener(view -> callback.onHideView(view));

                expressionBoard.setBackspaceListener(view -> callback.onShowView(view));

                expressionBoard.setOnEmojiconClickListener(emojicon -> callback.onEmojiSelected(emojicon));

                expressionBoard.setComboSelectedListener((option, results) -> callback.onComboSelected(option, results));

                expressionBoard.setVisibility(View.VISIBLE);
            }

            ViewParent viewParent = expressionBoard.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(expressionBoard);
            }

            if (EmojiManager.emojiPathChanged){
                expressionBoard.clearRecentEmojis();
                EmojiManager.emojiPathChanged = false;
            }
            // 插入到最后一个子视图之前
            parent.addView(expressionBoard, parent.getChildCount() - 1);

            // Remembers the selected tab, then always opens the emoji tab.
            expressionBoard.setSaveLastTab(true);
            expressionBoard.clickEmojiTab();

            KeyboardGuides.showExpressionBoardsGuide(BaseApp.appContext, expressionBoard);
            InputSettings.getInstance().setDirty(true);
        }
    }

    /**
     * Drops the reference without detaching the view from its parent or saving recents.
     */
    public void clearExpressionBoard() {
        expressionBoard = null;
    }

}
