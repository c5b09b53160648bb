/*
 * Lists the user's delivery addresses and lets them be added, edited and deleted, or, in choice
 * mode, lets one be picked and handed back to the caller. setUpView reads the arguments and builds
 * the adapter, and onLazyInitView wires the refresh layout and starts the first getAddressList. In
 * choice mode that call sends the current mall's city and gets back one unpaged list; otherwise it
 * asks for one page at a time. Both paths feed showList, which uses the inherited page counter to
 * decide between replacing and appending rows. Saves and deletes report through ChangeNext, which
 * resets to page 1 and reloads.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entityM.HMAddressListResponse;
import com.braveno.app.android.entityM.HMAddressRequest;
import com.braveno.app.android.entityM.MallsListResponse;
import com.braveno.app.android.fragment.adapter.AddressListAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址：新增、编辑、删除。
 * isChoice 为 true 时（提交订单选地址）列出当前商城（shopMode 同 SubmitOrderFragment）的地址，
 * 不在配送范围内的不能选；选中后把 name、phone、address、defaulted 返回。
 */
public class AddressListFragment extends BaseMainFragment implements AddressListAdapter.onCliceListener {

    /**
     * Read from the arguments in setUpView; when true, rows become tappable and getAddressList
     * uses the city-filtered call instead of the paged one.
     */
    private boolean isChoice;
    /**
     * Decides where getMallsCity reads the city: 1 and 2/3 use two different preference keys, 4
     * uses the cached mall, and any other value gives an empty string.
     */
    private int shopMode;
    private AddressListAdapter adapter;
    /**
     * Assigned in onLazyInitView rather than setUpView, so getAddressList and its callbacks depend
     * on that method having run first.
     */
    private RefreshLayout refreshLayout;

    /**
     * The argument keys here must match the ones read back in setUpView.
     */
    public static AddressListFragment newInstance(boolean isChoice, int shopMode) {
        AddressListFragment fragment = new AddressListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isChoice", isChoice);
        args.putInt("shopMode", shopMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_address_list;
    }

    @Override
    protected void setUpView() {
        isChoice = getArguments().getBoolean("isChoice");
        shopMode = getArguments().getInt("shopMode");
        setTitle(isChoice ? "选择收货地址" : "收货地址", true);
        initLoadView(true);
        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        // Starts with an empty list that the first response fills, and registers this fragment as
        // the edit and delete listener.
        adapter = new AddressListAdapter(new ArrayList<HMAddressListResponse.ListBean>(), this, isChoice);
        recyclerView.setAdapter(adapter);
        if (isChoice) {
            // Taps select a row only in choice mode; otherwise rows react only through the
            // adapter's edit and delete callbacks.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                    choose(adapter.getItem(position));
                }
            });
        }
        initClickListener(R.id.add_address);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        refreshLayout = $(R.id.refreshLayout);
        // Load-more starts off and is switched on later only by a paged response, so it stays off
        // throughout choice mode.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes showList replace the rows instead of appending them.
                page = 1;
                getAddressList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                getAddressList();
            }
        });
        // First load, run once the refresh layout exists.
        getAddressList();
    }

    /**
     * Loads one batch of addresses. The passed Runnable calls this method again, and both branches
     * end in showList.
     */
    private void getAddressList() {
        if (isChoice) {
            //选地址：一次取回当前商城的全部地址，带是否可选
            SubscriberOnNextListener satisfyNext = new PageListNext<List<HMAddressListResponse.ListBean>>(this, refreshLayout, new Runnable() {
                @Override
                public void run() {
                    getAddressList();
                }
            }) {
                @Override
                public void onNext(List<HMAddressListResponse.ListBean> response) {
                    showList(response);
                }
            };
            // No page arguments are sent, so the whole city-filtered list comes back in one
            // response; an empty city string is still sent as is.
            HttpMethods4.getInstance().getSatisfyAddressListInfo(new ProgressSubscriber(satisfyNext, _mActivity, false), getMallsCity());
        } else {
            SubscriberOnNextListener listNext = new PageListNext<HMAddressListResponse>(this, refreshLayout, new Runnable() {
                @Override
                public void run() {
                    getAddressList();
                }
            }) {
                @Override
                public void onNext(HMAddressListResponse response) {
                    // The load-more rule that follows sets the switch from this batch's size. With
                    // a pageSize of 10, a batch of 10 rows turns it on, while a batch of 7 rows or
                    // a null list turns it off.
                    showList(response.getList());
                    // 满一页时可能还有下一页
                    refreshLayout.setEnableLoadmore(response.getList() != null && response.getList().size() == pageSize);
                }
            };
            // Sends the current page and page size, so page has to be set before this call.
            HttpMethods4.getInstance().getAddressListInfo(new ProgressSubscriber(listNext, _mActivity, false), page, pageSize);
        }
    }

    /**
     * On page 1 the rows are replaced, and the empty view is chosen from this batch alone. On
     * later pages a null batch is ignored and an empty one adds nothing, which leaves the current
     * view as it is.
     */
    private void showList(List<HMAddressListResponse.ListBean> data) {
        if (page == 1) {
            adapter.setNewData(data);
            if (data == null || data.size() == 0) {
                LoadEmpty("您还没有收货地址", "点击下方按钮新增收货地址");
            } else {
                hasDate();
            }
        } else if (data != null) {
            adapter.addData(data);
        }
    }

    /**
     * 商城所在城市，与 SubmitOrderFragment 取默认地址时相同
     */
    private String getMallsCity() {
        // Stays empty when the shopMode has no matching branch or the stored value is missing.
        String city = "";
        if (shopMode == 1) {
            city = SharedPrefsUtil.getValue(_mActivity, "select_malls_city22", "");
        } else if (shopMode == 2 || shopMode == 3) {
            city = SharedPrefsUtil.getValue(_mActivity, "select_Community_malls_city22", "");
        } else if (shopMode == 4) {
            // Mode 4 reads the area of the cached mall object instead of a preference; with no
            // cached mall the city stays empty.
            MallsListResponse.ListBean bean = (MallsListResponse.ListBean) ACacheUtils.getCacheObject(_mActivity, "home_mall22");
            if (bean != null) {
                city = bean.getArea();
            }
        }
        return city;
    }

    /**
     * An address whose optional flag is false shows a toast and keeps the page open, so nothing is
     * returned.
     */
    private void choose(HMAddressListResponse.ListBean item) {
        if (!item.getOptional()) {
            ToastUtils.showCenterToast("该地址不在配送范围内", 200);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", item.getRecipientName());
        bundle.putString("phone", item.getRecipientPhoneNumber());
        // Parts are joined with no separator; for example, province "P", city "C", county "D" and
        // address "12 Road" give "PCD12 Road".
        bundle.putString("address", item.getProvince() + item.getCity() + item.getCounty() + item.getAddress());
        bundle.putBoolean("defaulted", item.isDefaulted());
        // The result is set before pop so the caller receives it when this fragment closes.
        setFragmentResult(RESULT_OK, bundle);
        pop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address:
                // A null bean puts the dialog in add mode: the fields start empty and no id is
                // sent.
                showEditDialog(null);
                break;
        }
    }

    @Override
    public void onEditClice(HMAddressListResponse.ListBean addressListBean) {
        showEditDialog(addressListBean);
    }

    @Override
    public void oncClearClice(final String id, int position) {
        new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("删除地址")
                .setContentText("确定要删除这个收货地址吗？")
                .setCancelText("取消")
                .setConfirmText("删除")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The dialog is closed before the request, so its progress indicator shows
                        // on its own.
                        sDialog.dismiss();
                        HttpMethods4.getInstance().getDeleteAddressInfo(new ProgressSubscriber<>(new ChangeNext("地址已删除"), _mActivity), id);
                    }
                })
                .show();
    }

    /**
     * 新增（bean 为 null）或编辑地址
     */
    private void showEditDialog(final HMAddressListResponse.ListBean bean) {
        // Inflated with no parent because the AlertDialog hosts the view.
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_address_list_edit, null);
        final EditText name = (EditText) view.findViewById(R.id.recipient_name_edit);
        final EditText phone = (EditText) view.findViewById(R.id.recipient_phone_edit);
        final EditText province = (EditText) view.findViewById(R.id.province_edit);
        final EditText city = (EditText) view.findViewById(R.id.city_edit);
        final EditText county = (EditText) view.findViewById(R.id.county_edit);
        final EditText address = (EditText) view.findViewById(R.id.address_edit);
        final CheckBox defaulted = (CheckBox) view.findViewById(R.id.defaulted_check);
        // In edit mode, each field is filled in from the existing address.
        if (bean != null) {
            name.setText(bean.getRecipientName());
            phone.setText(bean.getRecipientPhoneNumber());
            province.setText(bean.getProvince());
            city.setText(bean.getCity());
            county.setText(bean.getCounty());
            address.setText(bean.getAddress());
            defaulted.setChecked(bean.isDefaulted());
        }
        // The positive button is given a null listener here and a real one after show(). getButton
        // returns the button only once the dialog is shown, and a listener set directly on the
        // button skips the automatic dismiss.
        final AlertDialog dialog = new AlertDialog.Builder(_mActivity)
                .setTitle(bean == null ? "新增收货地址" : "编辑收货地址")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", null)
                .show();
        // 填写不完整时不关闭对话框
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone field is left out of this blank check; XCheckUtils.isMobileNO below is
                // the only test applied to it.
                if (TextUtils.isEmpty(name.getText()) || TextUtils.isEmpty(province.getText()) || TextUtils.isEmpty(city.getText())
                        || TextUtils.isEmpty(county.getText()) || TextUtils.isEmpty(address.getText())) {
                    ToastUtils.showShortToast("请填写完整的收货信息");
                    return;
                }
                if (!XCheckUtils.isMobileNO(phone.getText().toString())) {
                    ToastUtils.showShortToast("请输入正确的手机号码");
                    return;
                }
                HMAddressRequest request = new HMAddressRequest();
                // A null id together with the bean == null flag below tells the server whether to
                // add a new address or edit an existing one.
                request.setId(bean == null ? null : String.valueOf(bean.getId()));
                request.setRecipientName(name.getText().toString());
                request.setRecipientPhoneNumber(phone.getText().toString());
                request.setProvince(province.getText().toString());
                request.setCity(city.getText().toString());
                request.setCounty(county.getText().toString());
                request.setAddress(address.getText().toString());
                request.setDefaulted(defaulted.isChecked());
                // The dialog closes as soon as the request is sent, without waiting for the
                // result; the toast and the reload come later from ChangeNext.
                HttpMethods4.getInstance().getAddAddressInfo(new ProgressSubscriber<>(new ChangeNext("地址已保存"), _mActivity), request, bean == null);
                dialog.dismiss();
            }
        });
    }

    /**
     * 新增、编辑、删除成功后重新加载
     */
    private class ChangeNext implements SubscriberOnNextListener<HttpResult3> {
        /**
         * Toast text for success, so one class serves add, edit and delete.
         */
        private String message;

        ChangeNext(String message) {
            this.message = message;
        }

        /**
         * A successful change of any kind resets to page 1 and reloads, so the rows always match
         * the server and are never patched in place.
         */
        @Override
        public void onNext(HttpResult3 result) {
            ToastUtils.showCenterToast(message, 200);
            page = 1;
            getAddressList();
        }

        @Override
        public void onCompleted() {
        }

        /**
         * No toast for other errors here; only timeouts and failed connections show the server
         * message below.
         */
        @Override
        public void onError() {
        }

        @Override
        public void onSocketTimeout() {
            ToastUtils.showCenterToast(getCanNotConnectServerStr(), 200);
        }

        @Override
        public void onConnectException() {
            ToastUtils.showCenterToast(getCanNotConnectServerStr(), 200);
        }
    }
}
