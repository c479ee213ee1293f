/*
 * Plays full exams in ExamWithModeActivity under Robolectric by clicking option checkboxes on the
 * ViewPager's pages, submits through the confirmation dialog, then follows the report intent into
 * ExamOfReportActivity and on to a retry or ExamOfCheckActivity. loadBank fills the question bank
 * through DatabaseManager before each test, and takeExam keeps the drawn questions in the exam
 * field, which later assertions index. Scores, saved records and mistake counts are read back from
 * DatabaseManager, and the exam number from AppState.examIndex.
 */
package com.symezo.subjectwyc.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.database.entity.ExamQuestions;
import com.symezo.subjectwyc.database.entity.ExamResult;
import com.symezo.subjectwyc.db.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /**
     * Indexed by letter - 'A', so answer letters A to D map to the four option checkboxes; any
     * other letter would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] CHECKS = {R.id.check_a, R.id.check_b, R.id.check_c, R.id.check_d};

    private List<ExamQuestions> exam;

    @Before
    public void loadBank() {
        DatabaseManager.getInstance().updateQuestionBank();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * ViewPager keeps only a few pages as children, and their child order needn't match adapter
     * positions, so the page is matched by its trimmed title; returns the last match, or null when
     * that page isn't attached.
     */
    private static View page(ViewPager pager, ExamQuestions q) {
        View page = null;
        for (int p = 0; p < pager.getChildCount(); p++) {
            TextView title = pager.getChildAt(p).findViewById(R.id.text_title);
            if (title.getText().toString().trim().equals(q.getQuestion())) {
                page = pager.getChildAt(p);
            }
        }
        return page;
    }

    /** Takes an exam on the screen, the last `wrong` questions answered wrong, submits it and returns the started intent. */
    private Intent takeExam(int wrong) {
        ActivityController<ExamWithModeActivity> c = Robolectric.buildActivity(ExamWithModeActivity.class).setup();
        ExamWithModeActivity a = c.get();
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Read straight from the activity's questions field, which this package can reach, so
        // answers follow the exact questions drawn.
        exam = a.questions;
        for (int i = 0; i < exam.size(); i++) {
            // The pager must advance one page per answered question; this checks the previous
            // answer moved it on.
            assertEquals(i, pager.getCurrentItem());
            ExamQuestions q = exam.get(i);
            String answer = q.getAnswer();
            if (i >= exam.size() - wrong) {
                // Picks an answer that always differs from the correct one: for type 2, "AB"
                // becomes "AC" and anything else "AB"; otherwise "A" becomes "B" and anything else
                // "A". For example, a correct "C" is answered "A".
                answer = q.getType() == 2 ? (answer.equals("AB") ? "AC" : "AB") : (answer.equals("A") ? "B" : "A");
            }
            for (char letter : answer.toCharArray()) {
                page(pager, q).findViewById(CHECKS[letter - 'A']).performClick();
            }
            if (q.getType() == 2) {
                // two pages away and back: the rebuilt page submits the picks
                pager.setCurrentItem(i - 2, false);
                pager.setCurrentItem(i, false);
                // page() is looked up again because the view found before the round trip was
                // replaced.
                page(pager, q).findViewById(R.id.btn_submit).performClick();
            }
            // Lets the posted page advance run before the next loop checks getCurrentItem.
            shadowOf(getMainLooper()).idle();
        }
        a.findViewById(R.id.submit_button).performClick();
        // btn_second confirms submission; only after it does the activity finish and start the
        // report.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_second).performClick();
        assertTrue(a.isFinishing());
        Intent report = shadowOf(a).getNextStartedActivity();
        c.pause().stop().destroy();
        return report;
    }

    @Test
    public void fullExamIsScoredSavedAndPasses() {
        Intent report = takeExam(2);
        assertEquals(ExamOfReportActivity.class.getName(), report.getComponent().getClassName());
        ExamResult result = (ExamResult) report.getSerializableExtra("exam_result");
        assertEquals(20, exam.size());
        // 20 questions with 2 wrong give 90: 18 correct at 5 points each.
        assertEquals(90, result.getScore());
        // The first exam saved in a freshly loaded bank gets id 1.
        assertEquals(1, result.getId());
        assertEquals(8, result.getExamType().intValue());

        // 20 exam records of exam 1, two of them wrong, and those two saved as mistakes
        assertEquals(20, DatabaseManager.getInstance().getExamRecordQuestions(1, false).size());
        assertEquals(2, DatabaseManager.getInstance().getExamRecordQuestions(1, true).size());
        assertEquals(2, DatabaseManager.getInstance().getQuestionCount(8, 1, "mistake", -1));

        ActivityController<ExamOfReportActivity> rc = Robolectric.buildActivity(ExamOfReportActivity.class, report).setup();
        assertEquals("合格", text(rc.get(), R.id.result_text));
        assertEquals("90分", text(rc.get(), R.id.score_text));
        rc.pause().stop().destroy();
    }

    @Test
    public void timeRunningOutSubmitsAndRetryStartsNewExam() {
        ActivityController<ExamWithModeActivity> c = Robolectric.buildActivity(ExamWithModeActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        // The timer starts at 30:00, and advancing the clock by the full 30 minutes submits the
        // exam without any click.
        assertEquals("剩余 30:00", text(c.get(), R.id.time_text));
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(30));
        Intent report = shadowOf(c.get()).getNextStartedActivity();
        c.pause().stop().destroy();
        ExamResult result = (ExamResult) report.getSerializableExtra("exam_result");
        assertEquals(0, result.getScore());
        // No answers were given, so the score is 0 and the duration is the whole 1800 seconds.
        assertEquals(1800, result.getDuration());

        ActivityController<ExamOfReportActivity> rc = Robolectric.buildActivity(ExamOfReportActivity.class, report).setup();
        assertEquals("不合格", text(rc.get(), R.id.result_text));
        rc.get().findViewById(R.id.retry_button).performClick();
        Intent retry = shadowOf(rc.get()).getNextStartedActivity();
        assertEquals(ExamWithModeActivity.class.getName(), retry.getComponent().getClassName());
        assertTrue(rc.get().isFinishing());
        rc.pause().stop().destroy();

        // the new exam gets the next number
        Robolectric.buildActivity(ExamWithModeActivity.class, retry).setup().pause().stop().destroy();
        assertEquals(2, AppState.examIndex);
    }

    @Test
    public void reviewOfWrongAnswersShowsJustThose() {
        ActivityController<ExamOfReportActivity> rc = Robolectric.buildActivity(ExamOfReportActivity.class, takeExam(2)).setup();
        rc.get().findViewById(R.id.review_wrong_button).performClick();
        Intent check = shadowOf(rc.get()).getNextStartedActivity();
        rc.pause().stop().destroy();

        ActivityController<ExamOfCheckActivity> cc = Robolectric.buildActivity(ExamOfCheckActivity.class, check).setup();
        ViewPager pager = cc.get().findViewById(R.id.view_pager);
        // One page per wrong answer, so two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("错题", text(cc.get(), R.id.tv_actionbar_title));
        // the first page shows the first wrong question with its answer, options locked
        View page = pager.getChildAt(0);
        // takeExam(2) answered the last two questions, indexes 18 and 19, wrong, so the first
        // review page shows question 18.
        assertEquals(exam.get(18).getQuestion(), ((TextView) page.findViewById(R.id.text_title)).getText().toString().trim());
        assertEquals(View.VISIBLE, page.findViewById(R.id.text_answer).getVisibility());
        // In review the options are disabled and the submit button is gone, so answers can't be
        // changed.
        assertFalse(page.findViewById(R.id.check_a).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.btn_submit).getVisibility());
        cc.pause().stop().destroy();
    }
}
