/*
 * Runs a screen where the user builds a keyboard skin across three pages: keyboard background, key
 * background and key text color. Each choice is shown at once in a SkinPreviewView and recorded on
 * a new Skin. The page fragments report through the three listener methods. Image choices from the
 * camera, the gallery or a bundled asset all go through CropActivity, and the cropped path becomes
 * the panel background, after which a fixed set of assets is copied into a per-session directory
 * on an io thread. Saving serializes the Skin, makes it current and writes a preview screenshot.
 * Leaving with unsaved changes can instead restore the skin that was current on entry and delete
 * that directory.
 */
package com.lorrelix.customskin;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.areatype.widget.CustomDialog;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.baselibrary.utils.ToastUtils;
import com.lorrelix.baselibrary.widgets.RecyclerTabLayout;
import com.lorrelix.baselibrary.widgets.RtlViewPager;
import com.lorrelix.common.ColorUtil;
import com.lorrelix.common.FontUtils;
import com.lorrelix.common.SkinTracker;
import com.lorrelix.file.FileUtils;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.ObjectStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is the single listener for all three fragments, so every edit flows through it into
 * both previewView and skin.
 */
public class CustomSkinActivity extends BaseActivity implements KeyBackgroundFragment.KeyBackgroundListener, TextColorFragment.TextColorListener, KeyboardBackgroundFragment.OnColorSelectedListener {

    /**
     * Intent extra holding an image path; when non-empty, initViews uses that image as the panel
     * background straight away and opens the key background page.
     */
    public static final String EXTRA_BKG_KEY = "BKG_KEY";
    /**
     * Both request codes are handled in onActivityResult; CROP_IMAGE_REQUEST is the one place
     * where a chosen image becomes the background, whichever source it came from.
     */
    public  static  final  int PICK_IMAGE_REQUEST = 22;
    public static final int CROP_IMAGE_REQUEST = 23;

    /**
     * Bundle key for the camera output file, so a pending capture can be handed back to
     * photoHelper after the activity is recreated.
     */
    private static final String EXTRA_RESTORE_PHOTO = "extra_restore_photo";
    /**
     * The skin under construction; each listener writes its own part, and saveSkin stores it and
     * makes it current.
     */
    Skin skin;
    private SkinPreviewView previewView;
    private List<Fragment> fragments;
    private CustomSkinPagerAdapter pagerAdapter;
    private Subscription copySubscription;
    private Subscription previewSubscription;
    private RtlViewPager viewPager;
    private RecyclerTabLayout tabLayout;
    /**
     * Bundled asset file names that loadPreviewAssets copies into saveDir; filled once in
     * initViews.
     */
    private List<String> assetNames;


    /**
     * Per-session directory under customSkin/.nomedia/ with a millisecond suffix; it receives crop
     * output, copied assets and preview.png, and is deleted only on the discard path.
     */
    private File saveDir;
    private CameraLauncher photoHelper;
    private File photoFile;

    /**
     * Skin that was current when the screen opened; only the discard button puts it back, while
     * saveSkin installs the new skin instead.
     */
    private Skin originalSkin = null;
    private  LorrelixToolbar toolbar;
    /**
     * Set only when a preset background path was given; the next onColorSelected call clears it
     * and returns, so that call does not replace the preset background.
     */
    private boolean skipColorChange;
    private String backgroundPath;
    /**
     * Together with the next two flags, decides whether leaving shows the unsaved-changes dialog,
     * and which single tracking event is sent on back.
     */
    private boolean keyBackgroundChanged = false;
    private boolean keyboardBackgroundChanged = false;
    private boolean keyTextColorChanged = false;
    /**
     * Base for the pressed and candidate colors when the chosen key color is fully transparent;
     * only read in onBackgroundChanged, so being set after initViews is enough.
     */
    private int defaultKeyColor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_skin);
        // If reading the extra throws, backgroundPath stays null and the screen opens in its
        // normal, unpreset state.
        try {
            backgroundPath = getIntent().getStringExtra(EXTRA_BKG_KEY);
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
        // initViews reads backgroundPath, so the extra must be read before this call.
        initViews();
        defaultKeyColor = Color.parseColor("#55FFFFFF");
    }

    private void initViews() {
        FontUtils.applyFont(findViewById(com.lorrelix.emojicon.R.id.root));
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleText(getString(R.string.custom_skin));
        toolbar.setMenuTextColor(getResources().getColor(R.color.keyboard_primary_color));
        toolbar.setTitleTypeface(FontManager.getInstance().getFallbackTypeface());
        toolbar.setBackClickListener(view -> onBackPressed());
        toolbar.setMenuTextColor(Color.WHITE);
        toolbar.setMenuBackground(R.drawable.bkg_toolbar_selector);
        toolbar.setMenuText(getString(R.string.save));
        toolbar.setIconClickListener(view -> {
            saveSkin();
        });
        // The current skin is remembered before being cleared, so the preview starts from the
        // default look and the old skin can be restored on discard.
        originalSkin = SkinManager.getCurrentSkin();
        SkinManager.setCurrentSkin(this, null);


        previewView = findViewById(R.id.skin_preview_view);
        previewView.initViews();

        tabLayout = findViewById(R.id.smart_tab_layout);
        viewPager = findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        fragments.add(KeyboardBackgroundFragment.newInstance());
        fragments.add(KeyBackgroundFragment.newInstance());
        fragments.add(TextColorFragment.newInstance());
        String[] titles = new String[]{getString(R.string.keyboard_background), getString(R.string.key_background), getString(R.string.key_text_color)};
        // Titles are looked up by position, so this array must follow the same order as the
        // fragments list.
        pagerAdapter = new CustomSkinPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages alive, so none is destroyed and recreated while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setUpWithViewPager(viewPager);

        // The name carries the current time in milliseconds, so it is unique per session; saveSkin
        // also uses it as the file name of the serialized skin.
        skin = new Skin();
        skin.setName("reDesign" + System.currentTimeMillis());

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String dateString=simpleDateFormat.format(date);

        // The title is the creation time in the yyyy.MM.dd HH:mm:ss pattern above.
        skin.setTitle(dateString);
        skin.setAuthor("author");

        // Must run after skin is created, because initSaveDir writes the directory path onto it;
        // fillAssetNames must run before loadPreviewAssets reads the list.
        initSaveDir();
        assetNames = new ArrayList<>();
        fillAssetNames();

        // A preset background is handled like a crop result: type 3, the file path, the asset
        // copy, and a switch to page 1, the key background page.
        if (!TextUtils.isEmpty(backgroundPath)) {
            skipColorChange = true;
            keyboardBackgroundChanged = true;
            final Drawable drawable = Drawable.createFromPath(backgroundPath);
            previewView.setPanelBackground(drawable);
            skin.setType(3);
            skin.setPath(backgroundPath);
            loadPreviewAssets();
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Order only affects the copy sequence; later reads go by file name.
     */
    private void fillAssetNames() {
        assetNames.add("bkg_panel.png");
        assetNames.add("bkg_key_up.png");
        assetNames.add("bkg_key_down.png");
        assetNames.add("bkg_func_key_up.png");
        assetNames.add("bkg_func_key_down.png");
        assetNames.add("bkg_enter_key_up.png");
        assetNames.add("bkg_enter_key_down.png");
        assetNames.add("bkg_popup.png");
        assetNames.add("bkg_candidates_left.png");
        assetNames.add("bkg_candidates_mid.png");
        assetNames.add("bkg_candidates_right.png");
        assetNames.add("bkg_left.png");
    }

    /**
     * If getExternalFilesDir returns null, getAbsolutePath throws and the internal files directory
     * is used instead. The millisecond suffix keeps each session's files apart. The directory is
     * not created here; the copy methods create it through mkdirs on the file's parent.
     */
    public void initSaveDir() {
        String path;
        try {
            path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/customSkin/.nomedia/" + System.currentTimeMillis();
        } catch (Exception e) {
            path = getFilesDir().getAbsolutePath() + "/customSkin/.nomedia/" + System.currentTimeMillis();
        }
        // Both branches above build a non-empty string, so saveDir is always assigned.
        if (!TextUtils.isEmpty(path))
            saveDir = new File(path);
        skin.setCustomSkinPath(path);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a camera capture already in progress is saved; with no photoHelper, nothing is
        // written to the bundle.
        if (photoHelper != null) {
            photoFile = photoHelper.getOutputFile();
            if (photoFile != null) {
                outState.putSerializable(EXTRA_RESTORE_PHOTO, photoFile);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A saved file is handed back to photoHelper, which is created here if needed.
        photoFile = (File) savedInstanceState.getSerializable(EXTRA_RESTORE_PHOTO);
        if (photoFile != null) {
            if (photoHelper == null)
                photoHelper = new CameraLauncher(this, saveDir);
            photoHelper.setOutputFile(photoFile);
        }
    }

    /**
     * Color types (3 solid, 4 gradient) are applied at once and set skin type 1 or 2. Image types
     * (1 camera, 2 gallery, 5 bundled asset) only start another step, and the background is set
     * later when CROP_IMAGE_REQUEST returns with skin type 3.
     */
    @Override
    public void onColorSelected(CircleColorBean colorBean) {
        // Because the flag is true here, the expression always yields false, so exactly one call
        // is swallowed.
        if (skipColorChange) {
            skipColorChange = skipColorChange ? false : true;
            return;
        }

        int type = colorBean.getType();
        if (type == 3) {
            // 纯色
            keyboardBackgroundChanged = true;
            previewView.setPanelBackground(new ColorDrawable(colorBean.getColor()));
            skin.setType(1);
            skin.setKeyboardNormalColor(colorBean.getColor());
        } else if (type == 1) {
            // 拍照
            if (photoHelper == null)
                photoHelper = new CameraLauncher(this, saveDir);
            photoHelper.launchCamera();
        } else if (type == 2) {
            // 相册
            try {
                // If no app can handle the pick intent, the exception is caught and a failure
                // toast is shown instead of crashing.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            } catch (Exception ex) {
                Toast.makeText(this, getString(R.string.opera_fail), Toast.LENGTH_SHORT).show();
            }

        } else if (type == 4) {
            // 渐变色
            keyboardBackgroundChanged = true;
            // The gradient runs top to bottom over the color array from the bean, and the same
            // array is stored on the skin for type 2.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorBean.getGradientColor());
            previewView.setPanelBackground(gradientDrawable);
            skin.setType(2);
            skin.setGradientColor(colorBean.getGradientColor());
        } else if (type == 5) {
            // 内置图片
            copyAssetToSaveDir(colorBean.getAssetName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-OK result, including a plain cancel, shows the failure toast and leaves the skin
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE_REQUEST: {
                    // The gallery URI is passed on to CropActivity, and the dir extra tells it to
                    // write the crop into saveDir.
                    if (data != null && data.getData() != null) {
                        Intent intent = new Intent(this, CropActivity.class);
                        intent.setData(data.getData());
                        if (saveDir != null) {
                            intent.putExtra("dir", saveDir.getAbsolutePath());
                        }
                        startActivityForResult(intent, CROP_IMAGE_REQUEST);
                    }
                }
                break;
                // The captured image is read from photoHelper's output file, so this branch relies
                // on photoHelper having been created in onColorSelected before the camera was
                // launched, or in onRestoreInstanceState after recreation.
                case 234: {
                    File photoFile = photoHelper.getOutputFile();
                    if (photoFile != null) {
                        Intent intent = new Intent(this, CropActivity.class);
                        intent.putExtra("extra_photo", photoFile);
                        if (saveDir != null) {
                            intent.putExtra("dir", saveDir.getAbsolutePath());
                        }
                        startActivityForResult(intent, CROP_IMAGE_REQUEST);
                    }
                }
                break;
                case CROP_IMAGE_REQUEST: {
                    // CropActivity returns the cropped file path in the image extra; an empty path
                    // leaves everything unchanged.
                    String path = data.getStringExtra("image");
                    if (!TextUtils.isEmpty(path)) {
                        keyboardBackgroundChanged = true;
                        final Drawable drawable = Drawable.createFromPath(path);
                        previewView.setPanelBackground(drawable);
                        skin.setType(3);
                        skin.setPath(path);
                        // Copies the asset set into saveDir and updates the preview panel, then
                        // moves the user on to the key background page.
                        loadPreviewAssets();
                        viewPager.setCurrentItem(1);
                    }
                }
                break;
                // Other request codes that return OK are passed on to the base class.
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            ToastUtils.showShort(this, getString(R.string.opera_fail));
        }


    }

    /**
     * Builds rounded rectangles with a white stroke of borderWidth for the normal and pressed
     * states. Example: if normalColor is TRANSPARENT, the normal key stays transparent, but the
     * pressed state and the candidate bar use the darkened defaultKeyColor, so a press is still
     * visible. The skin stores normalColor itself, not the base.
     */
    @Override
    public void onBackgroundChanged(int borderWidth, int corner, int normalColor) {
        keyBackgroundChanged = true;
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(normalColor);
        normalDrawable.setStroke(borderWidth, Color.WHITE);
        normalDrawable.setCornerRadius(corner);
        int baseColor = normalColor;
        if (normalColor == Color.TRANSPARENT) {
            //如果选了透明色，那么选用默认的按键背景色
            baseColor = defaultKeyColor;
        }
        int pressedColor = ColorUtil.darkenColor(baseColor, 0.8f);
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressedColor);
        pressedDrawable.setStroke(borderWidth, Color.WHITE);
        pressedDrawable.setCornerRadius(corner);
        // The pressed state is added first because StateListDrawable uses the first matching
        // state, and the empty state set matches every state.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[0], normalDrawable);
        // The candidate bar gets the same darkened color as the pressed key.
        GradientDrawable candidateDrawable = new GradientDrawable();
        candidateDrawable.setColor(ColorUtil.darkenColor(baseColor, 0.8f));
        previewView.applyKeyboardDrawable(stateListDrawable);
        previewView.setKeyboardBackground(candidateDrawable);
        skin.setBorder(borderWidth);
        skin.setCorner(corner);
        skin.setKeyBackgroud(normalColor);
        skin.setKeyDefault(false);

    }

    /**
     * One color is applied to key labels, keyboard icons and preview icons, and the skin is marked
     * as no longer using the default text color.
     */
    @Override
    public void onTextColorChanged(int normalColor) {
        keyTextColorChanged = true;
        previewView.applyKeyColors(normalColor);
        previewView.applyKeyboardIconColors(normalColor);
        previewView.applyPreviewIconColors(normalColor);
        skin.setKeyTextColor(normalColor);
        skin.setTextColorDefault(false);
    }

    @Override
    public void onBackPressed() {

        // Only the first true flag, in the order key background, text color, keyboard background,
        // produces an event, so at most one event is sent per back press.
        if (keyBackgroundChanged) {
            new EventTracker(this)
                    .setEventId("CustomSkin")
                    .putParam("keyBackground", "按键背景修改").send();
        } else if (keyTextColorChanged) {
            new EventTracker(this)
                    .setEventId("CustomSkin")
                    .putParam("keyTextColor", "按键颜色修改").send();
        } else if (keyboardBackgroundChanged) {
            new EventTracker(this)
                    .setEventId("CustomSkin")
                    .putParam("keyboardBackground", "键盘背景修改").send();
        }

        // With no change recorded, back behaves normally and nothing is stored or deleted.
        if (keyboardBackgroundChanged || keyBackgroundChanged || keyTextColorChanged) {
            new CustomDialog(this)
                    .create()
                    .setMessage(getString(R.string.custom_skin_exit_alert))
                    .setNegativeButton(getString(com.lorrelix.expressmaker.R.string.custom_skin_cancel), new CustomDialog.ButtonClickListener() {
                        @Override
                        public boolean onButtonClick(CustomDialog dialog, View button) {

                            new EventTracker(BaseApp.appContext)
                                    .setEventId("CustomSkin")
                                    .putParam("save", "放弃修改").send();

                            // On discard, the icons are reset, the entry skin is restored, the
                            // session directory is deleted, and the activity finishes with
                            // RESULT_CANCELED, in that order.
                            previewView.useDefaultPreviewIcons();
                            previewView.useDefaultKeyboardIcons();
                            SkinManager.setCurrentSkin(BaseApp.appContext, originalSkin);
                            deleteDirectory(saveDir);
                            setResult(RESULT_CANCELED);
                            finish();
                            return false;
                        }
                    })
                    .setPositiveButton(getString(com.lorrelix.expressmaker.R.string.custom_skin_confirm), new CustomDialog.ButtonClickListener() {
                        @Override
                        public boolean onButtonClick(CustomDialog dialog, View button) {
                            // saveSkin finishes the activity itself, whether saving succeeds or
                            // fails.
                            saveSkin();
                            return false;
                        }
                    })
                    .show();
        } else {
            SkinManager.setCurrentSkin(this, originalSkin);
            super.onBackPressed();
        }
    }

    private void saveSkin() {
        try {


            // The installed flag is set before serializing, so the stored object carries it.
            skin.setInstalled(true);
            // The serialized skin goes under customSkin/output/, outside saveDir, named by the
            // skin name. If the external files directory is unavailable, this throws, and the
            // catch reports a save failure.
            String sktPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/customSkin/output/" + skin.getName();
            ObjectStore.save(skin, sktPath);
            SkinManager.setCurrentSkin(this, skin);

            //保存预览截图
            int previewHeight = previewView.getKeyboardHeight();
            // Example: if the keyboard height is 0 on a 2000-pixel-tall screen, the capture uses
            // 600 pixels.
            if (previewHeight <= 0) {
                previewHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.3f);
            }
            // The screenshot is saved as preview.png inside saveDir, next to the skin's other
            // files.
            Bitmap preview = SkinManager.captureViewBottom(previewView, previewHeight);
            FileUtils.saveBitmap(saveDir, "preview.png", preview);
            setResult(RESULT_OK);

            new EventTracker(this)
                    .setEventId("CustomSkin")
                    .putParam("save", "皮肤保存成功").send();
            SkinTracker.trackSkinRemainingDays(this, "designSkinTime");
        } catch (Exception e) {
            new EventTracker(this)
                    .setEventId("CustomSkin")
                    .putParam("save", "皮肤保存失败").send();
            ToastUtils.showShort(this, getString(R.string.skin_save_fail));
            ThrowableExtension.printStackTrace(e);
        }

        // Runs after both the success and the failure branch, so the screen always closes once
        // saving is attempted.
        finish();
    }

    /**
     * Copies one bundled asset into saveDir on an io thread, replacing any earlier copy. Then, on
     * the main thread, it sends the copy to CropActivity the same way the camera path does, so
     * bundled images also pass through the crop result.
     */
    private void copyAssetToSaveDir(final String assetName) {
        copySubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                InputStream in = null;
                OutputStream out = null;
                AssetManager assetManager = getAssets();

                try {
                    // Each asset is written under its own name, so choosing the same asset again
                    // overwrites the earlier file.
                    File file = new File(saveDir.getAbsolutePath() + "/" + assetName);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.getParentFile().mkdirs();
                    in = assetManager.open(assetName);
                    out = new FileOutputStream(file);
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object object) {
                // The copied file goes to CropActivity as a File extra, not a URI, like the camera
                // capture.
                Intent intent = new Intent(CustomSkinActivity.this, CropActivity.class);
                intent.putExtra("extra_photo", (File) object);
                if (saveDir != null) {
                    intent.putExtra("dir", saveDir.getAbsolutePath());
                }
                startActivityForResult(intent, CROP_IMAGE_REQUEST);
            }
        });
        // Registered with RxUtils so onDestroy can remove it.
        RxUtils.add(copySubscription);
    }

    /**
     * Copies every name in assetNames from assets into saveDir, overwriting earlier copies. It
     * then decodes the key, function key and panel images from those copies and emits them as one
     * array. Only the panel image, at index 2, is applied to the preview.
     */
    private void loadPreviewAssets() {
        previewSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                AssetManager assetManager = getAssets();

                for (int i = 0; i < assetNames.size(); i++) {
                    String assetName = assetNames.get(i);
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        // A failure on one file calls onError, but the loop still goes on to the
                        // next name.
                        File file = new File(saveDir.getAbsolutePath() + "/" + assetName);
                        if (file.exists()) {
                            file.delete();
                        }
                        file.getParentFile().mkdirs();
                        in = assetManager.open(assetName);
                        out = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                        out.flush();
                    } catch (IOException e) {
                        subscriber.onError(e);
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException e) {
                            subscriber.onError(e);
                        }
                    }
                }

                // Decoding reads the copies in saveDir, so it must follow the copy loop; a missing
                // or undecodable file gives a null drawable here.
                Drawable keyUpDrawable = toDrawable(loadBitmap("bkg_key_up.png"));
                Drawable keyDownDrawable = toDrawable(loadBitmap("bkg_key_down.png"));
                // The pressed state is added before the empty state, because the empty set matches
                // everything and would hide it.
                StateListDrawable keyStateDrawable = new StateListDrawable();
                keyStateDrawable.addState(new int[]{android.R.attr.state_pressed}, keyDownDrawable);
                keyStateDrawable.addState(new int[0], keyUpDrawable);

                Drawable funcKeyUpDrawable = toDrawable(loadBitmap("bkg_func_key_up.png"));
                Drawable funcKeyDownDrawable = toDrawable(loadBitmap("bkg_func_key_down.png"));
                StateListDrawable funcKeyStateDrawable = new StateListDrawable();
                funcKeyStateDrawable.addState(new int[]{android.R.attr.state_pressed}, funcKeyDownDrawable);
                funcKeyStateDrawable.addState(new int[0], funcKeyUpDrawable);


                Drawable bkgDrawable = toDrawable(loadBitmap("bkg_panel.png"));
                // Array order is key state, function key state, panel; onNext reads by these
                // indexes.
                subscriber.onNext(new Drawable[]{keyStateDrawable, funcKeyStateDrawable, bkgDrawable});
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.d("AssetImage", e.getMessage());
            }

            @Override
            public void onNext(Object object) {
                Drawable[] drawables = (Drawable[]) object;
                previewView.setPreviewPanelBackground(drawables[2]);
            }
        });
        RxUtils.add(previewSubscription);
    }

    /**
     * Both subscriptions are removed before the base class tears down the activity.
     */
    @Override
    protected void onDestroy() {
        RxUtils.remove(copySubscription);
        RxUtils.remove(previewSubscription);
        super.onDestroy();
    }

    /**
     * Decodes the file once to check for a nine-patch chunk. Nine-patch images keep that first
     * decode. Others are decoded again as 480 dpi images scaled to the device density. Example: a
     * 960-pixel-wide image on a 320 dpi device decodes to 640 pixels. A missing file makes
     * decodeFile return null, the chunk call then throws, and the method returns null.
     */
    public Bitmap loadBitmap(String name) {
        Bitmap bmpResult = null;
        try {
            String imgPath = saveDir.getAbsolutePath() + "/" + name;
            bmpResult = BitmapFactory.decodeFile(imgPath);
            byte[] chunk = bmpResult.getNinePatchChunk();

            // 非 .9 图按 480dpi 重新解码
            if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
                options.inScreenDensity = metrics.densityDpi;
                options.inTargetDensity = metrics.densityDpi;
                options.inDensity = 480;
                bmpResult = BitmapFactory.decodeFile(imgPath, options);
            }
        } catch (Exception e) {
            bmpResult = null;
        }
        return bmpResult;
    }

    /**
     * Returns null for a null bitmap. A valid chunk gives a NinePatchDrawable with empty padding;
     * anything else gives a BitmapDrawable using this activity's resources.
     */
    public Drawable toDrawable(Bitmap bmp) {
        Drawable objResult = null;
        if (bmp != null) {
            byte[] chunk = bmp.getNinePatchChunk();
            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                objResult = new NinePatchDrawable(bmp, chunk, new Rect(), null);
            } else {
                objResult = new BitmapDrawable(getResources(), bmp);
            }
        }
        return objResult;
    }

    /**
     * Deletes the directory recursively. It returns whether the directory itself was removed, and
     * false if the path is missing or not a directory. Results of deleting individual files are
     * ignored. Any exception, such as a null path, is logged and gives false.
     */
    public boolean deleteDirectory(File path) {
        boolean bResult = false;
        try {
            if (path.exists() && path.isDirectory()) {
                String[] list = path.list();
                // path.list() can return null on an I/O error; the exception it causes is caught
                // below.
                int length = list.length;

                for (int i = 0; i < length; i++) {
                    File f = new File(path, list[i]);
                    if (f.isDirectory()) {
                        deleteDirectory(f);
                    } else {
                        f.delete();
                    }
                }
                bResult = path.delete();
            }
        } catch (Exception e) {
            Log.d("CustomSkinActivity", e.getMessage());
        }
        return bResult;
    }

    /**
     * Positions map straight onto the fragment list and the title array. The constructor rejects a
     * null or empty list. titles must be at least as long as the list, or getPageTitle throws.
     */
    public class CustomSkinPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;
        private String[] titles;

        public CustomSkinPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            if (fragments == null || fragments.size() == 0)
                throw new RuntimeException("参数 fragments 不能为空");
            this.fragmentList = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
