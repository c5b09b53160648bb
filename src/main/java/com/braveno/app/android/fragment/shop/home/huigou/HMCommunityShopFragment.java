/*
 * Shows a two-pane category browser for one service module. A RecyclerView lists first-level
 * categories loaded by HttpMethods5.getFirstCategoryInfo, and a frame holds one
 * ClassificationFragment per category. The newInstance arguments give the module and the category
 * to open first; when the response arrives, that index is clamped, marked checked and loaded as
 * the visible child, while the other children stay hidden. Tapping a row moves the checked flag
 * and swaps the visible child with showHideFragment, tracked by mCurrentPosition. While registered
 * on EventBus, it starts any fragment carried by a StartBrotherEvent4.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.RecommendedProductsResponse;
import com.braveno.app.android.event.StartBrotherEvent4;
import com.braveno.app.android.fragment.adapter.ClassificationLeftAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 会购分类
 */
public class HMCommunityShopFragment extends BaseMainFragment {
    /**
     * Null until the category request succeeds; after that its indices match both the adapter rows
     * and mFragments.
     */
    private List<RecommendedProductsResponse.ListBean> info;
    private RecyclerView recyclerView;
    private ClassificationLeftAdapter myAdapter;
    private SubscriberOnNextListener getTopMovieOnNext;
    private Subscriber<HttpResult3> subscriber;

    private SupportFragment[] mFragments;    //fragment数组
    private int mCurrentPosition; //当前显示的Fragment索引

    private String serviceModule;
    /**
     * Index of the category to open first; it is reset to 0 when it lies past the end of the
     * loaded list.
     */
    private int position;

    public static HMCommunityShopFragment newInstance(String serviceModule, int position) {
        HMCommunityShopFragment fragment = new HMCommunityShopFragment();
        Bundle args = new Bundle();
        args.putString("serviceModule", serviceModule);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_community_shop;
    }

    @Override
    protected void setUpView() {
        setTitle("商品分类", true);
        initLoadView(true);
    }

    /**
     * 订阅EventBus，启动传递过来的fragment
     *
     * @param event 携带目标fragment的事件
     */
    @Subscribe
    public void StartBrotherEvent4(StartBrotherEvent4 event) {
        // Opens the event's target with Fragmentation's start, from this fragment.
        start(event.targetFragment);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registration happens here rather than at creation, which is why onDestroy checks
        // isRegistered before unregistering.
        EventBus.getDefault().register(this);
        // Expects the arguments bundle written by newInstance.
        serviceModule = getArguments().getString("serviceModule");
        position = getArguments().getInt("position");

        recyclerView = (RecyclerView) $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));

        // info is still null on first entry, so the adapter starts empty; rows arrive through
        // setNewData in the response callback.
        myAdapter = new ClassificationLeftAdapter(info);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Here position is the clicked row and hides the field of the same name; after the
                // loop exactly one row is checked.
                for (int i = 0; i < info.size(); i++) {
                    RecommendedProductsResponse.ListBean dataBean = info.get(i);
                    if (i == position) {
                        dataBean.setChecked(true);
                    } else {
                        dataBean.setChecked(false);
                    }
                    info.set(i, dataBean);
                }
                myAdapter.notifyDataSetChanged();

                // Recreates the child for this row only if its slot is empty.
                if (mFragments[position] == null) {
                    mFragments[position] = ClassificationFragment.newInstance(info.get(position).getCategoryId(), serviceModule);
                }

                //显示选中的fragment, 并隐藏之前显示的fragment
                if (mCurrentPosition != position) {
                    showHideFragment(mFragments[position], mFragments[mCurrentPosition]);
                    mCurrentPosition = position;
                }
            }
        });
        recyclerView.setAdapter(myAdapter);

        categoryRequest();
    }


    /**
     * 商品分类接口请求
     */
    private void categoryRequest() {
        getTopMovieOnNext = new SubscriberOnNextListener<RecommendedProductsResponse>() {
            @Override
            public void onNext(RecommendedProductsResponse userInfoEntity) {
                info = userInfoEntity.getList();

                if (info == null || info.size() == 0) {
                    LoadEmpty("品类暂时为空", "");
                } else {
                    // Clamps an index past the end to the first category. Example: position 4 with
                    // 3 categories gives 5 > 3, so position becomes 0.
                    if (position + 1 > info.size()) {
                        position = 0;
                    }

                    hasDate();

                    // Checking the row and setting mCurrentPosition together keeps the hide target
                    // of the first tap in step with what is shown.
                    info.get(position).setChecked(true);
                    mCurrentPosition = position;
                    myAdapter.setNewData(info);

                    // One child per category, in list order, so a row index selects its fragment.
                    // loadMultipleRootFragment adds them all to frameLayout and shows only the one
                    // at position.
                    mFragments = new SupportFragment[info.size()];
                    for (int i = 0; i < info.size(); i++) {
                        mFragments[i] = ClassificationFragment.newInstance(info.get(i).getCategoryId(), serviceModule);
                    }
                    loadMultipleRootFragment(R.id.frameLayout, position, mFragments);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
                // onError only shows the error view, while the two connection failures offer a
                // reconnect that repeats the whole request.
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        categoryRequest();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        categoryRequest();
                    }
                }, true);
            }
        };
        subscriber = new ProgressSubscriber<>(getTopMovieOnNext, _mActivity, false);
        HttpMethods5.getInstance().getFirstCategoryInfo(subscriber, serviceModule);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragments = null;
        // Unregisters only if onLazyInitView got as far as registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancels a category request still running, so its callback is not delivered after
        // destruction.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
