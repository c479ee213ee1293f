/*
 * Inflates a bar with back, title and right text views; the title can come from android:text on
 * the layout tag, back finishes the hosting BaseActivity, and the right text and its click are set
 * from code.
 */
package com.symezo.subjectwyc.ui.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ui.base.BaseActivity;

/**
 * 通用标题栏：左侧返回，中间标题（可由布局的 android:text 给出），右侧可选文字
 */
public class CommonTitleBar extends FrameLayout {

    private TextView backView;
    private TextView titleView;
    private TextView rightView;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_common_title_bar, this);
        backView = findViewById(R.id.tv_actionbar_back);
        titleView = findViewById(R.id.tv_actionbar_title);
        rightView = findViewById(R.id.tv_actionbar_right);
        // Reads android:text from the tag's attributes; when absent, getText returns null and the
        // title stays empty. The TypedArray must be recycled after use.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does nothing when the view is not hosted directly by a BaseActivity.
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).finishWithAnimation();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBackVisible(int visibility) {
        backView.setVisibility(visibility);
    }

    /**
     * Also forces the right view visible, whatever its initial visibility in the layout.
     */
    public void setTvRight(String text) {
        rightView.setText(text);
        rightView.setVisibility(VISIBLE);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
