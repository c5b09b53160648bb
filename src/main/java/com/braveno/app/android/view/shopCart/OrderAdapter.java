/*
 * Binds an ExpandableListView to orders: each order is a group and its order items are the
 * children. Both are read live from the list passed to the constructor. Group rows map the order's
 * service module code to a label and show the order id. Child rows show one item, and only the
 * last child of an order shows the action button row. Taps on a child row or on any of the three
 * buttons go to the OrderClickListener with the order's group position. Buttons also send their
 * own label, so the caller can tell which action was chosen.
 */
package com.braveno.app.android.view.shopCart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.view.SquareImageView;

import java.util.List;

/**
 * 订单列表：每组一个订单（组头显示所属模块和订单号），子项为订单里的商品；组内最后一个商品下面是
 * 操作按钮。点商品回调 itemClick(订单位置)，点按钮回调 onBtnClick(订单位置, 按钮文字)。
 * 列表按引用持有，改动后 notifyDataSetChanged 即可显示。
 */
public class OrderAdapter extends BaseExpandableListAdapter {

    /**
     * Callers get only the group position and look the order up in their own list; no item index
     * is sent.
     */
    public interface OrderClickListener {
        /**
         * @param btnText 被点按钮上的文字
         */
        void onBtnClick(int position, String btnText);

        /**
         * Fired for a tap anywhere on a child row, so every item of an order reports the same
         * position.
         */
        void itemClick(int position);
    }

    /**
     * Ids of the three buttons in the child layout's button row. Each button gets a handler that
     * reports its label text, so callers tell the actions apart by text, not by id.
     */
    private static final int[] BUTTON_IDS = {R.id.order_btn_after_sale, R.id.order_btn_logistics, R.id.order_btn_receipt};

    /**
     * Held by reference, and every count and lookup below reads it live, so changes to it must be
     * followed by notifyDataSetChanged.
     */
    private List<OrderListResponse.ListBean> list;
    private Context context;
    private OrderClickListener orderClickListener;

    public OrderAdapter(List<OrderListResponse.ListBean> list, Context context, OrderClickListener orderClickListener) {
        this.list = list;
        this.context = context;
        this.orderClickListener = orderClickListener;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An order with an empty item list gives a group with no children, and so no button row is
        // drawn for it, since the buttons live in the last child.
        return list.get(groupPosition).getOrderItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getOrderItems().get(childPosition);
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
        // Ids are plain positions, so they are reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_order_group, null);
        }
        OrderListResponse.ListBean order = list.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.order_module)).setText(getModuleName(order.getServiceModule()));
        ((TextView) convertView.findViewById(R.id.order_number)).setText("订单号：" + order.getOrderId());
        return convertView;
    }

    /**
     * Maps the service module code to its label. equals is called on the constant, so a null code
     * works like an unknown one and yields an empty label; for example "SERVICE" yields 上门服务.
     */
    private static String getModuleName(String serviceModule) {
        if ("HM_MALL".equals(serviceModule)) {
            return "慧购商城";
        } else if ("COMMUNITY_SHOP".equals(serviceModule)) {
            return "社区购";
        } else if ("SERVICE".equals(serviceModule)) {
            return "上门服务";
        }
        return "";
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The holder caches the row's views in the row's tag, so findViewById for them runs only
        // when a row is first inflated.
        ChildHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_order_child, null);
            holder = new ChildHolder();
            holder.pic = (SquareImageView) convertView.findViewById(R.id.order_goods_pic);
            holder.name = (TextView) convertView.findViewById(R.id.order_goods_name);
            holder.attr = (TextView) convertView.findViewById(R.id.order_goods_attr);
            holder.price = (TextView) convertView.findViewById(R.id.order_goods_price);
            holder.quantity = (TextView) convertView.findViewById(R.id.order_goods_quantity);
            holder.buttons = (LinearLayout) convertView.findViewById(R.id.order_buttons);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Looked up on every bind because a recycled row may have shown another order's item.
        OrderListResponse.ListBean.OrderItemsBean item = list.get(groupPosition).getOrderItems().get(childPosition);
        holder.name.setText(item.getProductName());
        holder.attr.setText(item.getAttributeStr());
        holder.price.setText("￥" + item.getActualPrice());
        holder.quantity.setText("X" + item.getQuantity());
        // The image loader fills holder.pic from the item's picture, with default300 passed as the
        // default drawable.
        MyImageLoader.getInstance().displayImage(context, item.getPicture(), holder.pic, R.drawable.default300);

        // Listeners are replaced on every bind. A recycled row would otherwise keep its old
        // listener and report the group position of the order it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderClickListener.itemClick(groupPosition);
            }
        });

        // 按钮只在订单的最后一个商品下面显示
        holder.buttons.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        // The buttons are looked up on the row at each bind rather than cached in the holder, and
        // their handlers capture this bind's groupPosition. Rows that are not last still get
        // handlers, but GONE buttons take no taps.
        for (int id : BUTTON_IDS) {
            convertView.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is read from the tapped view at tap time, so whatever text the
                    // layout gives that button is what the listener receives.
                    orderClickListener.onBtnClick(groupPosition, ((TextView) v).getText().toString());
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable in the list's own sense; taps reach the adapter through the
        // row's click listener instead.
        return false;
    }

    /**
     * Per-row view cache stored as the row's tag; the button row is kept so its visibility can be
     * set per bind.
     */
    private class ChildHolder {
        SquareImageView pic;
        TextView name;
        TextView attr;
        TextView price;
        TextView quantity;
        LinearLayout buttons;
    }
}
