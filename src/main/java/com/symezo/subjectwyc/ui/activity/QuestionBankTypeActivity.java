/*
 * Lets the user choose the question bank vehicle type and city, shows question counts for that
 * choice, and saves it. initData copies the vehicle type from AppState into a working field. If
 * the local database reports a negative count, it updates the question bank on a background
 * thread, and ActivityHandler polls that thread before closing the progress dialog. The city comes
 * from an IP lookup: fetchIpInfo posts a 1004 event on RxBus, and the subscription made in
 * initData sets the label and recounts. Confirm writes AppState and preferences, posts 1005, then
 * opens the main screen or finishes. initData uses the views found in initViews, so those must be
 * assigned first.
 */
package com.symezo.subjectwyc.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.api.callback.ApiCallback;
import com.symezo.subjectwyc.api.request.IpInfoRequest;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.db.DatabaseManager;
import com.symezo.subjectwyc.dto.CommonResult;
import com.symezo.subjectwyc.dto.IpInfoResult;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.event.RxBus;
import com.symezo.subjectwyc.util.AppInfo;
import com.symezo.subjectwyc.util.PrefUtil;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.widget.common.CommonDialog;
import com.symezo.subjectwyc.ui.widget.common.CommonToast;
import com.symezo.subjectwyc.ui.widget.titlebar.CommonTitleBar;

import java.lang.ref.WeakReference;

import io.reactivex.functions.Consumer;

/**
 * Lets the user pick the question bank vehicle type and city. The choice reaches AppState
 * and preferences only on confirm, so leaving with back keeps the earlier settings.
 */
public class QuestionBankTypeActivity extends BaseActivity implements View.OnClickListener {
    private CommonTitleBar titleBar;

    private RelativeLayout typeLayout;
    private TextView typeText;
    private ImageView checkIcon;

    private TextView countText;

    private TextView cityText;
    private TextView cityPickText;

    private Button confirmButton;

    /**
     * Read from the "is_to_main" extra. When true, the back arrow is hidden, back needs a double
     * press to exit, and confirm opens MainAllActivity instead of just finishing.
     */
    private boolean toMain;

    /**
     * Built once on the first initData that needs an update, and reused if initData runs again.
     */
    private CommonDialog updateDialog;

    /**
     * An ActivityHandler bound to this activity; it carries only the 10001 polling messages.
     */
    private Handler handler;

    /**
     * Assigned only when the question count is negative. The handler calls isAlive on it, which
     * works because 10001 is only sent from the update dialog, and that dialog is only shown after
     * this thread has started.
     */
    private Thread updateThread;

    /**
     * Null until the first 1004 event arrives. An empty string means the IP lookup failed, in
     * which case the label shows the Beijing string.
     */
    private String cityName;

    /**
     * Working copy of the vehicle type. Clicking the type row changes only this field; AppState
     * gets it on confirm.
     */
    private int vehicleType;

    /**
     * True only in the 2000 ms window after a first back press on the entry screen.
     */
    private boolean backPressed = false;

    // Closes the progress dialog and reloads the counts once the question bank update delay has passed
    // and the update has finished
    private static class ActivityHandler extends Handler {
        /**
         * A weak reference keeps pending delayed messages from holding a closed activity; once it
         * has been collected, the message is dropped.
         */
        private final WeakReference<QuestionBankTypeActivity> activityRef;

        public ActivityHandler(QuestionBankTypeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final QuestionBankTypeActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Sent by the update dialog's button with a 2000 ms delay, and again every
                    // 100 ms until updateQuestionBank has returned.
                    case 10001:
                        if (activity.updateThread.isAlive()) {
                            sendEmptyMessageDelayed(10001, 100);
                            break;
                        }
                        if (activity.progressDialog != null) {
                            activity.progressDialog.dismiss();
                        }

                        activity.refreshCountText();
                        break;
                }
            }
        }
    }

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_question_bank_type);

        handler = new ActivityHandler(this);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            // Defaults to false, so an activity opened without the extra behaves like a normal
            // sub-screen.
            toMain = getIntent().getBooleanExtra("is_to_main", false);
        }

        if (toMain) {
            titleBar.setBackVisible(View.GONE);
        } else {
            titleBar.setBackVisible(View.VISIBLE);
        }
        titleBar.setTvRight("确定");

        // Starts from the app-wide value so the screen reflects the current setting until the user
        // changes it.
        vehicleType = AppState.vehicleType;
        refreshTypeText();
        // Type 8 is the only type this screen can select, so the check mark shows only when the
        // current type is already 8.
        if (vehicleType == 8) {
            checkIcon.setVisibility(View.VISIBLE);
        }

        // A negative count means the local question bank has to be updated first
        long totalCount = DatabaseManager.getInstance().getQuestionCount(vehicleType, 1, "", -1);
        if (totalCount < 0) {

            // The update starts at once, while the prompt is still showing, so it may already be
            // done when the user taps.
            updateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance().updateQuestionBank();
                }
            });
            updateThread.start();

            if (updateDialog == null) {
                updateDialog = new CommonDialog(context, context.getString(R.string.prompt), "题库需要更新哦~", new String[]{"确定"},
                        new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showProgressDialog();

                                // The progress dialog stays up for at least 2000 ms. For example,
                                // if the update ends 500 ms after the tap, the dialog closes at
                                // 2000 ms; if it ends at 3250 ms, polling closes it at the first
                                // 100 ms tick after that.
                                handler.sendEmptyMessageDelayed(10001, 2000);

                                updateDialog.dismiss();
                            }
                        }}, false);
                updateDialog.setBackPressFail(true);
            }
            updateDialog.show();
        } else {
            refreshCountText();
        }

        // Subscribed before fetchIpInfo sends its request, so the 1004 result it posts is received
        // here.
        subscribeEvent(new Consumer<CodedResult>() {
            @Override
            public void accept(CodedResult codedResult) throws Exception {
                if (codedResult == null) {
                    return;
                }

                switch (codedResult.getCode()) {
                    case 1004:
                        // The data is either the lookup's info string or the empty string posted
                        // on failure.
                        cityName = (String) codedResult.getData();
                        if (TextUtils.isEmpty(cityName)) {
                            cityText.setText(context.getString(R.string.beijing));
                        } else {
                            cityText.setText(cityName);
                        }

                        // Counts depend on cityName, so they are recomputed for the new city.
                        refreshCountText();
                        break;
                    default:
                        break;
                }
            }
        });

        fetchIpInfo();
    }

    /**
     * Every call posts exactly one 1004 event. onNext posts the info when the code is 0 and the
     * data is non-null, and "" otherwise; onError posts "". The city label is therefore always
     * set, falling back to Beijing.
     */
    private void fetchIpInfo() {
        IpInfoRequest.requestIpInfo(new ApiCallback<CommonResult<IpInfoResult>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(CommonResult<IpInfoResult> result) {
                if (result != null && result.getCode() == 0) {
                    IpInfoResult ipInfoResult = result.getData();
                    if (ipInfoResult != null) {
                        RxBus.getInstance().post(CodedResult.of(1004, ipInfoResult.getInfo()));
                        Log.i("zhaoyl", "ipInfoResult:" + ipInfoResult.toString());
                        return;
                    }
                }

                RxBus.getInstance().post(CodedResult.of(1004, ""));
            }

            @Override
            public void onError(Throwable t) {
                Log.i("zhaoyl", "onError:" + t.toString());
                RxBus.getInstance().post(CodedResult.of(1004, ""));
            }
        });
    }

    private void refreshTypeText() {
        // The resource is a format string that takes the exam type name for the current working
        // vehicleType.
        typeText.setText(context.getString(R.string.question_bank_type, AppInfo.getExamTypeName(vehicleType)));
    }

    /**
     * The total passes the fixed value 1 as the second argument. The local count passes the
     * subject type mapped from cityName, which is still null before the first 1004 event arrives.
     */
    private void refreshCountText() {
        long totalCount = DatabaseManager.getInstance().getCityQuestionCount(vehicleType, 1, "", -1, cityName);

        int citySubjectType = AppInfo.getCitySubjectType(cityName);
        long localCount = DatabaseManager.getInstance().getCityQuestionCount(vehicleType, citySubjectType, "", -1, cityName);

        countText.setText(context.getString(R.string.question_count, totalCount, localCount));
    }

    @Override
    protected void initListeners() {
        typeLayout.setOnClickListener(this);
        titleBar.setRightClickListener(this);
        confirmButton.setOnClickListener(this);
        cityPickText.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        typeLayout = findViewById(R.id.rl_type);
        checkIcon = findViewById(R.id.iv_check_icon);

        titleBar = findViewById(R.id.title_bar);

        confirmButton = findViewById(R.id.btn_confirm);

        typeText = findViewById(R.id.tv_type);
        countText = findViewById(R.id.tv_count);

        cityText = findViewById(R.id.tv_city_name);
        cityPickText = findViewById(R.id.tv_city_pick);
    }

    @Override
    public void onBackPressed() {
        // On the entry screen, a second press within 2000 ms of the first finishes the activity.
        // For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms each
        // only show the toast.
        if (toMain) {
            if (backPressed) {
                finish();
            } else {
                backPressed = true;

                CommonToast.getInstance().showToast(context, "再按一次退出程序");

                // A plain Handler posts to the main looper here and clears the flag after the
                // window ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
            }
        } else {
            finishWithAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_type:
                // Selecting the row only ever sets type 8 and recounts; it is not saved until
                // confirm.
                vehicleType = 8;
                checkIcon.setVisibility(View.VISIBLE);
                refreshTypeText();
                refreshCountText();
                break;
            case R.id.tv_city_pick:
                Intent intent = new Intent(this, CityPickActivity.class);
                intent.putExtra("is_come_question_bank", true);
                startActivityWithAnimation(intent);
                break;
            case R.id.btn_confirm:
            case R.id.tv_actionbar_right:
                // Saved before 1005 is posted so that listeners reading AppState or
                // preferences see the new values.
                AppState.vehicleType = vehicleType;
                PrefUtil.putInt(context, "vehicle_type", AppState.vehicleType);

                // A null or empty city, as after a failed lookup, leaves the previously saved city
                // in preferences.
                if (!TextUtils.isEmpty(cityName)) {
                    PrefUtil.putString(context, "city_name", cityName);
                }

                RxBus.getInstance().post(CodedResult.withCode(1005));

                if (toMain) {
                    // The entry screen hands off to the main screen and removes itself, so back
                    // from the main screen does not return here.
                    startActivityWithAnimation(new Intent(context, MainAllActivity.class));
                    finish();
                    overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
                } else {
                    finishWithAnimation();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
