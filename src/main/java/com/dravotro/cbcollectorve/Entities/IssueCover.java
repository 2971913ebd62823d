package com.dravotro.cbcollectorve.Entities;

import org.greenrobot.greendao.DaoException;

/**
 * One cover (the regular one or a variant) of an issue, read from the issue's web page and stored
 * through IssueCoverDao. issueDbId is the id of the Issue it belongs to.
 */
public class IssueCover extends GreenFireEntity {

    private String id;
    private String issueDbId;
    private String coverURL;
    private String alias;
    private String name;
    private String artist;
    private Long lastUpdate = 0L;

    /**
     * Used for active entity operations.
     */
    private transient IssueCoverDao myDao;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    public IssueCover(String id, String issueDbId, String coverURL, String alias, String name,
            String artist, Long lastUpdate) {
        this.id = id;
        this.issueDbId = issueDbId;
        this.coverURL = coverURL;
        this.alias = alias;
        this.name = name;
        this.artist = artist;
        this.lastUpdate = lastUpdate;
    }

    public IssueCover() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getIssueDbId() {
        return issueDbId;
    }

    public void setIssueDbId(String issueDbId) {
        this.issueDbId = issueDbId;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public void setCoverURL(String coverURL) {
        this.coverURL = coverURL;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public Long getLastUpdate() {
        return lastUpdate;
    }

    @Override
    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Override
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Override
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getIssueCoverDao() : null;
    }
}
