/*
 * Builds the everyday fee menu from two parallel arrays, one menu item per index, and shows it in
 * a vertical RecyclerView. The click handler picks the next page by row position and passes the
 * row's label on to the fee form page.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.HomelayIntem;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of everyday fee types; the first opens the property fee page, the others their fee form.
 */
public class DailyPaymentFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private List<HomelayIntem> homelayIntemList;
    /**
     * Icons and labels are matched by index: the loop in onLazyInitView walks icon.length and
     * reads iconName at the same index, so both arrays must keep the same length and order.
     */
    private final int[] icon = {
            R.mipmap.credit_card,
            R.mipmap.wrench,
            R.mipmap.border_color,
            R.mipmap.ic_chongzhi,
            R.mipmap.cube_send,
            R.mipmap.border_color
    };
    private final String[] iconName = {"物业公共服务费",
            "代收收缴费",
            "公共水电费",
            "车位使用费",
            "装修垃圾清运费",
            "装修管理费"
    };

    public static DailyPaymentFragment newInstance() {
        DailyPaymentFragment fragment = new DailyPaymentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_daily_payment;
    }

    @Override
    protected void setUpView() {
        setTitle("日常缴费", true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        recyclerView = (RecyclerView) $(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false));
        homelayIntemList = new ArrayList<>();
        // Each index i becomes one menu item that pairs iconName[i] with icon[i]; the six entries
        // give six rows.
        for (int i = 0; i < icon.length; i++) {
            HomelayIntem homelayIntem = new HomelayIntem();
            homelayIntem.setIconName(iconName[i]);
            homelayIntem.setIcon(icon[i]);
            homelayIntemList.add(homelayIntem);
        }
        myAdapter = new MyAdapter(homelayIntemList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the property fee and opens its own page. Every other position,
                // such as 2 for the shared water and power fee, opens the fee form with
                // iconName[position] as its label.
                switch (position) {
                    case 0:
                        start(PropertyPaymentFragment.newInstance());
                        break;
                    default:
                        start(PropertyServicePaymentFragment.newInstance(iconName[position]));
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Binds each item's label text and icon resource to the row layout.
     */
    class MyAdapter extends BaseQuickAdapter<HomelayIntem, BaseViewHolder> {

        public MyAdapter(List<HomelayIntem> data) {
            super(R.layout.item_daily_payment, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomelayIntem item) {
            helper.setText(R.id.item_title, item.getIconName());
            helper.setImageResource(R.id.item_icon, item.getIcon());
        }
    }
}
