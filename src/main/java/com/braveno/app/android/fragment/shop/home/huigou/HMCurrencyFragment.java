/*
 * Shows the user's coin balance and a paged list of bills, and offers three actions: recharge
 * through a separate page, recharge with a card number and password, or set a payment password.
 * The balance is fetched again each time the page becomes visible, and the bills are loaded once
 * in onLazyInitView and then by refresh and load-more. A card recharge reloads both the balance
 * and the bills from page 1. The set-password button is hidden when the balance response reports
 * an existing password or when the password page returns RESULT_OK.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AccountInformationResponse;
import com.braveno.app.android.entityM.HMBillsResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;

/**
 * 慧盟币：余额、充值（充值项目 / 充值卡）、设置支付密码、账单
 */
public class HMCurrencyFragment extends BaseMainFragment {

    /**
     * Request code passed to startForResult and checked in onFragmentResult; the two must match.
     */
    private static final int SET_PAY_PASSWORD = 100;
    private RefreshLayout refreshLayout;
    private MyAdapter myAdapter;
    private EditText cardNumber;
    private EditText cardPassword;

    public static HMCurrencyFragment newInstance() {
        return new HMCurrencyFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hm_currency;
    }

    @Override
    protected void setUpView() {
        setTitle("慧盟币", true);
        initLoadView(true);
        cardNumber = $(R.id.card_number_edit);
        cardPassword = $(R.id.card_password_edit);
        // The three buttons share one onClick, which branches on the view id.
        initClickListener(R.id.recharge_btn, R.id.card_recharge_btn, R.id.set_pay_password);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);
        refreshLayout = $(R.id.refreshLayout);
        // A pull to refresh resets to page 1 so getBills replaces the list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getBills();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                getBills();
            }
        });
        getBills();
    }

    /**
     * 每次回到本页（如充值后）都重新取余额
     */
    @Override
    public void onSupportVisible() {
        // Runs on every return to this page, including after the recharge and password pages
        // close, so the balance and the button's visibility stay current.
        super.onSupportVisible();
        GetAuCoins();
    }

    private void GetAuCoins() {
        SubscriberOnNextListener coinsNext = new SubscriberOnNextListener<AccountInformationResponse>() {
            @Override
            public void onNext(AccountInformationResponse bean) {
                // Besides filling the label, this stores the balance and the password flag on the
                // App instance for other pages.
                App.getInstances().setHMMoney(bean.getHmcoinAccountBalance());
                // The user counts as having a password whenever payPassword is not empty.
                App.getInstances().setHasPassword(!StringUtils.isEmpty(bean.getPayPassword()));
                $T(R.id.hm_balance).setText(String.valueOf(bean.getHmcoinAccountBalance()));
                $(R.id.set_pay_password).setVisibility(App.getInstances().getHasPassword() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showShortToast("网络连接超时，请稍后重试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认手机是否联网");
            }
        };
        HttpMethods3.getInstance().GetAuCoins(new ProgressSubscriber(coinsNext, _mActivity, false));
    }

    private void getBills() {
        // The Runnable calls getBills again with the current page.
        SubscriberOnNextListener billsNext = new PageListNext<HMBillsResponse>(this, refreshLayout, new Runnable() {
            @Override
            public void run() {
                getBills();
            }
        }) {
            @Override
            public void onNext(HMBillsResponse response) {
                // Page 1 replaces the rows; later pages append, and a null list is skipped.
                if (page == 1) {
                    myAdapter.setNewData(response.getList());
                } else if (response.getList() != null) {
                    myAdapter.addData(response.getList());
                }
                // The empty view is based on all rows loaded so far, so an empty later page keeps
                // the existing rows on screen.
                if (myAdapter.getData().size() == 0) {
                    LoadEmpty("暂无账单", "");
                } else {
                    hasDate();
                }
                // The server's hasNextPage flag decides whether load-more stays on.
                refreshLayout.setEnableLoadmore(response.isHasNextPage());
            }
        };
        // page and pageSize must be set before this call; page comes from refresh, load-more or a
        // successful recharge.
        HttpMethods4.getInstance().getHMBillInfo(new ProgressSubscriber(billsNext, _mActivity, false), page, pageSize);
    }

    /**
     * 充值卡充值，成功后刷新余额和账单
     */
    private void cardRecharge() {
        SubscriberOnNextListener rechargeNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                // Clearing both fields stops the same card from being sent again by accident.
                ToastUtils.showCenterToast("充值成功", 200);
                cardNumber.setText("");
                cardPassword.setText("");
                GetAuCoins();
                // Resets to page 1 so the new bill shows at the top of a rebuilt list.
                page = 1;
                getBills();
            }

            @Override
            public void onCompleted() {
            }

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
        };
        // The inputs are trimmed the same way as in the blank check in onClick, so the values sent
        // are the ones that were checked.
        HttpMethods4.getInstance().getHMRechargeInfo(new ProgressSubscriber(rechargeNext, _mActivity),
                cardNumber.getText().toString().trim(), cardPassword.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_btn:
                start(HMCurrencyRechargeFragment.newInstance());
                break;
            case R.id.card_recharge_btn:
                // Spaces alone count as empty because of the trim.
                if (TextUtils.isEmpty(cardNumber.getText().toString().trim()) || TextUtils.isEmpty(cardPassword.getText().toString().trim())) {
                    ToastUtils.showShortToast("请输入卡号和密码");
                } else {
                    hideSoftInput();
                    cardRecharge();
                }
                break;
            case R.id.set_pay_password:
                // Opened for a result so that a successful set can hide the button at once,
                // without waiting for the next balance fetch.
                startForResult(PaymentPasswordFragment.newInstance(PaymentPasswordFragment.MYCURRENCY), SET_PAY_PASSWORD);
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any other request code, or a result other than OK, leaves the button as it is.
        if (SET_PAY_PASSWORD == requestCode && resultCode == RESULT_OK) {
            $(R.id.set_pay_password).setVisibility(View.GONE);
        }
    }

    /**
     * One row per bill, showing its title, type and coin amount.
     */
    class MyAdapter extends BaseQuickAdapter<HMBillsResponse.ListBean, BaseViewHolder> {

        MyAdapter() {
            super(R.layout.item_hm_currency_bill, new ArrayList<HMBillsResponse.ListBean>());
        }

        @Override
        protected void convert(BaseViewHolder helper, HMBillsResponse.ListBean item) {
            helper.setText(R.id.bill_title, item.getTitle())
                    .setText(R.id.bill_type, item.getBillType())
                    .setText(R.id.bill_hmcoin, item.getHmcoin());
        }
    }
}
