/*
 * Runs the custom expression editor: a tabbed pager of sticker grids feeding an ExpressMakerView,
 * with photo, camera and text sources and a save step that exports the composed image. onCreate
 * builds one RecyclerView page per entry of ExpressManager.getTabImages(), using an
 * ExpressMakerAdapter for the text tab and an ExpressAdapter otherwise. It then posts
 * dataLoader.onLoaded(), and the loader fills the grids through showIcons. Grid taps load stickers
 * into makerView and record each choice in selectedItems, which saveExpression sends as analytics.
 * Photo and camera picks go through ExpressCropActivity and return in onActivityResult, where the
 * crop is copied off the main thread.
 */
package com.lorrelix.expressmaker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.areatype.RtlGridLayoutManager;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.areatype.model.AreaTypeInfo;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.expressmaker.loader.ExpressLoader;
import com.lorrelix.expressmaker.loader.LoaderContract;
import com.lorrelix.expressmaker.util.BitmapLoader;
import com.lorrelix.expressmaker.util.CameraCapture;
import com.lorrelix.expressmaker.util.FileUtils;
import com.lorrelix.expressmaker.util.PreferenceHelper;
import com.lorrelix.expressmaker.widget.ExpressAdapter;
import com.lorrelix.expressmaker.widget.ExpressMakerAdapter;
import com.lorrelix.expressmaker.widget.ExpressMakerView;
import com.lorrelix.expressmaker.widget.RecyclerImageTabLayout;
import com.lorrelix.baselibrary.widgets.RtlViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ExpressMkrActivity extends BaseActivity implements LoaderContract.LoadView {

    public static final int TYPE_FACE = 2;
    public static final int TYPE_ICON = 3;
    public static final String KEY_CHARACTER = "character";
    /**
     * Both request codes are handled in onActivityResult. Camera results arrive there under 234
     * instead of a constant from this class.
     */
    public static final int REQUEST_PICK_PHOTO = 22;
    public static final int REQUEST_CROP_IMAGE = 23;
    public static final int REQUEST_STORAGE_PERMISSION = 11211;
    public static final int REQUEST_CAMERA_PERMISSION = 11212;
    /**
     * Boolean extra written by start(). When true, exit() calls the event bus before finishing.
     */
    public static final String KEY_FROM_WHERE = "FromWhere";
    private RecyclerImageTabLayout tabLayout;
    private RtlViewPager viewPager;
    private List<String> tabTitles;
    private List<List<String>> tabTitleGroups;
    private ExpressPagerAdapter pagerAdapter;
    private ExpressMakerView makerView;
    private LorrelixToolbar toolbar;
    private AlertDialog quitDialog;
    private CameraCapture cameraHelper;
    /**
     * Per-launch scratch directory, given to CameraCapture and to ExpressCropActivity as "dir", so
     * camera shots and crops land here.
     */
    private File tempDir;
    private Subscription imageSubscription;
    private RecyclerView facePageView;
    private ExpressLoader dataLoader;
    private ProgressBar progressBar;
    private boolean fromOutside;
    /**
     * instantiateItem fills adapters and pageViews in creation order, while onPageSelected and
     * showIcons read them by page position. Both therefore depend on each page being created once,
     * in position order.
     */
    private List<ExpressGridAdapter> adapters = new ArrayList<>(10);
    private List<RecyclerView> pageViews = new ArrayList<>(10);
    /**
     * Keys are a tab's file name (text after the last separator) or KEY_CHARACTER. Values are the
     * picked sticker's file name or the current text, so a later pick on the same tab replaces the
     * earlier one.
     */
    private Map<String, String> selectedItems = new HashMap<>();

    /**
     * A null context is ignored. FLAG_ACTIVITY_NEW_TASK is added for outside callers, whose
     * context may not be an Activity.
     */
    public static void start(Context context, boolean fromOutside) {
        if (context != null) {
            Intent intent = new Intent(context, ExpressMkrActivity.class);
            if (fromOutside) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(KEY_FROM_WHERE, fromOutside);
            context.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.express_maker_layout);
        fromOutside = getIntent().getBooleanExtra(KEY_FROM_WHERE, false);
        new EventTracker(this).setEventId("CustomExpression").putParam("enter", "进入").send();
        // Must run before any camera tap, since CameraCapture is built with tempDir.
        createTempDir();
        toolbar = (LorrelixToolbar) findViewById(R.id.express_make_toolbar);
        tabLayout = (RecyclerImageTabLayout) findViewById(R.id.express_tab);
        viewPager = (RtlViewPager) findViewById(R.id.express_page);
        // For area types 5, 11 and 4 the pager and tab strip are mirrored. instantiateItem repeats
        // the same check for each grid's layout manager.
        if (AreaState.getAreaType() == 5 || AreaState.getAreaType() == 11 || 4 == AreaState.getAreaType()) {
            viewPager.setRtlEnabled(true);
            tabLayout.setRtlMode(true);
        }
        makerView = (ExpressMakerView) findViewById(R.id.express_show);
        progressBar = (ProgressBar) findViewById(R.id.express_progress_bar);
        // Text stays hidden until an item on the text tab is picked.
        makerView.setTextVisibility(View.GONE);
        tabTitles = ExpressManager.getTabImages();
        pagerAdapter = new ExpressPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 20 on each side, pages are kept rather than destroyed, so their adapters
        // and views stay valid for position lookups.
        viewPager.setOffscreenPageLimit(20);
        tabLayout.setUpWithViewPager(viewPager);
        toolbar.setTitleText(getString(R.string.express_title));
        toolbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setMenuText(getString(R.string.save));
        toolbar.setMenuTextColor(getResources().getColor(R.color.save_text_color));
        toolbar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExpression();
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position >= 0 && position < adapters.size()) {
                    RecyclerView.Adapter adapter = adapters.get(position);
                    // Rebinding the grid refreshes its items before the view is scrolled to the
                    // adapter's getScrollPosition(). The catch ignores failures such as pageViews
                    // holding fewer entries than adapters.
                    adapter.notifyDataSetChanged();
                    try {
                        RecyclerView recyclerView = pageViews.get(position);
                        recyclerView.scrollToPosition(((ExpressGridAdapter)adapter).getScrollPosition());
                    } catch (Exception ignore) {

                    }
                }
            }
        });

        // The negative button leaves without saving. The positive button saves and then calls
        // exit(), which runs even when the save failed.
        quitDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.quit_ensure))
                .setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exit();
                    }
                })
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveExpression();
                        exit();
                    }
                }).create();
        dataLoader = new ExpressLoader(this);
        // Posting defers onLoaded until the queued layout pass has let the pager instantiate its
        // pages. Otherwise showIcons would find no adapters to index.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                dataLoader.onLoaded();
            }
        });
    }

    private void exit() {
        if (fromOutside) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new AreaTypeInfo(2));
        }
        finish();
    }

    /**
     * super is never called, so back always goes through the dialog, and does nothing once
     * onDestroy has cleared quitDialog.
     */
    @Override
    public void onBackPressed() {
        if (quitDialog != null) {
            quitDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
        quitDialog = null;
        if (imageSubscription != null && !imageSubscription.isUnsubscribed()) {
            imageSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Disabling and re-enabling the drawing cache discards the old cache, so getDrawingCache
     * rebuilds it after resetTextSticker has changed the view.
     */
    public void saveExpression() {
        try {
            makerView.setDrawingCacheEnabled(false);
            makerView.resetTextSticker();
            makerView.setDrawingCacheEnabled(true);
            Bitmap bitmap = makerView.getDrawingCache();
            Rect rect = makerView.getContentBounds();
            // The content bounds are widened by the padding on each side and clamped to the
            // bitmap, so the crop never starts below 0 or ends past its width or height.
            int padding = (int) getResources().getDimension(R.dimen.bitmap_padding);

            rect.left = Math.max(0, rect.left - padding);
            rect.top = Math.max(0, rect.top - padding);
            rect.right = Math.min(bitmap.getWidth(), rect.right + padding);
            rect.bottom = Math.min(bitmap.getHeight(), rect.bottom + padding);

            Matrix matrix = new Matrix();
            int width = rect.right - rect.left;
            int height = rect.bottom - rect.top;
            float scale = 1.0f;
            // shrink the saved image so that neither side exceeds 200 px
            if (width > 200.0F || height > 200.0F) {
                // The smaller ratio wins. Bounds of 300x150 give min(200/300, 200/150) = 0.667, so
                // the saved image is 200x100. A 150x120 area keeps scale 1.
                scale = 200.0F / width;
                float scaleY = 200.0F / height;
                scale = scale < scaleY ? scale : scaleY;
            }
            matrix.setScale(scale, scale);
            // createBitmap both crops to rect and applies the scale matrix in one step.
            bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.right - rect.left,
                    rect.bottom - rect.top, matrix, false);
            File dir = new File(ExpressManager.rootDir);
            // Each save adds a new timestamped PNG to ExpressManager.rootDir rather than
            // overwriting an earlier one.
            FileUtils.saveBitmapAsPng(bitmap, new File(dir, "emoji_maker_" + System.currentTimeMillis() + ".png"), true);
            PreferenceHelper.initialized = true;
            ExpressManager.loadFaceIcon(ExpressManager.filesDir + "emojiMkr/icon/face/icon-face-1.png");

            ToastUtils.showShort(this, R.string.expression_save_success);
            // Other components are told to reload only after the file has been written.
            ExpressManager.sendReloadBroadcast();

            new EventTracker(this).setEventId("CustomExpression").putParam("save", "保存").send();
            if (makerView.getTextVisibility() == View.VISIBLE) {
                new EventTracker(this).setEventId("CustomExpression").putParam("font", "文字").send();
            }
            // Entries whose value names the delete, photo or camera tools are dropped. The text
            // entry is also dropped while it still equals the click_add_text placeholder, so only
            // real sticker and text choices are reported.
            if (selectedItems.size() > 0) {
                Set<Map.Entry<String, String>> entries = selectedItems.entrySet();
                EventTracker tracker = new EventTracker(this).setEventId("CustomExpressionSpec");
                for (Map.Entry<String, String> entry : entries) {
                    String value = entry.getValue();
                    if (!value.contains("delete") && !value.contains("photo") && !value.contains("camera")) {
                        if (!KEY_CHARACTER.equals(entry.getKey()) || !getString(R.string.click_add_text).equals(entry.getValue())) {
                            tracker.putParam(entry.getKey(), value);
                        }
                    }
                }
                tracker.send();
            }

            // exit() runs only after a successful save. On any exception the editor stays open and
            // shows the failure toast.
            exit();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            ToastUtils.showShort(this, R.string.expression_save_failed);
        }

    }

    @Override
    public Context getContext() {
        return ExpressMkrActivity.this;
    }

    /**
     * position selects an adapter in creation order, and only ExpressAdapter pages take the list.
     * The progress bar is hidden on the first list applied. Exceptions are caught, so a bad loader
     * result cannot crash the activity.
     */
    @Override
    public void showIcons(int position, List<String> icons) {
        try {
            if (icons != null && position >=0 && position < adapters.size()) {
                RecyclerView.Adapter adapter = adapters.get(position);
                if (adapter instanceof ExpressAdapter) {
                    ((ExpressAdapter) adapter).setItems(icons);
                }
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Also supplies the tab strip's icons through getTabView.
     */
    public class ExpressPagerAdapter extends PagerAdapter implements RecyclerImageTabLayout.IconTabProvider {

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the RecyclerView itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new six-column grid is created and appended to pageViews on every call.
            final RecyclerView recyclerView = new RecyclerView(ExpressMkrActivity.this);
            pageViews.add(recyclerView);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(ExpressMkrActivity.this, 6);
            if (AreaState.getAreaType() == 5 || AreaState.getAreaType() == 11 || 4 == AreaState.getAreaType()) {
                layoutManager.setRtl(true);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The "EMOIJ_FONT" title marks the text tab. The same literal is checked in
            // getTabView.
            if ("EMOIJ_FONT".equals(tabTitles.get(position))) {
                final ExpressMakerAdapter fontAdapter = new ExpressMakerAdapter(ExpressMkrActivity.this);
                if (!adapters.contains(fontAdapter)) {
                    adapters.add(fontAdapter);
                }
                recyclerView.setAdapter(fontAdapter);

                fontAdapter.setListener(new ExpressAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String item) {
                        // pos of Integer.MAX_VALUE hides the text and removes its analytics entry.
                        // Any other pos is applied as the text style.
                        if (pos != Integer.MAX_VALUE) {
                            makerView.setTextStyle(pos);
                            makerView.setTextVisibility(View.VISIBLE);
                            selectedItems.put(KEY_CHARACTER, makerView.getText());
                        } else {
                            makerView.setTextVisibility(View.GONE);
                            selectedItems.remove(KEY_CHARACTER);
                        }

                    }
                });
            } else {
                final ExpressAdapter mAdapter = new ExpressAdapter(ExpressMkrActivity.this);
                if (!adapters.contains(mAdapter)) {
                    adapters.add(mAdapter);
                }
                recyclerView.setAdapter(mAdapter);
                final String tabTitle = tabTitles.get(position);

                // On a tab whose title contains "face", position 2 is preselected and the page is
                // kept in facePageView.
                if (tabTitle.contains("face")) {
                    mAdapter.setSelectedPosition(2);
                    facePageView = recyclerView;

                }
                mAdapter.setOnItemClickListener(new ExpressAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String item) {

                        try {
                            // The item string chooses the action. Paths containing "photo" open
                            // the gallery, and paths containing "camera" start a capture. Anything
                            // else is loaded as a sticker.
                            if (item.contains("photo")) {
                                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                                pickIntent.setType("image/*");
                                startActivityForResult(pickIntent, REQUEST_PICK_PHOTO);
                                new EventTracker(getApplicationContext()).setEventId("CustomExpression").putParam("photo", "照片").send();
                            } else if (item.contains("camera")) {
                                if (cameraHelper == null) {
                                    cameraHelper = new CameraCapture(ExpressMkrActivity.this, tempDir);
                                }
                                cameraHelper.startCapture();
                                new EventTracker(getApplicationContext()).setEventId("CustomExpression").putParam("photo", "拍照").send();
                            } else {
                                if (item.contains("face")) {
                                    ExpressManager.loadFaceIcon(item);
                                }
                                // The adapter's index in adapters is passed to loadSticker, and
                                // crop results use 0. Every "icon" in the path becomes "emoji", so
                                // .../icon/face/icon-face-3.png becomes
                                // .../emoji/face/emoji-face-3.png.
                                int index = adapters.indexOf(mAdapter);
                                item = item.replace("icon", "emoji");
                                makerView.loadSticker(index, item);
                                // For a tab title a/b/face and an item x/y/emoji-face-3.png, this
                                // stores face -> emoji-face-3.png.
                                selectedItems.put(tabTitle.substring(tabTitle.lastIndexOf(File.separator) + 1), item.substring(item.lastIndexOf(File.separator)+1));
                            }
                        } catch (Exception e) {
                            // Any failure while handling a tap closes the editor.
                            exit();
                        }

                    }
                });
            }
            container.addView(recyclerView);

            return recyclerView;
        }

        @Override
        public View getTabView(int position) {
            ImageView tabIcon = null;
            try {
                tabIcon = new ImageView(ExpressMkrActivity.this);
                tabIcon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                if ("EMOIJ_FONT".equals(tabTitles.get(position))) {
                    tabIcon.setImageResource(R.drawable.express_front);
                } else {
                    ExpressManager.callback.loadImage(ExpressMkrActivity.this, tabTitles.get(position), tabIcon);
                }
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                // On failure the tab gets a null view instead of an exception.
                tabIcon = null;
            }

            return tabIcon;
        }

    }

    /**
     * The path ends in /customExpress/.nomedia/<millis>, so each launch gets its own directory. If
     * the external pictures directory throws, for example because it returned null, the internal
     * files directory is used instead.
     */
    public void createTempDir() {
        String tempPath = null;
        try {
            tempPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/customExpress/.nomedia/" + System.currentTimeMillis();

        } catch (Exception e) {
            tempPath = getFilesDir().getAbsolutePath() + "/customExpress/.nomedia/" + System.currentTimeMillis();
        }
        if (!TextUtils.isEmpty(tempPath)) {
            tempDir = new File(tempPath);
        }
        // Both branches always produce a non-empty path, so tempDir is set before this check.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including a cancelled pick or crop, shows the operation-failed toast.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CROP_IMAGE: {
                    String filePath = data.getStringExtra("image");
                    // An empty path from ExpressCropActivity means no crop was saved, so nothing
                    // is loaded.
                    if (!TextUtils.isEmpty(filePath)) {
                        imageSubscription = Observable.just(filePath)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<String, String>() {
                                    @Override
                                    public String call(String s) {
                                        return saveBitmap(s);
                                    }

                                    public String saveBitmap(String filePath) {
                                        // The crop is reloaded with 400, 400 and written under
                                        // ExpressManager.filesDir/emojiMkr/pic/ as <millis>.png.
                                        // The returned path reuses the same timestamp, so it names
                                        // the written file.
                                        Bitmap bitmap = BitmapLoader.loadScaledBitmap(filePath, 400, 400);

                                        File dir = new File(ExpressManager.filesDir, "emojiMkr/pic/");
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }
                                        long currentTime = System.currentTimeMillis();
                                        FileUtils.saveBitmapAsJpeg(dir, currentTime + ".png", bitmap);
                                        return dir.getAbsolutePath() + File.separator + currentTime + ".png";
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils.showShort(ExpressMkrActivity.this, ExpressMkrActivity.this.getString(R.string.opera_fail));
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        showResult(s);
                                    }

                                    public void showResult(String filePath) {
                                        ExpressManager.loadFaceIcon(filePath);
                                        makerView.loadSticker(0, filePath);
                                    }
                                });
                    }
                    break;
                }
                case REQUEST_PICK_PHOTO: {
                    if (data != null && data.getData() != null) {
                        Uri photoRaw = data.getData();
                        Intent startIntent = new Intent(ExpressMkrActivity.this, ExpressCropActivity.class);
                        startIntent.setData(photoRaw);
                        if (tempDir != null) {
                            startIntent.putExtra("dir", tempDir.getAbsolutePath());
                        }
                        startActivityForResult(startIntent, REQUEST_CROP_IMAGE);
                    }
                    break;
                }
                // For camera results the photo comes from cameraHelper's output file, not from
                // data. Nothing happens if cameraHelper was never created.
                case 234:
                    if (cameraHelper != null) {
                        File photo = cameraHelper.getOutputFile();
                        if (photo != null) {
                            Intent startIntent = new Intent(ExpressMkrActivity.this, ExpressCropActivity.class);
                            startIntent.putExtra(ExpressCropActivity.EXTRA_PHOTO, photo);
                            if (tempDir != null) {
                                startIntent.putExtra("dir", tempDir.getAbsolutePath());
                            }
                            startActivityForResult(startIntent, REQUEST_CROP_IMAGE);
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            ToastUtils.showShort(this, getString(R.string.opera_fail));
        }
    }


}
