/*
 * Declares the HTTP API the app calls through Retrofit. It covers OAuth login, registration, the
 * mall catalogue, the cart, follows, shipping addresses, orders, payment, the coin wallet,
 * after-sale service and uploads, and, under the property divider, family members, cars, houses,
 * parking, bills and repairs. Each method returns an RxJava 1 Observable, so the request runs only
 * when a caller subscribes. Because every path starts with "/", it resolves against the host root
 * of the base URL, and any path segment in the base URL is dropped. The interface keeps no state:
 * each authenticated call takes its Authorization header value as a parameter.
 */
package com.braveno.app.android.http;

import com.braveno.app.android.entityM.AccountInformationResponse;
import com.braveno.app.android.entityM.AdDetailsResponse;
import com.braveno.app.android.entityM.AdvertisementResponse;
import com.braveno.app.android.entityM.AfterSaleRequest;
import com.braveno.app.android.entityM.AfterSaleTypeResponse;
import com.braveno.app.android.entityM.ApplyAfterSaleDetailsResponse;
import com.braveno.app.android.entityM.BillDetailsBeanResponse;
import com.braveno.app.android.entityM.BrandResponse;
import com.braveno.app.android.entityM.CarBeanResponse;
import com.braveno.app.android.entityM.City;
import com.braveno.app.android.entityM.CityResponse;
import com.braveno.app.android.entityM.CommunityInformationResponse;
import com.braveno.app.android.entityM.CommunityResponse;
import com.braveno.app.android.entityM.HMAddressListResponse;
import com.braveno.app.android.entityM.HMBillsResponse;
import com.braveno.app.android.entityM.HMCurrencyRechargeResponse;
import com.braveno.app.android.entityM.HotSearchResponse;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.HouseListResponse;
import com.braveno.app.android.entityM.ListGoodsResponse;
import com.braveno.app.android.entityM.LoginResponse;
import com.braveno.app.android.entityM.LogisticsCompanyList;
import com.braveno.app.android.entityM.LogisticsResponse;
import com.braveno.app.android.entityM.MallTypeResponse;
import com.braveno.app.android.entityM.MallsListResponse;
import com.braveno.app.android.entityM.MemberFamilyBean;
import com.braveno.app.android.entityM.MemberFamilyResponse;
import com.braveno.app.android.entityM.MineInformation;
import com.braveno.app.android.entityM.MyApplyAfterSaleResponse;
import com.braveno.app.android.entityM.MyFollowGoodsResponse;
import com.braveno.app.android.entityM.MyFollowShopResponse;
import com.braveno.app.android.entityM.NewCartDataBean;
import com.braveno.app.android.entityM.OrderDetailResponse;
import com.braveno.app.android.entityM.OrderInfoResponse;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.PayResponse;
import com.braveno.app.android.entityM.PaymentInfo;
import com.braveno.app.android.entityM.ProPaymentRequest;
import com.braveno.app.android.entityM.ProductDetailResponse;
import com.braveno.app.android.entityM.PromotionOuterResponse;
import com.braveno.app.android.entityM.PromotionResponseIndex;
import com.braveno.app.android.entityM.PromotionTimeResponse;
import com.braveno.app.android.entityM.RecommendedCategoryResponse;
import com.braveno.app.android.entityM.RecommendedProductsResponse;
import com.braveno.app.android.entityM.SellerAddressResponse;
import com.braveno.app.android.entityM.ShopDetailResponse;
import com.braveno.app.android.entityM.ShopListGoodsResponse;
import com.braveno.app.android.entityM.UnpaidBillBean;
import com.braveno.app.android.entityM.UpLoadImageBean;
import com.braveno.app.android.entityM.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import rx.Observable;

public interface MovieService {

    //登录
    @FormUrlEncoded
    @POST("/oauth/token")
    Observable<LoginResponse> login(@Field("username") String username, @Field("password") String password, @Field("grant_type") String password1, @Field("scope") String scope, @Header("Authorization") String authorization);

    //登录
    @POST("/oauth/token")
    Observable<LoginResponse> login(@Body HashMap<String, String> baseBean, @Header("Authorization") String authorization);

    //注册发送验证码
    @GET("/api/permission/sms/sendVerifyCodeForRegister/{phoneNumber}")
    Observable<HttpResult3> sendPhoneNumberByRegister(@Path("phoneNumber") String phoneNumber);

    //注册
    @POST("/api/permission/fuser/register")
    Observable<HttpResult3> register(@Body HashMap<String, String> baseBean);

    //重置密码发送验证码
    @GET("/api/permission/sms/sendVerifyCodeForResetPassword/{phoneNumber}")
    Observable<HttpResult3> sendPhoneNumberByResetPassword(@Path("phoneNumber") String phoneNumber);

    //重置密码
    @POST("/api/permission/fuser/resetPassword")
    Observable<HttpResult3> resetPassword(@Body HashMap<String, String> baseBean);

    //获取第一级商城类型
    @POST("/api/mall/service-module")
    Observable<HttpResult3<MallTypeResponse>> getUserProfileInfo();

    //获取商城列表
    @POST("/api/mall/malls")
    Observable<HttpResult3<MallsListResponse>> getMallsListInfo(@Body HashMap<String, Object> baseBean);

    //修改用户信息
    @PUT("/api/permission/fuser")
    Observable<HttpResult3<UserInfo>> getEditUserInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //获取广告
    @POST("/api/mall/fAdvertisement")
    Observable<HttpResult3<AdvertisementResponse>> getAdvertisementInfo(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //获取广告
    @POST("/api/mall/fAdvertisement")
    Observable<HttpResult3<AdvertisementResponse>> getAdvertisementInfo(@Body HashMap<String, Object> baseBean);

    //获取推荐商品
    @POST("/api/mall/fproducts")
    Observable<HttpResult3<ListGoodsResponse>> getlistgoodsInfoM(@Body HashMap<String, Object> baseBean);

    //获取推荐商品
    @POST("/api/mall/fproducts")
    Observable<HttpResult3<ListGoodsResponse>> getlistgoodsInfoM(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //获取时间段促销列表
    @POST("/api/mall/promotionList")
    Observable<HttpResult3<PromotionOuterResponse>> getPromotionInfo(@Body HashMap<String, Object> baseBean);

    //获取推荐品牌
    @POST("/api/mall/fBrands")
    Observable<HttpResult3<BrandResponse>> getBrandListInfo(@Body HashMap<String, Object> baseBean);

    //获取商品分类列表
    @POST("/api/mall/FCategory")
    Observable<HttpResult3<RecommendedProductsResponse>> getFirstCategoryInfo(@Body HashMap<String, Object> baseBean);

    //非登陆获取商品详情接口
    @POST("/api/mall/fproductSec-Android")
    Observable<HttpResult3<ProductDetailResponse>> getNoProductDetailInfo(@Body HashMap<String, Object> baseBean);

    //登陆获取商品详情接口
    @POST("/api/mall/fproduct-Android")
    Observable<HttpResult3<ProductDetailResponse>> getYesProductDetailInfo(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //登陆获取商品SKU详情
    @POST("/api/mall/fProduct-sku-Android")
    Observable<HttpResult3<ProductDetailResponse>> getSkuProductDetailInfo(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //Android购物车数量变更
    @PUT("/api/mall/shopping-cart/loggedin")
    Observable<HttpResult3> EditQuantityNewYesCartInfo(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //Android-未登录购物车数量变更
    @PUT("/api/mall/shopping-cart")
    Observable<HttpResult3> EditQuantityNewNoCartInfo(@Body HashMap<String, Object> baseBean);

    //Android-未登录购物车
    @POST("/api/mall/get/shopping-cart")
    Observable<HttpResult5<NewCartDataBean>> getNewCartNoListInfo(@Body HashMap<String, String> baseBean);

    //Android-購物車
    @POST("/api/mall/get/shopping-cart/loggedin")
    Observable<HttpResult5<NewCartDataBean>> getNewCartYesListInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //删除Android购物车数据 -没登陆
    @HTTP(method = "DELETE", path = "/api/mall/shopping-cart", hasBody = true)
    Observable<HttpResult3> deleteNewNoCartInfo(@Body HashMap<String, Object> baseBean);

    //删除Android购物车数据 - 登陆
    @HTTP(method = "DELETE", path = "/api/mall/shopping-cart/loggedin", hasBody = true)
    Observable<HttpResult3> deleteNewYesCartInfo(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //一二三级商品分类列表
    @POST("/api/mall/FCategorys")
    Observable<HttpResult3<RecommendedProductsResponse>> getSecondThreeCategoryInfo(@Body HashMap<String, Object> baseBean);

    //推荐商品分类
    @POST("/api/mall/FCategory-recommend")
    Observable<HttpResult3<RecommendedCategoryResponse>> getRecommendedCategoryInfo(@Body HashMap<String, String> baseBean);

    //促销时间段
    @POST("/api/mall/promotionDate")
    Observable<HttpResult3<PromotionTimeResponse>> getPromotionTimeListInfo(@Body HashMap<String, Object> baseBean);

    //促销列表(时间段促销列表 )
    @POST("/api/mall/promotion-product")
    Observable<HttpResult3<PromotionResponseIndex>> getTimeSlotPromotionInfo(@Body HashMap<String, Object> baseBean);

    //获取tracks数据
    @POST("/api/mall/feedback")
    Observable<HttpResult3<ListGoodsResponse>> getMyTracksListInfo(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //增加tracks数据
    @GET("/api/mall/feedback/{productId}")
    Observable<HttpResult3<MyFollowGoodsResponse>> getAddTracksListInfo(@Header("Authorization") String Authorization, @Path("productId") int productId);

    //获取热门搜索
    @POST("/api/mall/hotSearch")
    Observable<HttpResult3<HotSearchResponse>> getHotSearchInfo(@Body HashMap<String, String> baseBean);

    //新增Android购物车
    @POST("/api/mall/shopping-cart")
    Observable<HttpResult3> getCartGoodsNoInfo(@Body HashMap<String, String> baseBean);

    //新增Android购物车
    @POST("/api/mall/shopping-cart/loggedin")
    Observable<HttpResult3> getCartGoodsYesInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //获取自己所有关注商品数据
    @POST("/api/mall/myConcernProduct")
    Observable<HttpResult3<MyFollowGoodsResponse>> getFollowGoodListInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //增加自己所有关注商品数据
    @POST("/api/mall/concernProduct")
    Observable<HttpResult3> getFollowCartInfo(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //取消自己所有关注商品数据
    @HTTP(method = "DELETE", path = "/api/mall/concernProduct", hasBody = true)
    Observable<HttpResult3> getCancelFollowCartInfo(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //获取自己所有关注店铺数据
    @POST("/api/mall/shop")
    Observable<HttpResult3<MyFollowShopResponse>> getFollowShopListInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //取消自己所有关注店铺数据
    @HTTP(method = "DELETE", path = "/api/mall/concernShop", hasBody = true)
    Observable<HttpResult3> getCancelFollowShopInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //关注店铺
    @POST("/api/mall/concernShop")
    Observable<HttpResult3> getFollowShopInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //获取店铺全部商品
    @POST("/api/mall/concernShopProduct")
    Observable<HttpResult3<ShopListGoodsResponse>> getShopAllGoodsInfo(@Body HashMap<String, String> baseBean);

    //获取登陆店铺详情
    @GET("/api/mall/fSupplier/{supplierId}")
    Observable<HttpResult3<ShopDetailResponse>> getYesSupplierInfo(@Header("Authorization") String Authorization, @Path("supplierId") String supplierId);

    //获取未登录店铺详情
    @GET("/api/mall/fSupplierSec/{supplierId}")
    Observable<HttpResult3<ShopDetailResponse>> getNoSupplierInfo(@Path("supplierId") String supplierId);

    //获取用户个人信息
    @GET("/api/auth/account")
    Observable<HttpResult3<UserInfo>> getUserInfo(@Header("Authorization") String Authorization);

    //获取用户个人信息
    @GET("/api/property/inhabitant/get")
    Observable<HttpResult3<MineInformation>> getMinenformationNext(@Header("Authorization") String Authorization);

    //  新增收货地址
    @POST("/api/order/address")
    Observable<HttpResult3> getAddAddressInfo(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //  编辑收货地址
    @PUT("/api/order/address")
    Observable<HttpResult3> getEditAddressInfo(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //  删除收货地址
    @DELETE("/api/order/address/{addressId}")
    Observable<HttpResult3> getDeleteAddressInfo(@Header("Authorization") String Authorization, @Path("addressId") String addressId);

    //  获取收货地址参数
    @POST("/api/order/addresses/page")
    Observable<HttpResult3<HMAddressListResponse>> getAddressListInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //  获取收货地址参数
    @POST("/api/order/addresses")
    Observable<HttpResult5<HMAddressListResponse.ListBean>> getSatisfyAddressListInfo(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //  获取配送方式
    @GET("/api/mall/rpc/supplier/{supplierId}")
    Observable<HttpResult3<SellerAddressResponse>> getSellerAddressInfo(@Header("Authorization") String Authorization, @Path("supplierId") String supplierId);

    //  下订单
    @POST("/api/order/orders")
    Observable<OrderInfoResponse> getPlaceOrderInfo(@Header("Authorization") String Authorization, @Body List<OrderRequest.OrderVMListBean> baseBean);

    //  订单列表
    @POST("/api/order/page/orders")
    Observable<HttpResult3<OrderListResponse>> getOrderListInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //  订单详情
    @GET("/api/order/order/{orderId}")
    Observable<HttpResult3<OrderDetailResponse>> getOrderDetailInfo(@Header("Authorization") String Authorization, @Path("orderId") String orderId);

    //  支付宝支付
    @POST("/api/order/pay")
    Observable<HttpResult3<String>> setAliPay(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //  微信支付
    @POST("/api/order/pay")
    Observable<HttpResult3<PayResponse>> setWeChatPay(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //  金豆支付
    @POST("/api/order/pay")
    Observable<HttpResult3> setHMPay(@Header("Authorization") String Authorization, @Body HashMap<String, Object> baseBean);

    //  金豆支付密码校验
    @GET("/api/order/vaild-pay-password/{payPassword}")
    Observable<HttpResult3> VerificationPayPassWord(@Header("Authorization") String Authorization, @Path("payPassword") String payPassword);

    //  金豆列表
    @POST("/api/order/page/bills/hmcoin")
    Observable<HttpResult3<HMBillsResponse>> getHMBillInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //  金豆充值项目
    @GET("/api/order/hmcoin-items/recharge/{count}")
    Observable<HttpResult5<HMCurrencyRechargeResponse>> getHMRechargeProjectInfo(@Header("Authorization") String Authorization, @Path("count") int count);

    //  金豆卡充值
    @POST("/api/order/card/recharge")
    Observable<HttpResult3> getHMRechargeInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //  金豆充值
    @POST("/api/order/pay/recharge/{hmcoinItemId}")
    Observable<HttpResult3<Integer>> getHMRechargeRechargeInfo(@Header("Authorization") String Authorization, @Path("hmcoinItemId") Long hmcoinItemId);

    //  设置金豆支付密码
    @POST("/api/order/pay-password")
    Observable<HttpResult3> setPayPassWord(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //  取消订单
    @PUT("/api/order/order-cancel/{orderId}")
    Observable<HttpResult3<AccountInformationResponse>> CancellationOrder(@Header("Authorization") String Authorization, @Path("orderId") String orderId);

    //  确认收货
    @PUT("/api/order/order-confirm/{orderId}")
    Observable<HttpResult3<AccountInformationResponse>> confirmationReceipt(@Header("Authorization") String Authorization, @Path("orderId") String orderId);

    //  确认支付密码
    @POST("/api/permission/account/resetssword--")
    Observable<HttpResult3> confirmPayPassWord(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //  获取ag币
    @GET("/api/order/account")
    Observable<HttpResult3<AccountInformationResponse>> GetAuCoins(@Header("Authorization") String Authorization);

    //  获取申请售后处理方式
    @GET("/api/order/afterOrderType")
    Observable<HttpResult3<AfterSaleTypeResponse>> getAfterSaleTypeInfo();

    //  提交申请售后
    @POST("/api/order/afterOrders")
    Observable<HttpResult3<String>> getSubmissionAfterSaleInfo(@Header("Authorization") String Authorization, @Body AfterSaleRequest request);

    //获取所有城市
    @GET("/api/mall/fArea")
    Observable<HttpResult5<City>> getAllCity(@Header("Authorization") String Authorization);

    //获取所有分级城市
    @GET("/api/mall/areas/{pId}")
    Observable<HttpResult5<CityResponse>> getAllCityLinkage(@Header("Authorization") String Authorization, @Path("pId") int pId);

    //选择对应城市
    @GET("/api/mall/fMall/{mallId}")
    Observable<HttpResult5<City>> getChoiceCity(@Header("Authorization") String Authorization, @Path("mallId") int mallId);

    //  申请售后列表
    @POST("/api/order/afterOrders-list")
    Observable<HttpResult3<MyApplyAfterSaleResponse>> getAfterOrdersListInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //  售后物流信息
    @POST("/api/order/afterOrders-express")
    Observable<HttpResult3<LogisticsResponse>> getAfterServiceLogisticsInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //  售后申请详情
    @GET("/api/order/afterOrders/{afterOrderId}")
    Observable<HttpResult3<ApplyAfterSaleDetailsResponse>> ApplyAfterSaleDetail(@Header("Authorization") String Authorization, @Path("afterOrderId") String afterOrderId);

    //  物流列表
    @GET("/api/order/express-information/{orderId}")
    Observable<HttpResult3<LogisticsResponse>> getLogisticsListInfo(@Header("Authorization") String Authorization, @Path("orderId") String orderId);

    //  删除售后申请上传图片
    @DELETE("/api/order/file/{fileId}")
    Observable<HttpResult3> deleteFile(@Header("Authorization") String Authorization, @Path("fileId") long fileId);

    //  获取广告对应商品详情
    @POST("/api/mall/fAdvertisement-detail")
    Observable<HttpResult3<AdDetailsResponse>> getAdDetailsInfo(@Body HashMap<String, String> baseBean);

    //  获取所有快递公司
    @GET("/api/order/express")
    Observable<HttpResult5<LogisticsCompanyList>> logisticsCompany(@Header("Authorization") String Authorization);

    //  上传图片
    @POST("/api/order/upload-file")
    Observable<HttpResult3<List<UpLoadImageBean>>> upLoad(@Header("Authorization") String Authorization, @Body RequestBody baseBean);

    /**
     * Sends the same upload endpoint as upLoad, but lets Retrofit assemble the multipart body
     * instead of the caller. Each partMap entry becomes a form part named by its key, and the
     * MultipartBody.Part is appended as given, so it must already carry its own name and filename
     * in its Content-Disposition. With upLoad, by contrast, the caller must supply a complete
     * RequestBody, including the multipart boundary and content type. A null partMap, or a null
     * key or value inside it, makes Retrofit throw before any request is sent, whereas a null Part
     * is simply left out of the body.
     */
    @Multipart
    @POST("/api/order/upload-file")
    Observable<HttpResult3<List<UpLoadImageBean>>> upLoad2(@Header("Authorization") String Authorization, @PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part baseBean);

    //==================================物业===========================================

    //家庭成员列表
    @GET("/api/property/inhabitant/query/{houseId}")
    Observable<HttpResult3<MemberFamilyResponse>> getMemberFamilyListInfo(@Header("Authorization") String Authorization, @Path("houseId") String houseId);

    //删除家庭成员
    @DELETE("/api/property/inhabitant/remove/{inhabitantId}")
    Observable<HttpResult3> getDeleteMemberFamilyInfo(@Header("Authorization") String Authorization, @Path("inhabitantId") String inhabitantId);

    //编辑家庭成员
    @PUT("/api/property/inhabitant/edit")
    Observable<HttpResult3> getEditMemberFamilyInfo(@Header("Authorization") String Authorization, @Body MemberFamilyBean baseBean);

    //保存家庭成员
    @POST("/api/property/inhabitant/save")
    Observable<HttpResult3> getAddMemberFamilyInfo(@Header("Authorization") String Authorization, @Body MemberFamilyBean baseBean);

    //查看车辆信息
    @POST("/api/property/car/query")
    Observable<HttpResult3<CarBeanResponse>> getCarListInfo(@Header("Authorization") String Authorization);

    //添加修改--添加
    @POST("/api/property/car/add")
    Observable<HttpResult3> getAddCarInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //添加修改--修改
    @PUT("/api/property/car/edit")
    Observable<HttpResult3> geEditCarInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //删除车辆信息
    @DELETE("/api/property/car/remove/{id}")
    Observable<HttpResult3> getDeleteCarInfo(@Header("Authorization") String Authorization, @Path("id") String id);

    //查询小区
    @POST("/api/property/residential-zone/query")
    Observable<HttpResult5<CommunityResponse>> getCityCommunityList(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //查询房屋信息
    @POST("/api/property/house/query")
    Observable<HttpResult3<CommunityInformationResponse>> getCommunityInformation(@Header("Authorization") String Authorization,@Body HashMap<String, String> baseBean);

    //查看绑定的房屋信息
    @POST("/api/property/house/check")
    Observable<HttpResult3<HouseListResponse>> getHouseListInfo(@Header("Authorization") String Authorization);

    //绑定房屋信息
    @POST("/api/property/check-owner/add")
    Observable<HttpResult3> getAddHouseInfo(@Header("Authorization") String Authorization,@Body HouseBean baseBean);

    //编辑绑定的房屋信息
    @POST("/api/property/check-owner/add")//与绑定用同一接口
    Observable<HttpResult3> getEditHouseInfo(@Header("Authorization") String Authorization,@Body HouseBean baseBean);

    //查询我的车位信息
    @POST("/api/property/parking-place/query")
    Observable<HttpResult3<CarBeanResponse>> getMyParkingLotInfo(@Header("Authorization") String Authorization);

    //未缴费账单
    @GET("/api/property/property-bill/mine")
    Observable<HttpResult5<UnpaidBillBean>>pushBillInfo(@Header("Authorization") String Authorization);

    //账单详情
    @POST("/api/property/property-bill/bill-detail")
    Observable<HttpResult3<BillDetailsBeanResponse>> billDetailInfo(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //维修保存
    @POST("/api/property/task/save")
    Observable<HttpResult3> repairNext(@Header("Authorization") String Authorization, @Body HashMap<String, String> baseBean);

    //获取缴费信息
    @GET("/api/property/payment-rules/query/{houseId}")
    Observable<HttpResult5<PaymentInfo>> getPaymentInfo(@Header("Authorization") String Authorization,@Path("houseId") String houseId);


    //提交缴费信息
    @POST("/api/auth/wuyejiaofeixinxi")
    Observable<HttpResult3<HttpResult3>> submitPaymentInfo(@Header("Authorization") String Authorization,@Body ProPaymentRequest baseBean);

}
