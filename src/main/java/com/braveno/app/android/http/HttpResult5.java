/*
 * Gson-filled wrapper for responses whose data is a list; HttpResultFunc3 reads result and turns
 * errCode and message into an ApiException3 when it is false.
 */
package com.braveno.app.android.http;

import java.util.List;

/**
 * data 部分是列表的统一格式：{"result":true/false, "errCode":"...", "message":"...", "data":[...]}
 *
 * @param <T> 列表元素的类型
 */
public class HttpResult5<T> {

    private boolean result;
    private String errCode;
    private String message;
    /**
     * Gson leaves this null when the response has no data field.
     */
    private List<T> data;

    public boolean isResult() {
        return result;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }
}
