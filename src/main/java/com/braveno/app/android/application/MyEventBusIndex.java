/*
 * Maps each subscriber class to a fixed list of its event-handling methods, so that greenrobot
 * EventBus can register those classes without scanning them for annotated methods. The static
 * block builds the whole map once, when the class is initialised, by passing each entry through
 * putIndex; getSubscriberInfo only reads the map afterwards. Each entry pairs a method name with
 * the one event type that method takes, and EventBus resolves that pair to a real method on the
 * class. Renaming a handler or changing its parameter type must therefore be mirrored here. The
 * index affects only an EventBus built with this index added.
 */
package com.braveno.app.android.application;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the concrete subscriber class, so a lookup hits only for that exact class, not for
     * its subclasses. Written only during class initialisation, which lets the unsynchronised
     * HashMap be read from any thread afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // In every entry, the true argument lets EventBus go on to the subscriber's superclasses
        // after this entry. Each two-argument SubscriberMethodInfo takes EventBus's defaults:
        // POSTING thread mode, priority 0, not sticky. A handler that needs another thread mode or
        // stickiness needs the longer constructor here.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.SecondOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderSecondRefreshEvent", com.braveno.app.android.event.OrderSecondRefreshEvent.class),
        }));

        // HomePageFragment and HomePageVillageFragment both list setSelectVillage for
        // SetVillageNameEvent, so one post of that event reaches every registered instance of
        // either class.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.home.HomePageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", com.braveno.app.android.event.StartEventLocation.class),
            new SubscriberMethodInfo("goSelectVillage", com.braveno.app.android.event.SelectVillageEvent.class),
            new SubscriberMethodInfo("setSelectVillage", com.braveno.app.android.event.SetVillageNameEvent.class),
        }));

        // The lookup uses the name and parameter type exactly as written. Here the method named
        // StartEventLocation is found by its StartBrotherEvent9 parameter, not by any event whose
        // name matches the method.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.HMShopFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", com.braveno.app.android.event.StartBrotherEvent9.class),
            new SubscriberMethodInfo("StartEventLocation8", com.braveno.app.android.event.StartBrotherEvent8.class),
            new SubscriberMethodInfo("StartEventPaySuccess", com.braveno.app.android.event.StartEventPaySuccess.class),
        }));

        // One handler; a SetAvatarEvent post reaches this fragment only while an instance of it is
        // registered.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.setting.PersonCenterPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setAvatar", com.braveno.app.android.event.SetAvatarEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.home.HomePageVillageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setSelectVillage", com.braveno.app.android.event.SetVillageNameEvent.class),
        }));

        // StartEventPaySuccess is also listed for HMShopFragment and HMProductDetailFragment, so a
        // single payment-success post fans out to all three while they are registered.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMCurrencyRechargeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", com.braveno.app.android.event.StartEventPaySuccess.class),
        }));

        // Two entries share the name StartEventLocation and differ only in event type. They
        // resolve to two overloads, so each event type reaches its own overload and neither
        // replaces the other.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.HMHomePageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", com.braveno.app.android.event.StartEventLocation.class),
            new SubscriberMethodInfo("StartEventLocation", com.braveno.app.android.event.StartEventLocationMallsRefresh.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.home.chongzhi.ChongZhiCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrotherEventFromChongZhi", com.braveno.app.android.event.StartBrotherEventFromChongZhi.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMMyOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", com.braveno.app.android.event.StartBrotherEvent3.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.AllOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OrderAllRefreshEvent", com.braveno.app.android.event.OrderAllRefreshEvent.class),
        }));

        // Same method name as in other shop fragments, but bound to StartEventLocationMalls. Only
        // that event type reaches this class, even though it shares a name with other location
        // events.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.HMShopHuiGouFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", com.braveno.app.android.event.StartEventLocationMalls.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.HMMineCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLogin", com.braveno.app.android.event.StartEventLogin.class),
        }));

        // LocationActivity2 and LocationActivity both subscribe to StartEventFinishLocation, so
        // one post reaches every registered instance of both activities.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.location.LocationActivity2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventFinishLocation", com.braveno.app.android.event.StartEventFinishLocation.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.HMShopSheQuGouFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation", com.braveno.app.android.event.StartEventLocationCommunityPurchaseFalse.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.DoorServiceFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventDoorService", com.braveno.app.android.event.StartEventDoorService.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.location.LocationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventFinishLocation", com.braveno.app.android.event.StartEventFinishLocation.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMMyFollowFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartBrotherEvent6", com.braveno.app.android.event.StartBrotherEvent6.class),
        }));

        // The method name StartBrotherEvent6 is paired with StartBrotherEvent7. This fragment
        // reacts to StartBrotherEvent7 posts, while HMMyFollowFragment above reacts to
        // StartBrotherEvent6.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMSeckillFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartBrotherEvent6", com.braveno.app.android.event.StartBrotherEvent7.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.home.propertypayment.PropertyPaymentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", com.braveno.app.android.event.StartBrotherEventWithType.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventPaySuccess", com.braveno.app.android.event.StartEventPaySuccess.class),
        }));

        // StartWeiXinPay is handled by startAc both here and in HomeShopActivity. StartEventLogin
        // is shared with HMMineCenterFragment.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.activity.home.HomeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLogin", com.braveno.app.android.event.StartEventLogin.class),
            new SubscriberMethodInfo("startAc", com.braveno.app.android.event.StartWeiXinPay.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.ShopInfoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartBrotherEvent5", com.braveno.app.android.event.StartBrotherEvent5.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.PropertyHousekeeperFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartEventLocation2", com.braveno.app.android.event.StartEventLocationPropertyFalse.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.activity.home.HomeShopActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startAc", com.braveno.app.android.event.StartWeiXinPay.class),
        }));

        // ThisMonthPaymentFragment and AllMonthPaymentFragment both list reFresh for
        // RefreshMonthPaymentEvent, so one post refreshes every registered instance of both.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.home.propertypayment.ThisMonthPaymentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("reFresh", com.braveno.app.android.event.RefreshMonthPaymentEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.home.huigou.HMCommunityShopFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("StartBrotherEvent4", com.braveno.app.android.event.StartBrotherEvent4.class),
        }));

        // StartBrotherEventForresult reaches MainFragment alone: HMShopTabMainFragment, in whose
        // fragment manager MainFragment runs, would start the same fragment a second time.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.MainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", com.braveno.app.android.event.StartBrotherEvent.class),
            new SubscriberMethodInfo("startBrotherForResult", com.braveno.app.android.event.StartBrotherEventForresult.class),
        }));

        // Four handlers. Two location events, CommunityPurchaseTrue and PropertyTrue, go to
        // differently named methods. Their False counterparts are indexed under
        // HMShopSheQuGouFragment and PropertyHousekeeperFragment.
        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.shop.HMShopTabMainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startBrother", com.braveno.app.android.event.StartBrotherEvent2.class),
            new SubscriberMethodInfo("StartEventLocation", com.braveno.app.android.event.StartEventLocationCommunityPurchaseTrue.class),
            new SubscriberMethodInfo("StartEventLocation2", com.braveno.app.android.event.StartEventLocationPropertyTrue.class),
            new SubscriberMethodInfo("StartsetTabEvent", com.braveno.app.android.event.StartsetTabEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braveno.app.android.fragment.main.home.propertypayment.AllMonthPaymentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("reFresh", com.braveno.app.android.event.RefreshMonthPaymentEvent.class),
        }));

    }

    /**
     * HashMap.put replaces any earlier entry for the same class. Listing a class twice would
     * silently keep only the later method list, so each class appears once above.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // An exact-class lookup. Any class not listed above, including a subclass of a listed one,
        // misses here.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // A null result tells EventBus the index knows nothing of this class. For such a class
            // EventBus falls back to scanning it by reflection for @Subscribe methods.
            return null;
        }
    }
}
