/*
 * Profile page with two entries: settings, and the exercise screen in mistake mode for whatever
 * subject AppState holds at click time.
 */
package com.symezo.subjectwyc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.ui.activity.ExerciseWithModeActivity;
import com.symezo.subjectwyc.ui.activity.SettingsActivity;
import com.symezo.subjectwyc.ui.base.BaseFragment;

/**
 * 我的：设置和当前科目的错题
 */
public class MainOtherFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_other, container, false);
        findView(R.id.tv_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithAnimation(new Intent(context, SettingsActivity.class));
            }
        });
        findView(R.id.tv_my_mistake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExerciseWithModeActivity.class);
                // Read when tapped, so it follows the subject last set globally, for example by
                // starting an exam from a subject page.
                intent.putExtra(ExerciseWithModeActivity.EXTRA_SUBJECT, AppState.subjectType);
                intent.putExtra(ExerciseWithModeActivity.EXTRA_SOURCE, "mistake");
                startActivityWithAnimation(intent);
            }
        });
        return rootView;
    }
}
