/*
 * Builds the community-convenience shop home page. It is a pull-to-refresh screen with an image
 * banner, three single-image ad slots and three icon grids. When the view is lazily created, the
 * fragment binds its views and fills a placeholder category grid and a fixed list of web-service
 * shortcuts. It then starts a two-stage recommended-category request and four advertisement
 * requests, one per slot code. Ad responses fill the banner or a slot image and wire taps to an
 * ad-detail request, whose ad type picks the next page. Every page change is posted as a
 * StartBrotherEvent2 on EventBus, and the fragment also listens there for community-location
 * changes between onLazyInitView and onDestroy.
 */
package com.braveno.app.android.fragment.shop.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.braveno.app.android.entityM.RecommendedCategoryResponse;
import com.braveno.app.android.entityM.serviceBean;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartEventLocationCommunityPurchaseFalse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.fragment.main.WebActivity;
import com.braveno.app.android.fragment.shop.home.huigou.HMCommunityShopFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSearchFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMShopListByCategoryFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.view.MyFlyBanner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HMShopSheQuGouFragment extends BaseMainFragment {

    /**
     * recyclerView1 is a five-column grid backed by info, recyclerView2 a four-column grid backed
     * by info2, and recyclerView3 a four-column grid backed by info3.
     */
    private RecyclerView recyclerView1, recyclerView2,recyclerView3;
    private MyAdapter myAdapter;
    private MyAdapter2 myAdapter2;
    private MyAdapter3 myAdapter3;
    /**
     * info holds the category tiles of the first grid. info2 is the merged recommended list that
     * myAdapter2 shows and its click handler reads. info4 keeps the latest SERVICE response until
     * it is merged into info2.
     */
    private List<RecommendedCategoryResponse.ListBean> info, info2,info4;
    /**
     * Filled once in onLazyInitView with fixed entries; no request in this class writes to it.
     */
    private List<serviceBean> info3;
    private LinearLayout left_linearLayout, top_linearLayout, bottom_linearLayout;
    private ImageView left_image, top_image, bottom_image,cartBtn;
    private TextView mallText;
    /**
     * Reassigned on every AdvertisementRequest call. Each ProgressSubscriber receives the listener
     * object as a constructor argument, so several slot requests in flight each keep the callback
     * they were created with.
     */
    private SubscriberOnNextListener AdvertisementOnNext;

    private RefreshLayout refreshLayout;
    private MyFlyBanner flyBanner;

    public static HMShopSheQuGouFragment newInstance() {
        return new HMShopSheQuGouFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_she_qu_gou;
    }

    @Override
    protected void setUpView() {
        initLoadView(false);
        // These four ids are the ones handled by the switch in onClick below.
        initClickListener(R.id.search_LinearLayout,R.id.menu_icon,R.id.left_btn,R.id.cart_btn);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Pairs with the unregister in onDestroy; StartEventLocation receives events only from
        // here on.
        EventBus.getDefault().register(HMShopSheQuGouFragment.this);
        // The key resolves to "select_community_purchase22". An empty stored value means no
        // community has been chosen yet, so a prompt is shown as the title text instead.
        String select_hm_city = SharedPrefsUtil.getValue(_mActivity, "select_community_purchase" + 22, "");
        if (StringUtils.isEmpty(select_hm_city)) {
            select_hm_city = "请选择社区便利";
        }
        setTitle("社区便利", false, select_hm_city);
        flyBanner = (MyFlyBanner) $(R.id.banner);
        mallText = (TextView) $(R.id.left_btn);
        recyclerView1 = (RecyclerView) $(R.id.recy1);
        recyclerView2 = (RecyclerView) $(R.id.recy2);
        recyclerView3 = (RecyclerView) $(R.id.recy3);
        cartBtn = (ImageView) $(R.id.cart_btn);
        cartBtn.setVisibility(View.VISIBLE);
        // The slot views must be bound before the ad requests at the end of this method, because
        // their callbacks write to these fields.
        advertisementFinById();

        // refreshLayout must be set before any request callback calls finishRefresh on it.
        setTopRefresh();
        recyclerView1.setLayoutManager(new GridLayoutManager(getMContext(), 5, GridLayoutManager.VERTICAL, false));
        recyclerView2.setLayoutManager(new GridLayoutManager(getMContext(), 4, GridLayoutManager.VERTICAL, false));
        recyclerView3.setLayoutManager(new GridLayoutManager(getMContext(), 4, GridLayoutManager.VERTICAL, false));


        // The lists are created before the adapters so that each adapter holds these same
        // instances.
        info = new ArrayList<>();
        info2 = new ArrayList<>();
        info3 = new ArrayList<>();
        info4 = new ArrayList<>();

        // The same empty bean instance is added five times, so the first grid shows five tiles
        // that all share one object.
        RecommendedCategoryResponse.ListBean resultsBean = new RecommendedCategoryResponse.ListBean();
        for (int i= 0;i<5;i++){
            info.add(resultsBean);
        }
        // Each shortcut opens its URL in WebActivity. The last entry, 更多, has an empty URL, and
        // the click listener catches it by name to show a notice instead.
        serviceBean serviceBean6 = new serviceBean();
        serviceBean6.setIconBitmap(R.drawable.icon_nongmuren);
        serviceBean6.setCategoryName("农牧人");
        serviceBean6.setWebViewUrl("http://h5.nongmuren.com/");
        info3.add(serviceBean6);
        serviceBean serviceBean8 = new serviceBean();
        serviceBean8.setIconBitmap(R.drawable.icon_didi);
        serviceBean8.setCategoryName("滴滴打车");
        serviceBean8.setWebViewUrl("https://common.diditaxi.com.cn/general/webEntry?wx=true#/");
        info3.add(serviceBean8);
        serviceBean serviceBean7 = new serviceBean();
        serviceBean7.setIconBitmap(R.drawable.icon_xiecheng);
        serviceBean7.setCategoryName("携程旅游");
        serviceBean7.setWebViewUrl("https://m.ctrip.com/html5/?sourceid=497&allianceid=4897&sid=182042&utm_source=baidu&utm_medium=cpc&utm_campaign=baidu497&sepopup=12&mktuvslink=true");
        info3.add(serviceBean7);
        serviceBean serviceBean9 = new serviceBean();
        serviceBean9.setIconBitmap(R.drawable.more_icon);
        serviceBean9.setCategoryName("更多");
        serviceBean9.setWebViewUrl("");
        info3.add(serviceBean9);


        myAdapter = new MyAdapter(R.layout.item_fragment_home_hui_gou_recy, info);
        myAdapter2 = new MyAdapter2(R.layout.item_4_tuijian, info2);
        myAdapter3 = new MyAdapter3(R.layout.item_4_tuijian, info3);

        recyclerView1.setAdapter(myAdapter);
        recyclerView2.setAdapter(myAdapter2);
        recyclerView3.setAdapter(myAdapter3);
        // Starts the chain: the COMMUNITY_SHOP result is stored, and its completion or error then
        // requests SERVICE, whose handler merges both lists into the second grid.
        RecommendCategory("COMMUNITY_SHOP");

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 9 opens the full community shop list. Any other position opens a
                // category list by the tapped bean's name, under the COMMUNITY_SHOP module.
                if (9 == position) {
                    EventBus.getDefault().post(new StartBrotherEvent2(HMCommunityShopFragment.newInstance("COMMUNITY_SHOP", 0)));
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent2(HMShopListByCategoryFragment.newInstance(info.get(position).getCategoryName(), "", "COMMUNITY_SHOP")));
                }
            }
        });
        myAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each bean carries its own service module, so merged COMMUNITY_SHOP and SERVICE
                // entries open under their own module. info2 is read at tap time, so this uses
                // whichever list the field holds then.
                EventBus.getDefault().post(new StartBrotherEvent2(HMShopListByCategoryFragment.newInstance(info2.get(position).getCategoryName(), "", info2.get(position).getServiceModule())));
            }
        });
        myAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The match is on the display name, not the URL.
                if("更多".equals(info3.get(position).getCategoryName())){
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("")
                            .setContentText("即将上线，敬请期待")
                            .setConfirmText("确定")
                            .show();
                }else{
                    WebActivity.startActivity(_mActivity,info3.get(position).getWebViewUrl(),info3.get(position).getCategoryName());
                }

            }
        });
        // Android-03 feeds the banner; Android-10, -11 and -12 feed the left, top and bottom slot
        // images, as the branches in AdvertisementRequest show.
        AdvertisementRequest("Android-03");
        AdvertisementRequest("Android-10");
        AdvertisementRequest("Android-11");
        AdvertisementRequest("Android-12");
    }

    /**
     * A bean whose icon URL equals 更多 shows the built-in more drawable in a separate layout; any
     * other bean has its URL loaded into the icon view. Both branches set both visibilities
     * because a recycled holder keeps the previous item's state.
     */
    class MyAdapter extends BaseQuickAdapter<RecommendedCategoryResponse.ListBean, BaseViewHolder> {
        public MyAdapter(Integer viewId, @Nullable List<RecommendedCategoryResponse.ListBean> data) {
            super(viewId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendedCategoryResponse.ListBean item) {
            if("更多".equals(item.getIconUrl())){
                helper.setImageResource(R.id.icon_more,R.drawable.more_icon);
                helper.setVisible(R.id.icon,false);
                helper.setVisible(R.id.LinearLayout_more,true);
            }else{
                helper.setVisible(R.id.icon,true);
                helper.setVisible(R.id.LinearLayout_more,false);
                MyImageLoader.getInstance().displayImage(_mActivity, item.getIconUrl(), helper.getView(R.id.icon), null);
            }
            helper.setText(R.id.title, item.getCategoryName());
        }
    }

    /**
     * Loads each remote icon, passing R.drawable.ic_locate as the loader's fourth argument where
     * MyAdapter passes null.
     */
    class MyAdapter2 extends BaseQuickAdapter<RecommendedCategoryResponse.ListBean, BaseViewHolder> {
        public MyAdapter2(Integer viewId, @Nullable List<RecommendedCategoryResponse.ListBean> data) {
            super(viewId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendedCategoryResponse.ListBean item) {
            MyImageLoader.getInstance().displayImage(_mActivity, item.getIconUrl(), helper.getView(R.id.icon), R.drawable.ic_locate);
            helper.setText(R.id.title, item.getCategoryName());
        }
    }

    /**
     * Icons are local drawable resource ids, so binding needs no image loading.
     */
    class MyAdapter3 extends BaseQuickAdapter<serviceBean, BaseViewHolder> {
        public MyAdapter3(Integer viewId, @Nullable List<serviceBean> data) {
            super(viewId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, serviceBean item) {
            helper.setImageResource(R.id.icon, item.getIconBitmap());
            helper.setText(R.id.title, item.getCategoryName());
        }
    }

    /**
     * A pull reloads only the banner slot; the request's onCompleted or onError ends the refresh.
     */
    private void setTopRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                AdvertisementRequest("Android-03");
            }
        });
    }

    private void advertisementFinById() {
        left_linearLayout = (LinearLayout) $(R.id.left_linearLayout);
        top_linearLayout = (LinearLayout) $(R.id.top_linearLayout);
        bottom_linearLayout = (LinearLayout) $(R.id.bottom_linearLayout);
        left_image = (ImageView) $(R.id.left_image);
        top_image = (ImageView) $(R.id.top_image);
        bottom_image = (ImageView) $(R.id.bottom_image);
    }

    /**
     * Builds a fresh listener that captures the slot code, then requests that slot by passing the
     * code and 4 to getAdvertisementInfo. The listener picks the target view from the captured
     * code, not from anything in the response.
     */
    private void AdvertisementRequest(final String advertisement) {
        AdvertisementOnNext = new SubscriberOnNextListener<AdvertisementResponse>() {
            @Override
            public void onNext(final AdvertisementResponse response) {
                // A null or empty response is ignored, so the views keep their earlier image and
                // click listener.
                if (response != null && response.getList() != null && response.getList().size() != 0) {
                    if ("Android-03".equals(advertisement)) {
                        // Image URLs are collected in response order, so banner position n maps to
                        // response.getList().get(n). For example, tapping the second image
                        // (position 1) requests details for the second ad.
                        List<String> images = new ArrayList<>();
                        for (AdvertisementResponse.ListBean a : response.getList()) {
                            images.add(a.getImageURL());
                        }
                        if (images.size()!=0){
                            flyBanner.setImagesUrl(images);
                        }
                        // The listener is replaced on every banner response, so it always indexes
                        // the newest response list.
                        flyBanner.setOnItemClickListener(new MyFlyBanner.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                AdDetails(response.getList().get(position).getAdType(), response.getList().get(position).getAdId());
                            }
                        });
                    } else if ("Android-10".equals(advertisement)) {
                        if (response.getList() != null && response.getList().size() != 0) {
                            // A single-image slot uses only the first ad of its response;
                            // default300 is passed to the loader with the URL.
                            MyImageLoader.getInstance().displayImage(_mActivity, response.getList().get(0).getImageURL(), left_image, R.drawable.default300);
                            left_linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdDetails(response.getList().get(0).getAdType(), response.getList().get(0).getAdId());
                                }
                            });
                        }
                    } else if ("Android-11".equals(advertisement)) {
                        if (response.getList() != null && response.getList().size() != 0) {
                            MyImageLoader.getInstance().displayImage(_mActivity, response.getList().get(0).getImageURL(), top_image, R.drawable.default300);
                            top_linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdDetails(response.getList().get(0).getAdType(), response.getList().get(0).getAdId());
                                }
                            });
                        }
                    } else if ("Android-12".equals(advertisement)) {
                        if (response.getList() != null && response.getList().size() != 0) {
                            MyImageLoader.getInstance().displayImage(_mActivity, response.getList().get(0).getImageURL(), bottom_image, R.drawable.default300);
                            bottom_linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdDetails(response.getList().get(0).getAdType(), response.getList().get(0).getAdId());
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onCompleted() {
                // Every slot request ends the pull-to-refresh state here, not only the banner's.
                // SmartRefreshLayout's finishRefresh(int) takes this value as a delay in
                // milliseconds.
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                // Shows the base class's connection-failure handling. Its reconnect callback calls
                // LoadLoading and then reloads all four slots, not just the one that timed out.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        AdvertisementRequest("Android-03");
                        AdvertisementRequest("Android-10");
                        AdvertisementRequest("Android-11");
                        AdvertisementRequest("Android-12");
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        AdvertisementRequest("Android-03");
                        AdvertisementRequest("Android-10");
                        AdvertisementRequest("Android-11");
                        AdvertisementRequest("Android-12");
                    }
                }, false);
            }
        };
        HttpMethods5.getInstance().getAdvertisementInfo(
                new ProgressSubscriber(AdvertisementOnNext, _mActivity, false),
                advertisement, 4);
    }

    private SubscriberOnNextListener AdDetailsOnNext;

    /**
     * Fetches ad details by id, sent as a string, and routes on the adType captured at call time,
     * not on a field of the response. PRODUCT opens the product detail from the response, and
     * PRODUCT_LIST opens a list built from the response's products. NOTICE, CATEGORY and
     * CATEGORY_LIST, like any unlisted type, lead nowhere.
     */
    private void AdDetails(final String adType, final int advertisementID) {
        AdDetailsOnNext = new SubscriberOnNextListener<AdDetailsResponse>() {
            @Override
            public void onNext(AdDetailsResponse response) {
                switch (adType) {
                    case "PRODUCT":
                        EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(response.getProductDetail())));
                        break;
                    case "PRODUCT_LIST":
                        EventBus.getDefault().post(new StartBrotherEvent2(HMShopListByCategoryFragment.newInstance(response.getProducts())));
                        break;
                    case "NOTICE":
                        break;
                    case "CATEGORY":
                        break;
                    case "CATEGORY_LIST":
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
                // Only network failures reach the user here; onCompleted and onError do nothing.
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请稍后重试", 200);
            }
        };
        HttpMethods5.getInstance().getAdDetailsInfo(
                new ProgressSubscriber<AdDetailsResponse>(AdDetailsOnNext, _mActivity),
                String.valueOf(advertisementID));
    }

    private SubscriberOnNextListener getTopMovieOnNext;

    /**
     * Called first with COMMUNITY_SHOP from onLazyInitView and then with SERVICE from that
     * request's own completion or error. Only the SERVICE stage updates myAdapter2.
     */
    private void RecommendCategory(final String serviceModel) {
        getTopMovieOnNext = new SubscriberOnNextListener<RecommendedCategoryResponse>() {
            @Override
            public void onNext(RecommendedCategoryResponse response) {
                // The COMMUNITY_SHOP stage only stores its list; nothing is shown until the
                // SERVICE stage merges it. clear() empties the list the adapter currently holds
                // before the field is pointed at the response list.
                if ("COMMUNITY_SHOP".equals(serviceModel)) {
                    info2.clear();
                    if (response.getList() != null) {
                        info2 = response.getList();
                    }
                }else if("SERVICE".equals(serviceModel)){
                    info4.clear();
                    if (response.getList() != null) {
                        info4 = response.getList();
                    }

                    // The merge keeps at most the first two COMMUNITY_SHOP entries, appends all
                    // SERVICE entries and then caps the result at four. For example, 5 shop and 3
                    // service entries give 2 + 3 = 5, cut to 4 (two of each); 1 shop and 1 service
                    // entry give 2, with no cut.
                    if(info2.size()<=2){
                        for(int i= 0; i< info4.size(); i++){
                            info2.add(info4.get(i));
                        }
                    }else{
                        // subList returns a view, so the adds below go through it into the list it
                        // was cut from.
                        info2 = info2.subList(0,2);
                        for(int i= 0; i< info4.size(); i++){
                            info2.add(info4.get(i));
                        }
                    }
                    if (info2.size() > 4) {
                        info2 = info2.subList(0, 4);
                    }


                    // Swaps the adapter's data to the merged list, so the click handler's
                    // info2.get(position) reads the same list the grid shows.
                    myAdapter2.setNewData(info2);
                }
            }

            @Override
            public void onCompleted() {
                // Chaining in both onCompleted and onError requests SERVICE whether the first
                // stage succeeds or fails. The SERVICE stage never chains, so the sequence ends
                // after two requests.
                if ("COMMUNITY_SHOP".equals(serviceModel)) {
                    RecommendCategory("SERVICE");
                }
            }

            @Override
            public void onError() {
                if ("COMMUNITY_SHOP".equals(serviceModel)) {
                    RecommendCategory("SERVICE");
                }
            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
        // Passes "5" and the module name to getRecommendedCategoryInfo; the same method serves
        // both stages.
        HttpMethods5.getInstance().getRecommendedCategoryInfo(new ProgressSubscriber(getTopMovieOnNext, _mActivity), "5", serviceModel);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_LinearLayout:
                EventBus.getDefault().post(new StartBrotherEvent2(HMSearchFragment.newInstance(false, false, "COMMUNITY_SHOP")));
                break;
            case R.id.menu_icon:   //全部社区购
                EventBus.getDefault().post(new StartBrotherEvent2(HMCommunityShopFragment.newInstance("COMMUNITY_SHOP", 0)));
                break;
            case R.id.left_btn:
                // Reads the default city stored under "select_hm_city22" (empty if none is stored)
                // and opens the mall chooser with it and 2.
                String select_city = SharedPrefsUtil.getValue(_mActivity,"select_hm_city" + 22,"");//取用户默认城市cityId:
                ChoiceMallsActivity.startActivity(_mActivity, select_city,2);
                break;
            case  R.id.cart_btn:
                // Opens HMShopFragment.newInstance(true), passing 2 as the event's second
                // argument, unlike the other navigation posts.
                EventBus.getDefault().post(new StartBrotherEvent2(HMShopFragment.newInstance(true),2));
                break;
        }
    }

    /**
     * Runs when a community-location event arrives. It shows the new community name, and
     * autoRefresh fires the OnRefreshListener, which reloads the banner. The other three slots are
     * requested directly, so all four ads reload.
     */
    @Subscribe
    public void StartEventLocation(StartEventLocationCommunityPurchaseFalse startEventLocationCommunityPurchaseTrue) {
        mallText.setText(startEventLocationCommunityPurchaseTrue.CommunityPurchase);
        refreshLayout.autoRefresh();
        AdvertisementRequest("Android-10");
        AdvertisementRequest("Android-11");
        AdvertisementRequest("Android-12");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the register call in onLazyInitView, so no event is delivered to a destroyed
        // fragment.
        EventBus.getDefault().unregister(HMShopSheQuGouFragment.this);
    }
}
