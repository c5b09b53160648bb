/*
 * Drives one list screen from which the user picks a single value, with the integer type from the
 * arguments choosing which list loads and what a tap does. loadDatas dispatches on type to a
 * loader. Each loader fills the shared sticky-header adapter with CityNameWithSortLetter rows
 * grouped by sort letter, and signals view state (loading, empty, error, normal) through mHandler
 * messages that handlerMessage turns into VaryViewHelperController calls. A tap goes to
 * clickPosition. It writes the choice into static request objects on AuthSignupFragment,
 * MyAddressFragment or AddNewBuyAddressFragment, then either changes type and reloads the next
 * level in place, or returns the name as a fragment result and pops. Province lists are cached in
 * a local DAO table, and a separate one-shot AMap location fix fills the current-city label and
 * saves it for the next visit.
 */
package com.braveno.app.android.fragment.main.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteFullException;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.CharacterParser;
import com.braveno.app.android.common.util.DateUtil;
import com.braveno.app.android.common.util.HandlerUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.PinyinComparator;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.Build;
import com.braveno.app.android.entity.BuildsByHouseType;
import com.braveno.app.android.entity.City;
import com.braveno.app.android.entity.CityNameWithSortLetter;
import com.braveno.app.android.entity.Citys;
import com.braveno.app.android.entity.HouseType;
import com.braveno.app.android.entity.ShengShiQu;
import com.braveno.app.android.entity.ShengShiQuDao;
import com.braveno.app.android.entity.ShengShiQuResponse;
import com.braveno.app.android.entity.VillageInCity;
import com.braveno.app.android.entity.VillagesInCity;
import com.braveno.app.android.fragment.adapter.AnimalsAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onReceive is wired through HandlerUtils so handlerMessage runs queued messages; onRefresh is the
 * single reload entry used by the state views' refresh click and by the chained selections in
 * clickPosition.
 */
public class AuthSelectAddressFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener, HandlerUtils.OnReceiveMessageListener {


    /**
     * The province and city labels only drive behaviour for type 113, where they also display the
     * names chosen so far.
     */
    private TextView selectShengTV, selectShiTV, selectTitle;
    private TextView mCurrentCityTV;
    /**
     * LOAD_DATA starts loadDatas, while the VIEW_* values both name states in handlerMessage and
     * pick a layout in getView, so all five values must stay distinct.
     */
    private final int LOAD_DATA = 1;
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    private static final String ARG_MSG = "arg_type";
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;

    /**
     * Response lists kept after each load; of these only buildList is read again later, by
     * clickPosition for type 105.
     */
    private List<City> cityList;
    private List<VillageInCity> villageList;
    private List<String> houseTypeList;
    /**
     * Shared by loadBuilds, loadUnits and loadDoors, so it holds whichever of those three
     * responses arrived last.
     */
    private List<Build> buildList;
    private List<ShengShiQu> shengShiQuList;

    private HandlerUtils.HandlerHolder mHandler;
    private AnimalsHeadersAdapter adapter;
    private VaryViewHelperController helperController;
    private RecyclerView mRecyclerView;
    private ShengShiQuDao shengShiQuDao;

    /**
     * Code of the last row tapped in the type 113 flow; loadShiQu uses it as the parent code when
     * a province is chosen or the city label is tapped.
     */
    private String selectShengCode;
    /**
     * Step of the type 113 flow: -1 before any load, 0 while provinces are listed, 1 while the
     * children of selectShengCode are listed, 2 once a city has been chosen.
     */
    private int selectVillageStep = -1;

    /**
     * Selects the list and the tap handling; read from the arguments in onLazyInitView and
     * advanced by clickPosition in the chained flows (100 to 101, 108 to 110, 114 to 116).
     */
    private int type;
    /**
     * Request code for the system location-settings screen, matched again in onActivityResult.
     */
    private final int REQUEST_CODE_LOCATION_SETTINGS = 2;
    public static AuthSelectAddressFragment newInstance() {
        return new AuthSelectAddressFragment();
    }

    /**
     * Stores type under ARG_MSG; onLazyInitView reads it back to decide which list to load.
     */
    public static AuthSelectAddressFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_MSG, type);
        AuthSelectAddressFragment fragment = new AuthSelectAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case VIEW_EMPTY:
                helperController.showEmptyView();
                break;
            case VIEW_LOADING:
                helperController.showLoadingView();
                break;
            case VIEW_ERROR:
                helperController.showErrorView();
                break;
            case VIEW_NORMAL:
                helperController.restore();
                break;
            case LOAD_DATA:
                loadDatas();
                break;
            default:
                helperController.showEmptyView();
                break;
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_auth_select_address;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built before the base view is created so the handler already exists when later lifecycle
        // steps send state messages.
        mHandler = new HandlerUtils.HandlerHolder(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        selectTitle = $(R.id.select_title);
        mRecyclerView = $(R.id.recy);
        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        selectShengTV = $(R.id.select_sheng_tv);
        selectShengTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the province list unless it is already showing (step 0), and puts the
                // flow back to step 0.
                if (selectVillageStep != 0) {
                    mHandler.sendEmptyMessage(VIEW_LOADING);
                    loadSheng();
                    selectVillageStep = 0;
                }
            }
        });
        selectShiTV = $(R.id.select_shi_tv);
        selectShiTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the children of selectShengCode only while the province list is showing;
                // at step 1 or 2 the tap does nothing.
                if (selectVillageStep == 0) {
                    mHandler.sendEmptyMessage(VIEW_LOADING);
                    loadShiQu(selectShengCode);
                    selectVillageStep = 1;
                }
            }
        });

        //使用城市
        $(R.id.the_city_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns a result whose name is empty, not the city text this label displays,
                // then closes the screen.
                Bundle bundle = new Bundle();
                bundle.putString("name", "");
                setFragmentResult(RESULT_OK, bundle);
                pop();
            }
        });
        mCurrentCityTV = $(R.id.the_city_tv);

        // Starts a one-shot location fix; the answer arrives later in locationListener, which
        // updates mCurrentCityTV.
        $(R.id.dingwei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocation();
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        type = getArguments().getInt(ARG_MSG);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        helperController = createCaseViewHelperController();
        mHandler.sendEmptyMessage(VIEW_LOADING);
        adapter = new AnimalsHeadersAdapter();

        mRecyclerView.setAdapter(adapter);
        int orientation = getLayoutManagerOrientation(getResources().getConfiguration().orientation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getMContext(), orientation, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The decoration asks the adapter for header ids, so row order from the data builders
        // decides where headers appear.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);

        mRecyclerView.addItemDecoration(headersDecor);
        // The actual load starts 500 ms later through LOAD_DATA, after the loading state queued
        // above; onDetach removes this message if the fragment leaves first.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);


        // Only type 113 shows the province/city label row used by its two-step flow.
        if (type == 113) {
            $(R.id.select_village_ll).setVisibility(View.VISIBLE);
        }

        //显示上次定位到的城市
        String cityName = App.getInstances().getString("select_hm_city22");
        if (XCheckUtils.isNotNull2(cityName)) {
            mCurrentCityTV.setText(cityName);
        }
    }

    /**
     * Turns cities into rows keeping name and code, then sorts them so rows with the same sort
     * letter sit together, which the sticky headers need since getHeaderId groups by that letter.
     */
    private List<CityNameWithSortLetter> getCityDataSet(final List<City> list) {
        final List<CityNameWithSortLetter> cities = new ArrayList<>();
        for (City c : list) {
            final CityNameWithSortLetter city = new CityNameWithSortLetter();
            city.setCityName(c.getCityName());
            //汉字转换成拼音
            String sortString = characterParser.getSelling(city.getCityName()).substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                city.setSortLetters(sortString.toUpperCase());
            } else {
                city.setSortLetters("#");
            }
            city.setCityCode(c.getCityCode());
            cities.add(city);
        }

        // 根据拼音顺序进行排序
        Collections.sort(cities, pinyinComparator);
        return cities;
    }

    /**
     * Same grouping as getCityDataSet, but the code column holds the village id that clickPosition
     * stores for type 101.
     */
    private List<CityNameWithSortLetter> getVillageDataSet(final List<VillageInCity> list) {
        final List<CityNameWithSortLetter> cities = new ArrayList<>();
        for (VillageInCity c : list) {
            final CityNameWithSortLetter city = new CityNameWithSortLetter();
            city.setCityCode(c.getVillageId());
            city.setCityName(c.getVillageName());
            //汉字转换成拼音
            String sortString = characterParser.getSelling(city.getCityName()).substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                city.setSortLetters(sortString.toUpperCase());
            } else {
                city.setSortLetters("#");
            }
            cities.add(city);
        }

        // 根据拼音顺序进行排序
        Collections.sort(cities, pinyinComparator);
        return cities;
    }

    /**
     * House types are plain strings, so rows get a name and sort letter but no code.
     */
    private List<CityNameWithSortLetter> getHouseTypeDataSet(final List<String> list) {
        final List<CityNameWithSortLetter> cities = new ArrayList<>();
        for (String c : list) {
            final CityNameWithSortLetter city = new CityNameWithSortLetter();
            city.setCityName(c);
            //汉字转换成拼音
            String sortString = characterParser.getSelling(city.getCityName()).substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                city.setSortLetters(sortString.toUpperCase());
            } else {
                city.setSortLetters("#");
            }
            cities.add(city);
        }

        // 根据拼音顺序进行排序
        Collections.sort(cities, pinyinComparator);
        return cities;
    }

    /**
     * Builds rows for builds, units and doors; the name is the building value as text, replaced by
     * the door plate for type 105.
     */
    private List<CityNameWithSortLetter> getBuildDataSet(final List<Build> list) {
        final List<CityNameWithSortLetter> cities = new ArrayList<>();
        for (Build c : list) {
            final CityNameWithSortLetter city = new CityNameWithSortLetter();
            LLog.d("" + c.getBuilding());
            // String concatenation turns a null building into the text "null" instead of throwing.
            city.setCityName("" + c.getBuilding());
            if (type == 105) {
                city.setCityName(c.getDoorPlate());
            }
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(city.getCityName());
            // When XCheckUtils.isNotNull2 rejects the getSelling result the row falls into the "#"
            // group without reading a first character.
            if (XCheckUtils.isNotNull2(pinyin)) {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    city.setSortLetters(sortString.toUpperCase());
                } else {
                    city.setSortLetters("#");
                }
            } else {
                city.setSortLetters("#");
            }

            cities.add(city);
        }

        // 根据拼音顺序进行排序
        if (type != 105) {
            Collections.sort(cities, pinyinComparator);
        }
        return cities;
    }

    /**
     * Region rows carry the region code, which clickPosition stores and loadShiQu later sends as
     * the parent code for the next level.
     */
    private List<CityNameWithSortLetter> getShengShiQuDataSet(final List<ShengShiQu> list) {
        final List<CityNameWithSortLetter> cities = new ArrayList<>();
        for (ShengShiQu c : list) {
            final CityNameWithSortLetter city = new CityNameWithSortLetter();
            city.setCityName("" + c.getName());
            city.setCityCode("" + c.getCode());
            //汉字转换成拼音
            String sortString = characterParser.getSelling(city.getCityName()).substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                city.setSortLetters(sortString.toUpperCase());
            } else {
                city.setSortLetters("#");
            }

            cities.add(city);
        }

        // 根据拼音顺序进行排序
        if (type != 105) {
            Collections.sort(cities, pinyinComparator);
        }
        return cities;
    }

    /**
     * Unlike the other builders this keeps the input order, so dates and time slots appear as
     * generated; each row still gets a sort letter, and a new header appears wherever adjacent
     * letters differ.
     */
    private List<CityNameWithSortLetter> getStringDataSet(final List<String> list) {
        final List<CityNameWithSortLetter> cities = new ArrayList<>();
        for (String c : list) {
            final CityNameWithSortLetter city = new CityNameWithSortLetter();
            city.setCityName(c);
            //汉字转换成拼音
            String sortString = characterParser.getSelling(city.getCityName()).substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                city.setSortLetters(sortString.toUpperCase());
            } else {
                city.setSortLetters("#");
            }
            cities.add(city);
        }

        return cities;
    }

    /**
     * Row and sticky-header adapter; item storage and getItem come from AnimalsAdapter.
     */
    private class AnimalsHeadersAdapter extends AnimalsAdapter<AnimalsHeadersAdapter.MyViewHolder>
            implements StickyRecyclerHeadersAdapter<AnimalsHeadersAdapter.MyViewHolder> {



        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_address, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Position is read from the holder both at bind and at click time, so a tap uses the
            // row's current index even after the data changed.
            holder.cityName.setText(getItem(holder.getAdapterPosition()).getCityName());
            holder.cityName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPosition(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public long getHeaderId(int position) {
            return getItem(position).getSortLetters().charAt(0);
        }

        @Override
        public MyViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_address_header, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(final MyViewHolder holder, int position) {
            // The header layout's root view must be a TextView, since itemView is cast directly.
            final TextView textView = (TextView) holder.itemView;
            textView.setText(getItem(position).getSortLetters());
        }

        /**
         * Shared by rows and headers; for headers the cityName lookup is made but never used.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView cityName;

            public MyViewHolder(View view) {
                super(view);
                cityName = (TextView) view.findViewById(R.id.address);
            }
        }
    }

    /**
     * Portrait gives a vertical list; any other orientation gives a horizontal one.
     */
    private int getLayoutManagerOrientation(int activityOrientation) {
        return activityOrientation == Configuration.ORIENTATION_PORTRAIT ?
                LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
    }

    /**
     * Fetches all cities and replaces the adapter contents. A non-200 code or null or empty data
     * shows the empty view; a transport failure shows the error view and a snackbar.
     */
    private void loadCitys() {
        RetrofitUtils.createService().findAllCitys().enqueue(new Callback<Citys>() {
            @Override
            public void onResponse(Call<Citys> call, Response<Citys> response) {
                LLog.__func__();
                cityList = new ArrayList<>();
                if (response.code() == 200) {
                    cityList = response.body().getData();
                    //数据为null
                    if (cityList == null) {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    } else {
                        //数据为空
                        if (cityList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            adapter.setNewData(getCityDataSet(cityList));
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<Citys> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
            }
        });
    }

    private void loadVillages() {
        // Loads villages for the city code on the shared request body, which the type 100 tap sets
        // before switching type to 101.
        RetrofitUtils.createService().findVilllagesByCity(AuthSignupFragment.renZhengFangChanBody.getCityCode()).enqueue(new Callback<VillagesInCity>() {
            @Override
            public void onResponse(Call<VillagesInCity> call, Response<VillagesInCity> response) {
                LLog.__func__();
                villageList = new ArrayList<>();
                if (response.code() == 200) {
                    villageList = response.body().getData();
                    //数据为null
                    if (villageList == null) {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    } else {
                        //数据为空
                        if (villageList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            adapter.setNewData(getVillageDataSet(villageList));
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<VillagesInCity> call, Throwable t) {
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Uses addAll, so house types are appended to what the adapter holds, while the city and
     * village loaders replace it.
     */
    private void loadLeibie() {
        RetrofitUtils.createService().findHouseType(AuthSignupFragment.renZhengFangChanBody.getVillageId()).enqueue(new Callback<HouseType>() {
            @Override
            public void onResponse(Call<HouseType> call, Response<HouseType> response) {
                LLog.__func__();
                houseTypeList = new ArrayList<>();
                if (response.code() == 200) {
                    houseTypeList = response.body().getData();
                    //数据为null
                    if (houseTypeList == null) {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    } else {
                        //数据为空
                        if (houseTypeList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            adapter.addAll(getHouseTypeDataSet(houseTypeList));
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<HouseType> call, Throwable t) {
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Builds for the village and house type already stored on the request body; results overwrite
     * buildList and are appended to the adapter.
     */
    private void loadBuilds() {
        RetrofitUtils.createService().findBuildsByHouseType(AuthSignupFragment.renZhengFangChanBody.getVillageId(), AuthSignupFragment.renZhengFangChanBody.getHouseType()).enqueue(new Callback<BuildsByHouseType>() {
            @Override
            public void onResponse(Call<BuildsByHouseType> call, Response<BuildsByHouseType> response) {
                LLog.__func__();
                buildList = new ArrayList<>();
                if (response.code() == 200) {
                    buildList = response.body().getData();
                    //数据为null
                    if (buildList == null) {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    } else {
                        //数据为空
                        if (buildList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            adapter.addAll(getBuildDataSet(buildList));
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<BuildsByHouseType> call, Throwable t) {
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Same flow as loadBuilds, further narrowed by the chosen building.
     */
    private void loadUnits() {
        RetrofitUtils.createService().findUnitsByBuild(
                AuthSignupFragment.renZhengFangChanBody.getVillageId(),
                AuthSignupFragment.renZhengFangChanBody.getHouseType(),
                AuthSignupFragment.renZhengFangChanBody.getBuilding()
        ).enqueue(new Callback<BuildsByHouseType>() {
            @Override
            public void onResponse(Call<BuildsByHouseType> call, Response<BuildsByHouseType> response) {
                LLog.__func__();
                buildList = new ArrayList<>();
                if (response.code() == 200) {
                    buildList = response.body().getData();
                    //数据为null
                    if (buildList == null) {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    } else {
                        //数据为空
                        if (buildList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            adapter.addAll(getBuildDataSet(buildList));
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<BuildsByHouseType> call, Throwable t) {
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Doors for the chosen unit; left unsorted for type 105, so a tap can pass the matching Build
     * entry to initBuild.
     */
    private void loadDoors() {
        RetrofitUtils.createService().findDoorsByUnit(
                AuthSignupFragment.renZhengFangChanBody.getVillageId(),
                AuthSignupFragment.renZhengFangChanBody.getHouseType(),
                AuthSignupFragment.renZhengFangChanBody.getBuilding(),
                AuthSignupFragment.renZhengFangChanBody.getUnit()
        ).enqueue(new Callback<BuildsByHouseType>() {
            @Override
            public void onResponse(Call<BuildsByHouseType> call, Response<BuildsByHouseType> response) {
                LLog.__func__();
                buildList = new ArrayList<>();
                if (response.code() == 200) {
                    buildList = response.body().getData();
                    //数据为null
                    if (buildList == null) {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    } else {
                        //数据为空
                        if (buildList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            adapter.addAll(getBuildDataSet(buildList));
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<BuildsByHouseType> call, Throwable t) {
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Six dates built locally, with no network call: the first is 20 hours from now and each later
     * one a day after the previous.
     */
    private void loadDate() {
        List<String> dateList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // For i = 5 the offset is 72,000,000 ms plus 432,000,000 ms, i.e. 504,000,000 ms; each
            // int product stays under the int limit before being added to the long time.
            String date = DateUtil.parseDate(System.currentTimeMillis() + 20 * 60 * 60 * 1000 + i * 24 * 60 * 60 * 1000);
            dateList.add(date);
        }
        mHandler.sendEmptyMessage(VIEW_NORMAL);
        adapter.setNewData(getStringDataSet(dateList));
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Fixed two-hour slots shown in the order listed; all start with digits, so they share the "#"
     * header.
     */
    private void loadTime() {
        List<String> timeList = new ArrayList<>();
        timeList.add("08:00-10:00");
        timeList.add("10:00-12:00");
        timeList.add("12:00-14:00");
        timeList.add("14:00-16:00");
        timeList.add("16:00-18:00");
        timeList.add("18:00-20:00");
        mHandler.sendEmptyMessage(VIEW_NORMAL);
        adapter.setNewData(getStringDataSet(timeList));
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Uses the cached provinces when the local table has rows; otherwise it fetches level "1",
     * caches it and shows it. Both paths replace the list and scroll to the top.
     */
    private void loadSheng() {
        selectTitle.setText("选择省份");
        shengShiQuList = new ArrayList<>();
        shengShiQuDao = App.getInstances().getDaoSession().getShengShiQuDao();
        // Only saveShengs writes this table here, and it always deletes every row first, so a
        // non-empty table holds exactly the last fetched province list.
        shengShiQuList = shengShiQuDao.loadAll();
        if (shengShiQuList == null || shengShiQuList.size() == 0) {
            //没有缓存
            RetrofitUtils.createService().getLevelInfo("1").enqueue(new Callback<ShengShiQuResponse>() {
                @Override
                public void onResponse(Call<ShengShiQuResponse> call, Response<ShengShiQuResponse> response) {
                    if (response.code() == 200 &&
                            response.body() != null) {
                        shengShiQuList = new ArrayList<>();
                        shengShiQuList = response.body().getData();
                        //数据为null
                        if (shengShiQuList == null) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            //数据为空
                            if (shengShiQuList.size() == 0) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                //缓存
                                saveShengs(shengShiQuList);

                                mHandler.sendEmptyMessage(VIEW_NORMAL);
                                adapter.setNewData(getShengShiQuDataSet(shengShiQuList));
                                mRecyclerView.scrollToPosition(0);
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    }
                }

                @Override
                public void onFailure(Call<ShengShiQuResponse> call, Throwable t) {
                    mHandler.sendEmptyMessage(VIEW_ERROR);
                    SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
                }
            });
        } else {
            adapter.setNewData(getShengShiQuDataSet(shengShiQuList));
            mHandler.sendEmptyMessage(VIEW_NORMAL);
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Fetches the child regions of parentCode and replaces the list; only a 200 response with a
     * body changes the rows, and failures show the error view and a snackbar.
     */
    private void loadShiQu(final String parentCode) {
        RetrofitUtils.createService().getChildrenInfo(parentCode).enqueue(new Callback<ShengShiQuResponse>() {
            @Override
            public void onResponse(Call<ShengShiQuResponse> call, Response<ShengShiQuResponse> response) {
                if (response.code() != 404 &&
                        response.body() != null) {
                    if (response.code() == 200) {
                        shengShiQuList = response.body().getData();
                        //数据为null
                        if (shengShiQuList == null) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            //数据为空
                            if (shengShiQuList.size() == 0) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                mHandler.sendEmptyMessage(VIEW_NORMAL);
                                adapter.setNewData(getShengShiQuDataSet(shengShiQuList));
                                mRecyclerView.scrollToPosition(0);
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    }
                }

            }

            @Override
            public void onFailure(Call<ShengShiQuResponse> call, Throwable t) {
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRecyclerView, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Fallback for types loadDatas has no case for: appends six numbered rows and refreshes the
     * adapter.
     */
    private void loadTest() {
        List<String> timeList = new ArrayList<>();
        timeList.add("1");
        timeList.add("2");
        timeList.add("3");
        timeList.add("4");
        timeList.add("5");
        timeList.add("6");
        adapter.addAll(getStringDataSet(timeList));
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the cached provinces by deleting every row, then inserting all rows in one
     * insertInTx transaction. If the disk is full the insert fails, the table stays empty, and the
     * next loadSheng fetches from the server again.
     */
    private void saveShengs(List<ShengShiQu> datas) {
        ShengShiQuDao houseRoomerDao = App.getInstances().getDaoSession().getShengShiQuDao();
        houseRoomerDao.deleteAll();
        try {
            houseRoomerDao.insertInTx(datas);
        } catch (SQLiteFullException e) {
            SnackBarUtil.showMessageLong(mRecyclerView, "存储已满，将不再缓存数据");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHandler.removeCallbacksAndMessages(null);
        destroyLocation();
    }

    /**
     * Chained types store the choice, advance type and call onRefresh to load the next level on
     * the same screen. Final types put the name under "name", set RESULT_OK and pop.
     */
    private void clickPosition(int position) {
        final CityNameWithSortLetter item = adapter.getItem(position);
        Bundle bundle = new Bundle();

        switch (type) {
            // City picked; its name and code go on the request body so that loadVillages can query
            // that city next.
            case 100:
                AuthSignupFragment.renZhengFangChanBody.setCityName(item.getCityName());
                AuthSignupFragment.renZhengFangChanBody.setCityCode(item.getCityCode());
                type = 101;
                onRefresh();
                break;
            // The village id comes from the row's code column, which getVillageDataSet filled.
            case 101:
                AuthSignupFragment.renZhengFangChanBody.setVillageId(item.getCityCode());
                bundle.putString("name", item.getCityName());
                setFragmentResult(RESULT_OK, bundle);
                pop();
                break;
            case 102:
                AuthSignupFragment.renZhengFangChanBody.setHouseType(item.getCityName());
                bundle.putString("name", item.getCityName());
                setFragmentResult(RESULT_OK, bundle);
                pop();
                break;
            case 103:
                AuthSignupFragment.renZhengFangChanBody.setBuilding(item.getCityName());
                bundle.putString("name", item.getCityName());
                setFragmentResult(RESULT_OK, bundle);
                pop();
                break;
            case 104:
                AuthSignupFragment.renZhengFangChanBody.setUnit(item.getCityName());
                bundle.putString("name", item.getCityName());
                setFragmentResult(RESULT_OK, bundle);
                pop();
                break;
            case 105:
                //完善房间号的同时，也应该完善房屋id
                AuthSignupFragment.renZhengFangChanBody.setHouseId(item.getCityName());
                // position indexes buildList directly; this lines up only because getBuildDataSet
                // leaves type 105 rows unsorted.
                AuthSignupFragment.renZhengFangChanBody.initBuild(buildList.get(position));
                bundle.putString("name", item.getCityName());
                setFragmentResult(RESULT_OK, bundle);
                pop();
                break;
            // For 120 and 121 the bundle is filled but no result is set and the screen stays
            // open; the date (106) and time (107) go back to the repair form.
            case 106:
                bundle.putString("name", item.getCityName());
                setFragmentResult(RESULT_OK, bundle);
                pop();
                break;
            case 107:
                bundle.putString("name", item.getCityName());
                setFragmentResult(RESULT_OK, bundle);
                pop();
                break;
            // The MyAddressFragment flow runs province, then city (109), then district (110), each
            // level using the previous code as its parent in loadShiQu.
            case 108:
                //选择到了省份，那接下来要处理城市的情况了
                MyAddressFragment.sAddress.setProvinceName(item.getCityName());
                MyAddressFragment.sAddress.setProvinceCode(item.getCityCode());
                type = 109;
                onRefresh();
                break;
            case 109:
                //接下来选择区县
                MyAddressFragment.sAddress.setCityName(item.getCityName());
                MyAddressFragment.sAddress.setCityCode(item.getCityCode());
                type = 110;
                onRefresh();
                break;
            case 110:
                //选择了区县，至此结束
                MyAddressFragment.sAddress.setAreaName(item.getCityName());
                MyAddressFragment.sAddress.setAreaCode(item.getCityCode());
                bundle.putString("name", item.getCityName());
                setFragmentResult(RESULT_OK, bundle);
                pop();
                break;

            // Never pops: step 0 moves on to cities, and step 1 only shows the chosen city on the
            // label and fills a bundle that is not passed back.
            case 113: //口碑地址
                // Set on every tap, so at step 1 it becomes the chosen city's code.
                selectShengCode = item.getCityCode();
                if (selectVillageStep == 1) {
                    bundle.putString("name", item.getCityName());
                    selectShiTV.setText(item.getCityName());
                    selectVillageStep = 2;
                } else if (selectVillageStep == 0) {
                    mHandler.sendEmptyMessage(VIEW_LOADING);
                    selectShengTV.setText(item.getCityName());
                    selectVillageStep = 1;
                    loadShiQu(selectShengCode);
                }
                break;

            // Same three-level flow as 108 to 110, written to AddNewBuyAddressFragment.sAddress
            // instead.
            case 114:
                //选择到了省份，那接下来要处理城市的情况了
                AddNewBuyAddressFragment.sAddress.setProvinceName(item.getCityName());
                AddNewBuyAddressFragment.sAddress.setProvinceCode(item.getCityCode());
                type = 115;
                onRefresh();
                break;
            case 115:
                //接下来选择区县
                AddNewBuyAddressFragment.sAddress.setCityName(item.getCityName());
                AddNewBuyAddressFragment.sAddress.setCityCode(item.getCityCode());
                type = 116;
                onRefresh();
                break;
            case 116:
                //选择了区县，至此结束
                AddNewBuyAddressFragment.sAddress.setAreaName(item.getCityName());
                AddNewBuyAddressFragment.sAddress.setAreaCode(item.getCityCode());
                bundle.putString("name", item.getCityName());
                setFragmentResult(RESULT_OK, bundle);
                pop();
                break;
            case 120:
                bundle.putString("name", item.getCityName());
                break;
            case 121:
                bundle.putString("name", item.getCityName());
                bundle.putString("code", item.getCityCode());
                break;
        }
    }

    //======================================切页面用的代码======================================
    private VaryViewHelperController createCaseViewHelperController() {
        // Each state view is inflated fresh; the error, network-error and network-poor states all
        // use load_error, and their refresh click runs onRefresh.
        return new VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
    }

    /**
     * This is an overload of the fragment's getView that takes a flag. Views are inflated with no
     * parent, so layout params on each XML root are not applied.
     */
    private View getView(int flag) {
        View view;
        switch (flag) {
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext())
                        .inflate(R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext())
                        .inflate(R.layout.load_ing, null);
                break;
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext())
                        .inflate(R.layout.load_error, null);
                break;
            default:
                view = LayoutInflater.from(getMContext())
                        .inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    /**
     * Shared by the state views built in createCaseViewHelperController.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };
    //======================================切页面用的代码======================================

    @Override
    public void onRefresh() {
        // Shows loading first, then reloads for the current type; clickPosition calls this after
        // changing type.
        mHandler.sendEmptyMessage(VIEW_LOADING);
        loadDatas();
    }

    /**
     * Maps type to a title and a loader. Types 106, 107 and 121 leave the title unchanged, while
     * 108, 113 and 114 have it set inside loadSheng; any type without a case, such as 120, goes to
     * loadTest.
     */
    private void loadDatas() {
        switch (type) {
            case 100: //渲染城市列表
                selectTitle.setText("选择城市");
                loadCitys();
                break;
            case 101: //渲染小区列表
                selectTitle.setText("选择小区");
                loadVillages();
                break;
            case 102: //渲染类别列表
                selectTitle.setText("选择类别");
                loadLeibie();
                break;
            case 103: //渲染楼幢
                selectTitle.setText("选择楼幢");
                loadBuilds();
                break;
            case 104: //渲染单元
                selectTitle.setText("选择单元");
                loadUnits();
                break;
            case 105: //渲染门牌号
                selectTitle.setText("选择房间号");
                loadDoors();
                break;
            case 106: //日期
                loadDate();
                break;
            case 107: //时间
                loadTime();
                break;
            case 108: //地址省份
                loadSheng();
                break;
            case 109: //地址城市
                selectTitle.setText("选择城市");
                loadShiQu(MyAddressFragment.sAddress.getProvinceCode());
                break;
            case 110: //地址区县
                selectTitle.setText("选择区县");
                loadShiQu(MyAddressFragment.sAddress.getCityCode());
                break;
            case 113: //口碑省份地址
                // Resets the two-step flow on each reload, so a refresh returns to the province
                // list.
                selectVillageStep = 0;
                loadSheng();
                break;
            case 114: //地址省份
                loadSheng();
                break;
            case 115: //地址城市
                selectTitle.setText("选择城市");
                loadShiQu(AddNewBuyAddressFragment.sAddress.getProvinceCode());
                break;
            case 116: //地址区县
                selectTitle.setText("选择区县");
                loadShiQu(AddNewBuyAddressFragment.sAddress.getCityCode());
                break;
            // Loads the same city list as type 100, but a tap only fills a bundle.
            case 121:
                loadCitys();
                break;
            default:
                loadTest();
                break;
        }
    }



    //获取当前地址的城市
    private AMapLocationClient locationClient = null;

    /**
     * True when either the network or the GPS provider is switched on.
     */
    private boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return networkProvider || gpsProvider;
    }


    /**
     * Creates the client on first use; destroyLocation clears it, so a later call builds a new
     * one.
     */
    private void startLocation() {
        if (locationClient == null) {
            initLocation();
        }
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Releases the client and clears the field so startLocation can recreate it.
     */
    private void destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Must run before the client is used; the options and the listener are set once here.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getMContext());
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption() {
        // One-shot, high-accuracy, GPS-first fix with a reverse-geocoded address, which the
        // listener needs for getCity; the network timeout is 30 000 ms.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(true);//设置gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(true);//设置单次定位
        mOption.setOnceLocationLatest(true);//设置等待wifi刷新
        // A static setter, so the protocol applies process-wide rather than only to this option
        // object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        return mOption;
    }
    //声明定位回调监听器
    private final AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // Error code 0 is success: the city is shown and saved under the key onLazyInitView
            // reads. Codes 12 and 13 each open their own dialog, and any other code or a null
            // result only shows the failure text.
            if (loc != null) {
                // 定位成功回调信息，设置相关消息
                if (loc.getErrorCode() == 0) {
                    mCurrentCityTV.setText(loc.getCity());
                    App.getInstances().saveString("select_hm_city22", loc.getCity());
                } else if (loc.getErrorCode() == 12) {
                    mCurrentCityTV.setText("定位失败");
                    showDialogWithError12();
                } else if (loc.getErrorCode() == 13) {
                    mCurrentCityTV.setText("定位失败");
                    showDialogWithError13();
                } else {
                    mCurrentCityTV.setText("定位失败");
                }
            } else {
                mCurrentCityTV.setText("定位失败");
            }
        }
    };

    /**
     * Opens the system location settings; the return arrives in onActivityResult with
     * REQUEST_CODE_LOCATION_SETTINGS.
     */
    private void setLocationService() {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the settings screen closes, location is retried only if a provider is now on;
        // otherwise nothing further happens.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if (isLocationEnable(getMContext())) {
                startLocation();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Offers to open location settings, but only while the fragment is visible, so a late callback
     * shows no dialog over another screen.
     */
    private void showDialogWithError12() {
        if (isSupportVisible()) {
            final AlertDialog.Builder normalDialog = new AlertDialog.Builder(getMContext());
            normalDialog.setTitle("定位失败");
            normalDialog.setMessage("缺少定位权限");
            normalDialog.setPositiveButton("开启定位",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setLocationService();
                        }
                    });
            normalDialog.setNegativeButton("取消",
                    null);
            // 显示
            normalDialog.show();
        }
    }

    /**
     * Information-only dialog with a cancel button, also shown only while the fragment is visible.
     */
    private void showDialogWithError13() {
        if (isSupportVisible()) {
            final android.support.v7.app.AlertDialog.Builder normalDialog =
                    new android.support.v7.app.AlertDialog.Builder(getMContext());
            normalDialog.setTitle("定位失败");
            normalDialog.setMessage("由于设备未开启WIFI模块或未插入SIM卡，且GPS当前不可用");
            normalDialog.setNegativeButton("取消",
                    null);
            // 显示
            normalDialog.show();
        }
    }

}
