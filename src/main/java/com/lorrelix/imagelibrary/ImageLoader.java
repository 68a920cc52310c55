package com.lorrelix.imagelibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;

/**
 * threeth library wrapper
 */

public class ImageLoader {



    public static void initialize(Context context) {
    }

    public static void initializeWithSize(Context context, int size) {

    }

    /**
     * Drops Picasso's memory-cache entry for the uri so the next load decodes it again. A request
     * that is already running keeps going.
     */
    public static void cancelRequest(Context context, Uri uri) {
        Picasso picasso = Picasso.with(context);
        picasso.invalidate(uri);
    }

    /**
     * A placeholderResId of 0 means no placeholder. Picasso rejects 0 in placeholder(), so that
     * case skips the call.
     */
    public static void loadResourceWithPlaceholder(Context context, int resourceId, int placeHolderResId, ImageView targetView) {
        if (placeHolderResId == 0) {
            Picasso picasso = Picasso.with(context);
            picasso.load(resourceId).into(targetView);
        } else {
            Picasso picasso = Picasso.with(context);
            picasso.load(resourceId).placeholder(placeHolderResId).into(targetView);
        }

    }

    /**
     * url is a web address or a file path. A placeHolderResId of 0 means no placeholder, and
     * without crossfade the image is set without fading in. On success the callback gets null,
     * because the bitmap went into imageView.
     */
    public static void loadWithOptions(Context context, String url, ImageView imageView, int placeHolderResId, boolean crossfade, final ImageLoadCallback callback) {
        Picasso picasso = Picasso.with(context);
        RequestCreator request = Uri.parse(url).getScheme() == null ? picasso.load(new File(url)) : picasso.load(url);
        if (placeHolderResId != 0) {
            request.placeholder(placeHolderResId);
        }
        if (!crossfade) {
            request.noFade();
        }
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /**
     * Blocks until the image is decoded, and throws IOException if the load fails. Picasso refuses
     * get() on the main thread, so call this from a worker thread.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        Picasso picasso = Picasso.with(context);
        Bitmap bitmap = picasso.load(uri).get();
        return bitmap;
    }

    /**
     * callback must not be null. Unlike loadFileWithCallback, there is no null check before
     * onSuccess or onError.
     */
    public static void loadBitmapCallback(Context context, String url, final ImageLoadCallback callback) {
        Picasso picasso = Picasso.with(context);
        picasso.load(url).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                callback.onSuccess(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                callback.onError();
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {

            }
        });
    }

    /**
     * tag is ignored; this behaves exactly like loadFileWithPlaceholder.
     */
    public static void loadFileWithTag(Context context, File file, int placeholderResId,
                                       ImageView targetView, String tag) {
        loadFileWithPlaceholder(context, file, placeholderResId, targetView);
    }

    public static void loadFileWithPlaceholder(Context context, File file, int placeholderResId,
                                               ImageView targetView) {
        if (placeholderResId == 0) {
            Picasso picasso = Picasso.with(context);
            picasso.load(file).into(targetView);
        } else {
            Picasso picasso = Picasso.with(context);
            picasso.load(file).placeholder(placeholderResId).into(targetView);
        }
    }

    /**
     * Every decoded file is marked as 480 dpi, so the view scales it from that density. On success
     * the callback gets null, because the bitmap went into targetView.
     */
    public static void loadFileWithCallback(Context context, String path, ImageView targetView, final ImageLoadCallback callback) {
        Picasso picasso = Picasso.with(context);
        picasso.load(new File(path)).transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                source.setDensity(480);
                return source;
            }

            @Override
            public String key() {
                return "123";
            }
        }).into(targetView, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }

            }

            @Override
            public void onError() {
                if (callback != null)

                    callback.onError();
            }
        });
    }

    public static void loadUrlWithPlaceholder(Context context, String url, int placeholderResId, ImageView targetView) {
        if (placeholderResId == 0) {
            Picasso picasso = Picasso.with(context);
            picasso.load(url).into(targetView);
        } else {
            Picasso picasso = Picasso.with(context);
            picasso.load(url).placeholder(placeholderResId).into(targetView);
        }
    }

    public static void clearImage(ImageView view) {

    }

    /**
     * The url's bytes as served, kept in the cache directory. A url not kept yet is fetched here,
     * so call this from a worker thread.
     */
    public static File getCachedFile(Context context, String url) throws Exception {
        File file = new File(FileUtils.getCacheDirectory(context), "images/" + Integer.toHexString(url.hashCode()));
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            if (!FileUtils.copyStreamToFile(ApiClient.getService().getRawBody(url).toBlocking().first().byteStream(), file.getPath())) {
                file.delete();
                throw new IOException("not fetched: " + url);
            }
        }
        return file;
    }

    /**
     * There is no zero check here, so placeholderResId must be a real resource. Picasso rejects 0.
     */
    public static void loadUriWithPlaceholder(Context context, Uri uri, int placeholderResId,
                                              ImageView targetView) {
        Picasso picasso = Picasso.with(context);
        picasso.load(uri).placeholder(placeholderResId).into(targetView);
    }

    /**
     * tag is ignored; this is the same load as loadUriWithPlaceholder.
     */
    public static void loadUriWithTag(Context context, Uri uri, int placeholderResId,
                                      ImageView targetView, String tag) {
        Picasso picasso = Picasso.with(context);
        picasso.load(uri).placeholder(placeholderResId).into(targetView);
    }

    public interface ImageLoadCallback {
        void onError();

        void onSuccess(Bitmap bitmap);
    }
}
