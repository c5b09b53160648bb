/*
 * Application singleton that sets up the process once in onCreate and then acts as a shared store
 * that screens reach through getInstances(). Startup initializes crash reporting, logging, the
 * greenDAO database, the default EventBus, the X5 web core, messaging, screen density, Fresco and
 * the payment API. It also restores login state from the saved "token" preference into isLogin and
 * HttpConstant.GET_ACCESS_TOKEN. loginIn and logOut change that state together and raise refresh
 * flags for cart and personal-center screens. getUser_2 and getCustomer lazily load the first
 * stored row, and clear the tables when its token has expired.
 */
package com.braveno.app.android.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.ta.utdid2.android.utils.StringUtils;
import com.tencent.bugly.Bugly;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.xiaomi.mimc.MIMCClient;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.dbhelper.MySQLiteOpenHelper;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.entity.AccessToken;
import com.braveno.app.android.entity.Customer;
import com.braveno.app.android.entity.DaoMaster;
import com.braveno.app.android.entity.DaoSession;
import com.braveno.app.android.entity.HMCoinBuyBody;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.LocalDataHasBeenUpload;
import com.braveno.app.android.entity.LocalDataHasBeenUploadDao;
import com.braveno.app.android.entity.MyOrderListResponse;
import com.braveno.app.android.entity.OneVillage;
import com.braveno.app.android.entity.User;
import com.braveno.app.android.entity.WeiJiaoFei;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.fragment.listener.CBack;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class App extends MultiDexApplication {

    // 全局微信IWXAPI的实体
    public static IWXAPI msgApi;
    /**
     * Assigned only in the main branch of onCreate, so inside the LeakCanary analyzer process it
     * stays null.
     */
    private static App instances;
    private SharedPreferences sPreference;
    private SharedPreferences.Editor sEdit;
    /**
     * Starts true, but onCreate sets it to false before LLog.initDebug and setDatabase read it.
     */
    private boolean isDebug = true;
    /**
     * Filled by setDensity during onCreate; it reads 0 if used before then.
     */
    public static float DENSITY_FLOAT;

    private MySQLiteOpenHelper mHelper;
    //这个方法方便自己在其它Activity中获取当前的app，
    //从而方便操作。通过getInstances().get操作。
    public static App getInstances() {
        // Returns null until onCreate has run its main branch, and always in the analyzer process.
        return instances;
    }

    private RefWatcher refWatcher;

    public static RefWatcher getRefWatcher(Context context) {
        // The cast assumes the application context is this App class.
        App application = (App) context.getApplicationContext();
        return application.refWatcher;
    }

    public static PayReq payReq;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // LeakCanary runs heap analysis in a separate process; skipping the block there keeps that
        // process from opening the database or starting the SDKs.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            instances = this;
            isDebug = false;
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
            LLog.initDebug(isDebug);
            setDatabase();
            // installDefaultEventBus must run before any EventBus.getDefault() call, and may run
            // only once per process, because a second install throws.
            EventBus.builder().addIndex(new MyEventBusIndex()).logNoSubscriberMessages(false).installDefaultEventBus();
            initX5();
            MIMCClient.initialize(this);
            setDensity();
            Fresco.initialize(this);
            //微信支付
            msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            //这里是第一次写代码的地方，其它地方不用再这样做了，sp是全局的
            sPreference = PreferenceManager.getDefaultSharedPreferences(this);
            // One editor is kept and reused by saveString and saveLong; the apply() right after
            // has no pending edits, so it writes nothing.
            sEdit = sPreference.edit();
            sEdit.apply();

            // An empty result, which is also the default, counts as logged out; a non-empty token
            // becomes the global request token.
            token = SharedPrefsUtil.getValue(getApplicationContext(), "token", "");
            if (!StringUtils.isEmpty(token)) {
                HttpConstant.GET_ACCESS_TOKEN = token;
                isLogin = true;
            } else {
                isLogin = false;
            }
        }

    }

    //个人中心需要刷新界面
    private Boolean userRefresh = false;
    //商城购物车需要刷新界面
    private Boolean shopCartRefreshHM = false;
    /**
     * Set to true by both loginIn and logOut, so the community cart reloads after the user
     * changes.
     */
    private Boolean shopCartRefreshCommunity = false;
    //支付后，订单状态刷新
    private Boolean paySuccess = false;



    public Boolean getShopCartRefreshHM() {
        return shopCartRefreshHM;
    }

    public void setShopCartRefreshHM(Boolean shopCartRefreshHM) {
        this.shopCartRefreshHM = shopCartRefreshHM;
    }

    public Boolean getShopCartRefreshCommunity() {
        return shopCartRefreshCommunity;
    }

    public void setShopCartRefreshCommunity(Boolean shopCartRefreshCommunity) {
        this.shopCartRefreshCommunity = shopCartRefreshCommunity;
    }

    /**
     * Null until onCreate assigns it, so callers that unbox getLogin() before that will fail.
     */
    private Boolean isLogin;

    public Boolean getLogin() {
        return isLogin;
    }

    public void setLogin(Boolean login) {
        isLogin = login;
    }

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Boolean getHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(Boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    /**
     * Reset to false by logOut.
     */
    private Boolean hasPassword = false;
    /**
     * Reset to 0 by logOut.
     */
    private int HMMoney;

    public int getHMMoney() {
        return HMMoney;
    }

    public void setHMMoney(int HMMoney) {
        this.HMMoney = HMMoney;
    }

    public Boolean getPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(Boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Boolean getUserRefresh() {
        return userRefresh;
    }

    public void setUserRefresh(Boolean userRefresh) {
        this.userRefresh = userRefresh;
    }

    /**
     * LeakCanary 自动检测内存泄漏
     *
     * @return
     */
    protected RefWatcher installLeakCanary() {
        return LeakCanary.install(this);
    }


    /**
     * The callbacks only log; initX5Environment starts the core setup, and the results come back
     * through these callbacks.
     */
    private void initX5() {
        // 搜集本地tbs内核信息并上报服务器，服务器返回结果决定使用哪个内核。
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                // 为false 表示x5内核加载失败，会自动切换到系统内核。
                LLog.__func__();
            }

            @Override
            public void onCoreInitFinished() {
                LLog.__func__();
            }
        };
        QbSdk.setTbsListener(new TbsListener() {

            @Override
            public void onDownloadFinish(int errorCode) {
                LLog.__func__();
            }

            @Override
            public void onInstallFinish(int errorCode) {
                LLog.__func__();
            }

            @Override
            public void onDownloadProgress(int progress) {
                LLog.__func__();

            }
        });
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }


    private void setDensity() {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // For example, a screen where one dp equals two pixels gives a density of 2.0.
        wManager.getDefaultDisplay().getMetrics(metric);
        DENSITY_FLOAT = metric.density;
        LLog.d("density=" + DENSITY_FLOAT);

    }

    /**
     * Order matters: the helper opens the writable database, DaoMaster wraps it, and the session
     * built from it serves every DAO getter in this class.
     */
    private void setDatabase() {
        // isDebug is already false here, because onCreate clears it before calling this method.
        MigrationHelper.DEBUG = isDebug; // 调试状态时设置为true，发布版本时要记得设置为false。
        mHelper = new MySQLiteOpenHelper(this);
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private SQLiteDatabase db;

    public DaoSession getDaoSession() {
        return this.mDaoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    private User user;
    private Customer customer;

    /**
     * The first call loads all User rows and keeps only the first one. Its expiresIn is compared
     * with the current time in seconds, so expiresIn 5000 at time 4000 passes and sets the global
     * token. At 5001, both the User and AccessToken tables are cleared and null is returned. A
     * cached user is not checked again on later calls.
     */
    public User getUser_2() {
        if (user == null) {
            List<User> userList = getDaoSession().getUserDao().loadAll();
            if (userList != null && userList.size() > 0) {
                user = userList.get(0);
                if (user.getAccessToken() != null && user.getAccessToken().getExpiresIn() >= System.currentTimeMillis() / 1000) {
                    HttpConstant.GET_ACCESS_TOKEN = user.getAccessToken().getAccessToken();
                    LLog.d("HttpConstant.GET_ACCESS_TOKEN loaded");
                } else {
                    user = null;
                    getDaoSession().deleteAll(User.class);
                    getDaoSession().deleteAll(AccessToken.class);
                }
            }

        }
        return user;
    }

    /**
     * Same flow as getUser_2 but for the Customer table; once cached, the customer is returned
     * without checking expiry again.
     */
    public Customer getCustomer() {
        if (customer == null) {
            List<Customer> customerList = getDaoSession().getCustomerDao().loadAll();
            if (customerList != null && customerList.size() > 0) {
                customer = customerList.get(0);
                if (customer.getAccessToken() != null && customer.getAccessToken().getExpiresIn() >= System.currentTimeMillis() / 1000) {
                    HttpConstant.GET_ACCESS_TOKEN = customer.getAccessToken().getAccessToken();
                    LLog.d("HttpConstant.GET_ACCESS_TOKEN loaded");
                } else {
                    // An expired or tokenless customer is wiped together with all stored tokens,
                    // so the next call finds an empty table and returns null.
                    customer = null;
                    getDaoSession().deleteAll(Customer.class);
                    getDaoSession().deleteAll(AccessToken.class);
                }
            }

        }
        return customer;
    }

    /**
     * Bypasses the expiry check; passing null makes the next getCustomer reload from the database.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * 登录
     * @param access_token
     * @param username
     */
    public void loginIn(String access_token, String username) {
        // The token is kept in three places (field, global request constant, saved preference), so
        // all three must change together.
        isLogin = true;
        token = access_token;
        HttpConstant.GET_ACCESS_TOKEN = access_token;
        SharedPrefsUtil.putValue(getApplicationContext(), "token", access_token);
        SharedPrefsUtil.putValue(getApplicationContext(), "username", username);
        //登录后刷新购物车
        App.getInstances().setShopCartRefreshCommunity(true);
        App.getInstances().setShopCartRefreshHM(true);
    }

    /**
     * token becomes an empty string while the global request token becomes null, so callers of
     * getToken see "" after logout.
     */
    public void logOut() {
        isLogin = false;
        token = "";
        //购物车
        App.getInstances().setShopCartRefreshHM(true);
        App.getInstances().setShopCartRefreshCommunity(true);
        //个人中心
        App.getInstances().setUserRefresh(true);
        SharedPrefsUtil.removeValue(getApplicationContext(), "token");
        App.getInstances().setHMMoney(0);
        //设置是否设置过密码
        App.getInstances().setHasPassword(false);
        HttpConstant.GET_ACCESS_TOKEN = null;
    }

    private OneVillage currentVillage;

    public OneVillage getCurrentVillage() {
        return currentVillage;
    }

    public void setCurrentVillage(OneVillage village) {
        // village must not be null, because its name is saved right away under "select_village".
        this.currentVillage = village;
        //切换小区就设置新的select_village
        saveString("select_village", village.getVillageName());
    }


    private List<HouseRoomer> houseRoomerList;


    public List<HouseRoomer> getHouseRoomerList() {
        return houseRoomerList;
    }

    public void setHouseRoomerList(List<HouseRoomer> houseRoomerList) {
        this.houseRoomerList = houseRoomerList;
    }

    private String houseId;

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    /**
     * The callback runs on the calling thread before this method returns; yes() fires when at
     * least one row has this hash, duplicates included.
     */
    public void isLocalDataHasBennUpload(String hashCode, CBack call) {
        LocalDataHasBeenUploadDao picHasBeenUploadDao = getDaoSession().getLocalDataHasBeenUploadDao();
        QueryBuilder<LocalDataHasBeenUpload> qb = picHasBeenUploadDao.queryBuilder();
        qb.where(LocalDataHasBeenUploadDao.Properties.HashCode.eq(hashCode));
        List<LocalDataHasBeenUpload> tempList = qb.list();
        if (tempList != null && tempList.size() > 0) {
            call.yes();
        } else {
            call.no();
        }
    }

    /**
     * Inserts without checking for an existing row, so saving the same hash twice leaves two rows.
     */
    public void savePictoLocal(String hashCode) {
        getDaoSession().getLocalDataHasBeenUploadDao().insert(new LocalDataHasBeenUpload(null, hashCode));
    }

    /**
     * 保存字符串到全局SharedPreferences
     *
     * @param key
     * @param value
     */
    public void saveString(String key, String value) {
        // commit writes to disk on the calling thread and blocks until the write finishes.
        sEdit.putString(key, value);
        sEdit.commit();
    }

    /**
     * A missing key gives "", and getLong below gives 0 for a missing key.
     */
    public String getString(String key) {
        return sPreference.getString(key, "");
    }

    public Long getLong(String key) {
        return sPreference.getLong(key, 0L);
    }

    public void saveLong(String key, Long value) {
        sEdit.putLong(key, value);
        sEdit.commit();
    }

    private WeiJiaoFei weiJiaoFei;


    public WeiJiaoFei getWeiJiaoFei() {
        return weiJiaoFei;
    }

    public void setWeiJiaoFei(WeiJiaoFei weiJiaoFei) {
        this.weiJiaoFei = weiJiaoFei;
    }


    private MyOrderListResponse.ContentBean currentContentBean;

    public MyOrderListResponse.ContentBean getCurrentContentBean() {
        return currentContentBean;
    }

    public void setCurrentContentBean(MyOrderListResponse.ContentBean currentContentBean) {
        this.currentContentBean = currentContentBean;
    }

    private String currentAvatarFilePath;

    public String getCurrentAvatarFilePath() {
        return currentAvatarFilePath;
    }

    public void setCurrentAvatarFilePath(String currentAvatarFilePath) {
        this.currentAvatarFilePath = currentAvatarFilePath;
    }

    private String currentCustomenrHmcoinAccountBalance;

    public String getCurrentCustomenrHmcoinAccountBalance() {
        return currentCustomenrHmcoinAccountBalance;
    }

    public void setCurrentCustomenrHmcoinAccountBalance(String currentCustomenrHmcoinAccountBalance) {
        this.currentCustomenrHmcoinAccountBalance = currentCustomenrHmcoinAccountBalance;
    }

    // 当前确认订单请求时的商品列表
    private ArrayList<HMCoinBuyBody.OrderItemsBean> currentOrderItemsBeanList = new ArrayList<>();

    /**
     * Returns the live list, so changes made by callers reach every other holder.
     */
    public ArrayList<HMCoinBuyBody.OrderItemsBean> getCurrentOrderItemsBeanList() {
        return currentOrderItemsBeanList;
    }

    public void setCurrentOrderItemsBeanList(ArrayList<HMCoinBuyBody.OrderItemsBean> currentOrderItemsBeanList) {
        this.currentOrderItemsBeanList = currentOrderItemsBeanList;
    }

    /**
     * Clears and refills the shared list in place, so references obtained earlier from the getter
     * now see just this one item.
     */
    public void setCurrentOrderItemsBeanList(HMCoinBuyBody.OrderItemsBean orderItemsBean) {
        this.currentOrderItemsBeanList.clear();
        this.currentOrderItemsBeanList.add(orderItemsBean);
    }

    /**
     * Needs at least one item, since an empty list throws IndexOutOfBoundsException; only the
     * first item is changed.
     */
    public void removeRemarkAndCoinFromCurrentOrderItemsBeanList() {
        currentOrderItemsBeanList.get(0).setRemark(null);
        currentOrderItemsBeanList.get(0).setReturnCoin(null);
        currentOrderItemsBeanList.get(0).setOrderType(null);
    }
}
