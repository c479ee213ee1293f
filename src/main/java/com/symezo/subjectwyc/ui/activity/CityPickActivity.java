/*
 * Shows a city picker in a sticky-header list and reports the chosen city through RxBus. initData
 * reads two city lists from JSON assets, sorts each one, puts a placeholder entry first, and
 * copies one of them into displayedCities according to a saved switch preference. It builds the
 * adapter once and then starts an IP lookup that fills in the adapter's location city. The search
 * box and the switch both push new data into the same adapter. Selecting a row or the location
 * city either posts event code 1004, or saves the name as "city_name" and posts 1003, and then
 * closes the page.
 */
package com.symezo.subjectwyc.ui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.api.callback.ApiCallback;
import com.symezo.subjectwyc.api.request.IpInfoRequest;
import com.symezo.subjectwyc.dto.CommonResult;
import com.symezo.subjectwyc.dto.IpInfoResult;
import com.symezo.subjectwyc.entity.City;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.event.RxBus;
import com.symezo.subjectwyc.util.JsonUtils;
import com.symezo.subjectwyc.util.PrefUtil;
import com.symezo.subjectwyc.util.ResourceUtils;
import com.symezo.subjectwyc.ui.adapter.CityPickAdapter;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.widget.sidebar.InitialsSideBar;
import com.symezo.subjectwyc.ui.widget.sidebar.StickyRecyclerHeadersDecoration;
import com.symezo.subjectwyc.ui.widget.titlebar.CitySearchTitleBar;
import com.google.gson.reflect.TypeToken;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市选择页面
 */
public class CityPickActivity extends BaseActivity{

    private InitialsSideBar sideBar;
    private RecyclerView recyclerView;
    private CityPickAdapter adapter;
    private CitySearchTitleBar titleBar;
    /**
     * Full city list from json/city.json, sorted, with the placeholder entry at index 0.
     */
    private List<City> allCities;
    /**
     * Cities from json/city_has_questions.json, prepared the same way as allCities.
     */
    private List<City> questionCities;
    /**
     * Working copy of whichever source list the switch selects; clearing it never touches
     * allCities or questionCities.
     */
    private List<City> displayedCities;
    /**
     * Search results; the same list object is cleared and refilled on every search.
     */
    private List<City> filteredCities;
    /**
     * Mirrors the "show_city_has_questions" preference and decides which source list fills
     * displayedCities.
     */
    private boolean showQuestionCitiesOnly;
    /**
     * Taken from the "is_come_question_bank" intent extra; when true a selection posts code 1004
     * and saves no preference.
     */
    private boolean fromQuestionBank;
    private SwitchButton switchButton;

    /**
     * Runs at the end of initData and again on each tap of the retry view; both callbacks always
     * hand the adapter a City, which is empty when the lookup fails.
     */
    private void loadIpCity() {
        IpInfoRequest.requestIpInfo(new ApiCallback<CommonResult<IpInfoResult>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(CommonResult<IpInfoResult> result) {
                // Created before the result is checked, so a non-zero code or missing data still
                // gives the adapter an empty City; the location click handler then ignores it
                // because its area name is empty.
                City ipCity = new City();
                if (result != null && result.getCode() == 0) {
                    IpInfoResult ipInfoResult = result.getData();
                    if (ipInfoResult != null) {
                        ipCity.setAreaName(ipInfoResult.getInfo());
                        // The IP address goes into areaId; only areaName is used on selection.
                        ipCity.setAreaId(ipInfoResult.getIp());
                        Log.i("devuser", "ipInfoResult:" + ipInfoResult.toString());
                    }
                }
                if (adapter != null) {
                    adapter.setLocationCity(ipCity);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.i("devuser", "onError:" + throwable.toString());
                City ipCity = new City();
                if (adapter != null) {
                    adapter.setLocationCity(ipCity);
                }
            }
        });
    }


    /**
     * Builds filteredCities from displayedCities and passes it to the adapter without replacing
     * displayedCities, so clearing the search can restore the full list.
     */
    private void filterCities(String search) {
        if (filteredCities == null) {
            filteredCities = new ArrayList<>();
        } else {
            filteredCities.clear();
        }
        if (displayedCities != null && displayedCities.size() != 0) {
            for (City city : displayedCities) {
                // Area names match case-sensitively, pinyin matches either way: for pinyin
                // "Beijing", the search "bei" fails the exact check but passes the lower-cased
                // one. The placeholder's pinyin "#" matches a search containing only "#".
                if ((!TextUtils.isEmpty(city.getAreaName()) && city.getAreaName().contains(search))
                        ||
                        (!TextUtils.isEmpty(city.getPinyin())
                                && (city.getPinyin().contains(search) || city.getPinyin().toLowerCase().contains(search.toLowerCase())))
                ) {
                    filteredCities.add(city);
                }
            }
            if (adapter != null) {
                adapter.updateData(filteredCities, false);
            }
        }
    }


    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_city_pick);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        if (getIntent() != null) {
            // Defaults to false, so a launch without the extra takes the save-and-post 1003 path.
            fromQuestionBank = getIntent().getBooleanExtra("is_come_question_bank", false);
        }
        // Defaults to true, so the question-city list is shown until the user turns the switch
        // off.
        showQuestionCitiesOnly = PrefUtil.getBoolean(this, "show_city_has_questions", true);
        // Needs switchButton, which initViews looks up, so initViews has to run before this
        // method.
        switchButton.setChecked(showQuestionCitiesOnly);
        String cityJson = ResourceUtils.readAssetText(this.context, "json/city.json");

        String questionCityJson = ResourceUtils.readAssetText(this.context, "json/city_has_questions.json");
        // parseJsonList returns a wildcard list; the TypeToken ensures the elements are City
        // objects.
        allCities = (List<City>) JsonUtils.parseJsonList(cityJson, new TypeToken<ArrayList<City>>() {
        });
        questionCities = (List<City>) JsonUtils.parseJsonList(questionCityJson, new TypeToken<ArrayList<City>>() {
        });

        Collections.sort(allCities);
        // Inserted after sorting so it stays at index 0; it has pinyin "#" and no area name.
        City allCitiesHead = new City();
        allCitiesHead.setPinyin("#");
        allCities.add(0, allCitiesHead);

        Collections.sort(questionCities);
        City questionCitiesHead = new City();
        questionCitiesHead.setPinyin("#");
        questionCities.add(0, questionCitiesHead);
        // A new list is used instead of the source list because the switch listener clears
        // displayedCities in place.
        displayedCities = new ArrayList<>();
        displayedCities.addAll(showQuestionCitiesOnly ? questionCities : allCities);


        // The adapter and its decorations are wired up only on the first call; a repeat call just
        // pushes the current list.
        if (adapter == null) {
            adapter = new CityPickAdapter(this, displayedCities, true);
            final GridLayoutManager manager = new GridLayoutManager(this, 2);
            // Every position spans both of the two columns, so the grid lays out one full-width
            // row per city.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 2;
                }
            });
            manager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            final StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
            recyclerView.addItemDecoration(headersDecoration);
            // The sticky headers are rebuilt whenever the adapter reports a full data change, such
            // as after a search or a switch toggle.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecoration.invalidateHeaders();
                }
            });
            adapter.setOnItemClickListener(new CityPickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, City city) {
                    // A null city is ignored and the page stays open.
                    if (city == null) {
                        return;
                    }
                    if (fromQuestionBank) {
                        RxBus.getInstance().post(CodedResult.of(1004, city.getAreaName()));
                    } else {
                        // The name is saved before the event is posted, so a receiver that reads
                        // "city_name" already sees the new value.
                        PrefUtil.putString(context, "city_name", city.getAreaName());
                        RxBus.getInstance().post(CodedResult.of(1003, city.getAreaName()));
                    }
                    finishWithAnimation();
                }
            });
            adapter.setOnItemChildClickListener(new CityPickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View view) {
                    switch (view.getId()) {
                        case R.id.tv_area_name:
                            City city = adapter.getLocationCity();
                            // Rejects the empty City that loadIpCity supplies after a failed
                            // lookup.
                            if (city == null || TextUtils.isEmpty(city.getAreaName())) {
                                return;
                            }
                            if (fromQuestionBank) {
                                RxBus.getInstance().post(CodedResult.of(1004, city.getAreaName()));
                            } else {
                                PrefUtil.putString(context, "city_name", city.getAreaName());
                                RxBus.getInstance().post(CodedResult.of(1003, city.getAreaName()));
                            }
                            finishWithAnimation();
                            break;
                        case R.id.tv_retry_location:
                            // Starts a new lookup; the adapter's location city is replaced when it
                            // completes.
                            loadIpCity();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            adapter.updateData(displayedCities, true);
        }
        sideBar.setupWithRecycler(recyclerView);
        loadIpCity();
    }

    @Override
    protected void initListeners() {
        // Search text is matched against displayedCities, so results depend on the current switch
        // state.
        titleBar.setSearchChangeListener(new CitySearchTitleBar.OnSearchChangeListener() {
            @Override
            public void onSearchChange(String search) {
                // An empty search puts back the unfiltered displayedCities.
                if (TextUtils.isEmpty(search)) {
                    if (adapter != null) {
                        adapter.updateData(displayedCities, true);
                    }
                } else {
                    filterCities(search);
                }
            }
        });
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                PrefUtil.putBoolean(context, "show_city_has_questions", isChecked);
                showQuestionCitiesOnly = isChecked;
                // Refilled in place, so the list object passed to the adapter's constructor stays
                // the same.
                if (displayedCities != null) {
                    displayedCities.clear();
                } else {
                    displayedCities = new ArrayList<>();
                }
                displayedCities.addAll(showQuestionCitiesOnly ? questionCities : allCities);
                if (adapter != null) {
                    adapter.updateData(displayedCities, true);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        sideBar = findViewById(R.id.side_bar);
        recyclerView = findViewById(R.id.rv);
        titleBar = findViewById(R.id.title_bar);
        switchButton = findViewById(R.id.switch_button);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
