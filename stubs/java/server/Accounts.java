// Part of the stand-in for the app's own server (see StubServer.java).
package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static server.StubServer.*;

/**
 * Accounts: SMS codes, registration, sign-in (OAuth password grant), password reset, user and
 * customer profile, staff certification, the pay password and the account balances.
 */
class Accounts {

    static final Map<String, String> MSG = new HashMap<>();

    static {
        MSG.put("PHONE_INVALID", "请输入合法的手机号");
        MSG.put("PHONE_REGISTERED", "该手机号已注册");
        MSG.put("PHONE_NOT_REGISTERED", "该手机号尚未注册");
        MSG.put("CODE_ERROR", "验证码错误");
        MSG.put("PASSWORD_INVALID", "密码长度为6-16位");
        MSG.put("PAY_PASSWORD_ERROR", "支付密码错误");
        MSG.put("PAY_PASSWORD_NOT_SET", "尚未设置支付密码");
        MSG.put("CARD_NOT_FOUND", "充值卡号或密码错误");
        MSG.put("CARD_USED", "该充值卡已被使用");
    }

    static Reply fail(String code) {
        return no(code, MSG.containsKey(code) ? MSG.get(code) : code);
    }

    static void routes(final StubServer s) {
        Handler token = r -> {
            JsonObject t = "password".equals(r.s("grant_type")) ? s.login(r.s("username"), r.s("password")) : null;
            if (t == null) throw status(400, "invalid_grant");
            return t;
        };
        s.on("POST", "/oauth/token", token);
        s.on("POST", "/api/auth/oauth/token", token);

        // 注册：先取验证码（号码须合法且未注册），再带验证码和密码注册
        s.on("GET", "/api/permission/sms/sendVerifyCodeForRegister/{phone}", r -> {
            String err = checkPhone(s, r.s("phone"), false);
            if (err != null) throw fail(err);
            s.issueSms("register", r.s("phone"));
            return ok(null);
        });
        s.on("POST", "/api/verifyPhoneNumberByRegister", r -> {
            String err = checkPhone(s, r.s("phoneNumber"), false);
            if (err != null) return text(400, err);
            s.issueSms("register", r.s("phoneNumber"));
            return text(201, "");
        });
        s.on("POST", "/api/permission/fuser/register", r -> {
            String err = register(s, r.s("login"), r.s("identifyingCode"), r.s("password"));
            if (err != null) throw fail(err);
            return ok(null);
        });
        s.on("POST", "/api/customer/register", r -> {
            String err = register(s, r.s("login"), r.s("identifyingCode"), r.s("password"));
            return err != null ? text(400, err) : text(201, "");
        });

        // 找回登录密码：号码须已注册
        s.on("GET", "/api/permission/sms/sendVerifyCodeForResetPassword/{phone}", r -> {
            String err = checkPhone(s, r.s("phone"), true);
            if (err != null) throw fail(err);
            s.issueSms("reset", r.s("phone"));
            return ok(null);
        });
        s.on("POST", "/api/verifyPhoneNumberByResetPassword", r -> {
            String err = checkPhone(s, r.s("phoneNumber"), true);
            if (err != null) return text(400, err);
            s.issueSms("reset", r.s("phoneNumber"));
            return text(201, "");
        });
        s.on("POST", "/api/permission/fuser/resetPassword", r -> {
            String err = resetPassword(s, r.s("phoneNumber"), r.s("identifyingCode"), r.s("password"));
            if (err != null) throw fail(err);
            return ok(null);
        });
        s.on("POST", "/api/account/resetPassword", r -> {
            String err = resetPassword(s, r.s("phoneNumber"), r.s("identifyingCode"), r.s("password"));
            return err != null ? text(400, err) : text(200, "");
        });

        // 用户信息：MovieService 读 HttpResult3<UserInfo>，ApiService 读 AccountInfo，同一个应答两者都能读
        s.on("GET", "/api/auth/account", r -> {
            JsonObject u = r.auth();
            JsonObject reply = ok(userInfo(u));
            merge(reply, obj("id", u.get("id"), "login", s(u, "login"), "nickname", s(u, "nickname"), "activated", true));
            return reply;
        });
        s.on("PUT", "/api/permission/fuser", r -> {
            JsonObject u = r.auth();
            merge(u, obj("fullName", r.s("fullName"), "nickname", r.s("nickname"), "email", r.s("email"), "avatarUrl", r.s("avatar")));
            return ok(userInfo(u));
        });
        s.on("GET", "/api/customer/findCustomer", r -> {
            JsonObject u = r.auth();
            return env(java.util.Collections.singletonList(obj("customerId", u.get("id"), "accountId", u.get("id"),
                    "phoneNumber", s(u, "login"), "nickName", s(u, "nickname"), "avatarURL", s(u, "avatarUrl"),
                    "houses", s.mine("houses", u).size(), "createDate", s(u, "createDate"), "empId", u.get("empId"), "regist", true)));
        });
        s.on("POST", "/api/customer/updateCustomer", r -> {
            r.auth().addProperty("nickname", r.s("nickName"));
            return uni(1, "修改成功");
        });
        s.on("POST", "/api/customer/avatar", r -> {
            JsonObject u = r.auth();
            if (r.files.isEmpty()) return uni(0, "没有图片");
            u.addProperty("avatarUrl", Orders.store(s, r).get(0));
            return uni(1, s(u, "avatarUrl"));
        });
        s.on("GET", "/api/property/inhabitant/get", r -> {
            JsonObject u = r.auth();
            return ok(obj("name", s(u, "fullName") != null ? s(u, "fullName") : s(u, "nickname"), "phoneNumber", s(u, "login")));
        });
        // 员工认证：姓名和身份证号须与物业员工名册相符
        s.on("POST", "/api/customer/identifieStaff", r -> {
            JsonObject u = r.auth();
            for (JsonObject staff : s.seed("staff")) {
                if (eq(staff, "idCard", r.s("idCard")) && eq(staff, "fullName", r.s("fullName"))) {
                    merge(u, obj("empId", staff.get("empId"), "fullName", s(staff, "fullName")));
                    return text(200, "");
                }
            }
            return text(400, "ID_CARD_MISMATCH");
        });

        // 支付密码：设置（已有时须给出原密码，或先用短信验证码验证过）、校验、短信验证后重设
        s.on("POST", "/api/order/pay-password", r -> {
            JsonObject u = r.auth();
            if (s(u, "payPassword") != null && !eq(u, "payPassword", r.s("oldPassword")) && !b(u, "payReset")) {
                throw fail("PAY_PASSWORD_ERROR");
            }
            if (empty(r.s("password"))) throw fail("PAY_PASSWORD_ERROR");
            merge(u, obj("payPassword", r.s("password"), "payReset", false, "payChecked", true));
            return ok(null);
        });
        s.on("GET", "/api/order/vaild-pay-password/{pwd}", r -> {
            JsonObject u = r.auth();
            if (s(u, "payPassword") == null) throw fail("PAY_PASSWORD_NOT_SET");
            if (!eq(u, "payPassword", r.s("pwd"))) throw fail("PAY_PASSWORD_ERROR");
            u.addProperty("payChecked", true);
            return ok(null);
        });
        s.on("POST", "/api/permission/account/resetssword--", r -> {
            JsonObject u = r.auth();
            if (!eq(u, "login", r.s("phoneNumber")) || !s.useSms("reset", r.s("phoneNumber"), r.s("identifyingCode"))) {
                throw fail("CODE_ERROR");
            }
            u.addProperty("payReset", true);
            return ok(null);
        });
        s.on("GET", "/api/order/account", r -> ok(account(r.auth())));
        s.on("GET", "/api/customer/hmcoin", r -> {
            JsonObject a = account(r.auth());
            merge(a, obj("id", a.get("userId"), "userName", s(r.auth(), "login")));
            return GSON.toJson(a);
        });
    }

    static String checkPhone(StubServer s, String phone, boolean mustExist) {
        if (phone == null || !phone.matches("1\\d{10}")) return "PHONE_INVALID";
        boolean exists = s.find("users", "login", phone) != null;
        return exists == mustExist ? null : exists ? "PHONE_REGISTERED" : "PHONE_NOT_REGISTERED";
    }

    static String register(StubServer s, String phone, String code, String password) {
        String err = checkPhone(s, phone, false);
        if (err != null) return err;
        if (password == null || password.length() < 6 || password.length() > 16) return "PASSWORD_INVALID";
        if (!s.useSms("register", phone, code)) return "CODE_ERROR";
        s.add("users", obj("login", phone, "password", password, "createDate", now(), "hmcoin", 0, "money", 0.0));
        return null;
    }

    static String resetPassword(StubServer s, String phone, String code, String password) {
        String err = checkPhone(s, phone, true);
        if (err != null) return err;
        if (password == null || password.length() < 6 || password.length() > 16) return "PASSWORD_INVALID";
        if (!s.useSms("reset", phone, code)) return "CODE_ERROR";
        s.find("users", "login", phone).addProperty("password", password);
        return null;
    }

    static JsonObject userInfo(JsonObject u) {
        return obj("nickname", s(u, "nickname"), "fullName", s(u, "fullName"), "email", s(u, "email"), "avatarUrl", s(u, "avatarUrl"),
                "authorities", new Object[]{"ROLE_APP_CUSTOMER"});
    }

    /** 慧盟币和余额；支付密码只说明有没有设置 */
    static JsonObject account(JsonObject u) {
        return obj("userId", s(u, "id"), "hmcoinAccountBalance", (int) d(u, "hmcoin"),
                "moneyAccountBalance", money(d(u, "money")), "payPassword", s(u, "payPassword") == null ? null : "******");
    }
}
