/*
 * Wraps a set of authenticated HTTP endpoints so that callers fire a request and get the outcome
 * on an RxJava Subscriber they pass in. One instance, created lazily through SingletonHolder,
 * builds a single Retrofit client and the MovieService proxy that every request method shares.
 * Each request method gathers its parameters into a HashMap, a bean or a multipart body and sends
 * them with "Bearer " plus the current App token. It then maps the response envelope through
 * HttpResultFunc2 or HttpResultFunc3, which turn a failed envelope into an ApiException3, and
 * passes the stream to toSubscribe, which runs the call on the io scheduler and calls back on the
 * Android main thread.
 */
package com.braveno.app.android.http;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.application.App;
import com.braveno.app.android.entityM.AfterSaleRequest;
import com.braveno.app.android.entityM.ApplyAfterSaleDetailsResponse;
import com.braveno.app.android.entityM.HMAddressRequest;
import com.braveno.app.android.entityM.HMCurrencyRechargeResponse;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.MemberFamilyBean;
import com.braveno.app.android.entityM.OrderDetailResponse;
import com.braveno.app.android.entityM.UpLoadImageBean;
import com.braveno.app.android.utils.LoggerInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HttpMethods4 {

    /**
     * The literal goes through HttpConstant.serverUrl, and whatever that returns becomes the base
     * that every relative MovieService path resolves against; Retrofit rejects a base URL that
     * does not end in "/".
     */
    public static final String BASE_URL = com.braveno.app.android.common.constant.HttpConstant.serverUrl("http://203.0.113.10:8000/");

    /**
     * Seconds, applied only as the connect timeout; read and write timeouts keep OkHttp's
     * defaults.
     */
    private static final int DEFAULT_TIMEOUT = 25;

    /**
     * Both fields are assigned once in the constructor and then only read, by every request method
     * through movieService.
     */
    private Retrofit retrofit;

    private MovieService movieService;

    /**
     * Private, so the only instance is the one SingletonHolder creates; the steps run in order
     * because the client must exist before Retrofit is built, and Retrofit before the service
     * proxy.
     */
    private HttpMethods4() {
        //手动创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        // Added as an application interceptor, so it sees each call once under the tag "HttpLog".
        builder.addInterceptor(new LoggerInterceptor("HttpLog", true));//这里可以添加拦截器
        // The Gson converter parses JSON bodies into the envelope types, and the RxJava adapter is
        // what lets MovieService methods return Observable instead of Call.
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        // Retrofit builds the proxy from the annotations on the MovieService interface; each call
        // made on it is lazy and only runs when subscribed.
        movieService = retrofit.create(MovieService.class);
    }

    //在访问HttpMethods时创建单例
    public static HttpMethods4 getInstance(){
        // The holder idiom defers construction until SingletonHolder is first touched, and JVM
        // class initialization makes that creation happen once even if several threads call at the
        // same time.
        return SingletonHolder.INSTANCE;
    }


    /**
     * Paging values are sent as strings; for example page 2 and size 20 become "2" and "20" in the
     * query map.
     */
    public void getHMBillInfo(Subscriber<HttpResult3> subscriber, int page, int size) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));
        // The token is read at call time, so a token set after login is used by the next request
        // without rebuilding the client.
        Observable observable = movieService.getHMBillInfo("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * count is passed straight through, and HttpResultFunc3 unwraps the list-shaped envelope
     * instead of the single-object one.
     */
    public void getHMRechargeProjectInfo(Subscriber<HttpResult5<HMCurrencyRechargeResponse>> subscriber, int count){
        Observable observable = movieService.getHMRechargeProjectInfo("Bearer " + App.getInstances().getToken(), count)
                .map(new HttpResultFunc3<HMCurrencyRechargeResponse>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The envelope's data is unwrapped as an Integer.
     */
    public void getHMRechargePayInfo(Subscriber<HttpResult3<Integer>> subscriber, Long hmcoinItemId){
        Observable observable = movieService.getHMRechargeRechargeInfo("Bearer " + App.getInstances().getToken(), hmcoinItemId)
                .map(new HttpResultFunc2<Integer>());
        toSubscribe(observable, subscriber);
    }



    /**
     * The orderId string is forwarded unchanged, and the data is unwrapped as an
     * OrderDetailResponse.
     */
    public void getOrderDetailInfo(Subscriber<HttpResult3<OrderDetailResponse>> subscriber, String orderId){
        Observable observable = movieService.getOrderDetailInfo("Bearer " + App.getInstances().getToken(), orderId)
                .map(new HttpResultFunc2<OrderDetailResponse>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The after-sale order id is forwarded unchanged, and the data is unwrapped as an
     * ApplyAfterSaleDetailsResponse.
     */
    public void getApplyAfterSaleDetailInfo(Subscriber<HttpResult3<ApplyAfterSaleDetailsResponse>> subscriber, String afterOrderId){
        Observable observable = movieService.ApplyAfterSaleDetail("Bearer " + App.getInstances().getToken(), afterOrderId)
                .map(new HttpResultFunc2<ApplyAfterSaleDetailsResponse>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Card number and password travel together in one map; a null argument is still stored in the
     * map under its key.
     */
    public void getHMRechargeInfo(Subscriber<HttpResult3> subscriber, String cardNumber, String password){
        HashMap<String, String> map = new HashMap<>();
        map.put("cardNumber", cardNumber);
        map.put("password", password);
        Observable observable = movieService.getHMRechargeInfo("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }

    public void getAddressListInfo(Subscriber<HttpResult3> subscriber, int page, int size){
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));
        Observable observable = movieService.getAddressListInfo("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The only input is the token; the same shape repeats for the car and parking-lot calls below.
     */
    public void getHouseListInfo(Subscriber<HttpResult3> subscriber){
        Observable observable = movieService.getHouseListInfo("Bearer " + App.getInstances().getToken())
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    public void getCarListInfo(Subscriber<HttpResult3> subscriber){
        Observable observable = movieService.getCarListInfo("Bearer " + App.getInstances().getToken())
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    public void getMyParkingLotInfo(Subscriber<HttpResult3> subscriber){
        Observable observable = movieService.getMyParkingLotInfo("Bearer " + App.getInstances().getToken())
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * houseId is forwarded unchanged to select whose family members are listed.
     */
    public void getMemberFamilyListInfo(Subscriber<HttpResult3> subscriber, String houseId){
        Observable observable = movieService.getMemberFamilyListInfo("Bearer " + App.getInstances().getToken(), houseId)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }


    public void getLogisticsListInfo(Subscriber<HttpResult3> subscriber, String orderId){
        Observable observable = movieService.getLogisticsListInfo("Bearer " + App.getInstances().getToken(), orderId)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    public void getSellerAddressInfo(Subscriber<HttpResult3> subscriber, String supplierId){
        Observable observable = movieService.getSellerAddressInfo("Bearer " + App.getInstances().getToken(), supplierId)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The four express fields are keyed by name, so the order of the puts does not matter to the
     * request.
     */
    public void getAfterServiceLogisticsInfo(Subscriber<HttpResult3> subscriber, String expressCompanyName, String expressNumber, String expressCompanyCode, String afterSaleOrderId){
        HashMap<String, String> map = new HashMap<>();
        map.put("expressNumber", expressNumber);
        map.put("expressCompanyName", expressCompanyName);
        map.put("expressCompanyCode", expressCompanyCode);
        map.put("afterSaleOrderId", afterSaleOrderId);
        Observable observable = movieService.getAfterServiceLogisticsInfo("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The map holds Object values so that showAll can stay a boolean true rather than the string
     * "true"; every call asks for the full list.
     */
    public void getSatisfyAddressListInfo(Subscriber<HttpResult5> subscriber, String area){
        HashMap<String, Object> map = new HashMap<>();
        map.put("area", area);
        map.put("showAll", true);
        Observable observable = movieService.getSatisfyAddressListInfo("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc3<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Deletion is keyed only by memberId; any data in the success envelope is discarded by the
     * caller's untyped subscriber.
     */
    public void getDeleteMemberFragment(Subscriber<HttpResult3> subscriber, String memberId) {
        Observable observable = movieService.getDeleteMemberFamilyInfo("Bearer " + App.getInstances().getToken(), memberId)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }


    /**
     * The same eight-field map is built for both cases, including id from request.getId(); type
     * true sends it to the add endpoint, and false sends it to the edit endpoint.
     */
    public void getAddAddressInfo(Subscriber<HttpResult3> subscriber, HMAddressRequest request, boolean type){
        HashMap<String, Object> map = new HashMap<>();
        map.put("address", request.getAddress());
        map.put("city", request.getCity());
        map.put("county", request.getCounty());
        map.put("defaulted", request.isDefaulted());
        map.put("id", request.getId());
        map.put("province", request.getProvince());
        map.put("recipientName", request.getRecipientName());
        map.put("recipientPhoneNumber", request.getRecipientPhoneNumber());
        Observable observable;
        if(type)
        observable = movieService.getAddAddressInfo("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc2());
        else observable = movieService.getEditAddressInfo("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc2());

        toSubscribe(observable, subscriber);
    }

    /**
     * Deletion is keyed only by carId.
     */
    public void getDeleteCarInfo(Subscriber<HttpResult3> subscriber, String carId){
        Observable observable = movieService.getDeleteCarInfo("Bearer " + App.getInstances().getToken(), carId)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }

    /**
     * The HouseBean is sent as the body itself, with no field mapping; type selects add (true) or
     * edit (false).
     */
    public void getAddHouseInfo(Subscriber<HttpResult3> subscriber, HouseBean response, boolean type){
        Observable observable;
        if(type)
        observable = movieService.getAddHouseInfo("Bearer " + App.getInstances().getToken(), response)
                .map(new HttpResultFunc2());
        else observable = movieService.getEditHouseInfo("Bearer " + App.getInstances().getToken(), response)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }

    public void getDeleteAddressInfo(Subscriber<HttpResult3> subscriber, String addressId){
        Observable observable = movieService.getDeleteAddressInfo("Bearer " + App.getInstances().getToken(), addressId)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }

    /**
     * The MemberFamilyBean is sent as the body; type true adds and false edits.
     */
    public void getAddMemberFamilyInfo(Subscriber<HttpResult3> subscriber, MemberFamilyBean response, boolean type){
        Observable observable;
        if(type) observable = movieService.getAddMemberFamilyInfo("Bearer " + App.getInstances().getToken(), response)
                .map(new HttpResultFunc2());
        else observable = movieService.getEditMemberFamilyInfo("Bearer " + App.getInstances().getToken(), response)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }

    /**
     * carId is only put into the map in the edit branch; with type true the add request carries
     * just licensePlateNumber.
     */
    public void getAddCarInfo(Subscriber<HttpResult3> subscriber, String carId, String licensePlateNumber, boolean type){
        HashMap<String, String> map = new HashMap<>();
        map.put("licensePlateNumber", licensePlateNumber);
        Observable observable;
        if(type) observable = movieService.getAddCarInfo("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc2());
        else {
            // For example, type false with carId "7" sends both licensePlateNumber and carId "7".
            map.put("carId", carId);
            observable = movieService.geEditCarInfo("Bearer " + App.getInstances().getToken(), map)
                    .map(new HttpResultFunc2());
        }
        toSubscribe(observable, subscriber);
    }

    /**
     * Each argument becomes a string field of one map; type decides whether the entry is filed as
     * a repair or a complaint.
     */
    public void submitRepairNext(Subscriber<HttpResult3> subscriber, String category, String address,
                                 String content, String picture, String rzoonName, boolean type){
        HashMap<String, String> map = new HashMap<>();
        map.put("category", category);
        map.put("address", address);
        map.put("content", content);
        // picture is left out entirely when StringUtils.isEmpty reports it empty, so the server
        // sees no key rather than an empty value.
        if(!StringUtils.isEmpty(picture))
            map.put("picture", picture);
        map.put("rzoonName", rzoonName);
        // true gives "REPAIR" and false gives "COMPLAINT".
        map.put("categoryType", type?"REPAIR":"COMPLAINT");
        Observable observable = movieService.repairNext("Bearer " + App.getInstances().getToken(), map)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }

    /**
     * The AfterSaleRequest bean is sent as the body without any field mapping.
     */
    public void SubmissionAfterSale(Subscriber<HttpResult3> subscriber, AfterSaleRequest request) {
        Observable observable = movieService.getSubmissionAfterSaleInfo("Bearer " + App.getInstances().getToken(), request)
                .map(new HttpResultFunc2<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Builds a multipart form with a fixed "name" part and one "file" part named after the file,
     * whose contents OkHttp reads when the request is written, not here.
     */
    public void getUpLoadInfo(Subscriber<UpLoadImageBean> subscriber, File file) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name", "name")
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();
        // The envelope's data is unwrapped as a list of upload results.
        Observable observable = movieService.upLoad("Bearer " + App.getInstances().getToken(), requestBody)
                .map(new HttpResultFunc2<List<UpLoadImageBean>>());
        toSubscribe(observable, subscriber);
    }


    /**
     * Each file in the list adds another part under the same "file" key, in list order; an empty
     * list sends only the "name" part.
     */
    public void getUpLoadInfo(Subscriber<UpLoadImageBean> subscriber, List<File> fileList) {
        MultipartBody.Builder mBuilder = new MultipartBody.Builder();
        mBuilder.setType(MultipartBody.FORM);
        mBuilder.addFormDataPart("name", "name");
        for (File file : fileList) {
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            mBuilder.addFormDataPart("file", file.getName(), imageBody);
        }
        Observable observable = movieService.upLoad("Bearer " + App.getInstances().getToken(), mBuilder.build())
                .map(new HttpResultFunc2<List<UpLoadImageBean>>());
        toSubscribe(observable, subscriber);
    }

    /**
     * fileId is forwarded as-is to the delete endpoint.
     */
    public void deleteFileInfo(Subscriber<HttpResult3> subscriber, Long fileId) {
        Observable observable = movieService.deleteFile("Bearer " + App.getInstances().getToken(), fileId)
                .map(new HttpResultFunc2());
        toSubscribe(observable, subscriber);
    }



    /**
     * Returns its input unchanged; the mapping it offers is the identity.
     */
    private class HttpResultFunc<T> implements Func1<T, T> {
        @Override
        public T call(T httpResult) {
            return httpResult;
        }
    }

    /**
     * Throwing inside map makes RxJava end the stream and deliver the ApiException3 to the
     * subscriber's onError instead of onNext.
     */
    private class HttpResultFunc2<T> implements Func1<HttpResult3<T>, T> {
        @Override
        public T call(HttpResult3<T> httpResult) {

            if (!httpResult.isResult()){           //失败
                throw new ApiException3(httpResult.getErrCode(), httpResult.getMessage());
            }

            // Only a successful envelope reaches here, and only its data field is passed on.
            return httpResult.getData();
        }
    }
    /**
     * Same unwrapping as HttpResultFunc2, but for envelopes whose data is a list, which is emitted
     * as one List item.
     */
    private class HttpResultFunc3<T> implements Func1<HttpResult5<T>, List<T>> {
        @Override
        public List<T> call(HttpResult5<T> httpResult) {

            if (!httpResult.isResult()){           //失败
                throw new ApiException3(httpResult.getErrCode(), httpResult.getMessage());
            }

            return httpResult.getData();
        }
    }


    /**
     * 使用内部类实现单例的方式
     */

    private static class SingletonHolder{
        /**
         * Created when SingletonHolder is first loaded, which only getInstance triggers.
         */
        private static final HttpMethods4 INSTANCE = new HttpMethods4();
    }


    /**
     * 在io线程发起请求，在主线程回调subscriber
     */
    private <T> void toSubscribe(Observable<T> o, Subscriber<T> s){
        // subscribeOn keeps the network call off the main thread, unsubscribeOn moves cancellation
        // of the call to io as well, and observeOn puts every Subscriber callback on the main
        // thread so it can update the UI; the caller cancels by unsubscribing the Subscriber it
        // passed in.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }



}
