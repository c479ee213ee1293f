/*
 * Inflates the home screen bar and exposes setters for its left, title and right texts, their
 * click listeners, the right text's visibility, a settings entry and the background colour.
 */
package com.symezo.subjectwyc.ui.widget.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symezo.subjectwyc.R;

/**
 * 首页标题栏：左侧文字、标题、右侧文字，以及最右侧的设置入口（设置点击监听后显示）
 */
public class MainTitleBar extends FrameLayout {

    private TextView leftView;
    private TextView titleView;
    private TextView rightView;
    private TextView settingsView;

    public MainTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_main_title_bar, this);
        leftView = findViewById(R.id.tv_title_left);
        titleView = findViewById(R.id.tv_title);
        rightView = findViewById(R.id.tv_title_right);
        settingsView = findViewById(R.id.tv_title_settings);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftText(String text) {
        leftView.setText(text);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    public void setLeftTextClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightTextClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    /**
     * Binds the settings view, not the right text view; the settings entry becomes visible only
     * once this is called.
     */
    public void setRightClickListener(OnClickListener listener) {
        settingsView.setOnClickListener(listener);
        settingsView.setVisibility(VISIBLE);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, and affects only the right text view.
     */
    public void setRightVisible(int visibility) {
        rightView.setVisibility(visibility);
    }

    /**
     * @param colorRes 标题栏背景颜色资源
     */
    public void setTitleBg(int colorRes) {
        // colorRes is a resource id resolved through ContextCompat, not a colour value; it colours
        // the bar's root view.
        findViewById(R.id.main_title_root).setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
