/*
 * An expandable-list adapter for after-sale orders. Each group header shows the order number and a
 * label for the after-sale type. The children are the order's items, each with a picture, name,
 * attributes, quantity and price. The last child of each group also shows a footer with the status
 * name and the creation time.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.ApplyAfterSaleDetailsResponse;
import com.braveno.app.android.entityM.MyApplyAfterSaleResponse;

import java.util.List;

public class MyApplyAfterSaleAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, not copied, so the caller's changes appear on the next redraw.
     */
    private List<MyApplyAfterSaleResponse.ListBean> groups;
    private Context context;

    public MyApplyAfterSaleAdapter(List<MyApplyAfterSaleResponse.ListBean> list, Context context) {
        this.groups = list;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's item list must be non-null, because its size is read directly.
        return groups.get(groupPosition).getOrderItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildView casts this to ApplyAfterSaleDetailsResponse.AfterOrderItemsBean, so the
        // items must be of that type.
        return groups.get(groupPosition).getOrderItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupHolder gholder = null;
        // The row is inflated once, and its views are cached in a holder in the tag; recycled
        // views reuse that holder.
        if (view == null) {
            gholder = new GroupHolder();
            view = View.inflate(context, R.layout.item_group_my_apply_aftersale, null);
            gholder.order_num = (TextView) view.findViewById(R.id.order_num);
            gholder.order_type = (TextView) view.findViewById(R.id.order_type);
            view.setTag(gholder);
        } else {
            gholder = (GroupHolder) view.getTag();
        }

        MyApplyAfterSaleResponse.ListBean group = (MyApplyAfterSaleResponse.ListBean) getGroup(groupPosition);
        gholder.order_num.setText(group.getAfterSaleOrderNumber());
        // Starts empty, so a type code matching no case shows an empty label.
        String afterType = "";
        // The codes are matched exactly and are case-sensitive; for example, "EXCHANGE" selects
        // the exchange label. A switch on a null string throws NullPointerException.
        switch (group.getAfterSaleType()) {
            case "RETURN":
                afterType = "退款退货";
                break;
            case "EXCHANGE":
                afterType = "换货";
                break;
            case "REFUND":
                afterType = "退款";
                break;
            case "REPAIR":
                afterType = "维修";
                break;
        }
        gholder.order_type.setText(afterType);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildHolder cholder = null;
        if (view == null) {
            cholder = new ChildHolder();
            view = View.inflate(context, R.layout.item_child_my_apply_aftersale, null);
            cholder.product_picture = (ImageView) view.findViewById(R.id.product_picture);
            cholder.tv_product_desc = (TextView) view.findViewById(R.id.tv_product_desc);
            cholder.product_price = (TextView) view.findViewById(R.id.product_price);
            cholder.product_quantity = (TextView) view.findViewById(R.id.product_quantity);
            cholder.goods_attributeStr = (TextView) view.findViewById(R.id.goods_attributeStr);
            cholder.bottom_view = (LinearLayout) view.findViewById(R.id.bottom_view);
            cholder.after_sale_progress = (TextView) view.findViewById(R.id.after_sale_progress);
            cholder.create_time = (TextView) view.findViewById(R.id.create_time);
            view.setTag(cholder);
        } else {
            cholder = (ChildHolder) view.getTag();
        }
        ApplyAfterSaleDetailsResponse.AfterOrderItemsBean item = (ApplyAfterSaleDetailsResponse.AfterOrderItemsBean) getChild(groupPosition, childPosition);
        MyApplyAfterSaleResponse.ListBean group = (MyApplyAfterSaleResponse.ListBean) getGroup(groupPosition);
        // The picture loads with ic_locate as its placeholder.
        MyImageLoader.getInstance().displayImage(context, item.getPicture(), cholder.product_picture, R.drawable.ic_locate);
        cholder.tv_product_desc.setText(item.getProductName());
        cholder.goods_attributeStr.setText(item.getAttributeStr());
        cholder.product_quantity.setText("数量：" + item.getQuantity());
        cholder.product_price.setText("￥" + item.getPrice());
        //判断是否为当前组的最后一个元素
        if ((childPosition + 1) == getChildrenCount(groupPosition)) {
            // With three items, only childPosition 2 passes the test, because 2 + 1 == 3; that
            // child alone shows the footer.
            cholder.bottom_view.setVisibility(View.VISIBLE);
            String afterStr = "";
            // Scans the status codes and takes the name at the same index of afterSaleNameArray.
            // If no code matches, the text stays empty. The status must be non-null, because
            // equals is called on it.
            for (int k = 0; k < HttpConstant.afterSaleStatusArray.length; k++) {
                if (group.getAfterSaleStatus().equals(HttpConstant.afterSaleStatusArray[k])) {
                    afterStr = HttpConstant.afterSaleNameArray[k];
                }
            }
            cholder.after_sale_progress.setText(afterStr);
            if (!StringUtils.isEmpty(group.getCreatedDate())) {
                // Replaces the "T" between date and time with a space; the date is shown only when
                // it is non-empty.
                String afterServerTime = group.getCreatedDate().replace("T", " ");
                cholder.create_time.setText(afterServerTime);
            }

        } else {
            // GONE hides the footer and removes its space on every child but the last.
            cholder.bottom_view.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are reported as selectable.
        return true;
    }

    private class GroupHolder {
        private TextView order_num;
        private TextView order_type;
    }

    private class ChildHolder {
        ImageView product_picture;
        TextView goods_attributeStr;
        TextView product_quantity;
        TextView product_price;
        TextView tv_product_desc;
        private LinearLayout bottom_view;
        private TextView after_sale_progress;
        private TextView create_time;
    }
}
