/*
 * Shows the user's cars in a pull-to-refresh list, either for managing them or, in choice mode,
 * for picking one to hand back to the caller. The list is first filled from a local cache and is
 * fetched from the server only when the cache is empty or the user refreshes. Every successful
 * fetch or delete goes through setCache, which updates both the adapter and the cache. A separate
 * request loads the parking spaces, whose count decides whether a new car may be added and whether
 * the space details popup can open. Adding a car uses request code 1000, and its result triggers a
 * refresh.
 */
package com.braveno.app.android.fragment.property;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.ParkingLotDetailsPop;
import com.braveno.app.android.entityM.CarBean;
import com.braveno.app.android.entityM.CarBeanResponse;
import com.braveno.app.android.fragment.adapter.MyCarAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;

import rx.Subscriber;

public class MyCarListFragment extends BaseMainFragment {
    /**
     * Read from the arguments in setUpView; when true, a tap returns the car to the caller instead
     * of opening it for editing.
     */
    private Boolean isChoice;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyCarAdapter myAdapter;
    private TextView parking_num_text;

    /**
     * Backs the adapter and is replaced by cache reads and server responses; item clicks and
     * deletes index into it by adapter position.
     */
    private ArrayList<CarBean> carBeanList;

    private SubscriberOnNextListener getCarListNext;
    private SubscriberOnNextListener getParkingLotNext;
    private SubscriberOnNextListener getdeleteCarNext;
    /**
     * Both subscribers are kept so onDestroy can unsubscribe the car list request (subscriber2)
     * and the parking request (subscriber) if they are still running.
     */
    private Subscriber<HttpResult3> subscriber2;
    private Subscriber<HttpResult3> subscriber;

    /**
     * Stays 0 until the parking response arrives, so until then the add button only shows the full
     * toast and the count text ignores taps.
     */
    private int parkingNum;//车位数


    /**
     * Stores the mode flag in the arguments, where setUpView reads it back.
     */
    public static MyCarListFragment newInstance(Boolean isChoice) {
        MyCarListFragment fragment = new MyCarListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isChoice", isChoice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_car_list;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        // The flag chooses the title below and is later handed to MyCarAdapter in getCache.
        isChoice = getArguments().getBoolean("isChoice");
        setTitle(isChoice ? "选择车辆" : "我的车辆", true);
        initClickListener(R.id.right_text, R.id.parking_num_text);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
        // The parking request runs alongside the car list load started in initView; the two
        // results meet only in the space check in onClick.
        getParkingLotList();
        setRefresh();
    }

    /**
     * getCache must run before the listeners are attached, because it is what creates myAdapter.
     */
    private void initView() {
        $(R.id.right_text).setVisibility(View.VISIBLE);
        ((TextView) $(R.id.right_text)).setText("添加车辆");
        recyclerView = $(R.id.recyclerView);
        parking_num_text = $(R.id.parking_num_text);
        getCache();
        // Returns false so a long press on the RecyclerView itself is not consumed; item long
        // presses are handled by the adapter listener below.
        recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In choice mode the tapped car goes back under the key houseBean with RESULT_OK
                // and this fragment closes; otherwise the car opens in AddCarFragment.
                if (isChoice) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("houseBean", carBeanList.get(position));
                    setFragmentResult(RESULT_OK, bundle);
                    pop();
                } else {
                    start(AddCarFragment.newInstance(carBeanList.get(position)));
                }
            }
        });
        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("删除车辆")
                        .setContentText("确定删除该车辆吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // The position captured at long-press time is passed along so the
                                // same entry can be removed locally once the server confirms.
                                deleteMyCar(carBeanList.get(position).getCarId(), position);
                            }
                        })
                        .show();
                // Marks the long press as handled.
                return true;
            }
        });
    }

    /**
     * Pull-to-refresh always reloads from the server; onFragmentResult reaches the same path
     * through autoRefresh.
     */
    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getHouseList();
            }
        });
    }


    /**
     * Shared by a successful fetch and a successful delete: it calls hasDate, pushes the current
     * list into the adapter and persists it, so the cache matches what is shown after either.
     */
    private void setCache() {
        hasDate();
        myAdapter.setNewData(carBeanList);
        ACacheUtils.getInstances().setMyCarCache(_mActivity, carBeanList);
    }

    /**
     * The adapter is built around whatever the cache returns before the emptiness check, because
     * the server path ends in setCache, which calls myAdapter.setNewData.
     */
    private void getCache() {
        carBeanList = new ArrayList<>();
        carBeanList = ACacheUtils.getInstances().getMyCarCache(_mActivity);

        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyCarAdapter(carBeanList, isChoice);
        recyclerView.setAdapter(myAdapter);

        // A null or empty cache triggers a server fetch; otherwise hasDate is called and no
        // request is made.
        if (carBeanList == null || carBeanList.size() == 0) {
            getHouseList();
        } else {
            hasDate();
        }
    }

    private void getHouseList() {
        getCarListNext = new SubscriberOnNextListener<CarBeanResponse>() {
            @Override
            public void onNext(CarBeanResponse response) {
                carBeanList = response.getList();
                // An empty answer removes the stored cars, so the next getCache goes to the server
                // instead of reusing them.
                if (carBeanList == null || carBeanList.size() == 0) {
                    LoadEmpty("您还没有添加车辆", "");
                    ACacheUtils.getInstances().removeMyCarCache(_mActivity);

                } else {
                    setCache();
                }
            }

            @Override
            public void onCompleted() {
                // Each terminal callback ends the refresh animation after 100 ms, so the spinner
                // stops whether the request succeeds or fails.
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
                // A timeout or connection failure offers a retry that calls getHouseList again.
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
        subscriber2 = new ProgressSubscriber(getCarListNext, _mActivity, false);
        HttpMethods4.getInstance().getCarListInfo(subscriber2);
    }


    // 添加车辆返回后刷新列表
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 1000 is the request code passed to startForResult in onClick; autoRefresh fires the
        // listener set in setRefresh, which reloads the list from the server.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * On success, caches the spaces, stores their count in parkingNum and shows it as underlined
     * text.
     */
    private void getParkingLotList() {
        getParkingLotNext = new SubscriberOnNextListener<CarBeanResponse>() {
            @Override
            public void onNext(CarBeanResponse response) {
                if (response.getList() != null) {
                    ACacheUtils.getInstances().setMyParkCache(_mActivity, response.getList());
                    parking_num_text.setVisibility(View.VISIBLE);
                    parkingNum = response.getList().size();
                    parking_num_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    parking_num_text.getPaint().setAntiAlias(true);
                    parking_num_text.setText("* 当前房产下属有 " + parkingNum + " 个车位");
                }else {
                    ACacheUtils.getInstances().removeMyParkCache(_mActivity);
                }

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
                // Any failure hides the count text; parkingNum keeps its last value.
                parking_num_text.setVisibility(View.GONE);
            }

            @Override
            public void onSocketTimeout() {
                parking_num_text.setVisibility(View.GONE);
            }

            @Override
            public void onConnectException() {
                parking_num_text.setVisibility(View.GONE);
            }
        };
        subscriber = new ProgressSubscriber(getParkingLotNext, _mActivity, false);
        HttpMethods4.getInstance().getMyParkingLotInfo(subscriber);
    }

    /**
     * The item is removed locally only after the server answers, and then the adapter and cache
     * are rewritten through setCache.
     */
    private void deleteMyCar(String carId, final int position) {
        getdeleteCarNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                carBeanList.remove(position);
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
                // Timeouts and connection failures show a delete-failed toast and leave the list
                // untouched.
                ToastUtils.showCenterToast("删除失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("删除失败", 200);
            }
        };
        HttpMethods4.getInstance().getDeleteCarInfo(new ProgressSubscriber(getdeleteCarNext, _mActivity), carId);
    }

    /**
     * Opens the parking details popup centred on the activity's main_LinearLayout and dims the
     * window to 0.4 until the popup is dismissed.
     */
    private void ParkingLotDetailsInfo() {
        ParkingLotDetailsPop detailsPop = new ParkingLotDetailsPop(_mActivity, null);
        detailsPop.showAtLocation(_mActivity.findViewById(R.id.main_LinearLayout), Gravity.CENTER, 0, 0);
        backgroundAlpha(0.4f);
        detailsPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popupWindow隐藏时恢复屏幕正常透明度
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Applies the alpha to the whole activity window: exactly 1 turns FLAG_DIM_BEHIND off, any
     * other value turns it on, and setAttributes makes the change take effect.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parking_num_text:
                // With no spaces there are no details to show, so the tap is ignored.
                if (parkingNum>0){
                    ParkingLotDetailsInfo();
                }
                break;
            case R.id.right_text:
                // A null list counts as zero cars.
                int carCount = carBeanList == null ? 0 : carBeanList.size();
                // Adding is allowed only while spaces outnumber cars. With 3 spaces and 2 cars,
                // AddCarFragment opens for result; with 2 spaces and 2 cars, the full toast
                // appears instead.
                if (parkingNum<=carCount){
                    ToastUtils.showCenterToast("您当前车位已添满，暂无法新添车辆",200);
                }else {
                    startForResult(AddCarFragment.newInstance(), 1000);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending callbacks from reaching this fragment's views after it is
        // destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }

}
