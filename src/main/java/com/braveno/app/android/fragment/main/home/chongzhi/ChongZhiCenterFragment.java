/*
 * Shows recharge packages in a three-column grid plus a horizontal list, and opens a payment panel
 * when a grid item is tapped. The package list comes from one Retrofit call whose string body is
 * parsed as a JSON array into HMChongZhiBean objects for the grid adapter. Tapping an item fills
 * the panel's amount and hands a one-quantity order item to the App instance; the pay button hides
 * the panel and starts WXPayEntryActivity. While the view exists, the fragment is registered on
 * EventBus and starts whatever fragment a StartBrotherEventFromChongZhi carries.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.enums.Enums;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HMChongZhiBean;
import com.braveno.app.android.entity.HMCoinBuyBody;
import com.braveno.app.android.event.StartBrotherEventFromChongZhi;
import com.braveno.app.android.fragment.adapter.MyChongzhiAdapter;
import com.braveno.app.android.fragment.adapter.MyChongzhiMoreAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.OnItemClickListener;
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChongZhiCenterFragment extends BaseMainFragment implements View.OnClickListener {
    private RecyclerView mRecy, mRecyMore;
    private RelativeLayout payRootRel;
    private CardView payRel;
    private TextView chongzhijineTV;
    private Animation fadeInAnimation;
    private List<HMChongZhiBean> lists;
    private MyChongzhiAdapter mMyChongzhiAdapter;
    
    public static ChongZhiCenterFragment newInstance() {
        return new ChongZhiCenterFragment();
    }
    
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_chongzhi_center;
    }
    
    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(this);
        mRecy = (RecyclerView) $(R.id.recy);
        mRecyMore = (RecyclerView) $(R.id.recy_more);
        payRootRel = (RelativeLayout) $(R.id.rel_pay_root);
        payRel = (CardView) $(R.id.rel_pay);
        $(R.id.zhifu_btn).setOnClickListener(this);
        $(R.id.close).setOnClickListener(this);
        chongzhijineTV = (TextView) $(R.id.value);
        $(R.id.order_list_tv).setOnClickListener(this);
    }
    
    /**
     * Bottom gap in pixels shared by both item decorations, set in onLazyInitView.
     */
    private int space;
    
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mRecy.setLayoutManager(new GridLayoutManager(getMContext(), 3));
        mRecy.setHasFixedSize(true);
        
        // The 0.5 dp is converted to pixels and truncated: at density 2.0 it gives 1 px, while at
        // density 1.0 it gives 0.5, which the cast turns into 0.
        space = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //底部间隔
                outRect.set(0, 0, 0, space);
            }
        });
        //设置数据
        mMyChongzhiAdapter = new MyChongzhiAdapter(getMContext());
        mRecy.setAdapter(mMyChongzhiAdapter);
        
        mRecyMore.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyMore.setHasFixedSize(true);
        mRecyMore.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //底部间隔
                outRect.set(0, 0, 0, space);
            }
        });
        //设置数据
        mRecyMore.setAdapter(new MyChongzhiMoreAdapter(getMContext()));
        // Reads the tapped package by position from the adapter's own list, so the position must
        // index getDatas(); fadeInAnimation is assigned further down in this method, before any
        // tap can reach here.
        mMyChongzhiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                payRootRel.setVisibility(View.VISIBLE);
                payRel.startAnimation(fadeInAnimation);
                // For a package whose recharge amount is 50, the label reads ￥50元.
                chongzhijineTV.setText("￥" + mMyChongzhiAdapter.getDatas().get(postion).getRechargeAmount() + "元");
                final HMChongZhiBean chongZhiBean = mMyChongzhiAdapter.getDatas().get(postion);
                HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();
                orderItemsBean.setProductId(chongZhiBean.getId());
                orderItemsBean.setName(chongZhiBean.getRechargeHmcoinAmount() + "元慧盟币");
                orderItemsBean.setPrice(chongZhiBean.getRechargeAmount());
                // The order item always carries quantity 1 and the DISCOUNT_COIN type; its name is
                // built from the coin amount and its returned coins from the gift amount.
                orderItemsBean.setQuantity(1);
                orderItemsBean.setReturnCoin(chongZhiBean.getGiftHmcoinAmount());
                orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);
                App.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);
            }
            
            @Override
            public void onItemLongClick(int postion) {
            
            }
        });
        
        fadeInAnimation = AnimationUtils.loadAnimation(getMContext(), R.anim.downin_pay);
        // showProgressBar() is called again with dismiss() in both callbacks of getChongZhiList.
        showProgressBar().show();
        getChongZhiList();
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
    }
    
    private void getChongZhiList() {
        // The service returns the raw body as a String, which is parsed by hand below.
        Call<String> call = RetrofitUtils.createRegisterService().hmcoinList();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LLog.__func__();
                showProgressBar().dismiss();
                try {
                    // lists is replaced before the null check, but the adapter only gets it after
                    // a full parse; a null body or a JSONException leaves the adapter showing its
                    // previous data.
                    lists = new ArrayList<>();
                    if (response.body() == null) {
                        return;
                    }
                    JSONArray jsonArray = new JSONArray(response.body());
                    LLog.d(jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element must be a JSON object, otherwise getJSONObject throws
                        // and the loop stops.
                        lists.add(new HMChongZhiBean(jsonArray.getJSONObject(i)));
                    }
                    mMyChongzhiAdapter.setDatas(lists);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LLog.__func__();
                showProgressBar().dismiss();
                SnackBarUtil.showMessageShort(chongzhijineTV, getCanNotConnectServerStr());
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close:
                // Close only hides the panel; the order item stored by the last tap stays in App.
                payRootRel.setVisibility(View.GONE);
                break;
            case R.id.back_iv:
                pop();
                break;
            case R.id.order_list_tv:
                start(XiaoFeiHomeFragment.newInstance());
                break;
            case R.id.zhifu_btn:
                payRootRel.setVisibility(View.GONE);
                // Hides the panel, then opens the payment screen with the fixed arguments 100.0
                // and 3.
                WXPayEntryActivity.startActivity(_mActivity, 100.0, 3);
                break;
        }
    }
    
    /**
     * No thread mode is given, so EventBus calls this on the posting thread; the event's
     * targetFragment is pushed with start().
     */
    @Subscribe
    public void startBrotherEventFromChongZhi(StartBrotherEventFromChongZhi event) {
        start(event.targetFragment);
    }
    
    @Override
    public void onDestroyView() {
        // Unregisters before the base teardown so no event reaches this fragment after its view is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
