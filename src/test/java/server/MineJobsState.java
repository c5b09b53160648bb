package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的、支付密码、首页、商城和搜索几项工作的测试读写服务器替身的状态：准备时登记账户，断言时读服务器存下的数据。
 */
public class MineJobsState {

    /** 登记一个账户，如同已注册 */
    public static JsonObject addUser(StubServer s, String phone, String password, String nickname, int hmcoin) {
        synchronized (s) {
            return s.add("users", StubServer.obj("login", phone, "password", password, "nickname", nickname,
                    "createDate", StubServer.now(), "hmcoin", hmcoin, "money", 0.0));
        }
    }

    /** 账户的一个字段 */
    public static String field(StubServer s, String phone, String name) {
        synchronized (s) {
            return StubServer.s(s.find("users", "login", phone), name);
        }
    }

    /** 一张表的全部记录 */
    public static List<JsonObject> rows(StubServer s, String table) {
        synchronized (s) {
            return new ArrayList<>(s.t(table));
        }
    }

    /** 某账户在一张表里的记录，新的在前 */
    public static List<JsonObject> mine(StubServer s, String table, String phone) {
        synchronized (s) {
            return new ArrayList<>(s.mine(table, s.find("users", "login", phone)));
        }
    }
}
