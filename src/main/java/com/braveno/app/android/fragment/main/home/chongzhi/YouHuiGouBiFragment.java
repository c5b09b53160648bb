/*
 * Shows a grid of recharge packages and, when one is tapped, a payment panel for it. After lazy
 * setup, a Handler message posted 500 ms later shows a progress bar and fetches the package list
 * with Retrofit. The JSON array body is parsed into beans for the grid adapter. Tapping a package
 * hands App an order item built from it and slides in the panel; the pay button hides the panel
 * and opens WXPayEntryActivity. The "home" argument set by newInstance decides whether back is
 * handled by the base class or pops this fragment.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.HMChongZhiBean;
import com.braveno.app.android.entity.HMCoinBuyBody;
import com.braveno.app.android.fragment.adapter.MyChongzhiAdapter;
import com.braveno.app.android.fragment.adapter.MyChongzhiMoreAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.OnItemClickListener;
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YouHuiGouBiFragment extends BaseMainFragment
{
    /**
     * Read from the "home" argument in onLazyInitView; true hands back presses to the base class,
     * false makes back pop this fragment.
     */
    private boolean isFromHomeFlag;

    private RecyclerView mRecy, mRecyMore;
    private RelativeLayout payRootRel;
    private CardView payRel;
    private TextView chongzhijineTV, orderDetailTV;
    private Animation fadeInAnimation;

    /**
     * The flag goes into the arguments bundle so it is kept when the system recreates the
     * fragment; onLazyInitView reads it back under the same "home" key.
     */
    public static YouHuiGouBiFragment newInstance(boolean isFromHome)
    {
        Bundle args = new Bundle();
        args.putBoolean("home", isFromHome);
        YouHuiGouBiFragment fragment = new YouHuiGouBiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID()
    {
        return R.layout.fragment_youhuigoubi;
    }

    @Override
    protected void setUpView()
    {
        mRecy = $(R.id.recy);
        mRecyMore = $(R.id.recy_more);
        payRootRel = $(R.id.rel_pay_root);
        payRel = $(R.id.rel_pay);
        // Both clicks go to onClick below, where each of them hides the pay panel.
        $(R.id.zhifu_btn).setOnClickListener(this);
        $(R.id.close).setOnClickListener(this);
        chongzhijineTV = $(R.id.value);
        orderDetailTV = $(R.id.order_detail_tv);
    }

    private MyChongzhiAdapter mMyChongzhiAdapter;

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState)
    {
        super.onLazyInitView(savedInstanceState);

        // The fragment must be created through newInstance, otherwise getArguments() returns null
        // and this line throws.
        isFromHomeFlag = getArguments().getBoolean("home");

        mRecy.setLayoutManager(new GridLayoutManager(getMContext(), 3));
        mRecy.setHasFixedSize(true);
        // 0.5 dp is converted to pixels and then truncated by the cast: at density 3.0 it is 1.5
        // px, giving 1, while at density 1.0 it is 0.5 px, giving 0 and no gap at all.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                // Only a bottom offset is added, so rows are separated and no left, top or right
                // offset is applied.
                outRect.set(0, 0, 0, space);
            }
        });
        mMyChongzhiAdapter = new MyChongzhiAdapter(getMContext());
        mRecy.setAdapter(mMyChongzhiAdapter);

        mRecyMore.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyMore.setHasFixedSize(true);
        mRecyMore.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                outRect.set(0, 0, 0, space);
            }
        });
        mRecyMore.setAdapter(new MyChongzhiMoreAdapter(getMContext()));
        // Each tap builds an order item from the tapped package and passes it to App before the
        // pay panel is shown, so the pay button acts on what was set here.
        mMyChongzhiAdapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(int posotion)
            {
                // posotion indexes the adapter's current data, which is the list set by the last
                // fully parsed fetch.
                HMChongZhiBean chongZhiBean = mMyChongzhiAdapter.getDatas().get(posotion);
                HMCoinBuyBody.OrderItemsBean orderItemsBean = new HMCoinBuyBody.OrderItemsBean();
                orderItemsBean.setProductId(chongZhiBean.getId());
                // Example: a package with rechargeHmcoinAmount 100 and rechargeAmount 98 gives the
                // name "100元慧盟币", price 98 and quantity 1.
                orderItemsBean.setName(chongZhiBean.getRechargeHmcoinAmount() + "元慧盟币");
                orderItemsBean.setPrice(chongZhiBean.getRechargeAmount());
                orderItemsBean.setQuantity(1);
                orderItemsBean.setOrderType(Enums.ORDER_TYPE.DISCOUNT_COIN);
                orderItemsBean.setReturnCoin(chongZhiBean.getGiftHmcoinAmount());
                App.getInstances().setCurrentOrderItemsBeanList(orderItemsBean);

                payRootRel.setVisibility(View.VISIBLE);
                // fadeInAnimation is assigned further down in this method, before any tap can
                // arrive, so it is set by the time this runs.
                payRel.startAnimation(fadeInAnimation);
                chongzhijineTV.setText("￥" + chongZhiBean.getRechargeAmount() + "元");
                orderDetailTV.setText("你将购买" + chongZhiBean.getRechargeHmcoinAmount() + "个慧盟币\n返" + chongZhiBean.getGiftHmcoinAmount() + "个慧盟币\n");
            }

            @Override
            public void onItemLongClick(int posotion)
            {

            }
        });

        fadeInAnimation = AnimationUtils.loadAnimation(getMContext(), R.anim.downin_pay);

        // Loading is deferred 500 ms through mHandler rather than started here; onDestroyView
        // drops the message if the view goes away first.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }

    /**
     * Message code for mHandler; it is the only value handleMessage acts on.
     */
    private final int LOAD_DATA = -1;
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case LOAD_DATA:
                    // The progress bar shown here is dismissed in both onResponse and onFailure.
                    showProgressBar().show();
                    getChongZhiList();
                    break;
            }
        }
    };

    private List<HMChongZhiBean> lists;

    /**
     * 获取充值列表
     */
    private void getChongZhiList()
    {
        RetrofitUtils.createRegisterService()
                .hmcoinList()
                .enqueue(new Callback<String>()
                {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response)
                    {
                        LLog.__func__();
                        showProgressBar().dismiss();
                        // A body failing this check is treated like a lost connection and gets the
                        // same snackbar as onFailure.
                        if (XCheckUtils.isNotNull2(response.body()))
                        {
                            try
                            {
                                // A fresh list is made for each response, so a later fetch
                                // replaces the rows instead of appending to them.
                                lists = new ArrayList<HMChongZhiBean>();
                                JSONArray jsonArray = new JSONArray(response.body());
                                LLog.d(jsonArray);
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    lists.add(new HMChongZhiBean(jsonArray.getJSONObject(i)));
                                }
                                // Reached only if every element parsed; a JSONException midway
                                // leaves the adapter with its previous data.
                                mMyChongzhiAdapter.setDatas(lists);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                        }
                        else
                        {
                            // chongzhijineTV serves only as the anchor view the snackbar attaches
                            // to.
                            SnackBarUtil.showMessageShort(chongzhijineTV, getCanNotConnectServerStr());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t)
                    {
                        LLog.__func__();
                        showProgressBar().dismiss();
                        SnackBarUtil.showMessageShort(chongzhijineTV, getCanNotConnectServerStr());
                    }
                });
    }


    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.close:
                // Hides the panel without touching the order item already passed to App.
                payRootRel.setVisibility(View.GONE);
                break;
            case R.id.back_iv:
                pop();
                break;
            case R.id.order_list_tv:
                start(XiaoFeiHomeFragment.newInstance());
                break;
            case R.id.zhifu_btn:
                // The panel is hidden before leaving so it is not still open on return; the pay
                // activity is started with no extras.
                payRootRel.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), WXPayEntryActivity.class));
                break;
        }
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops a LOAD_DATA still pending from onLazyInitView so the fetch and progress bar do not
        // start after the view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onBackPressedSupport()
    {
        boolean flag;
        // Opened from home, the base class decides; otherwise this fragment pops itself and
        // reports the press as consumed.
        if (isFromHomeFlag)
            flag = super.onBackPressedSupport();
        else
        {
            pop();
            flag = true;
        }
        return flag;
    }
}
