/*
 * Builds one Retrofit client, created lazily as a singleton, and gives one method per backend
 * call: user info, property fees, payment submission, login, profile editing, registration,
 * password reset and pay-password confirmation. Each method gets an Observable from the generated
 * MovieService, with a "Bearer " header built from the token held by App where the call sends one.
 * Each reply is then mapped through one of three Func1 classes, which either pass it through or
 * unwrap its data part and throw ApiException3 on a failed result. toSubscribe finally runs the
 * request on the IO scheduler and delivers results to the subscriber on the Android main thread.
 */
package com.braveno.app.android.http;

import com.braveno.app.android.application.App;
import com.braveno.app.android.entityM.LoginResponse;
import com.braveno.app.android.entityM.ProPaymentRequest;
import com.braveno.app.android.utils.LoggerInterceptor;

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

public class HttpMethods8 {

    public static final String BASE_URL = com.braveno.app.android.common.constant.HttpConstant.serverUrl("http://203.0.113.10:8000/");
    /**
     * Value in seconds, used only as the connect timeout below; read and write timeouts keep
     * OkHttp's defaults.
     */
    private static final int DEFAULT_TIMEOUT = 35;

    private Retrofit retrofit;
    private MovieService movieService;

    //构造方法私有
    private HttpMethods8() {

        final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        //手动创建一个OkHttpClient并设置超时时间
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        httpClientBuilder.addInterceptor(new LoggerInterceptor("HttpLog6", true));

        // Gson maps JSON bodies to the result types, and the RxJava adapter lets MovieService
        // methods return rx Observables, which every public method here needs for map and
        // toSubscribe.
        retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        movieService = retrofit.create(MovieService.class);
    }

    //在访问HttpMethods时创建单例
    public static class SingletonHolder {
        private static final HttpMethods8 INSTANCE = new HttpMethods8();
    }

    //获取单例
    public static HttpMethods8 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取用户信息
     *
     * @param subscriber
     */
    public void getUserInfo(Subscriber<HttpResult3> subscriber) {
        // The token is read again on every call, so a token stored after login is used at once; a
        // null token becomes the text "Bearer null" through string concatenation.
        Observable observable = movieService.getUserInfo("Bearer " + App.getInstances().getToken())
                .map(new HttpResultFunc2<>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取小区物业费
     *
     * @param subscriber
     */
    public void getPaymentInfo(Subscriber<HttpResult5> subscriber, String houseId) {
        // HttpResultFunc3 turns an HttpResult5 reply into its list payload, so the subscriber's
        // onNext receives that List rather than the HttpResult5 its type parameter names.
        Observable observable = movieService.getPaymentInfo("Bearer " + App.getInstances().getToken(), houseId)
                .map(new HttpResultFunc3<>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 提交缴费信息
     *
     * @param subscriber
     */
    public void submitPaymentInfo(Subscriber<HttpResult3> subscriber, ProPaymentRequest proPaymentRequest) {
        Observable observable = movieService.submitPaymentInfo("Bearer " + App.getInstances().getToken(), proPaymentRequest)
                .map(new HttpResultFunc2<>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 登陆
     *
     * @param subscriber
     */
    public void Login2(Subscriber<LoginResponse> subscriber, String username, String password) {
        // Login sends no Bearer header. It passes the grant type "password", the scope "read
        // write" and a fixed Basic header, and HttpResultFunc hands the LoginResponse on
        // unchanged, so no result check or ApiException3 happens here.
        Observable observable = movieService.login(username, password, "password", "read write", "Basic CLIENT_CREDENTIALS_PLACEHOLDER").map(new HttpResultFunc<>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 编辑个人信息
     *
     * @param subscriber
     */
    public void getEditUserInfo(Subscriber<HttpResult3> subscriber, String fullName, String nickName, String email, String avatar) {

        // Keys are the field names the server receives; a null argument is stored as a null value
        // here, not skipped.
        HashMap<String, String> params = new HashMap<>();
        params.put("fullName", fullName);
        params.put("nickname", nickName);
        params.put("email", email);
        params.put("avatar", avatar);

        Observable observable = movieService.getEditUserInfo("Bearer " + App.getInstances().getToken(), params)
                .map(new HttpResultFunc2<>());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取注册验证码
     *
     * @param subscriber
     */
    public void sendPhoneNumberByRegister(Subscriber<HttpResult3> subscriber, String phoneNumber) {
        // Sends no token; HttpResultFunc2 is used raw here, so the type of the data passed to the
        // subscriber is not checked at compile time.
        Observable observable = movieService.sendPhoneNumberByRegister(phoneNumber).map(new HttpResultFunc2());

        toSubscribe(observable, subscriber);
    }

    /**
     * 注册按钮处理
     *
     * @param subscriber
     */
    public void register(Subscriber<HttpResult3> subscriber, String login, String identifyingCode, String password) {

        HashMap<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("identifyingCode", identifyingCode);
        params.put("password", password);

        Observable observable = movieService.register(params)
                .map(new HttpResultFunc2());

        toSubscribe(observable, subscriber);
    }

    /**
     * 获取重置密码——验证码
     *
     * @param subscriber
     */
    public void sendPhoneNumberByResetPassword(Subscriber<HttpResult3> subscriber, String phoneNumber) {
        Observable observable = movieService.sendPhoneNumberByResetPassword(phoneNumber).map(new HttpResultFunc2());

        toSubscribe(observable, subscriber);
    }

    /**
     * 设置新密码
     *
     * @param subscriber
     */
    public void resetPassword(Subscriber<HttpResult3> subscriber, String phoneNumber, String identifyingCode,
                              String password) {
        // This map uses the key "phoneNumber", while register sends the same kind of value under
        // "login".
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("identifyingCode", identifyingCode);
        params.put("password", password);

        Observable observable = movieService.resetPassword(params)
                .map(new HttpResultFunc2());

        toSubscribe(observable, subscriber);
    }


    /**
     * 确认支付密码
     *
     * @param subscriber
     */
    public void confirmPayPassWord(Subscriber<HttpResult3> subscriber,String phoneNumber,
                              String identifyingCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("identifyingCode", identifyingCode);

        Observable observable = movieService.confirmPayPassWord("Bearer " + App.getInstances().getToken(), params)
                .map(new HttpResultFunc2());

        toSubscribe(observable, subscriber);
    }


    /**
     * 原样返回结果，不做处理
     *
     * @param <T> 结果类型
     */
    private class HttpResultFunc<T> implements Func1<T, T> {
        @Override
        public T call(T httpResult) {
            return httpResult;
        }
    }

    /**
     * 检查HttpResult3的结果,失败时抛出ApiException3,成功时返回Data部分
     *
     * @param <T> Data部分的数据类型
     */

    private class HttpResultFunc2<T> implements Func1<HttpResult3<T>, T> {

        @Override
        public T call(HttpResult3<T> httpResult) {
            // Example: a reply with result false, an errCode and a message throws ApiException3
            // inside map; RxJava then routes it to the subscriber's onError instead of onNext. A
            // successful reply passes only its data part on.
            if (!httpResult.isResult()) {
                throw new ApiException3(httpResult.getErrCode(), httpResult.getMessage());
            }
            return httpResult.getData();
        }
    }

    /**
     * 用来统一处理Http的resultCode,并将HttpResult的Data部分剥离出来返回给subscriber
     *
     * @param <T> Subscriber真正需要的数据类型，也就是Data部分的数据类型
     */

    private class HttpResultFunc3<T> implements Func1<HttpResult5<T>, List<T>> {

        @Override
        public List<T> call(HttpResult5<T> httpResult) {
            // Same check as HttpResultFunc2, but a successful reply yields the List returned by
            // getData.
            if (!httpResult.isResult()) {
                throw new ApiException3(httpResult.getErrCode(), httpResult.getMessage());
            }
            return httpResult.getData();
        }
    }

    /**
     * 统一处理
     *
     * @param o
     * @param s
     * @param <T>
     */
    private <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {
        // The map functions run upstream of observeOn, so they and any ApiException3 they throw
        // run on the IO thread. observeOn then moves onNext, onError and onCompleted to the main
        // thread, and unsubscribeOn keeps unsubscribe work off the main thread.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }
}
