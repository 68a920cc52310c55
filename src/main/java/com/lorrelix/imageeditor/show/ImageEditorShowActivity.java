/*
 * Shows a three-column grid of pictures the user can pick to edit. Built-in images from
 * ImageEditorConfig come first, and remote images follow, fetched page by page through
 * ImageShowPresenter, which calls back into showImages or showError. Tapping the first cell offers
 * the album or the camera; tapping any other cell turns that image into a Uri, either a resource
 * Uri or a downloaded file. Every pick ends the same way: with the rechoose flag the Uri is
 * returned through setResult, otherwise EditorImageActivity is started with it and extraFrom, and
 * then this screen finishes. The offset field tracks how far remote paging has advanced.
 */
package com.lorrelix.imageeditor.show;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lorrelix.areatype.AreaState;
import com.lorrelix.areatype.RtlGridLayoutManager;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.areatype.widget.CustomDialog;
import com.lorrelix.baselibrary.GridSpacingItemDecoration;
import com.lorrelix.imageeditor.ImageCapture;
import com.lorrelix.imageeditor.ImageEditorConfig;
import com.lorrelix.imageeditor.ImageEditorTracker;
import com.lorrelix.imageeditor.R;
import com.lorrelix.imageeditor.bean.ImageInfo;
import com.lorrelix.imageeditor.editor.EditorImageActivity;
import com.lorrelix.baselibrary.utils.DensityUtil;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 图片浏览界面
 */

public class ImageEditorShowActivity extends AppCompatActivity implements ImageShowContract.View2 {

    /**
     * Number of remote images asked for per request, and also the step by which offset grows after
     * each delivered page.
     */
    private static final int PAGE_SIZE = 20;

    private LorrelixToolbar toolbar;
    private RecyclerView recyclerView;

    private ImageShowContract.Presenter presenter;
    private ImageAdapter adapter;

    /**
     * Offset for the next remote page. It stays 0 until the first page arrives, so a retry after
     * a failed first fetch asks for the first page again.
     */
    private int offset;

    /**
     * Created on the first camera choice and kept, so onActivityResult reads the output file from
     * the same instance that took the photo.
     */
    private ImageCapture cameraCapture;
    /**
     * Directory handed to ImageCapture for camera output, set once per activity instance by
     * createImageDir.
     */
    private File imageDir;

    public static final int REQUEST_PICK_IMAGE = 22;


    /**
     * Read from the RECHOOSE extra. When true, a picked image goes back to the caller as result
     * data instead of opening the editor.
     */
    private boolean rechoose;

    /**
     * Passed through unchanged to EditorImageActivity.start for every pick.
     */
    private boolean extraFrom;


    public static final String RESOURCE_SCHEME = "android.resource://";
    public static final String PATH_SEPARATOR = "/";
    public static final String EXTRA_FROM = "extra_from";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * Activity.
     */
    public static void start(Context context, boolean extraFrom) {
        Intent intent = new Intent(context, ImageEditorShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_FROM, extraFrom);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        start(context, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        presenter = new ImageShowPresenter(this);
        createImageDir();
        initViews();
        // Fetches the first remote page at offset 0; later pages are requested only from the
        // load-more listener.
        presenter.loadImages(offset, PAGE_SIZE);
        if (getIntent() != null) {
            rechoose = getIntent().getBooleanExtra("RECHOOSE", false);
            extraFrom = getIntent().getBooleanExtra(EXTRA_FROM, false);
        }
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.show_recycler);
        toolbar.setTitleText(getString(R.string.image_show_toolbar_title));
        toolbar.setMenuTextColor(getResources().getColor(R.color.keyboard_primary_color));
        toolbar.setTitleTypeface(ImageEditorConfig.getTypeface());
        toolbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        adapter = new ImageAdapter(R.layout.item_image_show);
        RtlGridLayoutManager manager = new RtlGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        // The 2dp gap is converted to pixels once and used for both spacing values of the grid
        // decoration.
        int padding = (int) DensityUtil.dpToPx(this, 2.0F);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(padding, padding, recyclerView));
        // areas laid out right-to-left
        if (AreaState.getAreaType() == 5
                || AreaState.getAreaType() == 4
                || AreaState.getAreaType() == 11) {
            manager.setRtl(true);
        }
        recyclerView.setAdapter(adapter);
        // Built-in images fill the list first, and remote pages are appended after them; the click
        // listener below treats position 0 as the album or camera entry rather than a picture.
        adapter.setNewData(ImageEditorConfig.getDefaultImages());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more stays off until the first fetch from onCreate has answered, so an
                // early scroll cannot fetch the first page twice.
                if (adapter.isLoadMoreEnable()) {
                    presenter.loadImages(offset, PAGE_SIZE);
                }
            }
        }, recyclerView);
        // Kept off until showImages or showError first runs, so no load-more footer appears before
        // any remote result.
        adapter.setEnableLoadMore(false);
        // Footer with separate loading, failed and end views, switched by loadMoreComplete,
        // loadMoreFail and loadMoreEnd.
        adapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.editor_show_load;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_loading_layout;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_fail_layout;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_end_layout;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == 0) {
                    showImageSourceDialog();
                } else {
                    ImageInfo info = (ImageInfo) adapter.getData().get(position);
                    // An empty imageUrl marks a built-in image known only by resId; it is already
                    // local, so it is handed on at once without a download.
                    if (TextUtils.isEmpty(info.imageUrl)) {
                        Uri resouceUri = Uri.parse(RESOURCE_SCHEME + getPackageName() + PATH_SEPARATOR + info.resId);
                        ImageEditorTracker.reportPictureName(ImageEditorShowActivity.this, info.getName());
                        if (rechoose) {
                            Intent intent = new Intent();
                            intent.setData(resouceUri);
                            setResult(RESULT_OK, intent);
                        } else {
                            EditorImageActivity.start(ImageEditorShowActivity.this, resouceUri, extraFrom);
                        }
                        // Finishes in both branches; in the rechoose case the result set just
                        // above reaches the caller.
                        finish();
                    } else {
                        ImageEditorTracker.reportPictureName(ImageEditorShowActivity.this, info.get_id() + "");
                        // A remote image is downloaded to a file by the configured image loader on
                        // an io thread, then handled on the main thread just like a local pick.
                        // Errors are swallowed, so a failed download leaves the screen open with
                        // nothing happening.
                        Observable.just(info.imageUrl)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<String, File>() {
                                    @Override
                                    public File call(String s) {
                                        return loadImageFile(s);
                                    }

                                    private File loadImageFile(String url) {
                                        return ImageEditorConfig.getImageLoader().loadImageFile(getApplicationContext(), url);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<File>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(File file) {
                                        handleFile(file);
                                    }

                                    private void handleFile(File file) {
                                        Uri uri = Uri.fromFile(file);
                                        if (rechoose) {
                                            Intent intent = new Intent();
                                            intent.setData(uri);
                                            setResult(RESULT_OK, intent);
                                        } else {
                                            EditorImageActivity.start(ImageEditorShowActivity.this, uri, extraFrom);
                                        }
                                        finish();
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Offers two sources; both the album pick and the camera return through onActivityResult.
     */
    private void showImageSourceDialog() {
        new CustomDialog(this)
                .create()
                .setTitle(getString(R.string.image_show_dialog_tltle))
                .setVertical()
                .setNegativeButton(getString(R.string.image_show_dialog_album), new CustomDialog.ButtonClickListener() {
                    @Override
                    public boolean onButtonClick(CustomDialog dialog, View view) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        // The picked image comes back in onActivityResult under
                        // REQUEST_PICK_IMAGE.
                        startActivityForResult(intent, REQUEST_PICK_IMAGE);
                        ImageEditorTracker.reportPictureName(ImageEditorShowActivity.this, "album");
                        return false;
                    }
                })
                .setPositiveButton(getString(R.string.image_show_dialog_camera), new CustomDialog.ButtonClickListener() {
                    @Override
                    public boolean onButtonClick(CustomDialog dialog, View view) {
                        if (cameraCapture == null) {
                            cameraCapture = new ImageCapture(ImageEditorShowActivity.this, imageDir);
                        }
                        cameraCapture.takePhoto();
                        ImageEditorTracker.reportPictureName(ImageEditorShowActivity.this, "camera");
                        return false;
                    }
                })
                .show();
    }

    /**
     * Builds a per-instance directory under the app's Pictures folder, named with the current time
     * in milliseconds, so each launch gets a new folder for camera output.
     */
    public void createImageDir() {
        String path;
        try {
            path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/customExpress/.nomedia/" + System.currentTimeMillis();
        } catch (Exception ex) {
            // getExternalFilesDir can return null when external storage is unavailable; the
            // exception this causes sends the path to internal app storage instead.
            path = getFilesDir().getAbsolutePath() + "/customExpress/.nomedia/" + System.currentTimeMillis();
        }
        if (!TextUtils.isEmpty(path)) {
            imageDir = new File(path);
        }
        // mkdirs also creates missing parent folders; its return value is not checked.
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
    }


    /**
     * Turns load-more on at the first delivery, advances offset by PAGE_SIZE whatever the number
     * of items returned, appends the items and updates the footer. With a total of 45, the pages
     * at offsets 0 and 20 report hasMore, the page at 40 does not because 60 is not below 45, and
     * loadMoreEnd stops further requests.
     */
    @Override
    public void showImages(List<ImageInfo> images, boolean hasMore) {
        if (!adapter.isLoadMoreEnable()) {
            adapter.setEnableLoadMore(true);
        }
        offset += PAGE_SIZE;
        adapter.addData(images);
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Turns load-more on like showImages but leaves offset unchanged, so the next load-more
     * request asks for the same page again.
     */
    @Override
    public void showError(String reason) {
        if (!adapter.isLoadMoreEnable()) {
            adapter.setEnableLoadMore(true);
        }
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Binds each ImageInfo to one grid cell.
     */
    class ImageAdapter extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {

        public ImageAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, ImageInfo item) {
            bindImage(helper, item);
        }

        protected void bindImage(BaseViewHolder helper, ImageInfo imageInfo) {
            ImageView imageView = (ImageView) helper.getView(R.id.show_image);
            // Built-in images load by resId with FIT_CENTER and remote ones by URL with
            // CENTER_INSIDE; both show the shimmer color while loading.
            if (TextUtils.isEmpty(imageInfo.imageUrl)) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageEditorConfig.getImageLoader().loadLocalImage(getApplicationContext(), imageInfo.resId, R.color.shimmer_loading_color, imageView);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageEditorConfig.getImageLoader().loadRemoteImage(getApplication(), imageInfo.imageUrl, R.color.shimmer_loading_color, imageView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Releasing the presenter stops a pending fetch from calling back into this finished
            // activity.
            presenter.release();
            presenter = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures are ignored, and the screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        // Grants read access on the picked Uri to this app's own package before
                        // passing the Uri on.
                        grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (rechoose) {
                            Intent intent = new Intent();
                            intent.setData(uri);
                            setResult(RESULT_OK, intent);
                        } else {
                            EditorImageActivity.start(this, uri, extraFrom);
                        }
                        finish();
                    }
                    break;
                // Handles the photo written by cameraCapture; when there is no capture object or
                // no output file, nothing happens and the screen stays open.
                case 234:
                    if (cameraCapture != null) {
                        File file = cameraCapture.getOutputFile();
                        if (file != null) {
                            Uri uri = Uri.fromFile(file);
                            if (rechoose) {
                                Intent intent = new Intent();
                                intent.setData(uri);
                                setResult(RESULT_OK, intent);
                            } else {
                                EditorImageActivity.start(this, uri, extraFrom);
                            }
                            finish();
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

}
