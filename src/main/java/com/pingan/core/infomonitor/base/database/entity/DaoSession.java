/*
 * Builds one database session that owns seven DAOs, one per entity type, and hands each out
 * through its getter. The constructor copies each DAO's shared config from the map and gives each
 * copy an identity scope of the requested type. It then builds the DAO over that copy with this
 * session and registers it under its entity class. clear() empties the identity scopes of those
 * same seven configs, so entities cached by this session are dropped while the database rows stay.
 */
package com.pingan.core.infomonitor.base.database.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * One config copy per DAO, private to this session; clear() needs these references to reach
     * each identity scope.
     */
    private final DaoConfig businessBodyInfoDaoConfig;
    private final DaoConfig stuckInfoDaoConfig;
    private final DaoConfig exceptionInfoDaoConfig;
    private final DaoConfig otherInfoDaoConfig;
    private final DaoConfig requestInfoDaoConfig;
    private final DaoConfig pageRenderInfoDaoConfig;
    private final DaoConfig remoteCallInfoDaoConfig;

    /**
     * Each DAO is created once in the constructor, and its getter returns that same instance for
     * the whole life of the session.
     */
    private final BusinessBodyInfoDao businessBodyInfoDao;
    private final StuckInfoDao stuckInfoDao;
    private final ExceptionInfoDao exceptionInfoDao;
    private final OtherInfoDao otherInfoDao;
    private final RequestInfoDao requestInfoDao;
    private final PageRenderInfoDao pageRenderInfoDao;
    private final RemoteCallInfoDao remoteCallInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the seven DAO classes, or get returns null and
        // the clone call throws. Cloning keeps identity-scope state out of the shared config, so
        // two sessions never share cached entities.
        businessBodyInfoDaoConfig = daoConfigMap.get(BusinessBodyInfoDao.class).clone();
        businessBodyInfoDaoConfig.initIdentityScope(type);

        stuckInfoDaoConfig = daoConfigMap.get(StuckInfoDao.class).clone();
        stuckInfoDaoConfig.initIdentityScope(type);

        exceptionInfoDaoConfig = daoConfigMap.get(ExceptionInfoDao.class).clone();
        exceptionInfoDaoConfig.initIdentityScope(type);

        otherInfoDaoConfig = daoConfigMap.get(OtherInfoDao.class).clone();
        otherInfoDaoConfig.initIdentityScope(type);

        requestInfoDaoConfig = daoConfigMap.get(RequestInfoDao.class).clone();
        requestInfoDaoConfig.initIdentityScope(type);

        pageRenderInfoDaoConfig = daoConfigMap.get(PageRenderInfoDao.class).clone();
        pageRenderInfoDaoConfig.initIdentityScope(type);

        remoteCallInfoDaoConfig = daoConfigMap.get(RemoteCallInfoDao.class).clone();
        remoteCallInfoDaoConfig.initIdentityScope(type);

        // greenDAO's AbstractDao reads the config's identity scope when it is constructed, so each
        // scope must already be set, as the steps above do, before its DAO is built here.
        businessBodyInfoDao = new BusinessBodyInfoDao(businessBodyInfoDaoConfig, this);
        stuckInfoDao = new StuckInfoDao(stuckInfoDaoConfig, this);
        exceptionInfoDao = new ExceptionInfoDao(exceptionInfoDaoConfig, this);
        otherInfoDao = new OtherInfoDao(otherInfoDaoConfig, this);
        requestInfoDao = new RequestInfoDao(requestInfoDaoConfig, this);
        pageRenderInfoDao = new PageRenderInfoDao(pageRenderInfoDaoConfig, this);
        remoteCallInfoDao = new RemoteCallInfoDao(remoteCallInfoDaoConfig, this);

        // registerDao maps each entity class to its DAO, which lets the base session's generic
        // entity methods such as insert or load find the right DAO for an object.
        registerDao(BusinessBodyInfo.class, businessBodyInfoDao);
        registerDao(StuckInfo.class, stuckInfoDao);
        registerDao(ExceptionInfo.class, exceptionInfoDao);
        registerDao(OtherInfo.class, otherInfoDao);
        registerDao(RequestInfo.class, requestInfoDao);
        registerDao(PageRenderInfo.class, pageRenderInfoDao);
        registerDao(RemoteCallInfo.class, remoteCallInfoDao);
    }
    
    /**
     * Database rows are untouched; afterwards, loads build fresh entity objects instead of
     * returning ones cached earlier in this session.
     */
    public void clear() {
        businessBodyInfoDaoConfig.clearIdentityScope();
        stuckInfoDaoConfig.clearIdentityScope();
        exceptionInfoDaoConfig.clearIdentityScope();
        otherInfoDaoConfig.clearIdentityScope();
        requestInfoDaoConfig.clearIdentityScope();
        pageRenderInfoDaoConfig.clearIdentityScope();
        remoteCallInfoDaoConfig.clearIdentityScope();
    }

    public BusinessBodyInfoDao getBusinessBodyInfoDao() {
        return businessBodyInfoDao;
    }

    public StuckInfoDao getStuckInfoDao() {
        return stuckInfoDao;
    }

    public ExceptionInfoDao getExceptionInfoDao() {
        return exceptionInfoDao;
    }

    public OtherInfoDao getOtherInfoDao() {
        return otherInfoDao;
    }

    public RequestInfoDao getRequestInfoDao() {
        return requestInfoDao;
    }

    public PageRenderInfoDao getPageRenderInfoDao() {
        return pageRenderInfoDao;
    }

    public RemoteCallInfoDao getRemoteCallInfoDao() {
        return remoteCallInfoDao;
    }

}
