package com.symezo.subjectwyc.ui.widget.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class InitialsSideBar extends View {

    public InitialsSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithRecycler(RecyclerView recyclerView) {
    }
}
