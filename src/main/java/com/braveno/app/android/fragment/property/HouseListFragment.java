/*
 * Shows the user's houses in a pull-to-refresh RecyclerView, in management mode or choice mode as
 * set by the isChoice argument. The list is first read from the ACacheUtils cache and fetched over
 * HTTP only when that is null or empty. A non-empty fetch replaces the adapter data and rewrites
 * the cache; an empty one shows the empty view and clears the cache. In management mode, tapping
 * choice_house opens a choice-mode instance with request code 1000. The house picked there is
 * saved under the token plus "myHouseProperty", shown in the label, passed to the adapter as a
 * position, and followed by a refresh. In choice mode a tap returns the house and its index
 * instead of opening the detail page.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.HouseListResponse;
import com.braveno.app.android.fragment.adapter.HouseListAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * isChoice, read from the arguments, decides the title, whether the add button and choice_house
 * label show, and what an item tap does.
 */
public class HouseListFragment extends BaseMainFragment {   private static final String MYHOUSELIST = "myHouseList";

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HouseListAdapter myAdapter;
    private ArrayList<HouseBean> houseBeanList;
    private Boolean isChoice;
    private TextView choice_house;
    private HouseBean houseBean;

    /**
     * isChoice goes into the arguments so setUpView can read it back; a null Boolean would throw
     * on unboxing in putBoolean.
     */
    public static HouseListFragment newInstance(Boolean isChoice){
        HouseListFragment fragment = new HouseListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChoice", isChoice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_member_list;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        // getBoolean yields false when the key is absent, so an instance built without newInstance
        // acts as management mode.
        isChoice = getArguments().getBoolean("isChoice");
        setTitle(isChoice ?  "选择房产" : "房产管理", true);
        // Both ids are routed to onClick below.
        initClickListener(R.id.right_text, R.id.choice_house);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // initView reads isChoice, so it relies on setUpView having already set it.
        initView();
    }


    private void initView() {
        $(R.id.right_text).setVisibility(isChoice ? View.GONE : View.VISIBLE);
        ((TextView)$(R.id.right_text)).setText("添加房产");
        recyclerView = $(R.id.recyclerView);
        choice_house = $(R.id.choice_house);
        choice_house.setVisibility(isChoice ? View.GONE : View.VISIBLE);

        houseBean = new HouseBean();
        // This is the same key onFragmentResult writes. A null result leaves the label at its
        // layout default; name "A" with id "12" shows as "A(12)".
        houseBean = (HouseBean) ACacheUtils.getCacheObject(_mActivity, App.getInstances().getToken() + "myHouseProperty");
        if (houseBean != null) {
            String name = houseBean.getName();
            String houseCode = houseBean.getHouseId();
            choice_house.setText(name + "(" + houseCode + ")");
        }

        // getCache creates myAdapter, so it must run before the item click listener below is
        // attached.
        getCache();

        recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        //点击item 查看详情
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes houseBeanList, which is the same list handed to the adapter, so
                // rows and entries line up.
                if (isChoice) {
                    Bundle data =new Bundle();
                    data.putSerializable("houseBean", houseBeanList.get(position));
                    data.putInt("position", position);
                   // The caller's onFragmentResult receives this bundle under request code 1000.
                   setFragmentResult(RESULT_OK, data);
                    pop();
                }else{
                    start(HousePropertyDetailFragment.newInstance(houseBeanList.get(position)));
                }
            }
        });

        // refreshLayout is assigned only inside setRefresh.
        setRefresh();
    }

    //下拉刷新
    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Each pull always reloads from the server, not from the cache.
                getHouseList();
            }
        });
    }

    /**
     * Shows the content view, pushes the list to the adapter, then persists it so the next
     * getCache finds it.
     */
    private void setCache() {
        hasDate();
        myAdapter.setNewData(houseBeanList);
        ACacheUtils.getInstances().setMyHousrCache(_mActivity, houseBeanList);
    }

    private void getCache() {
        houseBeanList = new ArrayList<>();
        // The cache read may return null, which the check below treats the same as an empty list.
        houseBeanList = ACacheUtils.getInstances().getMyHousrCache(_mActivity);

        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));

        // position is -1 until a house has been chosen through onFragmentResult.
        myAdapter = new HouseListAdapter(houseBeanList, position);
        recyclerView.setAdapter(myAdapter);

        // A missing or empty cache triggers a network load; otherwise the cached rows are shown at
        // once.
        if (houseBeanList == null || houseBeanList.size() == 0) {
            getHouseList();
        } else {
            hasDate();
        }
    }

    //清空缓存
    private void removeCache() {
        ACacheUtils.getInstances().removeMyHousrCache(_mActivity);
    }

    //获取房屋列表
    private SubscriberOnNextListener getHouseListNext;
    /**
     * Kept so onDestroy can cancel a list request still in flight.
     */
    private Subscriber<HttpResult3> subscriber2;
    private int position = -1;
    private void getHouseList() {

        // A new listener and subscriber are built on each call, including retries.
        getHouseListNext = new SubscriberOnNextListener<HouseListResponse>() {
            @Override
            public void onNext(HouseListResponse data) {
                // The server list replaces the field; an empty result also removes the cache so
                // old entries do not reappear on the next open.
                houseBeanList = data.getList();
                if (houseBeanList == null || houseBeanList.size() == 0) {
                    LoadEmpty("您还没有添加房产", "快去认证房产吧");
                    removeCache();
                } else {
                    setCache();
                }
            }

            @Override
            public void onCompleted() {
                // finishRefresh(100) ends the pull animation after a 100 ms delay; every terminal
                // callback calls it.
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(100);
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
                // The reconnect callback simply reruns the whole list request.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getHouseList();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(100);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getHouseList();
                    }
                }, true);
            }
        };
        subscriber2 = new ProgressSubscriber(getHouseListNext, _mActivity, false);
        HttpMethods4.getInstance().getHouseListInfo(subscriber2);

    }

    /*delete 删除记录接口*/
    private SubscriberOnNextListener getdeleteAddressNext;
    /**
     * On server success it drops the entry at position from houseBeanList, then re-renders and
     * re-caches via setCache. Only timeout and connection failures show a "delete failed" toast;
     * onError and onCompleted do nothing.
     */
    private void deleteAddress(String addressId, final int position) {
        getdeleteAddressNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 data) {
                houseBeanList.remove(position);
                myAdapter.setNewData(houseBeanList);
                setCache();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("删除失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("删除失败", 200);
            }
        };
        HttpMethods4.getInstance().getDeleteAddressInfo(new ProgressSubscriber(getdeleteAddressNext, _mActivity), addressId);
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the choice-mode request started from onClick with code 1000 is handled.
        if(resultCode== RESULT_OK && requestCode==1000){
            HouseBean houseBean= (HouseBean) data.getSerializable("houseBean");
            String name = houseBean.getRzoonName();
            String houseCode = houseBean.getHouseId();
            // Falls back to -1 when the bundle carries no index.
            position = data.getInt("position", -1);
            // Persisting the pick lets initView restore the label the next time this fragment
            // opens.
            ACacheUtils.setCacheObject(_mActivity, houseBean, App.getInstances().getToken() + "myHouseProperty");
            choice_house.setText(name + "(" + houseCode + ")");
            myAdapter.setPosition(position);
            // autoRefresh fires the onRefresh listener, so the list is fetched again from the
            // server.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choice_house:
                // Opens another instance of this fragment in choice mode and waits for its result.
                startForResult(newInstance(true), 1000);
                break;
            case R.id.right_text:
                start(AddHouseFragment.newInstance());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the list callbacks from touching refreshLayout or the adapter after the
        // fragment is gone.
        if(subscriber2!=null && !subscriber2.isUnsubscribed()){
            subscriber2.unsubscribe();
        }
    }

}
