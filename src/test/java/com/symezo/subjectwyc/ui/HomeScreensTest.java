/*
 * Tests the two home activities, each built with the bank already loaded. For MainAllActivity it
 * covers the tabs, the title colours, the city label and the double-back exit; for
 * MainOneFourActivity it covers the radios that switch between the national and local subjects. bg
 * reads the title bar's solid background colour, which the tabs switch between the home and mine
 * colours. A city change reaches both MainAllActivity and SettingsActivity through a single 1003
 * event on RxBus. Each test destroys the activities it built.
 */
package com.symezo.subjectwyc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.db.DatabaseManager;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.event.RxBus;
import com.symezo.subjectwyc.ui.activity.MainAllActivity;
import com.symezo.subjectwyc.ui.activity.MainOneFourActivity;
import com.symezo.subjectwyc.ui.activity.SettingsActivity;
import com.symezo.subjectwyc.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Home screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * The title root's background must be a ColorDrawable, otherwise the cast throws.
     */
    private static int bg(View titleBar) {
        return ((ColorDrawable) titleBar.findViewById(R.id.main_title_root).getBackground()).getColor();
    }

    /** Loaded first, so no update thread outlives a test. */
    @Before
    public void loadBank() {
        DatabaseManager.getInstance().updateQuestionBank();
    }

    @Test
    public void mainAllTabsSwitchPagesAndColours() {
        ActivityController<MainAllActivity> controller = Robolectric.buildActivity(MainAllActivity.class).setup();
        MainAllActivity activity = controller.get();
        View titleBar = activity.findViewById(R.id.activity_layout_main_all_title_bar);
        ViewPager pager = activity.findViewById(R.id.activity_layout_main_all_view_pager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.activity_layout_main_all_tab_layout)).getChildAt(0);
        TextView right = titleBar.findViewById(R.id.tv_title_right);
        assertEquals("网约车驾考", ((TextView) titleBar.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("选择城市", right.getText().toString());

        // a swipe leaves the page under its tab
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        for (int step = 0; step <= 6; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, action, pager.getWidth() * (6 - step) / 6f, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The page is still 0 after the swipe, so only the tabs change pages.
        assertEquals(0, pager.getCurrentItem());

        // Tab 1 puts the mine colour on both the title bar and the status bar and hides the
        // right-hand city label.
        int mine = ContextCompat.getColor(activity, R.color.title_bar_mine);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(mine, bg(titleBar));
        assertEquals(mine, activity.getWindow().getStatusBarColor());
        assertEquals(View.GONE, right.getVisibility());

        // Back on tab 0, the home colour and the city label return.
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(ContextCompat.getColor(activity, R.color.title_bar_home), bg(titleBar));
        assertEquals(View.VISIBLE, right.getVisibility());
        controller.pause().stop().destroy();
    }

    /**
     * A single 1003 event updates both live screens. The assertions follow post directly, so
     * delivery happens during post.
     */
    @Test
    public void cityEventChangesHomeAndSettingsLabels() {
        ActivityController<MainAllActivity> home = Robolectric.buildActivity(MainAllActivity.class).setup();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        RxBus.getInstance().post(CodedResult.of(1003, "上海"));
        assertEquals("上海", ((TextView) home.get().findViewById(R.id.tv_title_right)).getText().toString());
        assertEquals("上海", ((TextView) settings.get().findViewById(R.id.tv_city)).getText().toString());
        settings.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /**
     * The first back shows a toast and keeps the screen. After 3 s of idling the window has
     * expired, so the next back only re-arms it, and a further back within the window finishes the
     * activity.
     */
    @Test
    public void backTwiceLeavesOnlyWithinTwoSeconds() {
        ActivityController<MainAllActivity> controller = Robolectric.buildActivity(MainAllActivity.class).setup();
        MainAllActivity activity = controller.get();
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * The other radio selects page 1, sets subject 2 in both AppState and the subject_type
     * preference, and shows the local title. The all radio returns to page 0 and the national
     * title.
     */
    @Test
    public void oneFourRadiosSwitchSubjectAndTitle() {
        ActivityController<MainOneFourActivity> controller = Robolectric.buildActivity(MainOneFourActivity.class).setup();
        MainOneFourActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.tv_title);
        ViewPager pager = activity.findViewById(R.id.activity_layout_main_one_four_view_pager);
        assertEquals("全国题 网约车", title.getText().toString());

        activity.findViewById(R.id.widget_layout_module_title_bar_other_radio).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, AppState.subjectType);
        assertEquals(2, PrefUtil.getInt(activity, "subject_type", 0));
        assertEquals("地方题 网约车", title.getText().toString());

        activity.findViewById(R.id.widget_layout_module_title_bar_all_radio).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("全国题 网约车", title.getText().toString());
        controller.pause().stop().destroy();
    }
}
