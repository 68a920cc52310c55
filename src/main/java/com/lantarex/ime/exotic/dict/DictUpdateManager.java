/*
 * Manages downloadable add-on dictionaries under the app files directory, one subdirectory per
 * language and name, each holding an info.json description and a dict.bin file. update queries a
 * remote list service at most once a day per app version and sends the versions found on disk. For
 * each entry that passes the mustHave, network and name checks, it either downloads a newer copy
 * or deletes the local one. Downloads are written to a temp file and unzipped on the I/O thread,
 * and their results are handled on the main thread. A per-language version cache is filled lazily
 * from disk and dropped after a successful download.
 */
package com.lantarex.ime.exotic.dict;

import android.content.Context;

import com.lantarex.ime.exotic.dict.model.MoreDict;
import com.lantarex.ime.exotic.dict.model.MoreDictList;
import com.lantarex.ime.exotic.dict.report.DictUpdateUmeng;
import com.lantarex.ime.exotic.dict.util.NetworkType;
import com.google.gson.Gson;
import com.lorrelix.api.ApiClient;
import com.lorrelix.baselibrary.utils.AppInfo;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.constants.LanguageConstants;
import com.lorrelix.file.FileUtils;
import com.lorrelix.file.ZipUtils2;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okio.Okio;
import okio.Sink;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DictUpdateManager {

    private static final String TAG = "DictUpdateManager";

    /**
     * Root folder under the files directory: each dictionary lives in DICT_DIR/<language>/<name>,
     * and temp download files sit directly in this folder.
     */
    private static final String DICT_DIR = "new_more_dicts";

    private static final String DICT_INFO = "info.json";

    private static final String DICT_BIN = "dict.bin";

    private static final DictUpdateManager sInstance = new DictUpdateManager();

    private Context mContext;

    /**
     * Installed versions per language, keyed by language and then by language_name; a missing or
     * null entry is rescanned from disk on the next read.
     */
    private Map<String, Map<String, Integer>> mDictVersions = new HashMap<>();

    private DictUpdateManager() {
    }

    /**
     * Stores the application context rather than the context passed in; until this runs, update
     * returns at once and path building has no context to use.
     */
    public void init(Context context) {
        sInstance.mContext = context.getApplicationContext();
    }

    public static DictUpdateManager getInstance() {
        return sInstance;
    }

    /**
     * Allows one request per day. The last request time is stored under a key that includes the
     * app version name, so a new app version requests again at once. 24*1000*60*60 is 86,400,000
     * milliseconds.
     */
    public synchronized void update() {
        if (mContext == null) {
            return;
        }

        long oldTime = PrefUtils.getLong(mContext, AppInfo.getVersionName(mContext) + "dictUpdate");
        long now = new Date().getTime();
        if ((now- oldTime) < (24 * 1000 * 60 * 60)) return;
        // The time is stored before the request is made, so a failed or empty response still waits
        // a full day before the next try.
        PrefUtils.putLong(mContext, AppInfo.getVersionName(mContext) + "dictUpdate", Long.valueOf(now));
        String host = "https://api.ime.example/".replace("ime", "appcenter");
        String url = host + "api/lexicon/list/";
        ApiClient.getService().getMoreDictList(url, 29, LanguageConstants.SUPPORTED_LAYOUTS, getDictVersions())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MoreDictList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(MoreDictList moreDictList) {
                        // Only result code 0 is processed; other codes and errors are ignored.
                        if (moreDictList.getResult() == 0) {
                            for (MoreDict dict : moreDictList.getData().getList()) {
                                // Skips entries not marked mustHave, and entries whose network
                                // requirement the current connection does not meet.
                                if (!dict.mustHave() || !NetworkType.isNetworkValid(mContext, dict.getNetwork())) {
                                    continue;
                                }
                                // Language and name become path segments, so empty values, .., and
                                // names containing a separator are skipped.
                                if (!isPlainName(dict.getLanguage()) || !isPlainName(dict.getName())) {
                                    continue;
                                }
                                File subDir = new File(getDirPath(dict));
                                // A loadable entry is downloaded only when no valid local copy
                                // exists or the server version is higher, and the old directory is
                                // removed first; a non-loadable entry has its local copy deleted.
                                if (dict.getLoadable()) {
                                    MoreDict oldDict = getDict(subDir);
                                    if (oldDict == null || oldDict.getVersion() < dict.getVersion()) {
                                        removeRecursive(subDir);
                                        downloadDict(dict);
                                    }
                                } else {
                                    removeRecursive(subDir);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Merges the per-language maps into one; the language_name keys keep entries from different
     * languages apart. Returns an empty map before init.
     */
    private Map<String, Integer> getDictVersions() {
        Map<String, Integer> dictVersions = new HashMap<>();
        if (mContext == null) {
            return dictVersions;
        }

        for (String language : LanguageConstants.SUPPORTED_LAYOUTS) {
            Map<String, Integer> map = getDictVersionsByLanguage(language);
            Set<Map.Entry<String, Integer>> entrySet = map.entrySet();
            for (Map.Entry<String, Integer> entry : entrySet) {
                dictVersions.put(entry.getKey(), entry.getValue());
            }
        }
        return dictVersions;
    }

    /**
     * The null check also catches entries cleared by a successful download, which are rebuilt from
     * the info.json files currently on disk.
     */
    public Map<String, Integer> getDictVersionsByLanguage(String language) {
        if (mDictVersions.get(language) == null) {
            mDictVersions.put(language, new HashMap<>());
            for (MoreDict dict : getDictListByLanguage(language)) {
                mDictVersions.get(language).put(dict.getLanguage() + "_" + dict.getName(), dict.getVersion());
            }
        }
        return mDictVersions.get(language);
    }

    /**
     * Deletes children depth first because File.delete fails on a non-empty directory; if
     * listFiles returns null, the final delete fails and the directory stays.
     */
    private void removeRecursive(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    removeRecursive(file);
                }
            }
        }

        dir.delete();
    }

    /**
     * A name is plain when File reduces it to itself: a/b gives getName b and is rejected, while
     * ru is kept.
     */
    private static boolean isPlainName(String s) {
        return s != null && !s.isEmpty() && !s.equals(".") && !s.equals("..")
                && new File(s).getName().equals(s);
    }

    private String getDirPath(MoreDict dict) {
        StringBuilder builder = new StringBuilder();
        builder.append(mContext.getFilesDir().getAbsolutePath())
                .append("/")
                .append(DICT_DIR)
                .append("/")
                .append(dict.getLanguage())
                .append("/")
                .append(dict.getName());
        return builder.toString();
    }

    public String getDictPath(MoreDict dict) {
        return getDirPath(dict) + "/" + DICT_BIN;
    }

    private String getLanguagePath(String language) {
        StringBuilder builder = new StringBuilder();
        builder.append(mContext.getFilesDir().getAbsolutePath())
                .append("/")
                .append(DICT_DIR)
                .append("/")
                .append(language);
        return builder.toString();
    }

    /**
     * listFiles returns null for a missing language directory, and the resulting exception is
     * caught, giving an empty list. Entries without both a readable info.json and a dict.bin are
     * skipped.
     */
    public List<MoreDict> getDictListByLanguage(String language) {
        List<MoreDict> list = new ArrayList<>();
        try {
            File dir = new File(getLanguagePath(language));
            File[] files = dir.listFiles();
            for (File file : files) {
                MoreDict dict = getDict(file);
                if (dict != null) {
                    list.add(dict);
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Returns the parsed info.json only when a regular dict.bin file sits next to it. A missing or
     * unreadable info file yields null, and the reader is closed in every case.
     */
    private MoreDict getDict(File dir) {
        FileReader fileReader = null;
        try {
            File infoFile = new File(dir, DICT_INFO);
            fileReader = new FileReader(infoFile);
            MoreDict dict = new Gson().fromJson(fileReader, MoreDict.class);
            File binFile = new File(dir, DICT_BIN);
            if (binFile.exists() && binFile.isFile()) {
                return dict;
            }
        } catch (Exception e) {
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Streams the response into temp_<language>_<name> in DICT_DIR, replacing any earlier temp
     * file, then unzips it into the dictionary's directory on the I/O thread; any exception
     * becomes a false result.
     */
    private void downloadDict(final MoreDict dict) {
        ApiClient.getService().getRawBody(dict.getDownloadUrl())
                .subscribeOn(Schedulers.io())
                .map(responseBody -> {
                    boolean result = false;
                    try {
                        File tempDir = new File(mContext.getFilesDir().getAbsolutePath() + "/" + DICT_DIR + "/");
                        if (!tempDir.exists()) {
                            tempDir.mkdirs();
                        }

                        File temp = new File(tempDir, "temp_" + dict.getLanguage() + "_" + dict.getName());
                        if (temp.exists()) {
                            FileUtils.forceDelete(temp);
                        }

                        temp.createNewFile();
                        try (okio.BufferedSource source = Okio.buffer(Okio.source(responseBody.byteStream()));
                             Sink sink = Okio.sink(temp)) {
                            source.readAll(sink);
                            sink.flush();
                        }
                        result = ZipUtils2.unzipFile(temp.getAbsolutePath(), getDirPath(dict));
                    } catch (Exception e) {
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DictUpdateUmeng.reportSendDetail(mContext, dict, false);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // Clearing this language's cache entry forces a rescan, so the next
                            // update reports the new version.
                            mDictVersions.put(dict.getLanguage(), null);
                            DictUpdateUmeng.reportSendDetail(mContext, dict, true);
                        } else {
                            DictUpdateUmeng.reportSendDetail(mContext, dict, false);
                        }
                    }
                });
    }
}
