/*
 * Shows the property-fee screen: a header with arrears, estate address and paid period above a
 * two-page pager of unpaid and paid bill lists. After lazy init it shows a loading dialog and, 500
 * ms later, requests the fee summary for the current house. The Retrofit callback never touches
 * the dialog itself; it posts message codes to mHandler, which either dismisses the dialog or
 * turns it into a retry prompt. Picking another house from the house list (request 124) reruns the
 * same load with the returned id. houseId and address are static, shared with any class that reads
 * them, and are nulled when the view is destroyed.
 */
package com.braveno.app.android.fragment.main.home.propertypayment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.FeesBaseData;
import com.braveno.app.android.entity.FeesBaseResponse;
import com.braveno.app.android.event.RefreshMonthPaymentEvent;
import com.braveno.app.android.event.StartBrotherEventWithType;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.ScrollTabHolder;
import com.braveno.app.android.fragment.main.setting.HouseListFragment;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PropertyPaymentFragment extends BaseMainFragment implements View.OnClickListener {
    private ViewPager mViewPager;
    private TabLayout mTab;
    private View line;
    private TextView dialogContentTV;
    private Animation fadeInAnimation;
    private MaterialDialog mMaterialDialog, alert;
    private View mHeader;
    /**
     * Message codes for mHandler, kept negative and distinct so the switch in handleMessage can
     * tell them apart.
     */
    private final int MSG_DIALOG_NOT_HOUSE = -1;
    private final int MSG_DIALOG_NET_ERROR = -2;
    private final int MSG_DIALOG_DISMISS = -3;
    private final int LOAD_DATA = -4;
    private CustomPopWindow popWindow;
    private TextView allearTV;
    private TextView xiaoquTV;
    private TextView yijiaoshiduanTV;
    /**
     * Static, so the selected house id and the address from the last successful load outlive this
     * instance until onDestroyView nulls them.
     */
    public static String houseId, address;

    public static PropertyPaymentFragment newInstance() {
        return new PropertyPaymentFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_property_payment;
    }

    @Override
    protected void setUpView() {
        setTitle("物业缴费", true);
        initClickListener(R.id.toolbar_right_tv);

        allearTV = (TextView) $(R.id.allear_tv);
        xiaoquTV = (TextView) $(R.id.xiaoqu_name_tv);
        yijiaoshiduanTV = (TextView) $(R.id.yijiao_shiduan_tv);

        mTab = (TabLayout) $(R.id.tab);
        mViewPager = (ViewPager) $(R.id.viewPager);
        mTab.addTab(mTab.newTab().setText("未缴费账单"));
        mTab.addTab(mTab.newTab().setText("已缴费账单"));
        mHeader = $(R.id.header);
        mTab.measure(0, 0);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        PropertyPaymentFragmentAdapter adapter = new PropertyPaymentFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, replacing the two
        // added in setUpView, so the adapter must be set first.
        mTab.setupWithViewPager(mViewPager);
        // Registered here and unregistered in onDestroyView, so startBrother events arrive only
        // while the view exists.
        EventBus.getDefault().register(this);
        // Starts from the app-wide house id; a house picked later replaces it in onFragmentResult.
        houseId = String.valueOf(App.getInstances().getHouseId());
        loadHouseDialog();
        // The dialog is already showing when the fee request runs; LOAD_DATA reaches getFeesBase
        // through mHandler after the delay.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_right_tv:
                // 124 is both the argument to the house list and the request code matched in
                // onFragmentResult.
                startForResult(HouseListFragment.newInstance(124), 124);
                break;
        }

    }

    @Subscribe
    public void startBrother(StartBrotherEventWithType event) {
        // Lets child pages open a fragment through this one, so its result returns to
        // onFragmentResult here under the event's request code.
        startForResult(event.targetFragment, event.reqType);
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        houseId = null;
        address = null;
        mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);

        super.onDestroyView();
        // Drops every message still queued, including a LOAD_DATA whose 500 ms delay has not yet
        // passed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Results without RESULT_OK or without a data bundle are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 112:
                    // Request 112 only tells the bill pages to reload; the header is not
                    // refetched.
                    EventBus.getDefault().post(new RefreshMonthPaymentEvent());
                    break;
                case 124:
                    // Shows the loading dialog again before switching houseId, so the reload for
                    // the returned house gets the same dismiss-or-retry handling as the first
                    // load.
                    loadHouseDialog();
                    houseId = data.getString("house");
                    getFeesBase();

                    break;
            }
        }
    }

    private void getFeesBase() {
        // Reads the static houseId at call time, so the id set last is the one requested.
        RetrofitUtils.createService().feesBase(houseId).enqueue(new Callback<FeesBaseResponse>() {
            @Override
            public void onResponse(Call<FeesBaseResponse> call, Response<FeesBaseResponse> response) {
                LLog.__func__();
                if (response.body() != null) {
                    // Only a non-empty data list counts as success; a null body, a null list or an
                    // empty list all end in the retry prompt.
                    if (response.body().getData() != null && response.body().getData().size() > 0) {
                        mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
                        EventBus.getDefault().post(new RefreshMonthPaymentEvent());
                        // Only the first entry feeds the header.
                        FeesBaseData feesBaseData = response.body().getData().get(0);
                        allearTV.setText(feesBaseData.getArrear());
                        xiaoquTV.setText(feesBaseData.getAddress());
                        address = feesBaseData.getAddress();
                        // Strips the midnight time suffix from both dates, so the period shows as
                        // two plain dates joined by 到.
                        yijiaoshiduanTV.setText(feesBaseData.getStartDate().replace(" 00:00:00", "") + "到" + feesBaseData.getEndDate().replace(" 00:00:00", ""));
                    } else {
                        mHandler.sendEmptyMessage(MSG_DIALOG_NET_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_DIALOG_NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<FeesBaseResponse> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(MSG_DIALOG_NET_ERROR);
                // The snackbar is anchored on the tab layout and appears on top of the retry
                // prompt.
                SnackBarUtil.showMessageShort(mTab, getCanNotConnectServerStr());
            }
        });
    }

    private void selectAddress() {
    }


    /**
     * Supplies the two bill pages, with titles taken from its own mTab array, which shadows the
     * outer TabLayout field.
     */
    private class PropertyPaymentFragmentAdapter extends FragmentPagerAdapter {
        private final String[] mTab = {"未缴费账单", "已缴费账单"};
        private ScrollTabHolder mListener;

        private PropertyPaymentFragmentAdapter(FragmentManager fm) {

            super(fm);
        }

        private void setTabHolderScrollingContent(ScrollTabHolder listener) {
            mListener = listener;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the unpaid list and any other position the paid list. Both get
            // mListener, which is still null unless setTabHolderScrollingContent ran before the
            // page was created.
            return position == 0 ?
                    ThisMonthPaymentFragment.newInstance(mListener)
                    : AllMonthPaymentFragment.newInstance(mListener);
        }

        @Override
        public int getCount() {
            return mTab.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTab[position];
        }
    }

    public @Nullable
    View.OnClickListener signListener() {
        // Returns no listener, so the button set up by MSG_DIALOG_NOT_HOUSE gets a null click
        // listener.
        return null;
    }

    public View.OnClickListener retryListener() {
        // Builds a fresh listener on each call. Pressing it refetches without resetting the
        // dialog, so the retry prompt stays until a success dismisses it.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFeesBase();
            }
        };
    }

    protected void loadHouseDialog() {
        // Builds the dialog, its views and the fade animation only once; later calls reuse them,
        // which keeps line and dialogContentTV valid for mHandler.
        if (mMaterialDialog == null) {
            View v = LayoutInflater.from(getMContext()).inflate(R.layout.dialog_loading_with_rating_and_button, null);
            line = v.findViewById(R.id.line);
            dialogContentTV = (TextView) v.findViewById(R.id.content_tv);
            mMaterialDialog = new MaterialDialog(getMContext())
                    .setView(v);
            mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                }
            });
            mMaterialDialog.setPositiveButton("重试", retryListener());
            fadeInAnimation = AnimationUtils.loadAnimation(getMContext(), R.anim.downin_pay);
        }
        mMaterialDialog.show();
        // Each show resets the dialog to a bare loading state by hiding the divider, the message
        // and both buttons that an earlier error may have revealed.
        line.setVisibility(View.GONE);
        dialogContentTV.setVisibility(View.GONE);
        mMaterialDialog.getNegativeButton().setVisibility(View.GONE);
        mMaterialDialog.getPositiveButton().setVisibility(View.GONE);
    }

    // Drives the loading dialog state and the delayed first load
    private Handler mHandler = new Handler() {
        // Bound to the looper of the thread that created the fragment, so the view changes happen
        // here, while the Retrofit callbacks only post codes.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DIALOG_DISMISS:
                    mMaterialDialog.dismiss();
                    break;
                case MSG_DIALOG_NET_ERROR:
                    // Reveals the hidden controls, sets the failure text and the retry action,
                    // then fades all four in with the one shared animation.
                    mMaterialDialog.getNegativeButton().setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    dialogContentTV.setText("请求失败，请重试");
                    dialogContentTV.setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setText("重试");
                    mMaterialDialog.getPositiveButton().setOnClickListener(retryListener());
                    mMaterialDialog.getNegativeButton().startAnimation(fadeInAnimation);
                    mMaterialDialog.getPositiveButton().startAnimation(fadeInAnimation);
                    line.startAnimation(fadeInAnimation);
                    dialogContentTV.startAnimation(fadeInAnimation);
                    break;
                // Same layout as the network error, but the positive button reads 登记 and gets
                // whatever signListener returns.
                case MSG_DIALOG_NOT_HOUSE:
                    dialogContentTV.setText("请求失败，请重试");
                    mMaterialDialog.getNegativeButton().setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    dialogContentTV.setVisibility(View.VISIBLE);
                    mMaterialDialog.getPositiveButton().setText("登记");
                    mMaterialDialog.getPositiveButton().setOnClickListener(signListener());
                    mMaterialDialog.getNegativeButton().startAnimation(fadeInAnimation);
                    mMaterialDialog.getPositiveButton().startAnimation(fadeInAnimation);
                    line.startAnimation(fadeInAnimation);
                    dialogContentTV.startAnimation(fadeInAnimation);
                    break;
                case LOAD_DATA:
                    // The delayed first load posted from onLazyInitView.
                    getFeesBase();
                    break;
            }
        }
    };

}
