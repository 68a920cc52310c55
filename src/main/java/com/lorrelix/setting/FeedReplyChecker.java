package com.lorrelix.setting;

import android.content.Context;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.FeedResponse;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.device.DeviceInfo;
import com.lorrelix.util.Logger;

import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Once this device has sent feedback, asks the server for the replies newer than the last one
 * kept, adds them to the feedback table after the user's messages, and raises the unread flags
 * that the settings tab, the feedback screen and the keyboard's settings show as red dots.
 */
public class FeedReplyChecker {
    public static final String REPLIES_URL = "https://api.example/api/user_feedback_reply";
    private static final String KEY_LAST_REPLY_TIME = "FEED_LAST_REPLY_TIME";

    public static void check(final Context context) {
        if (!PrefUtils.getBoolean(context, "IS_COMMIT_FEEDBACK", false)) {
            return;
        }
        ApiClient.getService().getFeed(REPLIES_URL, DeviceInfo.getDeviceId2(context),
                PrefUtils.getLong(context, KEY_LAST_REPLY_TIME, 0L))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<FeedResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("FeedReplyChecker", "get replies failed :" + e.getMessage());
                    }

                    @Override
                    public void onNext(FeedResponse response) {
                        if (response == null || response.getResult() != 0 || response.getData() == null) {
                            return;
                        }
                        List<FeedResponse.FeedDetail> replies = response.getData();
                        FeedbackDbHelper dbHelper = new FeedbackDbHelper(context);
                        if (dbHelper.saveReplies(dbHelper.getWritableDatabase(), replies)) {
                            PrefUtils.putLong(context, KEY_LAST_REPLY_TIME,
                                    Long.parseLong(replies.get(replies.size() - 1).getReply_time()));
                            PrefUtils.putBoolean(context, "FEED_SETTING_FRAG_RED", true);
                            PrefUtils.putBoolean(context, "FEED_MORE_RED", true);
                            PrefUtils.putBoolean(context, "FEED_MINISETTING_RED", true);
                            PrefUtils.putBoolean(context, "SETTING_RED_POINT_V1", true);
                        }
                    }
                });
    }
}
