package com.lorrelix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrelix.MainActivity;
import com.lorrelix.SkinForUiAvtivity;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.fragment.skin.MySkinActivity;
import com.lorrelix.skin.adapter.SkinMultipleItemAdapter;
import com.lorrelix.skin.category.SkinCategoryActivity;
import com.lorrelix.skin.detail.SkinCategoryDetailActivity;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.uzbekistan.R;
import com.lorrelix.start.ScreenSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * The launcher screen: its tabs, the first-run guide, the tab extra and view links, and the skin tab's list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static int page(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    @Test
    public void guideStepsMoveTheTabsAndItsLastStepAsksForPermissions() throws Exception {
        StandInServer.start();
        MainActivity activity = start(new Intent());
        assertEquals(MainActivity.TAB_SKIN, page(activity));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        for (int step = 1; step <= 3; step++) {
            guideButton(activity).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(step % 3, page(activity));
        }
        assertTrue(PrefUtils.getBoolean(activity, "IS_IME_GUIDE_SHOW", false));
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        MainActivity again = start(new Intent());
        assertNull(guideButton(again));
    }

    private static Button guideButton(MainActivity activity) {
        return (Button) findByText(activity.getWindow().getDecorView(), activity.getString(android.R.string.ok));
    }

    private static android.view.View findByText(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tabExtraAndViewLinksChooseWhatOpens() {
        assertEquals(MainActivity.TAB_EMOJI, page(start(new Intent().putExtra("tab", 1))));
        assertEquals(MainActivity.TAB_SETTING, page(start(link("name=mainpage&page=2"))));
        assertEquals(MainActivity.TAB_SKIN, page(start(link("name=mainpage&page=5"))));
        MainActivity mySkin = start(link("name=mySkin"));
        boolean opened = false;
        for (Intent next; (next = shadowOf(mySkin).getNextStartedActivity()) != null; ) {
            opened |= MySkinActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(opened);
    }

    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("lorrelix://open?" + query));
    }

    @Test
    public void skinHomeListsTheServersSkins() throws Exception {
        StandInServer.start();
        MainActivity activity = start(new Intent());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 40 && list.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        SkinMultipleItemAdapter adapter = (SkinMultipleItemAdapter) list.getAdapter();
        int position = 0;
        while (adapter.getItem(position).getItemType() != 1) {
            position++;
        }
        Skin skin = adapter.getItem(position).getSkin();
        assertFalse(skin.isInstalled());
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        for (int i = 0; i < 40 && !"ocean".equals(PrefUtils.getString(activity, "current_skin_name", "")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(new File(activity.getFilesDir(), "skins/" + skin.getName() + "/info.json").isFile());
        assertEquals(skin.getName(), PrefUtils.getString(activity, "current_skin_name", ""));
    }

    @Test
    public void mySkinsAppliesOneAndDeletesADownloadedOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"ocean", "forest"}) {
            File dir = new File(context.getFilesDir(), "skins/" + name);
            dir.mkdirs();
            Files.write(new File(dir, "info.json").toPath(), ("{\"name\":\"" + name + "\",\"title\":\"" + name + "\",\"url\":\"\"}").getBytes());
        }
        MySkinActivity activity = Robolectric.setupActivity(MySkinActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.skin_name_text);
            if (text != null) {
                names.add(text.getText().toString());
            }
        }
        // Downloaded skins that the zip list does not name keep the folder listing's order.
        Collections.sort(names.subList(1, names.size()));
        assertEquals(Arrays.asList("Classic", "forest", "ocean"), names);
        skinCell(list, "ocean").performClick();
        assertEquals("ocean", PrefUtils.getString(activity, "current_skin_name", ""));

        activity.findViewById(R.id.toolbar_icon).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, skinCell(list, "ocean").findViewById(R.id.my_skin_delete_iv).getVisibility());
        skinCell(list, "forest").findViewById(R.id.my_skin_delete_iv).performClick();
        activity.findViewById(R.id.toolbar_text_menu).performClick();
        for (int i = 0; i < 40 && new File(context.getFilesDir(), "skins/forest").exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(new File(context.getFilesDir(), "skins/forest").exists());
        assertTrue(new File(context.getFilesDir(), "skins/ocean").exists());
    }

    private static View skinCell(RecyclerView list, String name) {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.skin_name_text);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no skin " + name);
    }

    @Test
    public void aCategoryListsItsSkinsAndATapInstallsOneWithItsAnimation() throws Exception {
        StandInServer.start();
        SkinCategoryActivity categories = Robolectric.setupActivity(SkinCategoryActivity.class);
        RecyclerView list = categories.findViewById(R.id.sc_recycler);
        waitForItems(list);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(categories).getNextStartedActivity();
        SkinCategoryDetailActivity detail = Robolectric.buildActivity(SkinCategoryDetailActivity.class, next).setup().get();
        RecyclerView skins = detail.findViewById(R.id.ss_recycler);
        waitForItems(skins);
        skinCell(skins, "Sunset").performClick();
        for (int i = 0; i < 40 && !"sunset".equals(PrefUtils.getString(detail, "current_skin_name", "")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("sunset", PrefUtils.getString(detail, "current_skin_name", ""));
        assertTrue(new File(detail.getFilesDir(), "skins/sunset/animator/animator.json").isFile());

        // The category holds more skins than a page: scrolled to its end, the list loads the next one.
        ScreenSteps.run(detail, "text:Violet");
        for (int i = 0; i < 10 && !"tone_violet".equals(PrefUtils.getString(detail, "current_skin_name", "")); i++) {
            ScreenSteps.run(detail, "wait");
        }
        assertEquals("tone_violet", PrefUtils.getString(detail, "current_skin_name", ""));
    }

    private static void waitForItems(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 40 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void skinSearchOpensFromTheDraggableButtonAndFiltersByName() throws Exception {
        StandInServer.start();
        MainActivity activity = start(new Intent());
        View search = findByText(activity.getWindow().getDecorView(), activity.getString(R.string.search));
        long down = SystemClock.uptimeMillis();
        search.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        search.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                && !SkinForUiAvtivity.class.getName().equals(next.getComponent().getClassName())) {
        }
        assertNotNull(next);

        SkinForUiAvtivity screen = Robolectric.buildActivity(SkinForUiAvtivity.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.ui_recycler);
        for (int i = 0; i < 40 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        int all = list.getAdapter().getItemCount();
        ((EditText) screen.findViewById(R.id.edit)).setText("cean");
        screen.findViewById(R.id.tv).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) screen.findViewById(R.id.edit)).setText(" ");
        screen.findViewById(R.id.tv).performClick();
        assertEquals(all, list.getAdapter().getItemCount());
        assertTrue(all > 1);

        View file = findByText(activity.getWindow().getDecorView(), activity.getString(R.string.open_file));
        file.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        file.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(10022, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
