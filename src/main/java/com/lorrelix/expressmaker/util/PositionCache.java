/*
 * Lazily loads a map from tag to Point out of emojiMkr/positon.json under ExpressManager.filesDir
 * with Gson, and serves lookups from it.
 */
package com.lorrelix.expressmaker.util;

import android.graphics.Point;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrelix.expressmaker.ExpressManager;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

public class PositionCache {
    /**
     * Stays null until a load succeeds, so each getPosition call retries loading while the file is
     * missing or unreadable.
     */
    private static Map<String, Point> positions;

    public static void loadPositions(){
        File posFile = new File(ExpressManager.filesDir, "emojiMkr/positon.json");
        if (posFile.exists()){
            try (FileReader reader = new FileReader(posFile)) {
                Gson gson = new Gson();
                positions = gson.fromJson(reader, new TypeToken<Map<String, Point>>(){}.getType());
            } catch (IOException e){
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static Point getPosition(String tag){
        if (positions == null)
            loadPositions();
        // The zero point comes back only when no map could be loaded; a loaded map gives null for
        // an unknown tag.
        return positions != null ? positions.get(tag) : new Point(0, 0);
    }
}
