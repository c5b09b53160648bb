// Part of the stand-in for the app's own server (see StubServer.java).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.StubServer.*;

/**
 * Orders and money: delivery addresses, placing orders (totals from SKU prices, quantities, the
 * postage the app sends and the shop's full-cut tiers), payment (HM coins checked against the pay
 * password and the balance; WeChat and Alipay only record the order as awaiting payment), order
 * states WAIT_PAY -> WAIT_SEND -> SENDED -> SUCCESS, CANCEL, REFUNDING, after-sale requests, uploads,
 * coin recharge items, prepaid cards and bills.
 */
class Orders {

    static void routes(final StubServer s) {
        // 收货地址（商城与 8002 的地址接口是同一份）
        s.on("POST", "/api/order/address", r -> {
            saveAddress(s, r.auth(), r.j(), true);
            return ok(null);
        });
        s.on("PUT", "/api/order/address", r -> {
            if (!saveAddress(s, r.auth(), r.j(), false)) throw no("ADDRESS_NOT_FOUND", "地址不存在");
            return ok(null);
        });
        s.on("DELETE", "/api/order/address/{id}", r -> {
            if (!s.t("addresses").remove(s.mineBy("addresses", r.auth(), "id", r.s("id")))) throw no("ADDRESS_NOT_FOUND", "地址不存在");
            return ok(null);
        });
        s.on("POST", "/api/order/addresses/page", r -> ok(page(s.mine("addresses", r.auth()), r)));
        s.on("POST", "/api/order/addresses", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : s.mine("addresses", r.auth())) {
                a.addProperty("optional", empty(r.s("area")) || eq(a, "city", r.s("area")));
                if (b(a, "optional") || "true".equals(r.s("showAll"))) l.add(a);
            }
            return ok(l);
        });
        s.on("GET", "/api/addresses", r -> json(s.mine("addresses", r.auth())));
        s.on("POST", "/api/address", r -> {
            saveAddress(s, r.auth(), r.j(), true);
            return "SUCCESS";
        });
        s.on("PUT", "/api/address", r -> {
            JsonObject u = r.auth();
            if (s.seedBy("stations", "id", r.s("id")) != null) {   // 自提点页把选中的自提点设为默认
                u.addProperty("station", r.s("id"));
                return "SUCCESS";
            }
            return saveAddress(s, u, r.j(), false) ? "SUCCESS" : text(400, "ADDRESS_NOT_FOUND");
        });
        s.on("DELETE", "/api/address/{id}", r ->
                s.t("addresses").remove(s.mineBy("addresses", r.auth(), "id", r.s("id"))) ? "SUCCESS" : text(400, "ADDRESS_NOT_FOUND"));

        // 下单：每个店铺一张订单
        s.on("POST", "/api/order/orders", r -> {
            JsonObject u = r.auth();
            List<JsonObject> vms = r.body == null ? new ArrayList<JsonObject>() : objs(r.body);
            if (vms.isEmpty()) return obj("result", false, "errCode", "订单为空");
            for (JsonObject vm : vms) {
                for (JsonObject it : objs(vm.get("orderItems"))) {
                    JsonObject[] ps = Shop.sku(s, s(it, "itemId"));
                    if (ps == null) return obj("result", false, "errCode", "商品不存在");
                    if (d(it, "quantity") < 1 || d(it, "quantity") > d(ps[1], "stock")) {
                        return obj("result", false, "errCode", "库存不足：" + s(ps[0], "productName"));
                    }
                }
            }
            List<Integer> ids = new ArrayList<>();
            for (JsonObject vm : vms) ids.add(placeOrder(s, u, vm).get("id").getAsInt());
            return obj("result", true, "data", ids);
        });
        s.on("POST", "/api/order/pay", r -> {
            JsonObject u = r.auth();
            List<JsonObject> orders = new ArrayList<>();
            double cash = 0, coins = 0;
            for (String id : r.list("orderIds")) {
                JsonObject o = s.mineBy("orders", u, "id", id);
                if (o == null) throw no("ORDER_NOT_FOUND", "订单不存在");
                if (!eq(o, "orderStatus", "WAIT_PAY")) throw no("ORDER_NOT_WAIT_PAY", "订单不是待付款状态");
                orders.add(o);
                cash += d(o, "payAmount");
                coins += d(o, "coinAmount");
            }
            if (orders.isEmpty()) throw no("ORDER_NOT_FOUND", "订单不存在");
            String type = String.valueOf(r.s("payType"));
            if (type.equals("HMCOIN_PAY")) {
                if (!b(u, "payChecked")) throw no("PAY_PASSWORD_REQUIRED", "请先输入支付密码");
                if (cash > 0) throw no("BALANCE_NOT_ENOUGH", "慧盟币不足以支付，请选择其他支付方式");
                if (coins > d(u, "hmcoin")) throw no("BALANCE_NOT_ENOUGH", "慧盟币余额不足");
                merge(u, obj("hmcoin", (int) (d(u, "hmcoin") - coins), "payChecked", false));
                s.bill(u, "HMCOIN", "商城订单支付", -coins);
                for (JsonObject o : orders) {
                    merge(o, obj("orderStatus", "WAIT_SEND", "payType", type, "paidDate", now()));
                    trace(o, "订单已支付，等待商家发货");
                }
                return ok(null);
            }
            String ids = String.join(",", r.list("orderIds"));
            for (JsonObject o : orders) {
                o.addProperty("payType", type);
                trace(o, "等待" + (type.equals("WX_PAY") ? "微信" : "支付宝") + "支付");
            }
            if (type.equals("WX_PAY")) return ok(prepay(s, ids));
            if (type.equals("ALI_PAY")) return ok(aliOrder(ids, cash));
            throw no("PAY_TYPE_INVALID", "不支持的支付方式");
        });
        s.on("POST", "/api/order/page/orders", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : s.mine("orders", r.auth())) {
                if ((empty(r.s("orderStatus")) || eq(o, "orderStatus", r.s("orderStatus")))
                        && (empty(r.s("serviceModule")) || eq(o, "serviceModule", r.s("serviceModule")))) l.add(o);
            }
            return ok(page(l, r));
        });
        s.on("GET", "/api/order/order/{id}", r -> ok(order(s, r, null)));
        s.on("PUT", "/api/order/order-cancel/{id}", r -> {
            JsonObject o = order(s, r, "WAIT_PAY");
            o.addProperty("orderStatus", "CANCEL");
            trace(o, "订单已取消");
            for (JsonObject it : objs(o.get("orderItems"))) {
                JsonObject sku = Shop.sku(s, s(it, "itemId"))[1];
                sku.addProperty("stock", (int) (d(sku, "stock") + d(it, "quantity")));
            }
            return ok(Accounts.account(r.auth()));
        });
        s.on("PUT", "/api/order/order-confirm/{id}", r -> {
            JsonObject o = order(s, r, "SENDED");
            o.addProperty("orderStatus", "SUCCESS");
            trace(o, "已确认收货");
            return ok(null);
        });
        s.on("GET", "/api/order/express-information/{id}", r -> {
            JsonObject o = order(s, r, null);
            return ok(obj("company", s(o, "expressCompany"), "no", s(o, "expressNo"), "list", newestFirst(o)));
        });

        // 售后
        s.on("GET", "/api/order/afterOrderType", r -> ok(obj("list", s.seed("afterSaleTypes"))));
        s.on("POST", "/api/order/afterOrders", r -> {
            JsonObject u = r.auth();
            JsonObject o = s.mineBy("orders", u, "id", r.s("orderId"));
            if (o == null) throw no("ORDER_NOT_FOUND", "订单不存在");
            if (!java.util.Arrays.asList("WAIT_SEND", "SENDED", "SUCCESS").contains(s(o, "orderStatus"))) {
                throw no("ORDER_CANNOT_AFTER_SALE", "该订单不能申请售后");
            }
            int id = s.nextId();
            List<JsonObject> items = new ArrayList<>();
            double refund = 0;
            for (JsonObject want : objs(r.j().get("orderItems"))) {
                JsonObject it = null;
                for (JsonObject x : objs(o.get("orderItems"))) if (eq(x, "itemId", s(want, "itemId"))) it = x;
                if (it == null || it.has("afterSaleOrderId")) throw no("ITEM_CANNOT_AFTER_SALE", "该商品不能申请售后");
                int q = (int) Math.min(Math.max(d(want, "quantity"), 1), d(it, "quantity"));
                it.addProperty("afterSaleOrderId", String.valueOf(id));
                items.add(obj("itemId", it.get("itemId"), "quantity", q, "price", it.get("price"), "afterSaleOrderId", String.valueOf(id),
                        "attributeStr", s(it, "attributeStr"), "productName", s(it, "productName"), "picture", s(it, "picture")));
                refund += d(it, "price") * q;
            }
            if (items.isEmpty()) throw no("ITEM_CANNOT_AFTER_SALE", "请选择售后商品");
            List<String> pictures = new ArrayList<>();
            for (String f : Shop.strings(r.j().get("certificatePicture"))) pictures.add(s.url() + "files/" + f);
            s.add("afterSales", obj("id", id, "afterSaleOrderId", id, "afterSaleOrderNumber", "AS" + number(id), "uid", s(u, "id"),
                    "orderId", o.get("id"), "supplierId", s(o, "supplierId"), "serviceModule", s(o, "serviceModule"),
                    "afterSaleType", r.s("afterSaleType"), "afterSaleStatus", "WAIT_AUDIT", "reason", r.s("reason"),
                    "hmcoinPriorMoney", r.s("hmcoinPriorMoney"), "refundMoney", money(refund), "refundHmcoin", 0,
                    "createdDate", now(), "certificatePictureURL", pictures, "afterOrderItems", items, "orderItems", items));
            return ok(String.valueOf(id));
        });
        s.on("POST", "/api/order/afterOrders-list", r -> ok(page(s.mine("afterSales", r.auth()), r)));
        s.on("GET", "/api/order/afterOrders/{id}", r -> {
            JsonObject a = s.mineBy("afterSales", r.auth(), "id", r.s("id"));
            if (a == null) throw no("AFTER_SALE_NOT_FOUND", "售后单不存在");
            return ok(a);
        });
        s.on("POST", "/api/order/afterOrders-express", r -> {
            JsonObject a = s.mineBy("afterSales", r.auth(), "id", r.s("afterSaleOrderId"));
            if (a == null) throw no("AFTER_SALE_NOT_FOUND", "售后单不存在");
            if (!eq(a, "afterSaleStatus", "WAIT_CONFIRM_RECEIPT")) throw no("AFTER_SALE_NOT_WAIT_RECEIPT", "售后单不需要寄回商品");
            merge(a, obj("expressRecordId", String.valueOf(s.nextId()), "expressCompanyName", r.s("expressCompanyName"),
                    "expressCompanyCode", r.s("expressCompanyCode"), "expressNumber", r.s("expressNumber")));
            // 仍是 WAIT_CONFIRM_RECEIPT：App 据寄回记录显示“等待卖家签收”，卖家签收后（店家一侧）才进入处理
            trace(a, "买家已寄回商品：" + r.s("expressCompanyName") + " " + r.s("expressNumber"));
            return ok(obj("company", r.s("expressCompanyName"), "no", r.s("expressNumber"), "list", newestFirst(a)));
        });
        s.on("GET", "/api/order/express", r -> ok(s.seed("logistics")));

        // 上传的文件
        s.on("POST", "/api/order/upload-file", r -> {
            r.auth();
            List<JsonObject> l = new ArrayList<>();
            for (String url : store(s, r)) l.add(obj("fileId", url.substring(url.lastIndexOf('/') + 1)));
            return ok(l);
        });
        s.on("DELETE", "/api/order/file/{id}", r -> {
            if (!s.t("files").remove(s.mineBy("files", r.auth(), "id", r.s("id")))) throw no("FILE_NOT_FOUND", "文件不存在");
            return ok(null);
        });
        s.on("GET", "/files/{id}", r -> {
            JsonObject f = s.find("files", "id", r.s("id"));
            if (f == null) throw status(404, "NOT_FOUND");
            return Base64.getDecoder().decode(s(f, "data"));
        });

        // 慧盟币：充值项目、充值单、充值卡、账单
        s.on("GET", "/api/order/hmcoin-items/recharge/{count}", r -> ok(slice(s.seed("rechargeItems"), 0, r.i("count", 0))));
        s.on("GET", "/api/hmcoin/hmcoin-list", r -> GSON.toJson(s.seed("rechargeItems")));
        s.on("POST", "/api/order/pay/recharge/{id}", r -> {
            JsonObject u = r.auth();
            JsonObject item = s.seedBy("rechargeItems", "id", r.s("id"));
            if (item == null) throw no("RECHARGE_ITEM_NOT_FOUND", "充值项目不存在");
            String title = "慧盟币充值" + s(item, "rechargeHmcoinAmount");
            JsonObject o = s.add("orders", obj("uid", s(u, "id"), "orderTitle", title, "orderType", "RECHARGE", "orderStatus", "WAIT_PAY",
                    "payAmount", d(item, "rechargeAmount"), "totalAmount", d(item, "rechargeAmount"), "coinAmount", 0,
                    "returnCoin", String.valueOf((int) (d(item, "rechargeHmcoinAmount") + d(item, "giftHmcoinAmount"))), "createdDate", now(),
                    "orderItems", Collections.singletonList(obj("id", r.s("id"), "itemId", r.s("id"), "name", title, "productName", title,
                            "price", d(item, "rechargeAmount"), "actualPrice", d(item, "rechargeAmount"), "quantity", 1))));
            numberOrder(o);
            return ok(o.get("id"));
        });
        s.on("POST", "/api/order/card/recharge", r -> {
            String err = redeem(s, r.auth(), r.s("cardNumber"), r.s("password"));
            if (err != null) throw Accounts.fail(err);
            return ok(null);
        });
        s.on("POST", "/api/hmcoin/recharge", r -> {
            String err = redeem(s, r.auth(), r.s("cardNumber"), r.s("password"));
            return err != null ? text(400, err) : "SUCCESS";
        });
        s.on("POST", "/api/order/page/bills/hmcoin", r -> ok(page(bills(s, r.auth(), "HMCOIN"), r)));
        s.on("GET", "/api/customer/bills/{kind}", r -> spring(bills(s, r.auth(), r.s("kind")), r));

        // 8002 的订单：购买优惠购币、缴物业费等（微信 / 支付宝 / 光大，只记为待付款）、列表、退款
        s.on("POST", "/api/hmcoin/buy", r -> {
            JsonObject u = r.auth(), b = r.j();
            List<JsonObject> items = new ArrayList<>();
            double total = 0;
            for (JsonObject it : objs(b.get("orderItems"))) {
                items.add(obj("id", s(it, "productId"), "itemId", s(it, "productId"), "name", s(it, "name"), "productName", s(it, "name"),
                        "price", d(it, "price"), "actualPrice", d(it, "price"), "quantity", (int) Math.max(d(it, "quantity"), 1),
                        "remark", s(it, "remark"), "orderType", s(it, "orderType"), "returnCoin", s(it, "returnCoin")));
                total += d(it, "price") * Math.max(d(it, "quantity"), 1);
            }
            if (items.isEmpty()) return text(400, "ORDER_NOT_FOUND");
            JsonObject o = s.add("orders", obj("uid", s(u, "id"), "orderTitle", s(b, "orderTitle"), "orderType", s(b, "orderType"),
                    "orderStatus", "WAIT_PAY", "payAmount", money(total + d(b, "postage")), "totalAmount", money(total + d(b, "postage")),
                    "coinAmount", 0, "freePostage", b(b, "freePostage"), "postage", s(b, "postage"), "remark", s(b, "remark"),
                    "returnCoin", s(b, "returnCoin"), "recipientName", s(b, "recipientName"), "recipientPhoneNumber", s(b, "recipientPhoneNumber"),
                    "payType", s(b, "moneyPayType"), "createdDate", now(), "orderItems", items));
            numberOrder(o);
            trace(o, "等待支付");
            return eq(o, "payType", "ALI_PAY") ? aliOrder(s(o, "id"), d(o, "payAmount")) : GSON.toJson(prepay8002(s, o));
        });
        s.on("GET", "/api/hmcoin/pay-again/{id}", r -> {
            JsonObject o = s.mineBy("orders", r.auth(), "id", r.s("id"));
            if (o == null || !eq(o, "orderStatus", "WAIT_PAY")) return text(404, "ORDER_NOT_FOUND");
            return GSON.toJson(prepay8002(s, o));
        });
        Handler list = r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : s.mine("orders", r.auth())) if (r.s("status") == null || eq(o, "orderStatus", r.s("status"))) l.add(o);
            if (String.valueOf(r.s("sort")).endsWith(",asc")) Collections.reverse(l);
            return spring(l, r);
        };
        s.on("GET", "/api/order/list", list);
        s.on("GET", "/api/order/list/{status}", list);
        s.on("POST", "/api/order/refund", r -> {
            JsonObject o = s.mineBy("orders", r.auth(), "id", r.s("orderId"));
            if (o == null) return text(400, "ORDER_NOT_FOUND");
            if (!eq(o, "orderStatus", "WAIT_SEND")) return text(400, "ORDER_CANNOT_REFUND");
            merge(o, obj("orderStatus", "REFUNDING", "refundItemId", r.s("orderItemId")));
            trace(o, "已申请退款");
            return "SUCCESS";
        });
    }

    // ---------------------------------------------------------------- helpers

    /** adds (create) or updates (by id) one of the user's delivery addresses; a default clears the others */
    static boolean saveAddress(StubServer s, JsonObject u, JsonObject body, boolean create) {
        JsonObject a = create ? s.add("addresses", obj("uid", s(u, "id"))) : s.mineBy("addresses", u, "id", s(body, "id"));
        if (a == null) return false;
        merge(a, body, "id", "uid");
        if (b(a, "defaulted")) for (JsonObject other : s.mine("addresses", u)) if (other != a) other.addProperty("defaulted", false);
        return true;
    }

    static JsonObject placeOrder(StubServer s, JsonObject u, JsonObject vm) {
        List<JsonObject> items = new ArrayList<>();
        double goods = 0, fullGoods = 0;
        String module = s(vm, "serviceModuleStr");
        for (JsonObject it : objs(vm.get("orderItems"))) {
            JsonObject[] ps = Shop.sku(s, s(it, "itemId"));
            int q = (int) d(it, "quantity");
            double price = Shop.price(s, ps[0], ps[1]);
            goods += price * q;
            if (Shop.promotionType(s, ps[0]) == 2) fullGoods += price * q;   // 满减只算满减商品（App 的购物车也如此）
            ps[1].addProperty("stock", (int) (d(ps[1], "stock") - q));
            List<String> attrs = Shop.strings(it.get("attributeStr"));
            items.add(obj("itemId", s(ps[1], "skuProductId"), "id", s(ps[1], "skuProductId"), "productId", ps[0].get("productId"),
                    "productName", s(ps[0], "productName"), "name", s(ps[0], "productName"), "picture", s(ps[0], "picture"),
                    "attributeStr", String.join(" ", attrs), "price", price, "actualPrice", price, "quantity", q));
            if (module == null) module = s(ps[0], "serviceModule");
            // 下单的商品从购物车里去掉
            s.t("cart").remove(Shop.cartLine(s, "u" + s(u, "id"), s(ps[1], "skuProductId")));
        }
        JsonObject sup = s.seedBy("suppliers", "supplierId", s(vm, "supplierId"));
        double postage = b(vm, "freePostage") ? 0 : d(vm, "postage"), cut = 0;
        // 满减：App 选了满减时按店铺的满减档次重新算
        if (vm.has("fullCatBean") && sup != null) {
            for (JsonObject tier : objs(sup.get("fullCat"))) if (d(tier, "full") <= fullGoods) cut = Math.max(cut, d(tier, "cat"));
        }
        double total = money(goods + postage - cut);
        int coins = (int) Math.min(Math.max(d(vm, "coinAmount"), 0), Math.floor(goods - cut));
        JsonObject o = s.add("orders", obj("uid", s(u, "id"), "supplierId", s(vm, "supplierId"),
                "supplier", sup == null ? s(vm, "supplier") : s(sup, "supplierName"), "storeName", sup == null ? s(vm, "storeName") : s(sup, "storeName"),
                "orderTitle", sup == null ? s(vm, "storeName") : s(sup, "storeName"), "serviceModule", module, "orderType", s(vm, "orderTypeStr"),
                "orderStatus", "WAIT_PAY", "goodsTotal", money(goods), "postage", postage, "freePostage", postage == 0, "fullCat", cut,
                "orderAmount", money(goods + postage), "totalAmount", total, "coinAmount", coins, "payAmount", money(total - coins),
                // 售后退款的先后：只付了一种时先退那一种，两种都付了由买家选（choice）
                "moneyPriorHmcoin", coins == 0 ? "MONEY_FIRST" : total - coins > 0 ? "DEFAULT_STATE" : "HMCOIN_FIRST",
                "choice", coins > 0 && total - coins > 0, "invoiceTitle", s(vm, "invoiceTitle"), "remark", s(vm, "remark"),
                "recipientName", s(vm, "recipientName"), "recipientPhoneNumber", s(vm, "recipientPhoneNumber"),
                "recipientAddress", s(vm, "recipientAddress"), "returnCoin", "0", "createdDate", now(), "orderItems", items));
        numberOrder(o);
        trace(o, "订单已提交，等待付款");
        return o;
    }

    static void numberOrder(JsonObject o) {
        merge(o, obj("orderId", s(o, "id"), "billId", s(o, "id"), "orderNumber", number(o.get("id").getAsInt())));
    }

    static String number(int id) {
        return now().replaceAll("\\D", "").substring(0, 8) + id;
    }

    /** the caller's order of the path's id, in the given state (when one is given) */
    static JsonObject order(StubServer s, Req r, String state) {
        JsonObject o = s.mineBy("orders", r.auth(), "id", r.s("id"));
        if (o == null) throw no("ORDER_NOT_FOUND", "订单不存在");
        if (state != null && !eq(o, "orderStatus", state)) throw no("ORDER_STATE_INVALID", "订单状态不允许此操作");
        return o;
    }

    static List<JsonObject> newestFirst(JsonObject rec) {
        List<JsonObject> l = objs(rec.get("trace"));
        Collections.reverse(l);
        return l;
    }

    /** PayResponse: 微信预支付单（没有真的微信，它只是订单号的凭据） */
    static JsonObject prepay(StubServer s, String ids) {
        return obj("prepay_id", "wx" + ids.replace(",", "_"), "nonce_str", Integer.toHexString(s.random.nextInt()), "parter_key", "stub");
    }

    static JsonObject prepay8002(StubServer s, JsonObject o) {
        return obj("prepayid", "wx" + s(o, "id"), "parterKey", "stub", "orderId", s(o, "id"), "payAmount", o.get("payAmount"));
    }

    /** 支付宝的订单串 */
    static String aliOrder(String ids, double amount) {
        // Unlike a real alipay.trade.app.pay order string, which is signed (sign and sign_type)
        // and carries out_trade_no and total_amount inside biz_content, this stub returns an
        // unsigned string with a fixed app_id. It puts the order ids, with commas turned into
        // underscores, and the amount at the top level.
        return "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + ids.replace(",", "_") + "&total_amount=" + money(amount);
    }

    static List<String> store(StubServer s, Req r) {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            JsonObject u = r.user();
            JsonObject rec = s.add("files", obj("uid", u == null ? null : s(u, "id"), "name", f.getKey(),
                    "data", Base64.getEncoder().encodeToString(f.getValue())));
            urls.add(s.url() + "files/" + s(rec, "id"));
        }
        return urls;
    }

    /** 充值卡：卡号和密码须相符、未用过；卡上的慧盟币和余额记入账户 */
    static String redeem(StubServer s, JsonObject u, String number, String password) {
        JsonObject card = s.seedBy("cards", "cardNumber", number);
        if (card == null || !eq(card, "password", password)) return "CARD_NOT_FOUND";
        if (s.find("usedCards", "cardNumber", number) != null) return "CARD_USED";
        s.add("usedCards", obj("cardNumber", number, "uid", s(u, "id"), "createdDate", now()));
        merge(u, obj("hmcoin", (int) (d(u, "hmcoin") + d(card, "hmcoin")), "money", money(d(u, "money") + d(card, "money"))));
        if (d(card, "hmcoin") > 0) s.bill(u, "HMCOIN", "充值卡充值", d(card, "hmcoin"));
        if (d(card, "money") > 0) s.bill(u, "MONEY", "充值卡充值", d(card, "money"));
        return null;
    }

    static List<JsonObject> bills(StubServer s, JsonObject u, String kind) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : s.mine("bills", u)) if (eq(b, "kind", kind)) l.add(b);
        return l;
    }
}
