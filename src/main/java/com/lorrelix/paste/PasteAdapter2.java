/*
 * Binds clipboard-history rows for the paste board and runs a two-step delete for each row. The
 * delete button marks the PasteItem as deleted, slides an undo toast over the row and starts a
 * 3-second RxJava timer. When the timer fires, or the user taps the "deleted" label, the text is
 * dropped from the "PASTE_STRING" preference store and the row is removed. Undo cancels the timer
 * and slides the toast away. The item's deleted flag, not the view, holds the state, so a rebound
 * or recycled row is restored from it without animation.
 */
package com.lorrelix.paste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.areatype.widget.RtlLinearLayout;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinStateSpec;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class PasteAdapter2 extends BaseQuickAdapter<PasteItem, BaseViewHolder> {

    /**
     * Read once when the adapter is built, so every row uses the skin color that was current at
     * that moment.
     */
    private int textColor = SkinManager.getSkinColor("color_candidates_popup_text",
            0xFF54606F);

    public PasteAdapter2(int layoutResId, @Nullable List<PasteItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PasteItem pasteItem) {
        bindItem(baseViewHolder, pasteItem);
    }

    /**
     * Runs on every bind, so all listeners are set again each time; each lambda captures this
     * holder and this item, which keeps a recycled holder from acting on an earlier item.
     */
    protected void bindItem(final BaseViewHolder holder, final PasteItem item) {
        RtlLinearLayout content = (RtlLinearLayout) holder.getView(R.id.paste_item_content);
        RtlLinearLayout toast = (RtlLinearLayout) holder.getView(R.id.paste_item_toast);
        TextView textView = (TextView) holder.getView(R.id.text);
        textView.setText(item.text);
        textView.setTextColor(textColor);
        ViewSkinUtil.setBackgroundPreservingBounds(textView, createPressedBackground());
        holder.setImageDrawable(R.id.delete,
                SkinManager.getSkinDrawable(BaseApp.appContext, "ic_close.png", R.drawable.ic_close));
        holder.setBackgroundColor(R.id.divider, textColor);
        holder.setTextColor(R.id.paste_item_deleted, textColor);
        TextView textViewUndo = (TextView) holder.getView(R.id.paste_item_undo);
        textViewUndo.setTextColor(textColor);
        Drawable undoDrawable = SkinManager.getSkinDrawable(BaseApp.appContext, null, R.drawable.undo);
        undoDrawable = SkinManager.tintDrawable(undoDrawable, textColor);
        // setCompoundDrawables uses the drawable's current bounds, so without explicit bounds the
        // undo icon would have zero size.
        undoDrawable.setBounds(0, 0, undoDrawable.getMinimumWidth(), undoDrawable.getMinimumHeight());
        textViewUndo.setCompoundDrawables(null, null, undoDrawable, null);

        // Marks the item first so a rebind during the animation still shows the toast; any earlier
        // timer is cancelled, so repeated taps restart the 3 seconds instead of queueing two
        // removals.
        holder.getView(R.id.delete).setOnClickListener(v -> {
            item.deleted = true;
            updateItemVisibility(holder, true, true);
            if (item.deleteTimer != null) {
                item.deleteTimer.unsubscribe();
                item.deleteTimer = null;
            }
            // the item is removed for good unless the user undoes within 3 seconds
            item.deleteTimer = Observable.timer(3000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed timer leaves the item marked deleted; a full refresh
                            // rebinds rows from their flags.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // Runs once on the main thread after 3000 ms: the stored copy is
                            // removed first, then the row.
                            PasteAdapter2.removeStoredPaste(item.text);
                            new EventTracker(mContext).setEventId("PasteBoard")
                                    .putParam("event", "时间到删除")
                                    .send();
                            try {
                                // If the item is no longer in the list, indexOf gives -1, the
                                // remove fails and the catch falls back to a full refresh.
                                remove(getData().indexOf(item));
                            } catch (Exception e) {
                                notifyDataSetChanged();
                            }
                        }
                    });
        });

        // Makes the toast clickable so taps on it are consumed instead of reaching the row's
        // item-click handler, which would commit the text.
        holder.getView(R.id.paste_item_toast).setOnClickListener(v -> {});

        // Deletes at once without waiting; the timer is cancelled first so its onNext cannot run a
        // second removal for the same item.
        holder.getView(R.id.paste_item_deleted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.deleteTimer != null) {
                    if (!item.deleteTimer.isUnsubscribed()) {
                        item.deleteTimer.unsubscribe();
                    }
                    item.deleteTimer = null;
                }
                PasteAdapter2.removeStoredPaste(item.text);
                new EventTracker(mContext).setEventId("PasteBoard")
                        .putParam("event", "时间未到删除")
                        .send();
                try {
                    remove(getData().indexOf(item));
                } catch (Exception e) {
                    notifyDataSetChanged();
                }
            }
        });

        holder.getView(R.id.paste_item_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the slide-out before the flag is cleared; the rows swap back only when
                // the animation ends.
                updateItemVisibility(holder, false, true);
                item.deleted = false;
                if (item.deleteTimer != null) {
                    if (!item.deleteTimer.isUnsubscribed()) {
                        item.deleteTimer.unsubscribe();
                    }
                    item.deleteTimer = null;
                }
                new EventTracker(mContext).setEventId("PasteBoard")
                        .putParam("event", "撤销删除")
                        .send();
            }
        });

        // Shows the state the item already has, with no animation, e.g. a row scrolled back into
        // view while its timer is still running keeps its toast.
        updateItemVisibility(holder, item.deleted, false);
    }

    /**
     * With setGone(id, visible) a true value shows the view, so deleted == true hides the content
     * and shows the toast, and false does the reverse.
     */
    private void updateItemVisibility(BaseViewHolder holder, final boolean deleted, boolean animate) {
        if (!animate) {
            // Clears any offset left by an earlier slide-out on this recycled holder, so the toast
            // is not drawn off-screen.
            holder.getView(R.id.paste_item_toast).setTranslationX(0);
            holder.setGone(R.id.paste_item_content, !deleted);
            holder.setGone(R.id.paste_item_toast, deleted);
        } else {
            // The full screen width is the slide distance, so the toast starts or ends just past
            // the right edge.
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            try {
                // Swaps the views first, then moves the toast from x = width to 0 over 300 ms, so
                // it slides in over the row.
                if (deleted) {
                    holder.setGone(R.id.paste_item_content, !deleted);
                    holder.setGone(R.id.paste_item_toast, deleted);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(holder.getView(R.id.paste_item_toast), "translationX",
                            width, 0);
                    animator.setDuration(300);
                    animator.setRepeatCount(0);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                    animator.start();
                } else {
                    // Moves the toast from 0 to width; the content stays hidden until the
                    // animation ends, so the toast is seen leaving.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(holder.getView(R.id.paste_item_toast), "translationX",
                            0, width);
                    animator.setDuration(300);
                    animator.setRepeatCount(0);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Applies the final undo state: toast hidden, content shown.
                            holder.setGone(R.id.paste_item_toast, deleted);
                            holder.setGone(R.id.paste_item_content, !deleted);
                        }
                    });

                }
            } catch (Exception e) {
                // If animating fails, the final visibility is applied directly so the row is not
                // left half-switched.
                try {
                    holder.setGone(R.id.paste_item_toast, deleted);
                    holder.setGone(R.id.paste_item_content, !deleted);
                } catch (Exception e1) {
                    ThrowableExtension.printStackTrace(e1);
                }
            }
        }
    }

    /**
     * Builds a state drawable whose pressed state uses the skin's "bkg_candidates_pressed.png",
     * falling back to the bundled resource.
     */
    private Drawable createPressedBackground() {
        return SkinManager.createStateDrawable(mContext,
                new SkinStateSpec<int[], String, Integer>(new int[]{android.R.attr.state_pressed},
                        "bkg_candidates_pressed.png",
                        com.lorrelix.imageeditor.R.drawable.bkg_candidates_pressed));
    }

    /**
     * The store is one string of entries joined by SEP; this splits it, skips every entry equal to
     * sign, rejoins the rest and writes it back. For example, a SEP b SEP c with sign b: i=0 sets
     * "a", i=1 is skipped, i=2 appends SEP c, giving a SEP c. An empty store is left unwritten.
     */
    public static void removeStoredPaste(String sign) {
        String paste = PrefUtils.getString(BaseApp.appContext, "PASTE_STRING", "");
        if (!TextUtils.isEmpty(paste)) {
            String[] items = paste.split(PasteBoardView.SEP);
            paste = "";
            for (int i = 0; i < items.length; i++) {
                if (sign.equals(items[i])) {
                    continue;
                } else {
                    if (i == 0) {
                        paste = items[i];
                    } else {
                        paste += PasteBoardView.SEP + items[i];
                    }
                }
            }
            PrefUtils.putString(BaseApp.appContext, "PASTE_STRING", paste);
        }
    }

}
