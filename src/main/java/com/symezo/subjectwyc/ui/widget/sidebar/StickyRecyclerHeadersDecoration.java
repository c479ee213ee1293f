/*
 * Draws a letter header above the first row of each initial group, reserving that space through
 * item offsets, and pins the header of the top visible row at the list top until the next group's
 * header pushes it up. Header views are inflated once per initial and cached; rows whose initial
 * is null get no header. invalidateHeaders must be called after the data changes so the cache is
 * rebuilt.
 */
package com.symezo.subjectwyc.ui.widget.sidebar;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ui.adapter.CityPickAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 首字母分组头：每组第一行上方留出头部，列表顶部的头部固定不动，下一组到达时被顶上去。定位行没有头部。
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final CityPickAdapter adapter;
    // 按首字母缓存的头部视图（item_city_header）
    private final Map<String, View> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(CityPickAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 数据变化后丢掉缓存的头部
     */
    public void invalidateHeaders() {
        headers.clear();
    }

    private boolean isGroupStart(int position) {
        String initial = adapter.getInitial(position);
        return initial != null && !initial.equals(adapter.getInitial(position - 1));
    }

    private View getHeader(RecyclerView parent, String initial) {
        View header = headers.get(initial);
        if (header == null) {
            header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_header, parent, false);
            ((TextView) header.findViewById(R.id.tv_header)).setText(initial);
            headers.put(initial, header);
        }
        // A fresh header has width 0 and a pending layout, so it is measured on first use, and
        // again only when the list width changes or it requests layout. Its layout_height is used
        // as an exact size.
        if (header.getWidth() != parent.getWidth() || header.isLayoutRequested()) {
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(header.getLayoutParams().height, View.MeasureSpec.EXACTLY));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (isGroupStart(position)) {
            // The offset equals the header height, the gap that onDrawOver fills by drawing at the
            // row top minus that height.
            outRect.top = getHeader(parent, adapter.getInitial(position)).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        String pinned = null;
        int pinnedTop = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String initial = adapter.getInitial(position);
            if (initial == null) {
                continue;
            }
            View header = getHeader(parent, initial);
            // Only the first child can set the pinned header; if its initial is null, nothing is
            // pinned.
            if (i == 0) {
                // 顶部的分组头
                pinned = initial;
            } else if (isGroupStart(position)) {
                drawHeader(c, header, child.getTop() - header.getHeight());
                // pinnedTop starts at 0 and only falls: with headers 30 high and the next group's
                // row top at 50, that header is drawn at 20 and the pinned one at min(0, 50 - 60)
                // = -10, so their edges meet.
                if (pinned != null && !pinned.equals(initial)) {
                    // 下一组的头部把顶部的头部顶上去
                    pinnedTop = Math.min(pinnedTop, child.getTop() - 2 * header.getHeight());
                }
            }
        }
        if (pinned != null) {
            drawHeader(c, getHeader(parent, pinned), pinnedTop);
        }
    }

    private void drawHeader(Canvas c, View header, int top) {
        c.save();
        c.translate(0, top);
        header.draw(c);
        c.restore();
    }
}
