/*
 * Holds static settings for the image editor. init stores the remote data source, image loader,
 * default typeface and application context, and setTypefaceMap stores a name-to-typeface map; all
 * are read later through static getters and are null until those calls run. The URL builders and
 * default lists depend on AreaState: only area types 5 and 11 get endpoint URLs and built-in
 * content, and every other type gets an empty string or an empty list.
 */
package com.lorrelix.imageeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.imageeditor.bean.ImageInfo;
import com.lorrelix.imageeditor.bean.QuoteItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageEditorConfig {

    private static RemoteDataSource dataSource;
    private static ImageLoader imageLoader;
    /**
     * Public with no getter, so callers read the field directly; it is null before init.
     */
    public static Context appContext;
    private static Typeface typeface;

    public static void init(RemoteDataSource remoteDataSource,
                            ImageLoader loader,
                            Typeface tc,
                            Context context) {
        dataSource = remoteDataSource;
        imageLoader = loader;
        typeface = tc;
        appContext = context;
    }


    private static Map<String, Typeface> typefaceMap;

    public static void setTypefaceMap(Map<String, Typeface> typefaceMap) {
        ImageEditorConfig.typefaceMap = typefaceMap;
    }

    public static RemoteDataSource getDataSource() {
        return dataSource;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static Map<String, Typeface> getTypefaceMap() {
        return typefaceMap;
    }

    /**
     * The host supplies the implementation through init; this class only stores and returns it.
     */
    public interface ImageLoader {

        void loadLocalImage(Context context, int resId, int radius, ImageView imageView);

        void loadRemoteImage(Context context, String url, int radius, ImageView imageView);

        /**
         * Returns the file from the call itself, unlike the two methods that fill an ImageView.
         */
        File loadImageFile(Context context, String url);
    }

    public static String getImageListUrl(int offset, int limit) {
        // Other area types get this empty string back; for types 5 and 11, offset 20 and limit 10
        // end the URL with "&offset=20&limit=10".
        String url = "";
        if (AreaState.getAreaType() != 5 &&
                AreaState.getAreaType() != 11) {
            return url;
        }
        url = "https://api.example/api/list/get/?topic=saudi_image_editor" +
                "&offset=" + offset +
                "&limit=" + limit;
        return url;
    }

    public static String getQuoteListUrl(int offset, int limit) {
        // Same area rule and offset/limit suffix as getImageListUrl, for the quote topic.
        String url = "";
        if (AreaState.getAreaType() != 5 &&
                AreaState.getAreaType() != 11) {
            return url;
        }
        url = "https://api.example/api/list/get/?topic=arabic_quote" +
                "&offset=" + offset +
                "&limit=" + limit;
        return url;
    }

    public static List<ImageInfo> getDefaultImages() {
        List<ImageInfo> images = new ArrayList<>();
        if (AreaState.getAreaType() == 5 ||
                AreaState.getAreaType() == 11) {
            // The first entry has only a drawable; the others pair a drawable with a name string.
            images.add(new ImageInfo(R.drawable.image_editor_photo));
            images.add(new ImageInfo(R.drawable.editor_default1, "football"));
            images.add(new ImageInfo(R.drawable.editor_default2, "hearts"));
            images.add(new ImageInfo(R.drawable.editor_default3, "horse"));
            images.add(new ImageInfo(R.drawable.editor_default4, "islam"));
            images.add(new ImageInfo(R.drawable.editor_default5, "lion"));
        }
        return images;
    }

    public static List<QuoteItemBean.DataBean.ItemsBean> getDefaultQuotes() {
        List<QuoteItemBean.DataBean.ItemsBean> quotes = new ArrayList<>();
        if (AreaState.getAreaType() == 5 ||
                AreaState.getAreaType() == 11) {
            // Each built-in quote pairs its text with an id from "local6" to "local10".
            quotes.add(new QuoteItemBean.DataBean.ItemsBean("أفضل شعور عندما تلتفت إلى وجهه وتجده يحدق بك",
                    "local6"));
            quotes.add(new QuoteItemBean.DataBean.ItemsBean("مكاني المفضل هو معك",
                    "local7"));
            quotes.add(new QuoteItemBean.DataBean.ItemsBean("اختر أهون الشرين",
                    "local8"));
            quotes.add(new QuoteItemBean.DataBean.ItemsBean("إذا قصرت يدك عن المكافأة فليصل لسانك بالشكر",
                    "local9"));
            quotes.add(new QuoteItemBean.DataBean.ItemsBean("أرى كل إنسان يرى عيب غيره ويعمى عن العيب الذي هو فيه",
                    "local10"));
        }
        return quotes;
    }

    public static Typeface getTypeface() {
        return typeface;
    }
}
