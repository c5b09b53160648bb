/*
 * Builds one Retrofit client over OkHttp and offers one method per backend request. Each method
 * turns its arguments, plus mall ids read from preferences at call time, into a parameter map or
 * path value and calls the MovieService proxy. It then unwraps the reply with HttpResultFunc2
 * (single payload) or HttpResultFunc3 (list payload) and hands the Observable to toSubscribe,
 * which runs the call on an IO thread and delivers results to the caller's Subscriber on the
 * Android main thread. Login state and the token come from App, and stored mall ids come from
 * SharedPrefsUtil, where -1 means none selected. The constructor is private, so callers must go
 * through getInstance.
 */
package com.braveno.app.android.http;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.application.App;
import com.braveno.app.android.entityM.AdDetailsResponse;
import com.braveno.app.android.entityM.City;
import com.braveno.app.android.entityM.CityResponse;
import com.braveno.app.android.entityM.CommunityInformationResponse;
import com.braveno.app.android.entityM.CommunityResponse;
import com.braveno.app.android.entityM.InquireCommunityInformationRequest;
import com.braveno.app.android.entityM.MallTypeResponse;
import com.braveno.app.android.entityM.MineInformation;
import com.braveno.app.android.utils.LoggerInterceptor;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fields are set only in the constructor, and each public method builds a fresh parameter map, so
 * the only thing calls share is the service proxy.
 */
public class HttpMethods5 {

    /**
     * Resolved once when the class loads. Whatever HttpConstant.serverUrl returns must end in "/",
     * or Retrofit.Builder.baseUrl throws an IllegalArgumentException when the singleton is built.
     */
    public static final String BASE_URL = com.braveno.app.android.common.constant.HttpConstant.serverUrl("http://203.0.113.10:8000/");

    /**
     * Counted in seconds and applied only to connecting, so read and write timeouts keep OkHttp's
     * defaults.
     */
    private static final int DEFAULT_TIMEOUT = 15;
    private Retrofit retrofit;
    /**
     * Retrofit-generated implementation of the MovieService interface, built once in the
     * constructor. Every request method in this class calls through it.
     */
    private MovieService movieService;

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private HttpMethods5() {
        //手动创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        // An interceptor added with addInterceptor runs once for each call made through this
        // client, before OkHttp's own retry and redirect handling.
        httpClientBuilder.addInterceptor(new LoggerInterceptor("HttpLog5", true));

        // Gson turns the response JSON into the HttpResult3 or HttpResult5 envelopes. The RxJava
        // call adapter lets MovieService methods return Observables, which the map steps below
        // chain onto.
        retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        // Must come after the Retrofit instance is built. All public methods reuse this single
        // proxy.
        movieService = retrofit.create(MovieService.class);
    }

    /**
     * 获取单例
     */
    public static HttpMethods5 getInstance() {
        // The first call loads SingletonHolder, which constructs the instance. JVM class
        // initialization ensures it is created exactly once, even when several threads make that
        // first call together.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is not built when HttpMethods5 loads, only when getInstance first
     * touches this nested class.
     */
    public static class SingletonHolder {
        private static final HttpMethods5 INSTANCE = new HttpMethods5();
    }

    /**
     * Unwraps an envelope that carries one object. It is applied with map, so an exception thrown
     * here is routed by RxJava to the subscriber's onError, and onNext is never called for that
     * response. It is an inner (non-static) class, so each instance holds a reference to the
     * enclosing HttpMethods5.
     */
    private class HttpResultFunc2<T> implements Func1<HttpResult3<T>, T> {
        @Override
        public T call(HttpResult3<T> httpResult) {
            // When the server marks the result as failed, the data is discarded and the server's
            // error code and message travel in the exception instead.
            if (!httpResult.isResult()) {
                throw new ApiException3(httpResult.getErrCode(), httpResult.getMessage());
            }
            // On success only the data payload goes downstream and the envelope fields are
            // dropped. A null payload is emitted as null.
            return httpResult.getData();
        }
    }

    /**
     * Same failure check for envelopes whose data is a list. The subscriber receives the whole
     * List in a single onNext, not element by element.
     */
    private class HttpResultFunc3<T> implements Func1<HttpResult5<T>, List<T>> {
        @Override
        public List<T> call(HttpResult5<T> httpResult) {
            if (!httpResult.isResult()) {
                throw new ApiException3(httpResult.getErrCode(), httpResult.getMessage());
            }
            return httpResult.getData();

        }
    }

    /**
     * Picks the endpoint by login state. A logged-out user hits the variant with no Authorization
     * header, and a logged-in user sends "Bearer " followed by the current token.
     */
    public  void getSupplierInfo(Subscriber<HttpResult3> subscriber, String supplierId) {
        // Declared as a raw type, so the mapped Observable can go to toSubscribe with a
        // Subscriber<HttpResult3> without a compile-time type match.
        Observable observable;
        if (!App.getInstances().getLogin()) {
            observable = movieService.getNoSupplierInfo(supplierId)
                    .map(new HttpResultFunc2<>());
        } else {
            observable = movieService.getYesSupplierInfo("Bearer " + App.getInstances().getToken(), supplierId)
                    .map(new HttpResultFunc2<>());
        }
        toSubscribe(observable, subscriber);
    }

    /**
     * Sends one supplier's goods query with paging. page and pageSize become strings under "page"
     * and "size". productName and orderStr are put without an empty check, unlike the optional
     * filters in getGoodsListInfoM.
     */
    public  void getShopAllGoodsInfo(Subscriber<HttpResult3> subscriber, int supplierId, String productName,
                                     String orderStr, int page, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", String.valueOf(supplierId));
        params.put("productName", productName);
        params.put("orderStr", orderStr);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));

        Observable observable = movieService.getShopAllGoodsInfo(params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Has no logged-out branch: it always sends the Bearer header with the token from App.
     */
    public  void getFollowGoodListInfo(Subscriber<HttpResult3> subscriber, int page, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));

        Observable observable = movieService.getFollowGoodListInfo("Bearer " + App.getInstances().getToken(), params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Same paging-only, always-authenticated pattern as getFollowGoodListInfo, against the
     * after-sale orders endpoint.
     */
    public  void getMyAfterSaleListInfo(Subscriber<HttpResult3> subscriber, int page, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));

        Observable observable = movieService.getAfterOrdersListInfo("Bearer " + App.getInstances().getToken(), params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The map holds Object values so that string paging fields and the mallId list can share it.
     */
    public void getMyTracksListInfo(Subscriber<HttpResult3> subscriber, int page, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));

        // Collects the three stored selections in a fixed order (malls, community purchase, door
        // service) and skips any still at the -1 default. For example, malls 7, community -1 and
        // door service 9 give [7, 9]. With nothing selected, an empty list is still sent.
        List<Integer> datas = new ArrayList<>();
        int selectMalls = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int selectCommunityPurchase = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int selectDoorService = SharedPrefsUtil.getValue(Utils.getContext(), "select_door_service_id22", -1);
        if (-1 != selectMalls) {
            datas.add(selectMalls);
        }
        if (-1 != selectCommunityPurchase) {
            datas.add(selectCommunityPurchase);
        }
        if (-1 != selectDoorService) {
            datas.add(selectDoorService);
        }

        params.put("mallId", datas);

        Observable observable = movieService.getMyTracksListInfo("Bearer " + App.getInstances().getToken(), params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * productId is passed straight to the service rather than through a map, and the call always
     * carries the Bearer header.
     */
    public void getAddTracksListInfo(Subscriber<HttpResult3> subscriber, int productId) {
        Observable observable = movieService.getAddTracksListInfo("Bearer " + App.getInstances().getToken(), productId)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * homeMall must be non-null, because the if unboxes it and a null Boolean would throw a
     * NullPointerException.
     */
    public  void getProductDetailInfo(Subscriber<HttpResult3> subscriber, String productId, Boolean homeMall) {

        HashMap<String, Object> params = new HashMap<>();


        List<Integer> datas = new ArrayList<>();

        // When true, only the "home_mall_id22" value is sent. Otherwise all three selection ids
        // are added in the order malls, community purchase, door service with no -1 filtering, so
        // an unselected slot is sent as -1.
        if (homeMall) {
            int homeMallId = SharedPrefsUtil.getValue(Utils.getContext(), "home_mall_id22", -1);
            datas.add(homeMallId);
        } else {
            int selectMalls = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
            int selectCommunityPurchase = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
            int selectDoorService = SharedPrefsUtil.getValue(Utils.getContext(), "select_door_service_id22", -1);
            datas.add(selectMalls);
            datas.add(selectCommunityPurchase);
            datas.add(selectDoorService);
        }
        params.put("mallId", datas);
        params.put("productId", productId);


        Observable observable;
        // Login state chooses between the unauthenticated and Bearer variants, as in
        // getSupplierInfo.
        if (!App.getInstances().getLogin()) {
            observable = movieService.getNoProductDetailInfo(params)
                    .map(new HttpResultFunc2<>());
        } else {
            observable = movieService.getYesProductDetailInfo("Bearer " + App.getInstances().getToken(), params)
                    .map(new HttpResultFunc2<>());
        }
        toSubscribe(observable, subscriber);
    }

    /**
     * Adds all three stored ids unfiltered, as in the non-home branch of getProductDetailInfo, and
     * always sends the Bearer header.
     */
    public void getSkuProductDetailInfo(Subscriber<HttpResult3> subscriber, String skuProductId) {
        HashMap<String, Object> params = new HashMap<>();
        List<Integer> datas = new ArrayList<>();
        int selectMalls = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int selectCommunityPurchase = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int selectDoorService = SharedPrefsUtil.getValue(Utils.getContext(), "select_door_service_id22", -1);
        datas.add(selectMalls);
        datas.add(selectCommunityPurchase);
        datas.add(selectDoorService);
        params.put("mallId", datas);
        params.put("skuProductId", skuProductId);

        Observable observable = movieService.getSkuProductDetailInfo("Bearer " + App.getInstances().getToken(), params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Builds a search whose filters are mostly optional. A negative categoryId means no category
     * filter, because the key is only put when the value is 0 or more.
     */
    public void getGoodsListInfoM(Subscriber<HttpResult3> subscriber, long categoryId, String categoryName,
                                  String serviceModule, String brandId, String productName, String productNumber,
                                  String sortField, String sortType, int page, int pageSize) {

        HashMap<String, Object> params = new HashMap<>();
        if (categoryId >= 0) {
            params.put("categoryId", categoryId);
        }

        List<Integer> datas = new ArrayList<>();
        // With a serviceModule, exactly one id is sent, read from the preference that matches the
        // module. An unrecognised module leaves id at -1, so [-1] is sent. Without a module, the
        // three selections are filtered as in getMyTracksListInfo.
        if (!StringUtils.isEmpty(serviceModule)) {
            int id = -1;
            switch (serviceModule) {
                case "HM_MALL":
                    id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
                    break;
                case "COMMUNITY_SHOP":
                    id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
                    break;
                case "SERVICE":
                    id = SharedPrefsUtil.getValue(Utils.getContext(), "select_door_service_id22", -1);
                    break;
            }
            datas.add(id);
        } else {
            int selectMalls = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
            int selectCommunityPurchase = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
            int selectDoorService = SharedPrefsUtil.getValue(Utils.getContext(), "select_door_service_id22", -1);
            if (-1 != selectMalls) {
                datas.add(selectMalls);
            }
            if (-1 != selectCommunityPurchase) {
                datas.add(selectCommunityPurchase);
            }
            if (-1 != selectDoorService) {
                datas.add(selectDoorService);
            }
        }
        params.put("mallId", datas);

        // brandId, productName and productNumber are added only when non-empty. sortField,
        // sortType and categoryName are put without any check.
        if (!StringUtils.isEmpty(brandId)) {
            params.put("brandId", brandId);
        }
        if (!StringUtils.isEmpty(productName)) {
            params.put("productName", productName);
        }
        if (!StringUtils.isEmpty(productNumber)) {
            params.put("productNumber", productNumber);
        }
        params.put("sortField", sortField);
        params.put("sortType", sortType);

        params.put("categoryName", categoryName);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));

        Observable observable;
        // The login flag picks the getlistgoodsInfoM overload with or without the Authorization
        // header.
        if (App.getInstances().getLogin()) {
            observable = movieService.getlistgoodsInfoM("Bearer " + App.getInstances().getToken(), params)
                    .map(new HttpResultFunc2<>());
        } else {
            observable = movieService.getlistgoodsInfoM(params)
                    .map(new HttpResultFunc2<>());
        }
        toSubscribe(observable, subscriber);
    }

    /**
     * Paging only, always authenticated, against the followed-shops list.
     */
    public void getFollowShopListInfo(Subscriber<HttpResult3> subscriber, int page, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));

        Observable observable = movieService.getFollowShopListInfo("Bearer " + App.getInstances().getToken(), params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * type true follows the product and adds attentionPrice. false cancels the follow and sends no
     * price. The fixed favoriteType "PRODUCT" separates these calls from the shop follows in
     * getFollowShopInfo.
     */
    public void getFollowCartInfo(Subscriber<HttpResult3> subscriber, String productId, double attentionPrice, boolean type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("favoriteType", "PRODUCT");


        Observable observable;
        if (type) {
            params.put("attentionPrice", attentionPrice);
            observable = movieService.getFollowCartInfo("Bearer " + App.getInstances().getToken(), params)
                    .map(new HttpResultFunc2());
        } else {
            observable = movieService.getCancelFollowCartInfo("Bearer " + App.getInstances().getToken(), params)
                    .map(new HttpResultFunc2());
        }
        toSubscribe(observable, subscriber);
    }

    /**
     * Same follow/cancel switch as getFollowCartInfo, but for a shop: favoriteType is "SHOP" and
     * no price is sent.
     */
    public void getFollowShopInfo(Subscriber<HttpResult3> subscriber, String supplierId, boolean type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", supplierId);
        params.put("favoriteType", "SHOP");

        Observable observable;
        if (type) {
            observable = movieService.getFollowShopInfo("Bearer " + App.getInstances().getToken(), params)
                    .map(new HttpResultFunc2());
        } else {
            observable = movieService.getCancelFollowShopInfo("Bearer " + App.getInstances().getToken(), params)
                    .map(new HttpResultFunc2());
        }
        toSubscribe(observable, subscriber);
    }

    /**
     * type decides which stored ids go into mallId. 0 sends all three, 1 malls only, 2 community
     * purchase only, 3 door service only, 4 community purchase and door service, 5 the home mall.
     * Any -1 is skipped. For example, type 4 with community purchase 3 and door service -1 sends
     * [3].
     */
    public void getAdvertisementInfo(Subscriber<HttpResult3> subscriber, String code, int type) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        List<Integer> datas = new ArrayList<>();
        // All four preferences are read first, whatever the type. A type outside 0 to 5 matches no
        // case and sends an empty list.
        int selectMalls = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int selectCommunityPurchase = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int selectDoorService = SharedPrefsUtil.getValue(Utils.getContext(), "select_door_service_id22", -1);
        int homeMallId = SharedPrefsUtil.getValue(Utils.getContext(), "home_mall_id22", -1);
        switch (type) {
            case 0:
                if (-1 != selectMalls) {
                    datas.add(selectMalls);
                }
                if (-1 != selectCommunityPurchase) {
                    datas.add(selectCommunityPurchase);
                }
                if (-1 != selectDoorService) {
                    datas.add(selectDoorService);
                }
                break;
            case 1:
                if (-1 != selectMalls) {
                    datas.add(selectMalls);
                }
                break;
            case 2:
                if (-1 != selectCommunityPurchase) {
                    datas.add(selectCommunityPurchase);
                }
                break;
            case 3:
                if (-1 != selectDoorService) {
                    datas.add(selectDoorService);
                }
                break;
            case 4:
                if (-1 != selectCommunityPurchase) {
                    datas.add(selectCommunityPurchase);
                }
                if (-1 != selectDoorService) {
                    datas.add(selectDoorService);
                }
                break;
            case 5:
                if (-1 != homeMallId) {
                    datas.add(homeMallId);
                }
                break;
        }
        params.put("mallId", datas);

        // The header choice depends on the "token" preference being non-empty rather than on App's
        // login flag used elsewhere. When the preference is set, the header value still comes from
        // App.getInstances().getToken().
        String stoken = SharedPrefsUtil.getValue(Utils.getContext(), "token", "");
        Observable observable;
        if (StringUtils.isEmpty(stoken)) {
            observable = movieService.getAdvertisementInfo(params)
                    .map(new HttpResultFunc2<>());
        } else {
            observable = movieService.getAdvertisementInfo("Bearer " + App.getInstances().getToken(), params)
                    .map(new HttpResultFunc2<>());
        }
        toSubscribe(observable, subscriber);
    }

    /**
     * Unauthenticated lookup of one advertisement by its id.
     */
    public void getAdDetailsInfo(Subscriber<AdDetailsResponse> subscriber, String advertisementId) {

        HashMap<String, String> params = new HashMap<>();
        params.put("advertisementId", advertisementId);

        Observable observable;
        observable = movieService.getAdDetailsInfo(params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * page and size are passed through as the caller's strings. defaulted is only put when true,
     * so false and absent look the same to the server. mallId is added only when non-empty, and
     * here it is a single string, not the list other methods send.
     */
    public void getMallsListInfo(Subscriber<HttpResult3> subscriber, String serviceModule, String city, String page,
                                 String size, String mallId, boolean defaulted) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("serviceModule", serviceModule);
        params.put("city", city);
        params.put("page", page);
        params.put("size", size);
        if (defaulted) {
            params.put("defaulted", defaulted);
        }
        if (!StringUtils.isEmpty(mallId)) {
            params.put("mallId", mallId);
        }

        Observable observable = movieService.getMallsListInfo(params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }


    /**
     * Takes no parameters and sends no Authorization header.
     */
    public void getAfterSaleTypeInfo(Subscriber<HttpResult3> subscriber) {
        Observable observable;
        observable = movieService.getAfterSaleTypeInfo()
                .map(new HttpResultFunc2<>());

        toSubscribe(observable, subscriber);
    }

    /**
     * Sends the promotion type with the mallId list, filtered as in getMyTracksListInfo. No header
     * is sent.
     */
    public void getPromotionTimeListInfo(Subscriber<HttpResult3> subscriber, String promotionType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("promotionType", promotionType);
        List<Integer> datas = new ArrayList<>();
        int selectMalls = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int selectCommunityPurchase = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int selectDoorService = SharedPrefsUtil.getValue(Utils.getContext(), "select_door_service_id22", -1);
        if (-1 != selectMalls) {
            datas.add(selectMalls);
        }
        if (-1 != selectCommunityPurchase) {
            datas.add(selectCommunityPurchase);
        }
        if (-1 != selectDoorService) {
            datas.add(selectDoorService);
        }
        params.put("mallId", datas);

        Observable observable = movieService.getPromotionTimeListInfo(params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Same filtered mallId list as getPromotionTimeListInfo, plus paging as strings.
     */
    public void getPromotionInfo(Subscriber<HttpResult3> subscriber, int page, int pageSize, String promotionType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));
        params.put("promotionType", promotionType);

        List<Integer> datas = new ArrayList<>();
        int selectMalls = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int selectCommunityPurchase = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int selectDoorService = SharedPrefsUtil.getValue(Utils.getContext(), "select_door_service_id22", -1);
        if (-1 != selectMalls) {
            datas.add(selectMalls);
        }
        if (-1 != selectCommunityPurchase) {
            datas.add(selectCommunityPurchase);
        }
        if (-1 != selectDoorService) {
            datas.add(selectDoorService);
        }
        params.put("mallId", datas);

        Observable observable = movieService.getPromotionInfo(params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The server key is "keyWord", with a capital W, whatever the Java parameter is called.
     */
    public void getHotSearchInfo(Subscriber<HttpResult3> subscriber, String keyword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyWord", keyword);

        Observable observable = movieService.getHotSearchInfo(params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Same as getPromotionInfo, plus promotionStartDate, which is passed through exactly as the
     * caller formatted it.
     */
    public void getTimeSlotPromotionInfo(Subscriber<HttpResult3> subscriber, int page, int pageSize,
                                         String promotionType, String promotionStartDate) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));
        params.put("promotionType", promotionType);
        params.put("promotionStartDate", promotionStartDate);

        List<Integer> datas = new ArrayList<>();
        int selectMalls = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int selectCommunityPurchase = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int selectDoorService = SharedPrefsUtil.getValue(Utils.getContext(), "select_door_service_id22", -1);
        if (-1 != selectMalls) {
            datas.add(selectMalls);
        }
        if (-1 != selectCommunityPurchase) {
            datas.add(selectCommunityPurchase);
        }
        if (-1 != selectDoorService) {
            datas.add(selectDoorService);
        }
        params.put("mallId", datas);

        Observable observable = movieService.getTimeSlotPromotionInfo(params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Calls movieService.getUserProfileInfo and unwraps it with HttpResultFunc2. The payload is
     * delivered to a subscriber typed for MallTypeResponse.
     */
    public void getMallTypeInfo(Subscriber<MallTypeResponse> subscriber) {
        Observable observable = movieService.getUserProfileInfo()
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }


    /**
     * serviceModule must be non-null, because a Java switch on a null String throws a
     * NullPointerException.
     */
    public void getFirstCategoryInfo(Subscriber<HttpResult3> subscriber, String serviceModule) {

        List<Integer> datas = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        // Values are added without -1 filtering. HM_MALL sends the malls id. COMMUNITY_SHOP and
        // SERVICE both send community purchase and then door service. Any other module sends an
        // empty list.
        switch (serviceModule) {
            case "HM_MALL":
                datas.add(SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1));

                break;
            case "COMMUNITY_SHOP":
                datas.add(SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1));
                datas.add(SharedPrefsUtil.getValue(Utils.getContext(), "select_door_service_id22", -1));

                break;
            case "SERVICE":
                datas.add(SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1));
                datas.add(SharedPrefsUtil.getValue(Utils.getContext(), "select_door_service_id22", -1));
                break;
        }
        params.put("mallId", datas);

        Observable observable = movieService.getFirstCategoryInfo(params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }


    /**
     * mallId is only included when serviceModule is non-empty. An unrecognised module then sends
     * [-1]. parentId is always put.
     */
    public void getSecondThreeCategoryInfo(Subscriber<HttpResult3> subscriber, String serviceModule, String parentId) {
        HashMap<String, Object> params = new HashMap<>();
        List<Integer> datas = new ArrayList<>();
        if (!StringUtils.isEmpty(serviceModule)) {
            int mallId = -1;
            switch (serviceModule) {
                case "HM_MALL":
                    mallId = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);

                    break;
                case "COMMUNITY_SHOP":
                    mallId = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);

                    break;
                case "SERVICE":
                    mallId = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);

                    break;
            }

            datas.add(mallId);
            params.put("mallId", datas);
        }

        params.put("parentId", parentId);
        Observable observable = movieService.getSecondThreeCategoryInfo(params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Always asks for page "1", so pageSize alone sets how many recommended categories come back.
     */
    public void getRecommendedCategoryInfo(Subscriber<HttpResult3> subscriber, String pageSize, String serviceModule) {

        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("size", pageSize);
        params.put("serviceModule", serviceModule);


        Observable observable = movieService.getRecommendedCategoryInfo(params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Sends categoryId and paging as the caller's strings, with no Authorization header.
     */
    public void getBrandListInfo(Subscriber<HttpResult3> subscriber, String categoryId, String page, String pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("categoryId", categoryId);
        params.put("page", page);
        params.put("size", pageSize);

        List<Integer> datas = new ArrayList<>();
        int selectMalls = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int selectCommunityPurchase = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int selectDoorService = SharedPrefsUtil.getValue(Utils.getContext(), "select_door_service_id22", -1);
        if (-1 != selectMalls) {
            datas.add(selectMalls);
        }
        if (-1 != selectCommunityPurchase) {
            datas.add(selectCommunityPurchase);
        }
        if (-1 != selectDoorService) {
            datas.add(selectDoorService);
        }

        Observable observable = movieService.getBrandListInfo(params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The reply is a list envelope unwrapped by HttpResultFunc3, so the subscriber receives the
     * whole city List in one onNext.
     */
    public void getChoiceCity(Subscriber<City> subscriber, int mallId) {
        Observable observable;
        observable = movieService.getChoiceCity("Bearer " + App.getInstances().getToken(), mallId)
                .map(new HttpResultFunc3<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Same list unwrapping as getChoiceCity, but with no mall id, so every city is requested.
     */
    public void getAllCity(Subscriber<City> subscriber) {
        Observable observable;
        observable = movieService.getAllCity("Bearer " + App.getInstances().getToken())
                .map(new HttpResultFunc3<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Authenticated single-object call with no parameters besides the header.
     */
    public void getMinenformationNext(Subscriber<MineInformation> subscriber) {
        Observable observable;
        observable = movieService.getMinenformationNext("Bearer " + App.getInstances().getToken())
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * request must be non-null for types 1 to 3. type sets how many address fields are considered:
     * 1 sends zoonId and houseType, 2 adds buildingCode, 3 adds unit. Each field is sent only when
     * non-empty, and any other type sends an empty map.
     */
    public void getCommunityInformation(Subscriber<CommunityInformationResponse> subscriber,
                                        InquireCommunityInformationRequest request, int type) {

        Observable observable;
        HashMap<String, String> params = new HashMap<>();

        switch (type) {
            case 1:
                if (!StringUtils.isEmpty(request.getZoonId())) {
                    params.put("zoonId", request.getZoonId());
                }
                if (!StringUtils.isEmpty(request.getHouseType())) {
                    params.put("houseType", request.getHouseType());
                }
                break;
            case 2:
                if (!StringUtils.isEmpty(request.getZoonId())) {
                    params.put("zoonId", request.getZoonId());
                }
                if (!StringUtils.isEmpty(request.getHouseType())) {
                    params.put("houseType", request.getHouseType());
                }
                if (!StringUtils.isEmpty(request.getBuildingCode())) {
                    params.put("buildingCode", request.getBuildingCode());
                }
                break;
            case 3:
                if (!StringUtils.isEmpty(request.getZoonId())) {
                    params.put("zoonId", request.getZoonId());
                }
                if (!StringUtils.isEmpty(request.getHouseType())) {
                    params.put("houseType", request.getHouseType());
                }
                if (!StringUtils.isEmpty(request.getBuildingCode())) {
                    params.put("buildingCode", request.getBuildingCode());
                }
                if (!StringUtils.isEmpty(request.getUnit())) {
                    params.put("unit", request.getUnit());
                }
                break;
        }
        observable = movieService.getCommunityInformation("Bearer " + App.getInstances().getToken(), params)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Sends the city name and unwraps a list envelope, delivering all communities in one onNext.
     */
    public void getCityCommunityList(Subscriber<CommunityResponse> subscriber, String city) {
        HashMap<String, String> params = new HashMap<>();
        params.put("city", city);


        Observable observable;
        observable = movieService.getCityCommunityList("Bearer " + App.getInstances().getToken(), params)
                .map(new HttpResultFunc3<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * pId goes straight to the service, and the list of child regions arrives in one onNext.
     */
    public void getAllCityLinkage(Subscriber<CityResponse> subscriber, int pId) {

        Observable observable;
        observable = movieService.getAllCityLinkage("Bearer " + App.getInstances().getToken(), pId)
                .map(new HttpResultFunc3<>());
        toSubscribe(observable, subscriber);
    }


    /**
     * subscribeOn(io) makes the HTTP call and the map step run on an IO thread.
     * observeOn(mainThread) delivers onNext, onError and onCompleted on the Android main thread.
     * unsubscribeOn(io) moves cancellation work off the main thread. The returned Subscription is
     * not kept, so callers cancel by unsubscribing the Subscriber they passed in.
     */
    private <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }
}
