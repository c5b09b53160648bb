/*
 * Lists per-store discount details in a popup. The constructor builds a RecyclerView over the
 * given list and sizes the window from the screen metrics. The inner adapter turns each entry into
 * the store name, its full-cut tiers and the tier already met. The list goes to the adapter as
 * given, and nothing shown here changes it afterwards.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.DiscountDetailsBean;
import com.braveno.app.android.entityM.ProductDetailResponse;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class DiscountDetailsPop extends PopupWindow {
    private View view;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;

    public DiscountDetailsPop(SupportActivity _mActivity, List<DiscountDetailsBean> discountDetailsBeen) {
        view = LayoutInflater.from(_mActivity).inflate(R.layout.pop_discount_details, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Each row uses the item_discount_details layout, and convert fills it from one list
        // entry.
        myAdapter = new MyAdapter(discountDetailsBeen);
        recyclerView.setAdapter(myAdapter);


        // 设置外部可点击
        this.setOutsideTouchable(true);


        // 点击内容区上方时关闭
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 获取下拉框的高
                int height = view.findViewById(R.id.main_pay).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        /* 设置弹出窗口特征 */
        // 设置弹出窗体的View
        this.setContentView(view);

        DisplayMetrics dm = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Two thirds of the screen height and three quarters of the width; for example, a 1920 by
        // 1080 pixel screen gives 1280 by 810.
        this.setHeight(dm.heightPixels * 2 / 3);
        this.setWidth(dm.widthPixels * 3 / 4);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.PopupAnimation);
    }

    class MyAdapter extends BaseQuickAdapter<DiscountDetailsBean, BaseViewHolder> {
        public MyAdapter(List<DiscountDetailsBean> data) {
            super(R.layout.item_discount_details, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DiscountDetailsBean item) {
            helper.setText(R.id.tv_store_name, item.getStoreName());
            // The reduction already earned comes from getFullCatBean, so each item must carry one;
            // it is used again for the 已符合 line below.
            helper.setText(R.id.full_cut_price, "减" + item.getFullCatBean().getCat());
            String fulleCat = "";
            // A null or empty tier list leaves the text empty. Otherwise the tiers are joined with
            // commas and the last comma is cut, so (100,10) and (200,30) give 满100减10,满200减30. The
            // cut needs at least one tier, which the size check ensures.
            if (item.getFullCat() != null && item.getFullCat().size() > 0) {
                for (ProductDetailResponse.FullCatBean fullCatBean : item.getFullCat()) {
                    fulleCat += "满" + fullCatBean.getFull() + "减" + fullCatBean.getCat() + ",";
                }
                fulleCat = fulleCat.substring(0, fulleCat.length() - 1);
            }
            helper.setText(R.id.full_cut_text, fulleCat);
            helper.setText(R.id.current_fullCat_txt, "已符合：满" + item.getFullCatBean().getFull() + "减" + item.getFullCatBean().getCat());

        }
    }
}
