/*
 * Builds a WeChat pay request from the server's prepay id and nonce, signs it with the partner
 * key, keeps it in App.payReq, and sends it through App.msgApi, showing a toast when sending
 * returns false.
 */
package com.braveno.app.android.http;

import android.content.Context;
import android.widget.Toast;

import com.braveno.app.android.application.App;
import com.braveno.app.android.wxapi.MD5;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信支付：用服务器返回的预支付信息生成 PayReq，经 App.msgApi 发给微信
 */
public class WxPayUtils {

    public static void pay(Context context, String prepayId, String nonceStr, String partnerKey) {
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_MCH_ID";
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        // Unix time in seconds. It is part of the signed string, so it must be set before the sign
        // is computed.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // 签名：参数按名称排序后拼接，最后加 key，MD5 后转大写
        String signStr = "appid=" + req.appId
                + "&noncestr=" + req.nonceStr
                + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId
                + "&prepayid=" + req.prepayId
                + "&timestamp=" + req.timeStamp
                + "&key=" + partnerKey;
        // Upper-cased hex digest of the whole string. Changing any signed field after this line
        // makes the sign stop matching.
        req.sign = MD5.getMessageDigest(signStr.getBytes()).toUpperCase();
        // 保存起来，支付被取消后“继续支付”时重发
        App.payReq = req;
        // Even when sending fails, App.payReq already holds the request.
        if (!App.msgApi.sendReq(req)) {
            Toast.makeText(context, "无法打开微信支付，请确认已安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
