/*
 * Builds one launcher broadcast intent carrying the shortcut's launch intent, name and icon. It is
 * sent twice: first with the uninstall action, then, with the same extras, with the install
 * action.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class ShortcutHelper {

    public static void installShortcut(Context context, String name, int id, Bitmap icon, Intent intent) {
        Intent addShortcutIntent = new Intent();

        // 设置Shortcut启动的Intent
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        // 设置Shortcut的名称
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

        // 设置Shortcut的ICON
        if (id != -1) {
            // An id of -1 means no resource icon. A bitmap icon can be added as well, so both
            // extras may be present.
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource
                            .fromContext(context, id));

        }

        if (icon != null) {
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        }

        // 先删除已有的Shortcut
        addShortcutIntent
                .setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // Removing first, with the same name and intent, lets a launcher that handles both actions
        // replace an existing shortcut instead of adding a duplicate.
        context.sendBroadcast(addShortcutIntent);

        // 再添加Shortcut
        addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(addShortcutIntent);
    }
}
