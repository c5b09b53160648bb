/*
 * Shows the current house's paid fee records in a list, newest payment first. When the fragment
 * first becomes visible, onLazyInitView builds the adapter, a white header placeholder and an
 * empty-state footer, then getRecord fetches the records asynchronously. A non-empty reply is
 * sorted by ShijianComparator and handed to MyAdapter, while an empty or failed reply keeps the
 * footer and shows a snackbar. A RefreshMonthPaymentEvent posted on EventBus reruns the same
 * request, and list scrolling is forwarded to a ScrollTabHolder kept in a static field.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.WeiJiaoFei;
import com.braveno.app.android.entity.WeiJiaoFeiResponse;
import com.braveno.app.android.event.RefreshMonthPaymentEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.ScrollTabHolder;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class AllMonthPaymentFragment extends BaseMainFragment {


    private ListView mListView;
    private MyAdapter myAdapter;

    //缴费记录列表
    private List<WeiJiaoFei> yijiaofeiList = new ArrayList<>();

    /**
     * Stores the holder in the static field, so every instance reports scrolling to whichever
     * holder was passed last; onDestroyView sets it back to null.
     */
    public static AllMonthPaymentFragment newInstance(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
        return new AllMonthPaymentFragment();
    }

    private static ScrollTabHolder mScrollTabHolder;//滑动条

    //实现滑动条的变化
    private class OnScroll implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Each scroll callback is forwarded with the fixed value 1; the null check covers
            // scrolling after onDestroyView has cleared the shared holder.
            if (mScrollTabHolder != null)
                mScrollTabHolder.onScroll(view, 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册EventBus
        EventBus.getDefault().register(this);
        // Registration here is paired with the unregister in onDestroyView; EventBus throws if the
        // same instance registers twice, so the two calls must stay matched.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        //销毁时注销EventBus
        EventBus.getDefault().unregister(this);
        // Clearing the shared holder makes onScroll do nothing until newInstance sets it again.
        mScrollTabHolder = null;
        super.onDestroyView();
        // Drops any pending messages so handleMessage cannot touch the list or adapter after the
        // view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private View empthView;

    /**
     * On any message, removes the empty-state footer when records are held and redraws the list
     * from the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (yijiaofeiList != null && yijiaofeiList.size() > 0) {
                mListView.removeFooterView(empthView);
            }
            myAdapter.notifyDataSetChanged();
        }

    };

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_all_month_payment;
    }

    @Override
    protected void setUpView() {
        mListView = (ListView) $(R.id.listview);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        //初始化
        myAdapter = new MyAdapter(new ArrayList<WeiJiaoFei>(), getMContext());
        mListView.setAdapter(myAdapter);
        mListView.setOnScrollListener(new OnScroll());
        LayoutInflater inflater = LayoutInflater.from(getMContext());
        View v = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
        v.setBackgroundColor(Color.WHITE);
        // The header sits outside the adapter, so the positions getView receives start at the
        // first record.
        mListView.addHeaderView(v);
        empthView = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
        // The empty-state footer is shown by default and is removed only once a non-empty reply
        // arrives.
        mListView.addFooterView(empthView);
        //获取缴费记录
        getRecord();
    }

    /**
     * 请求缴费记录数据
     */
    private void getRecord() {
        // Requests the current house's records with a fixed status label; the callback runs later
        // and relies on mListView and myAdapter already being set by onLazyInitView.
        RetrofitUtils.createService().feesList(String.valueOf(App.getInstances().getHouseId()), "已缴费").enqueue(new retrofit2.Callback<WeiJiaoFeiResponse>() {
            @Override
            public void onResponse(Call<WeiJiaoFeiResponse> call, Response<WeiJiaoFeiResponse> response) {
                LLog.__func__();
                final String errcode;
                // Only 200 and 201 count as success; any other code, including other 2xx codes,
                // takes the error branch below.
                if (response.code() == 200 || response.code() == 201) {
                    if (response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                        // The server's list replaces the field rather than being merged, and parse
                        // sorts this same list in place before the adapter shows it.
                        yijiaofeiList = response.body().getData();
                        parse(yijiaofeiList);
                        //删除footer
                        if (mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(empthView);
                        }
                    } else {
                        SnackBarUtil.showMessageShort(mListView, "没有账单");
                        // Passing null makes the adapter switch to a new empty list, so records
                        // from an earlier load disappear.
                        myAdapter.setNewData(null);
                        //添加footer显示没有数据界面。
                        if (mListView.getFooterViewsCount() < 1) {
                            mListView.addFooterView(empthView);
                        }
                    }
                } else {
                    //添加footer显示没有数据界面。
                    if (mListView.getFooterViewsCount() < 1) {
                        mListView.addFooterView(empthView);
                    }
                    String errBody = "";
                    // Only 4xx and 5xx replies have their error body read; an IOException while
                    // reading leaves errBody empty.
                    if (response.code() >= 400) {
                        try {
                            errBody = response.errorBody().string().trim();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // A non-empty trimmed error body is treated as an error code and turned into a
                    // message; a 404 with an empty body, for example, falls through to the generic
                    // message.
                    if (response.code() >= 400 && XCheckUtils.isNotNull2(errBody)) {
                        errcode = errBody;
                        SnackBarUtil.showMessageShort(mListView, RegisterErrCodeParseUtil.getErrMsgFromCode(errcode));
                    } else {
                        SnackBarUtil.showMessageShort(mListView, "出现了不可预知的错误，请稍候再试");
                    }

                }
            }

            @Override
            public void onFailure(Call<WeiJiaoFeiResponse> call, Throwable t) {
                LLog.__func__();
                // Network failures and replies that cannot be converted land here; the list and
                // footer are left as they were.
                SnackBarUtil.showMessageShort(mListView, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * 解析缴费记录数据
     *
     * @param weiJiaoFeis
     */
    private void parse(List<WeiJiaoFei> weiJiaoFeis) {
        Collections.sort(weiJiaoFeis, new ShijianComparator());
        myAdapter.setNewData(weiJiaoFeis);
    }

    /**
     * Orders records by pay time, latest first: compare returns -1 when o1 was paid after o2, 1
     * when before, and 0 when equal. If either time fails to parse, the pair is treated as equal.
     */
    class ShijianComparator implements Comparator<WeiJiaoFei> {
        /**
         * The formatter is shared by every compare call of one sort; pay times that do not fit
         * this pattern throw ParseException and the pair compares as equal.
         */
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        @Override
        public int compare(WeiJiaoFei o1, WeiJiaoFei o2) {
            int retval = 0;
            try {
                if (sdf.parse(o1.getPayTime()).getTime() > sdf.parse(o2.getPayTime()).getTime())
                    retval = -1;
                else if (sdf.parse(o1.getPayTime()).getTime() < sdf.parse(o2.getPayTime()).getTime()) {
                    retval = 1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return retval;
        }
    }

    /**
     * Supplies one row per record to the list; in this code stuList is only replaced as a whole
     * through setNewData, never edited item by item.
     */
    public class MyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {


        private List<WeiJiaoFei> stuList;
        private LayoutInflater inflater;

        public MyAdapter() {
        }

        public MyAdapter(List<WeiJiaoFei> stuList, Context context) {
            this.stuList = stuList;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // A null list counts as empty, and setNewData also turns null into an empty list.
            return stuList == null ? 0 : stuList.size();
        }

        public WeiJiaoFei getItem(int position) {
            // There is no bounds check, so position must be below getCount.
            return stuList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void setNewData(List<WeiJiaoFei> list) {
            this.stuList = list == null ? new ArrayList<WeiJiaoFei>() : list;
            notifyDataSetChanged();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows get a ViewHolder stored as the tag and recycled rows reuse it; both
            // branches bind the same four fields, so a recycled row never keeps text from its
            // earlier record.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_fragment_all_month_payment, null);
                holder.shijianTV = (TextView) convertView.findViewById(R.id.jiaofeishijian_tv);
                holder.xiangmuTV = (TextView) convertView.findViewById(R.id.jiaofeixiangmu_tv);
                holder.jineTV = (TextView) convertView.findViewById(R.id.jiaofeijine_tv);
                holder.qujianTV = (TextView) convertView.findViewById(R.id.jiaofeiqujian_tv);
                holder.shijianTV.setText(getItem(position).getPayTime());
                holder.xiangmuTV.setText(getItem(position).getBillType());
                // The amount is shown with the currency unit appended as text.
                holder.jineTV.setText(getItem(position).getAmount() + "元");
                // Shows the billing period on two lines, start time first and end time second.
                holder.qujianTV.setText("从" + getItem(position).getStartTime() + "\n到" + getItem(position).getEndTime());
                convertView.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.shijianTV.setText(getItem(position).getPayTime());
                holder.xiangmuTV.setText(getItem(position).getBillType());
                holder.jineTV.setText(getItem(position).getAmount() + "元");
                holder.qujianTV.setText("从" + getItem(position).getStartTime() + "\n到" + getItem(position).getEndTime());
            }
            //根据position的奇偶判断颜色变化
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.argb(1, 238, 238, 238));
                //argb(int 绘图的透明度, int 新的背景颜色的红色部分的值, int 新的背景颜色的绿色部分的值, int 新的背景颜色的蓝色部分的值)
            } else {
                convertView.setBackgroundColor(Color.argb(1, 158, 158, 158));
            }
            return convertView;
        }

        class ViewHolder {
            TextView shijianTV;
            TextView xiangmuTV;
            TextView jineTV;
            TextView qujianTV;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return true;
        }
    }


    @Subscribe
    public void reFresh(RefreshMonthPaymentEvent event) {
        // Skips the refresh until onLazyInitView has built the adapter and the list, since the
        // callback of getRecord uses both.
        if (myAdapter != null) {
            getRecord();
        }
    }
}
