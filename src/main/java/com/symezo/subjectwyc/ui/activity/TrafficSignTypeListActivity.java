/*
 * Builds a tabbed browser of traffic sign categories. initData reads json/traffic_sign.json from
 * the assets and parses it into TrafficSignType entries. It then makes one tab title and one
 * TrafficSignFragment per entry, passing each entry's URL to its fragment. A pager adapter serves
 * these prebuilt fragments and titles to the ViewPager, and TabLayout takes its tabs from that
 * adapter.
 */
package com.symezo.subjectwyc.ui.activity;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.entity.TrafficSignType;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.fragment.TrafficSignFragment;
import com.symezo.subjectwyc.util.JsonUtils;
import com.symezo.subjectwyc.util.ResourceUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TrafficSignTypeListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Parallel to fragments: the title at index i labels the fragment at index i.
     */
    private List<String> titles;
    private List<Fragment> fragments;

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_traffic_sign_type_list);

    }

    @Override
    protected void initData() {
        String json = ResourceUtils.readAssetText(this, "json/traffic_sign.json");
        List<TrafficSignType> signTypes = (List<TrafficSignType>) JsonUtils.parseJsonList(json, new TypeToken<ArrayList<TrafficSignType>>(){});
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // When parsing yields null, both lists stay empty and the pager shows no tabs.
        if (signTypes != null) {
            for (TrafficSignType signType : signTypes) {
                titles.add(signType.getClassName());
                fragments.add(TrafficSignFragment.newInstance(signType.getUrl()));
            }

        }
        FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the instance built in initData rather than creating a new fragment on
                // each call.
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Tabs are created from the adapter's page titles, so they follow the order of the JSON
        // entries.
        tabLayout.setupWithViewPager(viewPager);
        // Keeps two pages on each side of the current one, so neighbouring tabs need not be
        // rebuilt on a swipe.
        viewPager.setOffscreenPageLimit(2);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }
}
