/*
 * Shows the items of one order so the user can pick which ones to request after-sale service for,
 * then hands the chosen items to CustomerTypeFragment. Outside edit mode, tapping a row or its
 * button sends that single item on. The edit toggle turns on edit mode, which shows checkboxes and
 * a bottom bar, and the checked items are sent together. The `type` flag and the `list` items'
 * checkedM flags are shared between onClick and the adapter's binding. The fragment must be built
 * through newInstance, because onLazyInitView reads all four arguments.
 */
package com.braveno.app.android.fragment.shop.home.customerService;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 售后申请
 */

public class HMApplyAfterSaleLeftFragment extends BaseMainFragment {


    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private String orderId;
    /**
     * Read by every row binding and click handler, so each toggle is followed by
     * notifyDataSetChanged to rebind rows in the new mode.
     */
    private Boolean type = false;  //true 为编辑状态 否则反之
    /**
     * Replaced in onLazyInitView by the argument list, which may then be null, the case onClick
     * checks for. The same object goes to the adapter, so checkbox writes to checkedM are what
     * getcheckedNum later reads.
     */
    private List<OrderListResponse.ListBean.OrderItemsBean> list = new ArrayList<>();
    private TextView right_text;
    private LinearLayout check_bottom;
    private TextView check_text;
    private TextView order_num;

    /**
     * orderItems is cast to Serializable, so the caller must pass a serializable list such as
     * ArrayList. choice must not be null, since putBoolean unboxes it. choice and moneyPriorHmcoin
     * are not used here; they are only forwarded to CustomerTypeFragment.
     */
    public static HMApplyAfterSaleLeftFragment newInstance(List<OrderListResponse.ListBean.OrderItemsBean> orderItems, String orderId, Boolean choice, String moneyPriorHmcoin) {
        HMApplyAfterSaleLeftFragment fragment = new HMApplyAfterSaleLeftFragment();
        Bundle args = new Bundle();
        args.putSerializable("orderItems", (Serializable) orderItems);
        args.putString("orderId", orderId);
        args.putBoolean("choice", choice);
        args.putString("moneyPriorHmcoin", moneyPriorHmcoin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_apply_after_sale_left;
    }

    @Override
    protected void setUpView() {
        setTitle("售后申请", true);
        initClickListener(R.id.right_text, R.id.check_btn);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // getArguments() is only set by newInstance, so a fragment created any other way fails
        // here.
        list = (List<OrderListResponse.ListBean.OrderItemsBean>) getArguments().getSerializable("orderItems");
        orderId = getArguments().getString("orderId");
        recyclerView = $(R.id.recyclerView);
        right_text = $(R.id.right_text);
        check_bottom = $(R.id.check_bottom);
        check_text = $(R.id.check_text);
        order_num = $(R.id.order_num);
        right_text.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        order_num.setText(orderId);
        myAdapter = new MyAdapter(list);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a row tap does nothing; selection then goes only through the
                // checkboxes.
                if (!type) {
                    // A non-empty after-sale order id means the item was already applied for, so
                    // it cannot be sent again.
                    if (!StringUtils.isEmpty(list.get(position).getAfterSaleOrderId())) {
                        return;
                    }
                    // Sends a one-item list and forwards choice and moneyPriorHmcoin unchanged
                    // from this fragment's arguments.
                    start(CustomerTypeFragment.newInstance(getAlonecheckedNum(list.get(position)), orderId, getArguments().getBoolean("choice"), getArguments().getString("moneyPriorHmcoin")));
                }
            }
        });


    }

    //获取选中的sku集合
    private List<OrderListResponse.ListBean.OrderItemsBean> getcheckedNum() {
        // Builds a fresh list on each call, keeping list order, so it always reflects the current
        // checkbox state; it returns an empty list when nothing is checked.
        List<OrderListResponse.ListBean.OrderItemsBean> checedList = new ArrayList<>();
        for (OrderListResponse.ListBean.OrderItemsBean item : list) {
            if (item.getCheckedM())
                checedList.add(item);
        }
        return checedList;
    }

    //获取点击的sku集合
    private List<OrderListResponse.ListBean.OrderItemsBean> getAlonecheckedNum(OrderListResponse.ListBean.OrderItemsBean orderItem) {
        // Wraps the single tapped item in a list so CustomerTypeFragment gets the same argument
        // shape for single and batch requests.
        List<OrderListResponse.ListBean.OrderItemsBean> checedList = new ArrayList<>();
        checedList.add(orderItem);
        return checedList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                // Edit mode never opens for an order with no items.
                if (list == null || list.size() == 0)
                    return;
                type = !type;
                // Example: when type goes from false to true, the bottom bar appears, the toggle
                // reads "取消", and the rebind shows checkboxes and hides each row's button.
                check_bottom.setVisibility(type ? View.VISIBLE : View.GONE);
                right_text.setText(type ? "取消" : "编辑");
                myAdapter.notifyDataSetChanged();
                break;
            case R.id.check_btn:
                // With no checked items the user gets a toast and no navigation happens.
                if (getcheckedNum().size() == 0) {
                    ToastUtils.showShortToast("请选择需要售后的商品");
                    return;
                }
                start(CustomerTypeFragment.newInstance(getcheckedNum(), orderId, getArguments().getBoolean("choice"), getArguments().getString("moneyPriorHmcoin")));
                break;
        }


    }

    /**
     * Inner, not static, so binding and listeners can read type, list, orderId and the fragment's
     * arguments.
     */
    class MyAdapter extends BaseQuickAdapter<OrderListResponse.ListBean.OrderItemsBean, BaseViewHolder> {
        public MyAdapter(List<OrderListResponse.ListBean.OrderItemsBean> data) {
            super(R.layout.apply_after_sale_child, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListResponse.ListBean.OrderItemsBean item) {
            // 商品主图
            MyImageLoader.getInstance().displayImage(_mActivity, item.getPicture(), (ImageView) helper.getView(R.id.product_picture), R.drawable.default250);
            helper.setText(R.id.tv_product_desc, item.getProductName());
            helper.setText(R.id.goods_attributeStr, item.getAttributeStr());
            helper.setText(R.id.tv_product_desc, item.getProductName());
            helper.setText(R.id.product_quantity, "数量：" + item.getQuantity());

            // Repeats the row-click rules for the button: edit mode ignores it, and
            // already-applied items are skipped.
            helper.setOnClickListener(R.id.order_btn_left, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!type) {
                        if (!StringUtils.isEmpty(item.getAfterSaleOrderId())) {
                            return;
                        }
                        start(CustomerTypeFragment.newInstance(getAlonecheckedNum(item), orderId, getArguments().getBoolean("choice"), getArguments().getString("moneyPriorHmcoin")));
                    }

                }
            });
            helper.setVisible(R.id.order_btn_left, !type);
            // Two row states. Not yet applied: full opacity, red "申请售后" button, checkbox shown
            // only in edit mode. Applied: half opacity, green "已申请" button, checkbox always
            // hidden, so it cannot be newly checked.
            if (StringUtils.isEmpty(item.getAfterSaleOrderId())) {
                helper.setAlpha(R.id.item_goods, 1.0f);
                helper.setText(R.id.order_btn_left, "申请售后");
                helper.setVisible(R.id.checkbox, type);
                helper.setBackgroundRes(R.id.order_btn_left, R.drawable.bg_red_line);
                helper.setTextColor(R.id.order_btn_left, getResources().getColor(R.color.red_mettre));
            } else {
                helper.setAlpha(R.id.item_goods, 0.5f);
                helper.setVisible(R.id.checkbox, false);
                helper.setText(R.id.order_btn_left, "已申请");
                helper.setBackgroundRes(R.id.order_btn_left, R.drawable.bg_green_line);
                helper.setTextColor(R.id.order_btn_left, getResources().getColor(R.color.md_green_600));
            }

            CheckBox checkBox = helper.getView(R.id.checkbox);
            // The listener is cleared before setChecked so that restoring a recycled row's state
            // does not fire the previous item's listener and write its flag.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.getCheckedM());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes through the holder's current position rather than the captured item,
                    // then refreshes the count, e.g. two checked items show "2 件商品".
                    list.get(helper.getPosition()).setCheckedM(isChecked);
                    check_text.setText(getcheckedNum().size()+" 件商品");
                }
            });
        }
    }
}
