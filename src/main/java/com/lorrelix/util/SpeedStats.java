package com.lorrelix.util;

import android.text.TextUtils;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;

import java.io.File;

public class SpeedStats {

    public static void reportNetSpeed(long duration, long contentLength, String type) {
        if (contentLength <= 0 || duration <= 0) {
            return;
        }
        //duration: ms,contentLength:byte
        //kb/s
        double kbSpeed = contentLength / 1024.0 / (duration / 1000.0);
        int speed = (int) (kbSpeed / 50);
        String speedType;
        if (speed >= 40) {
            speedType = ">= 2000";
        } else {
            speedType = (speed * 50) + " <= speed < " + (speed + 1) * 50 + "KB/s";
        }
        if (!TextUtils.isEmpty(speedType)) {
            new EventTracker(BaseApp.appContext)
                    .setEventId("netSpeed")
                    .putParam(type, speedType)
                    .putParam(type + "_time", formatTimeRange(duration))
                    .send();

        }
    }

    public static String formatTimeRange(long duration) {
        int durationS = (int) (duration / 1000);
        if (durationS <= 1) {
            return "time <= 1";
        } else if (durationS <= 2) {
            return "1 < time <= 2";
        } else if (durationS <= 3) {
            return "2 < time <= 3";
        } else if (durationS <= 4) {
            return "3 < time <= 4";
        } else if (durationS <= 5) {
            return "4 < time <= 5";
        } else if (durationS <= 8) {
            return "5 < time <= 8";
        } else if (durationS <= 10) {
            return "8 < time <= 10";
        } else if (durationS <= 15) {
            return "10 < time <= 15";
        } else if (durationS <= 20) {
            return "15 < time <= 20";
        } else if (durationS <= 30) {
            return "20 < time <= 30";
        } else {
            return "time > 30";
        }

    }

    //path存在,length>0时才返回有效数据
    public static long getFileLength(String path) {
        try {
            long length = 0;
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    length = file.length();
                }
            }

            return length;
        } catch (Exception e) {
            return 0;
        }

    }
}
