/*
 * Holds a user account: nickname, full name, email, avatar URL, a list of authority strings and an
 * error string. The class is Serializable, so a whole UserInfo can go through Java serialization,
 * but only if the runtime class of the authorities list is serializable as well.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

/**
 * 商城用户信息（/api/auth/account）。
 */
public class UserInfo implements Serializable {
    private String nickname;
    private String fullName;
    private String email;
    private String avatarUrl;
    /**
     * Null until set; the entries are plain strings and are not parsed into any role type.
     */
    private List<String> authorities;
    private String error;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public List<String> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<String> authorities) {
        this.authorities = authorities;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
