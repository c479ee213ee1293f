package com.symezo.subjectwyc.ui.activity;

import com.symezo.subjectwyc.ui.base.BaseActivity;

public class ExamWithModeActivity extends BaseActivity {

    @Override
    protected void initArguments() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }
}
