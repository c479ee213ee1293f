package com.symezo.subjectwyc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symezo.subjectwyc.ui.base.BaseFragment;

public class TrafficSignFragment extends BaseFragment {

    public static TrafficSignFragment newInstance(String url) {
        TrafficSignFragment fragment = new TrafficSignFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(context);
        return rootView;
    }
}
