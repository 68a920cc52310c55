/*
 * Shows the saved quick texts as a vertical list in which the user can drag rows by a handle to
 * reorder them, tick rows to delete them, tap a row to edit it, or open the editor for a new one.
 * Items are read from QuickTextStore into one list that the activity owns and hands by reference
 * to SortAdapter. Drag swaps and deletions therefore both change the same list that saveItems
 * writes back. Deletions are saved at once, while reorders are saved in onPause only when the
 * adapter recorded a move. A TYPE_REFRESH QuickEvent arriving on the EventBus reloads the list
 * from the store.
 */
package com.lorrelix.quicktext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.api.model.QuickTextBean;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.common.FontUtils;
import com.lorrelix.pic.expression.drag.DragStarter;
import com.lorrelix.pic.expression.drag.DragStateListener;
import com.lorrelix.pic.expression.drag.ExpressionGridDragCallback;
import com.lorrelix.pic.expression.drag.ItemMoveListener;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.QuickTextStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's DragStarter, so a touch on a row handle is forwarded to the
 * ItemTouchHelper this activity owns.
 */
public class QuickTextSortActivity extends BaseActivity implements View.OnClickListener,
        DragStarter {
    private LorrelixToolbar toolbar;
    private RecyclerView recyclerView;
    private TextView deleteButton;
    private SortAdapter adapter;
    private ItemTouchHelper touchHelper;
    /**
     * Backing list shared by reference with SortAdapter, so it is only ever mutated in place and
     * never reassigned.
     */
    private List<QuickTextItem> items;
    /**
     * Rows ticked for deletion, in the order they were ticked; every entry is also in items and
     * has isSelect set.
     */
    private List<QuickTextItem> selectedItems;
    private FrameLayout deleteGroup;


    public static void start(Context context) {
        Intent intent = new Intent(context, QuickTextSortActivity.class);
        // NEW_TASK lets callers start this from a non-activity Context, and CLEAR_TOP brings an
        // existing instance forward instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; events are delivered on the main thread, so
        // onQuickEvent cannot run while onCreate is still building views.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_quick_text_sort);
        // Must run before loadItems, because it creates the items list and the adapter that
        // loadItems fills and notifies.
        initViews();
        loadItems();
        FontUtils.applyFont(findViewById(com.lorrelix.emojicon.R.id.root));
    }

    private void loadItems() {
        List<QuickTextBean.TextInfo> textInfoList = QuickTextStore.loadTextInfos();
        // When the store returns null, the current list is left as it is instead of being cleared.
        if (textInfoList == null) {
            return;
        }
        QuickTextItem item;
        // Cleared in place so the adapter, which holds this same list object, sees the reloaded
        // contents.
        items.clear();
        selectedItems.clear();
        for (QuickTextBean.TextInfo info : textInfoList) {
            item = new QuickTextItem(info.message, info.shortCut);
            items.add(item);
        }
        adapter.notifyDataSetChanged();
        updateToolbarIcon();
    }

    private void initViews() {
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        deleteGroup = (FrameLayout) findViewById(R.id.delete_group);
        toolbar = (LorrelixToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.quick_text);
        FontUtils.applyFont(toolbar);
        toolbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The toolbar icon acts as delete. With nothing ticked it only shows a hint toast;
        // otherwise it removes the ticked rows, writes the remaining list to the store immediately
        // and resets the icon.
        toolbar.setIconClickListener(view -> {
            if (selectedItems.isEmpty()) {
                ToastUtils.showShort(BaseApp.appContext, R.string.quick_text_delete_tip);
            } else {
                deleteSelected();
                saveItems();
                updateToolbarIcon();
            }
        });
        deleteButton = (TextView) findViewById(R.id.delete_button);
        recyclerView = (RecyclerView) findViewById(R.id.sorted_list);
        adapter = new SortAdapter(this, items);
        adapter.setDragStarter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerDecoration(this));
        recyclerView.setAdapter(adapter);
        ExpressionGridDragCallback dragCallback = new ExpressionGridDragCallback(adapter);
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        deleteGroup.setOnClickListener(this);
        // Keeps the item's select flag and selectedItems in step, then redraws all rows so the
        // checkbox image updates and switches the toolbar icon.
        adapter.setItemSelectListener((item, position) -> {
            if (!item.isSelect()) {
                selectedItems.add(item);
                item.setSelect(true);
            } else {
                selectedItems.remove(item);
                item.setSelect(false);
            }
            adapter.notifyDataSetChanged();
            updateToolbarIcon();
        });
        // The adapter stores the bound position in the view's tag, which is read back here to
        // choose the item and open the editor with its shortcut and text.
        adapter.setItemClickListener(view -> {
            int position = (int) view.getTag();
            QuickTextItem item = items.get(position);
            QuickTextEditActivity.start(getApplication(), "com.lorrelix.softkeyboard.uzbekistan",
                    new QuickTextBean.TextInfo(item.getShortCut(), item.getText()));
        });
        // Sets the initial icon, which is the empty-selection one because selectedItems was just
        // created.
        updateToolbarIcon();
    }

    private void updateToolbarIcon() {
        if (selectedItems.isEmpty()) {
            toolbar.setIcon(R.drawable.translate_clear_nor);
        } else {
            toolbar.setIcon(R.drawable.translate_clear_sel);
        }
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder holder) {
        touchHelper.startDrag(holder);
        // A tracking event is sent on every drag start, so dragging three rows sends three events.
        new EventTracker(BaseApp.appContext).setEventId("QuickInput").putParam("sort", "修改排序").send();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_group:
                // Opens the editor with a null TextInfo, unlike a row tap, which passes that row's
                // shortcut and text.
                QuickTextEditActivity.start(this, "com.lorrelix.softkeyboard.uzbekistan", null);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Only onItemMove sets the adapter's moved flag, so leaving without reordering skips the
        // write. The flag is never reset, so after one move every later pause saves again.
        if(adapter != null && adapter.isMoved()) {
            saveItems();
        }
        super.onPause();
    }

    private void saveItems() {
        // TextInfos are rebuilt in the current list order, so the stored order matches the
        // on-screen order after drags and deletions.
        List<QuickTextBean.TextInfo> list = new ArrayList<>();
        for (QuickTextItem item : items) {
            list.add(new QuickTextBean.TextInfo(item.getShortCut(), item.getText()));
        }
        QuickTextStore.saveTextInfos(list);
    }

    private void deleteSelected() {
        // Also returns quietly while the delete button view is disabled, which leaves the
        // selection untouched.
        if (!deleteButton.isEnabled()) {
            return;
        }
        if (selectedItems.isEmpty()) {
            return;
        }
        QuickTextItem item;
        // Removes by object rather than by index, so earlier removals do not shift the targets of
        // later ones.
        for (int i = 0; i < selectedItems.size(); i++) {
            item = selectedItems.get(i);
            items.remove(item);
        }
        new EventTracker(BaseApp.appContext).setEventId("QuickInput").putParam("delete", "删除").send();
        // Cleared after the removal so the updateToolbarIcon call that follows shows the
        // unselected icon again.
        selectedItems.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickEvent(QuickEvent event) {
        // Only TYPE_REFRESH is handled, and it replaces the whole list with what the store now
        // holds.
        if (event.type == QuickEvent.TYPE_REFRESH) {
            loadItems();
        }
    }

    /**
     * Binds QuickTextItems to rows and implements ItemMoveListener, so the drag callback edits the
     * activity's list directly through this adapter.
     */
    static class SortAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        private Context context;
        private List<QuickTextItem> items;
        private DragStarter dragStarter;
        private OnItemSelectListener itemSelectListener;
        private View.OnClickListener itemClickListener;
        /**
         * Set by onItemMove and never cleared; the activity reads it in onPause to decide whether
         * to save.
         */
        private boolean moved = false;

        public SortAdapter(Context context, List<QuickTextItem> items) {
            this.context = context;
            this.items = items;
        }

        public void setDragStarter(DragStarter dragStarter) {
            this.dragStarter = dragStarter;
        }

        public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
            this.itemSelectListener = itemSelectListener;
        }

        public void setItemClickListener(View.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public SortItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.quick_text_sort_item, parent, false);
            SortItemViewHolder holder = new SortItemViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            final SortItemViewHolder holder = (SortItemViewHolder) vh;
            final QuickTextItem item = items.get(position);
            holder.descText.setText(item.getText());
            // TextUtils.isEmpty treats null and "" alike, so either one hides the shortcut label
            // completely.
            if(TextUtils.isEmpty(item.getShortCut())) {
                holder.shortcutText.setVisibility(View.GONE);
            } else {
                holder.shortcutText.setVisibility(View.VISIBLE);
                holder.shortcutText.setText(item.getShortCut());
            }
            // The drag starts on ACTION_DOWN on the handle instead of after a long press;
            // returning false lets the event keep propagating.
            holder.sortImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        dragStarter.startDrag(holder);
                    }
                    return false;
                }
            });
            // The checkbox image mirrors item.isSelect(), which is why the activity refreshes the
            // list after each toggle.
            if (item.isSelect()) {
                holder.checkBox.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.expression_selected, null));
            } else {
                holder.checkBox.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.expression_not_selected, null));
            }
            holder.checkBox.setOnClickListener(v -> {
                if (itemSelectListener != null) {
                    // Passes the bound item object itself, and the activity keys the selection on
                    // that object.
                    itemSelectListener.onItemSelected(item, position);
                }
            });
            holder.root.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The position travels in the view tag because the activity's listener is a
                    // plain View.OnClickListener, which receives only the view.
                    v.setTag(holder.getAdapterPosition());
                    itemClickListener.onClick(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Swaps the entries in the shared list so the activity's items follow the drag without
            // copying; for example, onItemMove(0, 1) turns [A, B, C] into [B, A, C].
            moved = true;
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        public boolean isMoved() {
            return moved;
        }

        @Override
        public void onItemDismiss(int position) {
            // Removes the entry from the shared list, so the activity's items lose it too.
            items.remove(position);
            notifyItemRemoved(position);
        }


        /**
         * Also gets drag-state callbacks: it vibrates and highlights the row when the row is
         * picked up, and restores the selector background when the row is released.
         */
        static class SortItemViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
            private View root;
            private TextView descText;
            private TextView shortcutText;
            private ImageView sortImage;
            private ImageView checkBox;

            public SortItemViewHolder(View itemView) {
                super(itemView);
                root = itemView;
                descText = (TextView) itemView.findViewById(R.id.desc);
                shortcutText = (TextView) itemView.findViewById(com.facebook.R.id.shortcut);
                sortImage = (ImageView) itemView.findViewById(R.id.sort_image);
                checkBox = (ImageView) itemView.findViewById(com.facebook.R.id.checkbox);
            }

            @Override
            public void onItemSelected() {
                SoundManager.getInstance().vibrateLongPress();
                root.setBackgroundColor(BaseApp.appContext.getResources().getColor(R.color.color_express_nor));
            }

            @Override
            public void onItemClear() {
                root.setBackgroundResource(R.drawable.bkg_quick_text_selector);
            }
        }

        interface OnItemSelectListener {
            void onItemSelected(QuickTextItem item, int position);
        }
    }

    /**
     * Draws the line_divider drawable under every visible child, spanning the list width minus its
     * left and right padding.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;

        public DividerDecoration(Context context) {
            divider = ResourcesCompat.getDrawable(context.getResources(), R.drawable.line_divider, null);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Example: a child with bottom 120, bottom margin 0 and a divider of intrinsic
                // height 1 gets bounds from 120 to 121.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
