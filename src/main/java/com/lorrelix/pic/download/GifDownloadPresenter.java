/*
 * Downloads a GIF album's zip, unpacks it into shared GIF storage and registers the album in the
 * expression database. The request and all file and database work run on the io scheduler inside
 * one flatMap; results are observed on the main thread, where the view is updated and events,
 * analytics and a download count are sent. The current subscription is kept in a field so cancel
 * can act on it.
 */
package com.lorrelix.pic.download;

import com.lorrelix.api.ApiClient;
import com.lorrelix.areatype.model.AreaTypeInfo;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.file.ZipUtils2;
import com.lorrelix.pic.analytics.GifMoreAnalytics;
import com.lorrelix.pic.expression.ExpressionDatabase;
import com.lorrelix.pic.expression.GifAlbumManager;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.storage.GifStorage;
import com.lorrelix.softkeyboard.view.InputTestActivity;
import com.lorrelix.util.SpeedStats;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GifDownloadPresenter implements GifDownloadContract.Presenter {

    private GifDownloadContract.View view;
    /**
     * Holds the latest download's subscription; each call to download replaces it.
     */
    private Subscription subscription;

    /**
     * Timing for the speed report: startTime is set when the request is made, downloadDuration
     * once the response body reaches flatMap, before the zip is read.
     */
    private long startTime;
    private long downloadDuration;

    public GifDownloadPresenter(GifDownloadContract.View view) {
        this.view = view;
    }

    @Override
    public void download(final GifAlbum album, final int position) {
        view.showLoading();

        GifMoreAnalytics.logDownloadStart(BaseApp.appContext, album.getName());
        startTime = System.currentTimeMillis();
        // subscribeOn(io) makes the request and the whole flatMap body run off the main thread.
        subscription = ApiClient.getService().getRawBody(album.getDownloadUrl())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<ResponseBody, Observable<Boolean>>() {

                    @Override
                    public Observable<Boolean> call(ResponseBody responseBody) {
                        Observable<Boolean> result = null;
                        try {
                            InputStream is = null;

                            is = responseBody.byteStream();

                            //下载完成，删除原有的表情资源文件夹
                            GifAlbumManager.getInstance(BaseApp.appContext).deleteAlbumFiles(BaseApp.appContext, album.getName());
                            //删除后重新解压
                            downloadDuration = System.currentTimeMillis() - startTime;
                            // Reports elapsed time against the body's declared length; OkHttp's
                            // contentLength is -1 when the server sends none.
                            SpeedStats.reportNetSpeed(downloadDuration, responseBody.contentLength(), "emoji");

                            // Unpacks into the common GIF directory with overwrite on, so the
                            // paths inside the zip decide where this album's files land.
                            ZipUtils2.unzipStream(is, GifStorage.getGifDirectory(BaseApp.appContext), true);

                            File file = new File(GifStorage.getGifDirectory(BaseApp.appContext));
                            file.setLastModified(new Date().getTime());
                            List<GifAlbum> albums = GifAlbumManager.getInstance(BaseApp.appContext).getUniqueAlbums(BaseApp.appContext, false);
                            // -- 设置该表情包的位置为原有最大位置 + 1
                            if (albums != null) {
                                // The new album goes after every installed one: with positions 2,
                                // 5 and 3 the max is 5 and the album gets 6; an empty list gives
                                // 1, and a null list leaves the position unchanged.
                                int max = 0;
                                // This loop variable shadows the downloaded album only inside the
                                // loop; the album updated below is the captured parameter.
                                for (GifAlbum album : albums) {
                                    max = Math.max(max, album.getExpressPosition());
                                }
                                max++;
                                album.setExpressPosition(max);
                            }
                            ExpressionDatabase database = new ExpressionDatabase(BaseApp.appContext);
                            database.deleteAlbum(database.getReadableDatabase(), album);
                            // insertAlbum's Observable becomes the flatMap result, so its Boolean
                            // is what onNext receives as success.
                            result = database.insertAlbum(album, false);
                        } catch (IOException e) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            // An IOException from reading or unzipping becomes an error stream
                            // that reaches onError on the main thread; other exceptions thrown
                            // here are routed there by flatMap too.
                            result = Observable.error(e);
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message shown may be null, since Throwable.getMessage can return
                        // null.
                        view.hideLoading();
                        view.showError(e.getMessage());
                        GifMoreAnalytics.logDownloadFailure(BaseApp.appContext, album.getName());
                    }

                    @Override
                    public void onNext(Boolean success) {
                        handleResult(success);
                    }

                    private void handleResult(Boolean success) {

                        //发送游标 type = 1 的event
                        if (success) {
                            // These three steps run only when the insert reported true; the update
                            // flag, view callback and counter below run for false as well.
                            EventBus.getDefault().post(new AreaTypeInfo(1));

                            InputTestActivity.start(BaseApp.appContext);
                            GifMoreAnalytics.logDownloadSuccess(BaseApp.appContext, album.getName());
                        }
                        // -- 标记表情包已更新
                        PrefUtils.putBoolean(BaseApp.appContext, "IS_EXPRESSION_UPDATED", true);

                        view.onDownloadFinished(success, position, album);


                        // 统计下载表情包的次数
                        EventTracker et = new EventTracker(BaseApp.appContext);
                        // Counts downloads per album name under the same event id as GifAnalytics,
                        // but through EventTracker.
                        et.setEventId("onClickActionInGifs")
                                .putParam("StickerPackDownloadTimes", album.getName())
                                .send();
                    }
                });
        RxUtils.add(subscription);

    }

    @Override
    public void cancel() {
        // Acts on the stored subscription, so it targets only the most recent download.
        RxUtils.remove(subscription);
    }

}
