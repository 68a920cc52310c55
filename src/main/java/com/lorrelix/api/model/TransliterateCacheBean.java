/*
 * Caches transliteration candidates together with the time they were stored.
 */
package com.lorrelix.api.model;

import java.util.List;

public class TransliterateCacheBean {
    public List<String> candidates;
    public long time;

    /**
     * 1000*60*60*24*3 is 259,200,000 ms, which fits in an int. A time of 0 counts as expired, and
     * a time in the future counts as valid.
     */
    public boolean isAvailable() {
        //三天内是否有效
        return (System.currentTimeMillis() - time) < 1000 * 60 * 60 * 24 * 3;
    }
}
