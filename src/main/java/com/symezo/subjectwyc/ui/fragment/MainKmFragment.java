/*
 * Subject home page whose eight entry views share one click handler. Each click starts from an
 * intent for the exercise screen and either adds a source extra or swaps the target activity, then
 * always adds the fragment's subject under the exercise screen's subject key before launching.
 */
package com.symezo.subjectwyc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.ui.activity.ExamAttentionActivity;
import com.symezo.subjectwyc.ui.activity.ExamWithModeActivity;
import com.symezo.subjectwyc.ui.activity.ExerciseWithModeActivity;
import com.symezo.subjectwyc.ui.activity.OnlineBookExamActivity;
import com.symezo.subjectwyc.ui.activity.SpecialTypeListActivity;
import com.symezo.subjectwyc.ui.activity.TestProcessActivity;
import com.symezo.subjectwyc.ui.activity.TrafficSignTypeListActivity;
import com.symezo.subjectwyc.ui.base.BaseFragment;
import com.symezo.subjectwyc.util.PrefUtil;

/**
 * 科目主页：练习、专项、错题、模拟考试、交通标志和三篇指南的入口
 */
public class MainKmFragment extends BaseFragment implements View.OnClickListener {

    public static final String ARG_SUBJECT_TYPE = "subject_type";

    /**
     * Stays 1 when no arguments or no subject argument are given.
     */
    private int subjectType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_km, container, false);
        if (getArguments() != null) {
            subjectType = getArguments().getInt(ARG_SUBJECT_TYPE, 1);
        }
        int[] ids = {R.id.tv_sequential, R.id.tv_special, R.id.tv_mistake, R.id.tv_exam, R.id.tv_traffic_sign,
                R.id.tv_test_process, R.id.tv_book_exam, R.id.tv_exam_attention};
        for (int id : ids) {
            findView(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Built for the exercise screen first; cases that target other screens only swap the class
        // and keep the subject extra added below.
        Intent intent = new Intent(context, ExerciseWithModeActivity.class);
        // An unmatched id adds no source, which the exercise screen treats as sequential.
        switch (v.getId()) {
            case R.id.tv_sequential:
                intent.putExtra(ExerciseWithModeActivity.EXTRA_SOURCE, "sequential");
                break;
            case R.id.tv_special:
                intent.setClass(context, SpecialTypeListActivity.class);
                break;
            case R.id.tv_mistake:
                intent.putExtra(ExerciseWithModeActivity.EXTRA_SOURCE, "mistake");
                break;
            case R.id.tv_exam:
                // 考试按当前科目抽题
                AppState.subjectType = subjectType;
                // Set globally as well as saved, because the exam reads its subject from AppState
                // rather than from the intent.
                PrefUtil.putInt(context, "subject_type", subjectType);
                intent.setClass(context, ExamWithModeActivity.class);
                break;
            case R.id.tv_traffic_sign:
                intent.setClass(context, TrafficSignTypeListActivity.class);
                break;
            case R.id.tv_test_process:
                intent.setClass(context, TestProcessActivity.class);
                break;
            case R.id.tv_book_exam:
                intent.setClass(context, OnlineBookExamActivity.class);
                break;
            case R.id.tv_exam_attention:
                intent.setClass(context, ExamAttentionActivity.class);
                break;
        }
        intent.putExtra(ExerciseWithModeActivity.EXTRA_SUBJECT, subjectType);
        startActivityWithAnimation(intent);
    }
}
