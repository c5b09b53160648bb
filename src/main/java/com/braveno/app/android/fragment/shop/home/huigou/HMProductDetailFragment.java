/*
 * Shows one product's detail page: it loads the product from one of two endpoints, depending on
 * whether it was opened with a product id or a SKU id, and fills the banner, prices, promotion
 * countdown, full-reduction tiers, postage and detail images from the response. The user can then
 * favourite the product, add a SKU to the cart or buy now. Adding and buying go through a
 * BuyPopupWindow fed with the SKU list reordered by Sort; buying builds a one-store, one-item
 * order list and opens SubmitOrderFragment. Fields set in getGoodsDetital (productDetail, deliver,
 * promotionType, fullCat, serviceModule) are read later by the click and order-building paths, so
 * those paths only work after the detail response has arrived. EventBus registration in
 * onLazyInitView is paired with unregistering, and with cancelling the four request subscribers,
 * in onDestroy.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ta.utdid2.android.utils.StringUtils;
import com.wuhenzhizao.bean.Sku;
import com.wuhenzhizao.bean.SkuAttribute;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.BuyPopupWindow;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.ProductDetailResponse;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.BigImagePagerActivity;
import com.braveno.app.android.fragment.shop.home.HMShopFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpMethods6;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.LoginUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.TimeUtils;
import com.braveno.app.android.utils.Utils;
import com.braveno.app.android.view.varyview.MySquareFlyBanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 *@Description: 商品详情
 * 2, ?productId="+.......  商家商品的productId ,
 * 3, ?productSkuId="+....  商家商品的skuProductId ,
 */

public class HMProductDetailFragment extends BaseMainFragment{
    private MySquareFlyBanner flyBanner;
    private BuyPopupWindow buyPopupWindow;
    private TextView productNameText,salesVolumeText,productIntroduce,price_hm,price_market,product_distribution,promotionPrice_text;
    private TextView product_specification,follow_btn,full_cut_text,price_hm2;
    private Button buy_now,add_cart;
    private LinearLayout full_cut_LinearLayout,promotion_LinearLayout,image_LinearLayout;
    private ImageView cart_btn;
    /**
     * Money values from the detail response and the buy flow: deliver is the postage after the
     * stored fallback, goodsTotal is price times quantity of the last purchase, fullCatPrice is
     * the reduction picked by fullCatPrice, and minPrice and maxPrice bound the SKU discount
     * prices shown.
     */
    private double deliver,goodsTotal,totalPrice,fullCatPrice,maxPrice,minPrice;
    private  List<String> detailPictureList,imageList;
    private List<OrderRequest.OrderVMListBean> orderVMList;
    /**
     * promotionType selects the layout branch in getGoodsDetital and gates the full-reduction path
     * when ordering; productId is replaced by the id in the response, so later requests use the
     * server's id even when the page was opened by skuProductId.
     */
    private int promotionType,productId,supplierId,skuProductId;
    private String productName,serviceModule,promotionPrice;
    /**
     * Numeric picture id parsed from the response's list picture string and copied into each order
     * item.
     */
    private long picture;
    /**
     * Tier picked by the latest fullCatPrice call; it is recreated empty on each call, so its
     * fields stay null when no tier qualifies.
     */
    private ProductDetailResponse.FullCatBean fullCatBean;
    private ProductDetailResponse productDetail;
    private List<ProductDetailResponse.FullCatBean> fullCat;
    /**
     * One subscriber per request kind; each call replaces the stored reference, so onDestroy only
     * cancels the most recent request of each kind.
     */
    private Subscriber<HttpResult3> subscriber,subscriber2,subscriber3,subscriber4;
    private SubscriberOnNextListener  getDetailsNext,getFollowCartNext,getAddCartNext,getAddTracksNext;
    private CountdownView count_down_text;
    private TextView  price_hm_title,shelf_btn;
    /**
     * isPromotion is true for promotion types 0 and 1 and makes the popup use the promotion price;
     * typeSku and homeMall come from the arguments and pick the detail endpoint and its flag.
     */
    private Boolean isPromotion=false,typeSku=false,homeMall=false;
    /**
     * Favourite state from the response, changed afterwards only when a follow request succeeds.
     */
    private boolean isFollow=false;

    /**
     * Opens by product id; missing keys read back as Bundle defaults, so skuProductId becomes 0
     * and typeSku and homeMall become false.
     */
    public static HMProductDetailFragment newInstance(int productId) {
        HMProductDetailFragment searArea = new HMProductDetailFragment();
        Bundle args = new Bundle();
        args.putInt("productId", productId);
        searArea.setArguments(args);
        return searArea;
    }

    /**
     * Same as the first factory but also passes homeMall, which getDetailsInfo forwards to the
     * product-id endpoint.
     */
    public static HMProductDetailFragment newInstance(Boolean homeMall, int productId) {
        HMProductDetailFragment searArea = new HMProductDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("homeMall", homeMall);
        args.putInt("productId", productId);
        searArea.setArguments(args);
        return searArea;
    }

    /**
     * Opens by SKU id; typeSku must be true for getDetailsInfo to use the SKU endpoint, otherwise
     * it would request productId 0.
     */
    public static HMProductDetailFragment newInstance(int skuProductId, Boolean typeSku) {
        HMProductDetailFragment searArea = new HMProductDetailFragment();
        Bundle args = new Bundle();
        args.putInt("skuProductId", skuProductId);
        args.putBoolean("typeSku", typeSku);
        searArea.setArguments(args);
        return searArea;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_product_detail;
    }


    /**
     * Sets the title and registers the shared click handler for the buttons handled in onClick;
     * view lookups and loading wait until onLazyInitView.
     */
    @Override
    protected void setUpView() {
        setTitle("商品信息",true);
        initLoadView(false);
        initClickListener(R.id.add_cart,R.id.shop_btn,R.id.buy_now,R.id.follow_btn,R.id.product_specification,R.id.cart_btn,R.id.cart_btn2);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        //注册EventBus的订阅者
        EventBus.getDefault().register(this);
        // Arguments are read before getDetailsInfo runs at the end of this method, because the
        // request choice depends on typeSku, skuProductId, productId and homeMall.
        productId=getArguments().getInt("productId");
        skuProductId=getArguments().getInt("skuProductId");
        typeSku=getArguments().getBoolean("typeSku");
        homeMall=getArguments().getBoolean("homeMall");
        flyBanner=$(R.id.banner);
        productNameText=$(R.id.product_name);
        salesVolumeText=$(R.id.salesVolumeText);
        productIntroduce=$(R.id.product_introduce);
        //惠猫价
        price_hm_title=$(R.id.price_hm_title);
        price_hm=$(R.id.price_hm);
        //市场价
        price_market=$(R.id.price_market);
        //商品配送方式
        product_distribution=$(R.id.product_distribution);
        //立即购买 加入购物车 规格选择
        buy_now=$(R.id.buy_now);
        add_cart=$(R.id.add_cart);
        product_specification=$(R.id.product_specification);
        //商品收藏
        follow_btn=$(R.id.follow_btn);
        //商品下架提示
        shelf_btn=$(R.id.shelf_btn);
        //满减文字
        full_cut_text=$(R.id.full_cut_text);
        //促销价文字
        promotionPrice_text=$(R.id.promotionPrice_text);
        //惠猫价2
        price_hm2=$(R.id.price_hm2);
        //满减布局
        full_cut_LinearLayout=$(R.id.full_cut_LinearLayout);
        //限时抢购布局
        promotion_LinearLayout=$(R.id.promotion_LinearLayout);
        //商品详情图片布局
        image_LinearLayout=$(R.id.image_LinearLayout);
        //给惠猫价2和市场价加删除线
        price_market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        price_hm2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //限时抢购倒计时
        count_down_text=$(R.id.count_down_text);
        cart_btn=$(R.id.cart_btn);
        cart_btn.setVisibility(View.VISIBLE);
        // onListener must run after buy_now has been looked up, and the detail request goes last
        // so every view it fills is already bound.
        onListener();
        getDetailsInfo();
    }

    /*获取支付成功后的通知*/
    @Subscribe
    public void StartEventPaySuccess(StartEventPaySuccess startEventPaySuccess) {
        // Only reacts when startMove is 1 and the payment produced exactly one order id; with two
        // ids nothing happens here.
        if (!(startEventPaySuccess.startMove == 1)) return;
        if (!(startEventPaySuccess.orderId !=null && startEventPaySuccess.orderId.size()==1)) return;
        start(OrderDetailFragment.newInstance(String.valueOf(startEventPaySuccess.orderId.get(0))));
    }

    /**
     *商品详情
     */
    private void getDetailsInfo(){
        // The listener is rebuilt on every call, including retries and countdown-end reloads, and
        // the response is kept in productDetail because the popup and order building read it
        // later.
        getDetailsNext = new SubscriberOnNextListener<ProductDetailResponse>() {
            @Override
            public void onNext(ProductDetailResponse bean) {
                productDetail=bean;
                getGoodsDetital(bean);
            }
            @Override
            public void onCompleted() {
                hasDate();
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                // On a timeout or connection failure the base class receives a retry callback that
                // simply re-runs this whole request.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getDetailsInfo();
                    }
                },false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getDetailsInfo();
                    }
                },false);
            }

        };
        // ProgressSubscriber wraps the listener for the activity; the branch below uses the SKU
        // endpoint only when the fragment was created with typeSku true.
        subscriber=new ProgressSubscriber<>(getDetailsNext, _mActivity);
        if(typeSku){
            HttpMethods5.getInstance().getSkuProductDetailInfo(subscriber,String.valueOf(skuProductId));
        }else {
            HttpMethods5.getInstance().getProductDetailInfo(subscriber, String.valueOf(productId),homeMall);
        }
    }

    //规格数据排序
    private ProductDetailResponse Sort( ProductDetailResponse bean){
        // Makes every SKU list its attributes in the key order of the first SKU, so the popup can
        // match them by position. Example: with first SKU keys [color, size], another SKU holding
        // [size, color] becomes [color, size]. Attributes whose key the first SKU lacks are
        // dropped, and an attribute matching a key that appears twice is kept twice. A null or
        // empty SKU list is returned unchanged.
        if(bean.getProductSkus()==null||bean.getProductSkus().size()==0)return bean;
        List<String> listName=new ArrayList<>();
        // When the first SKU has no attributes, only that SKU gets an empty list; the other SKUs
        // are left untouched.
        if (bean.getProductSkus().get(0).getAttributes()==null||bean.getProductSkus().get(0).getAttributes().size()==0){
            List<SkuAttribute> listSku=new ArrayList<>();
            bean.getProductSkus().get(0).setAttributes(listSku);
        }else {
            for ( SkuAttribute name:bean.getProductSkus().get(0).getAttributes()){
                listName.add(name.getKey());
            }

            for (int i=0;i<bean.getProductSkus().size();i++){
                List<SkuAttribute> listSku=new ArrayList<>();
                for ( String str:listName){
                    for ( SkuAttribute sku:bean.getProductSkus().get(i).getAttributes()){
                        if (str.equals(sku.getKey())){
                            listSku.add(sku);
                        }
                    }
                }
                bean.getProductSkus().get(i).setAttributes(listSku);

            }
        }
        return bean;

    }

    /**
     *获取商品详情信息
     */
    private void getGoodsDetital(ProductDetailResponse bean){
        // productId is taken from the response before the footprint call, because getAddTracksInfo
        // sends the field rather than a parameter.
        productId=bean.getProductId();
        //添加足迹
        if (App.getInstances().getLogin()) {
            getAddTracksInfo();
        }
        promotionType=bean.getPromotionType();
        // Promotion state, the strike-through on price_hm and its visibility are reset first,
        // since a reload after the countdown ends can land in a different branch.
        isPromotion=false;
        price_hm.getPaint().setFlags(price_hm.getPaint().getFlags()&~Paint.STRIKE_THRU_TEXT_FLAG);
        price_hm.setVisibility(View.VISIBLE);
        price_hm_title.setVisibility(View.VISIBLE);
        switch (promotionType){
            //限时抢购
            case 0:
                // Cases 0 and 1 do the same work: they hide the normal price row, show the
                // promotion price with a countdown to the promotion end, and hide the
                // full-reduction row.
                isPromotion=true;
                getCountDown(bean.getPromotionDate());
                promotion_LinearLayout.setVisibility(View.VISIBLE);
                price_hm.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                price_hm.setVisibility(View.GONE);
                price_hm_title.setVisibility(View.GONE);
                promotionPrice_text.setText(bean.getPromotionPrice());
                full_cut_LinearLayout.setVisibility(View.GONE);
                break;
            //惠猫价购
            case 1:
                isPromotion=true;
                getCountDown(bean.getPromotionDate());
                promotion_LinearLayout.setVisibility(View.VISIBLE);
                price_hm.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                price_hm.setVisibility(View.GONE);
                price_hm_title.setVisibility(View.GONE);
                promotionPrice_text.setText(bean.getPromotionPrice());
                full_cut_LinearLayout.setVisibility(View.GONE);
                break;
            //满减
            case 2:
                // Case 2 joins the tiers into one string; for example, tiers (100,10) and (200,30)
                // give 满100减10,满200减30 once substring removes the trailing comma. fullCat keeps
                // the tiers for fullCatPrice, and with no tiers the row keeps its previous
                // visibility.
                promotion_LinearLayout.setVisibility(View.GONE);
                if (bean.getFullCat()!=null&&bean.getFullCat().size()>0){
                    fullCat=bean.getFullCat();
                    String fullCatDesc="";
                    for (ProductDetailResponse.FullCatBean item:bean.getFullCat()){
                        fullCatDesc+="满"+item.getFull()+"减"+item.getCat()+",";
                    }
                    fullCatDesc=fullCatDesc.substring(0, fullCatDesc.length()-1);
                    full_cut_text.setText(fullCatDesc);
                    full_cut_LinearLayout.setVisibility(View.VISIBLE);
                }
                break;
            //普通
            case 3:
                // Case 3 hides both promotion rows; any other type leaves them as they were.
                full_cut_LinearLayout.setVisibility(View.GONE);
                promotion_LinearLayout.setVisibility(View.GONE);
                break;
        }
        // An empty service module keeps the previous value, which drives the HM_MALL postage
        // rules, the cart button and the cart refresh flag.
        if(!StringUtils.isEmpty(bean.getServiceModule())){
            serviceModule=bean.getServiceModule();
        }
        promotionPrice=bean.getPromotionPrice();
        isFollow=bean.getAttention();//是否收藏
        detailPictureList=new ArrayList<>();
        imageList=new ArrayList<>();
        detailPictureList=bean.getMainPictureURL();
        // The banner is only given a non-empty list; the click handler opens the big-image pager
        // at index 0 with whatever list is current.
        if (detailPictureList!=null&&detailPictureList.size()!=0){
            flyBanner.setImagesUrl(detailPictureList);
        }
        //查看大图
        flyBanner.setOnItemClickListener(new MySquareFlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BigImagePagerActivity.startImagePagerActivity(_mActivity, detailPictureList, 0);
            }
        });

        // setCompoundDrawables needs bounds set explicitly, so the icon is sized to its minimum
        // width and height before it is placed above the text.
        Drawable followIcon=getResources().getDrawable(isFollow?R.drawable.start_true:R.drawable.start_false);
        followIcon.setBounds(0,0,followIcon.getMinimumWidth(),followIcon.getMinimumHeight());
        follow_btn.setCompoundDrawables(null,followIcon,null,null);
        productName=bean.getProductName();
        deliver=bean.getDeliver();
        // Fallback postage comes from shared preferences; converting it through its string form
        // keeps the printed digits, so a stored float 0.1 becomes the double 0.1 instead of the
        // widened float value.
        double select_postage22=Double.parseDouble(String.valueOf(SharedPrefsUtil.getValue(_mActivity, "select_postage22", (float)0.0)));
        // The stored postage replaces deliver only for HM_MALL products whose own deliver is zero
        // or negative, and only when the stored value is positive; for example, deliver 0 and
        // stored 8 give 8.
        if ("HM_MALL".equals(serviceModule)&&deliver<=0.0&&select_postage22>0.0){
            deliver=select_postage22;
        }
        if(!StringUtils.isEmpty(bean.getListPicture())){
            // The list picture string must contain only digits, since Long.parseLong throws on
            // anything else; an empty string leaves the previous picture.
            picture=Long.parseLong(bean.getListPicture());
        }
        supplierId=bean.getSupplierId();
        //加入购物车根据模块赋值是否显示
        if(LoginUtils.getInstance().canAddCart(serviceModule)){
            add_cart.setVisibility(View.VISIBLE);
        }else {
            add_cart.setVisibility(View.GONE);
            buy_now.setText("立即预约");
        }
        //商品已下架
        if (!bean.getShelfed()){
            shelf_btn.setVisibility(View.VISIBLE);
            buy_now.setEnabled(false);
            buy_now.setClickable(false);
            add_cart.setEnabled(false);
            add_cart.setClickable(false);
            product_specification.setEnabled(false);
            product_specification.setClickable(false);
            buy_now.setAlpha(0.6f);
            add_cart.setAlpha(0.6f);
        }else {
            shelf_btn.setVisibility(View.GONE);
            buy_now.setEnabled(true);
            buy_now.setClickable(true);
            add_cart.setEnabled(true);
            add_cart.setClickable(true);
            buy_now.setAlpha(1);
            add_cart.setAlpha(1);
        }
        productNameText.setText(bean.getProductName());
        salesVolumeText.setText("销量："+bean.getTotalSalesVolume()+"笔");
        productIntroduce.setText(bean.getDescription());
        // One price is shown when all SKU discount prices match, otherwise a range; for example,
        // SKUs at 9.9 and 30 show ￥9.9—30.0, because doubles print with a decimal part. The market
        // price is the largest among the SKUs.
        if (bean!=null&&bean.getProductSkus()!=null&&bean.getProductSkus().size()!=0){
            maxPrice=getMaxHMPrice(bean);
            minPrice=getMinHMPrice(bean);
            if (minPrice==maxPrice){
                price_hm.setText("￥"+minPrice);
                price_hm2.setText("￥"+minPrice);
            }else {
                price_hm.setText("￥"+minPrice+"—"+maxPrice);
                price_hm2.setText("￥"+minPrice+"—"+maxPrice);
            }
            price_market.setText(getMaxMarketPrice(bean)+"");
        }

        //满减运费显示
        if (StringUtils.isEmpty(bean.getFreeShippingVolume())||Double.parseDouble(bean.getFreeShippingVolume())<=0.0){
            // With no positive free-shipping threshold only the postage is shown; below, the store
            // threshold hint is added only for HM_MALL products with positive postage, e.g.
            // postage 8.0 with threshold 99.
            product_distribution.setText("邮费："+deliver);
        }else if("HM_MALL".equals(serviceModule)){
            if (deliver<=0.0){
                product_distribution.setText("邮费："+deliver);
            }else {
                product_distribution.setText("邮费："+deliver+"（店铺满￥"+bean.getFreeShippingVolume()+"包邮）");
            }
        }else {
            product_distribution.setText("邮费："+deliver);
        }
        // Detail images are appended to image_LinearLayout after whatever it already holds.
        imageList=bean.getDetailPictureURL();
        if (imageList!=null&&imageList.size()!=0){
            addImageView(imageList);
        }
    }

    private void getCountDown(ProductDetailResponse.PromotionDateBean promotionDate){
        // Remaining time is the parsed promotion end minus the site time; CountdownView.start
        // counts in milliseconds, so both values are expected in milliseconds. An end at or before
        // now hides the view; otherwise, when the countdown finishes, the whole detail is
        // requested again.
        Long promotionSysTimestamp=TimeUtils.stringToLongTime(promotionDate.getEndTime(), false)-TimeUtils.getWebsiteDatetime();
        if(promotionSysTimestamp<=0){
            count_down_text.setVisibility(View.GONE);
        }else {
            count_down_text.setVisibility(View.VISIBLE);
            count_down_text.start(promotionSysTimestamp);
            count_down_text.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    getDetailsInfo();
                }
            });
        }
    }

    /**
     *获取最小惠猫价
     */
    private double getMinHMPrice( ProductDetailResponse bean){
        // Starts from 1000000000 as a ceiling, which is returned unchanged if every SKU is priced
        // above it; callers only pass a non-empty SKU list.
        double minPrice=1000000000;
        for ( Sku price:bean.getProductSkus()){
            if(minPrice>price.getDiscountPrice()){
                minPrice=price.getDiscountPrice();
            }
        }
        return minPrice;
    }

    /**
     *获取最大惠猫价
     */
    private double getMaxHMPrice( ProductDetailResponse bean){
        // Starts at 0, so when every discount price is zero or negative the result is 0.
        double maxPrice=0;
        for ( Sku price:bean.getProductSkus()){
            if(maxPrice<price.getDiscountPrice()){
                maxPrice=price.getDiscountPrice();
            }
        }
        return maxPrice;
    }

    /**
     *获取商品的最大的市场价
     */
    private double getMaxMarketPrice( ProductDetailResponse bean){
        // Same scan as getMaxHMPrice but over market prices, also with a floor of 0.
        double marketPrice=0;
        for ( Sku price:bean.getProductSkus()){
            if(marketPrice<price.getMarketPrice()){
                marketPrice=price.getMarketPrice();
            }
        }
        return marketPrice;
    }

    /**
     *PopupWindow背景颜色
     */
    private void backgroundAlpha( float bgAlpha) {
        // Sets the activity window's alpha; a value of 1 removes FLAG_DIM_BEHIND and any other
        // value adds it. showAttribute passes 0.4 after showing the popup, and the popup's dismiss
        // callback restores 1.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    /**
     *加载多张图片
     * @param imageList
     */
    private void addImageView(List<String> imageList ) {
        // Each view is added straight away, so the on-screen order follows the list even though
        // downloads finish in any order; a view stays blank until Glide has its file on disk.
        for (String imageUrl : imageList) {
            final SubsamplingScaleImageView imageView=new SubsamplingScaleImageView(_mActivity);
            imageView.setMinimumScaleType(0x1);
            // Zoom is limited to between 1x and 5x.
            imageView.setMinScale(1);
            imageView.setMaxScale(5);

            Glide.with(this)
                    .load(imageUrl)
                    .downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                            // The downloaded file is shown at scale 1 with centre point (0,0) and
                            // orientation 0.
                            imageView.setImage(ImageSource.uri(Uri.fromFile(resource)),new ImageViewState(1.0f,new PointF(0,0),0));
                        }
                    });

            LinearLayout.LayoutParams llytContentPara = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            image_LinearLayout.addView(imageView, llytContentPara);
        }
    }

    /**
     *
     *         加入购物车
     */
    private void getAddCartInfo(String skuProductId,int quantity){
        // On success the cart of the matching module is flagged for refresh: the HM mall cart when
        // isHmMall says so, the community cart otherwise. Failures are silent.
        getAddCartNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 bean) {
                if (LoginUtils.getInstance().isHmMall(serviceModule)){
                    App.getInstances().setShopCartRefreshHM(true);
                }else {
                    App.getInstances().setShopCartRefreshCommunity(true);
                }
                ToastUtils.imageToastShow(_mActivity);
            }
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }

        };
        subscriber3=new ProgressSubscriber<>(getAddCartNext, _mActivity);
        // The cart key is the stored time_stamp value; when none is stored, a random number below
        // 10000 is used for this call only, because this code does not save it.
        String UUID=SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        HttpMethods6.getInstance().getCartGoodsInfo(subscriber3,UUID,skuProductId,String.valueOf(quantity));
    }

    /**
     *
     *         商品收藏
     */
    private void getFollowCartInfo(int productId, double attentionPrice, boolean follow ){
        // follow is the requested new state; isFollow and the icon change only after the server
        // accepts it, so a failed request leaves the old state shown. A toast appears only when
        // adding.
        getFollowCartNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 bean) {
                isFollow=follow;
                if (isFollow){
                    ToastUtils.imageToastShow2(_mActivity);
                }
                Drawable followIcon=getResources().getDrawable(isFollow?R.drawable.start_true:R.drawable.start_false);
                followIcon.setBounds(0,0,followIcon.getMinimumWidth(),followIcon.getMinimumHeight());
                follow_btn.setCompoundDrawables(null,followIcon,null,null);
            }
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }

        };
        subscriber2=new ProgressSubscriber<>(getFollowCartNext, _mActivity);
        // minPrice, the lowest SKU discount price from the last load, is sent as the attention
        // price.
        HttpMethods5.getInstance().getFollowCartInfo(subscriber2,String.valueOf(productId),attentionPrice,follow);
    }

    /**
     *         商品 添加足迹
     */
    private void getAddTracksInfo(){

        // The footprint result is ignored; this is the only request here that passes false as a
        // third ProgressSubscriber argument.
        getAddTracksNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 bean) {
            }
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }

        };
        subscriber4=new ProgressSubscriber<>(getAddTracksNext, _mActivity,false);
        HttpMethods5.getInstance().getAddTracksListInfo(subscriber4, productId);
    }

    @Override
    public void onClick(View v) {
        // Add-to-cart opens the popup without a login check, while buy_now sends logged-out users
        // to login first; onBuy checks login again before ordering.
        switch (v.getId()){
            //加入购物车
            case R.id.add_cart:
                showAttribute(1);
                break;
            //商家
            case R.id.shop_btn:
                start(ShopInfoFragment.newInstance(supplierId));
                break;
            //立即购买
            case R.id.buy_now:
                if (!App.getInstances().getLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    showAttribute(2);
                }
                break;
            //商品收藏
            case R.id.follow_btn:
                // loginCheck opens the login screen when logged out; otherwise the request asks
                // for the opposite of the current isFollow.
                if(loginCheck()){
                    //取消收藏
                    if (isFollow){
                        getFollowCartInfo(productId,minPrice,false);
                    }else {
                        getFollowCartInfo(productId,minPrice,true);
                    }
                }
                break;
            //选择规格
            case R.id.product_specification:
                // The specification row opens mode 3 when the cart button is visible, otherwise
                // the buy mode 2 that buy_now uses.
                if (add_cart.getVisibility()==View.VISIBLE){
                    showAttribute(3);
                }else {
                    showAttribute(2);
                }
                break;
            case R.id.cart_btn2:
            case R.id.cart_btn:
                start(HMShopFragment.newInstance(true),2);
                break;
        }
    }

    /**
     * Returns true when logged in; otherwise starts LoginActivity and returns false.
     */
    public Boolean loginCheck(){
        Boolean  type=false;
        if (!App.getInstances().getLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else {
            type=true;
        }
        return type;
    }

    /**
     *         PopupWindow
     */
    private void showAttribute(int isOpeBtn){
        // Nothing opens until the detail has loaded with a SKU list. The popup receives the SKUs
        // reordered by Sort and, as its price, either the price_hm text such as ￥9.9—30.0 or,
        // during a promotion, the raw promotion price.
        if (productDetail!=null&&productDetail.getProductSkus()!=null) {
            buyPopupWindow = new BuyPopupWindow(isOpeBtn, _mActivity, new BuyPopupWindow.ClickListener() {
                @Override
                public void onBuy(String productSkuId, int productNum,double productPrice) {
                    if (!App.getInstances().getLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        // The goods total is price times quantity computed through DecimalUtils;
                        // the reduction is recomputed only for type 2 and otherwise keeps its last
                        // value, which setOrderVMList ignores because it checks the type too.
                        goodsTotal= DecimalUtils.DecimalMultiplication(productPrice,productNum);
                        totalPrice= DecimalUtils.DecimalAdd(DecimalUtils.DecimalMultiplication(productPrice,productNum), deliver);
                        if (2==promotionType){
                            fullCatPrice=fullCatPrice(goodsTotal);
                        }
                        List<OrderRequest.OrderVMListBean.OrderItemsBean> orderItems = new ArrayList<>();
                        orderItems.add(setOrderListDate(productSkuId,productPrice,productNum));
                        // The order list holds one store entry with one item; the mode 1 and
                        // homeMall are passed on to SubmitOrderFragment.
                        start(SubmitOrderFragment.newInstance(setOrderVMList(orderItems), 1, homeMall));
                    }
                }

                @Override
                public void onAddCart(String productSkuId, int productNum) {
                    getAddCartInfo(productSkuId,productNum);
                }

                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            }, Sort(productDetail), !isPromotion?price_hm.getText().toString():promotionPrice, isPromotion);
            buyPopupWindow.showAtLocation(_mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            backgroundAlpha(0.4f);
        }
    }


    //计算满减金额
    private double fullCatPrice(double totalPrice){
        // Walks the tiers and keeps the last one whose threshold is at most the total, stopping at
        // the first threshold above it, so tiers must arrive in ascending order. Example with
        // tiers (100,10) and (200,30): a total of 250 gives 30, 150 gives 10, and 80 gives 0 with
        // fullCatBean left empty. Thresholds and amounts must parse as doubles.
        double finalFullCat=0.0;
        fullCatBean=new ProductDetailResponse.FullCatBean();
        if (fullCat==null){
            return finalFullCat;
        }
        for ( ProductDetailResponse.FullCatBean item:fullCat) {
            if (Double.parseDouble(item.getFull())<=totalPrice){
                finalFullCat=Double.parseDouble(item.getCat());
                fullCatBean.setCat(item.getCat());
                fullCatBean.setFull(item.getFull());
            }else {
                break;
            }
        }
        return finalFullCat;
    }

    /**
     *         立即购买构成Bean
     */
    private OrderRequest.OrderVMListBean.OrderItemsBean setOrderListDate(String itemId, double price, int quantity){
        // Builds the single item from the SKU id and price chosen in the popup, plus the name,
        // picture id and list picture URL kept from the detail.
        OrderRequest.OrderVMListBean.OrderItemsBean orderItemsBean = new OrderRequest.OrderVMListBean.OrderItemsBean();
        orderItemsBean.setItemId(itemId);
        orderItemsBean.setItemName(productName);
        orderItemsBean.setPrice(price);
        orderItemsBean.setQuantity(quantity);
        orderItemsBean.setPicture(picture);
        orderItemsBean.setPricrUrl(productDetail.getListPictureURL());
        return orderItemsBean;
    }


    /**
     *         订单数据Bean的构成
     * @param orderItems
     * @return
     */
    private List<OrderRequest.OrderVMListBean> setOrderVMList(List<OrderRequest.OrderVMListBean.OrderItemsBean> orderItems){
        // A new list replaces orderVMList on each call.
        orderVMList=new ArrayList<>();
        final OrderRequest.OrderVMListBean orderVMList2 = new OrderRequest.OrderVMListBean();
        //总金额
        orderVMList2.setGoodsTotal(goodsTotal);
        //邮费 优先纯邮费判断是否满足包郵
        if(!StringUtils.isEmpty(productDetail.getFreeShippingVolume())&&Double.parseDouble(productDetail.getFreeShippingVolume())>0.0&&Double.parseDouble(productDetail.getFreeShippingVolume())<=goodsTotal){
            orderVMList2.setFreePostage(true);
            orderVMList2.setPostage(0.0);
        }else {
            orderVMList2.setFreePostage(deliver > 0.0 ? false : true);
            orderVMList2.setPostage(deliver);
        }
        //满减
        if (2==promotionType&&fullCatBean!=null&&fullCatPrice!=0.0){
            orderVMList2.setFullCatBean(fullCatBean);
            //订单金额   加上邮费
            orderVMList2.setOrderAmount(DecimalUtils.DecimalAdd(goodsTotal,orderVMList2.getPostage()));
            orderVMList2.setTotalAmount(DecimalUtils.DecimalReduce(orderVMList2.getOrderAmount(),fullCatPrice)) ;
            orderVMList2.setPayAmount(orderVMList2.getTotalAmount());
        }else {
            //订单金额   加上邮费
            orderVMList2.setOrderAmount(DecimalUtils.DecimalAdd(goodsTotal,orderVMList2.getPostage()));
            orderVMList2.setTotalAmount(orderVMList2.getOrderAmount());
            orderVMList2.setPayAmount(orderVMList2.getTotalAmount());
        }
        orderVMList2.setServiceModuleStr(serviceModule);
        orderVMList2.setOrderTypeStr("MALL");
        orderVMList2.setStoreName(productDetail.getStoreName());
        orderVMList2.setSupplierId(productDetail.getSupplierId());
        orderVMList2.setSupplier(productDetail.getSupplierName());
        orderVMList2.setOrderItems(orderItems);
        orderVMList.add(orderVMList2);
        return orderVMList;
    }

    /**
     * buy_now gets this fragment as its click listener directly, in addition to the registration
     * in setUpView.
     */
    private void onListener(){
        buy_now.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters the EventBus subscriber added in onLazyInitView and cancels the latest
        // still-running request of each kind, so none of their callbacks reach the views after
        // destruction.
        super.onDestroy();
        //注销EventBus的订阅者
        EventBus.getDefault().unregister(this);
        if (subscriber!=null&&!subscriber.isUnsubscribed()){
            subscriber.unsubscribe();
        }
        if (subscriber2!=null&&!subscriber2.isUnsubscribed()){
            subscriber2.unsubscribe();
        }
        if (subscriber3!=null&&!subscriber3.isUnsubscribed()){
            subscriber3.unsubscribe();
        }
        if (subscriber4!=null&&!subscriber4.isUnsubscribed()){
            subscriber4.unsubscribe();
        }
    }

}
