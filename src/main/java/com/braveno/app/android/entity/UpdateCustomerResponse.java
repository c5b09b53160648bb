package com.braveno.app.android.entity;

/**
 * 修改业主昵称的返回；调用方只看请求是否完成，不读取内容。
 */
public class UpdateCustomerResponse {
}
