/*
 * Hosts the practice pages in a ViewPager. There is always a national page with subject type 1,
 * plus a second local page with a tab bar when the saved city yields a local type above 1. On view
 * creation it subscribes to city events and checks the question bank. A negative count starts a
 * background update behind a dialog, and the pager is built only once the update thread ends,
 * which MainHandler polls for. The selected page sets AppState.subjectType, which is also saved to
 * preferences as subject_type. A city change whose type differs in sign from the current one
 * rebuilds the pages.
 */
package com.symezo.subjectwyc.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.db.DatabaseManager;
import com.symezo.subjectwyc.entity.TabEntity;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.ui.base.BaseFragment;
import com.symezo.subjectwyc.ui.widget.common.CommonDialog;
import com.symezo.subjectwyc.util.AppInfo;
import com.symezo.subjectwyc.util.PrefUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

public class MainAllFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sent 2000 ms after the update dialog is confirmed, and again every 100 ms until the update
     * has finished, to close the progress dialog and build the pager.
     */
    protected static final int        UPDATE_FINISH = 10000;
    /**
     * Count from the database manager. A negative value means the bank must be updated before the
     * pager is built.
     */
    private                long       questionCount; //题库量
    /**
     * Created anew for each view in onCreateView. It holds the fragment only weakly.
     */
    private                Handler    mHandler;
    private CommonDialog updateDialog;
    private Thread updateThread;
    private CommonTabLayout tabLayout;
    private ViewPager                 viewPager;
    /**
     * Pager pages: index 0 is always the national page and index 1, when present, the local one.
     * The adapter shares this list, so clearing and refilling it changes the pager after
     * notifyDataSetChanged.
     */
    private ArrayList<Fragment        > fragments;
    private FragmentTabAdapter        pagerAdapter;
    private ArrayList<CustomTabEntity> tabEntities;
    /**
     * There are only two titles, so the loop in setupViewPager reads just the first two entries of
     * each icon array.
     */
    private String[]                  tabTitles          = new String[] {"全国题",
                    "地方题"};
    private int[]                     tabUnselectedIcons = new int[] {
            R.mipmap.tab_component_unselected,
            R.mipmap.tab_component_unselected,
            R.mipmap.tab_local_unselected,
            R.mipmap.tab_local_unselected};

    private int[] tabSelectedIcons   = new int[] {R.mipmap.tab_component_selected,
            R.mipmap.tab_component_selected,
            R.mipmap.tab_local_selected,
            R.mipmap.tab_local_selected};
    /**
     * Subject type of the current city's local page. setupViewPager resets it to -1, and
     * onCityChanged relies on that when it compares signs.
     */
    private int       cityType;

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_all, container, false);
        // The handler must exist before checkQuestionBank, whose dialog posts messages to it.
        mHandler = new MainHandler(this);
        findViews();
        setupListeners();
        checkQuestionBank();
        return rootView;
    }

    protected void checkQuestionBank() {
        // Code 1003 carries the new city name as its data, and code 1005 makes the fragment reread
        // the saved city_name. Empty names and any other codes are ignored.
        subscribeEvent(new Consumer<CodedResult>() {
            @Override
            public void accept(CodedResult result) throws Exception {
                if (result == null) {
                    return;
                }
                switch (result.getCode()) {
                    case 1003: {   //城市变更
                        String newCity = (String) result.getData();
                        if (!TextUtils.isEmpty(newCity)) {
                            onCityChanged(newCity);
                        }
                    }
                    break;
                    case 1005: {
                        String city = PrefUtil.getString(context, "city_name");
                        if (!TextUtils.isEmpty(city)) {
                            onCityChanged(city);
                        }
                    }
                    break;
                }
            }
        });

        questionCount = DatabaseManager.getInstance().getQuestionCount(AppState.vehicleType, 1, "sequential", 0);
        if (questionCount < 0) {   //需要刷新题库
            // The update runs on a background thread. The pager is built 2 s after the dialog is
            // confirmed, once this thread has finished.
            updateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.getInstance().updateQuestionBank();
                }
            });
            // Started before the dialog appears, so the update already runs while the user reads
            // it.
            updateThread.start();

            // The dialog is built once per fragment instance and reused on later checks.
            if (updateDialog == null) {
                updateDialog = new CommonDialog(context,
                        context.getString(R.string.text_app_name),
                        "题库需要更新哦~",
                        new String[] {"确定"},
                        new View.OnClickListener[] {new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgressDialog();
                                // On this path, this message is the only route to setupViewPager.
                                // The handler re-posts it every 100 ms until the update thread
                                // ends.
                                mHandler.sendEmptyMessageDelayed(UPDATE_FINISH, 2000);
                                updateDialog.dismiss();
                            }
                        }},
                        false);
                updateDialog.setBackPressFail(true);
            }
            updateDialog.show();
        } else {
            setupViewPager();
        }
    }

    private void setupViewPager() {
        fragments = new ArrayList<>();
        Fragment fragment = new MainKmFragment();
        Bundle args = new Bundle();
        args.putInt(MainKmFragment.ARG_SUBJECT_TYPE, 1);
        fragment.setArguments(args);
        fragments.add(fragment);
        String city = PrefUtil.getString(context, "city_name");
        // Reset to -1 so that only a city with a local type above 1 enables the second page.
        cityType = -1;
        tabEntities = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i],
                    tabSelectedIcons[i],
                    tabUnselectedIcons[i]));
        }
        tabLayout.setTabData(tabEntities);
        // The tab bar stays hidden unless a local page is added below.
        tabLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(city)) {
            // Example: if this returns 2, a second page with ARG_SUBJECT_TYPE 2 is added and the
            // tabs are shown. A value of 1 or less keeps only the national page.
            int userSubjectType = AppInfo.getCitySubjectType(city);
            if (userSubjectType > 1) {
                cityType = userSubjectType;
                fragment = new MainKmFragment();
                args = new Bundle();
                args.putInt(MainKmFragment.ARG_SUBJECT_TYPE, userSubjectType);
                fragment.setArguments(args);
                fragments.add(fragment);
                tabLayout.setVisibility(View.VISIBLE);
            }
        }
        // With at most two pages, this keeps every page attached while the user switches between
        // them.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // If the saved type is local but no local page exists, the national page opens and the
        // saved type follows it, as onPageSelected does.
        if (AppState.subjectType > 1 && cityType > 1) {        //地方测试时选中地方
            viewPager.setCurrentItem(1);
            tabLayout.setCurrentTab(1);
        } else {
            AppState.subjectType = 1;
            PrefUtil.putInt(context, "subject_type", AppState.subjectType);
            viewPager.setCurrentItem(0);
            tabLayout.setCurrentTab(0);
        }
    }

    protected void setupListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                // Page 0 is national with type 1, and page 1 takes the city's local type. The
                // choice is written to preferences on every page change.
                if (position == 0) {
                    AppState.subjectType = 1;
                } else if (position == 1) {
                    AppState.subjectType = cityType;
                }
                PrefUtil.putInt(context, "subject_type",
                        AppState.subjectType);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager, and the resulting page change then updates the
                // subject type.
                viewPager.setCurrentItem(position);
            }
        });
    }

    private void onCityChanged(String city) {
        int userSubjectType = AppInfo.getCitySubjectType(city);
        // The product is negative only when the signs differ, for example -1 after setupViewPager
        // against a local type of 2 (-1 * 2 = -2). Two positive types, 2 then 3, give 6, so the
        // pages are kept and only cityType and the saved type change. A product of 0 also keeps
        // the pages.
        if (cityType * userSubjectType < 0) { //城市类型发生变化
            if (fragments == null) {  //刷新数据
                fragments = new ArrayList<>();
            } else {
                fragments.clear();
            }
            Fragment fragment = new MainKmFragment();          //先添加全国题
            Bundle args = new Bundle();
            args.putInt(MainKmFragment.ARG_SUBJECT_TYPE, 1);
            fragment.setArguments(args);
            fragments.add(fragment);
            if (userSubjectType > 1) { //再添加地方题
                fragment = new MainKmFragment();
                args = new Bundle();
                args.putInt(MainKmFragment.ARG_SUBJECT_TYPE, userSubjectType);
                fragment.setArguments(args);
                fragments.add(fragment);
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
            // After rebuilding the list, the pager re-adds its pages and returns to the national
            // page.
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }
        cityType = userSubjectType;
        // Runs whether or not the pages were rebuilt, so a visible local page picks up the new
        // city's type.
        if (viewPager.getCurrentItem() > 0) {     //地方题
            AppState.subjectType = cityType;
            PrefUtil.putInt(context, "subject_type",
                    AppState.subjectType);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending build of the pager goes with the view, and so does the progress dialog it
        // would close. A new view checks the question bank again.
        mHandler.removeMessages(UPDATE_FINISH);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void findViews() {
        viewPager = (ViewPager) findView(R.id.viewpager);
        tabLayout = (CommonTabLayout) findView(R.id.tablayout);
    }

    private static class MainHandler extends Handler {

        private final WeakReference<MainAllFragment> fragmentRef;

        public MainHandler(MainAllFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the fragment has been collected.
            MainAllFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case UPDATE_FINISH: {        //完成
                        // Example: if the update ends 2.35 s after the dialog is confirmed, the
                        // checks at 2.0, 2.1, 2.2 and 2.3 s find the thread alive, and the one at
                        // 2.4 s builds the pager.
                        if (fragment.updateThread.isAlive()) {
                            sendEmptyMessageDelayed(UPDATE_FINISH, 100);
                            break;
                        }
                        if (fragment.progressDialog != null) {
                            fragment.progressDialog.dismiss();
                        }
                        fragment.setupViewPager();
                    }
                    break;
                }
            }
        }
    }

    private class FragmentTabAdapter extends FragmentPagerAdapter {

        /**
         * The same list object as the fragment's fragments field when the adapter is built, not a
         * copy.
         */
        private List<Fragment> fragments;

        public FragmentTabAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragments = list;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as removed makes notifyDataSetChanged drop and re-add each page
            // instead of keeping it at its old position.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
