/*
 * Checks getStatuMsgFromOrderStatus one status code at a time: each known code maps to its Chinese
 * name, both CANCEL and CANCLE give 已取消, and an unknown code or null gives 未知状态.
 */
package com.braveno.app.android.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Order lists and the order detail show each status code as its Chinese name.
 */
public class OrderStatusParseUtilTest {

    @Test
    public void namesEachOrderStatus() {
        assertEquals("待付款", OrderStatusParseUtil.getStatuMsgFromOrderStatus("WAIT_PAY"));
        assertEquals("待发货", OrderStatusParseUtil.getStatuMsgFromOrderStatus("WAIT_SEND"));
        assertEquals("已发货", OrderStatusParseUtil.getStatuMsgFromOrderStatus("SENDED"));
        assertEquals("退款中", OrderStatusParseUtil.getStatuMsgFromOrderStatus("REFUNDING"));
        assertEquals("交易成功", OrderStatusParseUtil.getStatuMsgFromOrderStatus("SUCCESS"));
        assertEquals("已取消", OrderStatusParseUtil.getStatuMsgFromOrderStatus("CANCEL"));
        // Both spellings must give the same name.
        assertEquals("已取消", OrderStatusParseUtil.getStatuMsgFromOrderStatus("CANCLE"));
        assertEquals("未知状态", OrderStatusParseUtil.getStatuMsgFromOrderStatus("LOST"));
        // A null code must not throw; it falls back like any unknown code.
        assertEquals("未知状态", OrderStatusParseUtil.getStatuMsgFromOrderStatus(null));
    }
}
