/*
 * Drives the album gallery screen: in maker and editor modes it hands the view one placeholder
 * album, and in GIF mode it loads the real albums in the background. Loading compares the albums
 * bundled as assets with those unpacked on storage and those recorded in the database. It unzips
 * the asset albums that are missing or newer, writes them to the database, and then delivers the
 * database albums to the view on the main thread. Every manager call takes its Context from the
 * view, so the view must be set while work runs, and each delivered list is also posted on the
 * event bus inside an AlbumIconHolder.
 */
package com.lorrelix.pic.expression.gallery;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.lorrelix.file.ZipUtils2;
import com.lorrelix.baselibrary.utils.EventBus;
import com.lorrelix.pic.expression.AlbumIconHolder;
import com.lorrelix.pic.expression.GifAlbumManager;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.storage.GifStorage;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GifAlbumPresenter implements GalleryContract.GalleryPresenter {
    private GalleryContract.GalleryView view;

    public GifAlbumPresenter(GalleryContract.GalleryView view) {
        this.view = view;

    }

    @Override
    public void showGifMode() {
        loadAlbums();
    }

    /**
     * Maker mode does no storage or database work; the view gets a one-element list whose album
     * carries only a name.
     */
    @Override
    public void showMakerMode() {
        List<GifAlbum> list = new ArrayList<>();
        GifAlbum album = new GifAlbum();
        album.setName("emoji_maker");
        list.add(album);
        view.updateAlbums(list);
    }

    @Override
    public void showEditorMode() {
        List<GifAlbum> list = new ArrayList<>();
        GifAlbum album = new GifAlbum();
        album.setName("gif_imageEditor");
        list.add(album);
        view.reloadAlbums(list);
    }

    private void loadAlbums() {
        final Context context = view.getHostContext();
        view.showLoading();
        // The source emits an Object[] whose index 0 is cast to the storage album list and index 1
        // to the database album list; the flatMap runs on the io scheduler because it unzips files
        // and writes rows.
        GifAlbumManager.getInstance(context).loadAlbumsAndNamesObservable(context, false)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Object[], Observable<List<GifAlbum>>>() {
                    @Override
                    public Observable<List<GifAlbum>> call(Object[] objects) {
                        List<GifAlbum> assetGifAlbums = GifAlbumManager.getInstance(context).getAlbums();
                        List<GifAlbum> sdcardGifAlbums = (List<GifAlbum>) objects[0];
                        List<GifAlbum> gifAlbumList = (List<GifAlbum>) objects[1];
                        // Three cases: with nothing on storage and nothing in the database, all
                        // album files are wiped and every asset album is unpacked; with storage
                        // albums but an empty database, the storage albums are only registered;
                        // otherwise only the albums chosen by diffAlbums are unpacked.
                        if (sdcardGifAlbums.isEmpty() && gifAlbumList.isEmpty()) {
                            GifAlbumManager.getInstance(context).deleteAllAlbumFiles(context);
                            downloadAlbums(assetGifAlbums, false);
                        } else if (!sdcardGifAlbums.isEmpty() && gifAlbumList.isEmpty()) {
                            for (GifAlbum gifAlbum : sdcardGifAlbums) {
                                GifAlbumManager.getInstance(context).insertToDb(context, gifAlbum, false);
                            }
                        } else {
                            List<GifAlbum> diff = diffAlbums(assetGifAlbums, sdcardGifAlbums, gifAlbumList);
                            if (!diff.isEmpty()) {
                                downloadAlbums(diff, false);
                            }
                        }

                        // The list the view receives comes from this database query, not from the
                        // lists handled above.
                        return getAlbumsObservable(false);

                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GifAlbum>>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.logMessage(e.getMessage());
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onNext(List<GifAlbum> gifAlbums) {
                        showAlbums(gifAlbums);
                    }

                    private void showAlbums(List<GifAlbum> albums) {
                        try {
                            if (view != null) {
                                if (albums != null) {
                                    // Only the first album whose name contains either placeholder
                                    // name is removed, and the loop stops right after that
                                    // removal.
                                    for (GifAlbum album : albums) {
                                        String name = album.getName();
                                        if (name.contains("emoji_maker") || name.contains("gif_imageEditor")) {
                                            albums.remove(album);
                                            break;
                                        }
                                    }
                                    view.setAlbums(albums);
                                } else {
                                    view.logMessage("");
                                }
                            }
                            // The event is posted even when the list is null or the view was not
                            // set.
                            EventBus.getInstance().post(new AlbumIconHolder(view.getHostContext(), albums));
                        } catch (Exception e) {
                            view.logMessage("");
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                });
    }

    /**
     * For each album it unzips the asset named albumName + ".zip" into the gif directory, reads
     * albumName/info.json from there as the record to store, marks it status 2 and replaces any
     * database row for it. When increase_position is false the album's old files are deleted
     * first.
     */
    private void downloadAlbums(List<GifAlbum> list, boolean increase_position) {
        try {
            boolean hasDatas = true;
            List<GifAlbum> resultList = new ArrayList<>();
            List<GifAlbum> dbDatas = new ArrayList<>();
            try {
                dbDatas.addAll(GifAlbumManager.getInstance(view.getHostContext()).getUniqueAlbums(view.getHostContext(), false));
                if (dbDatas == null || dbDatas.isEmpty()) {
                    hasDatas = false;
                } else {
                    // Sorted by express position, highest first, so dbDatas.get(0) is the top
                    // album; for example, positions 3, 7, 5 become 7, 5, 3.
                    Collections.sort(dbDatas, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return comparePosition((GifAlbum) lhs, (GifAlbum) rhs);
                        }

                        private int comparePosition(GifAlbum lhs, GifAlbum rhs) {
                            return rhs.getExpressPosition() - lhs.getExpressPosition();
                        }
                    });
                }

            } catch (Exception e) {
                // A failed query is treated like an empty database, so positions are copied from
                // the incoming albums instead.
                hasDatas = false;
            }

            for (int i = 0; i < list.size(); i++) {
                String albumName = list.get(i).getName();
                if (!increase_position) {
                    GifAlbumManager.getInstance(view.getHostContext()).deleteAlbumFiles(view.getHostContext(), albumName);
                }
                File file = new File(GifStorage.getGifDirectory(view.getHostContext()) + "/" + albumName);
                // A plain file with the album's name would block the directory of that name, so it
                // is removed first.
                if (file.isFile()) {
                    file.delete();
                }
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The archive is unpacked into the gif directory itself, so info.json must come
                // out of it at albumName/info.json to match the path read next. An IOException
                // from a missing asset or unreadable file ends the whole method, which skips the
                // remaining albums and all database writes.
                ZipUtils2.unzipStream(view.getHostContext().getAssets().open(albumName + ".zip"), GifStorage.getGifDirectory(view.getHostContext()), true);
                String infoPath = GifStorage.getGifDirectory(view.getHostContext()) + "/" + albumName + "/info.json";

                Gson gson = new Gson();
                GifAlbum gifAlbum;
                try (FileReader reader = new FileReader(infoPath)) {
                    gifAlbum = gson.fromJson(reader, GifAlbum.class);
                }
                // With stored albums only the first new album is placed above the current top one
                try {
                    if (hasDatas) {
                        // Only the first new album is moved: with a top stored position of 7 it
                        // gets 8, and the others keep the position from their info.json.
                        if (dbDatas != null && dbDatas.size() > 0 && i == 0) {
                            gifAlbum.setExpressPosition(dbDatas.get(0).getExpressPosition() + 1);
                        }
                    } else {
                        gifAlbum.setExpressPosition(list.get(i).getExpressPosition());
                    }
                } catch (Exception ex) {

                }
                gifAlbum.setStatus(2);
                resultList.add(gifAlbum);
            }

            for (int i = 0; i < resultList.size(); i++) {
                // The old row is deleted before the insert, so each album ends up with one row
                // built from its info.json.
                GifAlbumManager.getInstance(view.getHostContext()).deleteFromDb(view.getHostContext(), resultList.get(i));
                GifAlbumManager.getInstance(view.getHostContext()).insertToDb(view.getHostContext(), resultList.get(i), increase_position);
            }

            if (hasDatas) {
                if (dbDatas != null && dbDatas.size() > 0) {
                    // The previous top album moves to its old position plus 2; for example, 7
                    // becomes 9, which stays above the 8 given to the first new album.
                    int pos = dbDatas.get(0).getExpressPosition() + 2;
                    String name = dbDatas.get(0).getName();
                    GifAlbumManager.getInstance(view.getHostContext()).updatePosition(view.getHostContext(), name, pos);
                }
            }

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns the manager's album stream only when the view reports that it needs an update;
     * otherwise it returns null.
     */
    public Observable<List<GifAlbum>> getAlbumsObservable(boolean sdcard) {
        if (view.needsUpdate()) {
            return GifAlbumManager.getInstance(view.getHostContext()).observeAlbums(view.getHostContext(), sdcard);
        }
        return null;
    }

    /**
     * Keys storage and database albums by name, so a duplicate name keeps its last entry. An asset
     * album is selected when it is absent from storage, unless its database row has getDeleted()
     * == 1. It is also selected when its numeric version beats the stored one; for example, asset
     * "3" against storage "2" is picked. A non-numeric version makes Integer.parseInt throw
     * NumberFormatException.
     */
    private List<GifAlbum> diffAlbums(List<GifAlbum> assertAlbum, List<GifAlbum> sdcardAlbum, List<GifAlbum> gifAlbumList) {
        List<GifAlbum> resultList = new ArrayList<>();
        Map<String, GifAlbum> sdcardMap = new HashMap<>();
        Map<String, GifAlbum> dbMap = new HashMap<>();
        for (int i = 0; i < sdcardAlbum.size(); i++) {
            GifAlbum album = sdcardAlbum.get(i);
            sdcardMap.put(album.getName(), album);
        }

        for (int i = 0; i < gifAlbumList.size(); i++) {
            dbMap.put(gifAlbumList.get(i).getName(), gifAlbumList.get(i));
        }
        for (int i = 0; i < assertAlbum.size(); i++) {
            GifAlbum item = assertAlbum.get(i);
            if (!sdcardMap.keySet().contains(item.getName())) {
                if (dbMap.keySet().contains(item.getName())) {
                    boolean isDeleted = dbMap.get(item.getName()).getDeleted() == 1;
                    if (!isDeleted) {
                        resultList.add(item);
                    }
                } else {
                    resultList.add(item);
                }
            } else {
                GifAlbum albumInSdCard = sdcardMap.get(item.getName());
                if (Integer.parseInt(item.getVersion()) > Integer.parseInt(albumInSdCard.getVersion())) {
                    resultList.add(item);
                }

            }
        }

        // Storage albums with no database row are appended, and downloadAlbums then unzips the
        // asset of the same name for each of them.
        for (int j = 0; j < sdcardAlbum.size(); j++) {
            String name = sdcardAlbum.get(j).getName();
            if (!dbMap.keySet().contains(name)) {
                resultList.add(sdcardAlbum.get(j));

            }

        }
        return resultList;
    }
}
