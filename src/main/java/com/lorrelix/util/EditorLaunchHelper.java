package com.lorrelix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.ImageView;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.imageeditor.ImageEditorConfig;
import com.lorrelix.imageeditor.RemoteDataSource;
import com.lorrelix.imageeditor.bean.CommonBean;
import com.lorrelix.imageeditor.bean.QuoteItemBean;
import com.lorrelix.imagelibrary.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Hands the image editor its data source, image loader and typefaces before one of its screens
 * is opened.
 */
public class EditorLaunchHelper {

    public static void prepare() {
        Context context = BaseApp.appContext;
        ImageEditorConfig.init(new RemoteDataSource() {
            @Override
            public Observable<CommonBean> fetchImages(String url) {
                return ApiClient.getService().getCommonBean(url);
            }

            @Override
            public Observable<QuoteItemBean> fetchQuotes(String url) {
                return ApiClient.getService().getQuoteItems(url);
            }
        }, new ImageEditorConfig.ImageLoader() {
            @Override
            public void loadLocalImage(Context context, int resId, int radius, ImageView imageView) {
                ImageLoader.loadResourceWithPlaceholder(context, resId, 0, imageView);
            }

            @Override
            public void loadRemoteImage(Context context, String url, int radius, ImageView imageView) {
                ImageLoader.loadUrlWithPlaceholder(context, url, 0, imageView);
            }

            /**
             * Blocks while the image downloads into the cache directory; null when it fails.
             */
            @Override
            public File loadImageFile(Context context, String url) {
                try {
                    Bitmap bitmap = ImageLoader.loadBitmap(context, Uri.parse(url));
                    File file = new File(context.getCacheDir(), "editor_" + Math.abs(url.hashCode()) + ".png");
                    try (OutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    return file;
                } catch (Exception e) {
                    return null;
                }
            }
        }, Typeface.DEFAULT, context);
        Map<String, Typeface> typefaces = new HashMap<>();
        typefaces.put("default", Typeface.DEFAULT);
        ImageEditorConfig.setTypefaceMap(typefaces);
    }
}
