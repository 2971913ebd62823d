package com.dravotro.cbcollectorve.Entities;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Key handling shared by the DAOs of GreenFireEntity tables: the key is the entity's String id
 * (its Firebase push key) in the first column, set before insert.
 */
public abstract class GreenFireDao<E extends GreenFireEntity> extends AbstractDao<E, String> {

    public GreenFireDao(DaoConfig config) {
        super(config);
    }

    public GreenFireDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected final String updateKeyAfterInsert(E entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(E entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(E entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
