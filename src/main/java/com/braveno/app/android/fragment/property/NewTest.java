/*
 * Test screen offering a set of property-service entries, each opening its own fragment or the
 * customer service activity. Every tap first reads the cached property for the current token. The
 * tap navigates only when that property has a non-empty houseId; otherwise an authentication popup
 * offers two ways to register. The popup dims the window while it is open and restores the window
 * when it is dismissed.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.dialog.AuthenticationDialog;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.MyCustomerServiceActivity;
import com.braveno.app.android.utils.ACacheUtils;

public class NewTest extends BaseMainFragment{
    private AuthenticationDialog authenticationDialog;
    private HouseBean houseBean;

    public static NewTest newInstance() {
        return new NewTest();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_text;
    }

    @Override
    protected void setUpView() {
        // Every id listed here lands in onClick, which routes a tap only after the property check
        // passes.
        initClickListener(
                R.id.customer_service,
                R.id.house_adm,
                R.id.member_family,
                R.id.pre_payment,
                R.id.my_car,
                R.id.server_text,
                R.id.Bill_details,
                R.id.payment_record
        );
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("测试", true);
    }

    private void showAuthentication() {

        // Each option dismisses the popup before starting its fragment, which fires the dismiss
        // listener and restores the window brightness.
        authenticationDialog = new AuthenticationDialog(_mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.staff_text://人员认证
                        authenticationDialog.dismiss();
                        start(HouseListFragment.newInstance(false));
                        break;
                    case R.id.household_text://户籍认证
                        authenticationDialog.dismiss();
                        start(AddHouseFragment.newInstance());
                        break;
                }
            }
        });
        authenticationDialog.showAtLocation(_mActivity.findViewById(R.id.main_LinearLayout), Gravity.CENTER, 0, 0);

        // Dimming is applied once the popup is showing and is undone by the dismiss listener set
        // next.
        backgroundAlpha(0.4f);
        authenticationDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popupWindow隐藏时恢复屏幕正常透明度
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Same dimming as the car list screen: exactly 1 clears FLAG_DIM_BEHIND, any other value sets
     * it, and setAttributes applies the alpha.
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
        houseBean = new HouseBean();
        // The cache key is the current token followed by myHouseProperty, so each token has its
        // own entry. The key is reread on every tap, so a property saved after this screen opened
        // is picked up on the next click.
        houseBean = (HouseBean) ACacheUtils.getCacheObject(_mActivity, App.getInstances().getToken() + "myHouseProperty");
        // A missing property or an empty houseId sends every entry, customer service included, to
        // the authentication popup instead.
        if (houseBean != null && !StringUtils.isEmpty(houseBean.getHouseId())) {

            switch (v.getId()) {
                case R.id.customer_service://在线客服
                    MyCustomerServiceActivity.startActivity(_mActivity);
                    break;
                case R.id.house_adm://住户管理
                    start(HouseListFragment.newInstance(false));
                    break;
                case R.id.member_family://家庭成员
                    start(MemberFamilyListFragment.newInstance());
                    break;
                case R.id.my_car://我的车辆
                    start(MyCarListFragment.newInstance(false));
                    break;
                case R.id.pre_payment://预缴费
                    start(PrePaymentListFragment.newInstance());
                    break;
                case R.id.server_text://服务提醒
                    start(ServiceRemindingFragment.newInstance());
                    break;
                case R.id.Bill_details://我的账单
                    // The bill details screen is opened with three empty strings as its arguments.
                    start(BillDetailsFragment.newInstance("","",""));
                    break;
                case R.id.payment_record://缴费记录
                    start(PaymentRecordFragment.newInstance());
                    break;
            }
        } else {

            showAuthentication();
        }
    }
}
