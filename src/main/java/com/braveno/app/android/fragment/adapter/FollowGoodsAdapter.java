/*
 * A BaseQuickAdapter that binds followed goods to item_follow_goods rows. Each row shows the
 * current and market prices, the attention degree, the product name, a promotion tag and a
 * picture. A price-change label is shown or hidden according to the sign of the item's price gap.
 */
package com.braveno.app.android.fragment.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.MyFollowGoodsResponse;
import com.braveno.app.android.utils.UIUnits;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class FollowGoodsAdapter extends BaseQuickAdapter<MyFollowGoodsResponse.ListBean, BaseViewHolder> {
    protected SupportActivity _mActivity;

    public FollowGoodsAdapter(List<MyFollowGoodsResponse.ListBean> data , SupportActivity _mActivity) {
        super(R.layout.item_follow_goods, data);
        this._mActivity = _mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFollowGoodsResponse.ListBean item) {
        // Prices are concatenated as the getters return them, so the text follows Java's default
        // string form of each value.
        helper.setText(R.id.price_now, "￥" + item.getDiscountPrice());
        helper.setText(R.id.price_market, "市场价：￥" + item.getMarketPrice());
        helper.setText(R.id.attention_degree, "" + item.getDegree());
        // The three branches cover zero, positive and negative gaps: zero hides the label, and a
        // gap of 5.0 shows "(涨￥5.0)". The visibility is set on every bind because rows are
        // recycled.
        if(item.getPriceGap() == 0.00){
            //不显示
            helper.setVisible(R.id.change_price,false);
        }else if(item.getPriceGap() > 0.00){
            //涨了显示涨了多少
            helper.setVisible(R.id.change_price,true);
            helper.setText(R.id.change_price, "(涨￥" + item.getPriceGap() + ")");
        }else if(item.getPriceGap() < 0.00){
            //跌了显示跌了多少
            helper.setVisible(R.id.change_price,true);
            helper.setText(R.id.change_price, "(降￥" + item.getPriceGap() + ")");
        }
        helper.setText(R.id.product_name, item.getProductName());
        UIUnits.PromotionSign((TextView) helper.getView(R.id.promotionType_text),item.getPromotionType());
        // The picture loads through the activity, and default300 is used as its placeholder.
        MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureUrl(),(ImageView) helper.getView(R.id.product_img), R.drawable.default300);
        TextView price_market = (TextView) helper.getView(R.id.price_market);
        // setFlags replaces the paint's flags with the strike-through flag alone. This is done on
        // every bind so that each recycled market-price view is struck through.
        price_market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
