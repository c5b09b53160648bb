/*
 * Plain holder for the sign-up values. Nothing here checks their format, length or emptiness, so
 * the caller must validate them before sending.
 */
package com.braveno.app.android.entity;

/**
 * 注册请求体：手机号、短信验证码和密码。
 */
public class RegisterBean {
    private String login;
    private String identifyingCode;
    /**
     * Kept as given, in plain text, for as long as the object lives.
     */
    private String password;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getIdentifyingCode() {
        return identifyingCode;
    }

    public void setIdentifyingCode(String identifyingCode) {
        this.identifyingCode = identifyingCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
