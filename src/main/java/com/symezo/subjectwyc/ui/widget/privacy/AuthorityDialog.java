/*
 * Shows a non-cancellable dialog that explains why the app asks for certain permissions, with a
 * quit button and an agree button whose handlers come from the caller. The mode passed at
 * construction selects one of four sets of text: modes 1 and 3 fill one explanation row, while
 * mode 2 and every other value fill two. onCreate inflates the layout and setView does all the
 * binding, text, sizing and listener wiring. Neither the back key nor an outside tap closes the
 * dialog, so it stays open until a handler dismisses it.
 */
package com.symezo.subjectwyc.ui.widget.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.util.AppInfo;

public class AuthorityDialog extends AlertDialog {

    private Context mContext;
    private TextView mTvPrivacy1;
    private TextView mTvPrivacy2;
    private TextView mTvPrivacyText1;
    private TextView mTvPrivacyText2;
    private Button mBtnQuit;
    private Button mBtnAgree;
    private View.OnClickListener[] mOnClickListeners;
    /**
     * Selects the explanation text in setView; the two-argument constructor passes 0, which takes
     * the default branch.
     */
    private int mMode;
    private LinearLayout mLyDialog;

    /**
     * Uses mode 0, which shows the default two-row text.
     */
    public AuthorityDialog(@NonNull Context context, View.OnClickListener[] listeners) {
         this(context, 0, listeners);
    }

    public AuthorityDialog(@NonNull Context context, int mode, View.OnClickListener[] listeners) {
        super(context, R.style.dialog_style);
        mContext = context;
        mOnClickListeners = listeners;
        mMode = mode;
    }

    private void setData() {

    }

    /**
     * Binds the four text views first, because the mode branches set their visibility and text
     * before the buttons are looked up.
     */
    private void setView() {
        mTvPrivacy1 = findViewById(R.id.tv_privacy1);
        mTvPrivacy2 = findViewById(R.id.tv_privacy2);
        mTvPrivacyText1 = findViewById(R.id.tv_privacy_text1);
        mTvPrivacyText2 = findViewById(R.id.tv_privacy_text2);
        // Mode 1 shows only the first row, filled with the location text; the second row is
        // hidden.
        if (mMode == 1) {
            mTvPrivacy1.setVisibility(View.VISIBLE);
            mTvPrivacyText1.setVisibility(View.VISIBLE);
            mTvPrivacy2.setVisibility(View.GONE);
            mTvPrivacyText2.setVisibility(View.GONE);

            mTvPrivacy1.setText("1\u3001定位权限使用说明");
            mTvPrivacyText1.setText("用于定位，获取当前城市题库场景");
        } else if (mMode == 2) {
            mTvPrivacy1.setVisibility(View.VISIBLE);
            mTvPrivacyText1.setVisibility(View.VISIBLE);
            mTvPrivacy2.setVisibility(View.VISIBLE);
            mTvPrivacyText2.setVisibility(View.VISIBLE);

            mTvPrivacy1.setText("1\u3001相机权限使用说明");
            mTvPrivacyText1.setText("用于拍照，更换头像场景");
            mTvPrivacy2.setText("2\u3001手机存储权限使用说明");
            mTvPrivacyText2.setText("用于读写手机存储，更换头像场景");
        } else if (mMode == 3) {
            // Mode 3 shows one row with the storage text used for avatar changes.
            mTvPrivacy1.setVisibility(View.VISIBLE);
            mTvPrivacyText1.setVisibility(View.VISIBLE);
            mTvPrivacy2.setVisibility(View.GONE);
            mTvPrivacyText2.setVisibility(View.GONE);

            mTvPrivacy1.setText("1\u3001手机存储权限使用说明");
            mTvPrivacyText1.setText("用于读写手机存储，更换头像场景");
        } else {
            // Reached for mode 0 and for any value other than 1, 2 or 3; it shows two rows,
            // storage and device information.
            mTvPrivacy1.setVisibility(View.VISIBLE);
            mTvPrivacyText1.setVisibility(View.VISIBLE);
            mTvPrivacy2.setVisibility(View.VISIBLE);
            mTvPrivacyText2.setVisibility(View.VISIBLE);

            mTvPrivacy1.setText("1\u3001手机存储权限使用说明");
            mTvPrivacyText1.setText("用于读写手机存储，更新本地题库场景");
            mTvPrivacy2.setText("2\u3001设备信息权限使用说明");
            mTvPrivacyText2.setText("用于读取设备信息，进行问题诊断场景");
        }
        mBtnQuit = findViewById(R.id.btn_quit);
        mBtnAgree = findViewById(R.id.btn_agree);
        mLyDialog = findViewById(R.id.ly_dialog);
        int widthScreen = AppInfo.getScreenWidth(mContext);
        ViewGroup.LayoutParams params = mLyDialog.getLayoutParams();
        // Width is 80% of the screen, truncated: a 1080 px screen gives 864 px.
        params.width = (int) (widthScreen*0.8);
        mLyDialog.setLayoutParams(params);

        // Index 0 goes to quit and index 1 to agree. A shorter or null array leaves the remaining
        // buttons without handlers.
        if (mOnClickListeners != null) {
            if (mOnClickListeners.length >= 1) {
                mBtnQuit.setOnClickListener(mOnClickListeners[0]);
            }
            if (mOnClickListeners.length >= 2) {
                mBtnAgree.setOnClickListener(mOnClickListeners[1]);
            }
        }
    }

    /**
     * Left empty so the back key cannot skip the choice.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the empty onBackPressed, this leaves the button handlers as the only way
        // to close the dialog.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_authority);
        setView();
        setData();
    }
}
