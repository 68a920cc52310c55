/*
 * Stores quick-text entries, each a message with an optional shortcut, as JSON under a quick_text
 * directory, and separately caches QuickTextBean lists that expire after a day. memoryList holds
 * the last list passed to saveTextInfos. loadTextInfos returns that list while it is non-empty and
 * otherwise reads the local file. Add and update therefore usually change memoryList itself and
 * pass it back to saveTextInfos, which rewrites the whole file. getDefaultTextInfos builds a list
 * from string resources, or from a preference that overrides them, and saves it.
 */
package com.lorrelix.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrelix.api.model.QuickTextBean;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class QuickTextStore {
    private static final String LOCAL_FILE = "shortCutLocal";
    private static final String CACHE_FILE = "shortCutCache";
    private static final List<QuickTextBean.TextInfo> memoryList = new ArrayList<>();

    public static boolean saveTextInfos(List<QuickTextBean.TextInfo> textInfos) {
        boolean result = false;
        if (textInfos != null) {
            // addTextInfo and updateTextInfo often pass memoryList itself here; clearing it first
            // would empty the very list being saved.
            if (memoryList != textInfos) {
                memoryList.clear();
                memoryList.addAll(textInfos);
            }
            BufferedSink sink = null;
            try {
                File file = getStorageFile(BaseApp.appContext, LOCAL_FILE);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                String json = new Gson().toJson(textInfos);
                sink = Okio.buffer(Okio.sink(file));
                sink.writeString(json, Charset.forName("utf-8"));
                sink.flush();
                // Stays false on any I/O or JSON error, even though memoryList already holds the
                // new entries.
                result = true;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }finally {
                Util.closeQuietly(sink);
            }
        }
        return result;
    }

    public static boolean addTextInfo(QuickTextBean.TextInfo textInfo){
        if(textInfo == null){
            return false;
        }
        List<QuickTextBean.TextInfo> textInfoList = loadTextInfos();
        if(textInfoList == null){
            textInfoList = new ArrayList<>();
        }
        // New entries go to index 0, so the newest entry comes first.
        textInfoList.add(0,textInfo);
        return saveTextInfos(textInfoList);
    }

    public static boolean updateTextInfo(QuickTextBean.TextInfo selectedInfo,QuickTextBean.TextInfo unSelectedInfo){
        if (selectedInfo == null) {
            return false;
        }else if(unSelectedInfo == null) {
            return addTextInfo(selectedInfo);
        }
        List<QuickTextBean.TextInfo> textInfoList = loadTextInfos();
        if(textInfoList == null){
            textInfoList = new ArrayList<>();
        }
        for(QuickTextBean.TextInfo textInfo:textInfoList){
            // Entries are matched by message. The first match is removed only when its shortcut
            // equals the old one or is null, so an entry with the same message but another
            // shortcut stays, and selectedInfo is added beside it.
            if(textInfo.message!= null && textInfo.message.equals(unSelectedInfo.message)){
                if(textInfo.shortCut != null && textInfo.shortCut.equals(unSelectedInfo.shortCut)){
                    // Removing inside the for-each works only because the loop breaks right after;
                    // iterating further would throw ConcurrentModificationException.
                    textInfoList.remove(textInfo);
                }else if(textInfo.shortCut == null){
                    textInfoList.remove(textInfo);
                }
                // only the first entry with the same message is considered
                break;
            }
        }
        textInfoList.add(0,selectedInfo);
        return saveTextInfos(textInfoList);
    }

    /**
     * A blank shortcut always counts as unique. Otherwise the result is false when any stored
     * entry uses the same shortcut, and that includes an earlier saved copy of textInfo itself.
     */
    public static boolean isShortCutUnique(QuickTextBean.TextInfo textInfo){
        List<QuickTextBean.TextInfo> textInfoList = loadTextInfos();
        if(textInfoList == null){
            textInfoList = new ArrayList<>();
        }
        if(!TextUtils.isEmpty(textInfo.shortCut)){
            for(QuickTextBean.TextInfo textInfoi:textInfoList){
                if(textInfo.shortCut.equals(textInfoi.shortCut)){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the cached list itself, not a copy, so a caller that changes the result changes the
     * cache. Returns null when the file is missing or cannot be read or parsed.
     */
    public static List<QuickTextBean.TextInfo> loadTextInfos() {
        if (!memoryList.isEmpty()) {
            return memoryList;
        }
        BufferedSource source = null;
        try {
            File file = getStorageFile(BaseApp.appContext, LOCAL_FILE);
            if (!file.exists()) {
                return null;
            }
            Gson gson = new Gson();
            TypeToken<List<QuickTextBean.TextInfo>> arrayToken = new TypeToken<List<QuickTextBean.TextInfo>>() {};
            source = Okio.buffer(Okio.source(file));
            return gson.fromJson(source.readUtf8(), arrayToken.getType());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            Util.closeQuietly(source);
        }
        return null;
    }

    /**
     * Prefers the internal files directory, then the cache directory, then the external files
     * directory, and creates a quick_text subdirectory under the one chosen.
     */
    private static File getStorageFile(Context context, String fileName) {
        String path;
        try {
            path = context.getFilesDir().getAbsolutePath();
            if (TextUtils.isEmpty(path)) {
                path = context.getCacheDir().getAbsolutePath();
                if (TextUtils.isEmpty(path)) {
                    path = context.getExternalFilesDir(null).getAbsolutePath();
                }
            }
        } catch (Exception e) {
            path = context.getExternalFilesDir(null).getAbsolutePath();
        }
        File dir = new File(path, "quick_text");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File local = new File(dir, fileName);
        return local;
    }

    /**
     * Each default resource message gets the separator put before it, and a stored
     * QUICK_TEXT_STRING preference in the same format replaces the whole string. The parts are
     * read from the end, skipping empty and repeated values, and reading stops after 50 have been
     * taken.
     */
    public static List<QuickTextBean.TextInfo> getDefaultTextInfos() {
        List<String> stringList = new ArrayList<>();
        String[] defaultResourceArr = BaseApp.appContext.getResources().getStringArray(R.array.quick_text_array);
        String[] defaultResourceArrShort = BaseApp.appContext.getResources().getStringArray(R.array.quick_text_array_short);

        String defaultString = "";
        for (int i = 0; i < defaultResourceArr.length; i++) {
            String f = "\u00f4\u00ac";
            defaultString = defaultString + f + defaultResourceArr[i];
        }

        defaultString = PrefUtils.getString(BaseApp.appContext, "QUICK_TEXT_STRING", defaultString);
        if (!TextUtils.isEmpty(defaultString)) {
            String[] textArray = defaultString.split("\u00f4\u00ac");
            String valueRecord = "";
            int count = 0;
            // Example: defaults "a","b" give separator+a+separator+b. Splitting yields "", "a",
            // "b", which are read back to front as "b", "a", and the leading empty piece is
            // skipped.
            for (int i = 0, length = textArray.length; i < length; i++) {
                if (count < 50) {
                    String value = textArray[(length - i) - 1];
                    if (!TextUtils.isEmpty(value) && !stringList.contains(value)) {
                        stringList.add(value);
                        valueRecord += "\u00f4\u00ac" + value;
                        count++;
                    }
                } else {
                    break;
                }
            }
        }

        List<QuickTextBean.TextInfo> textInfoList = new ArrayList<>();

        for(String message:stringList){
            QuickTextBean.TextInfo textInfo  = null;
            // Only the first two default messages get shortcuts, each from the same position in
            // the short array; every other message gets an empty shortcut.
            if(defaultResourceArr[0].equals(message)){
                textInfo = new QuickTextBean.TextInfo(defaultResourceArrShort[0],message);
            }else if(defaultResourceArr[1].equals(message)){
                textInfo = new QuickTextBean.TextInfo(defaultResourceArrShort[1],message);
            }else {
                textInfo = new QuickTextBean.TextInfo("",message);
            }
            textInfoList.add(textInfo);
        }
        for (int i = 0; i < stringList.size(); i++) {
        }
        // The built list replaces memoryList and the local file, and so replaces any entries
        // stored earlier.
        saveTextInfos(textInfoList);
        return textInfoList;
    }

    /**
     * Returns the message of the first entry whose shortcut is equal. A blank shortcut, no match
     * or an exception gives null.
     */
    public static String findMessageByShortCut(String shortCut){
        try {
            if(TextUtils.isEmpty(shortCut)){
                return null;
            }
            List<QuickTextBean.TextInfo> shortCutMessages = loadTextInfos();
            if(shortCutMessages == null || shortCutMessages.isEmpty()){
                return null;
            }
            for(QuickTextBean.TextInfo textInfo:shortCutMessages){
                if(shortCut.equals(textInfo.shortCut)){
                    return textInfo.message;
                }
            }
        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public static boolean saveCache(List<QuickTextBean> list) {
        boolean result = false;
        if (list != null) {
            BufferedSink sink = null;
            try {
                File file = getStorageFile(BaseApp.appContext, CACHE_FILE);
                if (file.exists()) {
                     file.delete();
                }
                file.createNewFile();
                String json = new Gson().toJson(list);
                sink = Okio.buffer(Okio.sink(file));
                sink.writeString(json, Charset.forName("utf-8"));
                sink.flush();
                // The write time is stored under a preference key equal to the file name, and only
                // after a successful write; loadCache uses it to judge freshness.
                PrefUtils.putLong(BaseApp.appContext, CACHE_FILE, System.currentTimeMillis());
                result = true;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }finally {
                Util.closeQuietly(sink);
            }
        }
        return result;
    }

    public static List<QuickTextBean> loadCache() {
        BufferedSource source = null;
        // 86400000 ms is 24 × 60 × 60 × 1000, which is one day.
        long defaultTime = 86400000;//1天更新一次缓存
        long cacheTime = PrefUtils.getLong(BaseApp.appContext, CACHE_FILE, 0L);
        // Example: with no saved time, 0 + 86400000 is below the current time, so the result is
        // null. A cache saved at time T is returned until T + 86400000.
        if(cacheTime + defaultTime < System.currentTimeMillis()){
            return null;
        }else {
            try {
                File file = getStorageFile(BaseApp.appContext, CACHE_FILE);
                if (!file.exists()) {
                    return null;
                }
                Gson gson = new Gson();
                TypeToken<List<QuickTextBean>> arrayToken = new TypeToken<List<QuickTextBean>>() {
                };
                source = Okio.buffer(Okio.source(file));
                return gson.fromJson(source.readUtf8(), arrayToken.getType());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                Util.closeQuietly(source);
            }
            return null;
        }
    }
}
