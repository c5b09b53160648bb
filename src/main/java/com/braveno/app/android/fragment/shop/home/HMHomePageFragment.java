/*
 * Shows the shop home page: a two-column grid of advertisement items under a header that holds an
 * image banner, a strip of ad images, a flipping news ticker and shortcut icons. Content arrives
 * through AdvertisementRequest, and the slot code it is given decides which part a response fills:
 * "Android-01" fills the banner, "Android-zz" the image strip and "Android-ww" the grid. A tapped
 * ad goes through AdDetails, which fetches its details and posts a StartBrotherEvent2 over
 * EventBus to open a product or product-list fragment. onLazyInitView depends on the recyclerView
 * found in setUpView, and pull-to-refresh or a location event re-runs all three requests.
 */
package com.braveno.app.android.fragment.shop.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AdDetailsResponse;
import com.braveno.app.android.entityM.AdvertisementResponse;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartEventLocation;
import com.braveno.app.android.event.StartEventLocationMallsRefresh;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.DoorServiceFragment;
import com.braveno.app.android.fragment.location.LocationActivity;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSearchFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMShopListByCategoryFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.view.MyFlyBanner;
import com.braveno.app.android.view.RectangleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页 汇盟超市
 */

public class HMHomePageFragment extends BaseMainFragment {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private ImageView huimeng_smart, huimeng_community, door_service;
    private TextView mallsName;
    private MyFlyBanner flyBanner;
    private ViewFlipper viewFlipper;
    private LinearLayout LinearLayout_ad, news_LinearLayout;
    /**
     * Backing data of the grid. The "Android-ww" response replaces it, and the item click listener
     * reads this field at click time, so a click always looks up the latest list.
     */
    private List<AdvertisementResponse.ListBean> list;
    /**
     * Overwritten by every AdvertisementRequest call; each ProgressSubscriber is handed the
     * listener at creation, so a request already in flight keeps its own callback and slot code.
     */
    private SubscriberOnNextListener AdvertisementOnNext;
    private SubscriberOnNextListener AdDetailsOnNext;
    /**
     * Paired by index with str2: header item i of the flipper shows str1[i] as its first line and
     * str2[i] as its second, so str2 needs at least as many entries as str1 (both have four).
     */
    private String[] str1 = {"227斤的胖MM，掀起上衣后，美爆全场！", "小米6来了，雷军这次搞什么？晓龙835+8G运存",
            "震撼来袭，这个冬天西城不再寒冷，政府下令全程狂欢季",
            "又一次惊险，园区第一家国贸商场周六开业"};
    private String[] str2 = {"淘宝狂欢节，新鲜蔬菜特卖，美爆全场！", "物业即将更新换代，期待您的加入",
            "安邦物业携手佛山国资委正酣重组", "没有你想不到只有你办不到，周六降温记得多添衣服"};

    public static HMHomePageFragment newInstance() {
        return new HMHomePageFragment();
    }

    /**
     * 添加LayoutId
     *
     * @return 返回LayoutId
     */
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_shop;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.search_LinearLayout, R.id.malls_name);
        initLoadView(false);
        EventBus.getDefault().register(this);
        recyclerView = $(R.id.recycleView);
        mallsName = $(R.id.malls_name);
        String select_city = SharedPrefsUtil.getValue(_mActivity, "select_hm_city22", "");
        if (StringUtils.isEmpty(select_city)) {
            mallsName.setText("请选择城市");
        } else {
            mallsName.setText(select_city);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(), 2, LinearLayoutManager.VERTICAL, false));

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The adapter must exist before setHeader runs, because setHeader ends by calling
        // myAdapter.setHeaderView; swapping these steps would dereference a null adapter.
        super.onLazyInitView(savedInstanceState);
        list = new ArrayList<>();
        myAdapter = new MyAdapter(list);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AdDetails(list.get(position).getAdType(), list.get(position).getAdId());
            }
        });
        setHeader(recyclerView);
        setTopRefresh();
        // Only the grid slot is requested here, because setHeader has already requested the banner
        // and strip slots.
        AdvertisementRequest("Android-ww");
    }

    /**
     * 设置app刷新视图
     */

    private void setTopRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        // A refresh fires three independent requests. Each one's onCompleted or failure callback
        // calls finishRefresh, so the refresh indicator closes when the first of them finishes.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                AdvertisementRequest("Android-01");
                AdvertisementRequest("Android-zz");
                AdvertisementRequest("Android-ww");

            }
        });
    }

    private void setHeader(RecyclerView view) {
        // Inflated against the RecyclerView with attachToRoot false, so it gets RecyclerView
        // layout params while the adapter, not the inflater, attaches it as the header.
        View header = LayoutInflater.from(_mActivity).inflate(R.layout.home_page_head, view,
                false);
        flyBanner = header.findViewById(R.id.banner);
        viewFlipper = header.findViewById(R.id.viewfinder_view);
        news_LinearLayout = header.findViewById(R.id.news_LinearLayout);
        LinearLayout_ad = header.findViewById(R.id.LinearLayout_ad);
        huimeng_smart = header.findViewById(R.id.huimeng_smart);
        huimeng_community = header.findViewById(R.id.huimeng_community);
        door_service = header.findViewById(R.id.door_service);
        huimeng_smart.setOnClickListener(this);
        huimeng_community.setOnClickListener(this);
        door_service.setOnClickListener(this);
        // Adds one flipper child per ticker entry, so four entries give four pages that the
        // flipper cycles through.
        for (int i = 0; i < str1.length; i++) {
            //填充TextView
            View view1 = View.inflate(_mActivity, R.layout.item_view_flipper, null);

            TextView textView1 = view1.findViewById(R.id.content1);
            textView1.setText(str1[i]);
            TextView textView2 = view1.findViewById(R.id.content2);
            textView2.setText(str2[i]);
            viewFlipper.addView(view1);
        }
        news_LinearLayout.setOnClickListener(this);
        myAdapter.setHeaderView(header);
        // The banner and strip are fetched only after the header views exist, because their
        // callbacks write into flyBanner and LinearLayout_ad.
        AdvertisementRequest("Android-01");
        AdvertisementRequest("Android-zz");
    }

    private void addImageView(final List<AdvertisementResponse.ListBean> list) {
        // Cleared before the empty check, so a refresh that returns no items empties the strip
        // instead of leaving the previous images; a refresh with items rebuilds the strip rather
        // than appending to it.
        LinearLayout_ad.removeAllViews();
        if (list == null || list.size() == 0) {
            return;
        }
        for (AdvertisementResponse.ListBean listBean : list) {
            RectangleImageView imageView = new RectangleImageView(_mActivity, null);
            imageView.setRatio(0.39f);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            MyImageLoader.getInstance().displayImage(_mActivity,
                    listBean
                            .getImageURL(),
                    imageView,
                    R.drawable.bga_pp_rotate_progress_bar);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, not dp, so the gap around each image changes with screen
            // density.
            param1.setMargins(10, 0, 10, 10);
            LinearLayout_ad.addView(imageView, param1);
            // Each loop pass has its own listBean, so every image opens the details of the item it
            // shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdDetails(listBean.getAdType(), listBean.getAdId());
                }
            });
        }
    }

    /*广告请求*/
    private void AdvertisementRequest(final String advertisement) {
        // The listener captures the slot code passed in, and onNext branches on it, so one
        // callback type serves all three header and grid areas.
        AdvertisementOnNext = new SubscriberOnNextListener<AdvertisementResponse>() {
            @Override
            public void onNext(AdvertisementResponse response) {
                if (("Android-01").equals(advertisement)) {
                    if (response == null || response.getList() == null || response.getList().size() == 0) {
                        flyBanner.setVisibility(View.INVISIBLE);
                        return;
                    }
                    // URLs are collected in list order, so banner position i matches
                    // response.getList().get(i); with three items, tapping position 1 opens the
                    // second item's adType and adId.
                    List<String> strings = new ArrayList<>();
                    for (AdvertisementResponse.ListBean listBean : response.getList()
                            ) {
                        strings.add(listBean.getImageURL());
                    }
                    if (strings.size() != 0) {
                        flyBanner.setVisibility(View.VISIBLE);
                        flyBanner.setImagesUrl(strings);
                    }
                    // The click listener closes over this response, so banner positions keep
                    // mapping to the list the banner was built from even after later requests.
                    flyBanner.setOnItemClickListener(new MyFlyBanner.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            AdDetails(response.getList().get(position).getAdType(), response.getList().get(position).getAdId());
                        }
                    });
                } else if (("Android-zz").equals(advertisement)) {
                    addImageView(response.getList());
                } else if (("Android-ww").equals(advertisement)) {
                    // The grid replaces its data through setNewData and the field is updated as
                    // well, which keeps click lookups in step with what the grid shows.
                    hasDate();
                    list = response.getList();
                    myAdapter.setNewData(list);
                }

            }

            @Override
            public void onCompleted() {
                // onCompleted runs once per request, so a full refresh calls hasDate and
                // finishRefresh up to three times.
                hasDate();
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(10);
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                // Reconnect re-requests only the grid slot; the banner and strip come back only
                // when setHeader runs again or on the next pull-to-refresh.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        AdvertisementRequest("Android-ww");
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        AdvertisementRequest("Android-ww");
                    }
                }, false);
            }
        };
        // Only the banner request uses the two-argument ProgressSubscriber; the strip and grid
        // requests pass false as a third argument. The value 5 is sent unchanged for every slot.
        if (("Android-01").equals(advertisement)) {
            HttpMethods5.getInstance().getAdvertisementInfo(new ProgressSubscriber<>(AdvertisementOnNext, _mActivity),
                    advertisement, 5);
        } else {
            HttpMethods5.getInstance().getAdvertisementInfo(new ProgressSubscriber<>(AdvertisementOnNext, _mActivity,
                            false),
                    advertisement, 5);
        }
    }


    /**
     * Fetches details by ad id, sent as a string, and picks the screen from the adType of the
     * tapped item rather than from the response.
     */
    private void AdDetails(final String adType, final int advertisementId) {
        AdDetailsOnNext = new SubscriberOnNextListener<AdDetailsResponse>() {
            @Override
            public void onNext(final AdDetailsResponse response) {
                // "PRODUCT" opens HMProductDetailFragment with the response's product detail, and
                // "PRODUCT_LIST" opens HMShopListByCategoryFragment with its products; the other
                // listed types post no event.
                switch (adType) {
                    case "PRODUCT":
                        EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(true, response.getProductDetail()
                        )));
                        break;
                    case "CATEGORY_LIST":

                        break;
                    case "PRODUCT_LIST":
                        EventBus.getDefault().post(new StartBrotherEvent2(HMShopListByCategoryFragment.newInstance(true, response.getProducts()
                        )));
                        break;
                    case "NOTICE":
                        break;
                    case "CATEGORY":
                        break;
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
        // Every ad tap uses the two-argument ProgressSubscriber, and timeouts or lost connections
        // are reported only by a short toast.
        HttpMethods5.getInstance().getAdDetailsInfo
                (new ProgressSubscriber<>(AdDetailsOnNext, _mActivity), String.valueOf(advertisementId));
    }


    @Subscribe
    public void StartEventLocation(StartEventLocation startEventLocation) {
        // Updates only the label; the saved "select_hm_city22" preference is read just once, in
        // setUpView.
        mallsName.setText(startEventLocation.locationCity);
    }
    @Subscribe
    public void StartEventLocation( StartEventLocationMallsRefresh  startEventLocation) {
        // autoRefresh triggers the listener from setTopRefresh, so a location change reloads all
        // three advertisement slots.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The ticker stops while the fragment is hidden so that it does not keep animating off
        // screen, and it resumes when the fragment is shown again.
        if (hidden) {
            viewFlipper.stopFlipping();
        } else {
            viewFlipper.startFlipping();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.search_LinearLayout:
                EventBus.getDefault().post(new StartBrotherEvent2(HMSearchFragment.newInstance(true, false, "")));
                break;
            case R.id.malls_name:
                Intent intent = new Intent(getActivity(), LocationActivity.class);
                startActivity(intent);
                break;
            // The tab indices are passed as they stand; news_LinearLayout posts 2. door_service
            // opens 上门服务 (DoorServiceFragment) on top of the shop.
            case R.id.huimeng_smart:
                EventBus.getDefault().post(new StartsetTabEvent(1));
                break;
            case R.id.huimeng_community:
                EventBus.getDefault().post(new StartsetTabEvent(3));
                break;
            case R.id.door_service:
                EventBus.getDefault().post(new StartBrotherEvent2(DoorServiceFragment.newInstance()));
                break;
            case R.id.news_LinearLayout:
                EventBus.getDefault().post(new StartsetTabEvent(2));
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ticker is stopped before EventBus unregisters, so neither the flipper nor an event
        // keeps running against a fragment that is being destroyed.
        if (viewFlipper.isFlipping()) {
            viewFlipper.stopFlipping();
        }
        EventBus.getDefault().unregister(this);
    }

    //填充适配器
    class MyAdapter extends BaseQuickAdapter<AdvertisementResponse.ListBean, BaseViewHolder> {
        public MyAdapter(List<AdvertisementResponse.ListBean> data) {
            super(R.layout.item_ad_home_page, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AdvertisementResponse.ListBean item) {
            // Each grid cell shows only the item's image, with default300 as the placeholder;
            // clicks are handled by the listener set in onLazyInitView.
            MyImageLoader.getInstance().displayImage(_mActivity, item.getImageURL(),
                    helper.getView(R.id.item_image),
                    R.drawable.default300);
        }
    }

    @Override
    public void onPause() {
        recyclerView.removeOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        super.onPause();
    }
}
