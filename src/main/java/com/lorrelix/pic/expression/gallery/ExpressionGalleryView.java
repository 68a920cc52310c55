/*
 * Shows expression albums as a horizontal strip of thumbnails above a ViewPager that has one
 * ExpressionGridView page per album. setMode tells a GifAlbumPresenter which kind of albums to
 * load. The presenter pushes results back through setAlbums, updateAlbums or reloadAlbums, and
 * each of these rebuilds the strip and the pager in applyAlbums. Selecting a page highlights its
 * thumbnail and decides whether the grid opens at its first or last inner page; tapping a
 * thumbnail selects that page. After enableDrag, long-press drags reorder the thumbnails, swapping
 * the album list, the adapter's copy and the grid views together, and the new order is saved when
 * the view leaves the window.
 */
package com.lorrelix.pic.expression.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.emojicon.EmojiconsView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorrelix.baselibrary.utils.EventBus;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.DensityUtil;
import com.lorrelix.pic.DeleteImageActivity;
import com.lorrelix.pic.ExpressionCallback;
import com.lorrelix.pic.OnOffViewPager;
import com.lorrelix.pic.analytics.GifAnalytics;
import com.lorrelix.pic.expression.AlbumIconHolder;
import com.lorrelix.pic.expression.ExpressionGridView;
import com.lorrelix.pic.expression.ExpressionManagerActivity;
import com.lorrelix.pic.expression.GifAlbumManager;
import com.lorrelix.pic.expression.SortEventReporter;
import com.lorrelix.pic.expression.drag.DragStateListener;
import com.lorrelix.pic.expression.drag.ExpressionDragCallback;
import com.lorrelix.pic.expression.drag.ItemMoveListener;
import com.lorrelix.pic.expression.gallery.GalleryContract.GalleryPresenter;
import com.lorrelix.pic.expression.gallery.GalleryContract.GalleryView;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.storage.GifStorage;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExpressionGalleryView extends RelativeLayout implements View.OnClickListener, GalleryView {

    private static final String TAG = ExpressionGalleryView.class.getName();
    private RecyclerView recyclerView;
    private ImageButton addButton;
    private ImageButton cancelButton;
    private ImageButton sortButton;
    private ImageButton allImageButton;
    private View shadowView;
    private List<ExpressionGridView> gridViews;
    private ExpressionPagerAdapter pagerAdapter;
    private ExpressionCallback actionListener;
    private EmojiconsView.OnTabBackListener clickListener;
    private OnOffViewPager pager;
    /**
     * Holds R.id.to_gif, to_imageEditor or to_maker once setMode runs; it controls button
     * visibility, thumbnail highlighting and the extra sent to DeleteImageActivity.
     */
    private int mode;
    /**
     * Pager index last handled by onPageSelected; Integer.MAX_VALUE marks a fresh start, so the
     * next selection counts as a move to a lower index and opens the first inner page.
     */
    private int currentPosition;
    /**
     * Set once a drag has actually moved an album; onDetachedFromWindow writes the order and
     * clears the flag.
     */
    private boolean needsSave;
    private boolean attached;
    /**
     * Raised only around the setCurrentItem call in onItemClear, so a backward page change caused
     * by a drag opens the grid's first page and not its last.
     */
    private boolean skipNextScroll = false;
    private Context context;
    private List<GifAlbum> albums;
    private ThumbnailAdapter thumbnailAdapter;
    private ItemTouchHelper itemTouchHelper;
    private ProgressBar progressBar;
    private GalleryPresenter presenter;
    private View loadingView;
    private OnClickListener externalClickListener;
    /**
     * Album name requested before any albums were loaded; applyAlbums tries it again when the list
     * arrives.
     */
    private String pendingName;

    /**
     * Attaches a new ItemTouchHelper to the strip, with a callback that forwards moves to
     * thumbnailAdapter; both are created in the constructor, so this can be called any time after
     * construction.
     */
    public void enableDrag() {
        try {
            ExpressionDragCallback callback = new ExpressionDragCallback(thumbnailAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    public ExpressionGalleryView(Context context) {
        super(context);
        initViews(context);
    }

    public ExpressionGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ExpressionGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // The presenter keeps a reference to this view, and setMode later tells it which albums to
        // show.
        presenter = new GifAlbumPresenter(this);
        View view = inflate(context, R.layout.partial_expression_gallery, this);
        progressBar = (ProgressBar) view.findViewById(R.id.gallery_progressbar);
        loadingView = view.findViewById(R.id.loading);
        pager = (OnOffViewPager) view.findViewById(R.id.pager);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        shadowView = view.findViewById(R.id.shadow_image);
        addButton = (ImageButton) view.findViewById(com.facebook.R.id.add);
        cancelButton = (ImageButton) view.findViewById(R.id.cancel);
        sortButton = (ImageButton) view.findViewById(R.id.sort);
        allImageButton = (ImageButton) view.findViewById(R.id.all_image);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        allImageButton.setOnClickListener(this);
        gridViews = new ArrayList<>();
        albums = new ArrayList<>();
        // The adapter starts on this same empty list; once applyAlbums assigns a new list to the
        // field, the adapter keeps its own list apart from it.
        thumbnailAdapter = new ThumbnailAdapter(albums);
        // The layout is a horizontal LinearLayoutManager, so ExpressionDragCallback limits drags
        // to left and right.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(thumbnailAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the strip scroll and highlight in step with the page, whether the page
                // changed by swipe, thumbnail tap or code.
                recyclerView.scrollToPosition(position);
                thumbnailAdapter.setSelectedPosition(position);
                thumbnailAdapter.notifyDataSetChanged();
                if (currentPosition != position) {
                    ExpressionGridView gridView = ((ExpressionPagerAdapter) pager.getAdapter()).getGridView(position);
                    // A move to a lower index normally shows that album's last page, so paging
                    // backwards continues from the end. A fresh start or a change caused by a drag
                    // opens the first page instead. Example: going from page 2 to page 1 shows the
                    // last page, but after applyAlbums sets MAX_VALUE, selecting page 1 shows the
                    // first page.
                    if (currentPosition > position) {
                        if (skipNextScroll || currentPosition == Integer.MAX_VALUE) {
                            gridView.showFirstPage();
                            skipNextScroll = false;
                        } else {
                            gridView.showLastPage();
                        }
                    } else {
                        // A move forward starts the grid at its first page.
                        gridView.showFirstPage();
                    }
                    // Recorded only when the index changed, so a repeated selection of the same
                    // page leaves the inner page alone.
                    currentPosition = (position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setMode(int mode) {
        this.mode = mode;
        switch (this.mode) {
            case R.id.to_gif:
                shadowView.setVisibility(VISIBLE);
                presenter.showGifMode();
                break;
            case R.id.to_imageEditor:
                // 针对图片制作不显示图片制作和图片排序的按钮，显示删除按钮
                addButton.setVisibility(GONE);
                sortButton.setVisibility(GONE);
                allImageButton.setVisibility(VISIBLE);
                shadowView.setVisibility(GONE);
                presenter.showEditorMode();
                break;
            case R.id.to_maker:
                // 针对制作gif，隐藏图片排序按钮，显示删除图片按钮
                sortButton.setVisibility(GONE);
                allImageButton.setVisibility(VISIBLE);
                ((LayoutParams) shadowView.getLayoutParams()).leftMargin = (int) DensityUtil.dpToPx(getContext(), 40.0F);
                shadowView.setVisibility(VISIBLE);
                presenter.showMakerMode();
                break;
            default:

                break;
        }
    }

    public void setExternalClickListener(OnClickListener listener) {
        this.externalClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        SoundManager.getInstance().giveFeedback();
        switch (view.getId()) {
            // The external listener runs first, then the host's onBackClick.
            case com.facebook.R.id.add:
                if (externalClickListener != null) {
                    externalClickListener.onClick(view);
                }
                if (actionListener != null) {
                    actionListener.onBackClick();
                }
                break;
            case R.id.cancel:
                if (clickListener != null) {
                    clickListener.onTabBackClicked(view);
                }
                break;
            case R.id.sort:
                Intent sortIntent = new Intent(context, ExpressionManagerActivity.class);
                // Starting an activity from a context that is not an activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                sortIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sortIntent);
                SortEventReporter.reportFrom(context, "点击表情面板的设置进入排序");
                if (actionListener != null) {
                    actionListener.onBackClick();
                }
                break;
            case R.id.all_image:
                SortEventReporter.reportFrom(context, "点击表情面板删除表情按钮");
                Intent intent = new Intent(context, DeleteImageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tells DeleteImageActivity which mode opened it: 2 for maker, 3 for image editor,
                // 1 for gif mode and any other mode.
                int extra = 1;
                if (mode == R.id.to_maker) {
                    extra = 2;
                } else if (mode == R.id.to_imageEditor) {
                    extra = 3;
                }
                intent.putExtra("DATA_KEY", extra);
                context.startActivity(intent);
                if (actionListener != null) {
                    actionListener.onBackClick();
                }
                break;
            default:
                break;
        }
    }

    public void setSelectListener(EmojiconsView.OnTabBackListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setActionListener(ExpressionCallback actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public Context getHostContext() {
        return this.context;
    }

    @Override
    public boolean needsUpdate() {
        // Equivalent to: albums empty, or IS_EXPRESSION_UPDATED set, or custom_saved set. Example:
        // with three albums and both flags false it returns false; with no albums it returns true
        // whatever the flags hold.
        return !(!this.albums.isEmpty()
                && (!PrefUtils.getBoolean(context, "IS_EXPRESSION_UPDATED", false)
                && !PrefUtils.getBoolean(context, "custom_saved", false)));
    }

    @Override
    public void showLoading() {
        this.loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        this.loadingView.setVisibility(GONE);
    }

    @Override
    public void setAlbums(List<GifAlbum> albums) {
        // First load: hadAlbums is false, so applyAlbums also clears IS_EXPRESSION_UPDATED.
        applyAlbums(albums, false);
    }

    @Override
    public void logMessage(String msg) {
        Logger.log(TAG, msg);
    }

    @Override
    public void updateAlbums(List<GifAlbum> albums) {
        // Update and reload both pass hadAlbums as true: the update flag stays as it is, and the
        // pages are refreshed again when custom_saved is set.
        applyAlbums(albums, true);
    }

    @Override
    public void reloadAlbums(List<GifAlbum> albums) {
        applyAlbums(albums, true);
    }

    private void applyAlbums(List<GifAlbum> albums, boolean hadAlbums) {
        // The field takes the caller's list, while the thumbnail adapter gets a copy of its
        // contents, so a drag has to swap both lists.
        this.albums = albums;
        // 刷新缩略图
        thumbnailAdapter.replaceAlbums(this.albums);
        // 刷新大图
        gridViews.clear();
        for (int i = 0; i < this.albums.size(); i++) {
            ExpressionGridView gridView = new ExpressionGridView(context, this.albums.get(i));
            gridView.setListener(actionListener);
            gridViews.add(gridView);
        }
        // The pager gets a copy, so swaps made to gridViews during a drag don't reach it until
        // onItemClear hands over the live list.
        List<ExpressionGridView> temp = new ArrayList<>();
        temp.addAll(gridViews);
        pagerAdapter = new ExpressionPagerAdapter(temp);
        // Sentinel so that the first page selection after a rebuild opens the first inner page.
        currentPosition = Integer.MAX_VALUE;
        pager.setAdapter(pagerAdapter);
        // Keeps up to 255 pages on each side alive, so grids stay instantiated instead of being
        // destroyed and recreated while paging.
        pager.setOffscreenPageLimit(255);
        pagerAdapter.notifyDataSetChanged();
        // With no albums, getGridView(0) throws; the exception is dropped and the pager stays
        // empty.
        try {
            ((ExpressionPagerAdapter) pager.getAdapter()).getGridView(0).showFirstPage();
        } catch (Exception e) {

        }
        if (hadAlbums) {
            if (PrefUtils.getBoolean(context, "custom_saved", false)) {
                // This adapter's notifyDataSetChanged refreshes each grid via refreshIfCustomSaved
                // and makes every page rebuild.
                pager.getAdapter().notifyDataSetChanged();
            }
        }
        this.loadingView.setVisibility(GONE);
        if (!hadAlbums) {
            PrefUtils.putBoolean(context, "IS_EXPRESSION_UPDATED", false);
        }
        // A pending name is used if it matches an album; otherwise, or when no name is pending,
        // the first album is shown.
        if (pendingName == null || !selectAlbumByName(pendingName)) {
            pager.setCurrentItem(0);
        }
    }

    /**
     * Returns true only when a matching album was found and selected. With no albums yet, it
     * stores the name for applyAlbums and returns false. A name that matches nothing leaves
     * pendingName as it was. A null name with albums loaded throws inside the try, and the method
     * also returns false.
     */
    public boolean selectAlbumByName(String name) {
        try {
            if (pager != null && albums != null && albums.size() > 0) {
                for (int i = 0; i < albums.size(); i++) {
                    if (name.equals(albums.get(i).getName())) {
                        pager.setCurrentItem(i);
                        pendingName = null;
                        return true;
                    }
                }
            } else {
                pendingName = name;
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with onDetachedFromWindow, so the order is saved only by a view that was
        // attached.
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (needsSave && attached) {
                // Writes the new order on an io thread and reports it on the main thread. The
                // names are read from albums when the save completes, so they show the order at
                // that moment.
                GifAlbumManager.getInstance(getContext()).updatePositionsObservable(getContext(), albums)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                // 上报表情排序的结果
                                List<String> names = new ArrayList<>();
                                for (int i = 0; i < albums.size(); i++) {
                                    names.add(albums.get(i).getName());
                                }
                                SortEventReporter.reportOrder(getHostContext(), names.toString());
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object o) {

                            }
                        });
                // Cleared right after subscribing, before the save finishes, so a later detach
                // does not save again unless another drag sets it.
                needsSave = false;
            }
            attached = false;
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    private class AlbumViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
        ImageView thumbnail;
        View rootView;

        public AlbumViewHolder(View view) {
            super(view);
            rootView = view;
            thumbnail = (ImageView) view.findViewById(R.id.cancel);
        }

        @Override
        public void onItemSelected() {
            rootView.setBackgroundResource(R.drawable.bg_card);
            // Resets lastMovedTo so that onItemClear can tell a drag that moved nothing from one
            // that did.
            thumbnailAdapter.lastMovedTo = -1;
            SoundManager.getInstance().vibrateLongPress();
            new EventTracker(context).setEventId("SortExpress")
                    .putParam("sorting", "表情面板排序")
                    .send();
        }

        /**
         * Runs when the drag ends. Order matters here: the pager takes the reordered views first,
         * then skipNextScroll makes the page change open at its first inner page. lastMovedTo is
         * the target of the most recent swap, or -1 if no move has happened in this drag, in which
         * case nothing else changes.
         */
        @Override
        public void onItemClear() {
            try {
                rootView.setBackground(null);
                rootView.setPadding(0, 0, 0, 0);
                if (thumbnailAdapter.lastMovedTo < 0) {
                    return;
                }
                skipNextScroll = true;
                pagerAdapter.setGridViews(gridViews);
                recyclerView.scrollToPosition(thumbnailAdapter.lastMovedTo);
                pager.setCurrentItem(thumbnailAdapter.lastMovedTo);
                skipNextScroll = false;
                thumbnailAdapter.setSelectedPosition(thumbnailAdapter.lastMovedTo);
                thumbnailAdapter.notifyDataSetChanged();
                needsSave = true;
                // Subscribers receive an AlbumIconHolder built from the albums in their new order,
                // after the pager and strip have been updated.
                EventBus.getInstance().post(new AlbumIconHolder(getContext(), albums));
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private class ThumbnailAdapter extends RecyclerView.Adapter implements ItemMoveListener {

        /**
         * Starts as the same list as the outer albums field and is separate from it once
         * applyAlbums replaces that field.
         */
        private final List<GifAlbum> albums;
        private int selectedPosition = 0;
        /**
         * Index of the last drop target in the current drag, or -1 after onItemSelected if nothing
         * has moved yet; it is 0 before any drag.
         */
        private int lastMovedTo;

        public ThumbnailAdapter(List<GifAlbum> albums) {
            this.albums = albums;
        }

        /**
         * Cleared and refilled in place because the list field is final.
         */
        public void replaceAlbums(List<GifAlbum> newAlbums) {
            this.albums.clear();
            this.albums.addAll(newAlbums);
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AlbumViewHolder) holder, position);
        }

        public AlbumViewHolder createItemView(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.btn_gif, parent, false);
            return new AlbumViewHolder(v);
        }

        public void bindItem(AlbumViewHolder holder, int position) {
            final String name = albums.get(position).getName();
            // The icon path is gif directory/album name/icon.png; a placeholder image is used when
            // that file does not exist.
            File iconImg = new File(GifStorage.getGifDirectory(getContext()) + "/" + name + "/icon.png");
            if (iconImg.exists()) {
                holder.thumbnail.setImageURI(Uri.fromFile(iconImg));
            } else {
                holder.thumbnail.setImageResource(R.drawable.place_holder);
            }
            // The selected thumbnail is drawn white and its category is logged only outside maker
            // and image editor modes; those two modes use the normal colour.
            if (position == selectedPosition && mode != R.id.to_maker && mode != R.id.to_imageEditor) {
                holder.thumbnail.setBackgroundColor(Color.WHITE);
                GifAnalytics.logCategory(getContext(), albums.get(position).getName());
            } else {
                holder.thumbnail.setBackgroundColor(getResources().getColor(R.color.color_express_nor));
            }
            // Uses the position captured at bind time; setting currentPosition to MAX_VALUE makes
            // the tapped album open at its first page, even when it lies to the left.
            holder.thumbnail.setOnClickListener(view -> {
                currentPosition = Integer.MAX_VALUE;
                SoundManager.getInstance().giveFeedback();
                pager.setCurrentItem(position);
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            try {
                // Each call swaps one pair in the adapter list, the outer album list and the grid
                // views. Example: if the helper reports 0 to 1 and then 1 to 2, the album that was
                // at index 0 ends at index 2 and lastMovedTo is 2.
                Collections.swap(albums, fromPosition, toPosition);
                Collections.swap(ExpressionGalleryView.this.albums, fromPosition, toPosition);
                Collections.swap(gridViews, fromPosition, toPosition);
                notifyItemMoved(fromPosition, toPosition);
                lastMovedTo = toPosition;
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
            // Returns true even if a swap threw.
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }
    }

    private class ExpressionPagerAdapter extends PagerAdapter {
        private List<ExpressionGridView> gridViews;

        public ExpressionPagerAdapter(List<ExpressionGridView> gridViews) {
            this.gridViews = gridViews;
        }

        /**
         * Number of upcoming getItemPosition calls that should return POSITION_NONE.
         */
        private int pendingRefresh = 0;

        @Override
        public void notifyDataSetChanged() {
            for (ExpressionGridView gridView : gridViews) {
                gridView.refreshIfCustomSaved(gridView);
            }
            // Example: with 4 grids, the next 4 getItemPosition calls return POSITION_NONE, so
            // ViewPager destroys each page and instantiates it again in the current list order.
            pendingRefresh = getCount();
            super.notifyDataSetChanged();
        }

        public List<ExpressionGridView> getGridViews() {
            return gridViews;
        }

        /**
         * Called after a drag: from then on the adapter shares the live gridViews list and
         * rebuilds every page.
         */
        public void setGridViews(List<ExpressionGridView> gridViews) {
            this.gridViews = gridViews;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (pendingRefresh > 0) {
                pendingRefresh--;
                return PagerAdapter.POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return gridViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ExpressionGridView itself, because instantiateItem returns
            // it.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(gridViews.get(position));
        }

        public ExpressionGridView getGridView(int position) {
            return gridViews.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(gridViews.get(position));
            return gridViews.get(position);
        }
    }
}
