/*
 * Clicks each home-screen entry in turn and checks the activity it starts, its EXTRA_SOURCE value
 * and its subject extra. The entries table pairs a view id with the expected activity class and
 * source, where null means no source is sent. AppState.subjectType is set to 2 before the clicks,
 * yet every intent except the settings one must carry subject 1, and subject_type must be saved as
 * 1. So the entries take the subject from the page they sit on, not from that global. The bank is
 * loaded first so the screen can build its pages at once.
 */
package com.symezo.subjectwyc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.db.DatabaseManager;
import com.symezo.subjectwyc.ui.activity.ExamAttentionActivity;
import com.symezo.subjectwyc.ui.activity.ExamWithModeActivity;
import com.symezo.subjectwyc.ui.activity.ExerciseWithModeActivity;
import com.symezo.subjectwyc.ui.activity.MainAllActivity;
import com.symezo.subjectwyc.ui.activity.OnlineBookExamActivity;
import com.symezo.subjectwyc.ui.activity.SettingsActivity;
import com.symezo.subjectwyc.ui.activity.SpecialTypeListActivity;
import com.symezo.subjectwyc.ui.activity.TestProcessActivity;
import com.symezo.subjectwyc.ui.activity.TrafficSignTypeListActivity;
import com.symezo.subjectwyc.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {

    /**
     * 主页的每个入口（科目页和“我的”）打开各自的页面，并带上科目
     */
    @Test
    public void eachHomeEntryOpensItsScreen() {
        // Loads the bank before the screen is built, so its pages are created without waiting for
        // an update.
        DatabaseManager.getInstance().updateQuestionBank();
        ActivityController<MainAllActivity> controller = Robolectric.buildActivity(MainAllActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainAllActivity activity = controller.get();
        AppState.subjectType = 2;
        // Rows are {view id, expected activity, expected source}. tv_my_mistake lives on the 我的
        // page but still opens the mistake list with subject 1.
        Object[][] entries = {
                {R.id.tv_sequential, ExerciseWithModeActivity.class, "sequential"},
                {R.id.tv_special, SpecialTypeListActivity.class, null},
                {R.id.tv_mistake, ExerciseWithModeActivity.class, "mistake"},
                {R.id.tv_exam, ExamWithModeActivity.class, null},
                {R.id.tv_traffic_sign, TrafficSignTypeListActivity.class, null},
                {R.id.tv_test_process, TestProcessActivity.class, null},
                {R.id.tv_book_exam, OnlineBookExamActivity.class, null},
                {R.id.tv_exam_attention, ExamAttentionActivity.class, null},
                {R.id.tv_settings, SettingsActivity.class, null},
                {R.id.tv_my_mistake, ExerciseWithModeActivity.class, "mistake"}};
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            // Robolectric's getNextStartedActivity also removes the intent it returns, so each
            // click is checked against its own intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            assertEquals(entry[2], intent.getStringExtra(ExerciseWithModeActivity.EXTRA_SOURCE));
            // The settings intent is not checked for a subject.
            if (entry[1] != SettingsActivity.class) {
                assertEquals(1, intent.getIntExtra(ExerciseWithModeActivity.EXTRA_SUBJECT, -1));
            }
        }
        // 模拟考试按科目页的科目抽题
        assertEquals(1, PrefUtil.getInt(activity, "subject_type", -1));
        controller.pause().stop().destroy();
    }
}
