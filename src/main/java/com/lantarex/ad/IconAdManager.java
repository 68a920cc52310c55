/*
 * Picks an icon ad for a named app from a list fetched from the ad API and limits how many ads are
 * shown per day. getAdForApp and recordShow both go through selectAd, which resets the daily
 * counters once 24 hours have passed. It then picks from an in-memory cache keyed by the app
 * name's hashCode or, while nothing is cached, starts an asynchronous fetch at most once every two
 * hours and returns null. Selection rotates through an app's ads using an index kept in
 * SharedPreferences, skipping ads whose package is installed or whose hour window excludes the
 * current hour. A returned ad's click opens its target URL.
 */
package com.lantarex.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.lorrelix.api.model.AdInfo;
import com.lorrelix.api.model.ItemsMeta;
import com.lorrelix.api.model.ResultBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IconAdManager {
    private static IconAdManager sInstance;

    private static final String KEY_LAST_UPDATE_TIME = "last_update_time_stamps";
    private static final String KEY_LAST_FETCH_TIME = "last_fetch_resources_timestamp";
    private static final String KEY_CURRENT_DAY_SHOW_TIMES = "current_day_already_show_times";
    private static final String KEY_LAST_SHOW_INDEX = "last_show_index";

    private Context mContext;
    private SharedPreferences mPrefs;

    /**
     * Mirrors the persisted daily show count; it is loaded in the constructor and written back
     * whenever it changes.
     */
    private int mTodayShowTimes;
    /**
     * Stays null until a fetch returns at least one item; once it is filled, selectAd no longer
     * calls fetchAdsIfStale.
     */
    private SparseArray<List<AdInfo>> mAdsCache;

    public static IconAdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IconAdManager(context);
        }
        return sInstance;
    }

    private IconAdManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = context.getSharedPreferences("keyboard_icon_ad_pref", Context.MODE_PRIVATE);
        mTodayShowTimes = mPrefs.getInt(KEY_CURRENT_DAY_SHOW_TIMES, 0);
    }

    /**
     * Returns null when no ad qualifies, which includes every call made before a fetch has
     * completed. The listener captures the selected AdInfo, so a click opens that ad's target even
     * if the rotation has since moved on.
     */
    public IconAdInfo getAdForApp(String appName) {
        AdInfo info = selectAd(appName);
        IconAdInfo iconAdInfo = null;
        if (info != null) {
            iconAdInfo = new IconAdInfo();
            iconAdInfo.imageUrl = info.mImgUrl;
            iconAdInfo.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUrl(mContext, info.mTargetUrl);
                }
            };
        }
        return iconAdInfo;
    }

    private AdInfo selectAd(String appName) {
        if (TextUtils.isEmpty(appName)) {
            // A null or empty app name raises an unchecked exception instead of yielding null.
            throw new RuntimeException("app name can't be null");
        }

        resetDailyCountsIfNeeded();
        AdInfo info = null;

        if (mAdsCache != null) {
            // Apps whose names share a hashCode share one list; an app with no list gets null
            // here, and pickAdFromList then returns null.
            List<AdInfo> infos = mAdsCache.get(appName.hashCode());
            info = pickAdFromList(infos);
        } else {
            fetchAdsIfStale();
        }

        return info;
    }

    private void fetchAdsIfStale() {
        long lastFetchTime = mPrefs.getLong(KEY_LAST_FETCH_TIME, 0);
        long curTime = System.currentTimeMillis();

        // download if interval > 2 hours
        if (curTime - lastFetchTime >= 2 * 60 * 60 * 1000) {
            // The fetch time is saved before the request is sent, so a failed or empty fetch also
            // blocks another attempt for 2 * 60 * 60 * 1000 = 7,200,000 ms.
            mPrefs.edit().putLong(KEY_LAST_FETCH_TIME, curTime).apply();
            ApiClient.getInstance(mContext).getAdList("keyboard_icon_sdk", 0, 1000).enqueue(new Callback<ResultBean<ItemsMeta<AdInfo>>>() {
                @Override
                public void onResponse(Call<ResultBean<ItemsMeta<AdInfo>>> call, Response<ResultBean<ItemsMeta<AdInfo>>> response) {
                    if (response.isSuccessful()) {
                        ResultBean<ItemsMeta<AdInfo>> body = response.body();
                        if (body != null) {
                            ItemsMeta<AdInfo> items = body.getData();
                            if (items != null) {
                                List<AdInfo> itemList = items.getItems();
                                if (itemList != null && itemList.size() > 0) {
                                    for (AdInfo info : itemList) {
                                        // The cache is created only when the first item arrives,
                                        // so an empty response leaves it null and selectAd may
                                        // fetch again after two hours.
                                        if (mAdsCache == null) {
                                            mAdsCache = new SparseArray<>();
                                        }
                                        int key = info.mAppName.hashCode();
                                        List<AdInfo> existed = mAdsCache.get(key);
                                        if (existed == null) {
                                            existed = new ArrayList<>();
                                            mAdsCache.put(key, existed);
                                        }
                                        existed.add(info);
                                    }
                                }
                            }
                        }
                    }
                }

                // Failures are ignored; the saved fetch time still delays the next attempt.
                @Override
                public void onFailure(Call<ResultBean<ItemsMeta<AdInfo>>> call, Throwable t) {

                }
            });
        }
    }

    private AdInfo pickAdFromList(List<AdInfo> itemList) {
        AdInfo info = null;

        // The daily cap is the largest mTotalTimes among the app's ads. For example, ads with
        // limits 3 and 5 allow 5 shows a day across all of them.
        if (itemList != null && itemList.size() > 0) {
            // check if total times has exceeded
            int totalTimes = 0;
            for (AdInfo item : itemList) {
                totalTimes = item.mTotalTimes > totalTimes ? item.mTotalTimes : totalTimes;
            }

            if (mTodayShowTimes < totalTimes) {
                int index = mPrefs.getInt(KEY_LAST_SHOW_INDEX, 0);
                int looped = 0;
                // looped counts from 0 through size, so the loop makes up to size + 1 attempts.
                // With 3 ads and a stored index of 4, it tries positions 1, 2, 0, 1.
                while (looped <= itemList.size()) { // try all ads until find a package is not install
                    looped++;
                    int i = index % itemList.size();
                    index++;
                    info = itemList.get(i);

                    if (!TextUtils.isEmpty(info.mPackageName) && isPackageInstalled(mContext, info.mPackageName)) {
                        // app already installed, neglect and try next
                        continue;
                    }

                    // Both bounds are inclusive and use the device's local hour. For example, a
                    // window of 9 to 17 allows 17:59 but not 18:00.
                    int curHour = new Date(System.currentTimeMillis()).getHours();
                    if (curHour < info.mShowTimeBegin || curHour > info.mShowTimeEnd) {
                        // not showable now
                        continue;
                    }

                    // Storing the already incremented index makes the next selection start at the
                    // following ad.
                    mPrefs.edit().putInt(KEY_LAST_SHOW_INDEX, index).apply();
                    return info;
                }
                // Reached only when every attempt was skipped; it clears the last ad examined so
                // that null is returned.
                info = null;
            }
        }

        return info;
    }

    public void recordShow(String appName) {
        // Counting a show runs the selection again, and the stored rotation index is kept as it was.
        int lastIndex = mPrefs.getInt(KEY_LAST_SHOW_INDEX, 0);
        AdInfo info = selectAd(appName);
        if (info != null) {
            // Rewriting the saved index undoes the advance made by selectAd. The count grows only
            // when an ad is still selectable at this moment.
            mPrefs.edit().putInt(KEY_LAST_SHOW_INDEX, lastIndex).apply();
            mTodayShowTimes++;
            mPrefs.edit().putInt(KEY_CURRENT_DAY_SHOW_TIMES, mTodayShowTimes).apply();
        }
    }

    private void resetDailyCountsIfNeeded() {
        // reset daily counts
        long lastUpdate = mPrefs.getLong(KEY_LAST_UPDATE_TIME, 0);
        long curTime = System.currentTimeMillis();
        // The reset happens 24 hours after the previous reset, not at midnight; with no stored
        // time (0), the first call always resets.
        if (curTime - lastUpdate > 1000 * 60 * 60 * 24) {
            mPrefs.edit().putLong(KEY_LAST_UPDATE_TIME, curTime).apply();
            mPrefs.edit().putInt(KEY_CURRENT_DAY_SHOW_TIMES, 0).apply();
            mPrefs.edit().putInt(KEY_LAST_SHOW_INDEX, 0).apply();
            mTodayShowTimes = 0;
        }
    }

    /**
     * Any exception from getPackageInfo, including a missing package, counts as not installed.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfoOrNull(context, packageName) != null;
    }

    private static PackageInfo getPackageInfoOrNull(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            pi = null;
        }
        return pi;
    }

    private static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // The stored context is the application context, never an Activity, so NEW_TASK is added
        // because startActivity from a non-Activity context requires it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The activity starts only if some activity resolves the URI; otherwise the click does
        // nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static class IconAdInfo {
        public String imageUrl;
        public View.OnClickListener clickListener;
    }
}
