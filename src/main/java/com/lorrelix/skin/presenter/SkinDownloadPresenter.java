/*
 * Downloads, unpacks and updates keyboard skins under the app's files/skins directory and reports
 * each stage to a SkinPresenterView. onSkinStart fetches the skin zip on an IO thread, writes
 * skins/<name>.zip and unzips it into skins/<name>. Back on the main thread, it refreshes the Skin
 * from SkinManager and tells the view the skin was updated and applied. onSkinInstalled reuses a
 * local folder or zip and then calls updateSkin. updateSkin asks the server for the skin's
 * ver_code and, when it is newer, downloads update.zip into the folder and unpacks it. Both
 * subscriptions are registered with RxUtils, and updatingSkins guards against overlapping updates
 * of one skin.
 */
package com.lorrelix.skin.presenter;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.file.FileUtils;
import com.lorrelix.file.ZipUtils2;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.util.SpeedStats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class SkinDownloadPresenter implements SkinContract.SkinInstallView {
    /**
     * Called only from main-thread subscribers and the calling thread, never from the IO-thread
     * map steps.
     */
    private SkinContract.SkinPresenterView view;

    private Subscription downloadSubscription;
    private Subscription updateSubscription;

    /**
     * downloadDuration is taken once the response arrives and before the body is streamed. It is
     * reported with the body's content length as a network speed sample.
     */
    private long downloadStartTime;
    private long downloadDuration;

    /**
     * Skin name to true while an update for that skin is in flight. updateSkin's completion
     * removes it, and onFinish clears it.
     */
    private Map<String, Boolean> updatingSkins = new HashMap<>();

    public SkinDownloadPresenter(SkinContract.SkinPresenterView view) {
        this.view = view;
    }

    @Override
    public void onFinish() {
        // Drops both subscriptions from RxUtils and forgets any in-flight update flags.
        RxUtils.remove(downloadSubscription);
        RxUtils.remove(updateSubscription);
        updatingSkins.clear();
    }

    @Override
    public void onInstallFinished() {
        // Only the download subscription is dropped, so an update started from onSkinInstalled
        // keeps running.
        RxUtils.remove(downloadSubscription);
    }

    @Override
    public void onSkinStart(final Skin skin) {
        // For a skin named "dark", dir is files/skins/dark and zipPath is files/skins/dark.zip.
        final String fileDir = BaseApp.appContext.getFilesDir().getAbsolutePath() + "/skins/";
        final String dir = fileDir + skin.getName();
        final String zipPath = dir + ".zip";
        downloadStartTime = System.currentTimeMillis();
        view.showProgress(BaseApp.appContext.getString(R.string.skin_install), BaseApp.appContext.getString(R.string.skin_installing));
        downloadSubscription = ApiClient.getService().getRawBody(skin.getUrl())
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, Boolean>() {
                    @Override
                    public Boolean call(ResponseBody responseBody) {
                        try {
                            // A name such as "../x" canonicalizes outside skins/, so the result is
                            // false. That leads onNext into the failure branch (onLoadComplete
                            // plus a failed report).
                            if (!isInsideDir(fileDir, dir)) {
                                return false;
                            }
                            File dirFile = new File(dir);
                            if (!dirFile.exists()) {
                                dirFile.mkdirs();
                            }
                            downloadDuration = System.currentTimeMillis() - downloadStartTime;
                            InputStream is = responseBody.byteStream();
                            FileOutputStream fos = new FileOutputStream(zipPath);
                            try {
                                byte[] buf = new byte[1024];
                                int ch;
                                // Copies the body in 1 KB chunks until read returns no more bytes.
                                while ((ch = is.read(buf)) > 0) {
                                    fos.write(buf, 0, ch);
                                }
                            } catch (Exception e) {
                                // A broken download removes the skin folder. The thrown exception
                                // is caught by the outer catch, which returns false.
                                FileUtils.deleteDirectory(dirFile);
                                throw new IllegalStateException("download zip fail");
                            } finally {
                                fos.close();
                            }
                            SpeedStats.reportNetSpeed(downloadDuration, responseBody.contentLength(), "skin");

                            // A failed unzip is turned into an exception so the outer catch
                            // reports false.
                            boolean isUnzip = ZipUtils2.unzipFile(zipPath, dir);
                            if (!isUnzip) {
                                throw new IllegalStateException("unzip fail");
                            }
                        } catch (Exception e) {
                            return false;
                        } finally {
                            // The response body is closed on every path, including the early false
                            // return.
                            responseBody.close();
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // Progress is hidden after onNext has already notified the view; errors
                        // thrown before map (such as a failed request) arrive in onError instead.
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        view.onLoadComplete();
                        reportFailed();
                    }

                    @Override
                    public void onNext(Boolean isUnZip) {
                        if (isUnZip) {
                            // Refreshes the passed Skin from what SkinManager reads out of the
                            // unpacked folder before the view is told it was updated and applied.
                            skin.copy(SkinManager.findSkin(BaseApp.appContext, skin.getName()));
                            reportSuccess();
                            view.onSkinUpdate(skin);
                            view.onSkinApplied(skin);
                        } else {
                            view.onLoadComplete();
                            reportFailed();
                        }
                    }
                });
        RxUtils.add(downloadSubscription);
    }

    @Override
    public void onSkinInstalled(final Skin skin) {
        final String fileDir = BaseApp.appContext.getFilesDir().getAbsolutePath() + "/skins/";
        final String dir = fileDir + skin.getName();
        final String zipPath = dir + ".zip";
        // Same path rules as onSkinStart, but a rejected name returns silently without any view
        // callback.
        if (!isInsideDir(fileDir, dir)) {
            return;
        }
        final File dirFile = new File(dir);
        if (dirFile.exists()) { // skin is already unpacked locally
            skin.copy(SkinManager.findSkin(BaseApp.appContext, skin.getName()));
            // An existing folder is kept only if SkinManager reports the skin installed. Otherwise
            // the folder is deleted and the zip below is tried.
            if (SkinManager.isSkinInstalled(BaseApp.appContext, skin)) {
                updateSkin(skin, dir);
                return;
            }
            try {
                FileUtils.deleteDirectory(dirFile);
            } catch (Exception e) {
                // the zip fallback below is still tried
            }
        }
        File zipFile = new File(zipPath);
        // On a successful unzip, the skin goes on to the update check. On failure, the zip is
        // deleted so it is not tried again.
        if (zipFile.exists()) {// only the downloaded zip is present locally
            boolean isUnZip = ZipUtils2.unzipFile(zipPath, dir);
            if (isUnZip) {
                updateSkin(skin, dir);
            } else {
                zipFile.delete();
            }
        }
    }


    private void updateSkin(final Skin skin, final String dir) {
        // A second request for a skin whose update is still running only refreshes the view.
        Boolean doing = updatingSkins.get(skin.getName());
        if (doing != null && doing) {
            view.onSkinUpdate(skin);
            return;
        }
        // Only one update runs at a time, so a flag left by a cancelled one is stale.
        updatingSkins.clear();
        updatingSkins.put(skin.getName(), true);
        // Any install progress is hidden before the version check; progress reappears only if a
        // newer version is found.
        view.hideProgress();
        final File updateZip = new File(dir, "update.zip");
        // Removes an update.zip left by an earlier run before a new one is written.
        if (updateZip.exists()) {
            updateZip.delete();
        }
        // The previous update request is unsubscribed before a new one replaces it.
        if (updateSubscription != null) {
            updateSubscription.unsubscribe();
            RxUtils.remove(updateSubscription);
        }
        updateSubscription = ApiClient.getService().getSkin("https://skins.keyboard.example/api/skin/get_skin_by_name/", "uzyu", skin.getName(), 29)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(skinGetResp -> {
                    if (skinGetResp != null && skinGetResp.getData() != null) {
                        Skin s = skinGetResp.getData();
                        if (s == null) return null;
                        int newVerCode = s.getVer_code();
                        if (skin.getVer_code() < newVerCode) {
                            view.showProgress("", BaseApp.appContext.getString(R.string.skin_frag_update));
                        }
                        return s;
                    }
                    return null;
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Skin, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(Skin s) {
                        if (s != null) {
                            int newVerCode = s.getVer_code();
                            if (skin.getVer_code() < newVerCode) {
                                return ApiClient.getService().getRawBody(s.getUpdate_url());
                            }
                        }
                        // Returned when the server has no newer version or no data, so no download
                        // is requested.
                        return null;
                    }
                })
                .map(new Func1<ResponseBody, Boolean>() {
                    public Boolean call(ResponseBody responseBody) {
                        try {
                            File dirFile = new File(dir);
                            if (!dirFile.exists()) {
                                dirFile.mkdirs();
                            }
                            InputStream is = responseBody.byteStream();
                            FileOutputStream fos = new FileOutputStream(updateZip);
                            try {
                                byte[] buf = new byte[1024];
                                int ch;
                                while ((ch = is.read(buf)) > 0) {
                                    fos.write(buf, 0, ch);
                                }


                                // The update zip is unpacked into the skin folder with the extra
                                // flag set, then the folder named after the zip is used as the
                                // move target.
                                boolean isUnZip = ZipUtils2.unzipStream(new FileInputStream(updateZip), dir, true);
                                if (isUnZip) {
                                    // For update.zip this yields "update", so unzipDirFile is
                                    // <dir>/update.
                                    String unzipDirName = updateZip.getName().substring(0, updateZip.getName().lastIndexOf(".zip"));
                                    File unzipDirFile = new File(dir, unzipDirName);
                                    FileUtils.moveDirectory(new File(dir), unzipDirFile);
                                    skin.copy(SkinManager.findSkin(BaseApp.appContext, skin.getName()));
                                    return true;
                                } else {
                                    return false;
                                }
                            } catch (Exception e) {
                                // Any failure while writing or unpacking deletes update.zip and
                                // reports false.
                                updateZip.delete();
                                return false;
                            } finally {
                                fos.close();
                            }
                        } catch (Exception e) {
                            updateZip.delete();
                            return false;
                        } finally {
                            responseBody.close();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // Clears this skin's flag and refreshes the view. onError calls this too,
                        // so a failed update ends the same way.
                        updatingSkins.remove(skin.getName());
                        view.onSkinUpdate(skin);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onCompleted();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
        RxUtils.add(updateSubscription);
    }

    @Override
    public void onSkinSelected(Skin skin) {
        // A null skin is reported under the name "default".
        new EventTracker(BaseApp.appContext).setEventId("onSelectSkin")
                .putParam("skin", skin == null ? "default" : skin.getName())
                .send();
    }


    /**
     * The trailing separator matters: base ".../skins/" does not prefix ".../skins2/x", so a
     * sibling folder is rejected. An IOException from canonicalization also counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String dir) {
        try {
            String base = new File(baseDir).getCanonicalPath() + File.separator;
            return new File(dir).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Failures and successes share the "onSelectSkin" event id and differ only in the "result"
     * parameter.
     */
    private void reportFailed() {
        new EventTracker(BaseApp.appContext).setEventId("onSelectSkin")
                .putParam("result", "failed")
                .send();
    }

    private void reportSuccess() {
        new EventTracker(BaseApp.appContext).setEventId("onSelectSkin")
                .putParam("result", "success")
                .send();
    }
}
