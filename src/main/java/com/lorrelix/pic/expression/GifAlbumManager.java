/*
 * Tracks GIF albums from two sources and merges them into display lists: the album folders under
 * the GIF storage directory, each described by an info.json read with Gson, and the rows of
 * ExpressionDatabase. A lazily created singleton fills ALBUMS with the four built-in albums. The
 * load and observe methods scan the folders, keeping gif_good and custom for the expression list
 * and the other folders otherwise. The non-expression list is then filtered and ordered by
 * database position. Database writes either go straight through ExpressionDatabase or are wrapped
 * in Observables that emit once and complete.
 */
package com.lorrelix.pic.expression;

import android.content.Context;

import com.google.gson.Gson;
import com.lorrelix.file.ZipUtils2;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.storage.GifStorage;
import com.lorrelix.util.Logger;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class GifAlbumManager {

    public final static String TAG = GifAlbumManager.class.getName();
    /**
     * These built-in albums are created once in the static block below, and initDefaults adds them
     * to ALBUMS in this order.
     */
    public static GifAlbum HELLO_HI_BYE_ALBUM;
    public static GifAlbum PERSIAN_CAT_ALBUM;
    public static GifAlbum CR_MESSI_ALBUM;
    public static GifAlbum MASHA_ALBUM;
    /**
     * Volatile, so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile GifAlbumManager instance;

    /**
     * The static block below overwrites this array, so the names actually used are gif_HelloHiBye,
     * gif_persianCatMiu, gif_CRMessi and gif_masha.
     */
    static String[] DEFAULT_ALBUM_NAMES = new String[]{"gif_milktea", "gif_masha", "gif_nerz"};
    public static GifAlbum DEFAULT_ALBUM;
    public static GifAlbum UNUSED_ALBUM_B;
    public static GifAlbum UNUSED_ALBUM_C;
    public static GifAlbum UNUSED_ALBUM_E;
    public static GifAlbum UNUSED_ALBUM_F;
    public static GifAlbum UNUSED_ALBUM_K;
    public static GifAlbum UNUSED_ALBUM_L;
    public static GifAlbum UNUSED_ALBUM_I;

    static {
        DEFAULT_ALBUM_NAMES = new String[]{"gif_HelloHiBye", "gif_persianCatMiu", "gif_CRMessi", "gif_masha"};
        HELLO_HI_BYE_ALBUM = new GifAlbum("gif_HelloHiBye", "1", 2, 4);
        PERSIAN_CAT_ALBUM = new GifAlbum("gif_persianCatMiu", "1", 2, 3);
        CR_MESSI_ALBUM = new GifAlbum("gif_CRMessi", "1", 2, 2);
        MASHA_ALBUM = new GifAlbum("gif_masha", "1", 2, 1);

    }


    /**
     * Null until initDefaults runs; markDeleted compares album names against it.
     */
    private static List<GifAlbum> ALBUMS;

    /**
     * Creates the singleton at most once. The second null check inside the lock stops two racing
     * threads from both running initDefaults.
     */
    public static GifAlbumManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GifAlbumManager.class) {
                if (instance == null) {
                    initDefaults(context);
                }
            }
        }
        return instance;
    }

    /**
     * Fills ALBUMS before publishing instance, so any thread that reads a non-null instance also
     * finds ALBUMS filled.
     */
    private static void initDefaults(Context context) {
        ALBUMS = new ArrayList<GifAlbum>();
        ALBUMS.add(HELLO_HI_BYE_ALBUM);
        ALBUMS.add(PERSIAN_CAT_ALBUM);
        ALBUMS.add(CR_MESSI_ALBUM);
        ALBUMS.add(MASHA_ALBUM);
        instance = new GifAlbumManager();
    }

    /**
     * Returns the shared static array rather than a copy, so writes through it change the names
     * every caller sees.
     */
    public String[] getDefaultAlbumNames() {
        return DEFAULT_ALBUM_NAMES;
    }

    public List<GifAlbum> getAlbums() {
        return ALBUMS;
    }

    /**
     * The row is written on the computation scheduler and the result is only logged on the main
     * thread. The caller gets no completion signal.
     */
    public void insertToDb(Context context, GifAlbum album, boolean isAlternate) {
        ExpressionDatabase pictureDatabase = new ExpressionDatabase(context);
        pictureDatabase
                .insertAlbum(album, isAlternate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.log(TAG, " insertToDb " + e.getMessage());
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                Logger.log(TAG, " insertToDb  onNext");
                            }
                        }
                );
    }

    /**
     * Reads albums of the type chosen by isExpression (true selects the alternate type) and keeps
     * the first album for each name, in query order. A name comparison that throws, such as one on
     * a null name, counts as no match for that pair.
     */
    public List<GifAlbum> getUniqueAlbums(Context context, boolean isExpression) {
        List<GifAlbum> list;
        ExpressionDatabase pictureDatabase = new ExpressionDatabase(context);
        list = pictureDatabase.queryAlbums(pictureDatabase.getReadableDatabase(), isExpression);
        List<GifAlbum> setList = new ArrayList<>();
        for (GifAlbum newAlbum : list) {
            boolean isExist = false;
            for (GifAlbum oldAlbum : setList) {
                try {
                    if (oldAlbum.getName().equals(newAlbum.getName())) {
                        isExist = true;
                    }
                } catch (Exception e) {
                    isExist = false;
                }
            }
            if (!isExist) {
                setList.add(newAlbum);
            }
        }
        return setList;
    }


    /**
     * path is relative to the GIF directory; for example, "tmp" removes <gifDir>/tmp. Failures are
     * logged, not thrown.
     */
    public static void deleteAlbumFiles(Context context, String path) {
        try {
            File toDelete = new File(GifStorage.getGifDirectory(context) + "/" + path);
            GifStorage.deleteRecursively(toDelete);
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        }
    }

    /**
     * Removes every row with the album's name. Exceptions, including a failure to open the
     * database, are printed rather than thrown.
     */
    public void deleteFromDb(Context context, GifAlbum album) {
        ExpressionDatabase pictureDatabase = new ExpressionDatabase(context);
        try {
            pictureDatabase.deleteAlbum(pictureDatabase.getWritableDatabase(), album);
        } catch (Exception e){
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * A built-in album, matched by name against ALBUMS, keeps its row with isdeleted set to 1,
     * which sortByPosition then filters out. Any other album has its rows removed. Files on disk
     * are left alone here.
     */
    public void markDeleted(Context context, GifAlbum album) {
        ExpressionDatabase pictureDatabase = new ExpressionDatabase(context);
        for (GifAlbum inner : ALBUMS) {
            if (inner.getName().equals(album.getName())) {
                try {
                    pictureDatabase.updateDeleted(pictureDatabase.getWritableDatabase(), album.getName(), 1);
                } catch (Exception e) {
                }
                return;
            }
        }
        try {
            pictureDatabase.deleteAlbum(pictureDatabase.getWritableDatabase(), album);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    public void deleteFromDbByName(Context context, String name) {
        ExpressionDatabase pictureDatabase = new ExpressionDatabase(context);
        pictureDatabase.deleteAlbumByName(pictureDatabase.getWritableDatabase(), name);
    }

    /**
     * Scans the GIF directory for album folders that have an info.json and splits them by
     * isExpression: true keeps only gif_good and custom, and false keeps every other folder. For
     * example, folders gif_good, custom and gif_masha give [gif_good, custom] or [gif_masha].
     * Order follows File.listFiles, which promises none. A folder whose info.json fails to parse,
     * or parses to null so that initStatus throws, is logged and skipped.
     */
    public List<GifAlbum> loadAlbumsFromFiles(Context context, boolean isExpression) {
        List<GifAlbum> filesAlbum = new ArrayList<>();
        // Removes the tmp folder first so the scan does not pick it up.
        deleteAlbumFiles(context, "tmp");
        File gifPath = new File(GifStorage.getGifDirectory(context));
        File[] gifAlbumDirs = gifPath.listFiles();
        if (null != gifAlbumDirs)
            for (File gifAlbumDir : gifAlbumDirs) {
                // Paths containing emoji_maker or gif_imageEditor are skipped.
                if (gifAlbumDir.getAbsolutePath() != null && (gifAlbumDir.getAbsolutePath().contains("emoji_maker") || gifAlbumDir.getAbsolutePath().contains("gif_imageEditor"))) {

                } else
                    try {
                        String name = gifAlbumDir.getName();
                        String filePath = GifStorage.getGifDirectory(context) + File.separator + name + File.separator + "info.json";

                        File file = new File(filePath);
                        if (file.exists()) {
                            Gson gson = new Gson();
                            GifAlbum album = readAlbum(gson, filePath);
                            album.initStatus(context);
                            if (name.equals("gif_good") || name.equals("custom")) {
                                if (isExpression) {
                                    if (name.equals("custom")) {
                                        String version = album.getVersion();
                                        // A custom album still at version "1" is refreshed from
                                        // the bundled custom.zip asset, which is unpacked into the
                                        // GIF directory. Its info.json is then read again so the
                                        // returned album reflects the unpacked files.
                                        if ("1".equals(version)) {
                                            InputStream stream = context.getAssets().open("custom.zip");
                                            try {
                                                ZipUtils2.unzipStream(stream, GifStorage.getGifDirectory(context), true);
                                            } finally {
                                                stream.close();
                                            }
                                            album = readAlbum(gson, filePath);
                                            album.initStatus(context);
                                        }
                                    }
                                    filesAlbum.add(album);
                                }
                            } else {
                                if (!isExpression) {
                                    filesAlbum.add(album);
                                }
                            }
                        }

                    } catch (Exception e) {
                        Logger.log(TAG, e.getMessage());
                    }
            }
        return filesAlbum;
    }

    /**
     * Emits one two-element array and then completes: index 0 holds the folder albums from
     * loadAlbumsFromFiles and index 1 the database albums from getUniqueAlbums. Both run on
     * whatever thread subscribes.
     */
    public Observable<Object[]> loadAlbumsAndNamesObservable(final Context context, final boolean isExpression) {
        return Observable.create(new Observable.OnSubscribe<Object[]>() {
            @Override
            public void call(Subscriber<? super Object[]> subscriber) {
                try {
                    subscriber.onNext(new Object[]{
                            loadAlbumsFromFiles(context, isExpression),
                            getUniqueAlbums(context, isExpression)
                    });
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Built-in albums come first, in DEFAULT_ALBUM_NAMES order, for each one whose info.json
     * exists. When isExpression is false, every other folder with an info.json is appended, except
     * built-ins, gif_good and custom, and the list then goes through sortByPosition. When
     * isExpression is true, only the built-ins are emitted, unsorted.
     */
    public Observable<List<GifAlbum>> observeAlbums(final Context context, final boolean isExpression) {
        return Observable.create(new Observable.OnSubscribe<List<GifAlbum>>() {
            @Override
            public void call(Subscriber<? super List<GifAlbum>> subscriber) {
                List<GifAlbum> list = new ArrayList<GifAlbum>();
                try {
                    String[] defaultAlbumNames = getInstance(context).getDefaultAlbumNames();
                    GifAlbumManager.deleteAlbumFiles(context, "tmp");
                    File gifPath = new File(GifStorage.getGifDirectory(context));
                    for (String defAlbumName : defaultAlbumNames) {
                        String filePath = GifStorage.getGifDirectory(context) + "/" + defAlbumName + "/info.json";
                        File file = new File(filePath);
                        if (file.exists()) {
                            Gson gson = new Gson();
                            GifAlbum album = readAlbum(gson, filePath);
                            if (album != null) {
                                album.initStatus(context);
                                list.add(album);
                            }
                        }
                    }

                    if (!isExpression) {
                        File[] gifAlbumDirs = gifPath.listFiles();
                        if (null != gifAlbumDirs)
                            for (File gifAlbumDir : gifAlbumDirs) {
                                String defaultAlbumName = gifAlbumDir.getName();
                                //跳过默认表情包
                                boolean isCommonAlbum = false;
                                for (String defAlbumName : getInstance(context).getDefaultAlbumNames()) {
                                    if (defAlbumName.equals(defaultAlbumName)) {
                                        isCommonAlbum = true;
                                        break;
                                    }
                                }
                                if (defaultAlbumName.equals("gif_good") || defaultAlbumName.equals("custom")) {
                                    isCommonAlbum = true;
                                }
                                if (isCommonAlbum) {
                                    continue;
                                }
                                String filePath = GifStorage.getGifDirectory(context) + "/" + defaultAlbumName + "/info.json";
                                File file = new File(filePath);
                                if (file.exists()) {
                                    Gson gson = new Gson();
                                    GifAlbum album = readAlbum(gson, filePath);
                                    if (album != null) {
                                        album.initStatus(context);
                                        list.add(album);
                                    }
                                }
                            }
                    }

                    // sortByPosition keeps only albums with a standard-type row not flagged
                    // deleted. So a folder without a database row, built-ins included, is dropped
                    // from this list.
                    if (!isExpression) {
                        list = sortByPosition(context, list);
                    }
                    subscriber.onNext(list);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        });
    }

    /**
     * Reorders files to follow the standard-type rows in ascending _id order. Files with no row
     * are dropped, and a name repeated in files resolves to its first occurrence.
     */
    private List<GifAlbum> sortByDatabaseOrder(Context context, List<GifAlbum> files) {
        List<GifAlbum> result = new ArrayList<>();
        ExpressionDatabase expressionDatabase = new ExpressionDatabase(context);
        List<GifAlbum> dbAlbums = expressionDatabase.queryAlbums(expressionDatabase.getReadableDatabase(), false);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            names.add(files.get(i).getName());
        }
        for (int i = 0; i < dbAlbums.size(); i++) {
            String dbName = dbAlbums.get(i).getName();
            int index = names.indexOf(dbName);
            if (index != -1) {
                result.add(files.get(index));
            }
        }
        return result;
    }

    /**
     * Orders files by the stored position of their standard-type rows, highest first. Files with
     * no row, or whose row is flagged deleted, are dropped. For example, rows a=0, b=2, c=1 and
     * files [a, b, c, d] give [b, c, a].
     */
    private List<GifAlbum> sortByPosition(Context context, List<GifAlbum> files) {
        List<GifAlbum> result = new ArrayList<>();
        ExpressionDatabase expressionDatabase = new ExpressionDatabase(context);
        List<GifAlbum> dbAlbums = expressionDatabase.queryAlbums(expressionDatabase.getReadableDatabase(), false);
        Collections.sort(dbAlbums, new Comparator<GifAlbum>() {
            @Override
            public int compare(GifAlbum first, GifAlbum second) {
                return compareAlbums(first, second);
            }

            public int compareAlbums(GifAlbum lhs, GifAlbum rhs) {
                return rhs.getExpressPosition() - lhs.getExpressPosition();
            }
        });
        List<String> names = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            names.add(files.get(i).getName());
        }
        for (int i = 0; i < dbAlbums.size(); i++) {
            GifAlbum album = dbAlbums.get(i);
            String dbName = album.getName();
            int index = names.indexOf(dbName);
            if (index != -1) {
                // A deleted value of 1 is the flag that markDeleted sets for a hidden built-in
                // album.
                if (album.getDeleted() != 1)
                    result.add(files.get(index));
            }
        }
        return result;
    }

    /**
     * Emits a single null and completes after replaceAll. Because replaceAll catches its own
     * errors, onError is reached only when opening the database throws.
     */
    public Observable<Object> saveAlbumsObservable(final Context context, final List<GifAlbum> albums) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    ExpressionDatabase database = new ExpressionDatabase(context);
                    database.replaceAll(database.getWritableDatabase(), albums);
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        });
    }

    public void updateVersion(Context context, GifAlbum album) {
        ExpressionDatabase pictureDatabase = new ExpressionDatabase(context);
        pictureDatabase.updateVersion(pictureDatabase.getWritableDatabase(), album);
    }

    public void updatePosition(Context context, String albumName, int position) {
        ExpressionDatabase pictureDatabase = new ExpressionDatabase(context);
        pictureDatabase.updatePosition(pictureDatabase.getWritableDatabase(), position, albumName);
    }

    /**
     * Runs the static ExpressionDatabase.updatePositions on the subscribing thread. That method
     * does not catch, so a database failure there reaches onError.
     */
    public Observable<Object> updatePositionsObservable(final Context context, final List<GifAlbum> list) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    ExpressionDatabase.updatePositions(context, list);
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        });
    }

    /**
     * Deletes every entry in the GIF directory except the custom folder.
     */
    public static void deleteAllAlbumFiles(Context context) {
        File gifPath = new File(GifStorage.getGifDirectory(context));
        File[] gifAlbumDirs = gifPath.listFiles();
        if (null != gifAlbumDirs)
            for (File gifAlbumDir : gifAlbumDirs) {
                if (gifAlbumDir.getName().equals("custom")) {
                    continue;
                }
                deleteAlbumFiles(context, gifAlbumDir.getName());
            }
    }

    /**
     * Closes the reader even when parsing fails. Gson returns null for an empty file;
     * observeAlbums checks for that, while loadAlbumsFromFiles hits it as an exception.
     */
    private static GifAlbum readAlbum(Gson gson, String filePath) throws IOException {
        FileReader reader = new FileReader(filePath);
        try {
            return gson.fromJson(reader, GifAlbum.class);
        } finally {
            reader.close();
        }
    }

}
