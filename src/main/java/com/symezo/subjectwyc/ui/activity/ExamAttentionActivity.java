/*
 * Shows a static screen of the subject-one driving exam procedure and notes. initArguments sets
 * the layout, initViews looks up the title bar and three text views, and initData fills them with
 * fixed text. initData relies on running after initViews, since it writes to the views that method
 * assigns.
 */
package com.symezo.subjectwyc.ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.widget.titlebar.CommonTitleBar;

import java.util.Calendar;

/**
 * 科目注意
 */

public class ExamAttentionActivity extends BaseActivity {

    /**
     * These view fields stay null until initViews assigns them from the layout.
     */
    private CommonTitleBar titleBar;
    private TextView introView;
    private TextView procedureView;
    private TextView noticeView;

    @Override
    protected void initArguments() {
        // The layout is set here because the findViewById lookups in initViews can only find these
        // ids once it is in place.
        setContentView(R.layout.activity_exam_attention);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titlebar);
        introView = findViewById(R.id.view_intro);
        procedureView = findViewById(R.id.view_procedure);
        noticeView = findViewById(R.id.view_notice);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // The current year comes from the default calendar, and the 年 suffix is added so the year
        // reads correctly inside the intro sentence.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String yearString = "" + year;
        if (!TextUtils.isEmpty(yearString)) {
            yearString += "年";
        }

        titleBar.setTitle("科目一考试流程及注意事项");
        // The leading full-width spaces indent each paragraph as shown on screen.
        introView.setText("　　学车的人越来越多，肯定有不少学员刚刚报名学车，准备科目一考试了。给大家介绍一下" + yearString + "最新驾考科目一的考试流程及注意事项，希望对各位学员有所帮助。");
        // The steps are joined with newline characters so each numbered step starts on its own
        // line.
        procedureView.setText("　　1、学员在领取科目一考试受理凭证后，先核对受理凭证上的基本信息（如姓名、身份证号、照片、准驾车型）是否与本人相符，无误后按受理凭证上的考试时间和考试地点，到车管所考场参加考试。\n" +
                "　　2、到车管所后，持本人有效身份证原件、考试受理凭证和学员候考证在科目一考试室外排队依次进入考场。\n" +
                "　　3、进入考场时，先将身份证原件及受理凭证交给考官登录确认后，按计算机安排的座位号入座。入座后输入本人考试受理凭证流水号，按“确定”显示本人资料无误后再按“进入”进入考试，做完上一道题再点击下一道题。考试共计100道题，时间为45分钟，C照科目一90分合格。\n" +
                "　　4、在考试过程中，改题按“选题”输入所需更改的题号，按“确定”后直接在屏幕上更改。结束考试按“结束”并再次根据屏幕中央的提示，按“结束考试”，看见分数后按“返回”退出考试。\n" +
                "　　5、考试结束，学员到“出口”处凭“考试受理凭证”打印考试成绩表及驾驶技能准考证明，并在《机动车驾驶人考试成绩表》科目一考试“被考人签名”栏签名，填写“考试当天的时间”，考场后将技能证明和成绩表交给学校领队，切勿遗失。");
        noticeView.setText("　　1、考生必须凭身份证和准考证进人考场参加考试。\n" +
                "　　2、考试之前，系统管理人员已经把考生信息输人到相应的计算机上了，考生进入考场后，只需按照监考人员指定的机位坐好。考生无需再输入自己的信息，只要核对确认后，应可按一下“开考”按键开始考试。\n" +
                "　　3、答题过程中，敲击按键力度要适中，轻轻点击。如果用力太大或者按下按键时间过长，会产生连续答案的现象，若出现这种情况，可以按一下“上一题”按键，回到原答题界面，重新答题。\n" +
                "　　4、答题中如果遇到计算机系统出现问题，可以举手示意，请求监考人员来处理\n" +
                "　　5、考试过程中不要按动“交卷”按键。\n" +
                "　　6、试题答完后，可以两次点击“交卷”按键，系统会终止考试，并显示本次考试的分数。");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
