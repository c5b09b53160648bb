package com.braveno.app.android.http;

/**
 * 服务器返回的统一格式：{"result":true/false, "errCode":"...", "message":"...", "data":{...}}
 * result 为 false 时 errCode、message 说明失败原因
 *
 * @param <T> data 部分的类型
 */
public class HttpResult3<T> {

    /**
     * If the JSON has no "result" field, Gson leaves this false, and the response is treated as a
     * failure.
     */
    private boolean result;
    private String errCode;
    private String message;
    private T data;

    public boolean isResult() {
        return result;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
