/*
 * Shows a fixed eleven-step guide to booking a driving exam through a separate mobile app, plus a
 * button that opens that app's store page. initViews must run before initData, which writes the
 * heading and every step text into the views it finds. initListeners registers only the download
 * button.
 */
package com.symezo.subjectwyc.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.widget.titlebar.CommonTitleBar;

import java.util.Calendar;

public class OnlineBookExamActivity extends BaseActivity implements View.OnClickListener {

    private CommonTitleBar titleBar;

    private TextView stepOneText;
    private TextView stepTwoText;
    private TextView stepThreeText;
    private TextView stepFourText;
    private TextView stepFiveText;
    private TextView stepSixText;
    private TextView stepSevenText;
    private TextView stepEightText;
    private TextView stepNineText;
    private TextView stepTenText;
    private TextView stepElevenText;
    private TextView downloadButton;

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_online_book_exam);
    }

    @Override
    protected void initData() {
        // The year number from Calendar is never empty, so the year suffix is always added. The
        // title is therefore the current year, the suffix, then the booking-flow heading.
        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        if(!TextUtils.isEmpty(year)) {
            year += "年";
        }
        titleBar.setTitle(year + "考试预约流程");
        // Each step starts with two full-width spaces as a first-line indent.
        stepOneText.setText("　　首先，我们要安装好“交管12123”APP，并在APP中登录我们的个人账号，" +
                "没有账号的可以自己注册一个。");
        stepTwoText.setText("　　登录完成后，在首页中找到“考试预约”的按钮，打开它");
        stepThreeText.setText("　　接着我们会进入考生信息确认页面，这时候我们需要仔细确认我们的个人信息" +
                "以及报考城市等，确认后，点击“确认信息”按钮");
        stepFourText.setText("　　接着我们需要选择我们要考试的考场，点击“考场”栏目进入考场选择页面");
        stepFiveText.setText("　　在系统提供的考场中选择一个你比较方便的考场，一般选择距离最近或者是驾校统一去的那个");
        stepSixText.setText("　　接着我们会进入“考试预约业务须知”阅读界面，等待5s我们即可点击页面底部的“阅读并同意”按钮来进入下一步");
        stepSevenText.setText("　　接着，我们需要选择我们考试的时间，我们先点击页面中的日历选择考试日期（一般只能预约未来7-14天的考试）");
        stepEightText.setText("　　接着我们需要选择考试的场次，可以根据个人情况选择。");
        stepNineText.setText("　　选择好考试场次后，点击页面右下角的“预约”按钮提交预约信息");
        stepTenText.setText("　　接着我们会收到车管所发来的一条验证码短信，在APP中输入收到的验证码（一直收不到验证码可以联系驾校或者车管所）");
        stepElevenText.setText("　　输入好验证码后点击“提交”按钮即可完成我们的预约申请（这时候只是提交了预约申请，具体有没有预约成功可以在第二天或晚一些收到短信通知）");
    }

    @Override
    protected void initListeners() {
        downloadButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        stepOneText = findViewById(R.id.activity_layout_online_book_exam_step_one_text);
        stepTwoText = findViewById(R.id.activity_layout_online_book_exam_step_two_text);
        stepThreeText = findViewById(R.id.activity_layout_online_book_exam_step_three_text);
        stepFourText = findViewById(R.id.activity_layout_online_book_exam_step_four_text);
        stepFiveText = findViewById(R.id.activity_layout_online_book_exam_step_five_text);
        stepSixText = findViewById(R.id.activity_layout_online_book_exam_step_six_text);
        stepSevenText = findViewById(R.id.activity_layout_online_book_exam_step_seven_text);
        stepEightText = findViewById(R.id.activity_layout_online_book_exam_step_eight_text);
        stepNineText = findViewById(R.id.activity_layout_online_book_exam_step_nine_text);
        stepTenText = findViewById(R.id.activity_layout_online_book_exam_step_ten_text);
        stepElevenText = findViewById(R.id.activity_layout_online_book_exam_step_eleven_text);
        downloadButton = findViewById(R.id.activity_layout_online_book_exam_download);
        titleBar = findViewById(R.id.activity_layout_online_book_exam_title_bar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Builds an ACTION_VIEW intent with a market details URI and wraps it in a chooser, so
            // the user picks which installed store handles it.
            case R.id.activity_layout_online_book_exam_download: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.tmri.app.main"));
                context.startActivity(Intent.createChooser(intent, "下载交管12123开始预约吧"));
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
