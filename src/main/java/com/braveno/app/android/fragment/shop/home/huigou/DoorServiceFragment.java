/*
 * Builds the door-service home page: a banner of ads, the saved service name, and tiles that open
 * a shop list on a chosen tab. onLazyInitView registers with EventBus, shows the name stored under
 * select_door_service22 and requests the ads. The ad listener fills the banner and wires each
 * banner tap to AdDetails, whose listener navigates for PRODUCT and PRODUCT_LIST ads and does
 * nothing for the other listed types. StartEventDoorService events replace the shown name until
 * onDestroy unregisters the fragment. onClick maps each tile to a start call.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AdDetailsResponse;
import com.braveno.app.android.entityM.AdvertisementResponse;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartEventDoorService;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.view.MyFlyBanner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DoorServiceFragment extends BaseMainFragment {

    private MyFlyBanner flyBanner;
    private TextView doorServiceText;
    /**
     * Each request rebuilds its listener and stores it here, so these hold the most recent ad and
     * ad-details callbacks.
     */
    private SubscriberOnNextListener AdvertisementOnNext, AdDetailsOnNext;

    public static DoorServiceFragment newInstance() {
        return new DoorServiceFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_door_service;
    }

    @Override
    protected void setUpView() {
        initLoadView(false);
        setTitle("上门服务--超省心", true);
        // Registers clicks for these views; each id has a case in onClick, and an id added here
        // without a case would do nothing, since the switch has no default.
        initClickListener(R.id.repair_linearLayout, R.id.beauty_car_linearLayout, R.id.dry_cleaning_linearLayout, R.id.housekeeping_linearLayout
                , R.id.door_service_name, R.id.menu_icon, R.id.search, R.id.bottom_right_LinearLayout,
                R.id.top_right_LinearLayout, R.id.top_left_LinearLayout);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the @Subscribe method live for
        // that span; EventBus throws if the same object is registered twice, so the two calls must
        // stay paired.
        EventBus.getDefault().register(this);

        flyBanner = $(R.id.banner);
        doorServiceText = $(R.id.door_service_name);

        // An empty string is shown when nothing has been saved yet.
        String doorService = SharedPrefsUtil.getValue(_mActivity, "select_door_service22", "");
        doorServiceText.setText(doorService);

        AdvertisementRequest("Android-service");
    }

    /**
     * The argument is the ad slot key; the banner is filled only when it equals "Android-service",
     * and both retries ask for that slot again.
     */
    private void AdvertisementRequest(final String advertisement) {
        AdvertisementOnNext = new SubscriberOnNextListener<AdvertisementResponse>() {
            @Override
            public void onNext(final AdvertisementResponse advertisementResponse) {
                // A null response, a null list or an empty one leaves the banner unchanged.
                if (advertisementResponse != null && advertisementResponse.getList() != null
                        && advertisementResponse.getList().size() != 0) {

                    if ("Android-service".equals(advertisement)) {
                        List<String> images = new ArrayList<>();
                        for (AdvertisementResponse.ListBean a : advertisementResponse.getList()) {
                            images.add(a.getImageURL());
                        }

                        if (images.size() != 0) {
                            flyBanner.setImagesUrl(images);
                        }
                        // The click listener keeps the whole response, so a tap at position 2
                        // reads the type and id of the third ad, matching the third banner image
                        // because images were added in list order.
                        flyBanner.setOnItemClickListener(new MyFlyBanner.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                AdDetails(advertisementResponse.getList().get(position).getAdType(),
                                        advertisementResponse.getList().get(position).getAdId());
                            }
                        });
                    }
                }

            }

            @Override
            public void onCompleted() {
                // hasDate runs on completion whether or not the list held any ads.
                hasDate();
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                // Timeouts and lost connections both show the reconnect prompt, whose retry
                // reissues the request for the "Android-service" slot.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        AdvertisementRequest("Android-service");
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        AdvertisementRequest("Android-service");
                    }
                }, false);
            }
        };
        HttpMethods5.getInstance().getAdvertisementInfo
                (new ProgressSubscriber<>(AdvertisementOnNext, _mActivity), advertisement, 3);
    }

    /**
     * Requests the details of one ad and picks the next screen from adType, which the listener
     * captures from the caller rather than reading it from the response.
     */
    private void AdDetails(final String adType, int advertisementId) {
        AdDetailsOnNext = new SubscriberOnNextListener<AdDetailsResponse>() {
            @Override
            public void onNext(AdDetailsResponse adDetailsResponse) {

                // adType must be non-null, because switching on a null String throws
                // NullPointerException; any type not listed passes through with no action.
                switch (adType) {

                    case "CATEGORY":

                        break;
                    case "PRODUCT":
                        // A product ad opens the product detail page built from the response's
                        // product detail.
                        EventBus.getDefault().post(
                                new StartBrotherEvent2(HMProductDetailFragment.newInstance(adDetailsResponse.getProductDetail())));

                        break;
                    case "CATEGORY_LIST":
                        break;
                    case "PRODUCT_LIST":
                        // A product-list ad opens the shop list built from the products the
                        // response returns.
                        EventBus.getDefault().post(
                                new StartBrotherEvent2(HMShopListByCategoryFragment.newInstance(adDetailsResponse.getProducts())));

                        break;
                    case "NOTICE":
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
                // Unlike the ad request, failures here only show a toast and offer no retry, so
                // the banner tap has to be repeated.
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };
        HttpMethods5.getInstance().getAdDetailsInfo
                (new ProgressSubscriber<>(AdDetailsOnNext, _mActivity), String.valueOf(advertisementId));
    }

    @Subscribe
    public void StartEventDoorService(StartEventDoorService startEventDoorService) {
        // Only events whose type is false change the shown name; the others are ignored here.
        if (!startEventDoorService.type) {

            doorServiceText.setText(startEventDoorService.doorService);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tiles and shortcuts open the same shop list with tab 0 for repair, 1 for beauty,
            // 2 for cleaning and 3 for housekeeping; both the top and bottom tile sets must keep
            // those numbers.
            case R.id.bottom_right_LinearLayout://家庭保洁
                start(HMCommunityShopFragment.newInstance("SERVICE", 2));
                break;
            case R.id.top_right_LinearLayout://美容美发
                start(HMCommunityShopFragment.newInstance("SERVICE", 1));
                break;
            case R.id.top_left_LinearLayout://维修服务
                start(HMCommunityShopFragment.newInstance("SERVICE", 0));
                break;
            case R.id.door_service_name:
                // The saved city, empty when none was saved, is handed on to ChoiceMallsActivity.
                String select_city = SharedPrefsUtil.getValue(_mActivity, "select_hm_city22", "");
                // 选择小区界面
                ChoiceMallsActivity.startActivity(_mActivity, select_city, 3);

                break;
            case R.id.search://上门服务搜索
                start(HMSearchFragment.newInstance(false, false, "SERVICE"));
                break;
            case R.id.menu_icon://上门服务_顶部
                // The top menu icon opens the same tab 0 as the repair tile.
                start(HMCommunityShopFragment.newInstance("SERVICE", 0));
                break;
            case R.id.repair_linearLayout://上门服务_维修
                start(HMCommunityShopFragment.newInstance("SERVICE", 0));
                break;
            case R.id.beauty_car_linearLayout://上门服务_美发
                start(HMCommunityShopFragment.newInstance("SERVICE", 1));
                break;
            case R.id.dry_cleaning_linearLayout://上门服务_保洁
                start(HMCommunityShopFragment.newInstance("SERVICE", 2));
                break;
            case R.id.housekeeping_linearLayout://上门服务_家政
                start(HMCommunityShopFragment.newInstance("SERVICE", 3));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onLazyInitView so events stop reaching this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
