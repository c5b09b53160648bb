/*
 * Sends shopping-cart and bill requests to the same base URL through its own singleton Retrofit
 * client, with a 15-second connect timeout and a separate log tag. For cart calls each method
 * checks the token stored in shared preferences: when it is empty it calls the endpoint variant
 * with no Authorization header, and otherwise it calls the variant that takes "Bearer " plus the
 * App token. The bill calls always send the header. Every response is unwrapped by HttpResultFunc2
 * or HttpResultFunc3 and delivered on the main thread by toSubscribe.
 */
package com.braveno.app.android.http;

import android.util.Log;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.application.App;
import com.braveno.app.android.utils.LoggerInterceptor;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;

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

public class HttpMethods6 {

    /**
     * Resolved through the same HttpConstant.serverUrl call as the other request helper, so both
     * clients reach the same server.
     */
    public static final String BASE_URL = com.braveno.app.android.common.constant.HttpConstant.serverUrl("http://203.0.113.10:8000/");

    /**
     * Seconds; only the connect timeout is set.
     */
    private static final int DEFAULT_TIMEOUT = 15;

    private Retrofit retrofit;

    private MovieService movieService;

    private HttpMethods6() {
        //手动创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        // The "HttpLog6" tag keeps this client's traffic apart from the other client's logs.
        builder.addInterceptor(new LoggerInterceptor("HttpLog6", true));//这里可以添加拦截器
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        movieService = retrofit.create(MovieService.class);
    }

    //在访问HttpMethods时创建单例
    public static HttpMethods6 getInstance(){
        // Lazily created through the holder class, once per process.
        return SingletonHolder.INSTANCE;
    }

    /**
     * The branch is chosen from the stored "token" preference, while the header itself uses
     * App.getInstances().getToken(); for example, an empty stored token sends the item to
     * getCartGoodsNoInfo with no header.
     */
    public void getCartGoodsInfo(Subscriber<HttpResult3> subscriber, String uniqueId, String productId, String num) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uniqueId", uniqueId);
        map.put("skuProductId", productId);
        map.put("quantity", num);
        String token = SharedPrefsUtil.getValue(Utils.getContext(), "token", "");
        Observable observable;
        if (StringUtils.isEmpty(token))
            observable = movieService.getCartGoodsNoInfo(map)
                    .map(new HttpResultFunc2());
        else observable = movieService.getCartGoodsYesInfo("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }



    /**
     * mallIds is turned into a string, so 3 is sent as "3".
     */
    public void getCartListInfo(Subscriber<HttpResult5> subscriber, String uniqueId, int mallIds) {
        String token = SharedPrefsUtil.getValue(Utils.getContext(), "token", "");
        HashMap<String, String> map = new HashMap<>();
        map.put("uniqueId", uniqueId);
        map.put("mallId", String.valueOf(mallIds));
        Observable observable;
        if (StringUtils.isEmpty(token))
            observable = movieService.getNewCartNoListInfo(map)
                    .map(new HttpResultFunc3<>());
        else observable = movieService.getNewCartYesListInfo("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc3<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The token is the only input, and the result is unwrapped as a list.
     */
    public void pushBillInfo(Subscriber<HttpResult5> subscriber){
        Observable observable = movieService.pushBillInfo("Bearer " + App.getInstances().getToken())
                .map(new HttpResultFunc3<>());
        toSubscribe(observable, subscriber);
    }

    public void billDetailInfo(Subscriber<HttpResult3> subscriber, String refrenceId, String refrenceType, String startDate){
        HashMap<String, String> map = new HashMap<>();
        map.put("refrenceId", refrenceId);
        map.put("refrenceType", refrenceType);
        map.put("startDate", startDate);
        // Logs startDate at error level on every call; the "" prefix turns null into "null"
        // instead of failing.
        Log.e("startDate", ""+startDate);
        Observable observable = movieService.billDetailInfo("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * An Object map keeps quantity and skuProductId as numbers in the request rather than strings.
     */
    public void EditQuantityCartNewInfo(Subscriber<HttpResult3> subscriber, String uniqueId, int quantity, int skuProductId){
        HashMap<String, Object> map = new HashMap<>();
        map.put("uniqueId", uniqueId);
        map.put("quantity", quantity);
        map.put("skuProductId", skuProductId);
        String token = SharedPrefsUtil.getValue(Utils.getContext(), "token", "");
        Observable observable;
        if (StringUtils.isEmpty(token))
            observable = movieService.EditQuantityNewNoCartInfo(map)
                    .map(new HttpResultFunc2());
        else observable = movieService.EditQuantityNewYesCartInfo("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);

    }

    /**
     * The id list is stored as a single map value, so all items are removed in one request.
     */
    public void deleteCartNewInfo(Subscriber<HttpResult3> subscriber, String uniqueId, List<Integer> cartItemIds){
        HashMap<String, Object> map = new HashMap<>();
        map.put("uniqueId", uniqueId);
        map.put("cartItemIds", cartItemIds);
        String token = SharedPrefsUtil.getValue(Utils.getContext(), "token", "");
        Observable observable;
        if (StringUtils.isEmpty(token))
            observable = movieService.deleteNewNoCartInfo(map)
                    .map(new HttpResultFunc2());
        else observable = movieService.deleteNewYesCartInfo("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }







    /**
     * 使用内部类实现单例的方式
     */

    public static class SingletonHolder {
        private static final HttpMethods6 INSTANCE = new HttpMethods6();
    }


    /**
     * A failed envelope becomes an ApiException3 that reaches the subscriber's onError; success
     * emits only the data.
     */
    private class HttpResultFunc2<T> implements Func1<HttpResult3<T>, T> {
        @Override
        public T call(HttpResult3<T> httpResult) {

            if (!httpResult.isResult()) {           //失败
                throw new ApiException3(httpResult.getErrCode(), httpResult.getMessage());
            }

            return httpResult.getData();
        }
    }

    /**
     * The list form of the same unwrapping, emitting the whole data list as one item.
     */
    private class HttpResultFunc3<T> implements Func1<HttpResult5<T>, List<T>> {
        @Override
        public List<T> call(HttpResult5<T> httpResult){

            if (!httpResult.isResult()) {           //失败
                throw new ApiException3(httpResult.getErrCode(), httpResult.getMessage());
            }

            return httpResult.getData();
        }
    }

    /**
     * 在io线程发起请求，在主线程回调subscriber
     */
    private <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {
        // Runs the call on io and delivers callbacks on the Android main thread; subscribing
        // starts the request at once.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }


}
