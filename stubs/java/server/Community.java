// Part of the stand-in for the app's own server (see StubServer.java).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static server.StubServer.*;

/**
 * The residential side: cities, villages (residential zones) and their houses, notices and adverts,
 * house certification, family members, cars, house addresses, repairs and complaints with their
 * states and ratings, suggestions, property fees and bills, parcels and pickup stations, regions.
 */
class Community {

    static void routes(final StubServer s) {
        // 小区
        s.on("GET", "/api/village/findVillages", r -> env(villages(s, null)));
        s.on("POST", "/api/village/loacationVillages", r -> env(villages(s, r.s("cityName"))));
        s.on("POST", "/api/notice/findVillageNotices", r -> {
            JsonObject v = s.seedBy("villages", "id", r.s("villageId"));
            return env(v == null ? Collections.<JsonObject>emptyList() : objs(v.get("notices")));
        });
        s.on("POST", "/api/advertises/app/wy/data", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : s.seed("adverts")) {
                if (eq(a, "code", r.s("module")) && (!a.has("usageName") || eq(a, "usageName", r.s("usageName")))) {
                    l.add(obj("picture", s(a, "imageURL")));
                }
            }
            return env(l);
        });
        s.on("GET", "/api/house/allCities", r -> {
            Set<String> seen = new LinkedHashSet<>();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : s.seed("villages")) {
                if (seen.add(s(v, "cityCode"))) l.add(obj("cityName", s(v, "cityName"), "cityCode", s(v, "cityCode")));
            }
            return env(l);
        });
        s.on("POST", "/api/house/getVillageOfCity", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : s.seed("villages")) {
                if (eq(v, "cityCode", r.s("cityCode"))) l.add(obj("villageId", s(v, "id"), "villageName", s(v, "villageName")));
            }
            return env(l);
        });
        // 房屋的类别 / 楼栋 / 单元 / 门牌，逐级筛选
        s.on("POST", "/api/house/getAllTypes", r -> obj("status", 1, "data", distinct(houses(s, r), "houseType")));
        s.on("POST", "/api/house/getBuilds", r -> env(rename(distinct(houses(s, r), "building"), "building")));
        s.on("POST", "/api/house/getUnits", r -> env(rename(distinct(houses(s, r), "unit"), "building")));
        s.on("POST", "/api/house/getDoors", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject h : houses(s, r)) {
                l.add(obj("building", s(h, "building"), "doorPlate", s(h, "doorPlate"), "houseId", s(h, "houseId")));
            }
            return env(l);
        });
        s.on("POST", "/api/property/residential-zone/query", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : villages(s, r.s("city"))) l.add(obj("residentailId", s(v, "id"), "name", s(v, "villageName")));
            return ok(l);
        });
        s.on("POST", "/api/property/house/query", r -> {
            List<JsonObject> l = houses(s, r);
            List<JsonObject> codes = new ArrayList<>();
            if (!empty(r.s("unit"))) for (JsonObject h : l) codes.add(obj("id", s(h, "houseId"), "houseCodes", s(h, "doorPlate")));
            return ok(obj("buildingCodes", distinct(l, "building"), "units", empty(r.s("buildingCode")) ? null : distinct(l, "unit"), "houseCodes", codes));
        });

        // 我的房产：认证（两个接口）、列表、默认、删除
        s.on("GET", "/api/house/findCustomerHouses", r -> env(s.mine("houses", r.auth())));
        s.on("POST", "/api/property/house/check", r -> {
            // 物业模块的房屋类型用英文代码（UnitState）
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject h : s.mine("houses", r.auth())) {
                JsonObject c = h.deepCopy();
                c.addProperty("houseType", typeCode(s(h, "houseType")));
                l.add(c);
            }
            return ok(obj("list", l));
        });
        s.on("POST", "/api/house/registerHouse", r -> {
            JsonObject u = r.auth();
            if (s.mineBy("houses", u, "houseId", r.s("houseId")) != null) return uni(0, "该房产已认证");
            JsonObject h = registerHouse(s, u, r.s("houseId"), r.s("username"), r.s("phoneNumber"), "业主");
            if (h == null) return uni(0, "房屋不存在");
            if (!empty(r.s("address"))) h.addProperty("address", r.s("address"));
            return uni(1, "认证成功");
        });
        s.on("POST", "/api/property/check-owner/add", r -> {
            JsonObject u = r.auth();
            JsonObject h = s.mineBy("houses", u, "houseId", r.s("houseId"));
            if (h == null) h = registerHouse(s, u, r.s("houseId"), r.s("name"), r.s("telNumber"), r.s("inhabitantStatus"));
            if (h == null) throw no("HOUSE_NOT_FOUND", "房屋不存在");
            merge(h, obj("owner", r.s("name"), "name", r.s("name"), "username", r.s("name"), "phoneNumber", r.s("telNumber"),
                    "telNumber", r.s("telNumber"), "inhabitantStatus", r.s("inhabitantStatus")));
            return ok(null);
        });
        s.on("POST", "/api/house/defaultProperty", r -> {
            JsonObject u = r.auth(), h = s.mineBy("houses", u, "houseId", r.s("houseId"));
            if (h == null) return uni(0, "房屋不存在");
            for (JsonObject x : s.mine("houses", u)) x.addProperty("isDefault", x == h);
            return uni(1, "设置成功");
        });
        s.on("POST", "/api/house/deleteHouse", r -> {
            JsonObject u = r.auth(), h = s.mineBy("houses", u, "houseId", r.s("houseId"));
            if (h == null) return uni(0, "房屋不存在");
            s.t("houses").remove(h);
            List<JsonObject> left = s.mine("houses", u);
            if (b(h, "isDefault") && !left.isEmpty()) left.get(left.size() - 1).addProperty("isDefault", true);
            return uni(1, "删除成功");
        });

        // 家庭成员、车辆、车位
        s.on("GET", "/api/property/inhabitant/query/{houseId}", r -> ok(obj("list", s.mine("members", r.auth()))));
        s.on("POST", "/api/property/inhabitant/save", r -> {
            JsonObject m = s.add("members", obj("uid", s(r.auth(), "id")));
            merge(m, r.j(), "inhabitantId", "uid", "id");
            m.addProperty("inhabitantId", s(m, "id"));
            return ok(null);
        });
        s.on("PUT", "/api/property/inhabitant/edit", r -> {
            JsonObject m = s.mineBy("members", r.auth(), "id", r.s("inhabitantId"));
            if (m == null) throw no("MEMBER_NOT_FOUND", "成员不存在");
            merge(m, r.j(), "inhabitantId", "uid", "id");
            return ok(null);
        });
        s.on("DELETE", "/api/property/inhabitant/remove/{id}", r -> remove(s, r, "members"));
        s.on("POST", "/api/property/car/query", r -> ok(obj("list", s.mine("cars", r.auth()))));
        s.on("POST", "/api/property/car/add", r -> {
            JsonObject c = s.add("cars", obj("uid", s(r.auth(), "id"), "licensePlateNumber", r.s("licensePlateNumber")));
            c.addProperty("carId", s(c, "id"));
            return ok(null);
        });
        s.on("PUT", "/api/property/car/edit", r -> {
            JsonObject c = s.mineBy("cars", r.auth(), "id", r.s("carId"));
            if (c == null) throw no("CAR_NOT_FOUND", "车辆不存在");
            c.addProperty("licensePlateNumber", r.s("licensePlateNumber"));
            return ok(null);
        });
        s.on("DELETE", "/api/property/car/remove/{id}", r -> remove(s, r, "cars"));
        s.on("POST", "/api/property/parking-place/query", r -> {
            // 用户各房产下属的车位（seed 里房屋的 parking）
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject h : s.mine("houses", r.auth())) {
                for (JsonObject v : s.seed("villages")) {
                    for (JsonObject seedHouse : objs(v.get("houses"))) {
                        if (!eq(seedHouse, "houseId", s(h, "houseId")) || !seedHouse.has("parking")) continue;
                        for (JsonElement p : seedHouse.getAsJsonArray("parking")) {
                            l.add(obj("carId", p.getAsString(), "licensePlateNumber", p.getAsString()));
                        }
                    }
                }
            }
            return ok(obj("list", l));
        });

        // 报修：公共报修、个人报修，提交 / 修改、按状态列出、撤销 / 删除、评价
        s.on("POST", "/api/repair/public/findRepairManagement", r -> obj("status", 1, "data", s.seed.getAsJsonObject("repairTypes").get("public")));
        s.on("POST", "/api/repair/individual/findRepairType", r -> obj("status", 1, "data", s.seed.getAsJsonObject("repairTypes").get("person")));
        s.on("POST", "/api/repair/public/updateOrder", r -> saveTicket(s, r, "publicRepairs", "publicRepairId", "customerHouseId",
                obj("workOrderNo", "GX", "createTime", now(), "repairProgress", "待受理", "source", "APP")));
        s.on("POST", "/api/repair/individual/reportRepair", r -> saveTicket(s, r, "personRepairs", "individualRepairId", "customerHouse",
                obj("orderNumber", "GR", "createDate", now(), "repairProgress", "待受理")));
        s.on("POST", "/api/repair/public/findByParams", r -> env(tickets(s, r, "publicRepairs", "villageId", "customerHouseId", "repairProgress")));
        s.on("POST", "/api/repair/individual/findRepairs", r -> env(tickets(s, r, "personRepairs", "village", "customerHouse", "repairProgress")));
        s.on("POST", "/api/repair/public/delOrCancel", r -> {
            JsonObject u = r.auth();
            String table = s.mineBy("publicRepairs", u, "id", r.s("publicRepairId")) != null ? "publicRepairs" : "personRepairs";
            JsonObject t = s.mineBy(table, u, "id", r.s("publicRepairId"));
            if (t == null) return uni(0, "工单不存在");
            if ("DELETE".equals(r.s("operationType"))) {
                s.t(table).remove(t);
                return uni(1, "已删除");
            }
            if (!eq(t, "repairProgress", "待受理")) return uni(0, "工单已受理，不能撤销");
            t.addProperty("repairProgress", "已撤销");
            trace(t, "用户撤销");
            return uni(1, "已撤销");
        });
        s.on("POST", "/api/repair/public/repairComment", r -> comment(s, r, "publicRepairs", r.s("publicRepairId")));
        s.on("POST", "/api/repair/individual/repairComment", r -> comment(s, r, "personRepairs", r.s("individualRepairId")));
        s.on("POST", "/api/property/task/save", r -> {
            JsonObject t = s.add("tasks", obj("uid", s(r.auth(), "id"), "createdDate", now(), "status", "待受理"));
            merge(t, r.j(), "id", "uid");
            return ok(null);
        });

        // 投诉
        s.on("POST", "/api/complain/updateWorkOrder", r -> saveTicket(s, r, "complaints", "complainId", "customerHouseId",
                obj("number", "TS", "createtTime", now(), "complainStatus", "新接收", "source", "APP")));
        s.on("POST", "/api/complain/findWorkOrders", r -> env(tickets(s, r, "complaints", "villageId", "customerHouseId", "complainStatus")));

        // 建议
        s.on("POST", "/api/aboutus/suggestSubmit", r -> {
            if (empty(r.s("content"))) return uni(0, "请填写内容");
            s.add("suggestions", obj("uid", s(r.auth(), "id"), "propertyId", r.s("propertyId"), "content", r.s("content"), "createTime", now()));
            return uni(1, "提交成功");
        });
        s.on("POST", "/api/aboutus/findSuggestion", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : s.mine("suggestions", r.auth())) if (empty(r.s("propertyId")) || eq(x, "propertyId", r.s("propertyId"))) l.add(x);
            return env(l);
        });

        // 物业费：本月未缴的各项、已缴的、单价与可预缴月数、欠费合计
        s.on("POST", "/api/fees/feesList", r -> {
            JsonObject h = house(s, r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject rule : rules(s, h)) {
                JsonObject paid = paidOrder(s, r.auth(), rule, month(0));
                if ("已缴费".equals(r.s("tags")) && paid != null) l.add(fee(s, rule, h, paid));
                if (!"已缴费".equals(r.s("tags")) && paid == null) l.add(fee(s, rule, h, null));
            }
            return env(l);
        });
        s.on("POST", "/api/fees/findFeesPrice", r -> {
            JsonObject h = house(s, r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject rule : rules(s, h)) {
                if (eq(rule, "billType", r.s("billType"))) {
                    JsonObject f = fee(s, rule, h, null);
                    f.addProperty("countMonths", s(rule, "maxPrepayMonths"));
                    l.add(f);
                }
            }
            return env(l);
        });
        s.on("POST", "/api/fees/feesBase", r -> {
            JsonObject h = house(s, r);
            double arrear = 0;
            for (JsonObject rule : rules(s, h)) if (paidOrder(s, r.auth(), rule, month(0)) == null) arrear += d(fee(s, rule, h, null), "amount");
            return env(Collections.singletonList(obj("arrear", String.valueOf(money(arrear)), "address", s(h, "address"),
                    "startDate", s(h, "createdDate"), "endDate", s(h, "createdDate"))));
        });
        s.on("POST", "/api/fees/feesPayment", r -> {
            JsonObject p = s.add("feePayments", obj("uid", s(r.auth(), "id"), "createdDate", now(), "status", "WAIT_PAY"));
            merge(p, r.j(), "id", "uid");
            return uni(1, "已提交，等待支付");
        });
        s.on("GET", "/api/property/payment-rules/query/{houseId}", r -> {
            JsonObject h = s.mineBy("houses", r.auth(), "houseId", r.s("houseId"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject rule : rules(s, h)) {
                l.add(obj("id", rule.get("id"), "rulesName", s(rule, "billType"), "rzoonName", s(h, "rzoonName"), "unitPrice", s(rule, "price"),
                        "isPrePayment", true, "area", s(h, "area"), "houseType", s(h, "houseType"), "calculationMethods", s(rule, "calculationMethods"),
                        "chargingPrecision", 2, "hasDiscount", false, "ratio", 1, "dateTime", month(0), "areaNames", s(h, "address")));
            }
            return ok(l);
        });
        s.on("POST", "/api/auth/wuyejiaofeixinxi", r -> {
            JsonObject p = s.add("feePayments", obj("uid", s(r.auth(), "id"), "createdDate", now(), "status", "WAIT_PAY"));
            merge(p, r.j(), "id", "uid");
            return ok(null);
        });
        s.on("GET", "/api/property/property-bill/mine", r -> {
            JsonObject u = r.auth();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject h : s.mine("houses", u)) {
                List<JsonObject> details = new ArrayList<>();
                double sum = 0;
                for (JsonObject rule : rules(s, h)) {
                    if (paidOrder(s, u, rule, month(0)) != null) continue;
                    double amount = d(fee(s, rule, h, null), "amount");
                    sum += amount;
                    details.add(obj("paymentAmount", amount, "billTime", month(0).substring(0, 7), "startDate", month(0)));
                }
                if (!details.isEmpty()) l.add(obj("rzoonName", s(h, "rzoonName"), "companyName", s(h, "companyName"), "groupPrice", money(sum),
                        "billListDetail", details, "refrenceId", s(h, "houseId"), "refrenceType", "HOUSE"));
            }
            return ok(l);
        });
        s.on("POST", "/api/property/property-bill/bill-detail", r -> {
            // 不带账单 id（我的账单）：默认房产的账单
            JsonObject h = empty(r.s("refrenceId")) ? s.mineBy("houses", r.auth(), "isDefault", true)
                    : s.mineBy("houses", r.auth(), "houseId", r.s("refrenceId"));
            if (h == null) throw no("BILL_NOT_FOUND", "没有账单");
            List<JsonObject> charges = new ArrayList<>();
            double sum = 0;
            for (JsonObject rule : rules(s, h)) {
                double amount = d(fee(s, rule, h, null), "amount");
                sum += amount;
                // 物业模块的收费标准代码：按面积 PROPERTY_FEE，其余定额 SPECIFIED_AMOUNT
                String method = "按建筑面积".equals(s(rule, "calculationMethods")) ? "PROPERTY_FEE" : "SPECIFIED_AMOUNT";
                charges.add(obj("area", d(h, "area"), "ratio", 1, "calculationMethods", method, "rulesName", s(rule, "billType"),
                        "payAmount", (int) Math.round(amount), "unitPrice", (int) Math.round(d(rule, "price")),
                        "billTime", r.s("startDate") == null ? month(0) : r.s("startDate"), "chargeDetailsList", Collections.emptyList()));
            }
            return ok(obj("BillTitle", "物业账单", "BillPrice", String.valueOf(money(sum)), "BillHouse", s(h, "address"),
                    "BillCom", s(h, "companyName"), "PrePaymentList", charges));
        });

        // 房屋地址（9000）与省市区
        s.on("GET", "/api/address/findAddresses", r -> env(s.mine("houseAddresses", r.auth())));
        s.on("POST", "/api/address/updateAddress", r -> {
            JsonObject u = r.auth();
            JsonObject a = empty(r.s("addressId")) ? s.add("houseAddresses", obj("uid", s(u, "id"))) : s.mineBy("houseAddresses", u, "id", r.s("addressId"));
            if (a == null) return status(400, "ADDRESS_NOT_FOUND");
            merge(a, r.j(), "id", "uid", "addressId");
            a.addProperty("addressId", s(a, "id"));
            return uni(1, "保存成功");
        });
        s.on("POST", "/api/address/defaultAddress", r -> {
            JsonObject u = r.auth(), a = s.mineBy("houseAddresses", u, "id", r.s("addressId"));
            if (a == null) return uni(0, "地址不存在");
            for (JsonObject x : s.mine("houseAddresses", u)) x.addProperty("isDefault", x == a);
            return uni(1, "设置成功");
        });
        s.on("POST", "/api/address/deleteAddress", r -> {
            JsonObject a = s.mineBy("houseAddresses", r.auth(), "id", r.s("addressId"));
            if (a == null) return status(400, "ADDRESS_NOT_FOUND");
            s.t("houseAddresses").remove(a);
            return uni(1, "删除成功");
        });
        s.on("POST", "/api/area/getLevelInfo", r -> {
            List<JsonObject> l = areas(s, null);
            for (int level = r.i("level", 1); level > 1; level--) {
                List<JsonObject> below = new ArrayList<>();
                for (JsonObject a : l) below.addAll(areas(s, s(a, "code")));
                l = below;
            }
            return env(l);
        });
        s.on("POST", "/api/area/getChildrenInfo", r -> env(areas(s, r.s("parentCode"))));

        // 快递：寄件、自提点
        s.on("GET", "/api/express/stations/{city}", r -> {
            JsonObject u = r.user();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject st : s.seed("stations")) {
                if (eq(st, "city", r.s("city"))) l.add(obj("id", s(st, "id"), "code", s(st, "code"), "stationName", s(st, "stationName"),
                        "isDefault", String.valueOf(u != null && eq(u, "station", s(st, "id")))));
            }
            return json(l);
        });
        s.on("POST", "/api/express/apply", r -> {
            JsonObject u = r.auth();
            if (s.seedBy("stations", "code", r.s("stationId")) == null) return text(400, "STATION_NOT_FOUND");   // 寄件页送的是网点编号
            JsonObject p = s.add("parcels", obj("uid", s(u, "id"), "createdDate", now(), "status", "WAIT_PICKUP"));
            merge(p, r.j(), "id", "uid");
            return "SUCCESS";
        });

        // 上传图片（报修、投诉）和文件
        s.on("POST", "/api/file/ImgFileUpload", r -> {
            r.auth();
            List<JsonObject> l = new ArrayList<>();
            for (String url : Orders.store(s, r)) l.add(obj("picture", url));
            return env(l);
        });
        s.on("POST", "/api/oss/fileUpload", r -> {
            r.auth();
            List<String> urls = Orders.store(s, r);
            return urls.isEmpty() ? uni(0, "没有文件") : uni(1, urls.get(0));
        });
    }

    // ---------------------------------------------------------------- helpers

    static List<JsonObject> villages(StubServer s, String city) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : s.seed("villages")) {
            if (empty(city) || eq(v, "cityName", city)) l.add(obj("id", v.get("id"), "villageName", s(v, "villageName"), "cityName", s(v, "cityName")));
        }
        return l;
    }

    /** the village's houses that match the request's type, building and unit */
    static List<JsonObject> houses(StubServer s, Req r) {
        String village = r.s("villageId") != null ? r.s("villageId") : r.s("zoonId");
        String building = r.s("building") != null ? r.s("building") : r.s("buildingCode");
        String type = typeName(r.s("houseType"));
        JsonObject v = s.seedBy("villages", "id", village);
        List<JsonObject> l = new ArrayList<>();
        if (v == null) return l;
        for (JsonObject h : objs(v.get("houses"))) {
            if ((empty(type) || eq(h, "houseType", type)) && (empty(building) || eq(h, "building", building))
                    && (empty(r.s("unit")) || eq(h, "unit", r.s("unit")))) l.add(h);
        }
        return l;
    }

    /** 物业模块的房屋类型代码（UnitState）与 seed 的类型名；通用（ALL）即不限 */
    static final String[][] TYPES = {{"RESIDENTIAL", "住宅"}, {"COMMERCIAL", "商铺"}, {"ALL", ""}};

    static String typeName(String type) {
        for (String[] t : TYPES) if (t[0].equals(type)) return t[1];
        return type;
    }

    static String typeCode(String name) {
        for (String[] t : TYPES) if (t[1].equals(name)) return t[0];
        return name;
    }

    static List<String> distinct(List<JsonObject> l, String field) {
        Set<String> set = new LinkedHashSet<>();
        for (JsonObject o : l) set.add(s(o, field));
        return new ArrayList<>(set);
    }

    static List<JsonObject> rename(List<String> values, String field) {
        List<JsonObject> l = new ArrayList<>();
        for (String v : values) l.add(obj(field, v));
        return l;
    }

    /** entity.HouseRoomer and entityM.HouseBean in one record; the first house becomes the default */
    static JsonObject registerHouse(StubServer s, JsonObject u, String houseId, String owner, String phone, String relation) {
        for (JsonObject v : s.seed("villages")) {
            for (JsonObject h : objs(v.get("houses"))) {
                if (!eq(h, "houseId", houseId)) continue;
                String address = s(v, "cityName") + s(v, "villageName") + s(h, "building") + s(h, "unit") + s(h, "doorPlate");
                return s.add("houses", obj("uid", s(u, "id"), "customerId", s(u, "id"), "houseId", houseId, "villageId", s(v, "id"),
                        "zoneId", s(v, "id"), "rzoonName", s(v, "villageName"), "propertyId", s(v, "propertyId"), "companyName", s(v, "companyName"),
                        "houseType", s(h, "houseType"), "buildingCode", s(h, "building"), "unit", s(h, "unit"), "houseCode", s(h, "doorPlate"),
                        "area", s(h, "area"), "province", s(v, "province"), "city", s(v, "cityName"), "detailAddress", address, "address", address,
                        "owner", owner, "name", owner, "username", owner, "phoneNumber", phone, "telNumber", phone, "inhabitantStatus", relation,
                        "isDefault", s.mine("houses", u).isEmpty(), "createdDate", now().substring(0, 10) + " 00:00:00"));
            }
        }
        return null;
    }

    static JsonObject remove(StubServer s, Req r, String table) {
        if (!s.t(table).remove(s.mineBy(table, r.auth(), "id", r.s("id")))) throw no("NOT_FOUND", "记录不存在");
        return ok(null);
    }

    /** a repair or complaint: new (state given) or, with its id, an edit; the house must be the caller's */
    static JsonObject saveTicket(StubServer s, Req r, String table, String idField, String houseField, JsonObject fresh) {
        JsonObject u = r.auth();
        JsonObject t = empty(r.s(idField)) ? null : s.mineBy(table, u, "id", r.s(idField));
        JsonObject h = s.mineBy("houses", u, "houseId", r.s(houseField));
        if (t == null && !empty(r.s(idField))) return uni(0, "工单不存在");
        if (t == null && h == null) return uni(0, "请先认证房屋");
        if (t == null) {
            t = s.add(table, fresh);
            merge(t, obj("uid", s(u, "id"), idField, s(t, "id"), "villageId", s(h, "villageId")));
            for (String f : new String[]{"workOrderNo", "orderNumber", "number"}) if (t.has(f)) t.addProperty(f, s(t, f) + Orders.number(t.get("id").getAsInt()));
            trace(t, "提交");
        }
        merge(t, r.j(), "id", "uid", idField);
        String pic = r.s("picture") != null ? r.s("picture") : r.s("picuterOfComplian");
        if (!empty(pic)) {
            t.add("picuters", json(java.util.Arrays.asList(pic.split(","))));
            t.addProperty("picuter", pic);
        }
        return uni(1, "提交成功");
    }

    static List<JsonObject> tickets(StubServer s, Req r, String table, String villageField, String houseField, String stateField) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : s.mine(table, r.auth())) {
            if ((empty(r.s(villageField)) || eq(t, "villageId", r.s(villageField))) && (empty(r.s(houseField)) || eq(t, houseField, r.s(houseField)))
                    && (empty(r.s(stateField)) || eq(t, stateField, r.s(stateField)))) l.add(t);
        }
        return l;
    }

    static JsonObject comment(StubServer s, Req r, String table, String id) {
        JsonObject t = s.mineBy(table, r.auth(), "id", id);
        if (t == null) return uni(0, "工单不存在");
        if (t.has("star")) return uni(0, "已经评价过了");
        merge(t, obj("comment", r.s("commentContent"), "star", r.s("star"), "commentId", String.valueOf(s.nextId())));
        return uni(1, "评价成功");
    }

    // ---------------------------------------------------------------- fees

    static JsonObject house(StubServer s, Req r) {
        JsonObject h = s.mineBy("houses", r.auth(), "houseId", r.s("houseId"));
        if (h == null) throw status(400, "BILL_NOT_FOUND");
        return h;
    }

    /** the fee rules of the house's village (rules without villageId hold for every village) */
    static List<JsonObject> rules(StubServer s, JsonObject house) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject rule : s.seed("feeRules")) if (!rule.has("villageId") || eq(rule, "villageId", s(house, "villageId"))) l.add(rule);
        return l;
    }

    /** the first day of this month plus n months, "yyyy-MM-dd 00:00:00" */
    static String month(int n) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, n);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 00:00:00";
    }

    static String lastDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 00:00:00";
    }

    /** a paid fee order (orderType of the rule, remark "yyyyMM,yyyyMM") that covers the month */
    static JsonObject paidOrder(StubServer s, JsonObject u, JsonObject rule, String month) {
        String ym = month.substring(0, 4) + month.substring(5, 7);
        for (JsonObject o : s.mine("orders", u)) {
            if (eq(o, "orderStatus", "WAIT_PAY") || eq(o, "orderStatus", "CANCEL")) continue;
            for (JsonObject it : objs(o.get("orderItems"))) {
                String[] range = String.valueOf(s(it, "remark")).split(",");
                if (eq(it, "orderType", s(rule, "orderType")) && range.length == 2 && range[0].compareTo(ym) <= 0 && range[1].compareTo(ym) >= 0) return o;
            }
        }
        return null;
    }

    /** entity.WeiJiaoFei of one rule for this month: unit price x floor area */
    static JsonObject fee(StubServer s, JsonObject rule, JsonObject h, JsonObject paid) {
        String amount = String.valueOf(money(d(rule, "price") * d(h, "area")));
        return obj("group", s(h, "rzoonName"), "billType", s(rule, "billType"), "payName", s(h, "owner"), "phone", s(h, "phoneNumber"),
                "startTime", month(0), "endTime", lastDay(), "countMonths", "1",
                "price", s(rule, "price") + " 元", "houseSquare", s(h, "area") + " 平方米", "countCoins", s(rule, "coinsPerMonth"),
                "amount", amount, "subTotal", amount, "chargeFee", "0", "maxPrepayMonths", s(rule, "maxPrepayMonths"),
                "paymentStatus", paid == null ? "未缴费" : "已缴费", "tags", paid == null ? "未缴费" : "已缴费",
                "payTime", paid == null ? null : s(paid, "paidDate"), "thirdPartyNumber", paid == null ? null : s(paid, "orderNumber"));
    }

    // ---------------------------------------------------------------- regions

    /** {code, name} of the regions under a code (provinces when null) */
    static List<JsonObject> areas(StubServer s, String parent) {
        List<JsonObject> l = new ArrayList<>();
        collect(s.seed("areas"), parent, l);
        return l;
    }

    private static void collect(List<JsonObject> nodes, String parent, List<JsonObject> out) {
        for (JsonObject a : nodes) {
            if (parent == null) out.add(obj("id", a.get("code"), "code", s(a, "code"), "name", s(a, "name")));
            else if (eq(a, "code", parent)) collect(objs(a.get("children")), null, out);
            else collect(objs(a.get("children")), parent, out);
        }
    }
}
