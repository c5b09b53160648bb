/*
 * Builds and caches Retrofit ApiService proxies for several backends. Each proxy is created lazily
 * on its first call and reused after that. Every service is built from one shared
 * OkHttpClient.Builder: getHttpClient adds the request-header interceptor when its list is empty,
 * then the caller applies the same timeouts and builds a client. The services differ only in base
 * URL and converter, and only createRegisterService uses StringConverterFactory instead of Gson.
 * createLoginServiceOAuth empties the shared interceptor list on each call, and getHttpClient
 * refills it before any later build.
 */
package com.braveno.app.android.common.retrofit2;

import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.retrofit2.api.ApiService;
import com.braveno.app.android.common.retrofit2.converter.StringConverterFactory;
import com.braveno.app.android.common.retrofit2.interceptor.InterceptorAddHeader;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    /**
     * This one builder is shared by every service here, so a change made to its interceptor list
     * is seen by each client built afterwards.
     */
    private static final OkHttpClient.Builder httpClient =
            new OkHttpClient.Builder();

    /**
     * These fields cache one proxy each. A null value means that service has not been built yet.
     */
    private static ApiService registerService;
    private static ApiService registerServiceReturnGson;
    private static ApiService apiService;
    private static ApiService loginServiceOAuth;
    private static ApiService loginServiceOAuthWithToken;

    /**
     * Builds the general service on first use, with Gson parsing JSON bodies into the ApiService
     * return types.
     */
    public static <S> ApiService createService() {
        if (apiService == null) {
            Retrofit.Builder builder =
                    new Retrofit.Builder()
                            .baseUrl(HttpConstant.serverUrl("http://192.168.0.2:9000/"))
                            .addConverterFactory(GsonConverterFactory.create());

            // Connect and write time out after 10 seconds and reads after 30 seconds. Each build
            // call produces a client from the builder's state at that moment.
            Retrofit retrofit =
                    builder.client(getHttpClient()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS).build())
                            .build(); // 默认自动添加header

            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Uses StringConverterFactory, so calls on this proxy go through the string converter instead
     * of Gson.
     */
    public static <S> ApiService createRegisterService() {
        if (registerService == null) {
            Retrofit.Builder builder =
                    new Retrofit.Builder()
                            .baseUrl(HttpConstant.serverUrl("http://192.168.0.2:8002/"))
                            .addConverterFactory(StringConverterFactory.create());

            Retrofit retrofit =
                    builder.client(getHttpClient()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS).build())
                            .build(); // 默认自动添加header

            registerService = retrofit.create(ApiService.class);
        }
        return registerService;
    }

    /**
     * Points at the same server as createRegisterService but parses responses with Gson.
     */
    public static <S> ApiService createRegisterServiceReturnGson() {
        if (registerServiceReturnGson == null) {
            Retrofit.Builder builder =
                    new Retrofit.Builder()
                            .baseUrl(HttpConstant.serverUrl("http://192.168.0.2:8002/"))
                            .addConverterFactory(GsonConverterFactory.create());

            Retrofit retrofit =
                    builder.client(getHttpClient()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS).build())
                            .build(); // 默认自动添加header

            registerServiceReturnGson = retrofit.create(ApiService.class);
        }
        return registerServiceReturnGson;
    }

    public static <S> ApiService createLoginServiceOAuth() {
        // The clear runs on every call, even when the cached proxy is returned, leaving the shared
        // list empty until the next getHttpClient call. Clients already built keep their own
        // interceptor list, since OkHttpClient copies it when built.
        httpClient.interceptors().clear();

        if (loginServiceOAuth == null) {
            Retrofit.Builder builder =
                    new Retrofit.Builder()
                            .baseUrl(HttpConstant.serverUrl("http://203.0.113.10:8000"))
                            .addConverterFactory(GsonConverterFactory.create());

            Retrofit retrofit =
            builder.client(getHttpClient()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build()).build(); // 默认自动添加header
            loginServiceOAuth = retrofit.create(ApiService.class);
        }

        return loginServiceOAuth;
    }

    /**
     * Built the same way as createLoginServiceOAuth but cached separately, and it does not clear
     * the interceptor list first.
     */
    public static <S> ApiService createLoginServiceOAuthWithToken() {
        if (loginServiceOAuthWithToken == null) {
            Retrofit.Builder builder =
                    new Retrofit.Builder()
                            .baseUrl(HttpConstant.serverUrl("http://203.0.113.10:8000"))
                            .addConverterFactory(GsonConverterFactory.create());

            Retrofit retrofit =
                    builder.client(getHttpClient()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build()).build(); // 默认自动添加header
            loginServiceOAuthWithToken = retrofit.create(ApiService.class);
        }
        return loginServiceOAuthWithToken;
    }

    private static OkHttpClient.Builder getHttpClient() {
        // Adding only when the list is empty keeps repeated calls from stacking several header
        // interceptors on the shared builder.
        if (httpClient.interceptors().size() == 0) { // 自动添加header
            httpClient.interceptors().clear();

            httpClient.interceptors().add(InterceptorAddHeader.getRequestHeader());
        }

        return httpClient;
    }
}
