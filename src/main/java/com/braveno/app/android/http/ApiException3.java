package com.braveno.app.android.http;

/**
 * 服务器返回 result 为 false 时抛出，getMessage() 是给用户看的失败原因
 */
public class ApiException3 extends RuntimeException {

    /**
     * If both are null or message is empty with a null errCode, getMessage() returns null.
     */
    public ApiException3(String errCode, String message) {
        // 服务器没给 message 时用 errCode
        super(message == null || message.isEmpty() ? errCode : message);
    }
}
