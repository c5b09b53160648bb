/*
 * Plain holder for the signed-in account's id, login name, nickname and activation flag.
 */
package com.braveno.app.android.entity;

/**
 * 登录账号信息（/api/auth/account）。
 */
public class AccountInfo {
    /**
     * The field is primitive, so it reads 0 until it is set.
     */
    private long id;
    private String login;
    private String nickname;
    /**
     * The field is primitive, so it stays false until it is set.
     */
    private boolean activated;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }
}
