/*
 * Local user row whose tokenId points at an AccessToken row. getAccessToken loads that token
 * through the DaoSession on demand and caches it against the key it was loaded for. The session
 * must be attached by UserDao before that first call. setAccessToken sets the token and tokenId
 * together, keeping the cache and the foreign key in step.
 */
package com.braveno.app.android.entity;

import org.greenrobot.greendao.DaoException;

/**
 * 已登录的用户（本地表 USER），通过 tokenId 关联它的 AccessToken。
 */
public class User {
    private Long id;
    private Long tokenId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private AccessToken accessToken;
    private transient Long accessToken__resolvedKey;

    public User(Long id, Long tokenId) {
        this.id = id;
        this.tokenId = tokenId;
    }

    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
        // The token is reloaded when nothing has been resolved yet or tokenId has changed. For
        // example, with tokenId 5 the first call loads 5 and later calls reuse it; after
        // setTokenId(6) the next call loads 6. A null tokenId never counts as resolved, so every
        // such call goes back to the DAO.
        if (accessToken__resolvedKey == null || !accessToken__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AccessTokenDao targetDao = daoSession.getAccessTokenDao();
            AccessToken accessTokenNew = targetDao.load(__key);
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
            // A token without an id sets tokenId to null, so the next getAccessToken asks the DAO
            // again.
            tokenId = accessToken == null ? null : accessToken.getId();
            accessToken__resolvedKey = tokenId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
