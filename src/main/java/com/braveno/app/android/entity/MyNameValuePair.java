/*
 * Holds a name and a value string, set only by the constructor and exposed only through getters,
 * so a changed value needs a new instance.
 */
package com.braveno.app.android.entity;

/**
 * 微信支付签名用的一对参数名和值。
 */
public class MyNameValuePair {
    private String name;
    private String value;

    public MyNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
