/*
 * Loads, lists, applies and deletes keyboard skins and turns their images and color tables into
 * bitmaps, drawables and colors for the keyboard. Each installed skin is a folder under the app's
 * files/skins directory with an info.json that parseSkin reads. Skins whose name starts with
 * "reDesign" are drawn mostly from their own type, color, border and corner settings rather than
 * image files. setCurrentSkin is the hub: it stores the active skin, clears bitmapCache, and sets
 * the reDesignActive and keyInfoEnabled flags that the drawable, bitmap and key-info lookups read
 * later. Several methods dereference currentSkin, so setCurrentSkin should run with a non-null
 * skin first.
 */
package com.lorrelix.softkeyboard.skin;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrelix.areatype.AreaState;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.common.ColorUtil;
import com.lorrelix.common.SerializationUtil;
import com.lorrelix.common.SkinTracker;
import com.lorrelix.file.FileUtils;
import com.lorrelix.file.ZipUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SkinManager {
    /**
     * Built-in skins created by loadPresetSkins only when a non-empty title is given; otherwise
     * they keep their previous value, which may be null.
     */
    public static Skin pic1Skin;
    public static Skin pic2Skin;
    public static Skin defaultSkin;
    /**
     * Mirrors the "remain_skin" preference; loadPresetSkins reloads it and saveRemainSkin writes
     * both places.
     */
    public static String remainSkin;

    public static Skin customSkin;
    public static final Gson gson = new Gson();

    public static boolean skinApplied = false;
    /**
     * Keyed by the file name after resolveIconName, and holds null for files that failed to load,
     * so a missing file is not retried until setCurrentSkin clears the cache.
     */
    private static Map<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * File names whose drawables get the skin's key text color as a tint when the skin has a
     * custom text color; see isTextTinted.
     */
    private static List<String> assetSkinNames = new ArrayList<>();
    /**
     * Bundled zip names without ".zip". Their order drives NameOrderComparator, and membership
     * decides which skins go in the main list in listInstalledSkins.
     */
    private static List<String> zipSkinNames = new ArrayList<>();
    /**
     * Fallback key fill for reDesign skins whose key background is 0. Pressed keys and previews
     * darken it by a factor of 0.8.
     */
    public static int defaultKeyColor = Color.parseColor("#55FFFFFF");
    //是否为重新设计的皮肤
    public static boolean reDesignActive;
    /**
     * Only builds the in-memory Skin; nothing is written to disk and the skin does not become
     * current.
     */
    public static void createCustomSkin(String title) {
        customSkin = new Skin();
        customSkin.setName("custom");
        customSkin.setTitle(title);
        customSkin.setAuthor("acme");
    }

    public static void saveRemainSkin(Context context, String remain) {
        remainSkin = remain;
        PrefUtils.putString(context, "remain_skin", remain);
    }

    /**
     * Also restores remainSkin from preferences, so this needs to run before remainSkin is read.
     */
    public static void loadPresetSkins(Context context, String pic1Name, String pic2Name, String zingName) {
        remainSkin = PrefUtils.getString(context, "remain_skin", "");
        if (!TextUtils.isEmpty(pic1Name)) {
            pic1Skin = new Skin();
            pic1Skin.setName("pic1");
            pic1Skin.setInstalled(true);
            pic1Skin.setTitle(pic1Name);
            pic1Skin.setAuthor("acme");


        }
        if (!TextUtils.isEmpty(pic2Name)) {
            pic2Skin = new Skin();
            pic2Skin.setName("pic2");
            pic2Skin.setInstalled(true);
            pic2Skin.setTitle(pic2Name);
            pic2Skin.setAuthor("acme");

        }
        if (!TextUtils.isEmpty(zingName)) {
            defaultSkin = new Skin();
            defaultSkin.setName("default");
            defaultSkin.setInstalled(true);
            defaultSkin.setTitle(zingName);
            defaultSkin.setAuthor("acme");
        }
    }


    /**
     * Each bundled zip is unpacked into files/skins/ unless the preference "<zip>NotDeleteV1" has
     * been set to false. A failure on one zip is logged, and the loop moves on to the next one.
     */
    public static void installAssetSkins(Context context, List<String> assets,
                                         List<String> zips) {
        for (String zip : zips) {
            try {
                boolean aBoolean = PrefUtils.getBoolean(context, zip + "NotDeleteV1", true);
                if (aBoolean) {
                    ZipUtils2.unzipStream(context.getAssets().open(zip),
                            context.getFilesDir().getAbsolutePath() + "/skins/", true);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Names are added to the static lists, not swapped in. Removing ".zip" makes the names match
     * the folder names, so "neon.zip" is stored as "neon".
     */
    public static void setupSkinLists(Context context, List<String> zips,
                                      List<String> assets, boolean hasRemainSkin) {
        SkinHelper.initCurrentSkin(context, hasRemainSkin);
        assetSkinNames.addAll(assets);
        for (String skin : zips) {
            zipSkinNames.add(skin.replace(".zip", ""));
        }
    }

    private static Skin currentSkin;

    public static Skin getCurrentSkin() {
        return currentSkin;
    }

    /**
     * In area type 5 or 11, "xiami-ios" returns a bare Skin with only its name and never touches
     * the disk. Otherwise this returns null when the folder or its info.json is missing or cannot
     * be parsed.
     */
    public static Skin findSkin(Context context, String skinName) {
        Skin skin = null;
        if ((AreaState.getAreaType() == 5 || AreaState.getAreaType() == 11)
                && "xiami-ios".equals(skinName)) {
            skin = new Skin();
            skin.setName("xiami-ios");
            return skin;
        }

        File skinRoot = new File(context.getFilesDir().getAbsolutePath() + "/skins/" +
                skinName);

        if (skinRoot.exists()) {
            if (!skinRoot.isDirectory()) {
                // A plain file sitting where the skin folder should be is removed, and the result
                // stays null.
                skinRoot.delete();
            } else {
                File file = new File(skinRoot.getAbsoluteFile(), "info.json");
                if (file.exists()) {
                    skin = readSkinFile(context, file);
                }
            }
        }
        return skin;
    }

    /**
     * Returns every parseable skin folder except custom, pic1 and pic2, all marked installed. In
     * area types 3, 4, 5 and 11, only folders named in zipSkinNames go into the main list; the
     * rest are appended after it, newest first.
     */
    public static List<Skin> listInstalledSkins(Context context) {
        List<Skin> skins = new ArrayList<>();
        List<Skin> reDesinSkins = new ArrayList<>();
        //首先列出压缩包里的皮肤
        File skinRoot = new File(context.getFilesDir().getAbsolutePath() + "/skins");
        if (skinRoot.exists()) {
            if (!skinRoot.isDirectory()) {
                skinRoot.delete();
            } else {
                for (File file : skinRoot.listFiles()) {
                    String fileName = file.getName();
                    if (file.isDirectory()) {
                        if (!(fileName.equalsIgnoreCase("custom")) && !(fileName.equalsIgnoreCase("pic1")) &&
                                !(fileName.equalsIgnoreCase("pic2"))) {
                            File configFile = new File(file.getAbsoluteFile(), "info.json");
                            if (configFile.exists()) {
                                Skin skin = readSkinFile(context, configFile);
                                if (skin != null) {
                                    skin.setInstalled(true);
                                    int areaType = AreaState.getAreaType();
                                    // Outside these four area types every skin joins the main
                                    // list, so reDesinSkins stays empty.
                                    if (areaType != 5 && areaType != 11 && areaType != 3 && areaType != 4) {
                                        skins.add(skin);
                                    } else if (zipSkinNames.contains(fileName)) {
                                        skins.add(skin);
                                    } else {
                                        reDesinSkins.add(skin);
                                        // Sorting after each addition keeps the secondary list
                                        // ordered by info.json modification time, newest first.
                                        Collections.sort(reDesinSkins, new ModifiedTimeComparator(context));
                                    }
                                }
                            }
                        }
                    }
                }
                // Bundled order comes from zipSkinNames. Names not in that list get index -1, so
                // they sort ahead of the bundled skins.
                Collections.sort(skins, new NameOrderComparator());
                if (reDesinSkins.size() > 0) {
                    skins.addAll(reDesinSkins);
                }
            }
        }
        return skins;
    }

    //    创建时间倒序排列
    static class ModifiedTimeComparator implements Comparator {
        private Context context;

        public ModifiedTimeComparator(Context context) {
            this.context = context;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByModifiedTime((Skin) o1, (Skin) o2);
        }

        /**
         * Compares the info.json modification times and returns 1 when o1 is older. An o1 at 1000
         * ms against an o2 at 2000 ms gives 1, so newer skins come first. Any exception counts as
         * equal.
         */
        public int compareByModifiedTime(Skin o1, Skin o2) {
            try {
                File s1 = new File(context.getFilesDir().getAbsolutePath() + "/skins/" + o1.getName() + "/info.json");
                File s2 = new File(context.getFilesDir().getAbsolutePath() + "/skins/" + o2.getName() + "/info.json");
                return s1.lastModified() < s2.lastModified() ? 1 : (s1.lastModified() > s2.lastModified() ? -1 : 0);
            } catch (Exception e) {

            }
            return 0;
        }
    }


    /**
     * 排序，按照zipSkinNames中的顺序
     */

    static class NameOrderComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByName((Skin) o1, (Skin) o2);
        }

        /**
         * The name is lowercased before lookup, so "Neon" matches a zip entry "neon". A skin at
         * index 2 against one at index 5 gives -1.
         */
        public int compareByName(Skin o1, Skin o2) {
            try {
                String s1 = o1.getName().toLowerCase();
                String s2 = o2.getName().toLowerCase();
                int i1 = zipSkinNames.indexOf(s1);
                int i2 = zipSkinNames.indexOf(s2);
                return i1 > i2 ? 1 : (i1 < i2 ? -1 : 0);
            } catch (Exception e) {

            }
            return 0;
        }
    }


    /**
     * A skin flagged installed counts without any file check. Otherwise only the presence of
     * files/skins/<name>/info.json is tested.
     */
    public static boolean isSkinInstalled(Context context, Skin skin) {
        if (skin.isInstalled()) {
            return true;
        }
        try {
            File file = new File(getSkinInfoPath(context, skin));
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unpacks files/skins/<name>.zip into files/skins/<name> on the io scheduler. The caller
     * returns at once, and the subscriber ignores the result and any error, so nothing signals
     * when the files become readable.
     */
    public static void exportSkinZip(final Context context, final Skin skin) {
        final String zipPath = context.getFilesDir().getAbsolutePath() + "/skins/" + skin.getName();
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                ZipUtils2.unzipFile(getSkinZipPath(context, skin), zipPath);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    public static String getSkinZipPath(Context context, Skin skin) {
        return context.getFilesDir().getAbsolutePath() + "/skins/" + skin.getName() +
                ".zip";
    }

    public static String getSkinInfoPath(Context context, Skin skin) {
        return context.getFilesDir().getAbsolutePath() + "/skins/" + skin.getName() +
                "/info.json";
    }

    /**
     * Lines are joined without separators before JSON parsing. Any read or parse failure yields
     * null, not an exception.
     */
    public static Skin readSkinFile(Context context, File file) {
        Skin skin = null;
        try {
            FileReader reader = new FileReader(file);
            BufferedReader br = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                JSONObject object = new JSONObject(builder.toString());
                skin = parseSkin(context, object);
            } catch (Exception e) {

            } finally {
                br.close();
            }
        } catch (Exception e) {
        }
        return skin;
    }

    /**
     * "name" and "url" are required: getString throws JSONException for a missing key, and this
     * returns null. The other fields fall back to optX defaults. Gson returns null for the empty
     * string optString gives when a key is absent, so translates falls back to an empty
     * TranslateBean, while the two maps stay null.
     */
    private static Skin parseSkin(Context context, JSONObject object) {
        try {
            Gson Gson = new Gson();
            Skin skin = new Skin();
            skin.setName(object.getString("name"));
            skin.setAuthor(object.optString("author"));
            skin.setInfo(object.optString("info"));
            skin.setPublish_time(object.optLong("publish_time"));
            skin.setUrl(object.getString("url"));
            skin.setVer_code(object.optInt("ver_code"));
            skin.setVer_name(object.optString("ver_name"));
            skin.setPreview_url(object.optString("preview_url"));
            skin.setTitle(object.optString("title"));
            skin.setColorsJson(object.optJSONObject("colors"));

            TranslateBean translates = Gson.fromJson(object.optString("translates"), TranslateBean.class);
            if (translates == null) {
                translates = new TranslateBean();
            }
            skin.setTranslates(translates);

            Map<String, Patch9InfoParam> nineInfoMap = Gson.fromJson(object.optString
                            ("nineInfoMap"),
                    new TypeToken<Map<String, Patch9InfoParam>>(){}.getType());
            skin.setNineInfoMap(nineInfoMap);

            Map<String, KeyInfo> keyInfoMap = Gson.fromJson(object.optString("keyInfoMap"),
                    new TypeToken<Map<String, KeyInfo>>(){}.getType());
            skin.setKeyInfoMap(keyInfoMap);

            // Nine-patch parameters are authored for 480 dpi and are scaled in place on load. On a
            // 320 dpi screen each one is multiplied by 320 / 480 ≈ 0.667.
            if (nineInfoMap != null) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                for (String name : nineInfoMap.keySet()) {
                    Patch9InfoParam param = nineInfoMap.get(name);
                    param.scale(displayMetrics.densityDpi / 480.0f);
                }
            }
            return skin;
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * The order matters: the name is published to SkinHelper ("default" for null), the switch is
     * tracked, and the cache is cleared before currentSkin changes. The reDesign and key-info
     * flags are then set from the new skin. A skin that is not installed triggers an asynchronous
     * unzip from its zip.
     */
    public static void setCurrentSkin(Context context, Skin skin) {
        if (skin == null) {
            SkinHelper.currentSkinName = "default";
        } else {
            String name = skin.getName();
            SkinHelper.currentSkinName = name;
        }
        skinApplied = true;
        if (skinApplied) {
            trackSkinChange(context, skin);
        }
        // Cached bitmaps come from the previous skin's folder, so any change of skin object
        // empties the cache.
        if (currentSkin != skin) {
            bitmapCache.clear();
        }
        // The custom skin is cleared every time, even when it is the same object, so edited images
        // are read again.
        if(skin!=null&&skin.getName().equals("custom")){
            bitmapCache.clear();
        }
        if (skin != null && skin.getName().startsWith("reDesign")) {
            reDesignActive = true;
        } else {
            reDesignActive = false;
        }
        currentSkin = skin;
        if (skin != null && !isSkinInstalled(context, currentSkin)) {
            exportSkinZip(context, skin);
        }
        // keyInfoEnabled is true only when there is a skin with a non-null key info map, which
        // lets later code call getKeyInfoMap().get without a null check.
        if(currentSkin==null){
            keyInfoEnabled=false;
        }else if(currentSkin.getKeyInfoMap()==null){
            keyInfoEnabled=false;
        }else {
            keyInfoEnabled=true;
        }
    }

    /**
     * 记录皮肤切换事件
     */
    private static void trackSkinChange(Context context, Skin skin) {
        try {
            // The stored "current_skin_name" defaults to "xiami-ios" in area types 5 and 11 and to
            // "default" elsewhere. Tracking fires only when the new skin's name equals the stored
            // one.
            String currentSkinName = PrefUtils.getString(context, "current_skin_name", AreaState.getAreaType() == 5 || AreaState.getAreaType() == 11 ? "xiami-ios" : "default");
            if (skin != null && currentSkinName != null && currentSkinName.equals(skin.getName())) {
                SkinTracker.trackSkinRemainingDays(context, "changeSkinTime");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Reads files/skins/<current skin>/<filename>. The first decode uses a sample size of 1024,
     * and its result is checked only for a nine-patch chunk. Nine-patch files are decoded again at
     * full size with no density scaling. Other images are decoded as 480 dpi art scaled to the
     * screen, so a 1080 px wide image becomes 720 px on a 320 dpi device. Any failure, including a
     * missing file, returns null.
     */
    public static Bitmap loadSkinBitmap(Context context, String filename) {
        Bitmap bitmap = null;
        try {
            String skinPath = context.getFilesDir().getAbsolutePath() + "/skins/" +
                    currentSkin.getName();
            String bitmapPath = skinPath + "/" + filename;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1024;
            bitmap = BitmapFactory.decodeFile(bitmapPath, options);
            options.inSampleSize = 1;
            byte[] ninePatchChunk = bitmap.getNinePatchChunk();
            if (ninePatchChunk != null && NinePatch.isNinePatchChunk(ninePatchChunk)) {
                bitmap = BitmapFactory.decodeFile(bitmapPath);
            } else {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                options.inScreenDensity = displayMetrics.densityDpi;
                options.inTargetDensity = displayMetrics.densityDpi;
                options.inDensity = 480;
                bitmap = BitmapFactory.decodeFile(bitmapPath, options);
            }
            return bitmap;
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * The name is resolved through the key info map before the cache lookup, so two names that map
     * to the same icon share one cached bitmap.
     */
    public static Bitmap getSkinBitmap(Context context, String filename) {
        if(keyInfoEnabled){
            filename = resolveIconName(filename);
        }
        Bitmap bitmap = null;
        if (bitmapCache.containsKey(filename)) {
            return bitmapCache.get(filename);
        }

        bitmap = loadSkinBitmap(context, filename);
        bitmapCache.put(filename, bitmap);
        return bitmap;
    }


    /**
     * Checks only that the file exists, after the same name resolution that getSkinBitmap uses. It
     * returns false when there is no current skin or the name is empty.
     */
    public static boolean hasSkinFile(Context context, String filename) {
        if (currentSkin == null) {
            return false;
        }
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        if(keyInfoEnabled){
            filename = resolveIconName(filename);
        }
        boolean has = false;
        String skinPath = context.getFilesDir().getAbsolutePath() + "/skins/" + currentSkin.getName() + File.separator + filename;
        try {
            has = new File(skinPath).exists();
        } catch (Exception e) {

        }
        return has;
    }

    /**
     * These entries are stored under their literal names with no key-info resolution, and they
     * replace whatever was cached for those names.
     */
    public static void preloadTranslateIcons(Context context) {
        bitmapCache.put("ic_translate_selected.png", loadSkinBitmap(context,
                "ic_translate_selected.png"));
        bitmapCache.put("ic_translate.png", loadSkinBitmap(context,
                "ic_translate.png"));
    }

    /**
     * A null filename means the app's own resource is used. reDesign skins go through
     * getReDesignDrawable. The keyboard background of other skins is also shrunk to fit the
     * keyboard height by scaleKeyboardBackground.
     */
    public static Drawable getSkinDrawable(Context context, String filename, @DrawableRes int
            resId) {
        Drawable drawable;
        // 处理皮肤内部默认的情况
        if (filename == null) {
            drawable = ResourcesCompat.getDrawable(context.getResources(), resId, null);
        } else if (currentSkin != null && currentSkin.getName().startsWith("reDesign")) {
            drawable = getReDesignDrawable(context, filename, resId);
        } else {
            drawable = createSkinDrawable(context, filename, resId);
            if ("bkg_keyboard.png".equals(filename)) {
                return scaleKeyboardBackground(context, drawable);
            }
        }
        return drawable;
    }

    /**
     * 获取重新设计皮肤的 Drawable
     */
    public static Drawable getReDesignDrawable(Context context, String filename, int resId) {
        Drawable drawable = null;
        int type = currentSkin.getType();
        if (filename.equals("bkg_keyboard.png")) {
            if (type == 1) {
                drawable = new ColorDrawable(currentSkin.getKeyboardNormalColor());
            } else if (type == 3) {
                String path = currentSkin.getPath();
                if (TextUtils.isEmpty(path)) {
                    drawable = createSkinDrawable(context, filename, resId);
                }else {
                    drawable=Drawable.createFromPath(path);
                }
            } else if (type == 2) {
                drawable = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        currentSkin.getGradientColor());
            } else {
                drawable = createSkinDrawable(context, filename, resId);
            }
        } else if (filename.equals("bkg_panel.png")) {
            if (type == 1 || type == 2) {
                drawable = new ColorDrawable(Color.TRANSPARENT);
            } else if (type == 3) {
                if (TextUtils.isEmpty(currentSkin.getPath())) {
                    drawable = createSkinDrawable(context, filename, resId);
                } else {
                    drawable = loadCustomDrawable(context, filename);
                }
            }else {
                drawable=createSkinDrawable(context,filename,resId);
            }
        } else if (filename.equals("bkg_key_down.png") | filename.equals("bkg_func_key_down.png")|filename.equals("bkg_enter_key_down.png")) {
            if (currentSkin.isKeyDefault()){
                if (type == 3) {
                    drawable = loadCustomDrawable(context, filename);
                } else {
                    drawable = createSkinDrawable(context, filename, resId);
                }
            }else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                if (currentSkin.getKeyBackgroud() == 0) {
                    gradientDrawable.setColor(ColorUtil.darkenColor(defaultKeyColor, 0.8f));
                } else {
                    gradientDrawable.setColor(ColorUtil.darkenColor(currentSkin.getKeyBackgroud(), 0.8f));
                }
                gradientDrawable.setStroke(currentSkin.getBorder(), Color.WHITE);
                gradientDrawable.setCornerRadius(currentSkin.getCorner());
                drawable = gradientDrawable;
            }
        } else if (filename.equals("bkg_key_up.png") | filename.equals("bkg_func_key_up.png")|filename.equals("bkg_enter_key_up.png")|filename.equals("bkg_left.png")) {
            // With default keys, type 3 reads the user's custom folder and every other type reads
            // the skin's image file.
            if (currentSkin.isKeyDefault()){
                if (type == 3) {
                    drawable = loadCustomDrawable(context, filename);
                } else {
                    drawable = createSkinDrawable(context, filename, resId);
                }
            }else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                // A key background of 0 is applied as it stands here, unlike the pressed and
                // preview branches, which swap in defaultKeyColor.
                gradientDrawable.setColor(currentSkin.getKeyBackgroud());
                gradientDrawable.setStroke(currentSkin.getBorder(), Color.WHITE);
                gradientDrawable.setCornerRadius(currentSkin.getCorner());
                drawable = gradientDrawable;
            }
        } else if (filename.equals("bkg_preview.png")) {
            if (currentSkin.isKeyDefault()){
                drawable = createSkinDrawable(context, filename, resId);
            }else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                if (currentSkin.getKeyBackgroud() == 0) {
                    gradientDrawable.setColor(ColorUtil.darkenColor(defaultKeyColor, 0.8f));
                } else {
                    gradientDrawable.setColor(ColorUtil.darkenColor(currentSkin.getKeyBackgroud(), 0.8f));
                }
                drawable = gradientDrawable;
            }
        } else if (filename.equals("bkg_candidates_mid.png")|"bkg_candidates_left.png".equals(filename)||"bkg_candidates_right.png".equals(filename)) {
            if (currentSkin.isKeyDefault()){
                if (type == 3) {
                    drawable = loadCustomDrawable(context, filename);
                } else {
                    drawable = createSkinDrawable(context, filename, resId);
                }
            }else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setAlpha(40);
                gradientDrawable.setColor(Color.WHITE);
                gradientDrawable.setCornerRadius(currentSkin.getCorner());
                drawable = gradientDrawable;
            }
        }
        else {
            drawable = createSkinDrawable(context, filename, resId);
        }
        return drawable;
    }

    /**
     * Reads <customSkinPath>/<filename>. When the raw decode has no nine-patch chunk, it decodes
     * again as 480 dpi art scaled to the screen. Any failure, such as a missing file that makes
     * the first decode null, returns null.
     */
    public static Drawable loadCustomDrawable(Context context, String filename) {
        Drawable drawable = null;
        try {
            String path = currentSkin.getCustomSkinPath() + "/" + filename;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            byte[] ninePatchChunk = bitmap.getNinePatchChunk();
            if (ninePatchChunk == null || !NinePatch.isNinePatchChunk(ninePatchChunk)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                options.inScreenDensity = displayMetrics.densityDpi;
                options.inTargetDensity = displayMetrics.densityDpi;
                options.inDensity = 480;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
            if (bitmap != null) {
                byte[] haha = bitmap.getNinePatchChunk();
                if (haha != null && NinePatch.isNinePatchChunk(haha)) {
                    drawable = new NinePatchDrawable(bitmap, ninePatchChunk, new Rect(), null);
                } else {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
        } catch (Exception e) {

        }
        return drawable;
    }

    /**
     * Tinting needs a current skin with a non-default text color and a file name listed in
     * assetSkinNames.
     */
    private static boolean isTextTinted(String filename) {
        return currentSkin != null && !currentSkin.isTextColorDefault() && assetSkinNames
                .contains(filename);
    }

    /**
     * Maps a logical name to the bkgUpIconName of its key info entry when that entry exists and
     * has one. Names exactly 36 characters long with no underscore are returned unchanged. Callers
     * must make sure keyInfoEnabled is true, because the key info map is read without a null
     * check.
     */
    public static String resolveIconName(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            if (!(filename.length() == 36 && !filename.contains("_"))) {
                KeyInfo keyInfo = currentSkin.getKeyInfoMap().get(filename);
                if (keyInfo != null) {
                    String name = keyInfo.getBkgUpIconName();
                    if (name != null) {
                        filename = name;
                    }
                }
            }
        }
        return filename;
    }

    /**
     * The bitmap comes from the cache or from disk. A nine-patch parameter from the skin turns it
     * into a Patch9Drawable. Failing that, an embedded nine-patch chunk gives a NinePatchDrawable,
     * and anything else a BitmapDrawable. With no bitmap, SkinHelper supplies the drawable from
     * resId.
     */
    private static Drawable createSkinDrawable(Context context, String filename, @DrawableRes int resId) {
        if(keyInfoEnabled){
            filename = resolveIconName(filename);
        }
        Bitmap bitmap = null;
        if (bitmapCache.containsKey(filename)) {
            bitmap = bitmapCache.get(filename);
        } else {
            bitmap = loadSkinBitmap(context, filename);
            bitmapCache.put(filename, bitmap);
        }
        Drawable drawable;
        if (bitmap != null) {
            drawable = null;
            if (keyInfoEnabled) {
                Map<String, Patch9InfoParam> nineInfoMap = currentSkin.getNineInfoMap();
                if (nineInfoMap != null) {
                    Patch9InfoParam patch9InfoParam = nineInfoMap.get(filename);
                    if (patch9InfoParam != null) {
                        drawable = new Patch9Drawable(context.getResources(), bitmap, patch9InfoParam);
                    }
                }
            }
            if (drawable == null) {
                byte[] haha = bitmap.getNinePatchChunk();
                if (haha != null && NinePatch.isNinePatchChunk(haha)) {
                    drawable = new NinePatchDrawable(bitmap, haha, new Rect(), null);
                } else {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
        } else {
            drawable = SkinHelper.getSkinDrawable(context, filename, resId);
        }
        // A selected translate icon gets the text color darkened by 0.5 so it stands apart from
        // the normal icon. Non-tinted drawables have their tint list set to null.
        if (isTextTinted(filename)) {
            if (filename.equals("ic_translate_selected.png")) {
                drawable = tintDrawable(drawable, ColorUtil.darkenColor(currentSkin.getKeyTextColor(), .5f));
            } else
                drawable = tintDrawable(drawable, currentSkin.getKeyTextColor());
        } else {
            drawable = untintDrawable(drawable);
        }

        return drawable;
    }

    public static void tintImageView(ImageView imageView, int color) {
        try {
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other drawables sharing the same resource. A view with no drawable throws, and the
            // exception is only logged.
            Drawable normalDrawable = imageView.getDrawable().mutate();
            Drawable coloredDrawable = tintDrawable(normalDrawable, color);
            imageView.setImageDrawable(coloredDrawable);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The drawable is wrapped and tinted with one color for every state. Callers must use the
     * returned wrapper, not the original.
     */
    public static Drawable tintDrawable(Drawable normalDrawable, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(color));
        return wrappedDrawable;
    }

    public static void untintImageView(ImageView imageView) {
        try {
            Drawable normalDrawable = imageView.getDrawable().mutate();
            Drawable coloredDrawable = untintDrawable(normalDrawable);
            imageView.setImageDrawable(coloredDrawable);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static Drawable untintDrawable(Drawable normalDrawable) {
        Drawable wrappedDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTintList(wrappedDrawable, null);
        return wrappedDrawable;
    }

    /**
     * StateListDrawable uses the first spec whose states match, so a spec with an empty state
     * array must come last or it hides the ones after it. An exception stops adding specs and
     * returns the ones added so far.
     */
    public static Drawable createStateDrawable(Context context, SkinStateSpec<int[], String,
            Integer>... specs) {
        StateListDrawable listDrawable = new StateListDrawable();
        try {
            for (SkinStateSpec<int[], String, Integer> spec : specs) {
                listDrawable.addState(spec.states, getSkinDrawable(context, spec.fileName, spec.resId));
            }
        } catch (Exception e) {

        }

        return listDrawable;
    }

    /**
     * A value of 0 means the key is missing. With key "a" unset and fallbackKey "b" set to red,
     * the result is red. A color that really is 0, which is transparent black, also falls through
     * to the fallback.
     */
    public static int getColorWithFallback(String key, String fallbackKey, int fallbackColor) {
        int color = getSkinColor(key, 0);
        if (color == 0) {
            color = getSkinColor(fallbackKey, fallbackColor);
        }
        return color;
    }

    /**
     * Values in the skin's colors JSON may be "#AARRGGBB" or "0xAARRGGBB"; "0xFF112233" becomes
     * "#FF112233" before parsing. An unparsable value is logged and the lookup falls to
     * SkinHelper.
     */
    public static int getSkinColor(String keyName, int defColor) {
        if (currentSkin != null) {
            JSONObject json = currentSkin.getColorsJson();
            if (json != null) {
                String value = json.optString(keyName);
                if (!TextUtils.isEmpty(value)) {
                    String color = value;
                    if (value.startsWith("0x")) {
                        color = "#" + value.substring(2);
                    }
                    try {
                        return Color.parseColor(color);
                    } catch (Exception e) {
                        Log.e("getColor", "" + e.getMessage());
                    }
                }
            } else {
                // A reDesign skin with no colors JSON answers every key the same way: its key text
                // color when that is customized, otherwise defColor, and SkinHelper is never
                // consulted.
                if (currentSkin.getName().startsWith("reDesign")) {
                    int textcolor = currentSkin.getKeyTextColor();
                    if(!currentSkin.isTextColorDefault()){
                        defColor = textcolor;
                    }
                    return defColor;
                }
            }
        }

        return SkinHelper.getSkinColor(keyName, defColor);
    }

    public static XmlResourceParser getSkinXml(Context context, String filename, int res) {
        return context.getResources().getXml(res);
    }

    public static TranslateBean getTranslates() {
        return currentSkin != null ? currentSkin.getTranslates() : new TranslateBean();
    }


    /**
     * Each file under <Pictures>/customSkin/output is deserialized as a Skin. An exception ends
     * the loop, and the skins read up to that point are returned.
     */
    public static List<Skin> listCustomSkins(Context context) {
        List<Skin> customSkin = new ArrayList<>();
        String picturePath = FileUtils.getPicturesPath(context);
        if (!TextUtils.isEmpty(picturePath)) {
            String path = picturePath + "/customSkin/output";
            File skinFile = new File(path);
            if (skinFile.exists()) {
                File[] customSkinList = skinFile.listFiles();
                try {
                    for (File skin : customSkinList) {
                        Skin headPortraitSkin = (Skin) SerializationUtil.readObject(skin.getAbsolutePath());
                        if (headPortraitSkin != null) {
                            customSkin.add(headPortraitSkin);
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return customSkin;
    }

    /**
     * Copies the lowest bottom rows of the view's drawing cache into a new RGB_565 bitmap. For an
     * 800 px tall view and bottom 200, rows 600 to 800 are copied. bottom should be between 1 and
     * the view height.
     */
    public static Bitmap captureViewBottom(View view, int bottom) {
        Bitmap src, dst;
        view.setDrawingCacheEnabled(true);
        src = view.getDrawingCache();

        int width = src.getWidth();
        dst = Bitmap.createBitmap(width, bottom, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint();
        Rect srcR = new Rect(0, src.getHeight() - bottom, width, src.getHeight());
        Rect dstR = new Rect(0, 0, width, bottom);
        canvas.drawBitmap(src, srcR, dstR, paint);

        return dst;
    }

    /**
     * Runs on the io scheduler and returns at once. A reDesign skin loses its serialized output
     * file, its thumbnail at getPath() and its custom folder. Any other skin loses its zip and its
     * folder under files/skins. A failure is logged for that skin only.
     */
    public static void deleteSkins(final Context context, List<Skin> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Observable.just(list).flatMap(new Func1<List<Skin>, Observable<Skin>>() {
            @Override
            public Observable<Skin> call(List<Skin> skins) {
                return Observable.from(skins);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Action1<Skin>() {
                    @Override
                    public void call(Skin skin) {
                        if (skin.getName().startsWith("reDesign")) {
                            String outputPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
                                    "/customSkin/output/" + skin.getName();
                            String thumbPath = skin.getPath();
                            String root = skin.getCustomSkinPath();
                            try {
                                //删除预览图和原图
                                new File(outputPath).delete();
                                new File(thumbPath).delete();
                                FileUtils.deleteDirectory(new File(root));
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        } else {
                            try {
                                File root = new File(context.getFilesDir().getAbsolutePath() + "/skins");
                                File skinFile = new File(root, skin.getName());
                                File zipFile = new File(root, skin.getName() + ".zip");
                                zipFile.delete();
                                FileUtils.deleteDirectory(skinFile);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }

                        }
                    }
                });

    }

    /**
     * Written only by setCurrentSkin; see the rule noted there.
     */
    public static boolean keyInfoEnabled;

    /**
     * Returns null when key info is disabled or the name has no entry.
     */
    public static KeyInfo getKeyInfo(String name) {
        KeyInfo keyInfo = null;
        if (keyInfoEnabled) {
            keyInfo = currentSkin.getKeyInfoMap().get(name);
            if (keyInfo != null) {
                return keyInfo;
            }
        }
        return null;
    }

    /**
     * The key info's up and down names are used only when both are non-empty; otherwise the
     * caller's names apply. The pressed state is added first, so it takes priority over the
     * empty-state default.
     */
    public static Drawable createKeyDrawable(Context context, String name, String bkgKeyUpIcon, String bkgKeyDownIcon, @DrawableRes int defaultUpResId, @DrawableRes int defaultDownResId) {
        Drawable drawable = null;
        if (keyInfoEnabled) {
            KeyInfo keyInfo = currentSkin.getKeyInfoMap().get(name);
            if (keyInfo != null) {
                String bkgUpIconName = keyInfo.getBkgUpIconName();
                String bkgDownIconName = keyInfo.getBkgDownIconName();
                if (TextUtils.isEmpty(bkgUpIconName) || TextUtils.isEmpty(bkgDownIconName)) {
                    drawable = createStateDrawable(context,
                            new SkinStateSpec<int[], String, Integer>(new int[]{android.R.attr.state_pressed}, bkgKeyDownIcon, defaultDownResId),
                            new SkinStateSpec<int[], String, Integer>(new int[0], bkgKeyUpIcon, defaultUpResId));
                } else {
                    drawable = createStateDrawable(context,
                            new SkinStateSpec<int[], String, Integer>(new int[]{android.R.attr.state_pressed}, bkgDownIconName, defaultDownResId),
                            new SkinStateSpec<int[], String, Integer>(new int[0], bkgUpIconName, defaultUpResId));
                }
            } else {
                drawable = createStateDrawable(context,
                        new SkinStateSpec<int[], String, Integer>(new int[]{android.R.attr.state_pressed}, bkgKeyDownIcon, defaultDownResId),
                        new SkinStateSpec<int[], String, Integer>(new int[0], bkgKeyUpIcon, defaultUpResId));
            }
        } else {
            drawable = createStateDrawable(context,
                    new SkinStateSpec<int[], String, Integer>(new int[]{android.R.attr.state_pressed}, bkgKeyDownIcon, defaultDownResId),
                    new SkinStateSpec<int[], String, Integer>(new int[0], bkgKeyUpIcon, defaultUpResId));
        }

        return drawable;
    }

    /**
     * Shrinks the background when it is taller than the keyboard, which is a 48 dp bar plus the
     * saved height or 35% of the screen width. At density 3 and a width of 1080 px, that is 144 +
     * 378 = 522 px; a 600 px tall image gets scaleY 0.87 on both axes. Smaller images are returned
     * unchanged.
     */
    public static Drawable scaleKeyboardBackground(Context context, Drawable defaultDrawable) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int actionBarHeight = (int) (48 * metrics.density + 0.5);
        int savedKeyboardHeightOffset = PrefUtils.getInt(context, "CURRENT_KEYBOARD_HEIGHT_V1");
        int keyboardRequiredHeight;
        if (savedKeyboardHeightOffset > 0) {
            keyboardRequiredHeight = actionBarHeight + savedKeyboardHeightOffset;
        } else {
            int defaultKeyboardHeight = (int) (metrics.widthPixels * 0.35);
            keyboardRequiredHeight = actionBarHeight + defaultKeyboardHeight;
        }
        int requiredHeight = defaultDrawable.getMinimumHeight();
        if (keyboardRequiredHeight < requiredHeight) {
            float scaleY = (float) keyboardRequiredHeight / requiredHeight;
            int width = defaultDrawable.getIntrinsicWidth();
            int height = defaultDrawable.getIntrinsicHeight();
            // The drawable is drawn at its intrinsic size into a bitmap, using ARGB_8888 unless it
            // is opaque, so it can be scaled with a matrix.
            Bitmap oldBitmap = Bitmap.createBitmap(width, height,
                    defaultDrawable.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(oldBitmap);
            defaultDrawable.setBounds(0, 0, width, height);
            defaultDrawable.draw(canvas);
            Drawable drawable;
            Matrix matrix = new Matrix();/*---缩放图片使用---*/
            matrix.postScale(scaleY, scaleY);
            Bitmap newbmp = Bitmap.createBitmap(
                    oldBitmap, 0, 0, width, height, matrix, true);
            if (keyInfoEnabled) {
                Map<String, Patch9InfoParam> nineInfoMap = currentSkin.getNineInfoMap();
                Patch9InfoParam infoParam = nineInfoMap != null ? nineInfoMap.get("bkg_keyboard.png") : null;
                if (infoParam != null) {
                    // The parameter is copied by a Gson round trip so that scaling does not change
                    // the skin's shared nine-patch map.
                    Patch9InfoParam scaledParam = gson.fromJson(gson.toJson(infoParam), Patch9InfoParam.class);
                    scaledParam.scale(scaleY);
                    drawable = new Patch9Drawable(context.getResources(), newbmp,
                            scaledParam);
                    return drawable;
                }
            }
            byte[] ninePatchChunk = newbmp.getNinePatchChunk();
            if (ninePatchChunk != null && NinePatch.isNinePatchChunk(ninePatchChunk)) {
                drawable = new NinePatchDrawable(newbmp, ninePatchChunk, new Rect(), null);
            } else {
                drawable = new BitmapDrawable(context.getResources(), newbmp);
            }
            return drawable;
        } else {
            return defaultDrawable;
        }
    }

    /**
     * Reads animator/animator.json from the current skin folder. Each config entry's duration is
     * its share of the total. With durations 100 and 300, the total is 400 ms, and keyframes at
     * fractions 0 and 0.25 give frame indices 0 and 1, kept constant by the linear interpolator.
     * Frame images are read as raw bytes. It returns null when there is no skin, config or entry,
     * or on any error.
     */
    public static SkinAnimator loadSkinAnimator(Context context) {
        SkinAnimator animator = null;
        List<String> images = new ArrayList<>();
        try {
            if (currentSkin == null) {
                return null;
            }
            String parent = context.getFilesDir().getAbsolutePath() + "/skins/" + currentSkin.getName() + "/animator";

            File file = new File(parent, "animator.json");
            if (file != null && file.exists()) {
                Gson Gson = new Gson();
                FileReader reader = new FileReader(file);
                AnimatorConfig config;
                try {
                    config = Gson.fromJson(reader, AnimatorConfig.class);
                } finally {
                    reader.close();
                }
                if (config != null && config.configs != null && !config.configs.isEmpty()) {
                    int numFrames = 0;
                    float fraction = 0;
                    List<Keyframe> frameList = new ArrayList<>();
                    for (AnimatorConfig.Config c : config.configs) {
                        numFrames += c.duration;
                    }
                    for (int i = 0; i < config.configs.size(); i++) {
                        frameList.add(Keyframe.ofInt(fraction, i));
                        fraction += ((float) config.configs.get(i).duration / numFrames);
                        images.add(config.configs.get(i).pngName);
                    }
                    PropertyValuesHolder ofKeyframe =
                            PropertyValuesHolder.ofKeyframe("", frameList.toArray(new Keyframe[frameList.size()]));
                    ValueAnimator animator2 =
                            ValueAnimator.ofPropertyValuesHolder(ofKeyframe);

                    animator2.setDuration(numFrames);
                    animator2.setRepeatCount(config.repeatCount);
                    // repeatMode 2 selects REVERSE; 1 and any other value select RESTART.
                    animator2.setRepeatMode(config.repeatMode == 1 ? ValueAnimator.RESTART :
                            (config.repeatMode == 2 ? ValueAnimator.REVERSE : ValueAnimator.RESTART));
                    animator2.setInterpolator(new LinearInterpolator());

                    animator = new SkinAnimator();
                    animator.valueAnimator = animator2;
                    animator.frames = new ArrayList<>(images.size());
                    for (String img : images) {
                        File imgFile = new File(parent + File.separator + img);
                        BufferedSource src = Okio.buffer(Okio.source(imgFile));
                        try {
                            animator.frames.add(src.readByteArray());
                        } finally {
                            src.close();
                        }
                    }
                }
            }
            return animator;
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
            animator = null;
            return animator;
        }
    }


}
