/*
 * Holds the token set returned by OAuth login. Field and accessor names keep the snake_case of the
 * OAuth token response, such as access_token and expires_in.
 */
package com.braveno.app.android.entityM;

/**
 * OAuth 登录（/oauth/token）返回的令牌。
 */
public class LoginResponse {
    private String access_token;
    private String token_type;
    private String refresh_token;
    /**
     * A long count that, under OAuth 2.0, is the token lifetime in seconds from issue. For
     * example, 7200 means two hours, so keep the time the token was received in order to work out
     * expiry.
     */
    private long expires_in;
    private String scope;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
