/*
 * Shows the non-cancellable privacy notice and turns two phrases inside its text into links that
 * open the policy pages. The full text and both phrases come from string resources. Each phrase
 * found in the text gets a PrivacyClickableSpan over its exact range, with type 0 for the first
 * phrase and 1 for the second. The "know" and "refuse" handlers come from the caller and are the
 * only way out, since back is ignored and outside taps do not cancel.
 */
package com.symezo.subjectwyc.ui.widget.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.util.AppInfo;
import com.symezo.subjectwyc.util.StringUtils;

public class PrivacyDialog extends AlertDialog {
    private Context mContext;
    private TextView mTvPrivacy;
    private View.OnClickListener mKnowListener;
    private View.OnClickListener mRefuseListener;
    private TextView mTvKnow;
    private TextView mTvRefuse;
    private LinearLayout mLyDialog;

    /**
     * Either listener may be null, which leaves that choice without a click handler.
     */
    public PrivacyDialog(@NonNull Context context, View.OnClickListener knowListener, View.OnClickListener refuseListener) {
        super(context, R.style.dialog_style);
        mContext = context;
        mKnowListener = knowListener;
        mRefuseListener = refuseListener;
    }

    private void setData() {
        String text = mContext.getString(R.string.privacy);
        String contentA = mContext.getString(R.string.privacy_a);
        String contentB = mContext.getString(R.string.privacy_b);
        // Each index is where the phrase starts in the full text. A phrase that is not found gives
        // no span.
        int indexa = StringUtils.indexOfSafely(text, contentA);
        int indexb = StringUtils.indexOfSafely(text, contentB);
        SpannableString ss = new SpannableString(text);

        // The span covers start to start plus length: a phrase of 4 characters at index 10 gets
        // the range 10 to 14. The empty check stops a zero-length span.
        if (indexa>=0 && !TextUtils.isEmpty(contentA)) {
            ss.setSpan(new PrivacyClickableSpan(mContext, 0, R.color.color_3985FF), indexa, indexa + contentA.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The second phrase links through type 1, so it opens the online page rather than the
        // bundled one.
        if (indexb>=0 && !TextUtils.isEmpty(contentB)) {
            ss.setSpan(new PrivacyClickableSpan(mContext, 1, R.color.color_3985FF), indexb, indexb + contentB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTvPrivacy.setText(ss);
        // 使Textview的点击事件生效

        mTvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // Transparent so a tapped link shows no colored highlight box.
        mTvPrivacy.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Back is ignored, so the user must choose one of the two options.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Card width is 85% of the screen, truncated: a 1080 px screen gives 918 px.
     */
    private void setView() {
        mTvPrivacy = findViewById(R.id.tv_privacy);
        mTvKnow = findViewById(R.id.tv_know);
        mTvRefuse = findViewById(R.id.tv_refuse);
        mLyDialog = findViewById(R.id.ly_dialog);
        int widthScreen = AppInfo.getScreenWidth(mContext);
        ViewGroup.LayoutParams params = mLyDialog.getLayoutParams();
        params.width = (int) (widthScreen*0.85);
        mLyDialog.setLayoutParams(params);
        mTvKnow.setOnClickListener(mKnowListener);
        mTvRefuse.setOnClickListener(mRefuseListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setView must bind mTvPrivacy before setData writes the spanned text into it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_privacy);
        setView();
        setData();

    }
}
