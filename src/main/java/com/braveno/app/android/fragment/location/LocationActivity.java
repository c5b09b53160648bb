/*
 * Lists cities under letter headers. When a city row is tapped, it saves that city's first mall
 * and moves on to choosing a mall. onCreate registers with EventBus, records whether a city was
 * ever saved, and requests the city list. The list callback flattens provinces into cities, sorts
 * them by pinyin and rebuilds sectionList. A tap on a city calls getDefaultMall, whose callback
 * writes the mall fields to shared preferences, posts the mall name and opens ChoiceMallsActivity.
 * The screen then waits for a StartEventFinishLocation event to close.
 */
package com.braveno.app.android.fragment.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.common.util.CharacterParser;
import com.braveno.app.android.common.util.PinyinComparator;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entity.CityNameWithSortLetter;
import com.braveno.app.android.entity.CityNameWithSortLetterSection;
import com.braveno.app.android.entityM.City;
import com.braveno.app.android.entityM.MallsListResponse;
import com.braveno.app.android.event.StartEventFinishLocation;
import com.braveno.app.android.event.StartEventLocationMalls;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.fragment.location.utils.PinyinUtils;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择城市：城市来自服务器（省的下一级是市），按拼音首字母分组。点选城市后，该城市的默认慧购商城记为所选商城，
 * 再打开选择商城页（type 4）选本地商城；选好后（StartEventFinishLocation）关闭。
 * 还没有保存城市时（首次启动，由 LaunchActivity 打开），关闭前打开首页。
 */
public class LocationActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CityAdapter cityAdapter;
    /**
     * Rows currently shown, headers included. The click handler indexes this field by adapter
     * position, so it must be the list last given to the adapter.
     */
    private List<CityNameWithSortLetterSection> sectionList;
    private SubscriberOnNextListener getAllCityNext;
    private SubscriberOnNextListener getDefaultMallNext;
    /**
     * True when no city had been saved before this screen opened. It is set in onCreate and
     * checked when the screen closes.
     */
    private boolean firstChoice;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_location;
    }

    @Override
    protected void setUpView() {
        TextView toolbarTitle = $(R.id.toolbar_title);
        toolbarTitle.setText("选择城市");
        ImageView backIcon = $(R.id.back_icon);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        sectionList = new ArrayList<>();
        cityAdapter = new CityAdapter(sectionList);
        recyclerView.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CityNameWithSortLetterSection section = sectionList.get(position);
                // Header rows are ignored, so only city rows start a mall lookup.
                if (!section.isHeader) {
                    getDefaultMall(section.t.getCityName());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is made, so the finish event can be received. onDestroy
        // undoes this.
        EventBus.getDefault().register(this);
        // Read once here; an empty saved value marks a first-time choice.
        firstChoice = StringUtils.isEmpty(SharedPrefsUtil.getValue(this, "select_hm_city22", ""));
        getAllCity();
    }

    private void getAllCity() {
        getAllCityNext = new SubscriberOnNextListener<List<City>>() {
            @Override
            public void onNext(List<City> response) {
                List<CityNameWithSortLetter> cities = new ArrayList<>();
                for (City city : response) {
                    // 省列出它的市；没有下一级的本身就是市
                    if (city.getAddress() != null && city.getAddress().size() > 0) {
                        for (City c : city.getAddress()) {
                            cities.add(getSortLetter(c.getName()));
                        }
                    } else {
                        cities.add(getSortLetter(city.getName()));
                    }
                }
                Collections.sort(cities, new PinyinComparator());
                // The field is reassigned before it is passed to setNewData, so the click handler
                // reads the rows just built.
                sectionList = new ArrayList<>();
                String letter = null;
                for (CityNameWithSortLetter city : cities) {
                    // Because the list is sorted, a header is added only when the letter changes:
                    // letters A, A, B give header A, two cities, header B, one city. The first
                    // city always differs from the null start value.
                    if (!city.getSortLetters().equals(letter)) {
                        letter = city.getSortLetters();
                        sectionList.add(new CityNameWithSortLetterSection(true, letter));
                    }
                    sectionList.add(new CityNameWithSortLetterSection(city));
                }
                cityAdapter.setNewData(sectionList);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                // Timeouts and missing connections show a toast; other errors are ignored here.
                ToastUtils.showShortToast("网络连接超时，请稍后重试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认手机是否联网");
            }
        };
        HttpMethods5.getInstance().getAllCity(new ProgressSubscriber(getAllCityNext, this));
    }

    private CityNameWithSortLetter getSortLetter(String cityName) {
        CityNameWithSortLetter city = new CityNameWithSortLetter();
        city.setCityName(cityName);
        //汉字转换成拼音，取首字母
        city.setSortLetters(PinyinUtils.getFirstLetter(CharacterParser.getInstance().getSelling(cityName)));
        return city;
    }

    /**
     * 该城市的默认慧购商城记为所选商城（键与 HomeActivity 刷新所选商城时相同），再去选本地商城；
     * 城市里没有商城时留在本页
     */
    private void getDefaultMall(final String cityName) {
        getDefaultMallNext = new SubscriberOnNextListener<MallsListResponse>() {
            @Override
            public void onNext(MallsListResponse bean) {
                // Only the first mall in the returned list is used. A null or empty list leaves
                // the saved values unchanged and shows a toast.
                if (null != bean.getList() && bean.getList().size() > 0) {
                    MallsListResponse.ListBean listBean = bean.getList().get(0);
                    SharedPrefsUtil.putValue(LocationActivity.this, "select_malls_city22", listBean.getArea());
                    SharedPrefsUtil.putValue(LocationActivity.this, "select_malls22", listBean.getMallName());
                    SharedPrefsUtil.putValue(LocationActivity.this, "select_malls_id22", listBean.getId());
                    // Postage and the coin proportion are narrowed to float before saving, so
                    // these keys must be read back as floats.
                    SharedPrefsUtil.putValue(LocationActivity.this, "select_postage22", (float) listBean.getPostage());
                    SharedPrefsUtil.putValue(LocationActivity.this, "hm_malls_proportion22", (float) listBean.getHmcoinProportion());
                    // Subscribers to StartEventLocationMalls get the new mall name before the mall
                    // screen opens.
                    EventBus.getDefault().post(new StartEventLocationMalls(listBean.getMallName()));
                    ChoiceMallsActivity.startActivity(LocationActivity.this, cityName, 4);
                } else {
                    ToastUtils.showShortToast("该城市暂未开放商城");
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showShortToast("网络连接超时，请稍后重试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认手机是否联网");
            }
        };
        // The tapped city's name is the only argument that varies between calls.
        HttpMethods5.getInstance().getMallsListInfo(new ProgressSubscriber(getDefaultMallNext, this), "HM_MALL", cityName,
                String.valueOf(1), String.valueOf(10), "", true);
    }

    /**
     * 选好本地商城后关闭；首次选择时先打开首页
     */
    @Subscribe
    public void StartEventFinishLocation(StartEventFinishLocation startEventFinishLocation) {
        // Boolean.TRUE.equals treats a null flag as false, so only an explicit true closes the
        // screen.
        if (Boolean.TRUE.equals(startEventFinishLocation.finishActivity)) {
            // On a first-time choice, the home screen is started just before this one finishes.
            if (firstChoice) {
                startActivity(new Intent(this, HomeActivity.class));
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 首字母行和城市行共用一个布局，首字母行换底色
     */
    class CityAdapter extends BaseQuickAdapter<CityNameWithSortLetterSection, BaseViewHolder> {

        public CityAdapter(List<CityNameWithSortLetterSection> data) {
            super(R.layout.item_choice_city, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CityNameWithSortLetterSection item) {
            // Header rows carry their text in header and city rows carry theirs in t. The
            // background is set for both kinds because recycled rows can switch between them.
            if (item.isHeader) {
                helper.setText(R.id.city_name, item.header);
                helper.setBackgroundRes(R.id.city_name, R.color.city_letter_bg);
            } else {
                helper.setText(R.id.city_name, item.t.getCityName());
                helper.setBackgroundRes(R.id.city_name, R.color.white);
            }
        }
    }
}
