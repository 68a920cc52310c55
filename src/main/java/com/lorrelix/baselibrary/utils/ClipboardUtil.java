/*
 * Static helpers over the system ClipboardManager for testing, writing and reading the primary
 * clip. Each call fetches the manager from the given Context. Setters replace the primary clip
 * with one item built by the matching ClipData factory. Getters read the item at an index, and the
 * getFirst methods read index 0. Text getters fall back to an empty string on failure, while the
 * Uri and Intent getters return null only when there is no clip.
 */
package com.lorrelix.baselibrary.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ClipboardUtil {

    /**
     * The NewApi lint warning is suppressed on every method here, so no API-level check guards
     * these clipboard calls.
     */
    @SuppressLint("NewApi")
    public static boolean hasContent(Context context){
        ClipboardManager manager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        return manager.hasPrimaryClip();
    }

    @SuppressLint("NewApi")
    public static boolean hasMimeType(Context context, String mimeType){
        ClipboardManager manager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipDescription description = manager.getPrimaryClipDescription();
        // A missing description, as when there is no primary clip, counts as not having the type
        // instead of throwing.
        return description != null && description.hasMimeType(mimeType);
    }

    @SuppressLint("NewApi")
    public static boolean hasHtml(Context context){
        // The has helpers differ only in the ClipDescription MIME constant they pass to
        // hasMimeType.
        return hasMimeType(context, ClipDescription.MIMETYPE_TEXT_HTML);
    }

    @SuppressLint("NewApi")
    public static boolean hasPlainText(Context context){
        return hasMimeType(context, ClipDescription.MIMETYPE_TEXT_PLAIN);
    }

    @SuppressLint("NewApi")
    public static boolean hasIntent(Context context){
        return hasMimeType(context, ClipDescription.MIMETYPE_TEXT_INTENT);
    }

    @SuppressLint("NewApi")
    public static boolean hasUriList(Context context){
        return hasMimeType(context, ClipDescription.MIMETYPE_TEXT_URILIST);
    }

    @SuppressLint("NewApi")
    public static void setPlainText(Context context, String label, String text){
        ClipboardManager manager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(label, text);
        manager.setPrimaryClip(clipData);
    }

    @SuppressLint("NewApi")
    public static void setIntent(Context context, String label, Intent intent){
        ClipboardManager manager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newIntent(label, intent);
        manager.setPrimaryClip(clipData);
    }

    @SuppressLint("NewApi")
    public static void setHtmlText(Context context, String label, String html, String text){
        ClipboardManager manager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // One item holds both the HTML markup and the plain-text fallback.
        ClipData clipData = ClipData.newHtmlText(label, html, text);
        manager.setPrimaryClip(clipData);
    }

    @SuppressLint("NewApi")
    public static void setUri(Context context, String label, Uri uri){
        ClipboardManager manager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // newRawUri stores the Uri without asking a ContentResolver for its MIME type.
        ClipData clipData = ClipData.newRawUri(label, uri);
        manager.setPrimaryClip(clipData);
    }

    @SuppressLint("NewApi")
    public static String getText(Context context, int index){
        ClipboardManager manager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = "";
        try {
            // Any failure yields "", so callers can't tell a failure from empty text. This covers
            // no clip, an index past the last item, or an item whose getText is null.
            text = manager.getPrimaryClip().getItemAt(index).getText().toString();
        }catch (Exception ignored){

        }
        return text;
    }

    @SuppressLint("NewApi")
    public static String getHtmlText(Context context, int index){
        ClipboardManager manager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = "";
        try {
            // Same fallback as getText, but an item without HTML gives null from getHtmlText, and
            // that null is returned as is.
            text = manager.getPrimaryClip().getItemAt(index).getHtmlText();
        }catch (Exception ignored){

        }
        return text;
    }

    @SuppressLint("NewApi")
    public static Uri getUri(Context context, int index){
        ClipboardManager manager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = manager.getPrimaryClip();
        // Null when there is no primary clip, and also when the item holds no Uri. Exceptions from
        // getItemAt, such as for a bad index, propagate to the caller.
        return clipData == null ? null : clipData.getItemAt(index).getUri();
    }

    @SuppressLint("NewApi")
    public static Intent getIntent(Context context, int index){
        ClipboardManager manager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = manager.getPrimaryClip();
        return clipData == null ? null : clipData.getItemAt(index).getIntent();
    }

    @SuppressLint("NewApi")
    public static String getFirstText(Context context){
        // Reads item 0, which is the only item in clips written by the setters above.
        return getText(context, 0);
    }

    @SuppressLint("NewApi")
    public static String getFirstHtmlText(Context context){
        return getHtmlText(context, 0);
    }

    @SuppressLint("NewApi")
    public static Uri getFirstUri(Context context){
        return getUri(context, 0);
    }

    @SuppressLint("NewApi")
    public static Intent getFirstIntent(Context context){
        return getIntent(context, 0);
    }
}
