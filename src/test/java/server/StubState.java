/*
 * Seeds and reads a StubServer's tables for tests: accounts, cart lines, addresses, houses, coin
 * orders and used recharge cards go in before a test, and fields or a user's rows come out for its
 * assertions. Every method holds the lock on the server object while it runs. Java monitors are
 * reentrant, so the helpers that call other helpers take the lock again without blocking. Seeded
 * records point at their user through the user's "id" field. Most rows are added straight to a
 * table, while the default address and the house go through Orders and Community.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作测试读写服务器替身的状态：准备时登记账户、购物车、收货地址、房屋、订单和用过的充值卡，
 * 断言时读服务器存下的数据（整张表用 StubServer.records）。
 */
public class StubState {

    /** 登记一个账户（昵称和支付密码可为 null），如同已注册 */
    public static JsonObject addUser(StubServer s, String phone, String password, String nickname, int hmcoin, String payPassword) {
        synchronized (s) {
            // A new account starts with the given hmcoin and money 0.0. Nickname and payPassword
            // may be null.
            return s.add("users", StubServer.obj("login", phone, "password", password, "nickname", nickname,
                    "createDate", StubServer.now(), "hmcoin", hmcoin, "money", 0.0, "payPassword", payPassword));
        }
    }

    /** 账户的购物车里放一件商品（准备测试数据，如同之前加过） */
    public static void addCartLine(StubServer s, JsonObject user, String skuProductId, int quantity) {
        synchronized (s) {
            // The cart owner is "u" plus the user id, so id "7" is stored as "u7", unlike
            // addresses and orders, which keep the bare id under "uid".
            s.add("cart", StubServer.obj("owner", "u" + StubServer.s(user, "id"), "skuProductId", skuProductId, "quantity", quantity));
        }
    }

    /** 账户存一个收货地址（不是默认地址），直接记进表里 */
    public static void addAddress(StubServer s, JsonObject user, String name, String phone, String province, String city,
                                  String county, String address) {
        synchronized (s) {
            // This overload adds the row directly with defaulted false and does not go through
            // Orders.saveAddress.
            s.add("addresses", StubServer.obj("uid", StubServer.s(user, "id"), "recipientName", name, "recipientPhoneNumber", phone,
                    "province", province, "city", city, "county", county, "address", address, "defaulted", false));
        }
    }

    /** 给账户添一个默认收货地址（浙江省、西湖区），如同已在“收货地址管理”添加 */
    public static void addAddress(StubServer s, JsonObject user, String name, String phone, String city, String address) {
        synchronized (s) {
            // Unlike the other overload, this one goes through Orders.saveAddress with defaulted
            // true, a fixed province and a fixed county, so the address is saved the way the order
            // code saves one.
            Orders.saveAddress(s, user, StubServer.obj("recipientName", name, "recipientPhoneNumber", phone,
                    "province", "浙江省", "city", city, "county", "西湖区", "address", address, "defaulted", true), true);
        }
    }

    /** 给账户认证一套房屋（种子数据里的房号），如同已在“我的房屋”认证 */
    public static JsonObject addHouse(StubServer s, JsonObject user, String houseId, String owner, String phone) {
        synchronized (s) {
            // The role passed is always "业主". The house record comes from Community.registerHouse.
            return Community.registerHouse(s, user, houseId, owner, phone, "业主");
        }
    }

    /** 给账户记一张优惠购币订单（一件），状态如给出的，如同已下单（和付款） */
    public static JsonObject addCoinOrder(StubServer s, JsonObject user, String title, double amount, String status) {
        synchronized (s) {
            // The one amount fills both payAmount and totalAmount, with no coins used and free
            // postage. The single item, with quantity 1, takes its id from s.nextId().
            JsonObject o = s.add("orders", StubServer.obj("uid", StubServer.s(user, "id"), "orderTitle", title,
                    "orderType", "DISCOUNT_COIN", "orderStatus", status, "payAmount", amount, "totalAmount", amount,
                    "coinAmount", 0, "freePostage", true, "postage", "0", "returnCoin", "0", "createdDate", StubServer.now(),
                    "orderItems", java.util.Collections.singletonList(StubServer.obj("id", String.valueOf(s.nextId()),
                            "itemId", "1", "name", title, "productName", title, "price", amount, "actualPrice", amount, "quantity", 1))));
            // The order number is assigned after the record has been added.
            Orders.numberOrder(o);
            return o;
        }
    }

    /** 记下一张充值卡已被别人用过 */
    public static void useCard(StubServer s, String number) {
        synchronized (s) {
            // The card is recorded under uid "0" rather than any seeded user's id.
            s.add("usedCards", StubServer.obj("cardNumber", number, "uid", "0", "createdDate", StubServer.now()));
        }
    }

    /** 一条记录（账户、订单……）的一个字段 */
    public static String field(StubServer s, JsonObject record, String name) {
        synchronized (s) {
            return StubServer.s(record, name);
        }
    }

    /** 手机号所属账户的一个字段 */
    public static String field(StubServer s, String phone, String name) {
        synchronized (s) {
            // The account is looked up by its login, which is the phone number the account was
            // added with.
            return StubServer.s(s.find("users", "login", phone), name);
        }
    }

    /** 某账户在一张表里的记录，新的在前 */
    public static List<JsonObject> mine(StubServer s, String table, JsonObject user) {
        synchronized (s) {
            // The rows are copied into a new list, so the caller can iterate over them after the
            // lock is released.
            return new ArrayList<>(s.mine(table, user));
        }
    }

    /** 手机号所属账户在一张表里的记录，新的在前 */
    public static List<JsonObject> mine(StubServer s, String table, String phone) {
        synchronized (s) {
            // The account is found by phone under the same lock, and then the overload that takes
            // a record is used.
            return mine(s, table, s.find("users", "login", phone));
        }
    }
}
