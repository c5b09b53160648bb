/*
 * Backs an expandable list of an order being placed: each group is one store's order from the
 * shared list, and its children are that order's items. Group rows show the store name. Child rows
 * show an item's attributes, name, price, quantity and image, and the last child of each group
 * also shows that group's summary block. Remark edits flow back into the group object through a
 * per-row TextWatcher, and invoice taps go to the registered InvoiceClickListener with the group
 * position. The list is held, not copied, so callers read typed remarks back through
 * getOrderVMList.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.view.SquareImageView;

import java.util.List;

public class OrderExpandableListViewAdapter extends BaseExpandableListAdapter {


    /**
     * Shared with the caller; group positions index straight into it, and remarks typed by the
     * user are written into its elements.
     */
    private List<OrderRequest.OrderVMListBean> orderVMList;
    private Context context;
    /**
     * Null until setInvoiceClickListener is called; while null, invoice taps do nothing.
     */
    private InvoiceClickListener invoiceClickListener;
    public OrderExpandableListViewAdapter(List<OrderRequest.OrderVMListBean> orderVMList,Context context) {
        this.orderVMList=orderVMList;
        this.context=context;
    }

    @Override
    public int getGroupCount() {
        return orderVMList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads getOrderItems().size() directly, so each group must carry a non-null item list.
        return orderVMList.get(groupPosition).getOrderItems().size();
    }



    @Override
    public Object getGroup(int groupPosition) {
        return orderVMList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orderVMList.get(groupPosition).getOrderItems().get(childPosition);
    }

    /**
     * Same count as getChildrenCount; getChildView compares against it to find the last child of a
     * group.
     */
    public int getChildSize(int groupPosition){
        return orderVMList.get(groupPosition).getOrderItems().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at zero in each group, so only the pair of group and child position
        // identifies a row; hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder gholder;
        // A recycled row already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if(convertView == null) {
            gholder = new GroupHolder();
            convertView = View.inflate(context, R.layout.order_list_group, null);
            gholder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_source_name);
            convertView.setTag(gholder);
        }else {
            gholder = (GroupHolder) convertView.getTag();
        }

        //数据填充
        OrderRequest.OrderVMListBean orderVMListBean = (OrderRequest.OrderVMListBean) getGroup(groupPosition);
        if(orderVMListBean != null) {

            gholder.tv_group_name.setText(orderVMListBean.getStoreName());
        }
        return convertView;
    }


    // Writes the remark text back to the group whose position is stored in the EditText's tag
    class TextSwitcher implements TextWatcher {
        /**
         * Holder of the row this watcher is attached to; the tag is read on every change, so one
         * watcher follows the row as it is rebound to other groups.
         */
        private ChildHolder mHolder;

        public TextSwitcher(ChildHolder mHolder) {
            super();
            this.mHolder = mHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The tag is set before this watcher is added, so it always holds the group position,
            // unboxed here from Integer.
            int position = (int) mHolder.edit_remark.getTag();
            // Each keystroke replaces the group's whole remark with the field's current text.
            orderVMList.get(position).setRemark(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder cholder;
        // Same holder reuse as the group rows: views are looked up once per inflated row and kept
        // in its tag.
        if(convertView == null) {
            cholder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_place_order_child, null);
            cholder.sku = (TextView) convertView.findViewById(R.id.sku);
            cholder.tv_product_desc = (TextView) convertView.findViewById(R.id.tv_intro);
            cholder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            cholder.tv_quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            cholder.order_detail = (LinearLayout) convertView.findViewById(R.id.order_detail);
            cholder.iv_adapter_list_pic=(SquareImageView)convertView.findViewById(R.id.iv_adapter_list_pic);
            cholder.edit_remark = convertView.findViewById(R.id.edit_remark);
            cholder.price_rmb = convertView.findViewById(R.id.price_rmb);
            cholder.goods_price = convertView.findViewById(R.id.goods_price);
            cholder.hm_pay = convertView.findViewById(R.id.hm_pay);
            cholder.price_driver = convertView.findViewById(R.id.price_driver);
            cholder.tv_serviceModule = convertView.findViewById(R.id.tv_serviceModule);
            cholder.invoice_LinearLayout = convertView.findViewById(R.id.invoice_LinearLayout);
            cholder.full_cut_LinearLayout = convertView.findViewById(R.id.full_cut_LinearLayout);
            cholder.full_cut_text = convertView.findViewById(R.id.full_cut_text);
            cholder.full_cut_title = convertView.findViewById(R.id.full_cut_title);
            cholder.tv_invoice = convertView.findViewById(R.id.tv_invoice);
            cholder.serviceModule_show = convertView.findViewById(R.id.serviceModule_show);
            cholder.goods_size = convertView.findViewById(R.id.goods_size);
            convertView.setTag(cholder);
        } else {
            cholder = (ChildHolder) convertView.getTag();
        }

        //数据填充
        OrderRequest.OrderVMListBean.OrderItemsBean orderItems = (OrderRequest.OrderVMListBean.OrderItemsBean) getChild(groupPosition, childPosition);

        // The group's order summary is shown below its last item only
        if (childPosition+1==getChildSize(groupPosition)){
            // Example: in a group of 3 items the summary shows only on childPosition 2, since 2+1
            // equals the size 3; rows 0 and 1 take the else branch and hide it.
            cholder.order_detail.setVisibility(View.VISIBLE);
            OrderRequest.OrderVMListBean orderVMListBean = (OrderRequest.OrderVMListBean) getGroup(groupPosition);
            // Prefixing an empty string turns the value into text for setText, whatever its
            // numeric type.
            cholder.price_driver.setText(""+orderVMListBean.getPostage());
            cholder.price_rmb.setText("￥"+orderVMListBean.getPayAmount());
            cholder.hm_pay.setText(""+orderVMListBean.getCoinAmount());
            cholder.goods_price.setText("￥"+orderVMListBean.getGoodsTotal());

            // The discount row is shown only when the group has a full-cut rule, and it is hidden
            // otherwise, so a recycled row does not keep another group's discount.
            if (orderVMListBean.getFullCatBean()!=null){
                cholder.full_cut_LinearLayout.setVisibility(View.VISIBLE);
                cholder.full_cut_title.setText("满减 （满"+orderVMListBean.getFullCatBean().getFull()+"减"+orderVMListBean.getFullCatBean().getCat()+"）");
                cholder.full_cut_text.setText(""+orderVMListBean.getFullCatBean().getCat());
            }else {
                cholder.full_cut_LinearLayout.setVisibility(View.GONE);
            }

            // The count is the number of item entries in the group, not the sum of their
            // quantities.
            cholder.goods_size.setText("共 "+orderVMListBean.getOrderItems().size()+" 件商品  小计：");
            // The row's earlier watcher is detached before the group's own remark is shown, so a
            // recycled view holds one watcher that writes to the group the tag holds.
            if (cholder.remarkWatcher != null) {
                cholder.edit_remark.removeTextChangedListener(cholder.remarkWatcher);
            }
            // The tag is set and the text filled while no watcher is attached, so loading the
            // stored remark does not write back into the group.
            cholder.edit_remark.setTag(groupPosition);
            cholder.edit_remark.setText(orderVMListBean.getRemark());
            if (cholder.remarkWatcher == null) {
                // Created once per holder and reused on every later bind of that row.
                cholder.remarkWatcher = new TextSwitcher(cholder);
            }
            cholder.edit_remark.addTextChangedListener(cholder.remarkWatcher);
            // 发票一栏：点开下单页的发票弹框（SubmitOrderFragment.showInvoicePop）
            final int invoiceGroup = groupPosition;
            // A new listener is set on each bind and replaces the one from the group this row
            // showed before; invoiceGroup fixes the position of this bind.
            cholder.invoice_LinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (invoiceClickListener != null) invoiceClickListener.onInvoiceClick(invoiceGroup);
                }
            });
            // When isEmpty reports the invoice title empty, a fixed fallback label is shown
            // instead.
            if (!StringUtils.isEmpty(orderVMListBean.getInvoiceTitle())){
                cholder.tv_invoice.setText(orderVMListBean.getInvoiceTitle());
            }else {
                cholder.tv_invoice.setText("暂不需要");
            }
            // Calling equals on the literal keeps a null module string from throwing; such a
            // value, like any unmatched one, takes none of the three branches.
            if ("HM_MALL".equals(orderVMListBean.getServiceModuleStr())){
                cholder.tv_serviceModule.setText("慧购商城配送");
                cholder.serviceModule_show.setVisibility(View.VISIBLE);
            }else if ("COMMUNITY_SHOP".equals(orderVMListBean.getServiceModuleStr())){
                cholder.tv_serviceModule.setText("社区购自提");
                cholder.serviceModule_show.setVisibility(View.VISIBLE);
            }else if ("SERVICE".equals(orderVMListBean.getServiceModuleStr())){
                cholder.tv_serviceModule.setText("上门服务");
                cholder.serviceModule_show.setVisibility(View.VISIBLE);
            }

        }else {
            // Rows that are not last in their group hide the whole summary block.
            cholder.order_detail.setVisibility(View.GONE);
        }
        if (orderItems != null) {
            String skus="";
            // Attributes are joined with a trailing space after each one, e.g. ["Red", "XL"] gives
            // "Red XL ". A null or empty list gives an empty string.
            if (orderItems.getAttributeStr()!=null&&orderItems.getAttributeStr().size()>0){
                for (String str:orderItems.getAttributeStr()){
                    skus+=str+" ";
                }
            }

            cholder.sku.setText(skus);
            cholder.tv_product_desc.setText(orderItems.getItemName());
            cholder.tv_price.setText("￥"+orderItems.getPrice());
            cholder.tv_quantity.setText("X"+orderItems.getQuantity());
            // Loads the item's image into the square view through the app's shared loader, passing
            // a default drawable resource.
            MyImageLoader.getInstance().displayImage(context, orderItems.getPricrUrl(), cholder.iv_adapter_list_pic,R.drawable.default300);

        }
        return convertView;
    }

    public void setInvoiceClickListener(InvoiceClickListener invoiceClickListener) {
        this.invoiceClickListener = invoiceClickListener;
    }

    /**
     * Implemented by the caller; receives the position of the group whose invoice row was tapped.
     */
    public interface InvoiceClickListener {
        void onInvoiceClick(int groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; the remark field and invoice row handle their own input.
        return false;
    }

    private class GroupHolder {
        TextView tv_group_name;
    }
    private class ChildHolder {
        TextView sku;
        TextView tv_product_name;
        TextView tv_product_desc;
        TextView tv_price;
        TextView tv_quantity;
        private LinearLayout order_detail;
        private SquareImageView iv_adapter_list_pic;
        private EditText edit_remark;
        /**
         * Kept on the holder so the same watcher can be removed before the field is rebound.
         */
        private TextSwitcher remarkWatcher;
        private TextView price_rmb;
        private TextView goods_price;
        private TextView hm_pay;
        private TextView price_driver;
        private TextView tv_serviceModule;
        private LinearLayout invoice_LinearLayout;
        private LinearLayout full_cut_LinearLayout;
        private TextView full_cut_text;
        private TextView full_cut_title;
        private TextView tv_invoice;
        private LinearLayout serviceModule_show;
        private TextView goods_size;
    }
    /**
     * Returns the same list the adapter edits, including remarks the user typed.
     */
    public List<OrderRequest.OrderVMListBean> getOrderVMList() {
        return orderVMList;
    }

    /**
     * Only swaps the reference; this method does not notify the list view.
     */
    public void setOrderVMList(List<OrderRequest.OrderVMListBean> orderVMList) {
        this.orderVMList = orderVMList;
    }
}
