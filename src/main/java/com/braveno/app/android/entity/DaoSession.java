/*
 * Opens one greenDAO session over a database: for each of the ten DAO types it takes a DaoConfig
 * from the given map, clones it, sets up the clone's identity scope, builds the DAO on the clone
 * and registers it under its entity class. Callers then reach the DAOs through the getters, and
 * clear drops the cached entities of this session. Because each session works on its own config
 * clones, the entity caches of two sessions built from the same map do not mix.
 */
package com.braveno.app.android.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs from the map; each holds this session's identity scope,
     * which clear empties.
     */
    private final DaoConfig accessTokenDaoConfig;
    private final DaoConfig customerDaoConfig;
    private final DaoConfig historySearchDaoDaoConfig;
    private final DaoConfig houseRoomerDaoConfig;
    private final DaoConfig localDataHasBeenUploadDaoConfig;
    private final DaoConfig localPicHasBeenUploadDaoConfig;
    private final DaoConfig needSubmitPaymentDaoConfig;
    private final DaoConfig oneVillageDaoConfig;
    private final DaoConfig shengShiQuDaoConfig;
    private final DaoConfig userDaoConfig;

    /**
     * One DAO per entity, built once in the constructor and returned by the getters below, so
     * every caller of a getter on this session shares the same instance.
     */
    private final AccessTokenDao accessTokenDao;
    private final CustomerDao customerDao;
    private final HistorySearchDaoDao historySearchDaoDao;
    private final HouseRoomerDao houseRoomerDao;
    private final LocalDataHasBeenUploadDao localDataHasBeenUploadDao;
    private final LocalPicHasBeenUploadDao localPicHasBeenUploadDao;
    private final NeedSubmitPaymentDao needSubmitPaymentDao;
    private final OneVillageDao oneVillageDao;
    private final ShengShiQuDao shengShiQuDao;
    private final UserDao userDao;

    /**
     * The map must hold a config for each of the ten DAO classes named below; a missing one makes
     * get return null and the clone call throw NullPointerException, so no session is built. The
     * type decides how entities are cached in the identity scope set up on each clone.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the config stored in the shared map unchanged, so
        // later sessions built from the same map start from an untouched config.
        accessTokenDaoConfig = daoConfigMap.get(AccessTokenDao.class).clone();
        accessTokenDaoConfig.initIdentityScope(type);

        customerDaoConfig = daoConfigMap.get(CustomerDao.class).clone();
        customerDaoConfig.initIdentityScope(type);

        historySearchDaoDaoConfig = daoConfigMap.get(HistorySearchDaoDao.class).clone();
        historySearchDaoDaoConfig.initIdentityScope(type);

        houseRoomerDaoConfig = daoConfigMap.get(HouseRoomerDao.class).clone();
        houseRoomerDaoConfig.initIdentityScope(type);

        localDataHasBeenUploadDaoConfig = daoConfigMap.get(LocalDataHasBeenUploadDao.class).clone();
        localDataHasBeenUploadDaoConfig.initIdentityScope(type);

        localPicHasBeenUploadDaoConfig = daoConfigMap.get(LocalPicHasBeenUploadDao.class).clone();
        localPicHasBeenUploadDaoConfig.initIdentityScope(type);

        needSubmitPaymentDaoConfig = daoConfigMap.get(NeedSubmitPaymentDao.class).clone();
        needSubmitPaymentDaoConfig.initIdentityScope(type);

        oneVillageDaoConfig = daoConfigMap.get(OneVillageDao.class).clone();
        oneVillageDaoConfig.initIdentityScope(type);

        shengShiQuDaoConfig = daoConfigMap.get(ShengShiQuDao.class).clone();
        shengShiQuDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope; each gets its own cloned
        // config and a reference to this session.
        accessTokenDao = new AccessTokenDao(accessTokenDaoConfig, this);
        customerDao = new CustomerDao(customerDaoConfig, this);
        historySearchDaoDao = new HistorySearchDaoDao(historySearchDaoDaoConfig, this);
        houseRoomerDao = new HouseRoomerDao(houseRoomerDaoConfig, this);
        localDataHasBeenUploadDao = new LocalDataHasBeenUploadDao(localDataHasBeenUploadDaoConfig, this);
        localPicHasBeenUploadDao = new LocalPicHasBeenUploadDao(localPicHasBeenUploadDaoConfig, this);
        needSubmitPaymentDao = new NeedSubmitPaymentDao(needSubmitPaymentDaoConfig, this);
        oneVillageDao = new OneVillageDao(oneVillageDaoConfig, this);
        shengShiQuDao = new ShengShiQuDao(shengShiQuDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registering maps each entity class to its DAO, which lets the generic AbstractDaoSession
        // methods that take an entity object or class find the right DAO; a class not registered
        // here is not found by them.
        registerDao(AccessToken.class, accessTokenDao);
        registerDao(Customer.class, customerDao);
        registerDao(HistorySearchDao.class, historySearchDaoDao);
        registerDao(HouseRoomer.class, houseRoomerDao);
        registerDao(LocalDataHasBeenUpload.class, localDataHasBeenUploadDao);
        registerDao(LocalPicHasBeenUpload.class, localPicHasBeenUploadDao);
        registerDao(NeedSubmitPayment.class, needSubmitPaymentDao);
        registerDao(OneVillage.class, oneVillageDao);
        registerDao(ShengShiQu.class, shengShiQuDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Empties the identity scope of each of the ten configs, so later loads build new entity
     * objects from the database instead of returning cached ones; entity objects callers already
     * hold are not changed.
     */
    public void clear() {
        accessTokenDaoConfig.clearIdentityScope();
        customerDaoConfig.clearIdentityScope();
        historySearchDaoDaoConfig.clearIdentityScope();
        houseRoomerDaoConfig.clearIdentityScope();
        localDataHasBeenUploadDaoConfig.clearIdentityScope();
        localPicHasBeenUploadDaoConfig.clearIdentityScope();
        needSubmitPaymentDaoConfig.clearIdentityScope();
        oneVillageDaoConfig.clearIdentityScope();
        shengShiQuDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    /**
     * These getters only return the instances built in the constructor; none of them creates a
     * DAO.
     */
    public AccessTokenDao getAccessTokenDao() {
        return accessTokenDao;
    }

    public CustomerDao getCustomerDao() {
        return customerDao;
    }

    public HistorySearchDaoDao getHistorySearchDaoDao() {
        return historySearchDaoDao;
    }

    public HouseRoomerDao getHouseRoomerDao() {
        return houseRoomerDao;
    }

    public LocalDataHasBeenUploadDao getLocalDataHasBeenUploadDao() {
        return localDataHasBeenUploadDao;
    }

    public LocalPicHasBeenUploadDao getLocalPicHasBeenUploadDao() {
        return localPicHasBeenUploadDao;
    }

    public NeedSubmitPaymentDao getNeedSubmitPaymentDao() {
        return needSubmitPaymentDao;
    }

    public OneVillageDao getOneVillageDao() {
        return oneVillageDao;
    }

    public ShengShiQuDao getShengShiQuDao() {
        return shengShiQuDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
