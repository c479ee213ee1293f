/*
 * A clickable text span that opens WebPageActivity on either a bundled asset page or an online
 * page, chosen by its type, and draws the linked text underlined and optionally recoloured.
 * PrivacyDialog places two of these over parts of its text.
 */
package com.symezo.subjectwyc.ui.widget.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ui.activity.WebPageActivity;

public class PrivacyClickableSpan extends ClickableSpan {
    private Context mContext;
    /**
     * A color resource id, or -1 to keep the default link color.
     */
    private int mColorId;
    private int mType;

    /**
     * @param type 0 打开本地页面，其他打开在线页面
     * @param textColorId 文字颜色资源，-1 表示不设置
     */
    public PrivacyClickableSpan(Context context,int type, int textColorId) {
        super();
        mContext = context;
        mColorId = textColorId;
        mType = type;
    }

    /**
     * The chosen address is passed under the extra "detail_url". Exceptions are caught and
     * printed, so a failing start or a non-Activity context does not crash the tap. With a
     * non-Activity context, though, the activity may already have started before the cast fails.
     */
    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(mContext, WebPageActivity.class);
            // Type 0 selects the bundled asset page; any other value selects the online page.
            intent.putExtra("detail_url", mType == 0? "file:///android_asset/web/011310324062.html": "http://www.example-company.example/privacy/wyc/");

            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.hold, R.anim.out_to_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super applies the default link color, which is overridden only when a color id was given.
     * The underline is set on every path.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (mColorId != -1){
            ds.setColor(mContext.getResources().getColor(mColorId));
        } // 下划线
        ds.setUnderlineText(true);
    }
}
