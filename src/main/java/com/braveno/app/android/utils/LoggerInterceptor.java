/*
 * OkHttp interceptor that logs each request's method and URL under the given tag. It also logs the
 * request body unless the body is multipart, then passes the request on. When showResponse is set,
 * it logs the status code, final URL and body of the response before returning the response
 * unchanged.
 */
package com.braveno.app.android.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 打印网络请求和响应的日志
 */
public class LoggerInterceptor implements Interceptor {

    private String tag;
    private boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        // 上传文件的 multipart 请求体不打印
        if (request.body() != null && !(request.body().contentType() != null
                && "multipart".equals(request.body().contentType().type()))) {
            // The body is written into a separate in-memory buffer only for logging, and the
            // request itself is passed on as it was.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Log.d(tag, "body: " + buffer.readUtf8());
        }
        // Logging happens before proceeding, so a request that fails with an IOException still
        // shows its method, URL and body, but no response line follows.
        Response response = chain.proceed(request);
        if (showResponse) {
            // peekBody 复制一份响应体，不影响后面的解析
            Log.d(tag, response.code() + " " + response.request().url() + " " + response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }
}
