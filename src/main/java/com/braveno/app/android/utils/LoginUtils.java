/*
 * Form checks that run before submitting a password change, a family member or a house, plus two
 * tests on a goods module string. Each check tests its fields in a fixed order, shows a toast for
 * the first one that fails and returns false, so one call shows at most one message. AddHouse
 * reuses AddMemberFamily for name and phone before it checks its selection fields. Phone numbers
 * are trimmed and then validated by XCheckUtils.isMobileNO.
 */
package com.braveno.app.android.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.common.util.XCheckUtils;

/**
 * 表单提交前的数据校验和商品模块的判断。校验失败时弹出第一项错误并返回 false。
 */
public class LoginUtils {

    /**
     * This is the holder idiom: INSTANCE is created the first time getInstance touches this class,
     * and JVM class initialization guarantees it is created once.
     */
    private static class LoginUtilsHolder {
        private static final LoginUtils INSTANCE = new LoginUtils();
    }

    public static LoginUtils getInstance() {
        return LoginUtilsHolder.INSTANCE;
    }

    /**
     * 忘记/修改密码：手机号、验证码、新密码（6-16 位）
     */
    public boolean ModifyPassword(TextView phone, TextView verificationCode, TextView newPassword) {
        // The phone is checked first, so when both the phone and the code are empty only the phone
        // toast appears.
        if (!checkPhone(phone)) {
            return false;
        }
        if (isEmpty(verificationCode)) {
            ToastUtils.showShortToast("请输入验证码");
            return false;
        }
        // Unlike the other fields, the password is not trimmed, so spaces count toward its length
        // and " 12345" passes as six characters.
        String password = newPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast("请输入新密码");
            return false;
        }
        // Both bounds are inclusive: 6 and 16 characters pass, while 5 and 17 fail.
        if (password.length() < 6 || password.length() > 16) {
            ToastUtils.showShortToast("密码长度为6-16位");
            return false;
        }
        return true;
    }

    /**
     * 添加家庭成员：姓名、手机号
     */
    public boolean AddMemberFamily(TextView name, TextView phone) {
        if (isEmpty(name)) {
            ToastUtils.showShortToast("请填写姓名");
            return false;
        }
        return checkPhone(phone);
    }

    /**
     * 添加房屋：姓名、手机号，以及依次选择的城市、小区、楼幢、单元、门牌号
     */
    public boolean AddHouse(TextView name, TextView phone, TextView city, TextView community,
                            TextView building, TextView unit, TextView doorplate) {
        if (!AddMemberFamily(name, phone)) {
            return false;
        }
        // The chain stops at the first empty selection, in the order city, community, building,
        // unit, doorplate; it reaches return true only when all five are filled.
        if (isEmpty(city)) {
            ToastUtils.showShortToast("请选择城市");
        } else if (isEmpty(community)) {
            ToastUtils.showShortToast("请选择小区");
        } else if (isEmpty(building)) {
            ToastUtils.showShortToast("请选择楼幢");
        } else if (isEmpty(unit)) {
            ToastUtils.showShortToast("请选择单元");
        } else if (isEmpty(doorplate)) {
            ToastUtils.showShortToast("请选择门牌号");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 上门服务（SERVICE）的商品只能预约，不能加入购物车
     */
    public boolean canAddCart(String serviceModule) {
        // The constant sits on the left of equals, so a null module, or any value other than
        // "SERVICE", allows adding to the cart.
        return !"SERVICE".equals(serviceModule);
    }

    /**
     * 是否是慧购商城的商品（否则算社区购的购物车）
     */
    public boolean isHmMall(String serviceModule) {
        return "HM_MALL".equals(serviceModule);
    }

    private boolean checkPhone(TextView phone) {
        // Trimming means a phone made only of spaces is reported as empty rather than as
        // malformed.
        String phoneNum = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShortToast("手机号码不能为空！");
            return false;
        }
        if (!XCheckUtils.isMobileNO(phoneNum)) {
            ToastUtils.showShortToast("请输入正确的手机号码！");
            return false;
        }
        return true;
    }

    private boolean isEmpty(TextView textView) {
        return TextUtils.isEmpty(textView.getText().toString().trim());
    }
}
