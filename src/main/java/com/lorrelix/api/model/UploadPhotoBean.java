/*
 * Reply to a screenshot upload: a result flag plus a map read from "url_map", with toString
 * printing both.
 */
package com.lorrelix.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class UploadPhotoBean {
    public boolean result;

    /**
     * Null when "url_map" is missing from the JSON.
     */
    @SerializedName("url_map")
    public Map<String, String> map;

    @Override
    public String toString() {
        return "UploadPhotoBean{" +
                "result=" + result +
                ", map=" + map +
                '}';
    }
}
