/*
 * Shows the current house's bills, fetched from the server, in a list with a white placeholder
 * header, and refetches them whenever a RefreshMonthPaymentEvent is posted on the default
 * EventBus. Lazy init builds the adapter over weiJiaoFeiList and runs the first getRecord, and
 * each successful response replaces the adapter's data through setNewData. Tapping a row's detail
 * text shows a snackbar for a zero amount, or stores the bill on App and posts an event carrying a
 * new PayPropertyChargesFragment. Every scroll forwards an offset of 0 to the holder stored by
 * newInstance.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.WeiJiaoFei;
import com.braveno.app.android.entity.WeiJiaoFeiResponse;
import com.braveno.app.android.event.RefreshMonthPaymentEvent;
import com.braveno.app.android.event.StartBrotherEventWithType;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.ScrollTabHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThisMonthPaymentFragment extends BaseMainFragment {
    private ListView mListView;
    /**
     * Static, so each call to newInstance overwrites it for every instance, and onDestroyView
     * nulls it, after which OnScroll stops forwarding.
     */
    private static ScrollTabHolder mScrollTabHolder;
    private List<WeiJiaoFei> weiJiaoFeiList = new ArrayList<>();
    private MyAdapter myAdapter;

    /**
     * The holder goes into the static field before the fragment exists, because no arguments
     * bundle carries it.
     */
    public static ThisMonthPaymentFragment newInstance(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
        return new ThisMonthPaymentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so reFresh only receives events while this
        // fragment's view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        mScrollTabHolder = null;
        super.onDestroyView();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_this_month_payment;
    }

    @Override
    protected void setUpView() {
        mListView = $(R.id.listview);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The adapter starts on the still-empty field list; rows appear only after getRecord hands
        // new data to setNewData.
        myAdapter = new MyAdapter(weiJiaoFeiList, getMContext());
        mListView.setAdapter(myAdapter);
        mListView.setOnScrollListener(new OnScroll());
        LayoutInflater inflater = LayoutInflater.from(getMContext());
        View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
        placeHolderView.setBackgroundColor(Color.WHITE);
        // The placeholder header sits above the bills, so the ListView's first item is the header
        // rather than a bill.
        mListView.addHeaderView(placeHolderView);
        getRecord();
    }

    //刷新
    @Subscribe
    public void reFresh(RefreshMonthPaymentEvent event) {
        // myAdapter stays null until onLazyInitView runs, and getRecord's callback calls
        // setNewData on it, so a refresh event arriving earlier is dropped.
        if (myAdapter != null) {
            getRecord();
        }
    }

    private void getRecord() {
        // Asks for the bills of the house id held by App, filtered by a fixed status string, and
        // handles the reply asynchronously through enqueue.
        RetrofitUtils.createService()
                .feesList(String.valueOf(App.getInstances().getHouseId()), "未缴费")
                .enqueue(new Callback<WeiJiaoFeiResponse>() {
                    @Override
                    public void onResponse(Call<WeiJiaoFeiResponse> call, Response<WeiJiaoFeiResponse> response) {
                        LLog.__func__();
                        // A null body leaves the old rows shown; a null data list is turned into an
                        // empty list by setNewData.
                        if (response.body() == null) {
                            return;
                        }
                        weiJiaoFeiList = response.body().getData();
                        myAdapter.setNewData(weiJiaoFeiList);
                    }

                    @Override
                    public void onFailure(Call<WeiJiaoFeiResponse> call, Throwable t) {
                        LLog.__func__();
                        // On a network failure the previous rows stay in place, and the message is
                        // anchored to the list.
                        SnackBarUtil.showMessageShort(mListView, getCanNotConnectServerStr());
                    }
                });
    }

    private class MyAdapter extends BaseAdapter {
        private List<WeiJiaoFei> stuList;
        private LayoutInflater inflater;

        public MyAdapter() {
        }

        private MyAdapter(List<WeiJiaoFei> stuList, Context context) {
            this.stuList = stuList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (stuList == null)
                return 0;
            return stuList.size();
        }

        @Override
        public WeiJiaoFei getItem(int position) {
            return stuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void setNewData(List<WeiJiaoFei> list) {
            // Mapping null to an empty list keeps getCount and getItem from ever reading a null
            // list.
            stuList = list == null ? new ArrayList<WeiJiaoFei>() : list;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.item_fragment_payment, null);
            final WeiJiaoFei weiJiaoFei = getItem(position);
            TextView wuyefeiTV = (TextView) convertView.findViewById(R.id.wuyefei_tv);
            wuyefeiTV.setText(weiJiaoFei.getBillType());
            TextView totalFeeTV = (TextView) convertView.findViewById(R.id.total_fee_tv);
            totalFeeTV.setText(weiJiaoFei.getSubTotal());
            TextView detailTV = (TextView) convertView.findViewById(R.id.detail_tv);
            detailTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The amount is compared as text, so "0" shows the snackbar, while a value
                    // such as "0.00" does not match and falls through to the next test. A bill
                    // with neither a start time nor the named bill type does nothing when tapped.
                    if (weiJiaoFei.getAmount().equals("0")) {
                        SnackBarUtil.showMessageShort(mListView, "暂时不需要缴费");
                    } else if (weiJiaoFei.getStartTime() != null || weiJiaoFei.getBillType().equals("装修垃圾清运费")) {
                        App.getInstances().setWeiJiaoFei(weiJiaoFei);
                        EventBus.getDefault().post(new StartBrotherEventWithType(PayPropertyChargesFragment.newInstance()));
                    }
                }
            });
            return convertView;
        }
    }

    private class OnScroll implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // firstVisibleItem is ignored, so the holder always receives 0, whatever the scroll
            // position.
            if (mScrollTabHolder != null)
                mScrollTabHolder.onScroll(view, 0);
        }
    }
}
