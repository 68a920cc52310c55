/*
 * Runs the image editor screen: it loads an image URI into a PhotoEditorView with its EXIF
 * rotation applied, and lets the user add or edit text stickers, crop, pick another image, insert
 * a quote, save or share. Canvas taps and the text button both go through addTextSticker, whose
 * dialogs submit back into the PhotoEditor; tapping a sticker reopens a prefilled dialog through
 * onEditTextChangeListener. Crop, re-choose and quote results return through onActivityResult.
 * saveEditedImage renders the canvas to a PNG, reports usage, then shares the file or stores it
 * with an optional public copy.
 */
package com.lorrelix.imageeditor.editor;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.burhanrashid.imageeditor.PhotoEditor;
import com.burhanrashid.imageeditor.PhotoEditorListener;
import com.burhanrashid.imageeditor.PhotoEditorView;
import com.burhanrashid.imageeditor.SaveSettings;
import com.burhanrashid.imageeditor.ViewType;
import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrelix.areatype.widget.CustomDialog;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.imageeditor.EmptyHolder;
import com.lorrelix.imageeditor.EmptyStub;
import com.lorrelix.imageeditor.ImageEditorConfig;
import com.lorrelix.imageeditor.ImageEditorTracker;
import com.lorrelix.imageeditor.R;
import com.lorrelix.imageeditor.StyleTextView;
import com.lorrelix.imageeditor.show.ImageEditorShowActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click handler for every toolbar button, as the PhotoEditor's listener for sticker
 * edits, and as the host passed to HostActionListener.
 */
public class EditorImageActivity extends AppCompatActivity implements
        View.OnClickListener, PhotoEditorListener, EditorCallbacks.EditorHost {

    private static final String TAG = "EditorImageActivity";

    private static final int REQUEST_OPEN_IMAGE = 105;
    /**
     * Distinct request codes let onActivityResult tell the re-choose and quote results apart from
     * the crop result, whose code comes from the cropper library.
     */
    public static final int REQUEST_CHOOSE_IMAGE = 106;
    public static final int REQUEST_QUOTE = 107;
    public static final String EXTRA_RECHOOSE = "RECHOOSE";

    /**
     * Action strings for saveEditedImage: SHARE writes a fixed cache file and opens a share
     * chooser, EMPTY saves a timestamped file plus, when permitted, a public copy.
     */
    public static final String ACTION_SHARE = "SHARE";
    public static final String ACTION_EMPTY = "EMPTY";

    /**
     * Current source image; replaced after a crop or a re-choose, so later crops and saves use the
     * new image.
     */
    private Uri imageUri;
    private PhotoEditor photoEditor;
    private ImageView closeButton;
    private ImageView downloadButton;
    private ImageView cropButton;
    private ImageView textButton;
    private ImageView pictureButton;
    private ImageView notebookButton;
    private View shareButton;
    private PhotoEditorView photoEditorView;
    /**
     * Every text dialog opened here, kept so onDestroy can remove their submit listeners, which
     * reach back into this activity.
     */
    private List<AddTextDialog> textViews;

    private ProgressDialog progressDialog;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not check it.
     */
    private int permissionRequestCode = 100;

    /**
     * When the last text dialog was opened, used to debounce addTextSticker; starting at zero lets
     * the first call through.
     */
    private long lastTextAddTimeMillis;

    private String fileProviderAuthority;
    private EditorCallbacks.ActionListener saveHelper;

    /**
     * Time and position of the last ACTION_DOWN on the canvas, compared on ACTION_UP to tell a tap
     * from a drag.
     */
    private long touchDownTimeMillis;
    private float touchDownX;
    private float touchDownY;

    /**
     * Start of the current editing interval; reportEditTime measures from here and resets it on
     * every save.
     */
    private long startTimeMillis;
    /**
     * Touch slop squared, so the drag test compares squared distances without taking a square
     * root.
     */
    private int touchSlopSquared;
    /**
     * True when opened from the show screen; forwarded when re-choosing an image, and makes
     * addTextSticker post an EmptyStub event each time a dialog opens.
     */
    private boolean fromShowActivity;

    /**
     * Only shows a toast when imageUrl is null. CLEAR_TOP closes any activities above an editor
     * already in the task instead of stacking another editor on top.
     */
    public static void start(Context context, Uri imageUrl, boolean fromShowActivity) {
        if (imageUrl == null) {
            ToastUtils.showShort(context, R.string.image_get_failed);
        } else {
            Intent intent = new Intent(context, EditorImageActivity.class);
            intent.putExtra("extra_from", fromShowActivity);
            intent.putExtra("EditorImageActivity", imageUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);
        if (getIntent() != null) {
            // Extras must be read before initViews, because initViews loads imageUri straight
            // away.
            imageUri = getIntent().getParcelableExtra("EditorImageActivity");
            fromShowActivity = getIntent().getBooleanExtra("extra_from", false);
        }
        // Example: with a slop of 8 px this is 64, so a release 6 px right and 6 px down (36 + 36
        // = 72) counts as moved.
        touchSlopSquared = ViewConfiguration.getTouchSlop() * ViewConfiguration.getTouchSlop();
        initViews();
        // Created after initViews and detached in onDestroy.
        saveHelper = new HostActionListener(this);
        // Authority handed to FileProvider.getUriForFile when sharing; it has to match a provider
        // declared for this package, or building the share URI throws.
        fileProviderAuthority = getPackageName() + ".gif";
        startTimeMillis = System.currentTimeMillis();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.imageeditor_close);
        downloadButton = (ImageView) findViewById(R.id.imageeditor_download);
        cropButton = (ImageView) findViewById(R.id.imageeditor_crop);
        notebookButton = (ImageView) findViewById(R.id.imageeditor_notebook);
        textButton = (ImageView) findViewById(R.id.imageeditor_text);
        pictureButton = (ImageView) findViewById(R.id.imageeditor_picture);
        shareButton = findViewById(R.id.imageeditor_share);
        photoEditorView = (PhotoEditorView) findViewById(R.id.photoEditorView);
        textViews = new ArrayList<>();
        closeButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        notebookButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Inflated with no parent and handed to the PhotoEditor builder as its delete view.
        View deleteView = LayoutInflater.from(this).inflate(R.layout.delete_view, null);
        photoEditorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action, ACTION_DOWN included, keeps the gesture stream
                // coming so ACTION_UP reaches this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTimeMillis = System.currentTimeMillis();
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Example: a 50 ms release that moved 20 px still adds a sticker because
                        // it is short; a 300 ms drag of 20 px with a 64 squared slop adds none.
                        long dur = System.currentTimeMillis() - touchDownTimeMillis;
                        float dx = event.getX() - touchDownX;
                        float dy = event.getY() - touchDownY;
                        // Adds a text sticker unless the touch was both long and moved beyond the touch slop
                        if (dur > 100 && (dx * dx + dy * dy) > touchSlopSquared) {
                            return true;
                        }
                        // Passes through the same double-tap debounce as the text button, tagged
                        // "other" for reporting.
                        addTextSticker("other");
                        break;
                }
                return true;
            }
        });
        photoEditor = new PhotoEditor.PhotoEditorBuilder(this, photoEditorView)
                .setDeleteView(deleteView)
                .setPinchTextScalable(true)
                .setOnTouchGestureListener(new PhotoEditor.OnTouchGestureListener() {
                    @Override
                    public void onTouchGesture(MotionEvent event) {
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_DOWN) {
                            hideControls();
                        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                            showControls();
                        }
                    }
                })
                .build();

        photoEditor.setOnPhotoEditorListener(this);
        try {
            // Grants this package read access to the URI before loading; if this throws, the
            // exception is logged and loadImage is skipped, leaving the canvas without a source
            // image.
            grantUriPermission(
                    getPackageName(),
                    imageUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Clears any stickers so the canvas starts empty before the first load.
            photoEditor.clearAllViews();
            loadImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showControls();
        } else {
            hideControls();
        }
    }

    private void loadImage() {
        // Reads the image twice: once as a stream only for its EXIF orientation, then again for
        // display, either through setImageURI or as a rotated bitmap.
        ExifInterface exifInterface = null;
        InputStream ins = null;
        // Any failure below is swallowed, so a bad URI leaves whatever image was shown before.
        try {
            ins = getContentResolver().openInputStream(imageUri);
            if (ins != null) {
                exifInterface = new ExifInterface(ins);
                // Closed early because the stream is not reused; closeQuietly in finally covers
                // exits by exception before this line.
                ins.close();
            }
            int rotationAmount = 0;

            if (exifInterface != null) {
                int rotationParam = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        1);
                // Only the four plain rotations are handled; mirrored or transposed orientations,
                // and a missing tag (defaulting to 1, normal), leave rotationAmount at 0 and show
                // the image as stored.
                switch (rotationParam) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        rotationAmount = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationAmount = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationAmount = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationAmount = 270;
                        break;
                }
            }
            // Decodes and rotates a full bitmap only when a rotation is needed; otherwise
            // setImageURI lets the view decode the URI itself.
            if (rotationAmount != 0) {
                photoEditorView.getSource().setImageBitmap(getRotatedBitmap(rotationAmount));
            } else {
                photoEditorView.getSource().setImageURI(imageUri);
            }
        } catch (Exception e) {
        } finally {
            closeQuietly(ins);
        }
    }

    private Bitmap getRotatedBitmap(int rotationAmount) throws IOException {
        // Loads the whole image at full size before rotating. Example: a 4000x3000 image turned 90
        // degrees comes out 3000x4000.
        Bitmap loadedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAmount);
        Bitmap rotatedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(),
                loadedBitmap.getHeight(), matrix, false);
        // createBitmap may return the source itself when the transform changes nothing, so the
        // source is recycled only when a new bitmap was made.
        if (rotatedBitmap != loadedBitmap) {
            loadedBitmap.recycle();
            loadedBitmap = rotatedBitmap;
        }
        return loadedBitmap;
    }

    /**
     * Ignores a null argument and any IOException from close.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {

            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' space in the layout, so nothing shifts while
     * they are hidden.
     */
    private void hideControls() {
        closeButton.setVisibility(View.INVISIBLE);
        downloadButton.setVisibility(View.INVISIBLE);
        cropButton.setVisibility(View.INVISIBLE);
        textButton.setVisibility(View.INVISIBLE);
        pictureButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        notebookButton.setVisibility(View.INVISIBLE);
    }

    private void showControls() {
        closeButton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        cropButton.setVisibility(View.VISIBLE);
        textButton.setVisibility(View.VISIBLE);
        pictureButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        notebookButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Removes listeners that point back at this activity, so the PhotoEditor and any
        // still-open dialogs stop calling into it after destruction.
        saveHelper.detach();
        if (photoEditor != null) {
            photoEditor.setOnPhotoEditorListener((PhotoEditorListener) null);
        }
        for (int i = 0; i < textViews.size(); i++) {
            AddTextDialog textView = textViews.get(i);
            if (textView != null) {
                textView.setListener((AddTextDialog.SubmitListener) null);
            }
        }
        textViews.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close goes through onBackPressed so the quit dialog still appears.
        if (id == R.id.imageeditor_close) {
            onBackPressed();
        } else if (id == R.id.imageeditor_download) {
            // Asks through the explanation dialog when the platform says a rationale should be
            // shown, requests the permission directly when it is still needed, and otherwise saves
            // right away. The save is reported either way.
            if (shouldRequestStoragePermission()) {
                showPermissionDialog();
            } else if (needsStoragePermission()) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            } else {
                saveImage();
            }
            ImageEditorTracker.reportSave(this);
        } else if (id == R.id.imageeditor_crop) {
            // Crops the current imageUri; the result returns under the cropper's request code in
            // onActivityResult.
            CropImage.activity(imageUri).start(this);
            ImageEditorTracker.reportCrop(this);
        } else if (id == R.id.imageeditor_picture) {
            // Opens the picker in re-choose mode; the picked URI returns as REQUEST_CHOOSE_IMAGE.
            Intent i = new Intent(this, ImageEditorShowActivity.class);
            i.putExtra(EXTRA_RECHOOSE, true);
            i.putExtra("extra_from", fromShowActivity);
            startActivityForResult(i, REQUEST_CHOOSE_IMAGE);
            ImageEditorTracker.reportReChoose(this);
        } else if (id == R.id.imageeditor_share) {
            // The share chooser opens only after the PNG has been written successfully.
            saveEditedImage(ACTION_SHARE);
            ImageEditorTracker.reportShare(this);
        } else if (id == R.id.imageeditor_text) {
            addTextSticker("icon");
        } else if (id == R.id.imageeditor_notebook) {
            ImageEditorTracker.reportQuote(this);
            Intent intent = new Intent(this, EditorQuoteActivity.class);
            startActivityForResult(intent, REQUEST_QUOTE);
        }
    }

    /**
     * Opens the add-text dialog unless one was opened less than a double-tap timeout ago. Example:
     * with a 300 ms timeout, a second call 200 ms after the first does nothing, so a double tap
     * yields one dialog.
     */
    private void addTextSticker(String from) {
        long time = System.currentTimeMillis();
        if (time - lastTextAddTimeMillis >= ViewConfiguration.getDoubleTapTimeout()) {
            AddTextDialog textDialog = AddTextDialog.show(this);
            textDialog.setListener(new AddTextDialog.SubmitListener() {
                @Override
                public void onSubmit(String text, int mTextColor, int mTextBackgroundColor, int mTextStyle, Typeface typeface, String typefaceName, int horizontalSpace) {
                    // The submitted text becomes a new sticker on the canvas.
                    photoEditor.addText(typeface, text, mTextColor,
                            mTextBackgroundColor, mTextStyle, typefaceName, horizontalSpace);
                }
            });
            lastTextAddTimeMillis = System.currentTimeMillis();
            if ("icon".equals(from)) {
                ImageEditorTracker.reportAddText(this);
            } else {
                ImageEditorTracker.reportAddTextOther(this);
            }
            textViews.add(textDialog);
            // The EmptyStub event goes out only when this editor was opened from the show screen.
            if (fromShowActivity) {
                EventBus.getDefault().post(new EmptyStub());
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean shouldShow = showQuitDialog();
        if (!shouldShow) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK crop, such as a cancel, goes to the superclass and the image stays unchanged. A
        // cropped image is shown without EXIF rotation, unlike a re-chosen one, which goes through
        // loadImage.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                imageUri = resultUri;
                photoEditorView.getSource().setImageURI(resultUri);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CHOOSE_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Replaces the source and reloads it with EXIF rotation; stickers already on the
                // canvas stay in place.
                imageUri = data.getData();
                loadImage();
            }
        } else if (requestCode == REQUEST_QUOTE) {
            if (resultCode == RESULT_OK) {
                String qText = data.getStringExtra("quote_text");
                if (photoEditor != null) {
                    // The quote becomes a white sticker on a transparent background in the
                    // typeface stored under "default", with style 1 and spacing 13.
                    Typeface typeface = (Typeface) ImageEditorConfig.getTypefaceMap().get("default");
                    photoEditor.addText(typeface, qText, Color.WHITE, Color.TRANSPARENT, 1, "default", 13);
                }
            }
        }
    }

    /**
     * Shows the stay-or-quit confirmation and returns true, or returns false with no dialog when
     * the activity is already finishing. The positive button keeps the user here; the negative one
     * posts EmptyHolder on the EventBus and then finishes.
     */
    private boolean showQuitDialog() {
        boolean shouldShow;
        if (!isFinishing()) {
            new CustomDialog(EditorImageActivity.this)
                    .create()
                    .setTitle(getString(R.string.image_editor_dialog_title))
                    .setMessage(getString(R.string.image_editor_dialog_des))
                    .setPositiveButton(getString(R.string.image_editor_dialog_cancel), new CustomDialog.ButtonClickListener() {
                        @Override
                        public boolean onButtonClick(CustomDialog dialog, View view) {
                            ImageEditorTracker.reportDialog(EditorImageActivity.this, "stay");
                            return false;
                        }
                    })
                    .setNegativeButton(getString(R.string.image_editor_dialog_quit), new CustomDialog.ButtonClickListener() {
                        @Override
                        public boolean onButtonClick(CustomDialog dialog, View view) {
                            ImageEditorTracker.reportDialog(EditorImageActivity.this, "quit");
                            EventBus.getDefault().post(new EmptyHolder());
                            finish();
                            return false;
                        }
                    })
                    .show();
            shouldShow = true;
        } else {
            shouldShow = false;
        }
        return shouldShow;
    }

    /**
     * Either choice leads to a save: OK requests the permission and onRequestPermissionsResult
     * saves once the user answers, while Not now saves at once without the public copy.
     */
    private void showPermissionDialog() {
        new CustomDialog(EditorImageActivity.this)
                .create()
                .setMessage(getString(R.string.image_editor_permission_content))
                .setPositiveButton(getString(R.string.image_editor_permission_ok), new CustomDialog.ButtonClickListener() {
                    @Override
                    public boolean onButtonClick(CustomDialog dialog, View view) {
                        ActivityCompat.requestPermissions(
                                EditorImageActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                        return false;
                    }
                })
                .setNegativeButton(getString(R.string.image_editor_permission_not_now), new CustomDialog.ButtonClickListener() {
                    @Override
                    public boolean onButtonClick(CustomDialog dialog, View view) {
                        saveImage();
                        return false;
                    }
                })
                .show();
    }

    private void saveImage() {
        saveEditedImage(ACTION_EMPTY);
    }

    /**
     * Share writes to a fixed cache path that each share overwrites. Other saves go to a
     * timestamped file in the app's external pictures folder, or under external storage if that
     * folder is unavailable, plus a public copy under Download only when storage permission is not
     * needed.
     */
    private void saveEditedImage(final String action) {
        // The progress dialog is built once and reused by later saves.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(EditorImageActivity.this);
            progressDialog.setTitle("");
            progressDialog.setMessage(getString(R.string.image_editor_saving));
            progressDialog.setCancelable(false);
        }
        // Each save attempt is reported with edit time and sticker styles, even if writing fails
        // later.
        reportEditTime();
        reportTextStyles();
        boolean needsPermission = needsStoragePermission();
        String folderPath = "";
        String copyFolder = "";
        try {
            if (ACTION_SHARE.equals(action)) {
                folderPath = getCacheDir().getAbsolutePath() + "/imgEditor";
            } else {
                File outerDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (outerDir != null) {
                    folderPath = outerDir.getAbsolutePath() + "/gifs/gif_imageEditor";
                } else {
                    folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gifs/gif_imageEditor";
                }
                if (!needsPermission) {
                    copyFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/TamamKeyboard";
                }
            }
        } catch (Exception e) {
            ToastUtils.showShort(EditorImageActivity.this, e.getMessage() + "");
        }
        // folderPath stays empty only if resolving the folder threw; then nothing is written and
        // only the error toast appears.
        if (!TextUtils.isEmpty(folderPath)) {
            try {
                progressDialog.show();
                File folder = new File(folderPath);
                if (!folder.exists()) {
                    // The mkdirs result is not checked; a folder that still does not exist makes
                    // createNewFile below throw, and the catch turns that into a toast.
                    folder.mkdirs();
                }
                if (!needsPermission && !ACTION_SHARE.equals(action)) {
                    File copyFolderFile = new File(copyFolder);
                    if (!copyFolderFile.exists()) {
                        copyFolderFile.mkdirs();
                    }
                }
                File file;
                if (ACTION_SHARE.equals(action)) {
                    file = new File(folderPath + File.separator + "gif_imageEditor" + ".png");
                } else {
                    file = new File(folderPath + File.separator + "gif_imageEditor" + "_" + System.currentTimeMillis() + ".png");
                }
                file.createNewFile();
                final File imgCopy;
                if (!needsPermission && !ACTION_SHARE.equals(action)) {
                    imgCopy = new File(copyFolder + File.separator + System.currentTimeMillis() + ".png");
                    imgCopy.createNewFile();
                } else {
                    imgCopy = null;
                }
                // Stickers stay on the canvas after saving so editing can go on, and transparent
                // areas are kept in the PNG.
                SaveSettings saveSettings = new SaveSettings.SaveSettingsBuilder()
                        .setClearViewsEnabled(false)
                        .setTransparencyEnabled(true)
                        .build();

                // An empty copy path tells onSuccess that no public copy was written.
                photoEditor.saveAsFile(file.getAbsolutePath(), imgCopy != null ? imgCopy.getAbsolutePath() : "", saveSettings, new PhotoEditor.OnSaveListener() {
                    @Override
                    public void onSuccess(@NonNull String imagePath, @Nullable String copyPath) {
                        progressDialog.dismiss();
                        ImageEditorTracker.reportGenerateResult(EditorImageActivity.this, "success");
                        if (ACTION_SHARE.equals(action)) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // The cache file is exposed through a FileProvider content URI so the
                            // receiving app can read it.
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(EditorImageActivity.this, fileProviderAuthority, new File(imagePath)));
                            intent.setType("image/*");
                            startActivity(Intent.createChooser(intent, getString(R.string.image_editor_share_title)));
                        } else {
                            // The media scan and toast happen only when a public copy was made, so
                            // a save without storage permission ends with no message.
                            if (!TextUtils.isEmpty(copyPath)) {
                                scanMediaFile(copyPath);
                                ToastUtils.showShort(EditorImageActivity.this, getString(R.string.image_editor_save_toast));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        progressDialog.dismiss();
                        ImageEditorTracker.reportGenerateResult(EditorImageActivity.this, "failed");
                        ToastUtils.showShort(EditorImageActivity.this, exception.getMessage() + "");
                    }
                });
            } catch (Exception e) {
                ToastUtils.showShort(EditorImageActivity.this, e.getMessage() + "");
                // Dismisses the dialog shown before the step that threw.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Reports typeface, style, colours and text for every added view that holds the sticker text
     * view; other views are skipped, and any exception is swallowed so reporting never stops the
     * save.
     */
    private void reportTextStyles() {
        try {
            if (photoEditor == null || photoEditor.getAddedViews() == null) {
                return;
            }
            int count = photoEditor.getAddedViews().size();
            for (int i = 0; i < count; i++) {
                View view = (View) photoEditor.getAddedViews().get(i);
                if (view.findViewById(R.id.tvPhotoEditorText) != null) {
                    StyleTextView tv = (StyleTextView) view.findViewById(R.id.tvPhotoEditorText);
                    ImageEditorTracker.reportTextDetail(this, tv.getFontName(), tv.getStyleIndex(), tv.getBackgroundColor(), tv.getCurrentTextColor(), tv.getText().toString());
                }
            }
        } catch (Exception e) {

        }
    }

    private void reportEditTime() {
        // Whole seconds since startTimeMillis, placed in a bucket. Example: 45 s is reported as
        // "30 < time <= 60s"; anything under one second truncates to 0 and is reported as
        // "invalid".
        long time = System.currentTimeMillis() - startTimeMillis;
        time /= 1000;
        // Resetting here makes each save measure only the time since the previous save.
        startTimeMillis = System.currentTimeMillis();
        ImageEditorTracker.reportDuring(this, time <= 0 ? "invalid" : time <= 10 ? "0 < time <= 10s" :
                time <= 20 ? "10 < time <= 20s" : time <= 30 ? "20 < time <= 30s" : time <= 60 ? "30 < time <= 60s" :
                        time <= 120 ? "60 < time <= 120s" : "time > 120s");
    }

    /**
     * Broadcasts a scan request so the public copy appears in media apps.
     */
    private void scanMediaFile(String filePath) {
        try {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(new File(filePath)));
            sendBroadcast(scanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEditTextChangeListener(View view, String text, int mTextColor, int mTextBackgroundColor, int mTextStyle, String typefaceName, int horizontalSpace) {
        final AddTextDialog textDialog = AddTextDialog.newInstance(this, text, mTextColor,
                mTextStyle, mTextBackgroundColor, typefaceName, horizontalSpace);
        textDialog.setListener(new AddTextDialog.SubmitListener() {
            @Override
            public void onSubmit(String text, int mTextColor, int mTextBackgroundColor, int mTextStyle, Typeface typeface, String typefaceName, int horizontalSpace) {
                photoEditor.editText(view, typeface, text, mTextColor, mTextBackgroundColor,
                        mTextStyle, typefaceName, horizontalSpace);
            }
        });
        textViews.add(textDialog);
    }

    /**
     * Add, remove and change events for stickers need no handling here.
     */
    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews) {

    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {

    }

    /**
     * False below API 23, where storage permission comes at install time; otherwise true until
     * WRITE_EXTERNAL_STORAGE is granted. saveEditedImage uses it to decide whether to write the
     * public copy.
     */
    public boolean needsStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The rationale flag is false on a first request and after the user asked not to be asked
     * again, so in those cases the permission is requested without the explanation dialog.
     */
    private boolean shouldRequestStoragePermission() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && needsStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        saveImage();
    }
}
