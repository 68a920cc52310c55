/*
 * Shows a grid of gif images in the keyboard. It lists either the recently sent local files kept
 * in one preference string, or pages of network gifs fetched from the API. setup builds the grid
 * and adapter, wires paging for network boards and starts the first load. The loads fill the
 * shared items list and feed the adapter. Tapping an item copies a network gif from the image
 * cache into app storage on an IO thread. Then, on the main thread, it hands the file to the
 * keyboard, logs an event and prepends the path to the recent list.
 */
package com.lorrelix.pic.gif;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.GifItemEntity;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.CommonViewHolder;
import com.lorrelix.baselibrary.base.BaseItemAdapter;
import com.lorrelix.baselibrary.callback.BooleanCallback;
import com.lorrelix.baselibrary.callback.PositionItemBinder;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.util.ObjectStore;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.pic.model.GifImageItem;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 最近、在线 的 Gif
 */

public class GifRecyclerView extends FrameLayout {
    /**
     * Kept from the constructor; used for resources, preferences, storage paths and event
     * tracking.
     */
    private Context context;
    private RecyclerView recyclerView;
    private TextView emptyHint;
    private GifImageAdapter adapter;

    /**
     * Backing list shared by the recent and network loads, which clear and refill it; network
     * pages are checked against it for duplicates.
     */
    private List<GifImageItem> items;
    /**
     * The keyboard that receives the chosen gif; only the boardType constructor sets it, so the
     * other constructors leave it null.
     */
    private LorrelixSoftKeyboard keyboard;

    /**
     * Latest network load subscription; each loadPage call replaces it and registers it with
     * RxUtils.
     */
    private Subscription loadSubscription;
    /**
     * Latest tap subscription; each tap replaces it, so unsubscribe removes only the newest one by
     * name.
     */
    private Subscription imageSubscription;
    /**
     * Number of gifs requested per network page.
     */
    private final int pageSize = 8;
    /**
     * Next page to request on load-more. It starts at 1, advances after each successful page and
     * is set to 2 after a cached page is shown.
     */
    private int page = 1;
    /**
     * Cleared when a page comes back empty; after that, load-more only shows the end view.
     */
    private boolean hasMore = true;

    /**
     * A positive value selects a network board with paging; any other value shows recent images,
     * and -1 also shows the empty hint when nothing is stored.
     */
    private int boardType;

    public GifRecyclerView(Context context) {
        super(context);
        this.context = context;
    }

    public GifRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The context must be the LorrelixSoftKeyboard, or the cast throws. Only this constructor
     * inflates the layout and creates items.
     */
    public GifRecyclerView(Context context, int boardType) {
        this(context);
        this.context = context;
        this.keyboard = (LorrelixSoftKeyboard) context;
        this.boardType = boardType;
        // Only inflates; the RecyclerView is looked up and configured later, in setup.
        initView();
    }

    private void initView() {
        // Attaches the list layout as this view's child, so findViewById in setup can reach the
        // grid and the empty hint.
        inflate(context, R.layout.gif_board_list, this);
        items = new ArrayList<>();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setup() {
        // Runs on the first call, and again whenever items is empty, rebuilding the adapter and
        // reloading; a populated view is left alone on repeated calls.
        if (recyclerView == null || items.size() == 0) {
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            emptyHint = (TextView) findViewById(R.id.empty_text_hint);
            // Two columns in portrait, three in landscape, fixed at setup time.
            int span = 2;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                span = 3;
            }
            GridLayoutManager layoutManager = new GridLayoutManager(context, span);
            recyclerView.setLayoutManager(layoutManager);
            // Starts with no data; the load methods fill it later through setData or appendData.
            adapter = new GifImageAdapter(BaseApp.appContext, null, true);
            // Only network boards get empty, loading, failed and end views plus load-more; recent
            // images form one fixed list.
            if(boardType > 0){
                //网络Gif才有刷新和加载的功能
                View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_layout, (ViewGroup) recyclerView.getParent(), false);
                adapter.setEmptyView(emptyView);
                adapter.setLoadingViewRes(R.layout.load_loading_layout);
                adapter.setFailedViewRes(R.layout.load_fail_layout);
                adapter.setEndViewRes(R.layout.load_end_layout);
                adapter.setLoadMoreListener(new BooleanCallback() {
                    @Override
                    public void onResult(boolean show) {
                        // While hasMore holds, this requests the page stored in the field, e.g.
                        // page 2 after the first page loaded.
                        if (hasMore) {
                            loadPage(boardType, page);
                        } else {
                            adapter.showEnd();
                        }
                    }
                });
            }
            recyclerView.setAdapter(adapter);
            // Each tap starts a new copy-and-send pipeline for the tapped item.
            adapter.setOnItemClickListener(new PositionItemBinder<GifImageItem>() {
                @Override
                public void bind(CommonViewHolder holder, final GifImageItem item, int position, int viewType) {
                    // Wrapping the work in an Observable lets the file copy run on an IO thread
                    // while the keyboard call happens on the main thread.
                    imageSubscription = Observable.create(new Observable.OnSubscribe() {
                        @Override
                        public void call(Object o) {
                            emit((Subscriber) o);
                        }

                        public void emit(Subscriber<? super Object> subscriber) {
                            try {
                                // Type 2 items are network gifs: the cached download is copied
                                // into the pictures directory under the item's name, so the
                                // keyboard gets a local file. Type 1 items already hold a path and
                                // pass straight through.
                                if (item.getType() == 2) {
                                    //saved file
                                    File cachedFile = ImageLoader.getCachedFile(context, item.getUrl());
                                    // Extension after the last dot, e.g. "b/cat.gif" gives "gif";
                                    // with no dot, lastIndexOf is -1 and the whole URL is used.
                                    String extName = item.getUrl().substring(item.getUrl().lastIndexOf(".") + 1);
                                    String dirPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/gifNet/.nomedia";
                                    String filePath = dirPath + "/" + item.getName() + "." + extName;
                                    File destFile = new File(filePath);
                                    String baseCanonical = new File(dirPath).getCanonicalPath();
                                    // The resolved destination must lie inside the target
                                    // directory; a name such as "../x" resolves outside it and
                                    // throws, which ends in the empty onError.
                                    if (!destFile.getCanonicalPath().startsWith(baseCanonical + File.separator)) {
                                        throw new IOException("Invalid gif file name: " + item.getName());
                                    }
                                    // Creates the directory chain before writing; the result is
                                    // not checked, so a failure surfaces as an exception from the
                                    // output stream.
                                    destFile.getParentFile().mkdirs();
                                    // Without a cached file nothing is copied and the item's path
                                    // stays as it was.
                                    if (cachedFile.exists()) {
                                        InputStream is = new FileInputStream(cachedFile);
                                        try {
                                            FileOutputStream os = new FileOutputStream(destFile);
                                            try {
                                                // Copies in 1024-byte chunks until read returns -1;
                                                // the nested finally blocks close both streams even
                                                // if a write fails.
                                                byte[] buf = new byte[1024];
                                                int len = 0;
                                                while ((len = is.read(buf)) != -1) {
                                                    os.write(buf, 0, len);
                                                }
                                            } finally {
                                                os.close();
                                            }
                                        } finally {
                                            is.close();
                                        }
                                        // The path is set only after the copy finishes, so onNext
                                        // reads a complete file.
                                        item.setPath(filePath);
                                    }
                                }
                                // Emits the same item for both types; the subscriber reads its
                                // path.
                                subscriber.onNext(item);
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                                subscriber.onError(e);
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Object>() {
                                @Override
                                public void onCompleted() {

                                }

                                // Errors from the copy are dropped here, so a failed tap does
                                // nothing visible.
                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    try {
                                        // Any exception in this block is swallowed by the empty
                                        // catch below.
                                        File imageFile = new File(item.getPath());
                                        Gif gif = new Gif(imageFile);
                                        keyboard.onGifSelected(gif);

                                        // 统计表情点击次数
                                        if (item != null && item.getName() != null) {
                                            // Logs the tap with the gif name and the keyboard's
                                            // send target.
                                            new EventTracker(context)
                                                    .setEventId("GifEvent")
                                                    .putParam("name", item.getName())
                                                    .putParam("sendTo", keyboard.getSendTarget())
                                                    .send();
                                        }

                                        // Recent paths live in one preference string joined by
                                        // "~", newest first. E.g. with "a.gif~b.png" stored,
                                        // tapping "c.gif" gives "c.gif~a.gif~b.png". Tapping
                                        // "a.gif" leaves newImages empty, so nothing is written
                                        // and the order stays unchanged.
                                        String newImages = "";
                                        String oldImages = PrefUtils.getString(context, "RECENT_IMAGE", "");
                                        List<String> oldImageList = Arrays.asList(oldImages.split("~"));
                                        if (TextUtils.isEmpty(oldImages)) {
                                            newImages = item.getPath();
                                        } else if (!oldImageList.contains(item.getPath())) {
                                            newImages = item.getPath() + "~" + oldImages;
                                        }
                                        // Writes only when the list changed; this code puts no cap
                                        // on its length.
                                        if (!TextUtils.isEmpty(newImages)) {
                                            PrefUtils.putString(context, "RECENT_IMAGE", newImages);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                    // Registers the subscription so unsubscribe can release it.
                    RxUtils.add(imageSubscription);
                }
            });
            // Network boards load page 1 from the API. Other boards read recent paths
            // synchronously, so items is already filled when the hint check below runs.
            if (boardType > 0) {
                loadPage(boardType, 1);
            } else {
                loadRecentImages();
            }
            // Only board -1 shows the empty hint, and only when no recent paths were stored.
            if (boardType == -1) {
                if (items.isEmpty()){
                    emptyHint.setVisibility(VISIBLE);
                }else {
                    emptyHint.setVisibility(INVISIBLE);
                }
            }else {
                emptyHint.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Removes the two current subscriptions, then calls RxUtils.clear, which takes no argument and
     * so is not scoped to this view.
     */
    public void unsubscribe(){
        RxUtils.remove(loadSubscription);
        RxUtils.remove(imageSubscription);
        RxUtils.clear();
    }

    /**
     * Rebuilds items from the stored recent paths, whatever boardType is.
     */
    public void refresh(){
        if (!items.isEmpty()){
            items.clear();
        }
        loadRecentImages();
    }

    private void loadRecentImages() {
        // Reads the same "~"-joined string that a tap writes; an empty string leaves items and the
        // adapter untouched.
        String images = PrefUtils.getString(context, "RECENT_IMAGE", "");
        if (!TextUtils.isEmpty(images)) {
            // StringTokenizer skips empty tokens, so a leading or doubled "~" adds no blank entry.
            StringTokenizer st = new StringTokenizer(images, "~");
            while (st.hasMoreTokens()) {
                try {
                    String path = st.nextToken();
                    // Type 1 marks a local file, which convertItem loads by path.
                    GifImageItem item = new GifImageItem(1);
                    item.setPath(path);
                    items.add(item);
                } catch (Exception e) {
                }
            }
            adapter.setData(items);
            // Recent images have no further pages, so the end view is shown at once.
            adapter.showEnd();
        }
    }

    private void loadPage(final int boardType, final int page) {
        // Requests one page of pageSize gifs for the board; the call runs on an IO thread and
        // results arrive on the main thread.
        loadSubscription = ApiClient.getService().getGifList(boardType, page, pageSize, 29)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GifItemEntity>() {
                    @Override
                    public void onNext(GifItemEntity gifItemEntity) {
                        handleEntity(gifItemEntity);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed first page falls back to the copy saved by the last successful
                        // first page; a failed later page shows the adapter's retry control.
                        if(page == 1){
                            loadCachedPage(boardType);
                        }
                        else{
                            adapter.bindRetryClick();
                        }
                    }

                    public void handleEntity(GifItemEntity itemEntity) {
                        // Collects only items not already in items, by GifImageItem equality, so
                        // repeats across pages are not shown twice.
                        List<GifImageItem> newItems = new ArrayList<>();
                        // Page 1 replaces the list, so a reload keeps no old items.
                        if (page == 1){
                            items.clear();
                        }
                        for (int i = 0; i < itemEntity.getList().size(); i++) {
                            GifItemEntity.GifImageBean bean = itemEntity.getList().get(i);
                            GifImageItem item = new GifImageItem(2);
                            item.setUrl(bean.getUrl());
                            item.setName(bean.getName());
                            if(!items.contains(item)) {
                                newItems.add(item);
                            }
                        }
                        items.addAll(newItems);
                        if (page == 1) {
                            try {
                                // Saves the raw first-page response under
                                // filesDir/gifEntity/<boardType>, the path loadCachedPage reads; a
                                // failed save is only logged.
                                ObjectStore.save(itemEntity, context.getFilesDir().getAbsolutePath() + "/gifEntity/" + boardType);
                            }
                            catch (Exception e){
                                ThrowableExtension.printStackTrace(e);
                            }
                            // Page 1 replaces the adapter data; later pages append only the new
                            // items.
                            adapter.setData(newItems);
                        } else {
                            adapter.appendData(newItems);
                        }
                        // Advances the shared page field from the request's page, e.g. a
                        // successful page 3 sets it to 4 for the next load-more.
                        GifRecyclerView.this.page = page + 1;
                        // An empty page ends paging: hasMore turns false and the end view is
                        // shown. Any non-empty page re-enables load-more.
                        if (itemEntity.getList().size() == 0) {
                            hasMore = false;
                            adapter.showEnd();
                        } else {
                            hasMore = true;
                        }
                    }
                });
        RxUtils.add(loadSubscription);
    }

    private void loadCachedPage(int boardType) {
        try {
            // Reads the response saved by handleEntity; if none exists or it cannot be read, the
            // empty catch leaves the list and adapter as they were.
            GifItemEntity entity = (GifItemEntity) ObjectStore.readObject(context.getFilesDir().getAbsolutePath() + "/gifEntity/" + boardType);
            items.clear();
            // Cached items are added without the duplicate check used for live pages.
            for (int i = 0; i < entity.getList().size(); i++) {
                GifItemEntity.GifImageBean bean = entity.getList().get(i);
                GifImageItem item = new GifImageItem(2);
                item.setUrl(bean.getUrl());
                item.setName(bean.getName());
                items.add(item);
            }
            adapter.setData(items);
            // The cache holds page 1, so the next load-more asks for page 2.
            page = 2;
        } catch (Exception e) {
        }
    }

    /**
     * Grid adapter with one layout for every item; binding branches on the item's type, local path
     * (1) or network URL (2).
     */
    public class GifImageAdapter extends BaseItemAdapter<GifImageItem> {

        /**
         * autoLoadMore is passed on to BaseItemAdapter; setup passes true.
         */
        public GifImageAdapter(Context context, List<GifImageItem> items, boolean autoLoadMore) {
            super(context, items, autoLoadMore);
        }

        @Override
        protected int getLayoutRes(int viewType) {
            return R.layout.gif_image_item;
        }

        @Override
        protected int getItemType(int position, GifImageItem item) {
            // Single view type, so every cell uses gif_image_item.
            return 0;
        }

        @Override
        protected void convertItem(final CommonViewHolder holder, GifImageItem item, int position, int viewType) {
            ImageView imageView = (ImageView) holder.findView(R.id.gif_image);
            final ProgressBar progressBar = (ProgressBar) holder.findView(R.id.progressbar);
            // Local files load with no placeholder (0), while network URLs show place_holder until
            // loaded; either outcome hides the cell's progress bar.
            if (item.getType() == 1) {
                String path = item.getPath();
                // Animated decoding is chosen by extension, compared case-sensitively: "x.gif"
                // gives true, while "x.GIF" and "x.png" give false.
                boolean isGif = "gif".equals(item.getPath().substring(item.getPath().lastIndexOf(".") + 1));
                ImageLoader.loadWithOptions(mContext, path, imageView, 0, isGif, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        progressBar.setVisibility(GONE);
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(GONE);
                    }
                });
            } else if (item.getType() == 2) {
                boolean isGif = "gif".equals(item.getUrl().substring(item.getUrl().lastIndexOf(".") + 1));
                ImageLoader.loadWithOptions(mContext, item.getUrl(), imageView, R.drawable.place_holder, isGif, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Network loads also log success or failure as a GifEvent.
                        new EventTracker(mContext)
                                .setEventId("GifEvent")
                                .putParam("NetImageResult", "success")
                                .send();
                        progressBar.setVisibility(GONE);

                    }

                    @Override
                    public void onError() {
                        new EventTracker(mContext)
                                .setEventId("GifEvent")
                                .putParam("NetImageResult", "failed")
                                .send();
                        progressBar.setVisibility(GONE);
                    }
                });
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Clears the image when a cell is recycled, so the reused holder does not keep showing
            // the previous item's image.
            ImageView imageView = (ImageView) ((CommonViewHolder) holder).findView(R.id.gif_image);
            if (imageView != null) {
                ImageLoader.clearImage(imageView);
            }
        }
    }
}
