/*
 * Shows one GIF album passed in the launching intent as a header followed by a four-column grid of
 * thumbnails. The header button either asks the download presenter to fetch the album or, once the
 * album has status 2, posts an event and opens the input test screen. A successful download sets
 * status 2 and runs bindAlbum again, which rebuilds the header and adapter. Long-pressing a
 * thumbnail shows a floating popup above it with the large image, dragging moves the preview to
 * other cells, and lifting the finger dismisses it. GIF previews are fetched as raw bytes through
 * Rx and decoded into a GifDrawable, while other images go through ImageLoader.
 */
package com.lorrelix.pic.detail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrelix.api.ApiClient;
import com.lorrelix.areatype.RtlGridLayoutManager;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.areatype.model.AreaTypeInfo;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.EventBus;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.fragment.emoji.EmojiPlaceholder;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.baselibrary.utils.DensityUtil;
import com.lorrelix.pic.download.GifDownloadContract;
import com.lorrelix.pic.download.GifDownloadPresenter;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.softkeyboard.view.InputTestActivity;
import com.lorrelix.util.Logger;

import java.io.IOException;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlbumDetailActivity extends BaseActivity implements GifDownloadContract.View {
    private static final String TAG = "AlbumDetailActivity";
    /**
     * Bundle key built from TAG, so its value is "AlbumDetailActivity_Album".
     */
    private static final String EXTRA_ALBUM = TAG + "_Album";
    private RecyclerView recyclerView;
    private LorrelixToolbar toolbar;
    private ImageAdapter adapter;
    private Dialog progressDialog;
    private GifDownloadContract.Presenter presenter;
    private PopupWindow popupWindow;
    private FrameLayout popupContainer;
    /**
     * Set by the gesture detector on a long press and cleared on up or cancel; while it is true,
     * the item touch listener takes the event stream away from the RecyclerView.
     */
    private boolean longPressed;
    private GifImageView popupGifImage;
    private ProgressBar popupProgressBar;
    private RtlGridLayoutManager layoutManager;
    /**
     * Thumbnail cell height in pixels, computed in bindAlbum and read by the adapter when it
     * creates image cells.
     */
    private int itemSize;
    /**
     * Pending raw-body fetch for the popup GIF; it is cancelled before each new preview and in
     * onDestroy.
     */
    private Subscription previewSubscription;

    public static Intent createIntent(Context context, GifAlbum album) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ALBUM, album);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK lets the returned intent be started from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        presenter = new GifDownloadPresenter(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleText(getString(R.string.gif_album));
        toolbar.setTitleTypeface(FontManager.getInstance().getFallbackTypeface());
        toolbar.setBackClickListener(v -> onBackPressed());
        // If the intent has no extras, getExtras() returns null and the resulting exception is
        // caught and logged, so album stays null and the activity finishes.
        GifAlbum album = null;
        try {
            album = (GifAlbum) getIntent().getExtras().getSerializable(EXTRA_ALBUM);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        if (album == null) {
            finish();
            return;
        }
        bindAlbum(album);
        // popupWindow is built after bindAlbum, but it is only read from touch callbacks, and
        // those arrive after onCreate returns.
        initPopup();
    }

    /**
     * Runs from onCreate and again after a successful download, rebuilding the layout manager, the
     * header and the adapter each time so the button reflects the current status.
     */
    private void bindAlbum(GifAlbum album) {
        // The spacing decoration and touch listener stay attached to the RecyclerView across rebinds.
        boolean firstBind = recyclerView == null;
        recyclerView = findViewById(R.id.detail_recycler);
        layoutManager = new RtlGridLayoutManager(getApplicationContext(), 4);
        // The header at position 0 spans all four columns, and every image takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == ImageAdapter.TYPE_HEADER ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        int space = (int) DensityUtil.dpToPx(this, 8);
        // Four columns have five gaps of space: two outer edges plus three inner gaps made of two
        // half-spacings each. With a 1080 px screen and 8 dp = 24 px, each cell is (1080 - 120) /
        // 4 = 240 px high.
        itemSize = (int) ((getResources().getDisplayMetrics().widthPixels - 5 * space) / 4f);
        if (firstBind) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(space, space));
        }
        View header = LayoutInflater.from(this).inflate(R.layout.head_album_detail, recyclerView, false);
        TextView button = header.findViewById(R.id.button);
        AutofitHelper.create(button);
        button.setEnabled(true);
        int downloadText = R.string.app_download;
        int downloadTextColor = 0xff00aee2;
        int downloadBg = R.drawable.bkg_gif_album_download;
        // Status 2 gets the downloaded text, grey colour and background, status 1 keeps the blue
        // download styling but shows the update text, and any other value shows the download text.
        if (album.getStatus() == 2) {
            downloadText = R.string.gif_downloaded;
            downloadTextColor = 0xff666666;
            downloadBg = R.drawable.bkg_gif_album_downloaded;
        } else if (album.getStatus() == 1) {
            downloadText = R.string.app_update;
        }
        button.setText(downloadText);
        button.setTextColor(downloadTextColor);
        button.setBackgroundResource(downloadBg);
        ((TextView) header.findViewById(R.id.name)).setText(album.getTitle());
        ((TextView) header.findViewById(R.id.description)).setText(album.getDescription());
        ImageView icon = header.findViewById(R.id.icon);
        ImageLoader.loadUrlWithPlaceholder(this, album.getIconUrl(), R.color.shimmer_loading_color, icon);
        // The lambda reads the captured album's status at click time. onDownloadFinished sets that
        // same object to 2, so after a download the button opens the input screen instead of
        // downloading again.
        header.findViewById(R.id.button).setOnClickListener(v -> {
            if (album.getStatus() == 2) {
                // Uses greenrobot's default EventBus, which is a different bus from the EventBus
                // utility used in onBackPressed.
                org.greenrobot.eventbus.EventBus.getDefault().post(new AreaTypeInfo(1, album.getName()));
                InputTestActivity.start(BaseApp.appContext);
            } else {
                presenter.download(album, 0);
            }
        });
        bindPreview(header, album);
        adapter = new ImageAdapter(header);
        adapter.setUrls(album.getUrls());
        recyclerView.setAdapter(adapter);
        // On a rebind the earlier gesture detector and touch listener are still attached. They
        // read the adapter and recyclerView fields, so they pick up the new adapter without being
        // added again.
        if (!firstBind) {
            return;
        }
        GestureDetector gestureDetector = new GestureDetector(AlbumDetailActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                longPressed = true;
                showPreviewPopup(e);
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Adapter position last handled during a drag, so moving within one cell does not
            // reopen the popup for that cell.
            int edgePosition = -1;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                try {
                    // Every event goes to the detector so it can recognise a long press, even
                    // though the RecyclerView itself still scrolls until then.
                    gestureDetector.onTouchEvent(e);
                    if (popupWindow.isShowing()) {
                        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                            longPressed = false;
                            popupWindow.dismiss();
                        }
                    }
                    // Returning true once a long press has happened makes the later events go to
                    // onTouchEvent below instead of scrolling the list.
                    return longPressed;
                } catch (Exception e1) {
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                try {
                    // Lifting or cancelling ends the preview whether or not the popup is showing.
                    if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                        longPressed = false;
                        popupWindow.dismiss();
                        return;
                    }
                    if (!longPressed) return;
                    View child = AlbumDetailActivity.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child == null) return;
                    // When the finger moves onto a new cell, edgePosition is updated before the
                    // type check, so the header is also recorded and not checked again until the
                    // finger leaves it.
                    int position = AlbumDetailActivity.this.recyclerView.getChildAdapterPosition(child);
                    if (edgePosition == position) {
                        return;
                    }
                    edgePosition = position;
                    if (adapter.getItemViewType(position) != ImageAdapter.TYPE_IMAGE) {
                        return;
                    }
                    // Only a move event over a new image cell shows the popup again; down events
                    // are left to the gesture detector.
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            showPreviewPopup(e);
                            break;
                    }
                } catch (Exception e1) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e1);
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Only when the album has no image list does the header show a single preview from getPicUrl
     * and hide the tips view.
     */
    private void bindPreview(View header, GifAlbum album) {
        List<GifAlbum.ImageInfo> urls = album.getUrls();
        if (urls == null || urls.size() == 0) {
            ImageView preview = header.findViewById(R.id.album_detail_preview);
            preview.setVisibility(View.VISIBLE);
            header.findViewById(R.id.album_detail_tips).setVisibility(View.GONE);
            ImageLoader.loadUriWithPlaceholder(this, Uri.parse(album.getPicUrl()), R.color.shimmer_loading_color, preview);
        }
    }

    /**
     * Holds the result of the last download, so a later failure clears an earlier success.
     */
    private boolean downloadSucceeded = false;

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity first; the EmojiPlaceholder event is then
        // posted only if the last download succeeded.
        super.onBackPressed();
        if (downloadSucceeded) {
            EventBus.getInstance().post(new EmojiPlaceholder());
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        // The dialog is kept in a field so hideLoading can dismiss it.
        progressDialog = ProgressDialog.show(this, getResources().getString(R.string.download_gif), getResources().getString(R.string.downloading));
    }

    @Override
    public void hideLoading() {
        // dismiss can throw IllegalArgumentException, which is only logged. Clearing the field in
        // finally makes a second call do nothing.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException illegal) {
                Logger.w(TAG, "failed to dismiss dialog,", illegal);
            } finally {
                progressDialog = null;
            }
        }
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onDownloadFinished(boolean success, int position, GifAlbum album) {
        if (success) {
            album.setStatus(2);
            // Rebinding replaces the header so it shows the downloaded styling. The grid's scroll
            // position may reset because a new layout manager and adapter are set.
            bindAlbum(album);
            downloadSucceeded = true;
        }else {
            downloadSucceeded = false;
        }
    }


    public void initPopup() {
        // Inflated with the toolbar only to supply layout params; attachToRoot is false, so the
        // container is not added to the toolbar.
        popupContainer = (FrameLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_album_detail, toolbar, false);
        popupGifImage = popupContainer.findViewById(R.id.popup_album_gif);
        popupProgressBar = popupContainer.findViewById(R.id.popup_album_pro);
        popupWindow = new PopupWindow(popupContainer,
                (int) getResources().getDimension(R.dimen.popup_detail_size),
                (int) getResources().getDimension(R.dimen.popup_detail_size),
                false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        // The popup is neither focusable nor touchable, so touches under it keep reaching the
        // RecyclerView listener while the user drags between cells.
        popupWindow.setTouchable(false);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    /**
     * Returns true when the popup was shown, and false when anything throws. The image list is
     * read at position - 1 because adapter position 0 is the header, so on the header the lookup
     * at index -1 throws and no popup appears.
     */
    private boolean showPreviewPopup(MotionEvent e) {
        try {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            int position = recyclerView.getChildAdapterPosition(child);
            GifAlbum.ImageInfo info = adapter.getUrls().get(position - 1);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            int[] loc = new int[2];
            child.getLocationInWindow(loc);
            int size = (int) getResources().getDimension(R.dimen.popup_detail_size);
            int offset = (int) DensityUtil.dpToPx(getApplicationContext(), 20);
            // Places the popup above the cell by its own size plus 20 dp and centres it
            // horizontally. With a cell at x = 100 that is 240 px wide and a 300 px popup, x = 100
            // - 60 / 2 = 70.
            int y = loc[1] - size - offset;
            int x = loc[0] - (size - child.getWidth()) / 2;
            popupWindow.showAtLocation(child, Gravity.NO_GRAVITY, x, y);
            // An empty URL or one ending in .gif is fetched as raw bytes and the progress bar is
            // shown until it decodes. Any other URL goes to ImageLoader and the image view is
            // shown at once.
            if (TextUtils.isEmpty(info.lg) || info.lg.endsWith(".gif")) {
                setPreviewLoading(false);
                // Cancelling the previous fetch stops the GIF for an earlier cell from arriving
                // after this one.
                if (previewSubscription != null && !previewSubscription.isUnsubscribed()) {
                    previewSubscription.unsubscribe();
                }
                // The tag lets a late response check that it still belongs to the shown item
                popupGifImage.setTag(info.lg);
                previewSubscription = ApiClient.getService()
                        .getRawBody(info.lg)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the progress bar stays visible, the image stays
                                // hidden, and a load-failure toast is shown.
                                try {
                                    setPreviewLoading(false);
                                    ToastUtils.showShort(getApplicationContext(), getString(R.string.load_fail));
                                } catch (Exception e1) {
                                    ToastUtils.showShort(getApplicationContext(), getString(R.string.load_fail));
                                    if (e1 != null)
                                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e1);
                                }
                            }

                            @Override
                            public void onNext(ResponseBody ab) {
                                try {
                                    renderGif(ab);
                                } catch (Exception e) {
                                    // Read or decode failures in renderGif go through the same
                                    // error path as a network failure.
                                    onError(e);
                                }
                            }

                            public void renderGif(ResponseBody ab) throws IOException {
                                try {
                                    // A response is drawn only if the popup's tag still holds this
                                    // item's URL. The body is closed in finally whether or not it
                                    // was used.
                                    if (info.lg.equals(popupGifImage.getTag())) {
                                        // The whole body is read into memory because GifDrawable
                                        // is built here from a byte array.
                                        BufferedSource source = Okio.buffer(Okio.source(ab.byteStream()));
                                        GifDrawable gd = new GifDrawable(source.readByteArray());
                                        popupGifImage.setImageDrawable(gd);
                                        setPreviewLoading(true);
                                    }
                                } finally {
                                    ab.close();
                                }
                            }
                        });
            } else {
                // The tag is not updated on this path, so cancelling the pending GIF fetch is what
                // stops it from replacing this ImageLoader result.
                if (previewSubscription != null && !previewSubscription.isUnsubscribed()) {
                    previewSubscription.unsubscribe();
                }
                ImageLoader.loadUrlWithPlaceholder(popupGifImage.getContext(), info.lg, R.color.shimmer_loading_color, popupGifImage);
                setPreviewLoading(true);
            }
            return true;
        } catch (Exception e1) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e1);
        }
        return false;
    }

    /**
     * true shows the image and hides the spinner, and false does the reverse.
     */
    private void setPreviewLoading(boolean loaded) {
        try {
            popupGifImage.setVisibility(loaded ? View.VISIBLE : View.GONE);
            popupProgressBar.setVisibility(loaded ? View.GONE : View.VISIBLE);
        } catch (Exception e1) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e1);
        }
    }

    /**
     * Position 0 is always the header view passed to the constructor. Position i + 1 shows
     * urls.get(i), so callers must subtract one to index the list.
     */
    private class ImageAdapter extends RecyclerView.Adapter {

        static final int TYPE_HEADER = 0;
        static final int TYPE_IMAGE = 1;
        private List<GifAlbum.ImageInfo> urls;
        private View headerView;

        public ImageAdapter(View header) {
            this.headerView = header;
        }

        public void setUrls(List<GifAlbum.ImageInfo> urls) {
            this.urls = urls;
        }

        public List<GifAlbum.ImageInfo> getUrls() {
            return urls;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_IMAGE;
        }

        public ImageViewHolder createImageViewHolder(ViewGroup parent, int type) {
            if (type == TYPE_HEADER) {
                // The same header instance is wrapped for type 0, and only one header row exists.
                return new ImageViewHolder(headerView, type);
            } else {
                // Image cells are built in code: they fill their column's width and are itemSize
                // high, and FIT_XY stretches the thumbnail to fill the cell.
                ImageView itemView = new ImageView(parent.getContext());
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                itemView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, itemSize));
                return new ImageViewHolder(itemView, type);
            }
        }

        public void bindImage(ImageViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_IMAGE) {
                GifAlbum.ImageInfo info = urls.get(position - 1);
                ImageView imageView = ((ImageView) holder.itemView);
                // A null entry in the list shows the placeholder colour instead of loading
                // anything.
                if (info == null) {
                    imageView.setImageResource(R.color.shimmer_loading_color);
                } else {
                    // The grid loads the sm URL, while the popup preview uses lg.
                    ImageLoader.loadUrlWithPlaceholder(imageView.getContext(), info.sm, R.color.shimmer_loading_color, imageView);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindImage(((ImageViewHolder) holder), position);
        }

        @Override
        public int getItemCount() {
            // A null list still counts the header, so 12 images give 13 items and a missing list
            // gives 1.
            return urls == null ? 1 : urls.size() + 1;
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageViewHolder(View itemView, int type) {
                super(itemView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any in-flight GIF fetch so its callbacks cannot touch views after the activity
        // is destroyed.
        if (previewSubscription != null && !previewSubscription.isUnsubscribed()) {
            previewSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
