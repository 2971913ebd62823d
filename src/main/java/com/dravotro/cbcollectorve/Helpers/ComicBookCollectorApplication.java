/*
 * Prepares storage once per process start. It opens or creates the private database file, runs
 * each DAO's createTable with IF NOT EXISTS, then builds the shared DaoSession from one DaoConfig
 * per DAO class. Application.onCreate runs before any activity is created, so getDaoSession hands
 * every screen a ready session.
 */
package com.dravotro.cbcollectorve.Helpers;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.IssueCoverDao;
import com.dravotro.cbcollectorve.Entities.IssueDao;
import com.dravotro.cbcollectorve.Entities.TagDao;
import com.dravotro.cbcollectorve.Entities.VolumeDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application: opens the app's own SQLite database "cbcollector.db" (not "data", the
 * old version's store), creates the four tables when missing and holds the one app-wide
 * DaoSession that activities, services and background tasks get through getDaoSession().
 */
public class ComicBookCollectorApplication extends Application {
    public static final String DATABASE_NAME = "cbcollector.db";

    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();

        SQLiteDatabase sqLiteDatabase = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
        Database db = new StandardDatabase(sqLiteDatabase);
        // Passing true keeps existing tables and their rows, so tables are created only when they
        // are missing.
        VolumeDao.createTable(db, true);
        IssueDao.createTable(db, true);
        TagDao.createTable(db, true);
        IssueCoverDao.createTable(db, true);

        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = new HashMap<>();
        daoConfigMap.put(VolumeDao.class, new DaoConfig(db, VolumeDao.class));
        daoConfigMap.put(IssueDao.class, new DaoConfig(db, IssueDao.class));
        daoConfigMap.put(TagDao.class, new DaoConfig(db, TagDao.class));
        daoConfigMap.put(IssueCoverDao.class, new DaoConfig(db, IssueCoverDao.class));
        // With Session identity scope, loading the same key twice within this session returns the
        // same cached object, so changes to one Volume are seen wherever that object is held.
        daoSession = new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
