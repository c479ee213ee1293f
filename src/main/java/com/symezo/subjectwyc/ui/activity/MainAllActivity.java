/*
 * Runs a main screen with two pages in a ViewPager, home and "mine", switched by a bottom
 * CommonTabLayout under a MainTitleBar whose right text shows the chosen city. BaseActivity's
 * hooks split the work: initArguments sets the layout, initViews looks up the title bar, pager and
 * tab bar, initData fills the title bar, subscribes to CodedResult events and builds pages and
 * tabs, and initListeners ties tab choice to pager page and title colors. initViews must run
 * before initData and initListeners, since both use the views it finds. Leaving needs two back
 * presses within 2 seconds.
 */
package com.symezo.subjectwyc.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppConfig;
import com.symezo.subjectwyc.entity.TabEntity;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.util.CryptoUtil;
import com.symezo.subjectwyc.util.PrefUtil;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.fragment.MainAllFragment;
import com.symezo.subjectwyc.ui.fragment.MainOtherFragment;
import com.symezo.subjectwyc.ui.widget.common.CommonToast;
import com.symezo.subjectwyc.ui.widget.titlebar.MainTitleBar;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainAllActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private CommonTabLayout tabLayout;
    private MainAllPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private MainTitleBar titleBar;

    // 点击两次退出应用
    private boolean exitPending;

    /**
     * These three arrays are read in parallel by index in setupTabs, so each needs at least
     * tabTitles.length entries. Their order must match the fragments list, because a tab's
     * position is passed straight to the pager as the page index.
     */
    private String[] tabTitles = {"主页", "我的"};
    private int[] tabIconsSelected = {R.drawable.tab_home_select, R.drawable.tab_contact_select};
    private int[] tabIconsUnselected = {R.drawable.tab_home_unselect, R.drawable.tab_contact_unselect};
    private ArrayList<CustomTabEntity> tabEntities;

    public MainAllActivity() {
        super();
        exitPending = false;
    }

    /**
     * 初始化TabLayout
     */
    private void setupTabs() {
        // Page order sets the tab mapping: index 0 is MainAllFragment (home tab), index 1 is
        // MainOtherFragment ("mine" tab).
        fragments = new ArrayList<>();
        fragments.add(new MainAllFragment());
        fragments.add(new MainOtherFragment());

        // 缓存两页
        viewPager.setOffscreenPageLimit(2);
        // The adapter keeps this same list instance, not a copy, so later changes to fragments
        // show up in the adapter.
        pagerAdapter = new MainAllPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabEntities = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            TabEntity tabEntity = new TabEntity(tabTitles[i], tabIconsSelected[i], tabIconsUnselected[i]);
            tabEntities.add(tabEntity);
        }
        // The tab count comes from tabTitles.length, not from fragments.size(). The two agree only
        // while both are 2.
        tabLayout.setTabData(tabEntities);
    }

    /**
     * 测试密钥
     */
    private void logEncryption() {
        // 密钥
        String packageName = context.getPackageName();
        // substring(pLength - 3) takes the last three characters of the package name and throws
        // StringIndexOutOfBoundsException if the name is shorter than three.
        int pLength = packageName.length();
        String keyA = packageName.substring(pLength - 3);
        String keyB = "bject";
        String keyC = keyB + keyA;

        String content = "网络预约出租汽车计价规则，一般不包括（）。";
        String encryption = null;
        // If encrypt throws, the stack trace is printed and the log line shows "encryption:null".
        try {
            encryption = CryptoUtil.encrypt(content, keyC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("DevLog2", "encryption:" + encryption);
    }

    private void setMainTitle() {
        titleBar.setTitle("网约车驾考");
    }

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_main_all);
    }

    @Override
    protected void initData() {
        setMainTitle();

        // A missing or empty saved city shows the "choose city" prompt instead, so the right text
        // is never blank.
        String cityName = PrefUtil.getString(context, "city_name");
        if(!TextUtils.isEmpty(cityName)) {
            titleBar.setRightText(cityName);
        } else {
            titleBar.setRightText("选择城市");
        }

        // The left text is cleared, so this screen shows no left label.
        titleBar.setLeftText("");

        // Code 1003 carries the new city as its data and is cast to String, so any other data type
        // throws ClassCastException. An empty city keeps the current text. Code 1005 carries
        // nothing used here and re-reads the saved city instead. Every other code is ignored.
        subscribeEvent(new Consumer<CodedResult>() {
            @Override
            public void accept(CodedResult result) throws Exception {
                if(result == null) {
                    return;
                }
                switch (result.getCode()) {
                    case 1003: {
                        String city = (String) result.getData();
                        if(!TextUtils.isEmpty(city)) {
                            titleBar.setRightText(city);
                        }
                        break;
                    }
                    case 1005: {
                        if(titleBar == null) {
                            break;
                        }
                        String cityName = PrefUtil.getString(context, "city_name");
                        if(TextUtils.isEmpty(cityName)) {
                            break;
                        }
                        titleBar.setRightText(cityName);
                        break;
                    }
                }
            }
        });
        // Pages and tabs are built last, after the title bar is filled and the event subscription
        // is in place.
        setupTabs();
    }

    @Override
    protected void initListeners() {
        titleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The AppConfig.cityPickEnabled flag decides what a tap does: open the city
                // picker, or only write an encrypted sample to the log. Either way the package
                // name is logged afterwards.
                if(AppConfig.cityPickEnabled) {
                    Intent cityIntent = new Intent(context, CityPickActivity.class);
                    startActivityWithAnimation(cityIntent);
                } else {
                    logEncryption();
                }
                Log.i("DevLog", "packageName:" + context.getPackageName());

            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                // Passing false jumps to the page without a scroll animation.
                viewPager.setCurrentItem(position, false);
                // Only positions 0 and 1 are handled. The "mine" page (1) uses the mine color for
                // status bar and title bar and hides the city text. Home (0) restores the home
                // color and shows the city again. Status bar alpha is 0.
                if(position == 1) {
                    StatusBarUtil.setColor(MainAllActivity.this, ContextCompat.getColor(context, R.color.title_bar_mine), 0);
                    titleBar.setTitleBg(R.color.title_bar_mine);
                    titleBar.setRightVisible(View.GONE);
                } else if(position == 0) {
                    StatusBarUtil.setColor(MainAllActivity.this, ContextCompat.getColor(context, R.color.title_bar_home), 0);
                    titleBar.setTitleBg(R.color.title_bar_home);
                    titleBar.setRightVisible(View.VISIBLE);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.activity_layout_main_all_title_bar);
        viewPager = findViewById(R.id.activity_layout_main_all_view_pager);
        tabLayout = findViewById(R.id.activity_layout_main_all_tab_layout);
    }

    @Override
    public void onBackPressed() {
        // First press: sets exitPending, shows a toast, and posts a reset 2000 ms later. A second
        // press before the reset finishes the activity. For example, presses at 0 ms and 1500 ms
        // exit, but presses at 0 ms and 2500 ms only show the toast again.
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

        }
    }

    /**
     * getCount returns 0 for a null list, but getItem has no such guard and would throw
     * NullPointerException.
     */
    private class MainAllPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MainAllPagerAdapter(FragmentManager fm, List<Fragment> fragments){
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
