/*
 * Single Retrofit client for payment, ordering, account, pay-password, user-info, courier and
 * property-fee requests. Each public method calls the matching MovieService endpoint, passing a
 * bearer token where the endpoint takes one, and maps the response through one of three functions.
 * HttpResultFunc2 and HttpResultFunc3 throw ApiException3 when result is false, so the failure
 * reaches the subscriber's onError, and otherwise pass on only the data. toSubscribe then runs the
 * call on the io scheduler and delivers the results on the Android main thread. The one instance
 * is built when getInstance first loads SingletonHolder.
 */
package com.braveno.app.android.http;

import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.entityM.OrderInfoResponse;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.PayResponse;
import com.braveno.app.android.entityM.ProPaymentRequest;
import com.braveno.app.android.utils.LoggerInterceptor;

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
 * 支付、下单、账户、支付密码、用户信息等请求
 * 令牌取全局请求令牌 HttpConstant.GET_ACCESS_TOKEN（登录时与 App 的 token 一起设置）
 */
public class HttpMethods3 {

    /**
     * Computed once when the class loads; every path in MovieService is relative to it.
     */
    public static final String BASE_URL = HttpConstant.serverUrl("http://203.0.113.10:8000/");

    /**
     * In seconds. Only the connect timeout is set, so read and write keep OkHttp's defaults.
     */
    private static final int DEFAULT_TIMEOUT = 15;

    private Retrofit retrofit;

    private MovieService movieService;

    private HttpMethods3() {
        //手动创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A connect that runs past this limit fails with SocketTimeoutException, which
        // ProgressSubscriber passes to the listener's onSocketTimeout.
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.addInterceptor(new LoggerInterceptor("HttpLog3", true));//这里可以添加拦截器
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        // Retrofit builds the service from the interface's annotations; it is created once and
        // shared by all methods.
        movieService = retrofit.create(MovieService.class);
    }

    //在访问HttpMethods时创建单例
    public static HttpMethods3 getInstance() {
        // JVM class initialization builds INSTANCE exactly once, even if several threads make the
        // first call at the same time.
        return SingletonHolder.INSTANCE;
    }

    private String token() {
        // The token is read on every request rather than stored, so a token set after this
        // singleton was built is still used.
        return "Bearer " + HttpConstant.GET_ACCESS_TOKEN;
    }

    /**
     * 获取账户信息（慧盟币余额、是否设置了支付密码）
     */
    public void GetAuCoins(Subscriber<HttpResult3> subscriber) {
        Observable observable = movieService.GetAuCoins(token())
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(Subscriber<HttpResult3> subscriber) {
        Observable observable = movieService.getUserInfo(token())
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 下单，返回的 OrderInfoResponse 自带结果，原样交给 subscriber
     */
    public void getPlaceOrderInfo(Subscriber<OrderInfoResponse> subscriber, List<OrderRequest.OrderVMListBean> orderList) {
        Observable observable = movieService.getPlaceOrderInfo(token(), orderList)
                .map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 订单列表
     */
    public void getHMBillInfo(Subscriber<HttpResult3> subscriber, int page, int size, String orderStatus, String serviceModule) {
        HashMap<String, String> map = new HashMap<>();
        // All query values are sent as strings, for example page 2 and size 10 become "2" and
        // "10".
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));
        map.put("orderStatus", orderStatus);
        map.put("serviceModule", serviceModule);
        Observable observable = movieService.getOrderListInfo(token(), map)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 确认收货
     */
    public void confirmationReceipt(Subscriber<?> subscriber, String orderId) {
        Observable observable = movieService.confirmationReceipt(token(), orderId)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 取消订单（应答的 data 是退回慧盟币后的账户 AccountInformationResponse，收货的 data 为空）
     */
    public void CancellationOrder(Subscriber<?> subscriber, String orderId) {
        Observable observable = movieService.CancellationOrder(token(), orderId)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 慧盟币支付
     */
    public void setHMPay(Subscriber<HttpResult3> subscriber, String payType, ArrayList<Integer> orderIds) {
        Observable observable = movieService.setHMPay(token(), payMap(payType, orderIds))
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }

    /**
     * 微信支付：返回预支付信息
     */
    public void setWeChatPay(Subscriber<PayResponse> subscriber, String payType, ArrayList<Integer> orderIds) {
        Observable observable = movieService.setWeChatPay(token(), payMap(payType, orderIds))
                .map(new HttpResultFunc2<PayResponse>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 支付宝支付：返回订单信息串
     */
    public void setAliPay(Subscriber<String> subscriber, String payType, ArrayList<Integer> orderIds) {
        Observable observable = movieService.setAliPay(token(), payMap(payType, orderIds))
                .map(new HttpResultFunc2<String>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The same two-key map is used by the WeChat, Alipay and coin payment calls; orderIds stays a
     * list rather than being joined into a string.
     */
    private HashMap<String, Object> payMap(String payType, ArrayList<Integer> orderIds) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("payType", payType);
        map.put("orderIds", orderIds);
        return map;
    }

    /**
     * 校验支付密码
     */
    public void VerificationPayPassWord(Subscriber<HttpResult3> subscriber, String payPassword) {
        Observable observable = movieService.VerificationPayPassWord(token(), payPassword)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }

    /**
     * 设置支付密码
     */
    public void setPayPassWord(Subscriber<HttpResult3> subscriber, String oldPassword, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("oldPassword", oldPassword);
        map.put("password", password);
        Observable observable = movieService.setPayPassWord(token(), map)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取重置密码——验证码
     */
    public void sendPhoneNumberByResetPassword(Subscriber<HttpResult3> subscriber, String phoneNumber) {
        // No token is passed to this call or to resetPassword.
        Observable observable = movieService.sendPhoneNumberByResetPassword(phoneNumber)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }

    /**
     * 设置新密码
     */
    public void resetPassword(Subscriber<HttpResult3> subscriber, String phoneNumber, String identifyingCode,
                              String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("identifyingCode", identifyingCode);
        params.put("password", password);
        Observable observable = movieService.resetPassword(params)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }

    /**
     * 确认支付密码（验证码）
     */
    public void confirmPayPassWord(Subscriber<HttpResult3> subscriber, String phoneNumber, String identifyingCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("identifyingCode", identifyingCode);
        Observable observable = movieService.confirmPayPassWord(token(), params)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取所有快递公司
     */
    public void logisticsCompany(Subscriber<HttpResult5> subscriber) {
        Observable observable = movieService.logisticsCompany(token())
                .map(new HttpResultFunc3<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取小区物业费
     */
    public void getPaymentInfo(Subscriber<HttpResult5> subscriber, String houseId) {
        Observable observable = movieService.getPaymentInfo(token(), houseId)
                .map(new HttpResultFunc3<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 提交缴费信息
     */
    public void submitPaymentInfo(Subscriber<HttpResult3> subscriber, ProPaymentRequest proPaymentRequest) {
        Observable observable = movieService.submitPaymentInfo(token(), proPaymentRequest)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 原样返回结果，不做处理
     */
    private class HttpResultFunc<T> implements Func1<T, T> {
        @Override
        public T call(T httpResult) {
            // Identity mapping, used only by getPlaceOrderInfo so that it follows the same
            // map-then-subscribe shape as the other methods.
            return httpResult;
        }
    }

    /**
     * 检查HttpResult3的结果,失败时抛出ApiException3,成功时返回Data部分
     * （接口返回原始类型 HttpResult3 时用原始类型的 new HttpResultFunc2()，javac 推断不出 <>）
     */
    private class HttpResultFunc2<T> implements Func1<HttpResult3<T>, T> {
        @Override
        public T call(HttpResult3<T> httpResult) {
            // The exception thrown inside map ends the stream through onError, where
            // ProgressSubscriber shows its message as a toast.
            if (!httpResult.isResult()) {           //失败
                throw new ApiException3(httpResult.getErrCode(), httpResult.getMessage());
            }
            return httpResult.getData();
        }
    }

    /**
     * 检查HttpResult5的结果,失败时抛出ApiException3,成功时返回Data列表
     */
    private class HttpResultFunc3<T> implements Func1<HttpResult5<T>, List<T>> {
        @Override
        public List<T> call(HttpResult5<T> httpResult) {
            if (!httpResult.isResult()) {           //失败
                throw new ApiException3(httpResult.getErrCode(), httpResult.getMessage());
            }
            // The list is passed on as parsed and is null if the response had no data field.
            return httpResult.getData();
        }
    }

    /**
     * 使用内部类实现单例的方式
     */
    private static class SingletonHolder {
        private static final HttpMethods3 INSTANCE = new HttpMethods3();
    }

    /**
     * 在io线程发起请求，在主线程回调subscriber
     */
    private <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {
        // subscribeOn runs the blocking call on an io thread, and unsubscribeOn keeps cancellation
        // off the main thread. observeOn switches only the delivery to the subscriber, so its
        // callbacks can update views. subscribe also calls the subscriber's onStart on the
        // caller's thread before the request begins.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }
}
