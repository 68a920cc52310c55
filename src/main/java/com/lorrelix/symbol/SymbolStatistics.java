/*
 * Sends symbol keyboard usage events to the analytics agent under one event id: category taps,
 * symbol taps, lock toggles, and delete, next and previous actions. The map-based reports share
 * one properties map, which is cleared before each report so each map event carries a single key.
 */
package com.lorrelix.symbol;

import com.umeng.analytics.MobclickAgent;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.util.HashMap;

public class SymbolStatistics {
    private final String EVENT_ID = "SymbolKeyboard";
    private HashMap<String, String> properties = new HashMap<>();
    public void reportCategory(int position) {
        String umengCategory = categoryName(position);
        properties.clear();
        properties.put("category", umengCategory);
        MobclickAgent.onEvent(BaseApp.appContext, EVENT_ID, properties);
    }

    public void reportSymbol(String symbol) {
        properties.clear();
        properties.put("symbol", symbol);
        MobclickAgent.onEvent(BaseApp.appContext, EVENT_ID, properties);
    }

    public void reportLocked(boolean lock) {
        properties.clear();
        // The boolean is sent as the text "true" or "false".
        properties.put("islocked", lock + "");
        MobclickAgent.onEvent(BaseApp.appContext, EVENT_ID, properties);
    }

    public void reportDelete() {
        // These three reports send a plain label instead of a map.
        MobclickAgent.onEvent(BaseApp.appContext, EVENT_ID, "delete");
    }

    public void reportNext() {
        MobclickAgent.onEvent(BaseApp.appContext, EVENT_ID, "next");
    }

    public void reportPrevious() {
        MobclickAgent.onEvent(BaseApp.appContext, EVENT_ID, "previous");
    }
    /**
     * Reads the symbol_umeng array on every call; a position below 0 or at or past its end, such
     * as -1 or length, yields the fixed default name instead.
     */
    public String categoryName(int position) {
        String[] umengArray = BaseApp.appContext.getResources().getStringArray(R.array.symbol_umeng);
        String name = "常用";
        if (position >=0 && position < umengArray.length) {
            name = umengArray[position];
        }
        return name;
    }
}
