/*
 * Bottom navigation bar: a vertical LinearLayout holding one horizontal RtlLinearLayout row, into
 * which TabItem views are added with equal weight. The click handler, selectTab and SavedState all
 * read and update selectedIndex, which has to stay in step with the tab views' selected state and
 * with the tabs list. A tab's position is its child index in the row. Hiding slides the whole bar
 * down by its height using translationY, and waits for the first pre-draw if the height is not yet
 * known.
 */
package com.lorrelix.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.lorrelix.areatype.widget.RtlLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private static final int ANIMATION_DURATION = 200;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private LinearLayout.LayoutParams itemLayoutParams;
    private RtlLinearLayout container;
    /**
     * The target state, not the on-screen state: it changes before any animation or deferred move
     * starts.
     */
    private boolean visible = true;
    private TabSelectListener listener;
    /**
     * Starts at 0, so tab 0 counts as selected before any click, even though addTab marks no view
     * as selected.
     */
    private int selectedIndex;
    /**
     * Same order as the row's children, so tabs.get(position) is the view at that position.
     */
    private List<TabItem> tabs;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedIndex = 0;
        tabs = new ArrayList<>();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // Clipping is turned off here and on the row so tab children may draw outside their own
        // bounds.
        setClipChildren(false);
        setClipToPadding(false);
        container = new RtlLinearLayout(context);
        container.setBackgroundColor(Color.WHITE);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // One params object is shared by every tab. Width 0 with weight 1 splits the row equally,
        // so four tabs each get a quarter.
        itemLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        itemLayoutParams.weight = 1;
        container.setClipChildren(false);
        container.setClipToPadding(false);
    }

    public void setRtl(boolean rtl) {
        if (container != null) {
            container.setRtl(rtl);
        }
    }

    public BottomBar addTab(final TabItem item) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click changes nothing, not even the selection.
                if (listener != null) {
                    int newPosition = item.getPosition();
                    // On a change the order is: onTabChanged(new, old), select the new view,
                    // onTabUnselected(old), clear the old view, then move selectedIndex. During
                    // these callbacks getSelectedIndex still returns the old index.
                    if (selectedIndex == newPosition) {
                        listener.onTabReselected(newPosition);
                    } else {
                        listener.onTabChanged(newPosition, selectedIndex);
                        item.setSelected(true);
                        listener.onTabUnselected(selectedIndex);
                        tabs.get(selectedIndex).setSelected(false);
                        selectedIndex = newPosition;
                    }
                }
            }
        });
        // The position is the child count before adding, so the first tab gets 0 and the next gets
        // 1, matching indexes into tabs.
        item.setPosition(container.getChildCount());
        item.setLayoutParams(itemLayoutParams);
        this.container.addView(item);
        tabs.add(item);
        return this;
    }

    /**
     * Same steps as the click handler. Callbacks are sent only when the passed listener is
     * non-null, while the view states and selectedIndex change in either case.
     */
    private void selectTab(TabItem item, TabSelectListener listener) {
        int newPosition = item.getPosition();
        if (selectedIndex == newPosition) {
            if (listener != null)
                this.listener.onTabReselected(newPosition);
        } else {
            if (listener != null)
                this.listener.onTabChanged(newPosition, selectedIndex);
            item.setSelected(true);
            if (listener != null)
                this.listener.onTabUnselected(selectedIndex);
            tabs.get(selectedIndex).setSelected(false);
            selectedIndex = newPosition;
        }
    }


    public void setOnTabSelectedListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public void selectTabAt(final int index) {
        container.post(new Runnable() {
            @Override
            public void run() {
                // Simulates a click, so the change goes through the click handler and only takes
                // effect when a listener is set. Posting to the row delays it until the row's
                // pending work has run.
                container.getChildAt(index).performClick();
            }
        });
    }

    /**
     * Posted like selectTabAt, but passes null to selectTab, so selection changes without any
     * callbacks.
     */
    public void selectTabSilently(final int index) {
        container.post(() -> {
            View view = container.getChildAt(index);
            // An index with no TabItem child is ignored.
            if (view != null && view instanceof TabItem) {
                TabItem item = (TabItem) view;
                selectTab(item, null);
            }
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public TabItem getTab(int i) {
        // An index at or past the end returns null; a negative index still throws from the list.
        return tabs.size() <= i ? null : tabs.get(i);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the selected index is saved on top of the superclass state.
        SavedState savedState = new SavedState(superState, this.selectedIndex);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Swaps the selected state of the two tab views before replacing selectedIndex. Both
        // indexes must have a child in the row at restore time, so tabs need to be added again
        // first.
        if (selectedIndex != savedState.position) {
            container.getChildAt(selectedIndex).setSelected(false);
            container.getChildAt(savedState.position).setSelected(true);
        }
        selectedIndex = ((SavedState) state).position;
    }

    public void hide() {
        hide(true);
    }

    public void show() {
        show(true);
    }

    public void hide(boolean animate) {
        applyVisibility(false, animate, false);
    }

    public void show(boolean animate) {
        applyVisibility(true, animate, false);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * force is passed only from the deferred pre-draw path. It skips both the unchanged-state
     * check and the height wait, so the pending change is applied once the bar has been measured.
     */
    private void applyVisibility(final boolean newVisible, final boolean animate, final boolean force) {
        if (visible != newVisible || force) {
            // Set before the height check, so isVisible already reports the target while the move
            // waits for layout.
            visible = newVisible;
            int height = getHeight();
            if (height == 0 && !force) { //如果未测量高度, 我们需要等待
                final ViewTreeObserver vto = getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver currentVto = getViewTreeObserver();
                            if (currentVto.isAlive()) {
                                // Removed first so it runs once. Returning true lets that frame
                                // draw.
                                currentVto.removeOnPreDrawListener(this);
                            }
                            applyVisibility(newVisible, animate, true);
                            return true;
                        }
                    });
                    return;
                }
            }
            // Hiding moves the bar down by its full height, so a 56 px bar gets translationY 56.
            // Showing returns it to 0.
            int translationY = newVisible ? 0 : height;
            if (animate) {
                // The 200 ms animation starts from the current translation, so a reversal partway
                // through continues from where the bar is.
                animate().setInterpolator(interpolator).setDuration(ANIMATION_DURATION).translationY(translationY);
            } else {
                ViewCompat.setTranslationY(this, translationY);
            }
        }
    }


    /**
     * After a change, onTabChanged arrives before onTabUnselected. A tap on the current tab gives
     * only onTabReselected.
     */
    public interface TabSelectListener {
        void onTabUnselected(int position);

        void onTabChanged(int newPosition, int oldPosition);

        void onTabReselected(int position);

    }

    /**
     * Parcel layout is the superclass state followed by one int, the selected position. The Parcel
     * constructor must read in the same order that writeToParcel writes.
     */
    static class SavedState extends BaseSavedState {
        /**
         * Parcelable requires this CREATOR field to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private int position;

        public SavedState(Parcel source) {
            super(source);
            position = source.readInt();
        }

        public SavedState(Parcelable superState, int position) {
            super(superState);
            this.position = position;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }
    }
}
