/*
 * Plain entity for one stored login-token row: its local key, the token text and the expiry.
 */
package com.braveno.app.android.entity;

/**
 * 登录令牌（本地表 ACCESS_TOKEN）：expiresIn 是令牌到期的时刻，单位为秒（epoch），
 * App.getUser_2 / getCustomer 据此判断登录是否还有效。
 */
public class AccessToken {
    /**
     * Null until the row is inserted. AccessTokenDao then writes the new row id back into this
     * field.
     */
    private Long id;
    private String accessToken;
    /**
     * The column is NOT NULL and the field is primitive, so a token with no expiry set is stored
     * as 0.
     */
    private long expiresIn;

    public AccessToken(Long id, String accessToken, long expiresIn) {
        this.id = id;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public AccessToken() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
