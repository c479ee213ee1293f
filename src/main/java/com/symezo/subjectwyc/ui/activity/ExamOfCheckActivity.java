/*
 * Shows a finished exam read-only: it takes the ExamResult from the intent, loads that exam's
 * recorded questions from the database, and pages through them with the exam pager adapter and an
 * attached answer sheet. The layout is shared with the live exam, so the timer and submit views
 * are hidden here.
 */
package com.symezo.subjectwyc.ui.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.database.entity.ExamQuestions;
import com.symezo.subjectwyc.database.entity.ExamResult;
import com.symezo.subjectwyc.db.DatabaseManager;
import com.symezo.subjectwyc.ui.adapter.ExamModePagerAdapter;
import com.symezo.subjectwyc.ui.adapter.QuestionSheetAdapter;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.widget.titlebar.CommonTitleBar;

import java.util.List;

/**
 * 查看一次考试的题目和作答："check_mode" 0 为全部题目，1 为错题（答错和未答）。与考试共用布局，不计时、不交卷
 */
public class ExamOfCheckActivity extends BaseActivity {

    private CommonTitleBar titleBar;
    private ViewPager viewPager;

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_exam_with_mode);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.title_bar);
        viewPager = findViewById(R.id.view_pager);
        // The timer text becomes invisible but keeps its space, while the submit button is removed
        // from the layout entirely.
        findViewById(R.id.time_text).setVisibility(View.INVISIBLE);
        findViewById(R.id.submit_button).setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // The caller must put an ExamResult under "exam_result"; without it the getId call below
        // throws.
        ExamResult examResult = (ExamResult) getIntent().getSerializableExtra("exam_result");
        // Any value other than 1, including a missing extra, shows all questions.
        boolean wrongOnly = getIntent().getIntExtra("check_mode", 0) == 1;
        titleBar.setTitle(wrongOnly ? "错题" : "全部题目");

        List<ExamQuestions> questions = DatabaseManager.getInstance().getExamRecordQuestions(examResult.getId(), wrongOnly);
        // An empty list still gets an adapter and a sheet below, so the pager just has no pages
        // under the empty text.
        if (questions.isEmpty()) {
            findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
        }
        viewPager.setAdapter(new ExamModePagerAdapter(context, questions, 1));
        QuestionSheetAdapter.attach(findViewById(R.id.sheet_view), findViewById(R.id.sheet_button),
                viewPager, questions);
    }
}
