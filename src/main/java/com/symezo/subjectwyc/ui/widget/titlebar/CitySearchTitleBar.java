/*
 * Inflates a back button and a search box; back finishes the hosting BaseActivity with its
 * animation, and every edit to the box passes the trimmed text to the listener set through
 * setSearchChangeListener.
 */
package com.symezo.subjectwyc.ui.widget.titlebar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ui.base.BaseActivity;

/**
 * 城市搜索标题栏：返回和搜索框，搜索文字每次变化都交给监听
 */
public class CitySearchTitleBar extends FrameLayout {

    private OnSearchChangeListener searchChangeListener;

    public CitySearchTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_city_search_title_bar, this);
        findViewById(R.id.tv_search_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does nothing when the view is not hosted directly by a BaseActivity.
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).finishWithAnimation();
                }
            }
        });
        EditText searchEdit = findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set are dropped; trimming means a box holding
                // only spaces reports an empty string.
                if (searchChangeListener != null) {
                    searchChangeListener.onSearchChange(s.toString().trim());
                }
            }
        });
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setSearchChangeListener(OnSearchChangeListener listener) {
        searchChangeListener = listener;
    }

    public interface OnSearchChangeListener {
        void onSearchChange(String search);
    }
}
