package server;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 商城各项工作的测试读写服务器替身的状态：测试准备时登记账户，断言时读服务器存下的数据。
 */
public class ShopJobsState {

    /** 登记一个账户（带慧盟币和支付密码，可为 null），如同已注册 */
    public static JsonObject addUser(StubServer s, String phone, String password, int hmcoin, String payPassword) {
        synchronized (s) {
            return s.add("users", StubServer.obj("login", phone, "password", password, "createDate", StubServer.now(),
                    "hmcoin", hmcoin, "money", 0.0, "payPassword", payPassword));
        }
    }

    /** 账户的购物车里放一件商品（准备测试数据，如同之前加过） */
    public static void addCartLine(StubServer s, JsonObject user, String skuProductId, int quantity) {
        synchronized (s) {
            s.add("cart", StubServer.obj("owner", "u" + StubServer.s(user, "id"), "skuProductId", skuProductId, "quantity", quantity));
        }
    }

    /** 账户存一个收货地址（不是默认地址） */
    public static void addAddress(StubServer s, JsonObject user, String name, String phone, String province, String city,
                                  String county, String address) {
        synchronized (s) {
            s.add("addresses", StubServer.obj("uid", StubServer.s(user, "id"), "recipientName", name, "recipientPhoneNumber", phone,
                    "province", province, "city", city, "county", county, "address", address, "defaulted", false));
        }
    }

    /** 服务器一张表的全部记录 */
    public static List<JsonObject> table(StubServer s, String name) {
        synchronized (s) {
            return s.t(name);
        }
    }

    /** 某账户在一张表里的记录，新的在前 */
    public static List<JsonObject> mine(StubServer s, String table, JsonObject user) {
        synchronized (s) {
            return s.mine(table, user);
        }
    }
}
