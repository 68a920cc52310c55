/*
 * Keeps process-wide emoji state in static fields: the app context, the name of the chosen emoji
 * directory, the listeners, a callback and a combo list. init must run first. It gives EmojiPrefs
 * its context, which every preference read and write here goes through. It then restores the saved
 * directory name, falling back to DEFAULT_DIR when that directory has no info.json. loadEmojiInfos
 * lists the emoji sets found under files/emoji, and buildAreaCombos picks a fixed combo list by
 * AreaState.getAreaType(). filterAvailableCombos then drops combos whose emoji cannot be shown.
 */
package android.view.emojicon;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.view.emojicon.bean.ComboInfo;
import android.view.emojicon.bean.EmojiInfo;
import android.view.emojicon.emoji.ActivityEmojis;
import android.view.emojicon.emoji.AnimalEmojis;
import android.view.emojicon.emoji.FlagEmojis;
import android.view.emojicon.emoji.FoodEmojis;
import android.view.emojicon.emoji.ObjectEmojis;
import android.view.emojicon.emoji.PeopleEmojis;
import android.view.emojicon.emoji.SymbolEmojis;
import android.view.emojicon.emoji.TravelEmojis;
import android.view.emojicon.drawables.EmojiDrawableMap;
import com.google.gson.Gson;
import com.lorrelix.areatype.AreaState;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EmojiManager {
    /**
     * Splits a combo's emoji string into single emoji in filterAvailableCombos, so "a,b,c" is
     * checked as three codes; a string with no comma is checked as one code.
     */
    public static final String COMBO_SEPARATOR = ",";
    /**
     * True only when the latest setEmojiPath call switched to a different directory; a call with
     * the current value sets it back to false.
     */
    public static boolean emojiPathChanged = false;


    /**
     * Requires init to have run, since emojiPath is compared here and EmojiPrefs needs its
     * context; only a real change clears the EmojiDrawableSpan cache.
     */
    public static void setEmojiPath(String path) {
        if (emojiPath.equals(path)) {
            emojiPathChanged = false;
        } else {
            emojiPath = path;
            emojiPathChanged = true;
            EmojiDrawableSpan.clearCache();
        }
        // Saved in both branches, so the value init restores is always the one from the latest
        // call.
        EmojiPrefs.saveString("emojiPath", emojiPath);
    }

    /**
     * Used as the directory name under files/emoji, the fallback emojiPath, the name of the first
     * loadEmojiInfos entry, the asset folder copied by copyDefaultEmoji and the preference key for
     * that copy's state.
     */
    public static final String DEFAULT_DIR = "default";

    public static String getEmojiPath() {
        return emojiPath;
    }

    /**
     * A directory name under files/emoji, not a full path; null until init sets it.
     */
    private static String emojiPath;
    public static Context appContext;

    private static EmojiconImageLoader listener;
    private static ComboListeners.ComboListenerRegistrar clickListener;
    private static EmojiCallback emojiCallback;

    /**
     * Written only through setComboInfos, so getComboInfos returns null until that is called.
     */
    private static List<ComboInfo> comboInfos;

    /**
     * Returns a list that starts with an entry named DEFAULT_DIR, followed by one EmojiInfo for
     * each entry of files/emoji that holds a parseable info.json. For example, subdirectories a
     * (with info.json) and b (without) give [default, a], in the order listFiles reports. A parse
     * failure skips only that entry, and the outer catch returns whatever was built before it.
     */
    public static List<EmojiInfo> loadEmojiInfos(Context context) {
        List<EmojiInfo> infos = null;
        try {
            Gson gson = new Gson();
            infos = new ArrayList<>();
            EmojiInfo emojiInfoDefault = new EmojiInfo();
            emojiInfoDefault.setName(DEFAULT_DIR);
            infos.add(emojiInfoDefault);
            String targetPath = context.getFilesDir().getAbsolutePath() + "/emoji/";
            File rootDir = new File(targetPath);
            if (rootDir.exists()) {
                File[] files = rootDir.listFiles();
                if (files.length > 0) {
                    for (File file : files) {
                        File info = new File(file, "info.json");
                        // Plain files among the entries make a child path that does not exist, so
                        // only directories carrying info.json are read.
                        if (info.exists()) {
                            FileReader reader = null;
                            try {
                                reader = new FileReader(info);
                                EmojiInfo emojiInfo = gson.fromJson(reader, EmojiInfo.class);
                                infos.add(emojiInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (reader != null) {
                                    reader.close();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Stores the context and listeners before anything else, then binds EmojiPrefs to the context,
     * because every later line here reads preferences through it.
     */
    public static void init(Context context, EmojiconImageLoader listener, EmojiCallback emojiCallback, ComboListeners.ComboListenerRegistrar clickListener) {
        appContext = context;
        EmojiManager.listener = listener;
        EmojiManager.clickListener = clickListener;
        EmojiManager.emojiCallback = emojiCallback;
        EmojiPrefs.setContext(appContext);
        // The default applies only when no path was ever saved by setEmojiPath.
        emojiPath = EmojiPrefs.getString2("emojiPath", DEFAULT_DIR);
        try {
            String targetPath = context.getFilesDir().getAbsolutePath() + "/emoji/";
            // The fallback to DEFAULT_DIR is held in memory only and not written back, so the
            // stored preference keeps the missing name until setEmojiPath saves a new one.
            File emojiInfo = new File(targetPath + emojiPath + "/info.json");
            if (!emojiInfo.exists()) {
                emojiPath = DEFAULT_DIR;
            }
        } catch (Exception e) {
        }
        // Runs after EmojiPrefs has its context and emojiPath is settled.
        ComboSorter.loadCombos();
        // Restores the flag written by setComboRedPoint, false if it was never saved.
        comboRedPoint = EmojiPrefs.getBoolean2(SP_COMBO_RED_POINT, false);
    }

    public static EmojiconImageLoader getEmojiListener() {
        return listener;
    }

    public static ComboListeners.ComboListenerRegistrar getClickListener() {
        return clickListener;
    }

    // Copies the bundled default emoji assets into the files directory once.
    private static void copyDefaultEmoji() {
        String targetPath = appContext.getFilesDir().getAbsolutePath() + "/emoji/";
        final File defaultDir = new File(targetPath, DEFAULT_DIR);
        // The boolean stored under the DEFAULT_DIR key records whether the default set is already
        // in place.
        boolean copied = EmojiPrefs.getBoolean2(DEFAULT_DIR, false);
        if (!copied) {
            // A default directory that exists and has entries counts as copied: the flag is set
            // and no copy runs; an empty or missing directory leads to a copy.
            if (defaultDir.exists()) {
                int count = defaultDir.list().length;
                if (count > 0) {
                    EmojiPrefs.saveBoolean(DEFAULT_DIR, true);
                    return;
                }
            } else {
                defaultDir.mkdirs();
            }
            // The copy runs on the RxJava io scheduler; with no observeOn, the observer below also
            // runs on that thread.
            Observable.just(targetPath).subscribeOn(Schedulers.io()).map(new Func1<String, Boolean>() {
                @Override
                public Boolean call(String s) {
                    boolean result;
                    try {
                        AssetManager assetManager = appContext.getAssets();
                        // Copies each top-level asset under DEFAULT_DIR into defaultDir under the
                        // same file name.
                        String[] fileNames = assetManager.list(DEFAULT_DIR);
                        for (String fileName : fileNames) {
                            InputStream inputStream1 = assetManager.open(DEFAULT_DIR + File.separator + fileName);
                            File targetFile = new File(defaultDir, fileName);
                            FileUtils.copyInputStreamToFile(inputStream1, targetFile);
                        }
                        // True only when every file was copied; an IOException on any file gives
                        // false, and files already copied stay on disk.
                        result = true;
                    } catch (IOException e) {
                        result = false;
                    }
                    return result;
                }
            }).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Any other failure also clears the flag, so a later call tries the copy
                    // again.
                    EmojiPrefs.saveBoolean(DEFAULT_DIR, false);
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    handleResult(aBoolean);
                }

                // Saves the result as the copy flag: true marks the set as copied, false lets a
                // later call retry.
                public void handleResult(Boolean result) {
                    if (result) {
                        EmojiPrefs.saveBoolean(DEFAULT_DIR, true);
                    } else {
                        EmojiPrefs.saveBoolean(DEFAULT_DIR, false);
                    }
                }
            });
        }

    }

    /**
     * Does nothing when init was given a null callback or has not run; otherwise passes the three
     * arguments on unchanged.
     */
    public static void notifyEmojiCallback(String emoji, String type, String name) {
        if (emojiCallback != null) {
            emojiCallback.onEmojiEvent(emoji, type, name);
        }
    }

    /**
     * Builds a new list on every call from AreaState.getAreaType(). Cases 1, 2, 6 and 9 give five
     * combos; cases 3, 4, 5 and 11 give eight; cases 5 and 11 build the same list. Any other
     * value, such as 7 or 10, gets the single default combo. Each ComboInfo takes an emoji string,
     * a label and a third string, and the same third strings recur across cases.
     */
    public static List<ComboInfo> buildAreaCombos() {
        List<ComboInfo> comboInfos = new ArrayList<>();
        switch (AreaState.getAreaType()) {
            case 1:
                comboInfos.add(new ComboInfo("\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC95", "سۆيمەك", "love_1"));
                comboInfos.add(new ComboInfo("\uD83D\uDC9E,\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC9E", "سۆيمەك", "love_2"));
                comboInfos.add(new ComboInfo("\uD83D\uDE17,\uD83D\uDE19,\uD83D\uDE18,\u2764,\uD83D\uDC9D", "سۆيمەك", "love_3"));
                comboInfos.add(new ComboInfo("\u2763\uFE0F,\uD83D\uDE18,\uD83D\uDC8B,\uD83D\uDE18,\u2763\uFE0F", "سۆيمەك", "love_4"));
                comboInfos.add(new ComboInfo("\uD83C\uDF39,\uD83C\uDF37,\uD83C\uDF3A,\u2764,\uD83D\uDC9E,\uD83D\uDC95,\uD83D\uDC9F", "سۆيمەك", "love_5"));
                break;
            case 2:
                comboInfos.add(new ComboInfo("\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC95", "ماحاببات ", "love_1"));
                comboInfos.add(new ComboInfo("\uD83D\uDC9E,\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC9E", "ماحاببات ", "love_2"));
                comboInfos.add(new ComboInfo("\uD83D\uDE17,\uD83D\uDE19,\uD83D\uDE18,\u2764,\uD83D\uDC9D", "ماحاببات ", "love_3"));
                comboInfos.add(new ComboInfo("\u2763\uFE0F,\uD83D\uDE18,\uD83D\uDC8B,\uD83D\uDE18,\u2763\uFE0F", "ماحاببات ", "love_4"));
                comboInfos.add(new ComboInfo("\uD83C\uDF39,\uD83C\uDF37,\uD83C\uDF3A,\u2764,\uD83D\uDC9E,\uD83D\uDC95,\uD83D\uDC9F", "ماحاببات ", "love_5"));
                break;
            case 3:
                comboInfos.add(new ComboInfo("\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC95", "Жаным", "love_1"));
                comboInfos.add(new ComboInfo("\uD83D\uDC9E,\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC9E", "Жақсы көремін", "love_2"));
                comboInfos.add(new ComboInfo("\uD83D\uDE17,\uD83D\uDE19,\uD83D\uDE18,\u2764,\uD83D\uDC9D", "Жақсы көремін", "love_3"));
                // These three emoji strings have no COMBO_SEPARATOR, so filterAvailableCombos
                // passes each whole string to toHexCodepoints as one code.
                comboInfos.add(new ComboInfo("✨\uD83C\uDF19\uD83C\uDF19\uD83C\uDF19\uD83C\uDF19✨", "Рамазан айы мубарак болсын!", "happy_ramadan"));
                comboInfos.add(new ComboInfo("\uD83D\uDE4F\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83D\uDE4F", "Аузым берік!", "i_am_in_ramadan"));
                comboInfos.add(new ComboInfo("\uD83D\uDD4B\uD83D\uDD4C\uD83D\uDD4C\uD83D\uDD4C\uD83D\uDCFF\uD83D\uDCFF\uD83D\uDCF5", "Жұма намаз!", "go_to_the_mosque"));
                comboInfos.add(new ComboInfo("\u2763\uFE0F,\uD83D\uDE18,\uD83D\uDC8B,\uD83D\uDE18,\u2763\uFE0F", "Өмірім", "love_4"));
                comboInfos.add(new ComboInfo("\uD83C\uDF39,\uD83C\uDF37,\uD83C\uDF3A,\u2764,\uD83D\uDC9E,\uD83D\uDC95,\uD83D\uDC9F", "Махаббатым", "love_5"));
                break;
            case 4:
                comboInfos.add(new ComboInfo("\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC95", "عشق", "love_1"));
                comboInfos.add(new ComboInfo("\uD83D\uDC9E,\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC9E", "عشق", "love_2"));
                comboInfos.add(new ComboInfo("\uD83D\uDE17,\uD83D\uDE19,\uD83D\uDE18,\u2764,\uD83D\uDC9D", "عشق", "love_3"));
                comboInfos.add(new ComboInfo("✨\uD83C\uDF19\uD83C\uDF19\uD83C\uDF19\uD83C\uDF19✨", "ماه رمضان مبارک ", "happy_ramadan"));
                comboInfos.add(new ComboInfo("\uD83D\uDE4F\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83D\uDE4F", " من روزه هستم", "i_am_in_ramadan"));
                comboInfos.add(new ComboInfo("\uD83D\uDD4B\uD83D\uDD4C\uD83D\uDD4C\uD83D\uDD4C\uD83D\uDCFF\uD83D\uDCFF\uD83D\uDCF5", "روزه دار  الان نمیتونی چیزی بخوری", "go_to_the_mosque"));
                comboInfos.add(new ComboInfo("\u2763\uFE0F,\uD83D\uDE18,\uD83D\uDC8B,\uD83D\uDE18,\u2763\uFE0F", "عشق", "love_4"));
                comboInfos.add(new ComboInfo("\uD83C\uDF39,\uD83C\uDF37,\uD83C\uDF3A,\u2764,\uD83D\uDC9E,\uD83D\uDC95,\uD83D\uDC9F", "عشق", "love_5"));
                break;
            case 5:
                comboInfos.add(new ComboInfo("\uD83C\uDF80,\uD83D\uDC93,\uD83D\uDC93,\uD83D\uDC93,\uD83C\uDF80", "حب", "love_1"));
                comboInfos.add(new ComboInfo("\uD83D\uDC9E,\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC9E", "الحب", "love_2"));
                comboInfos.add(new ComboInfo("\uD83D\uDE18,\uD83D\uDE19,\uD83D\uDC8B", "بموت فيكي", "kiss_1"));
                comboInfos.add(new ComboInfo("✨\uD83C\uDF19\uD83C\uDF19\uD83C\uDF19\uD83C\uDF19✨", "رمضااااان كررررررريم", "happy_ramadan"));
                comboInfos.add(new ComboInfo("\uD83D\uDE4F\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83D\uDE4F", "اللهمَّ  إني صائم", "i_am_in_ramadan"));
                comboInfos.add(new ComboInfo("\uD83D\uDD4B\uD83D\uDD4C\uD83D\uDD4C\uD83D\uDD4C\uD83D\uDCFF\uD83D\uDCFF\uD83D\uDCF5", "انا رايح اصلي ", "go_to_the_mosque"));
                comboInfos.add(new ComboInfo("\uD83D\uDE0D,\uD83D\uDE0D,\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC8B,\uD83D\uDC98,\uD83D\uDC96,\uD83D\uDC95,\u2764,\uD83D\uDC93,\uD83D\uDC9E,\uD83D\uDCAF,\uD83D\uDC8D,\uD83D\uDC70,\uD83D\uDC6B", "أنا بحبك", "i_love_u_2"));
                comboInfos.add(new ComboInfo("\uD83D\uDE18,\uD83D\uDE0D,\u263A,\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDE18,\uD83D\uDE33,\u2764,\u2763\uFE0F,\uD83D\uDC9D,\uD83D\uDC95", "بحبك", "love_3"));

                break;
            case 6:
                comboInfos.add(new ComboInfo("\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC95", "sevgi", "love_1"));
                comboInfos.add(new ComboInfo("\uD83D\uDC9E,\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC9E", "sevgi", "love_2"));
                comboInfos.add(new ComboInfo("\uD83D\uDE17,\uD83D\uDE19,\uD83D\uDE18,\u2764,\uD83D\uDC9D", "sevgi", "love_3"));
                comboInfos.add(new ComboInfo("\u2763\uFE0F,\uD83D\uDE18,\uD83D\uDC8B,\uD83D\uDE18,\u2763\uFE0F", "sevgi", "love_4"));
                comboInfos.add(new ComboInfo("\uD83C\uDF39,\uD83C\uDF37,\uD83C\uDF3A,\u2764,\uD83D\uDC9E,\uD83D\uDC95,\uD83D\uDC9F", "sevgi", "love_5"));
                break;
            case 9:
                comboInfos.add(new ComboInfo("\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC95", "Aşk", "love_1"));
                comboInfos.add(new ComboInfo("\uD83D\uDC9E,\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC9E", "Aşk", "love_2"));
                comboInfos.add(new ComboInfo("\uD83D\uDE17,\uD83D\uDE19,\uD83D\uDE18,\u2764,\uD83D\uDC9D", "Aşk", "love_3"));
                comboInfos.add(new ComboInfo("\u2763\uFE0F,\uD83D\uDE18,\uD83D\uDC8B,\uD83D\uDE18,\u2763\uFE0F", "Aşk", "love_4"));
                comboInfos.add(new ComboInfo("\uD83C\uDF39,\uD83C\uDF37,\uD83C\uDF3A,\u2764,\uD83D\uDC9E,\uD83D\uDC95,\uD83D\uDC9F", "Aşk", "love_5"));
                break;
            case 11:
                comboInfos.add(new ComboInfo("\uD83C\uDF80,\uD83D\uDC93,\uD83D\uDC93,\uD83D\uDC93,\uD83C\uDF80", "حب", "love_1"));
                comboInfos.add(new ComboInfo("\uD83D\uDC9E,\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC9E", "الحب", "love_2"));
                comboInfos.add(new ComboInfo("\uD83D\uDE18,\uD83D\uDE19,\uD83D\uDC8B", "بموت فيكي", "kiss_1"));
                comboInfos.add(new ComboInfo("✨\uD83C\uDF19\uD83C\uDF19\uD83C\uDF19\uD83C\uDF19✨", "رمضااااان كررررررريم", "happy_ramadan"));
                comboInfos.add(new ComboInfo("\uD83D\uDE4F\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83E\uDD10\uD83D\uDE4F", "اللهمَّ  إني صائم", "i_am_in_ramadan"));
                comboInfos.add(new ComboInfo("\uD83D\uDD4B\uD83D\uDD4C\uD83D\uDD4C\uD83D\uDD4C\uD83D\uDCFF\uD83D\uDCFF\uD83D\uDCF5", "انا رايح اصلي ", "go_to_the_mosque"));
                comboInfos.add(new ComboInfo("\uD83D\uDE0D,\uD83D\uDE0D,\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC8B,\uD83D\uDC98,\uD83D\uDC96,\uD83D\uDC95,\u2764,\uD83D\uDC93,\uD83D\uDC9E,\uD83D\uDCAF,\uD83D\uDC8D,\uD83D\uDC70,\uD83D\uDC6B", "أنا بحبك", "i_love_u_2"));
                comboInfos.add(new ComboInfo("\uD83D\uDE18,\uD83D\uDE0D,\u263A,\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDE18,\uD83D\uDE33,\u2764,\u2763\uFE0F,\uD83D\uDC9D,\uD83D\uDC95", "بحبك", "love_3"));
                break;
            default:
                comboInfos.add(new ComboInfo("\uD83C\uDF80,\uD83D\uDC93,\uD83D\uDC93,\uD83D\uDC93,\uD83C\uDF80", "love", "love_1"));
                break;
        }
        return comboInfos;
    }


    // A combo is kept when every emoji is in a category, or when the first emoji
    // found in no category also has no bundled drawable.
    @NonNull
    public static List<ComboInfo> filterAvailableCombos(List<ComboInfo> comboInfos) {
        // A null input list, or any exception while checking, ends the scan, and the combos kept
        // so far are returned.
        List<ComboInfo> list = new ArrayList<>();
        try {
            for (ComboInfo comboInfo : comboInfos) {
                boolean contains = true;
                for (String emojiCode : comboInfo.emoji.split(COMBO_SEPARATOR)) {
                    String code = EmojiTextBuilder.toHexCodepoints(emojiCode);
                    // Also tries the form with a trailing fe0f suffix, so an emoji is found
                    // whichever way a category lists it.
                    String code2 = code + "_fe0f";
                    // Each lookup goes through getInstance(appContext), so init must have set
                    // appContext first.
                    contains = ActivityEmojis.getInstance(appContext).names.contains(code)
                            || ActivityEmojis.getInstance(appContext).names.contains(code2)
                            || AnimalEmojis.getInstance(appContext).names.contains(code)
                            || AnimalEmojis.getInstance(appContext).names.contains(code2)

                            || FlagEmojis.getInstance(appContext).names.contains(code)
                            || FlagEmojis.getInstance(appContext).names.contains(code2)

                            || FoodEmojis.getInstance(appContext).names.contains(code)
                            || FoodEmojis.getInstance(appContext).names.contains(code2)

                            || ObjectEmojis.getInstance(appContext).names.contains(code)
                            || ObjectEmojis.getInstance(appContext).names.contains(code2)

                            || PeopleEmojis.getInstance(appContext).names.contains(code)
                            || PeopleEmojis.getInstance(appContext).names.contains(code2)

                            || SymbolEmojis.getInstance(appContext).names.contains(code)
                            || SymbolEmojis.getInstance(appContext).names.contains(code2)

                            || TravelEmojis.getInstance(appContext).names.contains(code)
                            || TravelEmojis.getInstance(appContext).names.contains(code2);
                    // Example: for combo "x,y" where x is in a category and y is not, y decides.
                    // If y has a drawable under code or code2, the combo is dropped; if it has
                    // none, the combo is kept. The break means emoji after the first miss are
                    // never checked.
                    if (!contains) {
                        if (EmojiDrawableMap.emojiDrawables.get(code) == null && EmojiDrawableMap.emojiDrawables.get(code2) == null) {
                            contains = true;
                        } else {
                            contains = false;
                        }
                        break;
                    }
                }
                // When the loop ends without a miss, contains is true, so a combo whose emoji all
                // matched is kept.
                if (contains) {
                    list.add(comboInfo);
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    public static List<ComboInfo> getComboInfos() {
        return comboInfos;
    }

    public static void setComboInfos(List<ComboInfo> comboInfos) {
        EmojiManager.comboInfos = comboInfos;
    }

    private static final String SP_COMBO_RED_POINT = "sp_combo_red_point";
    /**
     * Held in memory so reads do not touch preferences; init loads it and setComboRedPoint keeps
     * it and the stored value in step.
     */
    private static boolean comboRedPoint = false;

    public static boolean isComboRedPoint() {
        return comboRedPoint;
    }

    public static void setComboRedPoint(boolean red) {
        comboRedPoint = red;
        // Persisted so that the next init restores the same state.
        EmojiPrefs.saveBoolean(SP_COMBO_RED_POINT, red);
    }

    /**
     * Receives the events forwarded by notifyEmojiCallback; the implementation given to init is
     * the only receiver.
     */
    public interface EmojiCallback {
        public void onEmojiEvent(String emoji, String type, String name);
    }
}
