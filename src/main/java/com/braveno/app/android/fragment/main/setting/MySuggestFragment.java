/*
 * Shows the suggestions recorded for one of the user's houses in a pull-to-refresh list, and lets
 * the user switch house from a dialog. On first lazy init it picks the default house, labels it
 * and requests that house's suggestions. A swipe, the retry listener given to the state views, and
 * a dialog pick all rerun the same request for the house at selectAddressIndex. Each request
 * outcome becomes a message code sent through mHandler, which swaps the list for a loading, empty
 * or error view via helperController. On success the rows go to the adapter.
 */
package com.braveno.app.android.fragment.main.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.MySuggestResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnRefreshListener so the SwipeRefreshLayout calls onRefresh directly on a swipe.
 */
public class MySuggestFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView addressTV;
    private VaryViewHelperController helperController;
    private MyAddressAdapterWithFooterAdapter headerAndFooterAdapter;

    /**
     * These codes are used both as Handler message what values and as getView flags, so the two
     * switches must stay in step.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    public static MySuggestFragment newInstance() {
        return new MySuggestFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_suggest;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.back_iv, R.id.qiehuan_tv);
        mRecyclerView = (RecyclerView) $(R.id.recy);
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.refresh_layout);
        addressTV = (TextView) $(R.id.address_tv);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The controller must exist before getAddresses runs, because its first step posts a
        // loading message that handleMessage routes to helperController.
        helperController = createCaseViewHelperController();
        mRefreshLayout.setOnRefreshListener(this);
        // The adapter starts empty; rows arrive through setNewData once a request succeeds.
        List<MySuggestResponse.DataBean> list = new ArrayList<>();
        // The label is set from selectAddressIndex before the request, and getAddresses reads the
        // same index, so the label and the queried house match; it starts at the last default.
        List<HouseRoomer> houses = App.getInstances().getHouseRoomerList();
        for (int i = 0; i < houses.size(); i++) {
            if (houses.get(i).getIsDefault()) {
                selectAddressIndex = i;
            }
        }
        addressTV.setText(App.getInstances().getHouseRoomerList().get(selectAddressIndex).getAddress());
        getAddresses();
        // The adapter is assigned after the request is enqueued, and the success callback
        // dereferences it, so it must be set before that callback runs.
        headerAndFooterAdapter = new MyAddressAdapterWithFooterAdapter(list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        mRecyclerView.setAdapter(headerAndFooterAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                pop();
                break;
            case R.id.qiehuan_tv:
                selectAddress();
                break;
        }
    }

    private void getAddresses(){
        // Covers the list with the loading view first; the message is handled on the looper the
        // Handler was created with.
        mHandler.sendEmptyMessage(VIEW_LOADING);
        // The id is the property id of the selected house turned into a string; this throws if
        // the house list is empty.
        String hid = App.getInstances().getHouseRoomerList().get(selectAddressIndex).getPropertyId()+"";
        RetrofitUtils.createService().findSuggest(hid).enqueue(new Callback<MySuggestResponse>() {
             @Override
             public void onResponse(Call<MySuggestResponse> call, Response<MySuggestResponse> response) {
                LLog.__func__();
                // Stops the pull-to-refresh spinner on this path whether or not a swipe started
                // the request.
                mRefreshLayout.setRefreshing(false);
                List<MySuggestResponse.DataBean> addressList = new ArrayList<>();
                // Only a 200 with a non-null body and at least one item counts as content. For
                // example, a 200 with zero items goes to VIEW_EMPTY.
                if (response.code() == 200 && response.body() != null && response.body().getData().size()>0) {
                      addressList.addAll(response.body().getData());
                      mHandler.sendEmptyMessage(VIEW_NORMAL);
                      // setNewData replaces the rows with this fresh list, so a reload does not
                      // append to earlier results.
                      headerAndFooterAdapter.setNewData(addressList);
                } else{
                    // On this branch the adapter keeps whatever rows it had; only the overlay view
                    // changes.
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
             }

             @Override
             public void onFailure(Call<MySuggestResponse> call, Throwable t) {
                LLog.__func__();
                mRefreshLayout.setRefreshing(false);
                // The error view covers the list and the snackbar repeats the failure to the user.
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRefreshLayout, MySuggestFragment.this.getCanNotConnectServerStr());
            }
        });
    }


    @Override
    public void onRefresh() {
        // With no rows yet, the loading view replaces the blank list; when rows exist they stay
        // visible and only the swipe spinner shows progress.
        if (headerAndFooterAdapter.getData() == null || headerAndFooterAdapter.getData().size() < 1) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        getAddresses();
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter so the destroyed RecyclerView no longer holds it.
        mRecyclerView.setAdapter(null);
        // Drops pending state messages so none reaches helperController after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * getView inflates anew on every call, so the error, network-error and network-poor slots each
     * get their own load_error instance.
     */
    private VaryViewHelperController createCaseViewHelperController() {
        //  ContentView: 正常显示数据的视图
        //    EmptyView: 指定界面没有数据时，用户看到的视图
        //  LoadingView: 指定界面加载数据时，用户看到的视图
        //    ErrorView: 指定界面加载数据出错时，用户看到的视图
        //    NetworkErrorView: 当用户设备没有链接网络时，用户看到的视图
        //    NetworkPoorView: 当用户设备网络状态不好时，用户看到的视图
        //    RefreshListener: 重新刷新界面的监听
        return new VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
    }

    /**
     * Maps a state code to a freshly inflated layout; VIEW_NORMAL and unknown codes also yield
     * load_error. With a null parent, the layout params of each root are not applied.
     */
    private View getView(int flag) {
        View view;
        switch (flag) {
            case VIEW_NORMAL:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    /**
     * Gives the state views the same reload path as a swipe by calling onRefresh.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MySuggestFragment.this.onRefresh();
        }
    };

    // 地址选择提示框
    private MaterialDialog alert;
    /**
     * This is the index into the app's house list shared by the label, the request id and the
     * dialog. It stays 0 when no house is marked default.
     */
    private int selectAddressIndex = 0;
    private void selectAddress() {
        // The dialog and its rows are built on first open only and reused afterwards, so the rows
        // reflect the house list as it was then.
        if (alert == null) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getMContext(), android.R.layout.simple_list_item_1);
            for (int j = 0;  j < App.getInstances().getHouseRoomerList().size(); j++) {
                arrayAdapter.add(App.getInstances().getHouseRoomerList().get(j).getAddress());
            }

            ListView listView = new ListView(getMContext());
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final float scale = getResources().getDisplayMetrics().density;
            // Converts 8dp to pixels, rounding to nearest. At density 2.0, 8*2+0.5=16.5 truncates
            // to 16; at 1.5, 12.5 gives 12.
            int samplePaddingSizePixels = (int) (8 * scale + 0.5f);
            listView.setPadding(0, samplePaddingSizePixels, 0, samplePaddingSizePixels);
            listView.setDividerHeight(0);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row positions match house-list indices because the adapter was filled in
                    // list order.
                    selectAddressIndex = position;
                    addressTV.setText(App.getInstances().getHouseRoomerList().get(position).getAddress());
                    alert.dismiss();
                    // Reloads after a pick, using the picked position.
                    getAddresses();
                }
            });

            alert = new MaterialDialog(getMContext())
                    .setTitle("房屋列表")
                    .setContentView(listView);
            // This button only closes the dialog and leaves selectAddressIndex unchanged.
            alert.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
        }
        alert.show();
    }

    /**
     * 我的建议--recycleview
     */
    class MyAddressAdapterWithFooterAdapter extends BaseQuickAdapter<MySuggestResponse.DataBean, BaseViewHolder> {

        public MyAddressAdapterWithFooterAdapter(List<MySuggestResponse.DataBean> datas) {
            super(R.layout.item_fragment_my_suggest, datas);
        }

        /**
         * BaseQuickAdapter calls this for each row to bind the suggestion text and its creation
         * time into the item layout.
         */
        @Override
        protected void convert(BaseViewHolder helper, MySuggestResponse.DataBean item) {
            helper.setText(R.id.content_tv, item.getContent()); // 建议内容
            helper.setText(R.id.create_time_tv, item.getCreateTime()); //提交时间
        }
    }
}
