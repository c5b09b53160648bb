/*
 * Checks getErrMsgFromCode against the two forms an error body takes: a bare code, or JSON with
 * the code in an "error" field. Anything else, such as an object's toString, malformed JSON or
 * null, gets the generic message.
 */
package com.braveno.app.android.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A failed request shows the text for the server's error code, plain or in an "error" field.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterErrCodeParseUtilTest {

    @Test
    public void mapsErrorCodesToMessages() {
        // The trailing newline must not stop the code from matching.
        assertEquals("该手机号已注册", RegisterErrCodeParseUtil.getErrMsgFromCode("PHONE_REGISTERED\n"));
        assertEquals("验证码错误", RegisterErrCodeParseUtil.getErrMsgFromCode("{\"error\":\"CODE_ERROR\"}"));
        assertEquals("该充值卡已被使用", RegisterErrCodeParseUtil.getErrMsgFromCode("CARD_USED"));
        assertEquals("遇到不可预知的错误，请稍后再试", RegisterErrCodeParseUtil.getErrMsgFromCode("okhttp3.ResponseBody$1@1b2c3d"));
        assertEquals("遇到不可预知的错误，请稍后再试", RegisterErrCodeParseUtil.getErrMsgFromCode("{broken"));
        assertEquals("遇到不可预知的错误，请稍后再试", RegisterErrCodeParseUtil.getErrMsgFromCode(null));
    }
}
