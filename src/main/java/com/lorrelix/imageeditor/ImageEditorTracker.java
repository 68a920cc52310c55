/*
 * Sends analytics events for the image editor through EventTracker. Each report method builds a
 * new tracker, sets MODULE_NAME as the event id, adds one parameter and sends it. reportTextDetail
 * instead sends several parameters under DETAIL_MODULE_NAME describing a text layer's font,
 * alignment, text, length and colours. reportSend, reportDuring and reportPictureName send nothing
 * for empty input, and reportTextBackground sends nothing for a null context.
 */
package com.lorrelix.imageeditor;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.lorrelix.baselibrary.utils.EventTracker;

public class ImageEditorTracker {

    /**
     * Event id for every report except reportTextDetail.
     */
    public static final String MODULE_NAME = "ImageEditor";

    public static final String DETAIL_MODULE_NAME = "ImageEditor_Detail";

    public static void reportTab(Context context) {
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(MODULE_NAME)
                .putParam("tab", "ImageEditorTab")
                .send();
    }

    /**
     * The value is sent as given, with no empty check.
     */
    public static void reportOpen(Context context, String open) {
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(MODULE_NAME)
                .putParam("open", open)
                .send();
    }

    public static void reportGenerateResult(Context context, String result) {
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(MODULE_NAME)
                .putParam("generateResult", result)
                .send();
    }

    public static void reportSend(Context context, String query) {
        // The query text itself is never sent; it only decides whether the constant "send" value
        // is recorded.
        if (!TextUtils.isEmpty(query)) {
            EventTracker tracker = new EventTracker(context);
            tracker.setEventId(MODULE_NAME)
                    .putParam("send", "send")
                    .send();
        }
    }

    public static void reportShare(Context context) {
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(MODULE_NAME)
                .putParam("action", "share")
                .send();
    }

    public static void reportSave(Context context) {
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(MODULE_NAME)
                .putParam("action", "save")
                .send();
    }

    public static void reportDialog(Context context, String dialog) {
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(MODULE_NAME)
                .putParam("dialog", dialog)
                .send();
    }

    /**
     * 点击 添加文字 按钮的次数统计
     *
     * @param context
     */
    public static void reportAddText(Context context) {
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(MODULE_NAME)
                .putParam("action", "addText")
                .send();
    }

    /**
     * Recorded as a separate action value from reportAddText's "addText".
     */
    public static void reportAddTextOther(Context context) {
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(MODULE_NAME)
                .putParam("action", "addTextOther")
                .send();
    }

    public static void reportCrop(Context context) {
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(MODULE_NAME)
                .putParam("action", "crop")
                .send();
    }

    public static void reportReChoose(Context context) {
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(MODULE_NAME)
                .putParam("action", "reChoose")
                .send();
    }

    public static void reportQuote(Context context) {
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(MODULE_NAME)
                .putParam("action", "quote")
                .send();
    }

    /**
     * The whole quote is sent with no length limit, unlike reportTextDetail, which cuts long text.
     */
    public static void reportQuoteText(Context context, String text) {
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(MODULE_NAME)
                .putParam("quote", text)
                .send();
    }

    public static void reportDuring(Context context, String duration) {
        // An empty or null duration sends nothing.
        if (!TextUtils.isEmpty(duration)) {
            EventTracker tracker = new EventTracker(context);
            tracker.setEventId(MODULE_NAME)
                    .putParam("during", duration)
                    .send();
        }
    }

    public static void reportPictureName(Context context, String name) {
        if (!TextUtils.isEmpty(name)) {
            EventTracker tracker = new EventTracker(context);
            tracker.setEventId(MODULE_NAME)
                    .putParam("pictureName", name)
                    .send();
        }
    }

    /**
     * "更换背景"点击次数
     *
     * @param context
     */
    public static void reportTextBackground(Context context) {
        // The only report method here that checks for a null context.
        if (context == null) {
            return;
        }
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(MODULE_NAME)
                .putParam("action", "textBackground")
                .send();
    }

    public static void reportTextDetail(Context context,
                                        String fontName,
                                        int gravity,
                                        int textBackground,
                                        int textColor,
                                        String text) {
        // Any value other than exactly Gravity.LEFT or Gravity.RIGHT reports "center", including
        // combined values such as LEFT | CENTER_VERTICAL.
        String g = "center";
        if (gravity == Gravity.LEFT) {
            g = "left";
        } else if (gravity == Gravity.RIGHT) {
            g = "right";
        }
        // charCount keeps the length before truncation and stays 0 for empty text; for 100
        // characters, the first 62 are sent with length "100".
        int charCount = 0;
        if (TextUtils.isEmpty(text)) {
            text = "empty";
        } else {
            charCount = text.length();
            // Text of 63 or 64 characters is sent whole, while 65 characters is cut to 62.
            if (text.length() > 64) {
                text = text.substring(0, 62);
            }
        }
        String textColorString;
        String textBackgroundString;
        try {
            // The mask drops the alpha byte and %06X pads to six hex digits, so 0x80FF0000 gives
            // "#FF0000" and 0xFF gives "#0000FF".
            textColorString = String.format("#%06X", (0xFFFFFF & textColor));
            textBackgroundString = String.format("#%06X", (0xFFFFFF & textBackground));
        } catch (Exception e) {
            // If formatting throws, the colours are sent as decimal ints.
            textColorString = "" + textColor;
            textBackgroundString = "" + textBackground;
        }
        EventTracker tracker = new EventTracker(context);
        tracker.setEventId(DETAIL_MODULE_NAME)
                .putParam("fontName", fontName)
                .putParam("gravity", g)
                .putParam("text", text)
                .putParam("length", "" + charCount)
                .putParam("textColor", textColorString)
                .putParam("textBackground", textBackgroundString)
                .send();
    }
}
