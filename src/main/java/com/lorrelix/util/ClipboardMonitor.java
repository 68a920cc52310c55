package com.lorrelix.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.baselibrary.utils.PrefUtils;

public class ClipboardMonitor {

    public static final String TAG = ClipboardMonitor.class.getSimpleName();

    private Context context;
    private static ClipboardMonitor instance;
    private String lastText;
    private long lastCopyTime;

    public interface OnClipboardChangedListener {
        void onChanged();
    }
    
    private OnClipboardChangedListener listener;
    private ClipboardManager clipboardManager;

    private ClipboardMonitor(final Context context) {
        this.context = context;
        try {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    try {
                        if (hasClip()) {
                            ClipData clip = clipboardManager.getPrimaryClip();
                            if (clip != null && clip.getItemCount() > 0) {
                                CharSequence text = clip.getItemAt(0).coerceToText(context);
                                lastText = text.toString();
                                saveClip(context, lastText);
                            }
                            lastCopyTime = System.currentTimeMillis();
                            if (listener != null) {
                                listener.onChanged();
                            }
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    public static ClipboardMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardMonitor(context);
        }
        return instance;
    }

    public void setListener(OnClipboardChangedListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public static ClipboardMonitor getExistingInstance() {
        return instance;
    }

    public boolean hasClip() {
        return clipboardManager.hasPrimaryClip();
    }

    public long getLastCopyTime() {
        return lastCopyTime;
    }

    public String getLastText() {
        return lastText;
    }

    public void clearLastText() {
        lastText = "";
    }

    private void saveClip(Context context, String text) {
        String string = PrefUtils.getString(context, "PASTE_STRING","");
        String[] array = string.split("\u00f4\u00ac");
        if (array.length == 0) {
            PrefUtils.putString(context, "PASTE_STRING", text);
        } else {
                string += "\u00f4\u00ac" + text;
            PrefUtils.putString(context, "PASTE_STRING", string);
        }
    }
}
