/*
 * Entity for the owner's profile row, linked to one AccessToken through tokenId. getAccessToken
 * loads the token lazily through the attached DaoSession and caches it along with the key it was
 * loaded for, so a changed tokenId causes a fresh load. setAccessToken updates the cached object,
 * the foreign key and that cached key together. The DAO layer hands in the session, so a Customer
 * created with new has no session until it is attached.
 */
package com.braveno.app.android.entity;

import org.greenrobot.greendao.DaoException;

/**
 * 业主信息（本地表 CUSTOMER），只保存一行；通过 tokenId 关联它的 AccessToken。
 */
public class Customer {
    /**
     * Local row key. It is null until it is set.
     */
    private Long id;
    private String customerId;
    private String openId;
    private String phoneNumber;
    private String accountId;
    /**
     * houses is a single string, not a list. Any structure inside it is decided by whatever code
     * writes it.
     */
    private String houses;
    private String avatarURL;
    private String nickName;
    private String createDate;
    private String empId;
    /**
     * The field is primitive, so it stays false until it is set.
     */
    private boolean regist;
    /**
     * Foreign key to the ACCESS_TOKEN row. A null value means no token is linked.
     */
    private Long tokenId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached token. It is valid only while accessToken__resolvedKey equals tokenId.
     */
    private AccessToken accessToken;
    /**
     * The key the cached token was loaded for. Like the session, it is transient.
     */
    private transient Long accessToken__resolvedKey;

    public Customer(Long id, String customerId, String openId, String phoneNumber, String accountId, String houses, String avatarURL, String nickName, String createDate, String empId, boolean regist, Long tokenId) {
        this.id = id;
        this.customerId = customerId;
        this.openId = openId;
        this.phoneNumber = phoneNumber;
        this.accountId = accountId;
        this.houses = houses;
        this.avatarURL = avatarURL;
        this.nickName = nickName;
        this.createDate = createDate;
        this.empId = empId;
        this.regist = regist;
        this.tokenId = tokenId;
    }

    public Customer() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getHouses() {
        return houses;
    }

    public void setHouses(String houses) {
        this.houses = houses;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public boolean getRegist() {
        return regist;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public Long getTokenId() {
        return tokenId;
    }

    public void setTokenId(Long tokenId) {
        this.tokenId = tokenId;
    }

    /** To-one relationship, resolved on first access. */
    public AccessToken getAccessToken() {
        Long __key = this.tokenId;
        // Reloads when nothing has been resolved yet or tokenId has changed since the last load.
        // With tokenId null, the resolved key also stays null, so the lookup runs again on every
        // call.
        if (accessToken__resolvedKey == null || !accessToken__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // A Customer created with new and never attached has no session, so reading the
                // relation fails here.
                throw new DaoException("Entity is detached from DAO context");
            }
            AccessTokenDao targetDao = daoSession.getAccessTokenDao();
            AccessToken accessTokenNew = targetDao.load(__key);
            // The token and its key are assigned together under the object's lock, the same lock
            // setAccessToken takes, so the two writers do not interleave.
            synchronized (this) {
                accessToken = accessTokenNew;
                accessToken__resolvedKey = __key;
            }
        }
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        synchronized (this) {
            this.accessToken = accessToken;
            // The key comes from the token's id, so a token that has not been inserted leaves
            // tokenId null. Insert the token first to link it.
            tokenId = accessToken == null ? null : accessToken.getId();
            accessToken__resolvedKey = tokenId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The DAO layer sets this when it attaches the entity, and getAccessToken depends on it.
        this.daoSession = daoSession;
    }
}
