/*
 * Provides an OkHttp interceptor that adds a Bearer token to outgoing requests. The token is read
 * from HttpConstant on every request, so logging in or out takes effect on the next call without
 * rebuilding the client.
 */
package com.braveno.app.android.common.retrofit2.interceptor;

import com.braveno.app.android.common.constant.HttpConstant;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给请求加上 Authorization 头（当前的 HttpConstant.GET_ACCESS_TOKEN）
 */
public class InterceptorAddHeader {

    public static Interceptor getRequestHeader() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // 请求自带 Authorization（如登录的 Basic 认证）或还没有令牌时不加
                if (HttpConstant.GET_ACCESS_TOKEN == null || original.header("Authorization") != null) {
                    return chain.proceed(original);
                }
                // Only reached when a token is set and the request has no Authorization header, so
                // the header added here never replaces one the caller set.
                Request request = original.newBuilder()
                        .header("Authorization", "Bearer " + HttpConstant.GET_ACCESS_TOKEN)
                        .build();
                return chain.proceed(request);
            }
        };
    }
}
