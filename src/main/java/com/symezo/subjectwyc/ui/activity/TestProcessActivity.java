/*
 * Shows a fixed guide to the driving licence process. initViews binds the title bar and seven text
 * views, and initData fills them with a title built from the current year and constant paragraph
 * texts. Because initData writes into the views bound in initViews, initViews must run first.
 */
package com.symezo.subjectwyc.ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.widget.titlebar.CommonTitleBar;

import java.util.Calendar;

public class TestProcessActivity extends BaseActivity {
    private TextView schoolChoiceText;
    private TextView medicalText;
    private TextView theoryText;
    private TextView skillItemsText;
    private TextView examItemsText;
    private TextView subject4Text;
    private TextView safetyTipText;
    private CommonTitleBar titleBar;

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_test_process);
    }

    @Override
    protected void initData() {
        // The year string is never empty, so 年 is always appended, giving a title of the current
        // year followed by the process heading.
        String year = Calendar.getInstance().get(Calendar.YEAR) + "";
        if (!TextUtils.isEmpty(year)) {
            year += "年";
        }
        titleBar.setTitle(year + "考驾照流程");

        // Each paragraph opens with two ideographic spaces as a first-line indent. Where a text
        // holds \n, the second paragraph repeats that indent.
        schoolChoiceText.setText("\u3000\u3000货比三家，选择靠谱的驾校。不要一味地追求低价，要从驾校规模、训练场地、驾校教练、收费是否合理等方面综合考虑。");

        medicalText.setText("\u3000\u3000体检合格者，才可考驾照。要求：两眼视力或矫正视力达4.9以上；听力正常；无红绿色盲；四肢健全无运动功能障碍。");

        theoryText.setText("\u3000\u3000理论知识考试。参加培训，培训学时完成后，即可预约考试。\n\u3000\u3000考试：试卷由100道题目组成，题型分为单选题和判断题，满分100分，90分及以上合格。考试时间为45分钟。考试不合格者，可当场补考，补考仍不合格者，就需重新预约考试。科目一的考试次数没有限制。");

        skillItemsText.setText("\u3000\u3000五项必考：倒车入库、坡道定点停车与起步、直角转弯，曲线行驶，侧方位停车。培训学时完成后，方可预约考试。五个考试项目必须全部一次过关，考试才合格。\n\u3000\u3000考试：考一补一。第一次考试不合格，可当即进行补考。补考仍不合格，就需重新预约参加考试。");

        examItemsText.setText("\u3000\u3000总共有16个考试项目，分别是：上车准备、灯光模拟考试、起步、直线行驶、加减挡位操作、变更车道、直行通过路口、路口左转弯、路口右转弯、通过人行横道线、通过学校区域、通过公共汽车站、会车、超车、掉头、靠边停车。考试里程不得少于3公里。\n\u3000\u3000考试：总共有两次考试机会，考一补一。第一次考试不合格，当场进行补考。拒绝补考或者补考仍不合格者，需重新预约考试。");

        subject4Text.setText("\u3000\u3000理论知识考试。科目四试卷由50道题目组成，分为单选题、多选题、判断题，满分100分，90分及以上合格。考试时间为30分钟。科目四考试次数没有限制，即在驾驶技能证明有效期内，考试合格就行。");

        safetyTipText.setText("\u3000\u3000安全文明驾驶常识考试合格后，一般在一周内就可以领取驾照了。");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        schoolChoiceText = findViewById(R.id.school_choice_text);
        medicalText = findViewById(R.id.medical_text);
        theoryText = findViewById(R.id.theory_text);
        skillItemsText = findViewById(R.id.skill_items_text);
        examItemsText = findViewById(R.id.exam_items_text);
        subject4Text = findViewById(R.id.subject4_text);
        safetyTipText = findViewById(R.id.safety_tip_text);
        titleBar = findViewById(R.id.title_bar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
