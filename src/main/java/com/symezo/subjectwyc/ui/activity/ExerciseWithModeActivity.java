/*
 * Practice screen that reads subject, source and chapter from the intent, loads the matching
 * questions with their saved records, and shows one question per page with an answer sheet. Right
 * and wrong counters start from the saved records and are adjusted by event 1001, which carries
 * the old and new state of a changed answer. The title bar's right button switches mode between 0
 * and 1 and hands it to the pager adapter.
 */
package com.symezo.subjectwyc.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.database.entity.ExamQuestions;
import com.symezo.subjectwyc.db.DatabaseManager;
import com.symezo.subjectwyc.entity.AnswerStates;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.ui.adapter.ExerciseModePagerAdapter;
import com.symezo.subjectwyc.ui.adapter.QuestionSheetAdapter;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.widget.titlebar.CommonTitleBar;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 练习：顺序练习、专项练习和错题练习，一页一题，带答题卡和背题模式
 */
public class ExerciseWithModeActivity extends BaseActivity {

    /**
     * 科目（int），缺省为当前科目
     */
    public static final String EXTRA_SUBJECT = "subject_type";
    /**
     * 题目来源（String）："sequential" 顺序练习，"special" 专项练习，"mistake" 错题
     */
    public static final String EXTRA_SOURCE = "source";
    /**
     * 专项分类（int），-1 为不限
     */
    public static final String EXTRA_CHAPTER = "chapter";

    private CommonTitleBar titleBar;
    private ViewPager viewPager;
    private TextView rightText;
    private TextView wrongText;
    private TextView emptyText;

    private ExerciseModePagerAdapter pagerAdapter;
    private QuestionSheetAdapter sheetAdapter;
    private List<ExamQuestions> questions;
    private int subject;
    private String source;
    private int chapter;
    /**
     * 0 at start; 1 is the recite mode, because the button then reads "答题模式" to offer the way
     * back.
     */
    private int mode;
    private int rightCount;
    private int wrongCount;

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_exercise_with_mode);
        subject = getIntent().getIntExtra(EXTRA_SUBJECT, AppState.subjectType);
        source = getIntent().getStringExtra(EXTRA_SOURCE);
        // A missing source means sequential practice.
        if (source == null) {
            source = "sequential";
        }
        chapter = getIntent().getIntExtra(EXTRA_CHAPTER, -1);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.title_bar);
        viewPager = findViewById(R.id.view_pager);
        rightText = findViewById(R.id.tv_right_count);
        wrongText = findViewById(R.id.tv_wrong_count);
        emptyText = findViewById(R.id.tv_empty);
    }

    @Override
    protected void initListeners() {
        // 背题模式直接显示所有答案
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 0 and 1; the label then names the mode a further tap would switch
                // to.
                mode = mode == 1 ? 0 : 1;
                titleBar.setTvRight(mode == 1 ? "答题模式" : "背题模式");
                pagerAdapter.setMode(mode);
            }
        });
    }

    @Override
    protected void initData() {
        // Any source other than mistake or special, including an unknown one, is titled as
        // sequential.
        titleBar.setTitle("mistake".equals(source) ? "错题练习" : "special".equals(source) ? "专项练习" : "顺序练习");
        titleBar.setTvRight("背题模式");
        questions = DatabaseManager.getInstance().getQuestions(AppState.vehicleType, subject, source, chapter);
        for (ExamQuestions q : questions) {
            // Questions without a saved record add to neither counter.
            if (q.getRecord() != null) {
                countState(q.getRecord().getResult(), 1);
            }
            // 错题可以重新作答
            if ("mistake".equals(source)) {
                // Clearing answered only reopens the question; its saved record has already been
                // counted above.
                q.setAnswered(false);
            }
        }
        showCounts();
        // The adapter and sheet are still created for an empty list.
        emptyText.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);

        pagerAdapter = new ExerciseModePagerAdapter(context, questions, 0, source, chapter);
        viewPager.setAdapter(pagerAdapter);

        sheetAdapter = QuestionSheetAdapter.attach(findViewById(R.id.recycler_sheet),
                findViewById(R.id.tv_sheet), viewPager, questions);

        subscribeEvent(new Consumer<CodedResult>() {
            @Override
            public void accept(CodedResult codedResult) throws Exception {
                if (codedResult == null || codedResult.getCode() != 1001) {
                    return;
                }
                // 改答时旧结果的计数移到新结果
                AnswerStates states = (AnswerStates) codedResult.getData();
                // Removing the old state first moves a changed answer between counters: old -1 and
                // new 1 turn wrong 3 and right 5 into wrong 2 and right 6, while a first answer
                // with a null old state only adds.
                countState(states.getOldState(), -1);
                countState(states.getNewState(), 1);
                showCounts();
                // Refreshes the sheet cell of the page currently shown, not one located from the
                // event.
                sheetAdapter.notifyItemChanged(viewPager.getCurrentItem());
            }
        });
    }

    private void countState(Integer state, int delta) {
        // A null state, and any state other than 1 or -1 such as 0 for unanswered, changes neither
        // counter.
        if (state == null) {
            return;
        }
        if (state == 1) {
            rightCount += delta;
        } else if (state == -1) {
            wrongCount += delta;
        }
    }

    private void showCounts() {
        rightText.setText("答对 " + rightCount);
        wrongText.setText("答错 " + wrongCount);
    }
}
