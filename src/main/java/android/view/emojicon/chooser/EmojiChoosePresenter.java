/*
 * Loads the emoji list and installs emoji packs for an EmojiView, doing the work on the RxJava io
 * scheduler and reporting back on the Android main thread. loadEmojis merges the locally installed
 * emojis with those the repository reports. downloadEmoji saves a zip, unpacks it under the app's
 * files/emoji folder and deletes it. Neither call fetches anything until a repository is set
 * through setDataSource. Both subscriptions are kept so that detach can cancel them before it
 * drops the view and repository.
 */
package android.view.emojicon.chooser;

import android.view.emojicon.EmojiManager;
import android.view.emojicon.ZipUtils;
import android.view.emojicon.bean.EmojiBase;
import android.view.emojicon.bean.EmojiInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.emojicon.R;

public class EmojiChoosePresenter implements EmojiContract.EmojiPresenter {
    private EmojiContract.EmojiRepository repository;
    private EmojiContract.EmojiView view;
    /**
     * Kept so that detach can cancel work in flight; each new call overwrites the field.
     */
    private Subscription downloadSubscription;
    private Subscription loadSubscription;

    @Override
    public void setDataSource(EmojiContract.EmojiRepository repository) {
        this.repository = repository;
    }

    public EmojiChoosePresenter(EmojiContract.EmojiView view) {
        this.view = view;
    }

    /**
     * 从远程数据源加载皮肤列表
     */
    @Override
    public void loadEmojis() {
        // The dialog is shown before the repository check, and is hidden by onNext or onError.
        view.showProgress("");
        if (repository != null) {
            loadSubscription = repository.fetchEmojis()
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<EmojiBase, List<EmojiInfo>>() {
                        @Override
                        public List<EmojiInfo> call(EmojiBase emoji) {
                            // Runs on the io thread. Local emojis come first, and they are
                            // returned alone when the remote result is missing, unsuccessful or
                            // empty.
                            List<EmojiInfo> emojiInfoList = EmojiManager.loadEmojiInfos(view.getContext());
                            if (emoji == null || !emoji.isSuccess()) {
                                return emojiInfoList;
                            }
                            List<EmojiInfo> infos = emoji.getData();
                            if (infos == null || infos.size() <= 0)
                                return emojiInfoList;
                            // Appends remote entries whose name is not yet listed, so local
                            // entries win and repeated remote names keep their first copy. For
                            // example, local [default, cat] and remote [cat, dog] give [default,
                            // cat, dog], keeping the local cat.
                            for (EmojiInfo info : infos) {
                                boolean isAdd = true;
                                for (EmojiInfo emojiInfo : emojiInfoList) {
                                    if (emojiInfo.getName().equals(info.getName())) {
                                        isAdd = false;
                                        break;
                                    }
                                }
                                if (isAdd) {
                                    emojiInfoList.add(info);
                                }
                            }
                            return emojiInfoList;
                        }

                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<EmojiInfo>>() {

                        // Nothing to do here, since onNext has already delivered the list and
                        // hidden the progress dialog.
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (view != null) {
                                view.showError(throwable.getMessage());
                                view.hideProgress2();
                            }
                        }

                        @Override
                        public void onNext(List<EmojiInfo> emojiInfos) {
                            if (view != null) {
                                view.showEmojiList(emojiInfos);
                                view.hideProgress2();
                            }
                        }
                    });
        }

    }

    /**
     * 从远程资源下载皮肤zip包
     *
     * @param emojiInfo 皮肤信息
     */
    @Override
    public void downloadEmoji(final EmojiInfo emojiInfo) {
        view.showProgress(view.getContext().getResources().getString(R.string.downloading));
        if (repository != null) {
            downloadSubscription = repository.downloadZip(emojiInfo)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<ResponseBody, Boolean>() {
                        @Override
                        public Boolean call(ResponseBody responseBody) {
                            // Runs on the io thread; a null body counts as a failed download.
                            if (responseBody == null) {
                                return false;
                            }
                            boolean result;
                            // Both the zip and the unpacked files are placed in this folder.
                            String filePath = EmojiManager.appContext.getFilesDir().getAbsolutePath() + "/emoji/";
                            File dir = new File(filePath);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            String zipName = filePath + emojiInfo.getName() + ".zip";
                            File zip = new File(zipName);
                            // Canonical paths catch names such as ../x that would put the zip
                            // outside the emoji folder; such an item is refused and reported as a
                            // failure.
                            if (!isInsideDir(dir, zip)) {
                                responseBody.close();
                                return false;
                            }
                            InputStream is = responseBody.byteStream();
                            // Any earlier zip with the same name is removed before the new one is
                            // written.
                            if (zip.exists()) {
                                zip.delete();
                            }
                            BufferedSink sink = null;
                            try {
                                sink = Okio.buffer(Okio.sink(new File(zipName)));
                                sink.writeAll(Okio.source(is));
                                sink.flush();
                                // The result is whatever unzip reports; if writing or unzipping
                                // throws, the result is false instead.
                                boolean unzip = ZipUtils.unzip(zipName, filePath);
                                zip.delete();
                                result = unzip;
                            } catch (Exception e) {
                                result = false;
                            } finally {
                                if (sink != null) {
                                    try {
                                        sink.close();
                                    } catch (IOException e2) {
                                        ThrowableExtension.printStackTrace(e2);
                                    }
                                }
                                responseBody.close();
                            }
                            return result;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {
                            if (view != null) {
                                view.hideProgress2();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (view != null) {
                                view.onDownloadFailed();
                            }
                            // RxJava does not call onCompleted after onError, so it is called here
                            // so that the progress dialog is hidden in both cases.
                            onCompleted();
                        }

                        @Override
                        public void onNext(Boolean result) {
                            if (view != null) {
                                if (result) {
                                    view.onEmojiDownloaded(emojiInfo);
                                } else {
                                    view.onDownloadFailed();
                                }
                            }
                        }
                    });
        }

    }

    /**
     * The trailing separator stops sibling folders from matching: with base /files/emoji/, a path
     * under /files/emoji2/ is rejected. Any IOException while resolving the paths counts as
     * outside.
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
    public void detach() {
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            downloadSubscription.unsubscribe();
        }
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        view.hideProgress2();
        view = null;
        repository = null;
    }
}
