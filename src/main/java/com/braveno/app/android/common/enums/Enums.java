/*
 * Defines the payment methods and the bill types, each constant holding a Chinese display label.
 * getOrderTypeByString turns such a label back into its ORDER_TYPE constant.
 */
package com.braveno.app.android.common.enums;

public class Enums {

    /**
     * 支付方式
     */
    public enum PAY_TYPE {
        WX_PAY("微信支付"),
        ALI_PAY("支付宝支付"),
        CEB_PAY("光大支付"),
        UNION_PAY("银联支付");

        /**
         * This is the display label that getValue returns, for example "微信支付" for WX_PAY.
         */
        private final String payType;

        PAY_TYPE(String payType) {
            this.payType = payType;
        }

        public String getValue() {
            return payType;
        }

        /**
         * Returns the constant's own name, such as "WX_PAY", not its label, because enums print
         * their name unless toString is overridden.
         */
        public String getTagName() {
            return this.toString();
        }
    }

    /**
     * 缴费类型（订单类型）
     */
    public enum ORDER_TYPE {
        PUBLIC_PROPERTY_FEE("物业公共服务费"),
        COLLECT_FEE("代收代缴费"),
        PUBLIC_FEE("公共水电费"),
        GARBAGE_FEE("装修垃圾清运费"),
        DECORATION_FEE("装修管理费"),
        PARKING_FEE("车位使用费"),
        INDIVIDUAL_REPAIR("个人报修费"),
        HM_MALL("慧购商城"),
        COMMUNITY("社区购"),
        EXPRESS_CHARGE("快递充值"),
        TRANSACTIONS_RETURNED("交易返还"),
        DISCOUNT_COIN("优惠购币"),
        /**
         * NONE is the result getOrderTypeByString falls back to when no label matches.
         */
        NONE("不存在");

        private final String orderType;

        ORDER_TYPE(String orderType) {
            this.orderType = orderType;
        }

        public String getValue() {
            return orderType;
        }

        public String getTagName() {
            return this.toString();
        }
    }

    /**
     * Compares the label with exact equals against each known label in turn and returns the first
     * match, or NONE if none matches. For example, "车位使用费" yields PARKING_FEE, while "不存在" and any
     * unknown text yield NONE. A null billType throws NullPointerException because equals is
     * called on it. The labels repeat the enum's values, so a label changed in the enum must also
     * be changed here.
     */
    public static ORDER_TYPE getOrderTypeByString(String billType) {
        ORDER_TYPE type = ORDER_TYPE.NONE;
        if (billType.equals("物业公共服务费")) {
            type = ORDER_TYPE.PUBLIC_PROPERTY_FEE;
        } else if (billType.equals("代收代缴费")) {
            type = ORDER_TYPE.COLLECT_FEE;
        } else if (billType.equals("公共水电费")) {
            type = ORDER_TYPE.PUBLIC_FEE;
        } else if (billType.equals("装修垃圾清运费")) {
            type = ORDER_TYPE.GARBAGE_FEE;
        } else if (billType.equals("装修管理费")) {
            type = ORDER_TYPE.DECORATION_FEE;
        } else if (billType.equals("车位使用费")) {
            type = ORDER_TYPE.PARKING_FEE;
        } else if (billType.equals("个人报修费")) {
            type = ORDER_TYPE.INDIVIDUAL_REPAIR;
        } else if (billType.equals("慧购商城")) {
            type = ORDER_TYPE.HM_MALL;
        } else if (billType.equals("社区购")) {
            type = ORDER_TYPE.COMMUNITY;
        } else if (billType.equals("快递充值")) {
            type = ORDER_TYPE.EXPRESS_CHARGE;
        } else if (billType.equals("交易返还")) {
            type = ORDER_TYPE.TRANSACTIONS_RETURNED;
        } else if (billType.equals("优惠购币")) {
            type = ORDER_TYPE.DISCOUNT_COIN;
        }
        return type;
    }
}
