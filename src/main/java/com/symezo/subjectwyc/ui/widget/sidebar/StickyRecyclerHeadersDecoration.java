package com.symezo.subjectwyc.ui.widget.sidebar;

import androidx.recyclerview.widget.RecyclerView;

import com.symezo.subjectwyc.ui.adapter.CityPickAdapter;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    public StickyRecyclerHeadersDecoration(CityPickAdapter adapter) {
    }

    public void invalidateHeaders() {
    }
}
