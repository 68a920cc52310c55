/*
 * Sends skin-home analytics events through EventTracker. Each call builds a fresh tracker, sets
 * one of two event ids and attaches parameters whose value is always the given tag. Methods under
 * skinHomeV1Store send the tag twice, once under "all" and once under a section key. Methods under
 * newSkinHomeStore send a single parameter. Every method returns without sending when a required
 * string is empty.
 */
package com.lorrelix.skin;

import android.content.Context;
import android.text.TextUtils;

import com.lorrelix.baselibrary.utils.EventTracker;

public class SkinHomeStats {
    /**
     * Event id used by the three methods that pair an "all" parameter with a section parameter.
     */
    public static final String skinHomeV1Store = "SkinHomeV1";
    public static final String newSkinHomeStore = "NewSkinHome";

    public static void saveMain(Context context, String tag) {
        if (context == null || TextUtils.isEmpty(tag)) {
            return;
        }
        new EventTracker(context).setEventId(skinHomeV1Store)
                .putParam("all", tag)
                .putParam("main", tag)
                .send();
    }

    /**
     * categoryName becomes the parameter key, so an empty category is rejected along with an empty
     * tag.
     */
    public static void saveCustom(Context context, String categoryName, String tag) {
        if (context == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(categoryName)) {
            return;
        }
        new EventTracker(context).setEventId(skinHomeV1Store)
                .putParam("all", tag)
                .putParam(categoryName, tag)
                .send();
    }

    public static void saveMySkin(Context context, String tag) {
        if (context == null || TextUtils.isEmpty(tag)) {
            return;
        }
        new EventTracker(context).setEventId(skinHomeV1Store)
                .putParam("all", tag)
                .putParam("mySkin", tag)
                .send();
    }

    /**
     * Unlike the three methods above, there is no null-context check here; the context goes
     * straight to EventTracker.
     */
    public static void saveSkinCategory(Context context, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        new EventTracker(context).setEventId(newSkinHomeStore)
                .putParam("skinCategory", tag)
                .send();
    }

    public static void saveMoreCategory(Context context, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        new EventTracker(context).setEventId(newSkinHomeStore)
                .putParam("moreCategory", tag)
                .send();
    }

    public static void saveCategory(Context context, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        new EventTracker(context).setEventId(newSkinHomeStore)
                .putParam("category", tag)
                .send();
    }

    /**
     * itemType is used as the parameter key and skinName as its value, so a call with "banner" and
     * "neon" sends banner=neon.
     */
    public static void saveNewSkinEntry(Context context, String itemType, String skinName) {
        if (TextUtils.isEmpty(itemType) || TextUtils.isEmpty(skinName)) {
            return;
        }
        new EventTracker(context).setEventId(newSkinHomeStore)
                .putParam(itemType, skinName)
                .send();
    }
}
