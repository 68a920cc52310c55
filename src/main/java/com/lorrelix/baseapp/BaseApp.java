package com.lorrelix.baseapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.emojicon.ComboListeners;
import android.view.emojicon.EmojiManager;
import android.view.emojicon.EmojiconImageLoader;
import android.widget.ImageView;

import com.lorrelix.api.ApiClient;
import com.lorrelix.areatype.AreaState;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.imagelibrary.ImageLoader;

import com.lorrelix.constants.ResourceLists;
import com.lorrelix.expressmaker.ExpressImageLoader;
import com.lorrelix.expressmaker.ExpressListener;
import com.lorrelix.expressmaker.ExpressManager;
import com.lorrelix.ime.language.LanguageHelper;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardInfo;
import com.lorrelix.pic.storage.GifStorage;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.io.File;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The application. Keeps the application context in appContext for the code that has no context
 * of its own, and gives the keyboard registry this app's layouts. It is also the emoji panel's
 * host: it loads the emoji sets' pictures, reports emoji events and fetches the combos. It sets up
 * the sticker maker, whose pictures it loads from its unpacked files.
 */
public class BaseApp extends KeyboardApp implements EmojiconImageLoader, EmojiManager.EmojiCallback,
        ComboListeners.ComboListenerRegistrar {
    private static final String COMBOS_URL = "https://api.example/api/list/get/?topic=uzbek_emoji_combo&offset=0&limit=1000";

    public static Context appContext;

    @Override
    public void onCreate() {
        appContext = this;
        // This build's area (Uzbek), set before anything reads it.
        AreaState.setAreaTypeAndName(6, getPackageName());
        super.onCreate();
        // The built-in skins, named by the locale's titles, and the skin lists the keyboard picks from.
        SkinManager.loadPresetSkins(this, getString(R.string.skin_fantasy), getString(R.string.skin_grass),
                getString(R.string.skin_classic));
        SkinManager.setupSkinLists(this, ResourceLists.getSkinZipNames(), ResourceLists.getIconFileNames(), true);
        EmojiManager.init(this, this, this, this);
        ExpressManager.init(this, new ExpressImageLoader() {
            @Override
            public void loadImage(Context context, String path, ImageView imageView) {
                ImageLoader.loadFileWithPlaceholder(context, new File(path), 0, imageView);
            }

            @Override
            public void loadImageWithOptions(Context context, String path, ImageView imageView, final ExpressListener listener) {
                ImageLoader.loadFileWithCallback(context, path, imageView, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        listener.onReady();
                    }
                });
            }

            @Override
            public void loadFileImage(Context context, File file, ImageView imageView) {
                ImageLoader.loadFileWithPlaceholder(context, file, 0, imageView);
            }
        });
        ExpressManager.setup(GifStorage.getGifDirectory(this) + "/emoji_maker/",
                GifStorage.getGifDirectory(this) + "/gif_imageEditor/");
    }

    @Override
    public void loadImage(Context context, String url, ImageView view) {
        ImageLoader.loadUrlWithPlaceholder(context, url, R.color.shimmer_loading_color, view);
    }

    @Override
    public void loadImage(Context context, File file, ImageView view) {
        ImageLoader.loadFileWithPlaceholder(context, file, R.color.shimmer_loading_color, view);
    }

    @Override
    public void onEmojiEvent(String emoji, String type, String name) {
        new EventTracker(this).setEventId(emoji).putParam(type, name).send();
    }

    /** Fetches the combo list and hands it to the listener, or tells it the fetch failed. */
    @Override
    public void register(ComboListeners.ComboListener listener) {
        ApiClient.getService().getComboList(COMBOS_URL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (list.result == 0 && list.data != null && list.data.items != null) {
                        listener.onComboUpdated(list.data.items);
                    } else {
                        listener.onComboCleared(list.message);
                    }
                }, e -> listener.onComboCleared(e.getMessage()));
    }

    @Override
    protected List<KeyboardInfo> createKeyboards() {
        return LanguageHelper.buildLanguageList(this);
    }
}
