/*
 * Gives each session its own SearchTagDao, built from a cloned copy of the master's config. The
 * identity scope chosen for this session therefore does not affect the master's shared config or
 * any other session.
 */
package com.melrolio.mobile.dao;

import com.melrolio.mobile.model.SearchTag;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class SearchTagDaoSession extends AbstractDaoSession {
    private final DaoConfig searchTagDaoConfig;
    private final SearchTagDao searchTagDao;

    public SearchTagDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        searchTagDaoConfig = daoConfigMap.get(SearchTagDao.class).clone();
        searchTagDaoConfig.initIdentityScope(type);
        searchTagDao = new SearchTagDao(searchTagDaoConfig, this);
        // registerDao lets the session's generic entity methods find this DAO by the SearchTag
        // class.
        registerDao(SearchTag.class, this.searchTagDao);
    }

    public SearchTagDao getSearchTagDao() {
        return this.searchTagDao;
    }
}
