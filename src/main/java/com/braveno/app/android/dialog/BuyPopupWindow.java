/*
 * Shows a bottom sheet where the user picks a product SKU and a quantity, then hands the choice
 * back to the caller through ClickListener. The constructor fills the header from the product
 * detail, chooses which buttons show from the type argument, and wires the close, submit,
 * add-to-cart and buy-now buttons. showBottomSheetDialog2 then feeds the SKU list to the selector.
 * The selector's callbacks write the shared fields skuProductId and price, and every button
 * handler reads them, so nothing is sent until a SKU is selected.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wuhenzhizao.bean.Sku;
import com.wuhenzhizao.bean.SkuAttribute;
import com.wuhenzhizao.widget.OnSkuListener;
import com.wuhenzhizao.widget.SkuSelectScrollView;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AttributeResponse;
import com.braveno.app.android.entityM.ProductDetailResponse;
import com.braveno.app.android.view.AmountView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 购买商品弹框
 *
 */
public class BuyPopupWindow extends PopupWindow {
    private View view;
    private SkuSelectScrollView sku;
    /**
     * Source of the name, list picture and SKU list; it is read in the constructor and in
     * showBottomSheetDialog2.
     */
    ProductDetailResponse productDetail;
    private ImageView product_img;
    private TextView product_name;
    private TextView price_hm;
    private AmountView amount_view;
    private TextView stock_num;
    private TextView submit_btn;
    private ImageView popClose;
    private LinearLayout choiceLinearLayout;
    private TextView add_cart;
    private TextView buy_now;
    /**
     * Price text passed in by the caller. It is shown as the label before any SKU is chosen and
     * after one is unselected, and it is used as the price during a promotion, where it must parse
     * as a double.
     */
    private String priceSection;

    /**
     * When true, a selected SKU is priced from priceSection instead of its own discount price. It
     * is unboxed on every selection, so it must not be null by then.
     */
    private Boolean isPromotion;

    /**
     * -0.1 marks that no price has been chosen; the SKU callbacks set the real price and
     * onUnselect restores this value.
     */
    private double price = -0.1;
    /**
     * -1 marks that no SKU has been chosen; the button handlers refuse to continue while it holds
     * this value.
     */
    private int skuProductId = -1;

    public BuyPopupWindow(int type, final SupportActivity mContext, final ClickListener clickListener,
                          ProductDetailResponse productDetail,String priceSection,Boolean isPromotion) {
        view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_buy, null);
        this.productDetail = productDetail;
        this.priceSection=priceSection;
        this.isPromotion=isPromotion;
        sku = (SkuSelectScrollView) view.findViewById(R.id.sku);
        product_img = (ImageView) view.findViewById(R.id.product_img);
        product_name = (TextView) view.findViewById(R.id.product_name);
        price_hm = (TextView) view.findViewById(R.id.price_hm);
        amount_view = (AmountView) view.findViewById(R.id.amount_view);
        stock_num = (TextView) view.findViewById(R.id.stock_num);
        submit_btn = (TextView) view.findViewById(R.id.submit_btn);
        popClose = (ImageView) view.findViewById(R.id.pop_buy_close);
        choiceLinearLayout = (LinearLayout) view.findViewById(R.id.choice_linearLayout);
        add_cart = (TextView) view.findViewById(R.id.add_cart);
        buy_now = (TextView) view.findViewById(R.id.buy_now);

        // Types 1 and 2 show the single submit button, whose handler sends a purchase for 2 or a
        // cart add for 1; type 3 shows the two-button row instead. Any other value leaves the
        // layout's own visibility.
        switch (type) {
            case 1://加入购物车
                submit_btn.setVisibility(View.VISIBLE);
                choiceLinearLayout.setVisibility(View.GONE);
                break;
            case 2://立即购买
                submit_btn.setVisibility(View.VISIBLE);
                choiceLinearLayout.setVisibility(View.GONE);
                break;
            case 3:
                submit_btn.setVisibility(View.GONE);
                choiceLinearLayout.setVisibility(View.VISIBLE);
                break;
        }
        // Starts at one piece; each SKU selection resets it to one again.
        amount_view.setAmount(1);
        product_name.setText(productDetail.getProductName());
        MyImageLoader.getInstance().displayImage(mContext, productDetail.getListPictureURL(), product_img, R.drawable.default300);
        // Until a SKU is chosen, the label shows priceSection as given, without the ￥ prefix that
        // the selection handlers add.
        price_hm.setText(priceSection);
        // Must run after the views are looked up, because its callbacks write to stock_num,
        // price_hm and amount_view.
        showBottomSheetDialog2();
        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, SKU first and then quantity. For example, with a SKU
                // chosen but an amount of 0, the user sees the empty-quantity toast and the window
                // stays open.
                if (skuProductId == -1) {
                    ToastUtils.showShortToast("请选择商品规格");
                } else if (amount_view.getAmount() < 1) {
                    ToastUtils.showShortToast("数量不能为空");
                } else {
                    // PopupWindow.dismiss runs the dismiss listener set below, so the caller's
                    // onDismiss arrives before onBuy or onAddCart.
                    dismiss();

                    //立即购买
                    if (type == 2) {
                        // The SKU id goes back as a string, so a parsed 1024 becomes "1024"; price
                        // is the value set by the last selection.
                        clickListener.onBuy(String.valueOf(skuProductId), amount_view.getAmount(), price);

                    }
                    //添加到购物车
                    else if (type == 1) {
                        clickListener.onAddCart(String.valueOf(skuProductId), amount_view.getAmount());
                    }
                }
            }
        });


        // Same checks as the submit button, but this always adds to the cart whatever the type.
        add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skuProductId == -1) {
                    ToastUtils.showShortToast("请选择商品规格");
                } else if (amount_view.getAmount() < 1) {
                    ToastUtils.showShortToast("数量不能为空");
                } else {
                    dismiss();
                    clickListener.onAddCart(String.valueOf(skuProductId), amount_view.getAmount());
                }
            }
        });


        // Same checks, but this always sends a purchase with the current price.
        buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skuProductId == -1) {
                    ToastUtils.showShortToast("请选择商品规格");
                } else if (amount_view.getAmount() < 1) {
                    ToastUtils.showShortToast("数量不能为空");
                } else {
                    dismiss();
                    clickListener.onBuy(String.valueOf(skuProductId), amount_view.getAmount(), price);
                }
            }
        });

        // 设置外部可点击
        this.setOutsideTouchable(true);

        // 点击内容区上方时关闭
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 获取下拉框的高
                int height = BuyPopupWindow.this.view.findViewById(R.id.buy_main).getTop();
                int y = (int) event.getY();
                // Dismisses only on release. With the panel top at 600, a release at y 400 closes
                // the window, while a drag that ends at y 700 keeps it open.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the content view, including
                // touches on the panel that no child handled.
                return true;
            }
        });

		/* 设置弹出窗口特征 */
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Every dismissal, whether from a button, the close icon, the area above the panel or an
        // outside touch, reaches the caller's onDismiss.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                clickListener.onDismiss();
            }
        });
        this.setAnimationStyle(R.style.take_photo_anim_bottom);
    }

    /**
     * Registers the selection callbacks before setSkuList, so any selection the widget reports
     * while loading the list reaches them.
     */
    private void showBottomSheetDialog2() {
        sku.setListener(new OnSkuListener() {
            @Override
            public void onSkuSelected(Sku sku) {
                List<SkuAttribute> attributes = sku.getAttributes();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < attributes.size(); i++) {
                    if (i != 0) {
                        sb.append("  ");
                    }
                    SkuAttribute attribute = attributes.get(i);
                    sb.append(attribute.getKey()).append(":").append(attribute.getValue());
                }
                // Shows the selected SKU's stock; for example, a stock of 12 gives （库存 12 件）.
                stock_num.setText("（库存 " + sku.getStock() + " 件）");

                //促销时使用促销价
                if (isPromotion) {
                    price = Double.parseDouble(priceSection);
                    price_hm.setText("￥" + priceSection);
                } else {
                    price = sku.getDiscountPrice();
                    price_hm.setText("￥" + sku.getDiscountPrice());
                }
                // The id string must be a decimal integer, because Integer.parseInt throws on
                // anything else.
                skuProductId = Integer.parseInt(sku.getSkuProductId());  // 商品的SkuProductId

                // Resets the count to one and passes the new SKU's stock to the amount view, so a
                // count chosen for an earlier SKU does not carry over.
                amount_view.setAmount(1);
                amount_view.setGoods_storage(sku.getStock());
            }

            @Override
            public void onOnlySelect(Sku sku) {
                stock_num.setText("（库存 " + sku.getStock() + " 件）");
                //促销时使用促销价
               if (isPromotion) {
                    price = Double.parseDouble(priceSection);
                    price_hm.setText("￥" + priceSection);
                } else {
                    price = sku.getDiscountPrice();
                    price_hm.setText("￥" + sku.getDiscountPrice());
                }
                skuProductId = Integer.parseInt(sku.getSkuProductId());  // 商品的SkuProductId
                amount_view.setAmount(1);
                amount_view.setGoods_storage(sku.getStock());
            }

            @Override
            public void onUnselect(SkuAttribute unselectAttribute) {
                // Restores both sentinels so the buttons refuse to continue, and puts back the
                // unprefixed priceSection label.
                skuProductId = -1;
                price = -0.1;
                price_hm.setText(priceSection);
                stock_num.setText("请选择商品规格");
            }

            @Override
            public void onSelect(SkuAttribute selectAttribute) {

            }
        });
        sku.setSkuList(productDetail.getProductSkus());
    }


    /**
     * Implemented by the caller. onAddCart and onBuy are called only with a chosen SKU id and a
     * count of at least one.
     */
    public interface ClickListener {
        void onAddCart(String skuProductId, int count);

        void onBuy(String skuProductId, int count, double price);

        void onDismiss();
    }

    class MyAdapter extends BaseQuickAdapter<AttributeResponse, BaseViewHolder> {
        public MyAdapter(Integer item_attribute, List<AttributeResponse> data) {
            super(item_attribute, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AttributeResponse item) {

            helper.setText(R.id.attribute_name, item.getFuName());
            TagFlowLayout tagFlowLayout = helper.getView(R.id.attribute_tagFlowLayout);
            final List<AttributeResponse.AdvertisementsBean> advertisementsBeen = item.getAdvertisementsBeen();
            tagFlowLayout.setAdapter(new TagAdapter<AttributeResponse.AdvertisementsBean>(advertisementsBeen) {
                @Override
                public View getView(FlowLayout parent, int position, AttributeResponse.AdvertisementsBean item) {
                    TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv_select,
                            tagFlowLayout, false);
                    tv.setBackgroundResource(R.drawable.bg_residence_checked);
                    tv.setText(item.getChindName());
                    return tv;
                }
            });
            //最大值
            tagFlowLayout.setMaxSelectCount(1);
            //点击事件
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {

                    return true;
                }
            });


        }
    }
}
