/*
 * Builds one greenDAO session over a database. It copies each DAO's shared config, gives each copy
 * an identity scope of the requested type, then creates the four DAOs on those copies and
 * registers each one under its entity class. The getters hand out those same DAO instances, and
 * clear empties every identity scope at once.
 */
package com.dravotro.cbcollectorve.Entities;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig issueDaoConfig;
    private final DaoConfig issueCoverDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig volumeDaoConfig;

    private final IssueDao issueDao;
    private final IssueCoverDao issueCoverDao;
    private final TagDao tagDao;
    private final VolumeDao volumeDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity cache, so cached entities in different
        // sessions stay separate. A DAO class missing from the map makes get return null and the
        // clone call throw NullPointerException.
        issueDaoConfig = daoConfigMap.get(IssueDao.class).clone();
        issueDaoConfig.initIdentityScope(type);

        issueCoverDaoConfig = daoConfigMap.get(IssueCoverDao.class).clone();
        issueCoverDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        volumeDaoConfig = daoConfigMap.get(VolumeDao.class).clone();
        volumeDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its scope, because each DAO is bound to
        // its config and to this session when it is created.
        issueDao = new IssueDao(issueDaoConfig, this);
        issueCoverDao = new IssueCoverDao(issueCoverDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        volumeDao = new VolumeDao(volumeDaoConfig, this);

        registerDao(Issue.class, issueDao);
        registerDao(IssueCover.class, issueCoverDao);
        registerDao(Tag.class, tagDao);
        registerDao(Volume.class, volumeDao);
    }
    
    /**
     * After clear, entities that were already handed out are no longer cached, so the next load of
     * the same key builds a new object from the database.
     */
    public void clear() {
        issueDaoConfig.clearIdentityScope();
        issueCoverDaoConfig.clearIdentityScope();
        tagDaoConfig.clearIdentityScope();
        volumeDaoConfig.clearIdentityScope();
    }

    public IssueDao getIssueDao() {
        return issueDao;
    }

    public IssueCoverDao getIssueCoverDao() {
        return issueCoverDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public VolumeDao getVolumeDao() {
        return volumeDao;
    }

}
