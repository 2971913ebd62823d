package com.dravotro.cbcollectorve.Entities;

import org.greenrobot.greendao.DaoException;

/**
 * User tag stored through TagDao. A volume tag carries only volumeDbId; an issue tag carries both
 * volumeDbId and issueDbId.
 */
public class Tag extends GreenFireEntity {

    private String id;
    private String name;
    private String volumeDbId;
    private String issueDbId;
    private Long lastUpdate = 0L;

    /**
     * Used for active entity operations.
     */
    private transient TagDao myDao;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    public Tag(String id, String name, String volumeDbId, String issueDbId, Long lastUpdate) {
        this.id = id;
        this.name = name;
        this.volumeDbId = volumeDbId;
        this.issueDbId = issueDbId;
        this.lastUpdate = lastUpdate;
    }

    public Tag() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVolumeDbId() {
        return volumeDbId;
    }

    public void setVolumeDbId(String volumeDbId) {
        this.volumeDbId = volumeDbId;
    }

    public String getIssueDbId() {
        return issueDbId;
    }

    public void setIssueDbId(String issueDbId) {
        this.issueDbId = issueDbId;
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
        myDao = daoSession != null ? daoSession.getTagDao() : null;
    }
}
