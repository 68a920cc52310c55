/*
 * Checks each locally installed GIF album against an online album list and, for any album whose
 * online version is higher, downloads its zip, extracts it into the GIF directory, and records the
 * new version. checkUpdate builds one RxJava chain for this work. The chain loads local albums,
 * emits them one at a time, filters them by version, pairs each survivor with its download
 * response, unzips it, and finally deletes .gif files in the album's subfolder before calling
 * updateVersion. The online list is fetched once with a blocking call and cached in the albums
 * field for the life of the instance.
 */
package com.lorrelix.baseapp;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.api.ApiClient;
import com.lorrelix.file.ZipUtils;
import com.lorrelix.pic.expression.GifAlbumManager;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.storage.GifStorage;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class GifAlbumUpdater {

    /**
     * Online album list, filled on first use by getAlbums and reused by every later filter call on
     * this instance.
     */
    private List<GifAlbum> albums;

    /**
     * Returns at once, because the chain subscribes on the io scheduler. Loading, filtering and
     * the blocking fetch in getAlbums therefore run off the caller's thread.
     */
    public void checkUpdate(final Context context) {
        try {

            Observable
                    .create(new Observable.OnSubscribe<List<GifAlbum>>() {
                        @Override
                        public void call(Subscriber<? super List<GifAlbum>> subscriber) {
                            try {
                                List<GifAlbum> albums = loadAlbums(context);
                                subscriber.onNext(albums);
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                // A failure while loading ends the stream through onError, so no
                                // album is checked and the empty error handler below swallows it.
                                subscriber.onError(e);
                            }

                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<List<GifAlbum>, Observable<GifAlbum>>() {
                        @Override
                        public Observable<GifAlbum> call(List<GifAlbum> gifAlbums) {
                            // Splits the list so each later step handles a single album. An empty
                            // list emits nothing, and the chain completes without downloading.
                            return Observable.from(gifAlbums);
                        }
                    })
                    // keep only albums for which a newer version is known
                    .filter(new Func1<GifAlbum, Boolean>() {
                        @Override
                        public Boolean call(GifAlbum gifAlbum) {
                            // Scans every online entry with the same name. The first one with a
                            // strictly higher version decides; equal or lower versions keep
                            // scanning and end in false.
                            for (GifAlbum album : getAlbums()) {
                                String name = gifAlbum.getName();
                                String albumName = album.getName();
                                if (albumName == null || !albumName.equals(name)) {
                                    continue;
                                }
                                // Versions are compared as integers. For example, local "3"
                                // against online "5" passes. A non-numeric version throws
                                // NumberFormatException, which ends the whole stream through
                                // onError.
                                int gifAlbumVersion = Integer.parseInt(gifAlbum.getVersion());
                                int albumPackageVersion = Integer.parseInt(album.getVersion());
                                if (gifAlbumVersion < albumPackageVersion) {
                                    // Mutates the local album so that the download step and
                                    // updateVersion see the online version and URL.
                                    gifAlbum.setVersion(albumPackageVersion + "");
                                    gifAlbum.setDownloadUrl(album.getDownloadUrl());
                                    return true;
                                }
                            }
                            return false;
                        }
                    })
                    .flatMap(new Func1<GifAlbum, Observable<ResponseData<GifAlbum>>>() {
                        @Override
                        public Observable<ResponseData<GifAlbum>> call(GifAlbum gifAlbum) {
                            // zip emits once both the holder and the download emit, so the album
                            // travels to the unzip step together with its response body.
                            Observable<ResponseBody> download = ApiClient.getService().getRawBody(gifAlbum.getDownloadUrl());
                            ResponseData<GifAlbum> holder = new ResponseData<>();
                            holder.data = gifAlbum;
                            return Observable.zip(Observable.just(holder), download, new Func2<ResponseData<GifAlbum>, ResponseBody, ResponseData<GifAlbum>>() {
                                @Override
                                public ResponseData<GifAlbum> call(ResponseData<GifAlbum> gifAlbumResponseData, ResponseBody responseBody) {
                                    gifAlbumResponseData.response = responseBody;
                                    return gifAlbumResponseData;
                                }
                            });
                        }
                    })
                    .map(new Func1<ResponseData<GifAlbum>, GifAlbum>() {
                        @Override
                        public GifAlbum call(ResponseData<GifAlbum> responseDataResponseBody) {
                            try {
                                // Extracts the body's stream straight into the shared GIF
                                // directory. On IOException, null is emitted instead of the album.
                                ZipUtils.unzip(responseDataResponseBody.response.byteStream(), GifStorage.getGifDirectory(context), true);
                                GifAlbum gifAlbum = responseDataResponseBody.data;
                                return gifAlbum;
                            } catch (IOException e) {
                                ThrowableExtension.printStackTrace(e);
                                return null;
                            }
                        }
                    })
                    .subscribe(new Action1<GifAlbum>() {
                        @Override
                        public void call(GifAlbum gifAlbum) {
                            try{
                                // Any exception here is caught and printed, so later albums are
                                // still processed. This includes a null album from a failed unzip,
                                // or a missing subfolder for which listFiles gives null.
                                File gidDirectory = new File(GifStorage.getGifDirectory(context), gifAlbum.getName());
                                for (File gifFile : gidDirectory.listFiles()) {
                                    if (gifFile.getName().endsWith(".gif")){
                                        gifFile.delete();
                                    }
                                }
                                GifAlbumManager.getInstance(context).updateVersion(context, gifAlbum);
                            }catch (Exception e){
                                ThrowableExtension.printStackTrace(e);
                            }

                        }
                    }, new Action1<Throwable>() {
                        // Errors from any step of the chain end here and are ignored.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        } catch (Exception e) {
        }


    }

    /**
     * Local albums as GifAlbumManager.getUniqueAlbums returns them with its flag set to false.
     */
    private List<GifAlbum> loadAlbums(Context context) {
        return GifAlbumManager.getInstance(context).getUniqueAlbums(context, false);
    }

    /**
     * Blocks the calling thread, here the chain's filter step, until the first response arrives.
     * If the fetch throws, albums stays null, so the next call tries again.
     */
    private List<GifAlbum> getAlbums() {
        if (albums == null) {
            albums = ApiClient.getService().getOnlineAlbum("https://emoticon-api.example/api/emoticon/list/", 1, 100, 29)
                    .toBlocking().first().getData().getList();
        }
        return albums;
    }
}
