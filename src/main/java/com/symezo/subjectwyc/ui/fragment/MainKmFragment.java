package com.symezo.subjectwyc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symezo.subjectwyc.ui.base.BaseFragment;

public class MainKmFragment extends BaseFragment {

    public static final String ARG_SUBJECT_TYPE = "subject_type";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(context);
        return rootView;
    }
}
