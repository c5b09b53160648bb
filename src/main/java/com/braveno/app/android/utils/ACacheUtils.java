/*
 * Stores and reads serializable objects and lists in the ACache of the given activity, with a
 * 2592000-second lifetime (30 × 24 × 3600). The static helpers handle raw keys. The instance
 * methods, reached through getInstances, build a per-user key by appending App's current token to
 * a fixed prefix, then delegate to setCacheList, getCacheList or removeCacheObject. Each data kind
 * therefore has a set/get/remove trio, and all three must build the same key for an entry to be
 * found again.
 */
package com.braveno.app.android.utils;

import com.braveno.app.android.application.App;
import com.braveno.app.android.entityM.CarBean;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.ListGoodsResponse;
import com.braveno.app.android.entityM.MemberFamilyBean;
import com.braveno.app.android.entityM.PaymentRecord;

import java.io.Serializable;
import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Singleton whose instance holds no state; every cache call re-fetches ACache from the activity
 * passed in.
 */
public class ACacheUtils {
    /**
     * Prefixes must stay distinct: PREPAYMENTLIST and PAYMENTRECORD both hold PaymentRecord lists,
     * and only the prefix keeps the two lists apart.
     */
    private static String PREPAYMENTLIST = "PrePaymentList";
    private static final String MYCARLIST = "myCarList";
    /**
     * Public, so other classes can build the same key as this prefix plus the token.
     */
    public static final String MYPARKLIST = "myParkList";
    private static final String SERVICEREMINDING = "serviceRemindList";
    private static final String MYHOUSELIST = "myHouseList";
    private static final String MEMBERFAMILYLIST = "MemberFamilyList";
    private static final String PAYMENTRECORD = "PaymentRecordList";


    /**
     * The holder class is loaded only on the first getInstances call, so INSTANCE is created
     * lazily; the JVM's class initialisation makes that creation thread-safe.
     */
    private static class ACacheUtilsHolder {
        private static final ACacheUtils INSTANCE = new ACacheUtils();
    }

    public static ACacheUtils getInstances() {
        return ACacheUtilsHolder.INSTANCE;
    }

    /**
     * Overwrites any earlier value under objName and restarts its lifetime.
     */
    public static void setCacheObject(SupportActivity _mActivity, Serializable value, String objName) {
        ACache mCache = ACache.get(_mActivity);
        // 30 days
        mCache.put(objName, value, 2592000);
    }

    /**
     * The stored object is only cast to Serializable, so the caller must know the concrete type
     * kept under objName.
     */
    public static Serializable getCacheObject(SupportActivity _mActivity, String objName) {
        ACache mCache = ACache.get(_mActivity);
        return (Serializable) mCache.getAsObject(objName);
    }

    public static void removeCacheObject(SupportActivity _mActivity, String listName) {
        ACache mCache = ACache.get(_mActivity);
        mCache.remove(listName);
    }

    /**
     * The list is stored as one serialized object, so later changes to the caller's list are not
     * reflected in the cache.
     */
    public void setCacheList(SupportActivity _mActivity, ArrayList<?> list, String listName) {
        ACache mCache = ACache.get(_mActivity);
        // 30 days
        mCache.put(listName, list, 2592000);
    }

    /**
     * Generic element types are erased at runtime, so this cast does not check elements. A list of
     * the wrong element type only fails with ClassCastException when an element is read.
     */
    public ArrayList<?> getCacheList(SupportActivity _mActivity, String listName) {
        ACache mCache = ACache.get(_mActivity);
        return (ArrayList<?>) mCache.getAsObject(listName);
    }

    /**
     * Example: prefix "myParkList" and token "abc" give key "myParkListabc". A null token gives
     * "myParkListnull", because string concatenation turns null into the text "null".
     */
    public void setMyParkCache(SupportActivity _mActivity, ArrayList<CarBean> carList) {
        setCacheList(_mActivity, carList, MYPARKLIST + App.getInstances().getToken());
    }

    public ArrayList<CarBean> getMyParkCache(SupportActivity _mActivity) {
        ArrayList<CarBean> carArrayList = new ArrayList<>();
        // Whatever getCacheList returns replaces the freshly created list, so the result reflects
        // only the cache contents.
        carArrayList = (ArrayList<CarBean>) getCacheList(_mActivity, MYPARKLIST + App.getInstances().getToken());
        return carArrayList;
    }

    public void removeMyParkCache(SupportActivity _mActivity) {
        removeCacheObject(_mActivity, MYPARKLIST + App.getInstances().getToken());
    }

    /**
     * Uses the same CarBean type as the park cache under a different prefix, so car and park lists
     * never overwrite each other.
     */
    public void setMyCarCache(SupportActivity _mActivity, ArrayList<CarBean> carList) {
        setCacheList(_mActivity, carList, MYCARLIST + App.getInstances().getToken());
    }

    public ArrayList<CarBean> getMyCarCache(SupportActivity _mActivity) {
        ArrayList<CarBean> carArrayList = new ArrayList<>();
        carArrayList = (ArrayList<CarBean>) getCacheList(_mActivity, MYCARLIST + App.getInstances().getToken());
        return carArrayList;
    }

    /**
     * Removing reads the token at call time. If the token has changed since the list was stored,
     * this targets the new key and the old entry stays until it expires.
     */
    public void removeMyCarCache(SupportActivity _mActivity) {
        removeCacheObject(_mActivity, MYCARLIST + App.getInstances().getToken());
    }

    /**
     * Pre-payment records share the PaymentRecord type with setPaymentRecordCache but live under
     * the "PrePaymentList" prefix.
     */
    public void setPrePaymentRecordCache(SupportActivity _mActivity, ArrayList<PaymentRecord> paymentRecords) {
        setCacheList(_mActivity, paymentRecords, PREPAYMENTLIST + App.getInstances().getToken());
    }

    public ArrayList<PaymentRecord> getPrePaymentRecordCache(SupportActivity _mActivity) {
        ArrayList<PaymentRecord> carArrayList = new ArrayList<>();
        carArrayList = (ArrayList<PaymentRecord>) getCacheList(_mActivity, PREPAYMENTLIST + App.getInstances().getToken());
        return carArrayList;
    }

    public void removePrePaymentRecordCache(SupportActivity _mActivity) {
        removeCacheObject(_mActivity, PREPAYMENTLIST + App.getInstances().getToken());
    }


    /**
     * Same key scheme with the "myHouseList" prefix, holding HouseBean entries.
     */
    public void setMyHousrCache(SupportActivity _mActivity, ArrayList<HouseBean> houseBeanArrayList) {
        setCacheList(_mActivity, houseBeanArrayList, MYHOUSELIST + App.getInstances().getToken());
    }

    public ArrayList<HouseBean> getMyHousrCache(SupportActivity _mActivity) {
        ArrayList<HouseBean> houseBeanArrayList = new ArrayList<>();
        houseBeanArrayList = (ArrayList<HouseBean>) getCacheList(_mActivity, MYHOUSELIST + App.getInstances().getToken());
        return houseBeanArrayList;
    }

    public void removeMyHousrCache(SupportActivity _mActivity) {
        removeCacheObject(_mActivity, MYHOUSELIST + App.getInstances().getToken());
    }

    /**
     * The "MemberFamilyList" prefix plus the token identifies this user's family member list.
     */
    public void setMemberFamilyCache(SupportActivity _mActivity, ArrayList<MemberFamilyBean> houseBeanArrayList) {
        setCacheList(_mActivity, houseBeanArrayList, MEMBERFAMILYLIST + App.getInstances().getToken());
    }

    public ArrayList<MemberFamilyBean> getMemberFamilyCache(SupportActivity _mActivity) {
        ArrayList<MemberFamilyBean> houseBeanArrayList = new ArrayList<>();
        houseBeanArrayList = (ArrayList<MemberFamilyBean>) getCacheList(_mActivity, MEMBERFAMILYLIST + App.getInstances().getToken());
        return houseBeanArrayList;
    }

    public void removeMemberFamilyCache(SupportActivity _mActivity) {
        removeCacheObject(_mActivity, MEMBERFAMILYLIST + App.getInstances().getToken());
    }

    /**
     * Records under the "PaymentRecordList" prefix, separate from the pre-payment list.
     */
    public void setPaymentRecordCache(SupportActivity _mActivity, ArrayList<PaymentRecord> houseBeanArrayList) {
        setCacheList(_mActivity, houseBeanArrayList, PAYMENTRECORD + App.getInstances().getToken());
    }

    public ArrayList<PaymentRecord> getPaymentRecordCache(SupportActivity _mActivity) {
        ArrayList<PaymentRecord> houseBeanArrayList = new ArrayList<>();
        houseBeanArrayList = (ArrayList<PaymentRecord>) getCacheList(_mActivity, PAYMENTRECORD + App.getInstances().getToken());
        return houseBeanArrayList;
    }

    public void removePaymentRecordCache(SupportActivity _mActivity) {
        removeCacheObject(_mActivity, PAYMENTRECORD + App.getInstances().getToken());
    }


    /**
     * Stores ListGoodsResponse.ListBean items under the "serviceRemindList" prefix.
     */
    public void setServiceCache(SupportActivity _mActivity, ArrayList<ListGoodsResponse.ListBean> houseBeanArrayList) {
        setCacheList(_mActivity, houseBeanArrayList, SERVICEREMINDING + App.getInstances().getToken());
    }

    public ArrayList<ListGoodsResponse.ListBean> getServiceCache(SupportActivity _mActivity) {
        ArrayList<ListGoodsResponse.ListBean> houseBeanArrayList = new ArrayList<>();
        houseBeanArrayList = (ArrayList<ListGoodsResponse.ListBean>) getCacheList(_mActivity, SERVICEREMINDING + App.getInstances().getToken());
        return houseBeanArrayList;
    }

    public void removeServiceCache(SupportActivity _mActivity) {
        removeCacheObject(_mActivity, SERVICEREMINDING + App.getInstances().getToken());
    }
}
