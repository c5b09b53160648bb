/*
 * Holds seven values as plain fields: an app id, package and account, the miChid, miUserId and
 * miUserSecurityKey values, and a token. Getters return each field exactly as stored, with no
 * checks.
 */
package com.braveno.app.android.entityM;

public class MimcBean {


    /**
     * appId : <APP_ID>
     * appPackage : com.braveno.app.android
     * appAccount : <APP_ACCOUNT>
     * miChid : 8
     * miUserId : <MI_USER_ID>
     * miUserSecurityKey : <SECURITY_KEY>
     * token : <TOKEN>
     */

    private Long appId;
    private String appPackage;
    private String appAccount;
    /**
     * miChid is kept as a String even where its value is numeric, so comparisons need equals, not
     * ==.
     */
    private String miChid;
    private String miUserId;
    private String miUserSecurityKey;
    private String token;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppAccount() {
        return appAccount;
    }

    public void setAppAccount(String appAccount) {
        this.appAccount = appAccount;
    }

    public String getMiChid() {
        return miChid;
    }

    public void setMiChid(String miChid) {
        this.miChid = miChid;
    }

    public String getMiUserId() {
        return miUserId;
    }

    public void setMiUserId(String miUserId) {
        this.miUserId = miUserId;
    }

    public String getMiUserSecurityKey() {
        return miUserSecurityKey;
    }

    public void setMiUserSecurityKey(String miUserSecurityKey) {
        this.miUserSecurityKey = miUserSecurityKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
