package com.lorrelix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelix.MainActivity;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.ScreenSteps;

import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.StandInServer;

/**
 * Feedback: sent with screenshots to the server and kept in the local conversation with the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void aMessageWithTwoScreenshotsIsPostedAndKeptWithItsReplyWhileABlankOneIsRefused() throws Exception {
        StandInServer.start();
        int posts = StandInServer.POSTS.size();
        FeedActivity activity = Robolectric.setupActivity(FeedActivity.class);
        ScreenSteps.run(activity, "type:content=_ _");
        assertFalse(activity.findViewById(R.id.submit).isEnabled());

        ScreenSteps.run(activity, "type:content=The_keys_are_small");
        Map<String, String> post = submit(activity, posts, "vk", "instagram");
        assertEquals("The keys are small", post.get("msg"));
        String[] screenshots = post.get("screenshot").split(",");
        assertEquals(2, screenshots.length);
        for (String screenshot : screenshots) {
            assertTrue(StandInServer.UPLOADS.containsKey(screenshot.substring(screenshot.lastIndexOf('/') + 1)));
        }

        ScreenSteps.run(activity, "wait");
        try (Cursor rows = new FeedbackDbHelper(activity).getReadableDatabase().rawQuery(
                "select content, type from " + FeedbackDbHelper.TABLE_NAME, null)) {
            assertTrue(rows.moveToLast());
            assertEquals("The keys are small", rows.getString(0));
            assertEquals(FeedbackDbHelper.TYPE_FEEDBACK, rows.getInt(1));
        }

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        for (int i = 0; i < 40 && !PrefUtils.getBoolean(main, "FEED_SETTING_FRAG_RED", false); i++) {
            ScreenSteps.run(main, "wait");
        }
        Intent settingsTab = new Intent(main, MainActivity.class).putExtra("tab", 2);
        View settings = Robolectric.buildActivity(MainActivity.class, settingsTab).setup().get().findViewById(R.id.feedback);
        assertEquals(View.VISIBLE, badge((ViewGroup) settings.getParent()).getVisibility());

        FeedListActivity list = Robolectric.setupActivity(FeedListActivity.class);
        ScreenSteps.run(list, "wait");
        RecyclerView rows = list.findViewById(R.id.feed_recyclerview);
        int last = rows.getAdapter().getItemCount() - 1;
        assertEquals("The keys are small", ((TextView) rows.getChildAt(last - 1).findViewById(R.id.question_text)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(last).findViewById(R.id.reply_text)).getText().toString().startsWith("Thank you"));
        assertFalse(PrefUtils.getBoolean(list, "FEED_SETTING_FRAG_RED", true));
    }

    @Test
    public void allSixScreenshotsAreSentWhenTheGridIsFull() throws Exception {
        StandInServer.start();
        int posts = StandInServer.POSTS.size();
        FeedActivity activity = Robolectric.setupActivity(FeedActivity.class);
        ScreenSteps.run(activity, "type:content=Six_pictures");
        Map<String, String> post = submit(activity, posts, "vk", "instagram", "alphatp", "bkg_panel_ios", "bkg_left_ios", "bkg_popup_ios");
        assertEquals(6, post.get("screenshot").split(",").length);
    }

    /** Attaches the pictures one by one through the add cell, submits and returns the post the server got. */
    private static Map<String, String> submit(FeedActivity activity, int posts, String... pictures) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.feed_recycler);
        for (String picture : pictures) {
            int cells = grid.getAdapter().getItemCount();
            ScreenSteps.run(activity, "feed_image");
            ScreenSteps.run(activity, "file:src/main/res/drawable-xxhdpi/" + picture + ".png");
            for (int i = 0; i < 40 && grid.getAdapter().getItemCount() == cells; i++) {
                ScreenSteps.run(activity, "wait");
            }
        }
        ScreenSteps.run(activity, "submit");
        for (int i = 0; i < 40 && StandInServer.POSTS.size() == posts; i++) {
            ScreenSteps.run(activity, "wait");
        }
        return StandInServer.POSTS.get(posts);
    }

    private static BadgeView badge(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no badge");
    }
}
