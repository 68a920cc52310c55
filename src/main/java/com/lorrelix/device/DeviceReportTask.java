/*
 * Posts one form of device and app details to a given URL and records the outcome in preferences
 * keyed by the app's version name. run gathers fields from DeviceInfo, AppInfo and NetworkUtils,
 * sends them through ApiClient on the IO scheduler and handles the result on the main thread. A
 * non-empty response body counts as success. An empty body schedules a fresh task through
 * AsyncExecutor with one fewer retry, until the count reaches zero.
 */
package com.lorrelix.device;

import android.content.Context;
import android.text.TextUtils;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baselibrary.utils.AppInfo;
import com.lorrelix.baselibrary.utils.NetworkUtils;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.common.AsyncExecutor;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceReportTask implements Runnable {
    public static final int DEFAULT_RETRY_COUNT = 2;     //重试次数

    private Context context = null;
    private String url = null;
    /**
     * Report kind. It is sent as the "type" field, and saveReportTime uses it to choose which
     * preference is written.
     */
    private int type = -1;
    private int retryCount;

    public DeviceReportTask(Context context, String url, int type,int retryCount) {
        this.context = context;
        this.url = url;
        this.type = type;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel", AppInfo.getUmengChannel(context));
        params.put("device_id", DeviceInfo.getDeviceId2(context));
        params.put("model", DeviceInfo.getModel());
        params.put("network", NetworkUtils.getNetworkTypeName(context));
        params.put("version", AppInfo.getVersionName(context));
        params.put("type", Integer.toString(type));
        params.put("devicetoken", DeviceInfo.getTelephonyDeviceId(context));
        params.put("imsi", DeviceInfo.getSubscriberId2(context));
        params.put("imei", DeviceInfo.getImei(context));
        // The phone number field is always sent as an empty string.
        params.put("mobilenum", "");
        params.put("phonetype", DeviceInfo.getPhoneType2(context));
        params.put("s", DeviceInfo.getSimSerialNumber2(context));
        params.put("d", DeviceInfo.getAndroidId(context));

        ApiClient.getService()
                .postFormData(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error only type 10 records anything: a time 22 hours before
                        // now. Types 1 and 2 leave their flag unset, and no retry happens.
                        if (type == 10) {
                            saveReportTime(new Date().getTime() - TimeUnit.HOURS.toMillis(22));
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    public void handleResponse(ResponseBody reslut) {
                        try {
                            // string() reads the whole body. If that throws, the catch below
                            // records nothing and no retry follows.
                            if (!TextUtils.isEmpty(reslut.string())) {
                                saveReportTime(new Date().getTime());
                            } else {
                                if (retryCount > 0) {
                                    // The pre-decrement also changes this task's count. With a
                                    // count of 2, repeated empty bodies give posts with counts 2,
                                    // 1 and 0, three in all, before the branch below runs.
                                    AsyncExecutor.execute(new DeviceReportTask(context, url, type, --retryCount));
                                } else {
                                    // Retries are used up. This stores a time 23 hours before now
                                    // for type 10, or sets the flag for types 1 and 2.
                                    saveReportTime(new Date().getTime() - TimeUnit.HOURS.toMillis(23));
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Types 1 and 2 store only a boolean flag and ignore time. Type 10 stores the time, and any
     * other type writes nothing. Keys begin with the version name, so a new app version starts
     * without them.
     */
    private void saveReportTime(long time) {
        switch (type) {
            case 1:
            case 2:
                PrefUtils.putBoolean(context, AppInfo.getVersionName(context) + "installation_server_notified", true);
                break;
            case 10:
                PrefUtils.putLong(context, AppInfo.getVersionName(context) + "employment_server_notified", time);
                break;
        }
    }
}
