/*
 * Shows two subject pages, and first checks whether the question bank needs an update. initData
 * counts questions through DatabaseManager. A negative count starts updateQuestionBank on a
 * background thread and shows a blocking dialog. Its button shows a progress dialog and posts
 * message 10000 to UpdateHandler, which polls the thread and builds the pages once it ends. Any
 * other count builds the pages at once. The static AppState.subjectType and AppState.vehicleType
 * are shared by title building, pager setup and page changes. The title bar's left text picks a
 * city, its right button opens settings, and two radio buttons switch pages.
 */
package com.symezo.subjectwyc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.db.DatabaseManager;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.util.AppInfo;
import com.symezo.subjectwyc.util.PrefUtil;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.fragment.MainKmFragment;
import com.symezo.subjectwyc.ui.widget.common.CommonDialog;
import com.symezo.subjectwyc.ui.widget.common.CommonToast;
import com.symezo.subjectwyc.ui.widget.titlebar.MainTitleBar;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen for two subjects, each shown as a MainKmFragment page. Page index and
 * AppState.subjectType are kept in step: page 0 is subject 1, page 1 is subject 2. The
 * choice is saved under "subject_type".
 */
public class MainOneFourActivity extends BaseActivity implements View.OnClickListener {

    private MainTitleBar titleBar;

    private ViewPager viewPager;
    private MainOneFourPagerAdapter pagerAdapter;
    private List<Fragment> fragments;

    private RadioButton allRadio;
    private RadioButton otherRadio;

    /**
     * Result of the question count for the current vehicle and subject. A negative value is what
     * triggers the bank update.
     */
    private long questionCount;

    // 点击两次退出应用
    private boolean exitPending;

    /**
     * Set in initArguments, before initData can post message 10000 to it.
     */
    private Handler handler;
    /**
     * Built once on first need and reused on later calls.
     */
    private CommonDialog updateDialog;
    /**
     * Assigned only on the update path. UpdateHandler calls isAlive on it, so message 10000 must
     * only be sent after this thread has started, as the dialog button does.
     */
    private Thread updateThread;

    public MainOneFourActivity() {
        super();

        exitPending = false;
    }

    /**
     * Static, with a weak reference to the activity, so pending delayed messages don't keep a
     * finished activity alive. If the activity has been collected, the message is dropped. new
     * Handler() with no argument binds to the looper of the thread that constructs it.
     */
    private static class UpdateHandler extends Handler {

        private final WeakReference<MainOneFourActivity> activityRef;

        public UpdateHandler(MainOneFourActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainOneFourActivity activity = activityRef.get();
            if(activity != null) {
                switch (msg.what) {
                    // Message 10000 is posted 2 s after the update dialog's button is tapped, and
                    // again every 100 ms until the update has finished. It then closes the
                    // progress dialog and builds the pages.
                    case 10000:
                        if (activity.updateThread.isAlive()) {
                            sendEmptyMessageDelayed(10000, 100);
                            break;
                        }

                        // progressDialog comes from BaseActivity and may be null if it was never
                        // shown.
                        if(activity.progressDialog != null) {
                            activity.progressDialog.dismiss();
                        }
                        activity.setupFragments();

                        break;
                }
            }
        }
    }

    /**
     * 初始化Fragments
     */
    private void setupFragments() {
        // Each MainKmFragment gets its subject number as an argument bundle set before it joins
        // the pager: 1 for page 0, 2 for page 1.
        fragments = new ArrayList<>();
        Fragment mainKmFragment1 = new MainKmFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt(MainKmFragment.ARG_SUBJECT_TYPE, 1);
        mainKmFragment1.setArguments(bundle1);
        fragments.add(mainKmFragment1);
        Fragment mainKmFragment2 = new MainKmFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt(MainKmFragment.ARG_SUBJECT_TYPE, 2);
        mainKmFragment2.setArguments(bundle2);
        fragments.add(mainKmFragment2);

        // 缓存两页
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new MainOneFourPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Any subjectType other than 2, including 0 or an unknown value, opens page 0.
        if(AppState.subjectType == 2) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    private void updateTitle() {
        // Title is the subject name, a space, then the exam type name. Both come from the current
        // static AppState values.
        String typeName = AppInfo.getSubjectName(context, AppState.subjectType);
        String typeSub = AppInfo.getExamTypeName(AppState.vehicleType);
        String title = typeName + " " + typeSub;
        titleBar.setTitle(title);
    }

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_main_one_four);

        handler = new UpdateHandler(this);
    }

    @Override
    protected void initData() {
        updateTitle();

        // With no saved city, the left text keeps whatever the layout gives it.
        String cityName = PrefUtil.getString(context, "city_name");
        if (!TextUtils.isEmpty(cityName)) {
            titleBar.setLeftText(cityName);
        }
        // Code 1003 carries a new city string as its data; the cast throws if the data is not a
        // String. Code 1005 rebuilds the title in the same format as updateTitle and re-reads the
        // saved city. Other codes are ignored.
        subscribeEvent(new Consumer<CodedResult>() {
            @Override
            public void accept(CodedResult result) throws Exception {
                if (result == null) {
                    return;
                }
                switch (result.getCode()) {
                    case 1003: {
                        String city = (String) result.getData();
                        if (!TextUtils.isEmpty(city)) {
                            titleBar.setLeftText(city);
                        }
                        break;
                    }
                    case 1005: {
                        if (titleBar == null) {
                            break;
                        }
                        String typeName = AppInfo.getSubjectName(context, AppState.subjectType);
                        String typeSub = AppInfo.getExamTypeName(AppState.vehicleType);
                        String title = typeName + " " + typeSub;
                        titleBar.setTitle(title);
                        String cityName = PrefUtil.getString(context, "city_name");
                        if (TextUtils.isEmpty(cityName)) {
                            break;
                        }
                        titleBar.setLeftText(cityName);
                        break;
                    }
                }
            }
        });

        // 判断是否需要更新数据库
        questionCount = DatabaseManager.getInstance().getQuestionCount(AppState.vehicleType, AppState.subjectType, "sequential", 0);
        // The update runs on a plain background thread while the dialog is shown. Pages are not
        // built until the dialog button is tapped and the update has finished.
        if(questionCount < 0) {
            // The thread starts before the dialog is shown, so the update may already be done when
            // the button is tapped. The handler still waits at least 2000 ms.
            updateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance().updateQuestionBank();
                }
            });
            updateThread.start();

            if(updateDialog == null) {
                updateDialog = new CommonDialog(context, context.getString(R.string.update_title),
                        "题库需要更新哦~", new String[]{"确定"},
                        new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgressDialog();
                        // UpdateHandler builds the pages 2000 ms later, once the update has
                        // finished.
                        handler.sendEmptyMessageDelayed(10000, 2000);
                        updateDialog.dismiss();
                    }
                }}, false);
                updateDialog.setBackPressFail(true);
            }
            updateDialog.show();
        } else {
            // No update needed, so the pages are built right away and no handler message is used.
            setupFragments();
        }
    }

    @Override
    protected void initListeners() {
        // The right button opens settings, and the left city text opens the city picker.
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingIntent = new Intent(context, SettingsActivity.class);
                startActivityWithAnimation(settingIntent);
            }
        });
        titleBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cityIntent = new Intent(context, CityPickActivity.class);
                startActivityWithAnimation(cityIntent);
            }
        });
        // Both radios go to this activity's onClick, which moves the pager. The page listener
        // below then syncs the rest of the state.
        allRadio.setOnClickListener(this);
        otherRadio.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps radio, AppState.subjectType, saved preference and title in step with the
                // page. For example, moving to page 1 checks otherRadio, sets subjectType to 2,
                // stores 2, and rebuilds the title for subject 2. Positions other than 0 and 1
                // keep the old subject but still save it and refresh the title.
                if (position == 0) {
                    if (allRadio != null) {
                        allRadio.setChecked(true);
                    }
                    AppState.subjectType = 1;
                } else if (position == 1) {
                    if (otherRadio != null) {
                        otherRadio.setChecked(true);
                    }
                    AppState.subjectType = 2;
                }
                PrefUtil.putInt(MainOneFourActivity.this, "subject_type", AppState.subjectType);
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void applyStatusBar() {
        // Status bar uses the mine color with alpha 0.
        StatusBarUtil.setColor(this, ContextCompat.getColor(context, R.color.title_bar_mine), 0);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.activity_layout_main_one_four_title_bar);
        viewPager = findViewById(R.id.activity_layout_main_one_four_view_pager);
        allRadio = findViewById(R.id.widget_layout_module_title_bar_all_radio);
        otherRadio = findViewById(R.id.widget_layout_module_title_bar_other_radio);
    }

    @Override
    public void onBackPressed() {
        // Same two-press exit as the other main screen: a second press within 2000 ms of the first
        // finishes the activity, and otherwise the flag resets.
        if (exitPending) {
            finish();
        } else {
            exitPending = true;
            CommonToast.getInstance().showToast(context, "再按一次退出程序");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Passing true scrolls with animation. A null pager, before initViews, makes the tap
            // do nothing.
            case R.id.widget_layout_module_title_bar_all_radio: {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0, true);
                }
                break;
            }
            case R.id.widget_layout_module_title_bar_other_radio: {
                if (viewPager != null) {
                    viewPager.setCurrentItem(1, true);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private class MainOneFourPagerAdapter extends FragmentPagerAdapter {

        /**
         * This is the same list instance built in setupFragments. getCount falls back to 0 when it
         * is null, but getItem does not.
         */
        private List<Fragment> fragments;

        public MainOneFourPagerAdapter(FragmentManager fm, List<Fragment> fragments){
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            if(fragments != null){
                return fragments.size();
            }
            return 0;
        }

    }
}
