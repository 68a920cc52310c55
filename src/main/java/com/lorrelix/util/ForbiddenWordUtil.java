/*
 * Keeps forbidden-word entries as a JSON array in one file and keeps per-key counters in
 * preferences. saveForbiddenWord does its read-append-rewrite of that file on an RxJava io thread,
 * while loadForbiddenWords and deleteForbiddenWords act on the same file from the caller's thread.
 * All three get the file from getForbiddenFile with the fixed pair 1001, 1001. Background writes
 * and counter updates hold the lock on the ForbiddenWordUtil class, so their read and write steps
 * cannot interleave.
 */
package com.lorrelix.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrelix.api.model.ForbiddenWord;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PrefUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ForbiddenWordUtil {
    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;

    /**
     * Returns at once and gives the caller no success signal; the entry is appended on an io
     * thread and failures are only logged.
     */
    public static void saveForbiddenWord(final String word, final String language, final String type){
        Observable.just(word)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("SuggestionDeleteUtil", e == null? "save suggestion failed.": e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        writeWord(s);
                    }

                    // The whole file is rewritten on each call: the stored list is parsed, the new
                    // entry is appended at the end and the full JSON is written back, so entries
                    // keep their insertion order and duplicates are kept.
                    public void writeWord(String word){
                        // Holding the lock from read to write stops two saves from both reading
                        // the old list and then one overwriting the other's entry.
                        synchronized (ForbiddenWordUtil.class) {
                        try {
                            // With ime and type both 1001, the file name becomes "ime1001type1001"
                            // inside the forbidden directory.
                            File file = getForbiddenFile(1001, 1001);
                            if(file != null){
                                Gson gson = new Gson();
                                List<ForbiddenWord> list = null;
                                if(file.exists()){
                                    FileReader reader = new FileReader(file);
                                    try {
                                        list = gson.fromJson(reader, new TypeToken<List<ForbiddenWord>>(){}.getType());
                                    } finally {
                                        Util.closeQuietly(reader);
                                    }
                                }else{
                                    file.createNewFile();
                                    list = new ArrayList<>();
                                }
                                ForbiddenWord forbiddenWord = new ForbiddenWord();
                                forbiddenWord.word = word;
                                forbiddenWord.language = language;
                                forbiddenWord.type = type;
                                list.add(forbiddenWord);
                                String json = gson.toJson(list);
                                BufferedSink sink = Okio.buffer(Okio.sink(file));
                                sink.writeString(json, Charset.forName("utf-8"));
                                sink.flush();
                                Util.closeQuietly(sink);
                            }
                        } catch (Exception e) {
                           // Any I/O or JSON failure goes to this observer's onError, which logs
                           // the throwable's message, or a fixed text when e is null.
                           onError(e);
                        }
                        }
                    }
                });
    }

    /**
     * Returns null when no directory is available or the file does not exist yet, and otherwise
     * the list that saveForbiddenWord wrote.
     */
    public static List<ForbiddenWord> loadForbiddenWords(){
        List<ForbiddenWord> list = null;
        File file = getForbiddenFile(1001, 1001);
        if(file != null){
            try {
                Gson gson = new Gson();
                FileReader reader = new FileReader(file);
                try {
                    list = gson.fromJson(reader, new TypeToken<List<ForbiddenWord>>(){}.getType());
                } finally {
                    Util.closeQuietly(reader);
                }
            } catch (FileNotFoundException e) {
                // nothing saved yet
            }
        }
        return list;
    }

    /**
     * Also returns true when there is nothing to delete, so false only means that an existing file
     * could not be removed.
     */
    public static boolean deleteForbiddenWords(){
        File file = getForbiddenFile(1001, 1001);
        if(file != null && file.exists()){
            return file.delete();
        }else{
            return true;
        }
    }

    /**
     * Uses the first non-null of the cache, files and external cache directories and creates its
     * forbidden subdirectory when absent. Returns null, after logging, only when all three are
     * null; the file itself is not created here.
     */
    public static  File getForbiddenFile(int ime, int type){
        File file = null;
        String fileName = "ime" + ime + "type" + type;
        File root = BaseApp.appContext.getCacheDir();
        if(null == root){
            root = BaseApp.appContext.getFilesDir();
            if(null == root){
                root = BaseApp.appContext.getExternalCacheDir();
            }
        }
        if(null == root){
            Logger.log("SuggestionDeleteUtil", "can't get file dir.");
        }else{
            File dir = new File(root, "forbidden");
            if(!dir.exists()){
                dir.mkdirs();
            }
            file = new File(dir, fileName);
        }
        return file;
    }


    public static String getForbiddenFilePath(int ime, int type){
        String path = "";
        File file = getForbiddenFile(ime, type);
        if (file != null) {
            return file.getAbsolutePath();
        }else{
            return path;
        }
    }

    /**
     * The read-add-write of the preference runs on an io thread under the class lock, so two quick
     * calls on the same key add 2 and neither is lost. Errors are dropped.
     */
    public static void incrementCount(final String key){
         Observable.create(new Observable.OnSubscribe<Object>(){
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        try {
                            synchronized (ForbiddenWordUtil.class) {
                                int count = PrefUtils.getInt(BaseApp.appContext, key, 0);
                                PrefUtils.putInt(BaseApp.appContext, key, count + 1);
                            }
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }catch (Exception e){
                            subscriber.onError(e);
                        }
                    }
        }).subscribeOn(Schedulers.io())
                 .subscribe(new Observer<Object>() {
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

    /**
     * Reads synchronously with 0 as the default, so an increment still pending on the io thread is
     * not counted yet.
     */
    public static int getCount(String key){
        return PrefUtils.getInt(BaseApp.appContext, key, 0);
    }
}
