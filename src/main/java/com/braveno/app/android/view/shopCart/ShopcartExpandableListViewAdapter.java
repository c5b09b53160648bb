/*
 * Binds a shopping cart to an ExpandableListView: each NewCartDataBean is a store group, and its
 * cart items are the children, read live from the list given to the constructor. The adapter
 * writes only the choosed flag itself, on a checkbox tap, before calling CheckInterface. Quantity
 * changes, deletion and navigation go to the other three interfaces, which the page sets through
 * the setters and which must make the data changes and refresh the list. Every handler captures
 * the group and child positions of the bind that created it.
 */
package com.braveno.app.android.view.shopCart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.NewCartDataBean;

import java.util.List;

/**
 * 购物车列表：每组一个店铺（勾选框 + 店名），子项为店铺里的商品（勾选框、图片、名称、规格、单价、
 * 数量 -/+、删除）。勾选、改数量、删除、点商品、点店铺都通过接口交给页面处理；勾选框点击时先把
 * 新的选中状态写回数据再回调。下架或库存不够的商品不能勾选。列表按引用持有。
 */
public class ShopcartExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * 勾选
     */
    public interface CheckInterface {
        /**
         * Called after the store's flag is already set. The adapter does not touch that store's
         * item flags, so any cascade to the items is left to this callback.
         */
        void checkGroup(int groupPosition, boolean isChecked);

        /**
         * Called after the item's flag is already set to isChecked. The store flag is left alone,
         * so keeping the group checkbox in step is up to this callback.
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * 数量增减，showCountView 是显示数量的 TextView
     */
    public interface ModifyCountInterface {
        /**
         * isChecked is the row checkbox's state at tap time. showCountView is that row's count
         * TextView, so the new number can be written into it directly.
         */
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);
    }

    /**
     * 删除商品
     */
    public interface DeleteProductInterface {
        /**
         * Only positions are passed; removing the item from the list and refreshing is left to the
         * implementer.
         */
        void onDelete(int groupPosition, int childPosition);
    }

    /**
     * 点商品、点店铺
     */
    public interface ChildItemInterface {
        void onChildItemClick(int groupPosition, int childPosition);

        void onStoreClick(int groupPosition);
    }

    /**
     * Held by reference, and group and child counts read it live, so changes need
     * notifyDataSetChanged.
     */
    private List<NewCartDataBean> groups;
    private Context context;
    /**
     * The four callbacks start null and are set through the setters. The click handlers call them
     * without checking, so each one must be set before the list can be tapped.
     */
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    private DeleteProductInterface deleteProductInterface;
    private ChildItemInterface childItemInterface;

    public ShopcartExpandableListViewAdapter(List<NewCartDataBean> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    public void setDeleteProductInterface(DeleteProductInterface deleteProductInterface) {
        this.deleteProductInterface = deleteProductInterface;
    }

    public void setChildItemInterface(ChildItemInterface childItemInterface) {
        this.childItemInterface = childItemInterface;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A store with no items yields a group with no children.
        return groups.get(groupPosition).getCartItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getCartItems().get(childPosition);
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopcart_group, null);
        }
        final NewCartDataBean group = groups.get(groupPosition);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.cart_store_check);
        // The checkbox is set from the data before the listener is attached, so a recycled row
        // shows this store's flag rather than the previous store's.
        check.setChecked(group.isChoosed());
        // An OnClickListener is used rather than a change listener, so the setChecked call on
        // rebinding fires nothing. Only a user tap writes the flag and notifies.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled when onClick runs, so isChecked() is the new
                // state. It is written to the bean before the callback, so the page sees updated
                // data.
                group.setChoosed(check.isChecked());
                checkInterface.checkGroup(groupPosition, check.isChecked());
            }
        });
        ((TextView) convertView.findViewById(R.id.cart_store_name)).setText(group.getStoreName());
        // 点店铺这一行进店铺（不收起这一组）
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childItemInterface.onStoreClick(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // final so the anonymous listeners can read this row's checkbox and count view. A recycled
        // row keeps the holder it was created with.
        final ChildHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopcart_child, null);
            holder = new ChildHolder();
            holder.check = (CheckBox) convertView.findViewById(R.id.cart_goods_check);
            holder.pic = (ImageView) convertView.findViewById(R.id.cart_goods_pic);
            holder.name = (TextView) convertView.findViewById(R.id.cart_goods_name);
            holder.attr = (TextView) convertView.findViewById(R.id.cart_goods_attr);
            holder.price = (TextView) convertView.findViewById(R.id.cart_goods_price);
            holder.decrease = (TextView) convertView.findViewById(R.id.cart_goods_decrease);
            holder.count = (TextView) convertView.findViewById(R.id.cart_goods_count);
            holder.increase = (TextView) convertView.findViewById(R.id.cart_goods_increase);
            holder.delete = (TextView) convertView.findViewById(R.id.cart_goods_delete);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // final because the checkbox listener writes its choosed flag on tap.
        final NewCartDataBean.CartItemsBean item = groups.get(groupPosition).getCartItems().get(childPosition);
        // Enabled only when the item is shelved and its stock covers the cart quantity. For
        // example, stocks 3 with quantity 5 disables the box, while stocks 5 with quantity 5 keeps
        // it enabled. A disabled box still shows the stored flag set on the next line.
        holder.check.setEnabled(item.getShelfed() && item.getStocks() >= item.getQuantity());
        holder.check.setChecked(item.isChoosed());
        // A disabled CheckBox takes no clicks, so this handler runs only for items that can be
        // bought.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChoosed(holder.check.isChecked());
                checkInterface.checkChild(groupPosition, childPosition, holder.check.isChecked());
            }
        });
        holder.name.setText(item.getProductName());
        // Each attribute string is followed by a space, so ["红色", "XL"] becomes "红色 XL ". A null
        // attribute list leaves the text empty.
        StringBuilder attr = new StringBuilder();
        if (item.getAttributeStr() != null) {
            for (String str : item.getAttributeStr()) {
                attr.append(str).append(" ");
            }
        }
        holder.attr.setText(attr);
        // The price is concatenated after ￥ as the bean returns it, with no formatting applied.
        holder.price.setText("￥" + item.getCurrentPrice());
        holder.count.setText(String.valueOf(item.getQuantity()));
        MyImageLoader.getInstance().displayImage(context, item.getListPictureUrl(), holder.pic, R.drawable.default300);

        // Both count handlers pass holder.check.isChecked() read at tap time, plus the row's count
        // view. No quantity limits are checked here, so minimum and stock limits belong to the
        // callback.
        holder.decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCountInterface.doDecrease(groupPosition, childPosition, holder.count, holder.check.isChecked());
            }
        });
        holder.increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCountInterface.doIncrease(groupPosition, childPosition, holder.count, holder.check.isChecked());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are captured at bind time, so after a removal the list must be
                // refreshed for later rows to rebind with their new positions.
                deleteProductInterface.onDelete(groupPosition, childPosition);
            }
        });
        // A tap elsewhere on the row opens the item. The checkbox and the decrease, increase and
        // delete views handle their own taps instead.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childItemInterface.onChildItemClick(groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Not selectable in the list's sense; row taps arrive through the row's own click
        // listener.
        return false;
    }

    /**
     * Per-row view cache stored as the row's tag, shared by the listeners of each bind.
     */
    private class ChildHolder {
        CheckBox check;
        ImageView pic;
        TextView name;
        TextView attr;
        TextView price;
        TextView decrease;
        TextView count;
        TextView increase;
        TextView delete;
    }
}
