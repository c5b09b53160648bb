/*
 * Lists the products of one promotion time slot, loaded page by page through
 * HttpMethods5.getTimeSlotPromotionInfo, with pull-to-refresh and load-more. newInstance packs the
 * slot bean and the title into the arguments, and setUpView unpacks them. onLazyInitView then
 * wires the refresh layout, binds the views, starts a countdown and loads the first page. The
 * inherited page counter drives both the request and how each callback treats the response: page 1
 * replaces the list, while later pages append to it. When the countdown ends it triggers a
 * refresh, and tapping an item posts an event carrying a product-detail fragment.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.PromotionResponseIndex;
import com.braveno.app.android.entityM.PromotionTimeResponse;
import com.braveno.app.android.event.StartBrotherEvent7;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.TimeUtils;
import com.braveno.app.android.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 首页秒杀页
 */

public class IndexSeckillFragment extends BaseMainFragment {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private SubscriberOnNextListener getSeckillOnNext;
    /**
     * Starts as the empty list handed to the adapter, but onNext reassigns it to each response's
     * list, so after a load-more it holds only the last page, not everything the adapter shows.
     */
    private List<PromotionResponseIndex.ListBean> listInfo;
    private MyAdapter myAdapter;
    private Subscriber<HttpResult3> subscriber;
    /**
     * Chooses the mode: while isIsPromotion is true the countdown targets the end time, otherwise
     * the start time; the start time is also sent with every list request.
     */
    private PromotionTimeResponse.SeckillTimeBean timeBean;
    private TextView seckill_content;
    private CountdownView count_down_text;
    private TextView count_down_time;
    /**
     * Selects the promotion type sent to the server: exactly "秒杀专场" gives SECKILL, and any other
     * value, including null, gives PRICE_CUT.
     */
    private String title;

    /**
     * The bean goes in with putSerializable, so its type must be Serializable to compile here.
     */
    public static IndexSeckillFragment newInstance(PromotionTimeResponse.SeckillTimeBean bean, String title) {
        IndexSeckillFragment fragment = new IndexSeckillFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("seckillTimeBean",bean);
        bundle.putString("title",title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_inside_seckill;
    }

    @Override
    protected void setUpView() {
        // initView dereferences timeBean without a null check, so this argument must be present.
        timeBean = (PromotionTimeResponse.SeckillTimeBean) getArguments().getSerializable("seckillTimeBean");
        title=getArguments().getString("title");
        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // setRefresh must come first because both the countdown's end listener and the list
        // callbacks call refreshLayout, and getSeckillList must come last because its callbacks
        // use the adapter that initView creates.
        setRefresh();
        initView();
        getSeckillList();
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        count_down_time = $(R.id.count_down_time);
        seckill_content = $(R.id.seckill_content);
        count_down_text = $(R.id.count_down_text);
        listInfo = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(R.layout.item_fragment_home_shop_recy, listInfo);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped row through the adapter, so the position matches the
                // adapter's full data rather than listInfo.
                EventBus.getDefault().post(new StartBrotherEvent7(HMProductDetailFragment.newInstance(myAdapter.getItem(position).getProductId())));
            }
        });
        // getCountDown below sets this label's text again in both of its branches, so only the
        // color chosen here remains visible.
        if (timeBean.isIsPromotion()) {
            seckill_content.setText("限时限量，疯狂抢购中");
            seckill_content.setTextColor(getResources().getColor(R.color.md_red_400));
        } else {
            seckill_content.setText("限时限量，即将开抢倒计时");
            seckill_content.setTextColor(getResources().getColor(R.color.monsoon));
        }
        if (timeBean.isIsPromotion()) {
            getCountDown(timeBean.getEndTime());
        } else {
            getCountDown(timeBean.getStartTime());
        }
    }

    private void getCountDown(String endTime) {
        // The remaining time is the parsed target minus TimeUtils.getWebsiteDatetime(); when the
        // target equals that value the result is 0, which takes the ended branch and hides the
        // countdown.
        Long timeLong = TimeUtils.stringToLongTime(endTime,false) - TimeUtils.getWebsiteDatetime();
        if (timeLong <= 0) {
            seckill_content.setText("本轮开抢已结束");
            count_down_time.setText("促销已结束");
            count_down_text.setVisibility(View.GONE);
        } else {
            seckill_content.setText("限时限量，疯狂抢购");
            count_down_text.setVisibility(View.VISIBLE);
            if (timeBean.isIsPromotion()){
                count_down_time.setText("距本场结束 ");
            }else{
                count_down_time.setText("距本场开始 ");
            }
            // The countdown runs from the computed difference, and the label above tells whether
            // it counts to the end or to the start of the slot.
            count_down_text.start(timeLong);
            count_down_text.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    // Firing autoRefresh runs the refresh listener, which resets page to 1 and
                    // reloads the slot once the countdown reaches zero.
                    refreshLayout.autoRefresh();
                }
            });
        }
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Resetting to 1 makes onNext replace the adapter data instead of appending to it.
                page = 1;
                getSeckillList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Load-more increments page before the request; onError puts it back on failure.
                page++;
                getSeckillList();
            }
        });
    }

    /**
     * 获取当前时段的促销商品，标题为秒杀专场时传SECKILL，否则传PRICE_CUT
     */
    private void getSeckillList() {
        getSeckillOnNext = new SubscriberOnNextListener<PromotionResponseIndex>() {
            @Override
            public void onNext(PromotionResponseIndex promotionResponse) {
                listInfo = promotionResponse.getList();
                // On page 1 the response replaces everything, and a null or empty list shows the
                // empty state; for example, page 3 of results only appends.
                if (page == 1) {
                    myAdapter.setNewData(listInfo);
                    if (listInfo != null && listInfo.size() != 0) {
                        hasDate();
                    } else {
                        LoadEmpty();
                    }
                } else {
                    myAdapter.addData(listInfo);
                }
                // Load-more is switched on or off after every successful page, so a refresh
                // re-enables it when the server reports more pages.
                if (!promotionResponse.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(false);
                } else {
                    refreshLayout.setEnableLoadmore(true);
                }
            }

            @Override
            public void onCompleted() {
                // Ends whichever animation started this request, chosen by the same page test that
                // onNext uses.
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    // Since listInfo holds the last response's list, the empty state shows when
                    // the previous load returned nothing or none has succeeded yet.
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadEmpty();
                    }
                    refreshLayout.finishRefresh(10);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onSocketTimeout() {
                // Unlike onError, this path keeps page as it is, so the reconnect action requests
                // the same page number again.
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getSeckillList();
                    }
                }, true);

            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getSeckillList();
                    }
                }, true);
            }
        };
        // The field keeps only the latest request, and onDestroy unsubscribes that one.
        subscriber = new ProgressSubscriber<>(getSeckillOnNext, _mActivity, false);
        // Sends the current page and pageSize, the promotion type derived from the title, and the
        // slot's start time as the slot key.
        HttpMethods5.getInstance().getTimeSlotPromotionInfo(subscriber, page, pageSize, "秒杀专场".equals(title)?"SECKILL":"PRICE_CUT", timeBean.getStartTime());
    }


    /**
     * Binds one promotion product per row: name, promotion price, struck-through market price and
     * list picture.
     */
    class MyAdapter extends BaseQuickAdapter<PromotionResponseIndex.ListBean, BaseViewHolder> {

        public MyAdapter(Integer layoutResId, @Nullable List<PromotionResponseIndex.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PromotionResponseIndex.ListBean item) {
            helper.setText(R.id.product_name,item.getProductName());
            // Prices are shown as returned, with a ￥ prefix and no extra formatting.
            helper.setText(R.id.product_price, "￥" + item.getPromotionPrice());
            helper.setText(R.id.price_market, "￥" + item.getMarketPrice());
            helper.setText(R.id.product_name,item.getProductName());
            helper.setText(R.id.product_name,item.getProductName());
            ((TextView)helper.getView(R.id.price_market)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // default300 is shown as the placeholder image for the picture URL.
            MyImageLoader.getInstance().displayImage(mContext,item.getListPictureURL(),(SquareImageView)helper.getView(R.id.product_img),R.drawable.default300);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing the pending request stops its callbacks from running against this fragment
        // after it is destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
