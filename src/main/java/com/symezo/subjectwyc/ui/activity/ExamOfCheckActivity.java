package com.symezo.subjectwyc.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
 * 查看一次考试的题目和作答："check_mode" 0 为全部题目，1 为错题（答错和未答）
 */
public class ExamOfCheckActivity extends BaseActivity {

    private CommonTitleBar titleBar;
    private ViewPager viewPager;
    private RecyclerView sheetView;
    private QuestionSheetAdapter sheetAdapter;

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_exam_of_check);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.title_bar);
        viewPager = findViewById(R.id.view_pager);
        sheetView = findViewById(R.id.sheet_view);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.sheet_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetView.setVisibility(sheetView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                sheetAdapter.setSelectedPosition(position);
            }
        });
    }

    @Override
    protected void initData() {
        ExamResult examResult = (ExamResult) getIntent().getSerializableExtra("exam_result");
        boolean wrongOnly = getIntent().getIntExtra("check_mode", 0) == 1;
        titleBar.setTitle(wrongOnly ? "错题" : "全部题目");

        List<ExamQuestions> questions = DatabaseManager.getInstance().getExamRecordQuestions(examResult.getId(), wrongOnly);
        viewPager.setAdapter(new ExamModePagerAdapter(context, questions, 1));
        sheetAdapter = new QuestionSheetAdapter(context, questions, 0);
        sheetAdapter.setOnItemClickListener(new QuestionSheetAdapter.QuestionItemClickListener() {
            @Override
            public void onItemClick(int position) {
                sheetView.setVisibility(View.GONE);
                viewPager.setCurrentItem(position, false);
            }
        });
        sheetView.setLayoutManager(new GridLayoutManager(context, 5));
        sheetView.setAdapter(sheetAdapter);
    }
}
