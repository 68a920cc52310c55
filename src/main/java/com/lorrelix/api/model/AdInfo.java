/*
 * Gson model of one ad entry, with @SerializedName mapping snake_case JSON keys onto the
 * m-prefixed fields. equals and hashCode both cover all seven fields, so two ads parsed from
 * identical JSON compare equal and collapse to one entry in a set or map key.
 */
package com.lorrelix.api.model;

import com.google.gson.annotations.SerializedName;

public class AdInfo {

    @SerializedName("app_name")
    public String mAppName;
    @SerializedName("package_name")
    public String mPackageName;
    @SerializedName("img_url")
    public String mImgUrl;
    @SerializedName("target_url")
    public String mTargetUrl;
    @SerializedName("show_time_begin")
    public int mShowTimeBegin;
    @SerializedName("show_time_end")
    public int mShowTimeEnd;
    @SerializedName("total_times")
    public int mTotalTimes;

    /**
     * getClass is compared instead of instanceof, so a subclass instance is never equal to a plain
     * AdInfo. A null string field matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdInfo adInfo = (AdInfo) o;

        return mShowTimeBegin == adInfo.mShowTimeBegin
                && mShowTimeEnd == adInfo.mShowTimeEnd
                && mTotalTimes == adInfo.mTotalTimes
                && (mAppName != null ? mAppName.equals(adInfo.mAppName) : adInfo.mAppName == null)
                && (mImgUrl != null ? mImgUrl.equals(adInfo.mImgUrl) : adInfo.mImgUrl == null)
                && (mPackageName != null ? mPackageName.equals(adInfo.mPackageName) : adInfo.mPackageName == null)
                && (mTargetUrl != null ? mTargetUrl.equals(adInfo.mTargetUrl) : adInfo.mTargetUrl == null);

    }

    /**
     * Folds the same seven fields as equals with the usual multiplier of 31, so equal objects
     * share a hash; null strings add 0. For example, an ad with every field null or 0 hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = mAppName != null ? mAppName.hashCode() : 0;
        result = 31 * result + (mImgUrl != null ? mImgUrl.hashCode() : 0);
        result = 31 * result + (mPackageName != null ? mPackageName.hashCode() : 0);
        result = 31 * result + mShowTimeBegin;
        result = 31 * result + mShowTimeEnd;
        result = 31 * result + (mTargetUrl != null ? mTargetUrl.hashCode() : 0);
        result = 31 * result + mTotalTimes;
        return result;
    }
}
