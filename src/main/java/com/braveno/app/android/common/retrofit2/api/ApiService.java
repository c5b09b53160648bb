/*
 * Declares the Retrofit contract through which the app talks to its backend: login and
 * registration, owner and house records, public and personal repair orders, complaints,
 * suggestions, fees, addresses, delivery, bills, mall products, coin purchases, refunds and one
 * outside message hook. Retrofit builds the implementation at runtime, and each method returns an
 * unexecuted Call that the caller runs once, either synchronously or asynchronously. Paths that
 * begin with "/" resolve against the host of the base URL, while methods taking @Url receive their
 * whole target at call time. Requests take three forms: form fields, a raw JSON RequestBody built
 * by the caller, or a multipart file part. Many methods return String, so the Retrofit instance
 * needs a converter that can produce String as well as the entity types.
 */
package com.braveno.app.android.common.retrofit2.api;

import com.braveno.app.android.entity.AccountInfo;
import com.braveno.app.android.entity.AddressResponse;
import com.braveno.app.android.entity.AdvertisesResponse;
import com.braveno.app.android.entity.BuildsByHouseType;
import com.braveno.app.android.entity.BuyAddressResponse;
import com.braveno.app.android.entity.Citys;
import com.braveno.app.android.entity.ComplaintResponse;
import com.braveno.app.android.entity.CustomerHouses;
import com.braveno.app.android.entity.CustomerInfo;
import com.braveno.app.android.entity.FeesBaseResponse;
import com.braveno.app.android.entity.HMBillResponse;
import com.braveno.app.android.entity.HouseType;
import com.braveno.app.android.entity.ImgFileUpload;
import com.braveno.app.android.entity.LoginBean;
import com.braveno.app.android.entity.MyOrderListResponse;
import com.braveno.app.android.entity.MyPersonOrderHistory;
import com.braveno.app.android.entity.MyPublicOrderHistory;
import com.braveno.app.android.entity.MySuggestResponse;
import com.braveno.app.android.entity.PersonTrouble;
import com.braveno.app.android.entity.PublicTrouble;
import com.braveno.app.android.entity.ShengShiQuResponse;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.entity.UpdateCustomerResponse;
import com.braveno.app.android.entity.VillageNotiesResponse;
import com.braveno.app.android.entity.VillagesEntity;
import com.braveno.app.android.entity.VillagesInCity;
import com.braveno.app.android.entity.WeiJiaoFeiResponse;
import com.braveno.app.android.entity.ZitidianResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Posts form fields that follow the OAuth 2 token-request shape. The caller supplies
     * grant_type, scope and the Authorization header value on each call, so none of these is fixed
     * here. The token response is parsed into LoginBean.ObjEntity. No other method in this
     * interface takes an Authorization parameter, so any credential those requests carry has to be
     * attached where the Retrofit client is built.
     */
    @FormUrlEncoded
    @POST("/api/auth/oauth/token")
    Call<LoginBean.ObjEntity> login(@Field("username") String username, @Field("password") String password,
                                    @Field("grant_type") String grantType, @Field("scope") String scope,
                                    @Header("Authorization") String authorization);

    /**
     * The JSON headers only declare the format; the caller must serialize the registration data
     * into the RequestBody itself. The result is Call<Void>, so the response body is discarded,
     * and success can be judged only from the HTTP status through Response.isSuccessful().
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/customer/register")
    Call<Void> register(@Body RequestBody route);
    /**
    * 判断手机号是否已注册
    * */
    @FormUrlEncoded
    @POST("/api/verifyPhoneNumberByRegister")
    Call<Void> phoneNumByRegister(@Field("phoneNumber") String phoneNo);

    /**
     * 判断手机号是否存在
     * */
    @FormUrlEncoded
    @POST("/api/verifyPhoneNumberByResetPassword")
    Call<Void> phoneNumByReset(@Field("phoneNumber") String phoneNo);
    /**
     * 密码找回
     * */
    @FormUrlEncoded
    @POST("/api//account/resetPassword")
    Call<Void> resetPassword(@Field("phoneNumber") String phoneNo,@Field("identifyingCode") String identifyingCode, @Field("password") String password);

    /**
     * 身份验证，修改
     * */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/customer/identifieStaff")
    Call<Void> identifieStaff(@Body RequestBody route);


    /**
     * 更改信息，上传头像
     * */
    @Multipart
    @POST("/api/customer/avatar")
    Call<UniversalData> uploadAvatar(@Part("description") RequestBody description, @Part MultipartBody.Part fileToUpload);

    /**
     * 上传图片
     * */
    @Multipart
    @POST("/api/file/ImgFileUpload")
    Call<ImgFileUpload> upload(@Part("description") RequestBody description, @Part MultipartBody.Part fileToUpload);

    /**
     * 上传文件
     * */
    @Multipart
    @POST("/api/oss/fileUpload")
    Call<UniversalData> uploadFile(@Part("description") RequestBody description, @Part MultipartBody.Part fileToUpload);



    /**
     * 获取用户信息
     */
    @GET("/api/auth/account")
    Call<AccountInfo> getUserInfo();

    /**
     * 查询业主信息
     */
    @GET("/api/customer/findCustomer")
    Call<CustomerInfo> findCustomer();

    /**
     * 更新业主信息
     */
    @FormUrlEncoded
    @POST("/api/customer/updateCustomer")
    Call<UpdateCustomerResponse> updateCustomer(@Field("nickName") String nickName);

    /**
     * 查询我的房产
     */
    @GET("/api/house/findCustomerHouses")
    Call<CustomerHouses> findCustomerHouses();

    /**
     * 设置默认房产
     */
    @FormUrlEncoded
    @POST("/api/house/defaultProperty")
    Call<UniversalData> defaultProperty(@Field("houseId") String houseId);

    /**
     * 删除房产
     */
    @FormUrlEncoded
    @POST("/api/house/deleteHouse")
    Call<UniversalData> deleteHouse(@Field("houseId") String houseId);

    /**
     * 我的订单列表
     */
    @GET
    Call<MyOrderListResponse> orderList(@Url String url);

    /**
     * 我的订单-删除订单/（取消订单）
     */
    @FormUrlEncoded
    @POST("/api/repair/public/delOrCancel")
    Call<UniversalData> changeOrderStatus(@Field("publicRepairId") String repairId,
                                          @Field("operationType") String operationType);

    /**
     * 公共报修评价
     */
    @FormUrlEncoded
    @POST("/api/repair/public/repairComment")
    Call<UniversalData> publicRepairComment(@Field("publicRepairId") String repairId,
                                            @Field("commentContent") String comment,
                                            @Field("star") String score);


    //===================================================================
    //----------------------公共报修----------------------
    /**
     * 获取选择小区的全部房屋类型
     */
    @FormUrlEncoded
    @POST("/api/house/getAllTypes")
    Call<HouseType> findHouseType(@Field("villageId") String villageId);

    /**
     * 选择房屋类型后的楼栋号
     */
    @FormUrlEncoded
    @POST("/api/house/getBuilds")
    Call<BuildsByHouseType> findBuildsByHouseType(@Field("villageId") String villageId,
                                                  @Field("houseType") String houseType);

    /**
     * 选择楼号后的单元信息
     */
    @FormUrlEncoded
    @POST("/api/house/getUnits")
    Call<BuildsByHouseType> findUnitsByBuild(@Field("villageId") String villageId,
                                             @Field("houseType") String houseType,
                                             @Field("building") String build);

    /**
     * 选择单元后，根据前面的条件，得到最后的门牌号
     */
    @FormUrlEncoded
    @POST("/api/house/getDoors")
    Call<BuildsByHouseType> findDoorsByUnit(@Field("villageId") String villageId,
                                            @Field("houseType") String houseType,
                                            @Field("building") String build,
                                            @Field("unit") String unit);

    /**
     * 注册房产
     */
    @FormUrlEncoded
    @POST("/api/house/registerHouse")
    Call<UniversalData> registerHouse(@FieldMap Map<String, String> houseMap);

    /**
     * 我的报修历史订单列表
     *
     * @param status          订单状态
     */
    @FormUrlEncoded
    @POST("/api/repair/public/findByParams")
    Call<MyPublicOrderHistory> findMyOrderHistory(@Field("villageId") String villageId,
                                                  @Field("customerHouseId") String customerHouseId,
                                                  @Field("repairProgress") String status);

    //----------------------个人报修更新接口（包含原接口提交报修和修改订单）----------------------

    /**
     * 更新（个人报修订单）
     */
    @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
    @FormUrlEncoded
    @POST("/api/repair/individual/reportRepair")
    Call<UniversalData> updatePersonOrder(@FieldMap Map<String, String> orderParam);

    /**
     * 我的报修历史订单列表
     *
     * @param status          订单状态
     */
    @FormUrlEncoded
    @POST("/api/repair/individual/findRepairs")
    Call<MyPersonOrderHistory> findPersonRepairs(@Field("village") String villageId,
                                                 @Field("customerHouse") String houseId,
                                                 @Field("repairProgress") String status);

    /**
     * 我的报修业主接口-------获取报修管类框架
     */
    @FormUrlEncoded
    @POST("/api/repair/individual/findRepairType")
    Call<PersonTrouble> findPersonRepairManagement(@Field("village") String villageId);

    /**
     * 根据小区id查询小区公告
     */
    @FormUrlEncoded
    @POST("/api/notice/findVillageNotices")
    Call<VillageNotiesResponse> findVillageNotices(@Field("villageId") String villageId);

    /**
     * 更新维修工单  (公共报修)
     */
    @FormUrlEncoded
    @POST("/api/repair/public/updateOrder")
    Call<UniversalData> updatePublicOrder(@FieldMap Map<String, String> orderParam);

    /**
     * 获取所有的小区
     */
    @GET("/api/village/findVillages")
    Call<VillagesEntity> findVillages();

    /**
     * 根据城市名获取小区
     */
    @FormUrlEncoded
    @POST("/api/village/loacationVillages")
    Call<VillagesEntity> findVillagesbyLocation(@Field("cityName") String cityName);

    /**
     * 公共报修接口
     */
    @FormUrlEncoded
    @POST("/api/repair/public/findRepairManagement")
    Call<PublicTrouble> findPublicRepairManagement(@Field("villageId") String villageId);

    //===================================================================
    //-------------------------工单管理---------------------------------
    /**
     * 提交工单
     * */
    @FormUrlEncoded
    @POST("/api/complain/updateWorkOrder")
    Call<UniversalData> updateWorkOrder(@FieldMap Map<String,String> orderParam);

    /**
     * 我的工单列表
     *
     * @param villageId       小区id
     * @param customerHouseId 房屋id
     * @param complainStatus  订单状态
     */
    @FormUrlEncoded
    @POST("/api/complain/findWorkOrders")
    Call<ComplaintResponse> findWorkOrders(@Field("villageId") String villageId,
                                           @Field("customerHouseId") String customerHouseId,
                                           @Field("complainStatus") String complainStatus);

    //=====================================================================
    //-----------------------------建议----------------------------------

    /**
     * 建议/吐槽列表
     */
    @FormUrlEncoded
    @POST("/api/aboutus/findSuggestion")
    Call<MySuggestResponse> findSuggest(@Field("propertyId") String propertyId);

    /**
     * 建议提交
     */
    @FormUrlEncoded
    @POST("/api/aboutus/suggestSubmit")
    Call<UniversalData> suggestSubmit(@FieldMap Map<String, String> parms);

    //==================================================================================
    //-------------------------------聚合融合app的接口----------------------------------
    /**
     * 未缴费列表
     * */
    @FormUrlEncoded
    @POST("/api/fees/feesList")
    Call<WeiJiaoFeiResponse> feesList(@Field("houseId") String houseId,
                                      @Field("tags") String tags);

    /**
     * 查询费用价格
     * */
    @FormUrlEncoded
    @POST("/api/fees/findFeesPrice")
    Call<WeiJiaoFeiResponse> findFeesPrice(@Field("houseId") String houseId,
                                           @Field("billType") String tags);
    
    /**
     * 物业费基本信息
     * */
    @FormUrlEncoded
    @POST("/api/fees/feesBase")
    Call<FeesBaseResponse> feesBase(@Field("houseId") String houseId);

    /**
     * 物业费缴费
     * */
    @FormUrlEncoded
    @POST("/api/fees/feesPayment")
    Call<UniversalData> submitFeesPayment(@FieldMap Map<String, String> params);
    //--------------------------地址管理模块--------------------------------------
    /**
     * 获取全国所有的省份城市区
     * */
    @GET("/api/address/findAddresses")
    Call<AddressResponse> findAddresses();
    /**
     * 获取所有城市
     * */
    @GET("/api/house/allCities")
    Call<Citys> findAllCitys();
    /**
     * 获取该城市所有小区
     * */
    @FormUrlEncoded
    @POST("/api/house/getVillageOfCity")
    Call<VillagesInCity> findVilllagesByCity(@Field("cityCode") String cityCode);
    /**
     * 创建地址
     * */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/address")
    Call<String> addressCreate(@Body RequestBody route);
    /**
     * 获取该用户的所有地址
     * */
    @GET("/api/addresses")
    Call<List<BuyAddressResponse>> addressList();
    /**
     * 编辑地址
     * */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/api/address")
    Call<String> addressEdit( @Body RequestBody route);
    /**
     * 删除地址
     * */
    @DELETE
    Call<String> addressDelete(@Url String url);

    /**
     * 保存快递信息
     * */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/express/apply")
    Call<String> expressApply(@Body RequestBody route);

    /**
     * 自提点信息
     * */
    @GET
    Call<List<ZitidianResponse>> expressStations(@Url String url);
    //--------------------------账单模块--------------------------------------

    /**
     * 根据房产查询所有账单
     * */
    @GET()
    Call<HMBillResponse> customerBill(@Url String url);


    //--------------------------支付模块--------------------------------------

    /**
     * 充值类型接口
     * */
    @FormUrlEncoded
    @POST("/api/advertises/app/wy/data")
    Call<AdvertisesResponse> advertisesAppWyData(@Field("appsType") String appsType,
                                                 @Field("module") String module,
                                                 @Field("usageType") String usageType,
                                                 @Field("usageName") String usageName);
    //--------------------------胡萝卜模块--------------------------------------

    /**
     * 个人报修评价
     */
    @FormUrlEncoded
    @POST("/api/repair/individual/repairComment")
    Call<UniversalData> personRepairComment(@Field("individualRepairId") String repairId,
                                            @Field("commentContent") String comment,
                                            @Field("star") String score);

    /**
     * 设置默认地址
     */
    @FormUrlEncoded
    @POST("/api/address/defaultAddress")
    Call<UniversalData> defaultAddress(@Field("addressId") String deliverId);

    /**
     * 删除地址
     */
    @FormUrlEncoded
    @POST("/api/address/deleteAddress")
    Call<UniversalData> deleteAddress(@Field("addressId") String deliverId);

    /**
     * 更新地址
     *
     */
    @FormUrlEncoded
    @POST("/api/address/updateAddress")
    Call<UniversalData> updateAddress(@FieldMap Map<String, Object> deliverId);

    /**
     * 获取下级区域信息
     */
    @FormUrlEncoded
    @POST("/api/area/getChildrenInfo")
    Call<ShengShiQuResponse> getChildrenInfo(@Field("parentCode") String deliverId);

    /**
     * 按级别获取区域信息
     */
    @FormUrlEncoded
    @POST("/api/area/getLevelInfo")
    Call<ShengShiQuResponse> getLevelInfo(@Field("level") String deliverId);

    /**
     * 商超顶级类目
     */
    @FormUrlEncoded
    @POST("/api/front/category/query")
    Call<String> getTopCategory(@Field("level") String level,
                                @Field("page") String page,
                                @Field("pageSize") String pageSize);
    /**
     * 商超指定目录下品牌
     */
    @FormUrlEncoded
    @POST("/api/front/query/brands")
    Call<String> getBrandsByCategory(@Field("categoryId") String level);
    /**
     * 商超数据
     */
    @FormUrlEncoded
    @POST("/api/front/product/query")
    Call<String> getDataByCategory(@Field("categoryId") String categoryId,
                                   @Field("serviceModule") String serviceModule,
                                   @Field("fromPrice") String fromPrice,
                                   @Field("toPrice") String toPrice,
                                   @Field("brandId") String brandId,
                                   @Field("haveStock") String haveStock);

    /**
     * 商超单品详情
     */
    @FormUrlEncoded
    @POST("/api/product/query/detail")
    Call<String> getProductQueryDetail(@Field("productId") String productId);

    /**
     * 我的幻码币明细
     * */
    @GET("/api/customer/hmcoin")
    Call<String> customerHmcoin();

    /**
     * 幻码币产品列表
     * */
    @GET("/api/hmcoin/hmcoin-list")
    Call<String> hmcoinList();

    /**
     * 幻码币购买
     * */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/hmcoin/buy")
    Call<String> hmcoinBuy(@Body RequestBody route);

    /**
     * 幻码币充值
     * */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/hmcoin/recharge")
    Call<String> hmcoinRecharge(@Body RequestBody route);

    /**
     * 查询我的幻码币明细
     * */
    @GET("/api/customer/bills/HMCOIN")
    Call<String> customerHmcoinBill();
// * 支付状态
    @GET
    Call<String> paymentStatus(@Url String url);
// * 继续支付合同账单
    @GET()
    Call<String> payAgain(@Url String url);
// * 订单退货
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/order/refund")
    Call<String> orderRefund(@Body RequestBody refundRequest);

    /**
     * Because this annotation holds an absolute URL, Retrofit ignores the base URL and sends the
     * request to the outside messaging webhook rather than to the app backend. The caller must
     * build the JSON payload that service expects as a RequestBody. The reply is read as plain
     * String, and no entity type is involved.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://hooks.slack.com/services/WORKSPACE_ID/CHANNEL_ID/WEBHOOK_TOKEN")
    Call<String> sendMsgToSlack(@Body RequestBody refundRequest);
}
