/*
 * Lets the user pick a payment period of 1 to 36 months and returns the choice to the fragment
 * that opened it. newInstance passes the current month count in the arguments, onLazyInitView
 * builds the list, and the adapter marks the matching row. A tap sends the chosen count back as a
 * fragment result and then closes the page.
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
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

public class ChoiceMonthFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private List<Integer> monthList;
    private int paymentMonth;

    /**
     * The count is kept in the arguments so it is still there after recreation and is read back in
     * onLazyInitView.
     */
    public static ChoiceMonthFragment newInstance(int paymentMonth) {
        ChoiceMonthFragment fragment = new ChoiceMonthFragment();
        Bundle args = new Bundle();
        args.putInt("paymentMonth", paymentMonth);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_daily_payment;
    }

    @Override
    protected void setUpView() {

    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("选择缴费月数", true);
        paymentMonth = getArguments().getInt("paymentMonth");
        recyclerView = (RecyclerView) $(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false));
        monthList = new ArrayList<>();
        // The row at position i holds the value i + 1, so a row's position is always its month
        // count minus one.
        for (int i = 1; i <= 36; i++) {
            monthList.add(i);
        }
        myAdapter = new MyAdapter(monthList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The result bundle reuses the key used for the arguments, and pop closes this
                // page only after the result has been set.
                bundle.putInt("paymentMonth", monthList.get(position));
                setFragmentResult(RESULT_OK, bundle);
                pop();
            }
        });

    }

    class MyAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        public MyAdapter(List<Integer> data) {
            super(R.layout.item_month, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            helper.setText(R.id.month_title, item + "个月");

            // Marks the row for the incoming count: with paymentMonth 3 the row at position 2,
            // labelled 3个月, shows the icon, and a count of 0 or above 36 marks no row. Both
            // branches set visibility so a recycled row does not keep an old icon.
            if (helper.getPosition() == paymentMonth - 1) {
                helper.setVisible(R.id.choice_icon, true);
            } else {
                helper.setVisible(R.id.choice_icon, false);
            }
        }
    }
}
