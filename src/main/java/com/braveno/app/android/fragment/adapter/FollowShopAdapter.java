/*
 * A BaseQuickAdapter that binds followed shops to item_follow_shop rows, showing each shop's name,
 * attention degree and logo.
 */
package com.braveno.app.android.fragment.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.MyFollowShopResponse;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class FollowShopAdapter extends BaseQuickAdapter<MyFollowShopResponse.ListBean, BaseViewHolder> {
    protected SupportActivity _mActivity;

    public FollowShopAdapter(List<MyFollowShopResponse.ListBean> data , SupportActivity _mActivity) {
        super(R.layout.item_follow_shop, data);
        this._mActivity = _mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFollowShopResponse.ListBean item) {
        helper.setText(R.id.shop_name, item.getShopName());
        // Concatenating with an empty string turns the degree into text, so setText never takes it
        // as a resource id.
        helper.setText(R.id.attention_degree, "" + item.getDegree());
        // The logo loads through the activity, with default300 as the placeholder.
        MyImageLoader.getInstance().displayImage(_mActivity, item.getShopLogoUrl(),(ImageView) helper.getView(R.id.shop_picture), R.drawable.default300);
    }
}
