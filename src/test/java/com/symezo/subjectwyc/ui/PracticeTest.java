/*
 * Tests practice in ExerciseWithModeActivity over the sequential questions of subject 1. loadBank
 * loads these as the reference list that page indexes refer to. open keeps a single activity at a
 * time, destroying the previous one first, so a test can reopen the screen with another source.
 * page finds the ViewPager child that shows a given question by its title text, because the pager
 * keeps only nearby pages as children. Answers are checked both on screen, through the right and
 * wrong counters, and in the database, through each question's record. The last test goes from
 * SpecialTypeListActivity into the questions of one category.
 */
package com.symezo.subjectwyc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.database.entity.ExamQuestions;
import com.symezo.subjectwyc.db.DatabaseManager;
import com.symezo.subjectwyc.entity.SpecialType;
import com.symezo.subjectwyc.ui.activity.ExerciseWithModeActivity;
import com.symezo.subjectwyc.ui.activity.SpecialTypeListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * Option check ids in order A to F, so an answer letter maps to its index; for example 'C' −
     * 'A' = 2.
     */
    private static final int[] CHECKS = {R.id.optionACheck, R.id.optionBCheck, R.id.optionCCheck,
            R.id.optionDCheck, R.id.optionECheck, R.id.optionFCheck};

    /**
     * The activity currently open. close destroys it before another is opened and after each test.
     */
    private ActivityController<?> controller;
    private List<ExamQuestions> questions;

    @Before
    public void loadBank() {
        DatabaseManager.getInstance().updateQuestionBank();
        // Fixes the index order. The tests read stored records through the same call, so their
        // indexes line up with this list.
        questions = DatabaseManager.getInstance().getQuestions(8, 1, "sequential", -1);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ExerciseWithModeActivity open(Intent intent) {
        // Only one screen is kept, so the pager children that page searches belong to this
        // activity.
        close();
        ActivityController<ExerciseWithModeActivity> c = Robolectric.buildActivity(ExerciseWithModeActivity.class, intent).setup();
        controller = c;
        idle();
        return c.get();
    }

    private ExerciseWithModeActivity open(String source) {
        // Practice intents carry subject 1 and a source name such as "sequential" or "mistake".
        return open(new Intent(RuntimeEnvironment.getApplication(), ExerciseWithModeActivity.class)
                .putExtra(ExerciseWithModeActivity.EXTRA_SUBJECT, 1)
                .putExtra(ExerciseWithModeActivity.EXTRA_SOURCE, source));
    }

    /** 翻到第 i 题并返回它的页面 */
    private View page(ExerciseWithModeActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        // false jumps without smooth scrolling, so the page exists after a single idle.
        pager.setCurrentItem(i, false);
        idle();
        for (int c = 0; c < pager.getChildCount(); c++) {
            View child = pager.getChildAt(c);
            // Uses contains rather than equals, so the title may hold more text than the question
            // itself.
            if (((TextView) child.findViewById(R.id.titleText)).getText().toString().contains(questions.get(i).getQuestion())) {
                return child;
            }
        }
        throw new AssertionError("no page " + i);
    }

    /**
     * Index of the first question of the given type at or after from. Type 2 is the one the
     * multiple-choice test below relies on.
     */
    private int firstOfType(int type, int from) {
        for (int i = from; i < questions.size(); i++) {
            if (questions.get(i).getType() == type) {
                return i;
            }
        }
        throw new AssertionError("no question of type " + type);
    }

    private static String text(ExerciseWithModeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The mistake list starts empty. One right and one wrong answer in sequential mode update the
     * counters and store results 1 and -1. The mistake list then holds only the wrong question,
     * and answering it correctly replaces that record instead of adding one.
     */
    @Test
    public void rightAndWrongAnswersAreCountedStoredAndWrongOnesPractisedAsMistakes() {
        ExerciseWithModeActivity a = open("mistake");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());

        a = open("sequential");
        int right = firstOfType(0, 0);
        // The search starts after right, so the two questions differ.
        int wrong = firstOfType(0, right + 1);
        char answer = questions.get(right).getAnswer().charAt(0);
        page(a, right).findViewById(CHECKS[answer - 'A']).performClick();
        assertEquals("答对 1", text(a, R.id.tv_right_count));
        answer = questions.get(wrong).getAnswer().charAt(0);
        // Picks B when the answer is A and A otherwise, so a single-letter answer is always
        // missed.
        page(a, wrong).findViewById(answer == 'A' ? R.id.optionBCheck : R.id.optionACheck).performClick();
        assertEquals("答错 1", text(a, R.id.tv_wrong_count));
        assertEquals("答对 1", text(a, R.id.tv_right_count));

        List<ExamQuestions> stored = DatabaseManager.getInstance().getQuestions(8, 1, "sequential", -1);
        assertEquals(Integer.valueOf(1), stored.get(right).getRecord().getResult());
        assertEquals(Integer.valueOf(-1), stored.get(wrong).getRecord().getResult());

        // 错题练习只有答错的题，可以重新作答
        a = open("mistake");
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("答错 1", text(a, R.id.tv_wrong_count));
        // The reference list now holds the mistake questions, so page matches its single page
        // against this question.
        questions = DatabaseManager.getInstance().getQuestions(8, 1, "mistake", -1);
        answer = questions.get(0).getAnswer().charAt(0);
        page(a, 0).findViewById(CHECKS[answer - 'A']).performClick();
        // On this screen, answering correctly brings the wrong count to 0 and the right count to
        // 1.
        assertEquals("答错 0", text(a, R.id.tv_wrong_count));
        assertEquals("答对 1", text(a, R.id.tv_right_count));
        // 再次作答替换原记录
        List<ExamQuestions> after = DatabaseManager.getInstance().getQuestions(8, 1, "sequential", -1);
        // An unchanged size shows that the new answer replaced the record instead of adding a
        // question.
        assertEquals(stored.size(), after.size());
        assertEquals(Integer.valueOf(1), after.get(wrong).getRecord().getResult());
    }

    /**
     * One pick plus submit only shows a toast and keeps the answer hidden. A second pick survives
     * two mode switches that rebuild the page, and submit then reveals the answer and stores AB as
     * the user answer.
     */
    @Test
    public void multipleChoiceNeedsTwoPicks() {
        ExerciseWithModeActivity a = open("sequential");
        int m = firstOfType(2, 0);
        View page = page(a, m);
        page.findViewById(R.id.optionACheck).performClick();
        page.findViewById(R.id.submitButton).performClick();
        assertEquals("多选题至少选择两个答案~", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.group_answer).getVisibility());

        page.findViewById(R.id.optionBCheck).performClick();
        // the picks still count once the page is rebuilt by the mode switch
        a.findViewById(R.id.tv_actionbar_right).performClick();
        a.findViewById(R.id.tv_actionbar_right).performClick();
        page = page(a, m);
        page.findViewById(R.id.submitButton).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.group_answer).getVisibility());
        // Which counter shows 1 depends on whether the correct answer is AB.
        String result = "AB".equals(questions.get(m).getAnswer()) ? "答对 1" : "答错 1";
        assertTrue(result.equals(text(a, R.id.tv_right_count)) || result.equals(text(a, R.id.tv_wrong_count)));
        assertEquals("AB", DatabaseManager.getInstance().getQuestions(8, 1, "sequential", -1).get(m).getRecord().getUserAnswer());
    }

    /**
     * Switching to the other mode shows the answer group on every built page and labels the button
     * 答题模式. The sheet lists the questions, and tapping row 3 jumps to that question and hides the
     * sheet.
     */
    @Test
    public void modeSwitchShowsAnswersAndSheetJumps() {
        ExerciseWithModeActivity a = open("sequential");
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.group_answer).getVisibility());
        a.findViewById(R.id.tv_actionbar_right).performClick();
        idle();
        assertEquals("答题模式", text(a, R.id.tv_actionbar_right));
        for (int c = 0; c < pager.getChildCount(); c++) {
            assertEquals(View.VISIBLE, pager.getChildAt(c).findViewById(R.id.group_answer).getVisibility());
        }

        a.findViewById(R.id.tv_sheet).performClick();
        idle();
        RecyclerView sheet = a.findViewById(R.id.recycler_sheet);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        sheet.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, sheet.getVisibility());
    }

    /**
     * The last category's row shows its item count. Clicking it starts practice with source
     * "special" and the category as chapter, and that screen holds exactly itemNum questions.
     */
    @Test
    public void categoryOpensItsQuestions() {
        ActivityController<SpecialTypeListActivity> list = Robolectric.buildActivity(SpecialTypeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpecialTypeListActivity.class)
                        .putExtra(ExerciseWithModeActivity.EXTRA_SUBJECT, 1)).setup();
        controller = list;
        idle();
        List<SpecialType> types = DatabaseManager.getInstance().getSpecialTypes(8, 1);
        SpecialType type = types.get(types.size() - 1);
        RecyclerView recycler = list.get().findViewById(R.id.recycler_view);
        // The row index equals the list index, so the adapter must keep the order that
        // getSpecialTypes returns.
        View item = recycler.findViewHolderForAdapterPosition(types.size() - 1).itemView;
        assertEquals(String.valueOf(type.getItemNum()), ((TextView) item.findViewById(R.id.textview_class_num)).getText().toString());
        item.performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals("special", intent.getStringExtra(ExerciseWithModeActivity.EXTRA_SOURCE));
        assertEquals(type.getCategory(), intent.getIntExtra(ExerciseWithModeActivity.EXTRA_CHAPTER, -1));

        ViewPager pager = open(intent).findViewById(R.id.view_pager);
        assertEquals(type.getItemNum(), pager.getAdapter().getCount());
    }
}
