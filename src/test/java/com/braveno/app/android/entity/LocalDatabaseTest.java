package com.braveno.app.android.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braveno.app.android.common.dbhelper.MySQLiteOpenHelper;

import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The local database opened as App.setDatabase opens it, on the tables DaoMaster creates, and
 * used through the same DAO calls as the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    private DaoSession session;

    @Before
    public void openDatabase() {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication());
        session = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /** HMSearchFragment history, and the houses of the logged-in customer as MyHouseFragment reads them. */
    @Test
    public void searchHistoryAndCustomerHousesAreStoredAndQueried() {
        HistorySearchDaoDao historyDao = session.getHistorySearchDaoDao();
        historyDao.insert(new HistorySearchDao(null, "牛奶"));
        historyDao.insert(new HistorySearchDao(null, "面包"));
        List<HistorySearchDao> history = historyDao.loadAll();
        assertEquals(2, history.size());
        assertEquals("面包", history.get(1).getKeyWord());

        HouseRoomerDao houseRoomerDao = session.getHouseRoomerDao();
        houseRoomerDao.deleteAll();
        houseRoomerDao.insertInTx(Arrays.asList(
                new HouseRoomer(null, "h1", "7", "v1", "p1", "一栋101", "张三", "13800000000", "张三", false),
                new HouseRoomer(null, "h2", "7", "v1", "p1", "一栋102", "张三", "13800000000", "张三", true),
                new HouseRoomer(null, "h3", "8", "v2", "p2", "二栋201", "李四", "13900000000", "李四", true)));
        QueryBuilder<HouseRoomer> qb = houseRoomerDao.queryBuilder();
        qb.where(HouseRoomerDao.Properties.CustomerId.eq("7"));
        List<HouseRoomer> mine = qb.list();
        assertEquals(2, mine.size());
        assertEquals("h2", mine.get(1).getHouseId());
        assertTrue(mine.get(1).getIsDefault());
    }

    /** App.getCustomer reads the stored customer's token through its tokenId. */
    @Test
    public void storedCustomerResolvesItsToken() {
        session.getAccessTokenDao().insert(new AccessToken(1L, "token-1", 4102444800L));
        Customer customer = new Customer(null, "7", null, "13800000000", null, null,
                null, "张三", null, null, true, 1L);
        session.getCustomerDao().save(customer);
        session.clear();

        Customer stored = session.getCustomerDao().loadAll().get(0);
        assertEquals("7", stored.getCustomerId());
        assertEquals("token-1", stored.getAccessToken().getAccessToken());
        assertEquals(4102444800L, stored.getAccessToken().getExpiresIn());
    }
}
