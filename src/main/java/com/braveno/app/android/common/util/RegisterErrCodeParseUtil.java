/*
 * Normalises an error body to a bare code, by reading the "error" field when the body looks like
 * JSON, and looks the code up in a fixed table. Null bodies, JSON that cannot be parsed and codes
 * not in the table all give the same generic message.
 */
package com.braveno.app.android.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 把服务器出错时返回的错误码换成给用户看的文字。错误体可以就是错误码，
 * 也可以是 {"error":"错误码"} 这样的 JSON。
 */
public class RegisterErrCodeParseUtil {

    private static final String UNKNOWN_ERR = "遇到不可预知的错误，请稍后再试";
    /**
     * Filled once in the static block and only read after that.
     */
    private static final Map<String, String> ERR_MSGS = new HashMap<>();

    static {
        // 注册、登录、验证码
        ERR_MSGS.put("PHONE_INVALID", "请输入合法的手机号");
        ERR_MSGS.put("PHONE_REGISTERED", "该手机号已注册");
        ERR_MSGS.put("PHONE_NOT_REGISTERED", "该手机号尚未注册");
        ERR_MSGS.put("CODE_ERROR", "验证码错误");
        ERR_MSGS.put("CODE_EXPIRED", "验证码已过期，请重新获取");
        ERR_MSGS.put("PASSWORD_INVALID", "密码长度为6-16位");
        ERR_MSGS.put("TOKEN_INVALID", "登录已失效，请重新登录");
        // 充值卡、支付、订单
        ERR_MSGS.put("CARD_NOT_FOUND", "充值卡号或密码错误");
        ERR_MSGS.put("CARD_USED", "该充值卡已被使用");
        ERR_MSGS.put("BALANCE_NOT_ENOUGH", "余额不足");
        ERR_MSGS.put("ORDER_NOT_FOUND", "订单不存在");
        ERR_MSGS.put("ORDER_CANNOT_REFUND", "该订单不能申请退款");
        // 地址、认证、快递、缴费
        ERR_MSGS.put("ADDRESS_NOT_FOUND", "地址不存在");
        ERR_MSGS.put("DEFAULT_ADDRESS_REQUIRED", "需要一个默认地址");
        ERR_MSGS.put("ID_CARD_MISMATCH", "身份证号与姓名不符");
        ERR_MSGS.put("STATION_NOT_FOUND", "自提点不存在");
        ERR_MSGS.put("BILL_NOT_FOUND", "没有账单");
    }

    public static String getErrMsgFromCode(String errBody) {
        if (errBody == null) {
            return UNKNOWN_ERR;
        }
        // Trimmed so that whitespace around a bare code or before the opening brace does not stop
        // a match.
        String code = errBody.trim();
        if (code.startsWith("{")) {
            try {
                // optString gives an empty string when "error" is missing, and that finds no
                // entry, so the generic message is used; for example, {"error":"CODE_ERROR"} gives
                // the code-error message.
                code = new JSONObject(code).optString("error");
            } catch (JSONException e) {
                return UNKNOWN_ERR;
            }
        }
        // A body that is neither a code in the table nor JSON, such as an HTML error page, has no
        // entry and gives UNKNOWN_ERR.
        String msg = ERR_MSGS.get(code);
        return msg == null ? UNKNOWN_ERR : msg;
    }
}
