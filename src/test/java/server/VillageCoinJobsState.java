package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递、优惠购币和充值卡、消费订单几项工作的测试读写服务器替身的状态：准备时登记账户、房屋和收货地址，
 * 断言时读服务器存下的数据。
 */
public class VillageCoinJobsState {

    /** 登记一个账户，如同已注册 */
    public static JsonObject addUser(StubServer s, String phone, String password, String nickname) {
        synchronized (s) {
            return s.add("users", StubServer.obj("login", phone, "password", password, "nickname", nickname,
                    "createDate", StubServer.now(), "hmcoin", 0, "money", 0.0));
        }
    }

    /** 给账户认证一套房屋（种子数据里的房号），如同已在“我的房屋”认证 */
    public static JsonObject addHouse(StubServer s, JsonObject user, String houseId, String owner, String phone) {
        synchronized (s) {
            return Community.registerHouse(s, user, houseId, owner, phone, "业主");
        }
    }

    /** 给账户添一个收货地址，如同已在“收货地址管理”添加 */
    public static void addAddress(StubServer s, JsonObject user, String name, String phone, String city, String address) {
        synchronized (s) {
            Orders.saveAddress(s, user, StubServer.obj("recipientName", name, "recipientPhoneNumber", phone,
                    "province", "浙江省", "city", city, "county", "西湖区", "address", address, "defaulted", true), true);
        }
    }

    /** 给账户记一张优惠购币订单（一件），状态如给出的，如同已下单（和付款） */
    public static JsonObject addCoinOrder(StubServer s, JsonObject user, String title, double amount, String status) {
        synchronized (s) {
            JsonObject o = s.add("orders", StubServer.obj("uid", StubServer.s(user, "id"), "orderTitle", title,
                    "orderType", "DISCOUNT_COIN", "orderStatus", status, "payAmount", amount, "totalAmount", amount,
                    "coinAmount", 0, "freePostage", true, "postage", "0", "returnCoin", "0", "createdDate", StubServer.now(),
                    "orderItems", java.util.Collections.singletonList(StubServer.obj("id", String.valueOf(s.nextId()),
                            "itemId", "1", "name", title, "productName", title, "price", amount, "actualPrice", amount, "quantity", 1))));
            Orders.numberOrder(o);
            return o;
        }
    }

    /** 记下一张充值卡已被别人用过 */
    public static void useCard(StubServer s, String number) {
        synchronized (s) {
            s.add("usedCards", StubServer.obj("cardNumber", number, "uid", "0", "createdDate", StubServer.now()));
        }
    }

    /** 账户的一个字段 */
    public static String field(StubServer s, JsonObject user, String name) {
        synchronized (s) {
            return StubServer.s(user, name);
        }
    }

    /** 某账户在一张表里的记录 */
    public static List<JsonObject> mine(StubServer s, String table, JsonObject user) {
        synchronized (s) {
            return new ArrayList<>(s.mine(table, user));
        }
    }
}
