/*
 * Fetches a list of VovInfo entries and downloads a chosen one, reporting each outcome to the view
 * contract passed in at construction. loadMusicList and downloadMusic each start an RxJava chain.
 * The chain does its network and file work on the io scheduler and delivers results on the Android
 * main thread. A download is unzipped into a per-name directory under the app's files directory,
 * and an entry already present there is reported as downloaded with no network call. release
 * cancels both tracked chains and drops the view.
 */
package com.lorrelix.setting.music;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.CommonListBean;
import com.lorrelix.api.model.VovInfo;
import com.lorrelix.file.FileUtils;
import com.lorrelix.file.ZipUtils2;
import com.lorrelix.baseapp.BaseApp;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MusicPresenter implements MusicContract.MusicPresenterContract {
    /**
     * Subdirectory of getFilesDir() that holds one unpacked directory per VovInfo name.
     * downloadMusic builds this path in two places, so both must stay in step with this value.
     */
    private static final String MUSIC_PATH_NAME = "music";

    private MusicContract.MusicViewContract view;
    /**
     * Each call overwrites its field, so only the most recent request of each kind is held here
     * and cancelled by release.
     */
    private Subscription listSubscription;
    private Subscription downloadSubscription;

    public MusicPresenter(MusicContract.MusicViewContract viewContract) {
        this.view = viewContract;
    }

    @Override
    public void loadMusicList() {
        // Asks for up to 1000 entries from offset 0 in a single call, so the view receives at most
        // one page.
        listSubscription = ApiClient.getService().getVovList("https://commonlist.example/api/list/get/?topic=asia_ime_key_effect&offset=0&limit=1000")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonListBean<VovInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The view is null after release, so an error arriving late is dropped.
                        if (view != null) {
                            view.onError(throwable != null ? throwable.getMessage() : "");
                        }
                    }

                    @Override
                    public void onNext(CommonListBean<VovInfo> result) {
                        handleResult(result);
                    }

                    private void handleResult(CommonListBean<VovInfo> result) {
                        try {
                            // A result code of 0 means success and passes the items to the view;
                            // any other code forwards the server's message. Exceptions here, such
                            // as a null data field, are printed and swallowed, so they do not
                            // reach onError.
                            if (result.result == 0) {
                                view.onMusicListLoaded(result.data.items);
                            } else {
                                view.onError(result.message);
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                });
    }

    @Override
    public void downloadMusic(final int position, final VovInfo vovInfo) {
        // The entry's directory is named after vovInfo.name. The containment check below therefore
        // rejects a name such as "../x", whose canonical path lands outside the music directory,
        // before anything is read or written.
        final String musicBasePath = BaseApp.appContext.getFilesDir() + "/" + MUSIC_PATH_NAME;
        File musicBaseDir = new File(musicBasePath);
        if (!musicBaseDir.exists()) {
            musicBaseDir.mkdirs();
        }
        File musicFile = new File(musicBasePath, vovInfo.name);
        if (!isInsideDir(musicBaseDir, musicFile)) {
            view.onMusicDownloadFailed(position, "下载失败");
            return;
        }
        // An existing directory counts as already downloaded and is reported at once with the same
        // position.
        if (musicFile.exists()) {
            view.onMusicDownloaded(position, vovInfo);
        } else {
            // The map step runs on the io scheduler. It repeats the directory setup and
            // containment check so they also hold when the write happens. It then replaces any
            // existing entry with a fresh directory and unzips the stream from d() into it. Any
            // exception becomes false, so onError only sees failures from the download call
            // itself.
            downloadSubscription = ApiClient.getService().getRawBody(vovInfo.url).map(new Func1<ResponseBody, Boolean>() {
                @Override
                public Boolean call(ResponseBody responseBody) {
                    File unpackDir = null;
                    try {
                        String basePath = BaseApp.appContext.getFilesDir() + "/" + MUSIC_PATH_NAME;
                        File baseDir = new File(basePath);
                        if (!baseDir.exists()) {
                            baseDir.mkdirs();
                        }
                        File musicFile = new File(basePath, vovInfo.name);
                        if (!isInsideDir(baseDir, musicFile)) {
                            return false;
                        }
                        if (musicFile.exists()) {
                            musicFile.delete();
                        }
                        musicFile.mkdirs();
                        unpackDir = musicFile;
                        String path = musicFile.getAbsolutePath();
                        ZipUtils2.unzipStream(responseBody.byteStream(), path, true);
                        return true;
                    } catch (Exception e) {
                        try {
                            FileUtils.deleteDirectory(unpackDir);
                        } catch (Exception ignored) {
                            // nothing was unpacked yet, or the folder could not be removed
                        }
                        return false;
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (view != null) {
                                view.onMusicDownloadFailed(position, "下载失败");
                            }
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            handleResult(aBoolean);
                        }

                        private void handleResult(Boolean aBoolean) {
                            try {
                                // true and false map to the downloaded and failed callbacks, each
                                // carrying the position given to downloadMusic.
                                if (aBoolean) {
                                    view.onMusicDownloaded(position, vovInfo);
                                } else {
                                    view.onMusicDownloadFailed(position, "下载失败");
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    });
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, against the directory path
     * plus a trailing separator. With dir /files/music, the path /files/music/pack passes. The
     * paths /files/musicx/pack and /files/pack (from "../pack") fail because they lack the
     * "/files/music/" prefix. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void release() {
        // Unsubscribing stops further callbacks from both chains before the view reference is
        // cleared below.
        if (listSubscription != null && !listSubscription.isUnsubscribed()) {
            listSubscription.unsubscribe();
        }
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            downloadSubscription.unsubscribe();
        }
        if (view != null) {
            view = null;
        }
    }
}
