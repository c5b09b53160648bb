/*
 * Drives a community home screen: an eight-tile service grid, an advert banner and a rotating
 * notice ticker. A tap stores its position in clickPosition. Tiles 6 and 7 open HomeShopActivity;
 * other tiles act only when isNotNeedLogin() returns true. Recharge and pickup-point tiles open at
 * once, while the rest first need the customer's house list, looked up in App memory, then the
 * greenDAO table, then the network, before goOtherFragment reads the saved position. Banner and
 * notices load through mHandler: LOAD_DATA runs getAd and queues LOAD_NOTICES one second later.
 * EventBus carries navigation out and village changes in, registered in onCreateView and
 * unregistered in onDestroyView.
 */
package com.braveno.app.android.fragment.main.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.DateUtil;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.AdvertisesResponse;
import com.braveno.app.android.entity.CustomerHouses;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.HouseRoomerDao;
import com.braveno.app.android.entity.VillageNotiesResponse;
import com.braveno.app.android.entityM.HomelayIntem;
import com.braveno.app.android.event.SelectVillageEvent;
import com.braveno.app.android.event.SetVillageNameEvent;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.ChongZhiHomeFragment;
import com.braveno.app.android.fragment.main.home.complaint.ComplaintFragment;
import com.braveno.app.android.fragment.main.home.express.ExpressPackageFragment;
import com.braveno.app.android.fragment.main.home.express.ZiTiDianFragment;
import com.braveno.app.android.fragment.main.home.propertypayment.DailyPaymentFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.ReportRepairFragment;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.MyFlyBanner;
import com.braveno.app.android.view.TranslatingTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen pushes are posted as StartBrotherEvent on the default EventBus rather than started here,
 * so whichever subscriber handles that event decides how the fragment is shown.
 */
public class HomePageVillageFragment extends BaseMainFragment {

    /**
     * Written by the tap handler and read later by goOtherFragment, possibly after a network round
     * trip, so a second tap before the reply arrives changes which screen opens.
     */
    private int clickPosition;

    private RecyclerView recyclerView;

    private MyAdapter myAdapter;

    private List<HomelayIntem> homelayIntemList;

    /**
     * Compared only in onSupportVisible, where it sits behind the check against 21.
     */
    private final int MAX_SHOW_COUNT = 64;

    private final int MSG_DIALOG_NET_ERROR = -2;

    /**
     * Negative message codes for mHandler; LOAD_DATA always chains into LOAD_NOTICES, so a notice
     * refresh follows every banner refresh.
     */
    private final int LOAD_DATA = -4;
    private final int LOAD_NOTICES = -5;

    private MyFlyBanner mBannerLocal;

    /**
     * circular, icon and iconName are parallel arrays indexed together when the grid is built, so
     * all three must keep the same length and order; the grid position of a tile is its index
     * here, which the click handler and goOtherFragment switch on.
     */
    private final int[] circular = new int[]{
            R.drawable.circular_brown,
            R.drawable.circular_yellow,
            R.drawable.circular_violet,
            R.drawable.circular_pink,
            R.drawable.circular_blue,
            R.drawable.circular_green,
            R.drawable.circular_yellow,
            R.drawable.circular_violet};

    private final int[] icon = new int[]{
            R.mipmap.credit_card,
            R.mipmap.wrench,
            R.mipmap.border_color,
            R.mipmap.ic_chongzhi,
            R.mipmap.cube_send,
            R.mipmap.border_color,
            R.mipmap.ic_chongzhi,
            R.mipmap.cube_send};

    private final String[] iconName = new String[]{"物业缴费", "报修", "投诉", "充值中心", "发快递", "自提点", "慧盟商城", "社区购"};

    private TranslatingTextView translatingTextView;

    private SubscriberOnNextListener findCustomerHouses;

    private List<HouseRoomer> houseRoomerList;

    private AlertDialog normalDialog;

    public static HomePageVillageFragment newInstance() {
        HomePageVillageFragment fragment = new HomePageVillageFragment();
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_page_village;
    }

    @Override
    protected void setUpView() {
        recyclerView = $(R.id.recyclerView);
        mBannerLocal = $(R.id.banner_1);
        translatingTextView = $(R.id.fadingTextView);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The list is rebuilt each time lazy init runs, one HomelayIntem per index of the parallel
        // arrays.
        homelayIntemList = new ArrayList<HomelayIntem>();
        // Loops over icon.length; a shorter circular or iconName array would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < icon.length; i++) {
            HomelayIntem homelayIntem = new HomelayIntem();
            homelayIntem.setCircular(circular[i]);
            homelayIntem.setIcon(icon[i]);
            homelayIntem.setIconName(iconName[i]);
            homelayIntemList.add(homelayIntem);
        }

        //设置网格布局管理器
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(), 4, GridLayoutManager.VERTICAL, false));
        // With the four-column grid set just above, the eight tiles fill two rows: indices 0 to 3,
        // then 4 to 7.
        myAdapter = new MyAdapter(R.layout.item_fragment_home_page_village_yewu, homelayIntemList);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickPosition = position;
                // Positions 6 and 7 both open HomeShopActivity without the isNotNeedLogin() check
                // that guards every other tile.
                if (clickPosition == 6) {
                    Intent intent = new Intent(getActivity(), HomeShopActivity.class);
                    startActivity(intent);
                } else if (clickPosition == 7) {
                    Intent intent = new Intent(getActivity(), HomeShopActivity.class);
                    startActivity(intent);
                } else if (isNotNeedLogin()) {
                    // Position 3 (recharge) and position 5 (pickup points) need no house, so they
                    // skip loadCustomerHouses; positions 0, 1, 2 and 4 go through it and end in
                    // goOtherFragment.
                    if (clickPosition == 3) {
                        //充值直接启动
                        EventBus.getDefault().post(new StartBrotherEvent(ChongZhiHomeFragment.newInstance()));
                    } else if (clickPosition == 5) {
                        EventBus.getDefault().post(new StartBrotherEvent(ZiTiDianFragment.newInstance()));

                        return;
                    } else {
                        loadCustomerHouses();
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so registration follows the view's
        // lifetime; EventBus throws if the same subscriber is registered twice without an
        // unregister in between.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Resolves the house list from the cheapest source first: the list already held by App, then
     * rows in the local table for the current customer id, then the network; goOtherFragment is
     * reached only once a non-empty list sits in App.
     */
    private void loadCustomerHouses() {
        if (App.getInstances().getHouseRoomerList() != null && App.getInstances().getHouseRoomerList().size() > 0) {
            goOtherFragment();
        } else {
            //先看看数据库有没有

            HouseRoomerDao houseRoomerDao = App.getInstances().getDaoSession().getHouseRoomerDao();
            // Filters on the logged-in customer's id, so rows cached for another customer are not
            // reused.
            QueryBuilder<HouseRoomer> qb = houseRoomerDao.queryBuilder();
            qb.where(HouseRoomerDao.Properties.CustomerId.eq(App.getInstances().getCustomer().getCustomerId()));
            List<HouseRoomer> temp = qb.list();
            // A null or empty query result falls through to the network request rather than
            // navigating with no house.
            if (temp != null && temp.size() > 0) {
                App.getInstances().setHouseRoomerList(temp);
                goOtherFragment();
            } else {
                getCustomerHouses();
            }
        }
    }

    /**
     * The listener is built before the request and kept in a field, so the Retrofit callback below
     * can hand it the parsed body or report an error.
     */
    private void getCustomerHouses() {
        //页面实现监听，得到数据
        findCustomerHouses = new SubscriberOnNextListener<CustomerHouses>() {
            @Override
            public void onNext(CustomerHouses response) {
                // Only status 1 with at least one house counts as success; status 1 with null or
                // empty data and any other status both go to notHasHouse().
                if (response.getStatus() == 1) {
                    if (response.getData() == null || response.getData().size() == 0) {
                        notHasHouse();
                    } else {
                        // On success the list is kept in three places: this field, App's shared
                        // list and the local table, which replaces any rows already stored.
                        houseRoomerList = response.getData();
                        App.getInstances().setHouseRoomerList(houseRoomerList);
                        saveHouseRoomers(houseRoomerList);
                        goOtherFragment();
                    }
                } else {
                    notHasHouse();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                SnackBarUtil.showMessageShort(recyclerView, getCanNotConnectServerStr());
            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
        // enqueue runs the request asynchronously and delivers the result back through the
        // callback; a response with no body is treated like a failed connection.
        RetrofitUtils.createService().findCustomerHouses().enqueue(new Callback<CustomerHouses>() {
            @Override
            public void onResponse(Call<CustomerHouses> call, Response<CustomerHouses> response) {
                // onNext is wrapped in a catch for JSONException; a caught exception is only
                // printed, so no message is shown to the user.
                try {
                    if (response.body() == null) {
                        findCustomerHouses.onError();
                    } else {
                        findCustomerHouses.onNext(response.body());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CustomerHouses> call, Throwable t) {
                findCustomerHouses.onError();
            }
        });
    }

    /**
     * Precondition: App's house list is non-null and non-empty, which every caller checks or
     * ensures first; the first house becomes the current house id.
     */
    private void goOtherFragment() {
        App.getInstances().setHouseId(App.getInstances().getHouseRoomerList().get(0).getHouseId());
        // Only positions 0, 1, 2 and 4 open a screen here; any other position just sets the house
        // id, because 3 and 5 are routed in the click handler and 6 and 7 never reach this method.
        switch (clickPosition) {
            case 0:
                EventBus.getDefault().post(new StartBrotherEvent(DailyPaymentFragment.newInstance()));
                break;
            case 1:
                //baoxiu
                EventBus.getDefault().post(new StartBrotherEvent(ReportRepairFragment.newInstance()));
                break;
            case 2:
                //tousu
                EventBus.getDefault().post(new StartBrotherEvent(ComplaintFragment.newInstance()));
                break;
            case 4:
                //kuaidi
                EventBus.getDefault().post(new StartBrotherEvent(ExpressPackageFragment.newInstance()));
                break;
        }
    }

    /**
     * Replaces the whole table rather than merging, so rows from an earlier fetch are dropped.
     */
    private void saveHouseRoomers(List<HouseRoomer> datas) {
        HouseRoomerDao houseRoomerDao = App.getInstances().getDaoSession().getHouseRoomerDao();
        // 清数据
        houseRoomerDao.deleteAll();

        // 添加数据
        try {
            // insertInTx writes all rows in one transaction; if storage is full the deleteAll
            // above has already run, so the table stays empty while App still holds the list in
            // memory.
            houseRoomerDao.insertInTx(datas);
        } catch (android.database.sqlite.SQLiteFullException e) {
            SnackBarUtil.showMessageLong(recyclerView, "存储已满，将不再缓存数据");
        }
    }


    /**
     * Prompts the user to pick a village; choosing posts SelectVillageEvent for a subscriber
     * elsewhere to act on, and cancelling only closes the dialog.
     */
    protected void villageNotSelect() {
        normalDialog = new AlertDialog.Builder(getMContext()).create();
        normalDialog.setTitle("选择小区");
        normalDialog.setMessage("选择小区后才能进行下一步操作");
        normalDialog.setButton(DialogInterface.BUTTON_POSITIVE, "选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new SelectVillageEvent());
            }
        });
        normalDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        normalDialog.show();
        // Runs after show() because AlertDialog creates its buttons only when shown; called
        // earlier, getButton returns null.
        normalDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    /**
     * With no current village it shows the village prompt and uses a placeholder image only when
     * the banner has none, so an already loaded banner is kept.
     */
    private void getAd() {
        boolean vrs = App.getInstances().getCurrentVillage() == null ? true : false;
        boolean vrs_6 = !mBannerLocal.hasAnyImage() ? true : false;

        if (vrs) {
            villageNotSelect();
            if (vrs_6) {
                List<Integer> images = new ArrayList<>();
                images.add(R.mipmap.default_home_ad);
                mBannerLocal.setImages(images);
            }
        } else {
            // The banner is queried by the current village's name together with fixed placement
            // strings.
            Call<AdvertisesResponse> call = RetrofitUtils.createService().advertisesAppWyData("物业APP", "物业APP首页",
                    "小区", App.getInstances().getCurrentVillage().getVillageName());
            call.enqueue(new Callback<AdvertisesResponse>() {
                @Override
                public void onResponse(Call<AdvertisesResponse> call, Response<AdvertisesResponse> response) {
                    // Any non-200 code, a status other than 1, a zero total, or a network failure
                    // each falls back to the single placeholder image.
                    if (response.code() == 200) {
                        if (response.body().getStatus() == 1 && response.body().getTotal() > 0) {
                            //设置轮播的图片
                            List<String> images = new ArrayList<String>();
                            for (AdvertisesResponse.DataBean bean : response.body().getData()) {
                                images.add(bean.getPicture());
                            }
                            mBannerLocal.setImagesUrl(images);
                            // A successful load restarts the visibility count at 0 and stores the
                            // current time under "account_ad", which onSupportVisible later
                            // compares by date.
                            onVisibleCount = 0;
                            isAccountBlanceNeedUpdateFlag = false;
                            App.getInstances().saveLong("account_ad", new Date().getTime());
                        }else {
                            List<Integer> images = new ArrayList<>();
                            images.add(R.mipmap.default_home_ad);
                            mBannerLocal.setImages(images);
                        }

                    } else {
                        List<Integer> images = new ArrayList<>();
                        images.add(R.mipmap.default_home_ad);
                        mBannerLocal.setImages(images);
                    }
                }

                @Override
                public void onFailure(Call<AdvertisesResponse> call, Throwable t) {
                    LLog.__func__();
                    List<Integer> images = new ArrayList<>();
                    images.add(R.mipmap.default_home_ad);
                    mBannerLocal.setImages(images);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending LOAD_DATA and LOAD_NOTICES messages so delayed loads do not touch views
        // that no longer exist.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * A village change schedules a full reload of banner and notices after 1.5 seconds, which also
     * restarts the LOAD_DATA to LOAD_NOTICES chain.
     */
    @Subscribe
    public void setSelectVillage(SetVillageNameEvent event) {
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 1500);
    }

    /**
     * Without a current village the ticker gets a placeholder only when it has no texts; otherwise
     * notices are fetched by the village id converted to a string.
     */
    private void findVillageNotices() {
        boolean vrs = App.getInstances().getCurrentVillage() == null ? true : false;
        boolean vrs_6 = !translatingTextView.hasAnyTexts() ? true : false;

        if (vrs) {
            if (vrs_6) {
                String[] temp = new String[]{"暂无消息"};
                translatingTextView.setTexts(temp);
            }
        } else {
            Call<VillageNotiesResponse> call = RetrofitUtils.createService().findVillageNotices("" +
                    App.getInstances().getCurrentVillage().getId());
            call.enqueue(new Callback<VillageNotiesResponse>() {
                @Override
                public void onResponse(Call<VillageNotiesResponse> call,
                                       Response<VillageNotiesResponse> response) {
                    if (response.code() == 200) {
                        if (response.body().getStatus() == 1 && response.body().getTotal() > 0) {
                            int count = response.body().getData().size();

                            ArrayList<String> noticeTitles = new ArrayList<>();

                            for (int i = 0; i < count; ++i) {
                                VillageNotiesResponse.DataBean bean = response.body().getData().get(i);

                                String noticeContent = bean.getNoticeContent();

                                // 按行拆分公告内容
                                BufferedReader rdr = new BufferedReader(new StringReader(noticeContent));
                                // Each notice body is split into lines, and every line becomes its
                                // own ticker entry.
                                List<String> results = new ArrayList<String>();
                                String line;
                                try {
                                    line = rdr.readLine();
                                    while (line != null) {
                                        results.add(line);
                                        line = rdr.readLine();
                                    }
                                    rdr.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                noticeTitles.addAll(results);
                                // The cap is checked only after a whole notice is added, so the
                                // total can pass ten; for notices of 4, 4 and 3 lines the count
                                // goes 4, 8, 11, then the closing hint makes 12 entries and later
                                // notices are skipped.
                                if (noticeTitles.size() > 9) {
                                    noticeTitles.add("更多内容请进入公告页面查看");
                                    break;
                                }
                            }
                            // The list is copied into an array because setTexts takes a String
                            // array.
                            count = noticeTitles.size();
                            String[] temp = new String[count];
                            for (int i = 0; i < count; ++i) {
                                temp[i] = noticeTitles.get(i);
                            }
                            translatingTextView.setTexts(temp);
                        } else {
                            String[] temp = new String[]{"暂无消息"};
                            translatingTextView.setTexts(temp);
                        }
                    } else {
                        String[] temp = new String[]{"暂无消息"};
                        translatingTextView.setTexts(temp);
                    }
                }

                @Override
                public void onFailure(Call<VillageNotiesResponse> call, Throwable t) {
                    LLog.__func__();
                    String[] temp = new String[]{"暂无消息"};
                    translatingTextView.setTexts(temp);
                }
            });
        }
    }

    /**
     * Sequences the two loads: LOAD_DATA fetches the banner and then queues LOAD_NOTICES one
     * second later; other message codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    getAd();
                    mHandler.sendEmptyMessageDelayed(LOAD_NOTICES, 1000);
                    break;
                case LOAD_NOTICES:
                    findVillageNotices();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts at -1, meaning no banner has loaded yet; getAd sets it to 0 on success, and each
     * later visible event adds one.
     */
    private int onVisibleCount = -1;
    /**
     * Set from a date comparison in onSupportVisible and cleared after a successful banner load.
     */
    private boolean isAccountBlanceNeedUpdateFlag = true;

    @Override
    public void onSupportVisible() {
        // While the count is still -1, every visible event schedules a reload and the count is not
        // increased, so repeated failures keep retrying until one load succeeds.
        if (onVisibleCount < 0) {
            mHandler.sendEmptyMessageDelayed(LOAD_DATA, 1500);
        } else {
            // Once the count passes 21, a reload happens only when the stored "account_ad" time
            // falls on a different date than now, as judged by DateUtil.parseDate; for example,
            // after 22 visible events on the same day nothing reloads.
            if (onVisibleCount > 21) {
                long lastUpdateTime = App.getInstances().getLong("account_ad");
                isAccountBlanceNeedUpdateFlag = DateUtil.parseDate(lastUpdateTime).equals(DateUtil.parseDate(new Date().getTime())) ? false : true;

                if (isAccountBlanceNeedUpdateFlag) {
                    mHandler.sendEmptyMessageDelayed(LOAD_DATA, 1500);
                    // The timestamp is saved when the reload is queued, before it completes, so
                    // another visible event on the same day does not queue a second reload.
                    App.getInstances().saveLong("account_ad", new Date().getTime());
                }
            } else if (onVisibleCount > MAX_SHOW_COUNT) {
                mHandler.sendEmptyMessageDelayed(LOAD_DATA, 1500);
            } else {
                // Counts visible events from 0 up to 22, after which the date check above takes
                // over.
                onVisibleCount++;
            }
        }
    }

    /**
     * Binds each HomelayIntem to the tile layout: icon image, round background and label.
     */
    class MyAdapter extends BaseQuickAdapter<HomelayIntem, BaseViewHolder> {

        public MyAdapter(Integer layoutId, List<HomelayIntem> data) {
            super(layoutId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomelayIntem item) {
            helper.setImageResource(R.id.yewu_icon_iv, item.getIcon());
            helper.setBackgroundRes(R.id.circular_linearLayout, item.getCircular());
            helper.setText(R.id.yewu_name_tv, item.getIconName());
        }
    }
}
