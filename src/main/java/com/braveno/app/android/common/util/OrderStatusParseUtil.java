/*
 * Maps server order status codes to Chinese labels, and any unknown code or null gives the same
 * fallback.
 */
package com.braveno.app.android.common.util;

/**
 * 订单状态码转成显示的文字。
 */
public class OrderStatusParseUtil {

    public static String getStatuMsgFromOrderStatus(String orderStatus) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (orderStatus == null) {
            return "未知状态";
        }
        switch (orderStatus) {
            case "WAIT_PAY":
                return "待付款";
            case "WAIT_SEND":
                return "待发货";
            case "SENDED":
                return "已发货";
            case "REFUNDING":
                return "退款中";
            case "SUCCESS":
                return "交易成功";
            // 订单列表用 CANCLE 查询，取消操作用 CANCEL
            case "CANCEL":
            case "CANCLE":
                return "已取消";
            default:
                return "未知状态";
        }
    }
}
