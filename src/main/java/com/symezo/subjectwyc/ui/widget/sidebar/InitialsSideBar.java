/*
 * An index strip of 27 slots: touches pick a slot by vertical position, highlight it and scroll
 * the attached RecyclerView to the first row whose initial matches, with # going to row 0.
 * Scrolling needs setupWithRecycler with a CityPickAdapter and a LinearLayoutManager; otherwise
 * touches only change the highlight.
 */
package com.symezo.subjectwyc.ui.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ui.adapter.CityPickAdapter;

/**
 * 右侧字母索引：#、A-Z 自上而下排列，按住某个字母时列表滚到该字母的第一个城市（# 回到顶部）
 */
public class InitialsSideBar extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    // 当前按住的字母，-1 为没有
    private int touchedIndex = -1;

    public InitialsSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Eleven scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setupWithRecycler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), i == touchedIndex ? R.color.colorAccent : R.color.colorPrimary));
            // Places the baseline so each letter is centred in its slot, ascent being negative:
            // with slot 20, ascent -10 and descent 3 the baseline is 13.5 below the slot top.
            canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + (slot - paint.ascent() - paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Maps the touch to a slot, e.g. y 100 on a 540 px bar gives 5, which is E; the
                // clamp keeps drags above or below the bar on # or Z.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Scrolls and redraws only when the letter changes, so moving within one slot does
                // nothing.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    scrollToLetter(LETTERS[index]);
                    invalidate();
                }
                // Consuming DOWN keeps the following MOVE and UP events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollToLetter(String letter) {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof CityPickAdapter)) {
            return;
        }
        CityPickAdapter adapter = (CityPickAdapter) recyclerView.getAdapter();
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // # matches at index 0; a letter that no row has leaves the list where it is.
            if ("#".equals(letter) || letter.equals(adapter.getInitial(i))) {
                manager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
