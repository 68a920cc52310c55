/*
 * Provides the clipboard-history panel of the soft keyboard. setup() must run first; it finds the
 * child views, creates the list and its PasteAdapter2, loads entries from the "PASTE_STRING"
 * preference, applies the skin and registers a clipboard listener that reloads the list on each
 * change. Tapping a row commits its text to the keyboard and closes the panel. The delete button
 * opens a confirm dialog whose positive button empties both the store and the list. The cancel
 * button detaches the clipboard listener and closes the panel.
 */
package com.lorrelix.paste;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.ClipboardMonitor;

import java.util.ArrayList;
import java.util.List;

public class PasteBoardView extends RelativeLayout implements View.OnClickListener {

    private LorrelixSoftKeyboard keyboard;
    private RecyclerView recyclerView;
    private Context context;
    private PasteAdapter2 adapter;
    /**
     * Distinct stored texts, newest first, matching the adapter rows after each reload; the delete
     * button checks it before showing the dialog.
     */
    private List<String> items;
    private ImageView cancelButton, deleteButton;

    private View topArea, rootView;
    private View bottomArea, dialogView;
    private TextView emptyView;
    private TextView titleView;

    // separator between the stored paste entries
    public static final String SEP = "\u00f4\u00ac";
    public PasteBoardView(Context context) {
        super(context);
        this.context = context;
    }

    public PasteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setup(View root, LorrelixSoftKeyboard keyboard, int screenWidth) {
        this.keyboard = keyboard;
        rootView = root.findViewById(R.id.paste_board_root);
        cancelButton = root.findViewById(R.id.cancel);
        deleteButton = root.findViewById(R.id.delete);
        titleView = root.findViewById(R.id.text);
        topArea = root.findViewById(R.id.paste_top_area);
        bottomArea = root.findViewById(R.id.paste_board_bottom);
        items = new ArrayList<>();
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                        false));
        // Starts empty; reloadItems() fills it from the store.
        adapter = new PasteAdapter2(R.layout.paste_item_view, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        emptyView = new TextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.paste_empty_tip);
        // The adapter shows this centered tip in place of rows whenever its data is empty.
        adapter.setEmptyView(emptyView);
        // Looks up the text by adapter position, commits it through the keyboard, then removes the
        // panel.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            new EventTracker(context).setEventId("PasteBoard")
                    .putParam("position", "" + position).send();
            this.keyboard.commitText(this.adapter.getData().get(position).text);
            this.keyboard.removePasteBoard();
        });

        reloadItems();
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        applyTheme();
        // Replaces the shared monitor's listener so each clipboard change rebuilds the list from
        // the store; errors during the reload are ignored and the panel stays as it was.
        ClipboardMonitor.getExistingInstance().setListener(new ClipboardMonitor.OnClipboardChangedListener() {
            @Override
            public void onChanged() {
                try {
                    reloadItems();
                    // reloadItems() clears the adapter's list directly without notifying, so a
                    // full refresh keeps the RecyclerView in step.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });

        dialogView = root.findViewById(R.id.paste_dialog);
        View btnNeg = root.findViewById(R.id.btn_neg);
        View btnPos = root.findViewById(R.id.btn_pos);
        btnNeg.setOnClickListener((view) -> dialogView.setVisibility(GONE));
        // Confirm clears the cached list and the store, then removeItems(true) cancels any pending
        // delete timers and empties the adapter so the empty tip appears.
        btnPos.setOnClickListener((view) -> {
            dialogView.setVisibility(GONE);
            items.clear();
            new EventTracker(context).setEventId("PasteBoard").putParam("event", "全部清空").send();
            PrefUtils.putString(context, "PASTE_STRING", "");
            removeItems(true);
        });
    }

    /**
     * Walks the stored entries from newest to oldest and skips empty and repeated ones. For
     * example, a SEP b SEP a SEP c gives items c, a, b (the older a is dropped) and addContent SEP
     * b SEP a SEP c.
     */
    private void reloadItems() {
        items.clear();
        String addContent = "";
        String joinedText = PrefUtils.getString(context, "PASTE_STRING", "");
        String[] texts = joinedText.split(SEP);
        int i = 0;
        // newest entries are stored last, so walk backwards and keep at most 50 distinct ones
        for (int index = 0; index < texts.length; index++) {
            // Once 50 entries are collected, the rest of the loop adds nothing.
            if (i < 50) {
                String addItem = texts[texts.length - index - 1];
                if (!TextUtils.isEmpty(addItem) && !items.contains(addItem)) {
                    items.add(addItem);
                    // Built in stored (oldest-first) order, each entry prefixed with SEP.
                    addContent = SEP + addItem + addContent;
                    i++;
                }
            }
        }

        // Rows are rebuilt as fresh PasteItems, so each starts with deleted false and no timer.
        adapter.getData().clear();
        List<PasteItem> pasteItems = new ArrayList<>();
        for (String item : items) {
            pasteItems.add(new PasteItem(item));
        }
        adapter.addData(pasteItems);

        // The store is rewritten when 50 entries were collected, dropping older ones. The rewritten
        // string is oldest-first and starts with SEP.
        if (i >= 50) {
            PrefUtils.putString(context, "PASTE_STRING", addContent);
        }
    }

    /**
     * Sets skin backgrounds with bundled fallbacks; the back and delete icons and the empty tip
     * use the popup text color, and the title uses the candidate text color.
     */
    private void applyTheme() {
        ViewSkinUtil.setBackgroundPreservingBounds(topArea,
                SkinManager.getSkinDrawable(context, "bkg_panel.png", R.drawable.sg_candidate_view_bkg));
        ViewSkinUtil.setBackgroundPreservingBounds(rootView,
                SkinManager.getSkinDrawable(context, "bkg_keyboard.png", R.drawable.sg_inputview_bkg));
        ViewSkinUtil.setBackgroundPreservingBounds(recyclerView,
                SkinManager.getSkinDrawable(context, "bkg_candidates_mid.png", com.lorrelix.imageeditor.R.drawable.sg_key_up));
        ViewSkinUtil.setBackgroundPreservingBounds(emptyView,
                SkinManager.getSkinDrawable(context, "bkg_candidates_mid.png", com.lorrelix.imageeditor.R.drawable.sg_key_up));
        ViewSkinUtil.setBackgroundPreservingBounds(bottomArea,
                SkinManager.getSkinDrawable(context, "bkg_candidates_pressed.png",
                        R.drawable.quick_text_add_bkg));
        Drawable upBack = ResourcesCompat.getDrawable(getResources(), R.drawable.quick_back,
                null);
        Drawable deleteDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_paste_delete, null);
        int textColor = SkinManager.getSkinColor("color_candidates_popup_text", 0xFF54606F);
        int titleColor = SkinManager.getSkinColor("color_candidates_text", 0xFF54606F);
        DrawableCompat.setTint(upBack, textColor);
        DrawableCompat.setTint(deleteDrawable, textColor);
        Drawable undoDrawable = SkinManager.getSkinDrawable(BaseApp.appContext, null, R.drawable.undo);
        undoDrawable = SkinManager.tintDrawable(undoDrawable, textColor);
        undoDrawable.setBounds(0, 0, undoDrawable.getMinimumWidth(), undoDrawable.getMinimumHeight());
        cancelButton.setImageDrawable(upBack);
        deleteButton.setImageDrawable(deleteDrawable);
        titleView.setTextColor(titleColor);
        emptyView.setTextColor(textColor);
    }

    @Override
    public void onClick(View v) {
        // Plays key feedback for both the cancel and the delete button before acting.
        SoundManager.getInstance().giveFeedback();
        switch (v.getId()) {
            case R.id.cancel:
                new EventTracker(context).setEventId("PasteBoard")
                        .putParam("event", "返回").send();
                // Detaches the clipboard listener before the panel is removed, so later clipboard
                // changes no longer reload this view.
                ClipboardMonitor.getExistingInstance().clearListener();
                keyboard.removePasteBoard();
                break;
            case R.id.delete:
                // The confirm dialog appears only when the last reload found at least one entry.
                if (items != null && !items.isEmpty()) {
                    dialogView.setVisibility(VISIBLE);
                }
        }
    }

    /**
     * With all true, every row's text is removed from the store; with false, only rows marked
     * deleted, each logging an event. In both cases every pending timer is cancelled so none fires
     * after the list is emptied.
     */
    private void removeItems(boolean all) {
        try {
            if (adapter != null && adapter.getData() != null) {
                if (!adapter.getData().isEmpty()) {
                    List<PasteItem> pasteItems = adapter.getData();
                    for (PasteItem item : pasteItems) {
                        if (item.deleted || all) {
                            PasteAdapter2.removeStoredPaste(item.text);
                            if (!all) {
                                new EventTracker(context).setEventId("PasteBoard")
                                        .putParam("event", "退出删除").send();
                            }
                        }
                        if (item.deleteTimer != null) {
                            if (!item.deleteTimer.isUnsubscribed()) {
                                item.deleteTimer.unsubscribe();
                            }
                            item.deleteTimer = null;
                        }
                    }
                    // Empties the adapter's own backing list; the notify below then redraws it,
                    // showing the empty tip.
                    pasteItems.clear();
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
