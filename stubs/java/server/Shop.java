// Part of the stand-in for the app's own server (see StubServer.java).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StubServer.*;

/**
 * The mall: malls, adverts, categories, brands, products and SKUs, promotions, search words,
 * shops, follows, footprints, carts, regions, and the /js page.
 */
class Shop {

    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static void routes(final StubServer s) {
        // 促销时段：种子里给出相对启动时刻的小时数，启动时换成时间
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonObject p : s.seed("promotions")) {
            JsonObject slot = p.deepCopy();
            long start = c.getTimeInMillis() + (long) (d(p, "startInHours") * 3600000L);
            slot.addProperty("startTime", f.format(start));
            slot.addProperty("endTime", f.format(start + (long) (d(p, "hours") * 3600000L)));
            s.add("slots", slot);
        }

        s.on("POST", "/api/mall/malls", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : s.seed("malls")) {
                if ((empty(r.s("serviceModule")) || eq(m, "serviceModule", r.s("serviceModule")))
                        && (empty(r.s("city")) || eq(m, "area", r.s("city")))
                        && (empty(r.s("mallId")) || eq(m, "id", r.s("mallId")))) l.add(m);
            }
            return ok(page(l, r));
        });
        s.on("POST", "/api/mall/service-module", r -> {
            Set<String> modules = new java.util.LinkedHashSet<>();
            for (JsonObject m : s.seed("malls")) modules.add(s(m, "serviceModule"));
            return ok(obj("list", modules));
        });
        s.on("POST", "/api/mall/fAdvertisement", r -> {
            List<JsonObject> l = new ArrayList<>();
            List<String> malls = r.list("mallId");
            for (JsonObject a : s.seed("adverts")) {
                if (eq(a, "code", r.s("code")) && (!a.has("mallId") || malls.isEmpty() || malls.contains(s(a, "mallId")))) l.add(a);
            }
            return ok(obj("list", l));
        });
        s.on("POST", "/api/mall/fAdvertisement-detail", r -> {
            JsonObject a = s.seedBy("adverts", "adId", r.s("advertisementId"));
            if (a == null) throw no("AD_NOT_FOUND", "广告不存在");
            List<JsonObject> products = new ArrayList<>();
            for (String id : strings(a.get("productIds"))) if (product(s, id) != null) products.add(item(s, product(s, id)));
            return ok(obj("productDetail", products.isEmpty() ? 0 : products.get(0).get("productId"),
                    "notice", s(a, "notice"), "products", products));
        });

        // 分类：顶级分类按商城的服务模块，子分类按父分类，推荐分类按模块
        s.on("POST", "/api/mall/FCategory", r -> {
            Set<String> modules = new HashSet<>();
            for (String id : r.list("mallId")) {
                JsonObject m = s.seedBy("malls", "id", id);
                if (m != null) modules.add(s(m, "serviceModule"));
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject cat : s.seed("categories")) if (modules.isEmpty() || modules.contains(s(cat, "serviceModule"))) l.add(cat);
            return ok(obj("list", l));
        });
        s.on("POST", "/api/mall/FCategorys", r -> {
            JsonObject parent = category(s, r.s("parentId"));
            return ok(obj("list", parent == null ? new JsonArray() : parent.get("childList")));
        });
        s.on("POST", "/api/mall/FCategory-recommend", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject root : s.seed("categories")) {
                if (!empty(r.s("serviceModule")) && !eq(root, "serviceModule", r.s("serviceModule"))) continue;
                for (JsonObject cat : flatten(root)) {
                    if (b(cat, "recommend")) l.add(obj("categoryId", cat.get("categoryId"), "categoryName", s(cat, "categoryName"),
                            "iconUrl", s(cat, "iconUrl"), "serviceModule", s(root, "serviceModule")));
                }
            }
            return ok(obj("list", slice(l, 0, r.i("size", 10))));
        });
        s.on("POST", "/api/mall/fBrands", r -> {
            List<JsonObject> l = new ArrayList<>();
            Set<String> cats = under(s, r.s("categoryId"));
            for (JsonObject br : s.seed("brands")) if (cats == null || cats.contains(s(br, "categoryId"))) l.add(br);
            return ok(page(l, r));
        });
        s.on("POST", "/api/mall/hotSearch", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement w : s.seed.getAsJsonArray("hotSearch")) {
                if (empty(r.s("keyWord")) || w.getAsString().contains(r.s("keyWord"))) l.add(obj("keyWord", w.getAsString()));
            }
            return ok(obj("list", l));
        });

        // 商品
        s.on("POST", "/api/mall/fproducts", r -> ok(page(items(s, search(s, r, null)), r)));
        s.on("POST", "/api/mall/concernShopProduct", r -> ok(page(items(s, search(s, r, r.s("supplierId"))), r)));
        s.on("POST", "/api/mall/fproductSec-Android", r -> ok(detail(s, product(s, r.s("productId")), null)));
        s.on("POST", "/api/mall/fproduct-Android", r -> ok(detail(s, product(s, r.s("productId")), r.auth())));
        s.on("POST", "/api/mall/fProduct-sku-Android", r -> {
            JsonObject[] ps = sku(s, r.s("skuProductId"));
            return ok(detail(s, ps == null ? null : ps[0], r.user()));
        });

        // 促销：当前（或下一个）时段、时段列表、某时段的商品
        s.on("POST", "/api/mall/promotionList", r -> {
            JsonObject slot = null;
            for (JsonObject sl : s.t("slots")) {
                if (eq(sl, "promotionType", r.s("promotionType")) && s(sl, "endTime").compareTo(now()) > 0
                        && (slot == null || s(sl, "startTime").compareTo(s(slot, "startTime")) < 0)) slot = sl;
            }
            if (slot == null) return ok(obj("promotionDate", obj("isPromotion", false), "promotionInfo", new JsonArray()));
            return ok(obj("promotionDate", obj("isPromotion", active(slot), "promotionStartDate", s(slot, "startTime"),
                    "promotionEndDate", s(slot, "endTime")), "promotionInfo", page(slotItems(s, slot), r).get("list")));
        });
        s.on("POST", "/api/mall/promotionDate", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject sl : s.t("slots")) {
                if (eq(sl, "promotionType", r.s("promotionType")) && s(sl, "endTime").compareTo(now()) > 0) {
                    l.add(obj("startTime", s(sl, "startTime"), "endTime", s(sl, "endTime"), "isPromotion", active(sl)));
                }
            }
            return ok(obj("seckillTime", l));
        });
        s.on("POST", "/api/mall/promotion-product", r -> {
            for (JsonObject sl : s.t("slots")) {
                if (eq(sl, "promotionType", r.s("promotionType")) && eq(sl, "startTime", r.s("promotionStartDate"))) {
                    return ok(page(slotItems(s, sl), r));
                }
            }
            return ok(obj("list", new JsonArray(), "hasNextPage", false));
        });

        // 店铺、关注、足迹
        s.on("GET", "/api/mall/fSupplierSec/{id}", r -> ok(shop(s, r.s("id"), null)));
        s.on("GET", "/api/mall/fSupplier/{id}", r -> ok(shop(s, r.s("id"), r.auth())));
        s.on("GET", "/api/mall/rpc/supplier/{id}", r -> {
            r.auth();
            JsonObject sup = s.seedBy("suppliers", "supplierId", r.s("id"));
            if (sup == null) throw no("SUPPLIER_NOT_FOUND", "商家不存在");
            return ok(obj("supplierName", s(sup, "supplierName"), "phoneNumber", s(sup, "phoneNumber"), "supplierAddress", s(sup, "supplierAddress")));
        });
        s.on("POST|DELETE", "/api/mall/concernProduct", r -> follow(s, r, "PRODUCT", r.s("productId"), product(s, r.s("productId")) != null));
        s.on("POST|DELETE", "/api/mall/concernShop", r -> follow(s, r, "SHOP", r.s("supplierId"), s.seedBy("suppliers", "supplierId", r.s("supplierId")) != null));
        s.on("POST", "/api/mall/myConcernProduct", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject fo : s.mine("follows", r.auth())) {
                if (!eq(fo, "favoriteType", "PRODUCT")) continue;
                JsonObject it = item(s, product(s, s(fo, "targetId")));
                merge(it, obj("listPictureUrl", s(it, "listPictureURL"), "priceGap", money(d(fo, "attentionPrice") - d(it, "discountPrice")),
                        "degree", followers(s, "PRODUCT", s(fo, "targetId"))));
                l.add(it);
            }
            return ok(page(l, r));
        });
        s.on("POST", "/api/mall/shop", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject fo : s.mine("follows", r.auth())) if (eq(fo, "favoriteType", "SHOP")) l.add(shop(s, s(fo, "targetId"), null));
            return ok(page(l, r));
        });
        s.on("GET", "/api/mall/feedback/{productId}", r -> {
            JsonObject u = r.auth();
            if (product(s, r.s("productId")) == null) throw no("PRODUCT_NOT_FOUND", "商品不存在");
            s.t("tracks").remove(s.mineBy("tracks", u, "productId", r.s("productId")));
            s.add("tracks", obj("uid", s(u, "id"), "productId", r.s("productId"), "createdDate", now()));
            return ok(null);
        });
        s.on("POST", "/api/mall/feedback", r -> {
            List<JsonObject> l = new ArrayList<>();
            List<String> malls = r.list("mallId");
            for (JsonObject tr : s.mine("tracks", r.auth())) {
                JsonObject p = product(s, s(tr, "productId"));
                if (malls.isEmpty() || !Collections.disjoint(malls, strings(p.get("mallIds")))) l.add(item(s, p));
            }
            return ok(page(l, r));
        });

        // 购物车：未登录按 App 的匿名号 uniqueId（time_stamp），登录后按用户
        for (final String suffix : new String[]{"", "/loggedin"}) {
            s.on("POST", "/api/mall/shopping-cart" + suffix, r -> {
                String owner = cartOwner(r, suffix);
                JsonObject[] ps = sku(s, r.s("skuProductId"));
                if (ps == null) throw no("PRODUCT_NOT_FOUND", "商品不存在");
                JsonObject line = cartLine(s, owner, r.s("skuProductId"));
                int qty = r.i("quantity", 1) + (line == null ? 0 : (int) d(line, "quantity"));
                if (qty > d(ps[1], "stock")) throw no("STOCK_NOT_ENOUGH", "库存不足");
                if (line == null) s.add("cart", obj("owner", owner, "skuProductId", r.s("skuProductId"), "quantity", qty));
                else line.addProperty("quantity", qty);
                return ok(null);
            });
            s.on("PUT", "/api/mall/shopping-cart" + suffix, r -> {
                JsonObject line = cartLine(s, cartOwner(r, suffix), r.s("skuProductId"));
                if (line == null) throw no("CART_ITEM_NOT_FOUND", "购物车里没有该商品");
                if (r.i("quantity", 0) < 1 || r.i("quantity", 0) > d(sku(s, r.s("skuProductId"))[1], "stock")) throw no("STOCK_NOT_ENOUGH", "库存不足");
                line.addProperty("quantity", r.i("quantity", 1));
                return ok(null);
            });
            s.on("DELETE", "/api/mall/shopping-cart" + suffix, r -> {
                String owner = cartOwner(r, suffix);
                List<String> ids = r.list("cartItemIds");
                for (JsonObject line : new ArrayList<>(s.t("cart"))) if (eq(line, "owner", owner) && ids.contains(s(line, "id"))) s.t("cart").remove(line);
                return ok(null);
            });
            s.on("POST", "/api/mall/get/shopping-cart" + suffix, r -> {
                String owner = cartOwner(r, suffix);
                Map<String, JsonObject> groups = new LinkedHashMap<>();
                for (JsonObject line : s.t("cart")) {
                    if (!eq(line, "owner", owner)) continue;
                    JsonObject[] ps = sku(s, s(line, "skuProductId"));
                    if (!empty(r.s("mallId")) && !strings(ps[0].get("mallIds")).contains(r.s("mallId"))) continue;
                    JsonObject sup = s.seedBy("suppliers", "supplierId", s(ps[0], "supplierId"));
                    JsonObject g = groups.get(s(sup, "supplierId"));
                    if (g == null) groups.put(s(sup, "supplierId"), g = obj("supplierId", sup.get("supplierId"),
                            "supplierName", s(sup, "supplierName"), "storeName", s(sup, "storeName"), "freight", d(sup, "deliver"),
                            "freeShippingVolume", s(sup, "freeShippingVolume"), "fullCat", sup.get("fullCat"), "cartItems", new JsonArray()));
                    List<String> attrs = new ArrayList<>();
                    for (JsonObject a : objs(ps[1].get("attributes"))) attrs.add(s(a, "value"));
                    double price = price(s, ps[0], ps[1]);
                    g.getAsJsonArray("cartItems").add(obj("cartItemId", line.get("id"), "skuProductId", ps[1].get("skuProductId"),
                            "productId", ps[0].get("productId"), "productName", s(ps[0], "productName"), "attributeStr", attrs,
                            "listPicture", ps[0].get("productId"), "listPictureUrl", s(ps[0], "picture"), "shelfed", true,
                            "freight", d(sup, "deliver"), "actualPrice", price, "currentPrice", price, "quantity", line.get("quantity"),
                            "serviceModule", s(ps[0], "serviceModule"), "stocks", ps[1].get("stock"),
                            "promotionType", promotionType(s, ps[0])));
                }
                return ok(new ArrayList<>(groups.values()));
            });
        }

        // 地区
        s.on("GET", "/api/mall/fArea", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : s.seed("areas")) l.add(city(p));
            return ok(l);
        });
        s.on("GET", "/api/mall/areas/{pId}", r -> ok(Community.areas(s, r.s("pId").equals("0") ? null : r.s("pId"))));
        s.on("GET", "/api/mall/fMall/{mallId}", r -> {
            JsonObject m = s.seedBy("malls", "id", r.s("mallId"));
            return ok(m == null ? Collections.emptyList() : Collections.singletonList(obj("name", s(m, "area"))));
        });

        s.on("GET", "/js", r -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>社区商城</title></head><body><h3>社区商城</h3><ul>");
            for (JsonObject m : s.seed("malls")) html.append("<li>").append(s(m, "mallName")).append("</li>");
            return new Reply(200, "text/html", html.append("</ul></body></html>").toString().getBytes("UTF-8"));
        });
        s.on("GET", "/img/{name}", r -> PNG);
    }

    // ---------------------------------------------------------------- products

    static JsonObject product(StubServer s, String id) {
        return s.seedBy("products", "productId", id);
    }

    /** {product, sku} of a SKU id, or null */
    static JsonObject[] sku(StubServer s, String skuId) {
        for (JsonObject p : s.seed("products")) {
            for (JsonObject k : objs(p.get("skus"))) if (eq(k, "skuProductId", skuId)) return new JsonObject[]{p, k};
        }
        return null;
    }

    /** the running or next promotion slot that holds the product, with its price */
    static JsonObject promo(StubServer s, JsonObject p) {
        JsonObject best = null;
        for (JsonObject sl : s.t("slots")) {
            if (s(sl, "endTime").compareTo(now()) <= 0) continue;
            for (JsonObject it : objs(sl.get("products"))) {
                if (eq(it, "productId", s(p, "productId")) && (best == null || s(sl, "startTime").compareTo(s(best, "startTime")) < 0)) {
                    best = obj("promotionType", s(sl, "promotionType"), "promotionPrice", s(it, "promotionPrice"),
                            "startTime", s(sl, "startTime"), "endTime", s(sl, "endTime"), "isPromotion", active(sl));
                }
            }
        }
        return best;
    }

    static boolean active(JsonObject slot) {
        return s(slot, "startTime").compareTo(now()) <= 0 && s(slot, "endTime").compareTo(now()) > 0;
    }

    /** 0 限时秒杀, 1 限时降价 (ProductDetail 的 promotionType) */
    static int promoType(JsonObject promo) {
        return eq(promo, "promotionType", "SECKILL") ? 0 : 1;
    }

    /**
     * ProductDetail's promotionType: 0/1 while a promotion slot runs, else 2 when the shop has
     * full-cut tiers, else 3. The detail and the cart report it by this one rule, the rule of
     * price() and of the order's full cut, so what the app shows is what the order charges.
     */
    static int promotionType(StubServer s, JsonObject p) {
        JsonObject pr = promo(s, p);
        if (pr != null && b(pr, "isPromotion")) return promoType(pr);
        JsonObject sup = s.seedBy("suppliers", "supplierId", s(p, "supplierId"));
        return sup != null && sup.has("fullCat") ? 2 : 3;
    }

    /** the price paid now: the promotion price while its slot runs, else the SKU's discount price */
    static double price(StubServer s, JsonObject p, JsonObject sku) {
        JsonObject pr = promo(s, p);
        return pr != null && b(pr, "isPromotion") ? d(pr, "promotionPrice") : d(sku, "discountPrice");
    }

    /** ListGoodsResponse.ListBean */
    static JsonObject item(StubServer s, JsonObject p) {
        List<JsonObject> skus = objs(p.get("skus"));
        double min = Double.MAX_VALUE, market = 0;
        int stock = 0;
        for (JsonObject k : skus) {
            min = Math.min(min, d(k, "discountPrice"));
            market = Math.max(market, d(k, "marketPrice"));
            stock += (int) d(k, "stock");
        }
        JsonObject pr = promo(s, p);
        return obj("productId", p.get("productId"), "skuProductId", skus.get(0).get("skuProductId"), "productName", s(p, "productName"),
                "listPictureURL", s(p, "picture"), "marketPrice", market, "discountPrice", min, "stocks", stock,
                "promotionPrice", pr == null ? null : s(pr, "promotionPrice"), "promotionType", pr == null ? 3 : promoType(pr),
                "serviceModule", s(p, "serviceModule"), "totalSalesVolume", p.get("salesVolume"));
    }

    static List<JsonObject> items(StubServer s, List<JsonObject> products) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : products) l.add(item(s, p));
        return l;
    }

    static List<JsonObject> slotItems(StubServer s, JsonObject slot) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject it : objs(slot.get("products"))) {
            JsonObject x = item(s, product(s, s(it, "productId")));
            x.addProperty("promotionPrice", s(it, "promotionPrice"));
            l.add(x);
        }
        return l;
    }

    /** products by mall, category (and its sub-categories), brand, name or number, supplier; sorted */
    static List<JsonObject> search(StubServer s, Req r, String supplierId) {
        List<String> malls = r.list("mallId");
        // 推荐分类只带分类名称（categoryName）
        Set<String> cats = under(s, !empty(r.s("categoryId")) ? r.s("categoryId") : named(s, r.s("categoryName")));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : s.seed("products")) {
            if ((malls.isEmpty() || !Collections.disjoint(malls, strings(p.get("mallIds"))))
                    && (cats == null || cats.contains(s(p, "categoryId")))
                    && (empty(r.s("serviceModule")) || eq(p, "serviceModule", r.s("serviceModule")))
                    && (empty(r.s("brandId")) || eq(p, "brandId", r.s("brandId")))
                    && (empty(r.s("productName")) || s(p, "productName").contains(r.s("productName")))
                    && (empty(r.s("productNumber")) || eq(p, "productNumber", r.s("productNumber")))
                    && (supplierId == null || eq(p, "supplierId", supplierId))) l.add(p);
        }
        String field = String.valueOf(r.s("sortField") != null ? r.s("sortField") : r.s("orderStr"));
        final String key = field.contains("sales") ? "salesVolume" : field.contains("price") ? "price" : field.contains("created") ? "productId" : null;
        if (key != null) {
            Collections.sort(l, Comparator.comparingDouble(p -> key.equals("price") ? d(item(s, p), "discountPrice") : d(p, key)));
            if ("DESC".equalsIgnoreCase(r.s("sortType"))) Collections.reverse(l);
        }
        return l;
    }

    /** ProductDetailResponse */
    static JsonObject detail(StubServer s, JsonObject p, JsonObject user) {
        if (p == null) throw no("PRODUCT_NOT_FOUND", "商品不存在");
        JsonObject sup = s.seedBy("suppliers", "supplierId", s(p, "supplierId"));
        JsonObject cat = category(s, s(p, "categoryId")), brand = s.seedBy("brands", "brandId", s(p, "brandId"));
        JsonObject pr = promo(s, p), it = item(s, p);
        if (pr != null && !b(pr, "isPromotion")) pr = null;   // 未开始的促销不报：下单时它还不算
        int stock = (int) d(it, "stocks");
        return obj("productId", p.get("productId"), "productName", s(p, "productName"), "productNumber", s(p, "productNumber"),
                "description", s(p, "description"), "serviceModule", s(p, "serviceModule"), "mallId", strings(p.get("mallIds")).get(0),
                "categoryId", p.get("categoryId"), "categoryName", s(cat, "categoryName"), "brandId", p.get("brandId"), "brandName", s(brand, "brandName"),
                "supplierId", p.get("supplierId"), "supplierName", s(sup, "supplierName"), "storeName", s(sup, "storeName"),
                "deliver", d(sup, "deliver"), "freeShippingVolume", s(sup, "freeShippingVolume"), "fullCat", sup.get("fullCat"),
                "listPicture", s(p, "productId"), "listPictureURL", s(p, "picture"), "mainPictureURL", new Object[]{s(p, "picture")},
                "detailPictureURL", new Object[]{s(p, "picture")}, "totalSalesVolume", p.get("salesVolume"), "totalStock", stock,
                "shelfed", true, "attention", user != null && s.mineBy("follows", user, "targetId", s(p, "productId")) != null,
                "productSkus", p.get("skus"), "promotionType", promotionType(s, p),
                "promotionPrice", pr == null ? null : s(pr, "promotionPrice"),
                "promotionDate", pr == null ? null : obj("startTime", s(pr, "startTime"), "endTime", s(pr, "endTime"), "isPromotion", b(pr, "isPromotion")));
    }

    // ---------------------------------------------------------------- categories

    static List<JsonObject> flatten(JsonObject cat) {
        List<JsonObject> l = new ArrayList<>();
        l.add(cat);
        for (JsonObject c : objs(cat.get("childList"))) l.addAll(flatten(c));
        return l;
    }

    static JsonObject category(StubServer s, String id) {
        for (JsonObject root : s.seed("categories")) for (JsonObject c : flatten(root)) if (eq(c, "categoryId", id)) return c;
        return null;
    }

    /** the id of the category with this name, or null */
    static String named(StubServer s, String name) {
        for (JsonObject root : s.seed("categories")) for (JsonObject c : flatten(root)) if (eq(c, "categoryName", name)) return s(c, "categoryId");
        return null;
    }

    /** the ids of a category and all below it; null when no category is asked for */
    static Set<String> under(StubServer s, String id) {
        if (empty(id)) return null;
        Set<String> ids = new HashSet<>();
        JsonObject cat = category(s, id);
        if (cat != null) for (JsonObject c : flatten(cat)) ids.add(s(c, "categoryId"));
        return ids;
    }

    static List<String> strings(JsonElement a) {
        List<String> l = new ArrayList<>();
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) l.add(e.getAsString());
        return l;
    }

    /** entityM.City: {name, address:[...]} */
    static JsonObject city(JsonObject area) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject c : objs(area.get("children"))) children.add(city(c));
        return obj("name", s(area, "name"), "address", children);
    }

    // ---------------------------------------------------------------- shops, follows, carts

    /** ShopDetailResponse (also MyFollowShopResponse.ListBean) */
    static JsonObject shop(StubServer s, String id, JsonObject user) {
        JsonObject sup = s.seedBy("suppliers", "supplierId", id);
        if (sup == null) throw no("SUPPLIER_NOT_FOUND", "商家不存在");
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject p : s.seed("products")) {
            if (eq(p, "supplierId", id)) {
                JsonObject it = item(s, p);
                goods.add(obj("productId", it.get("productId"), "productName", s(it, "productName"),
                        "listPictureUrl", s(it, "listPictureURL"), "discountPrice", it.get("discountPrice")));
            }
        }
        return obj("supplierId", sup.get("supplierId"), "shopName", s(sup, "storeName"), "shopLogoUrl", s(sup, "shopLogoUrl"),
                "degree", followers(s, "SHOP", id), "freeShippingVolume", d(sup, "freeShippingVolume"), "fullCat", sup.get("fullCat"),
                "attention", user != null && s.mine("follows", user).stream().anyMatch(fo -> eq(fo, "favoriteType", "SHOP") && eq(fo, "targetId", id)),
                "skuProduct", goods);
    }

    static int followers(StubServer s, String type, String id) {
        int n = 0;
        for (JsonObject fo : s.t("follows")) if (eq(fo, "favoriteType", type) && eq(fo, "targetId", id)) n++;
        return n;
    }

    static JsonObject follow(StubServer s, Req r, String type, String id, boolean exists) {
        JsonObject u = r.auth();
        if (!exists) throw no("NOT_FOUND", "关注的对象不存在");
        JsonObject old = null;
        for (JsonObject fo : s.mine("follows", u)) if (eq(fo, "favoriteType", type) && eq(fo, "targetId", id)) old = fo;
        if (r.method.equals("DELETE")) {
            s.t("follows").remove(old);
        } else if (old == null) {
            s.add("follows", obj("uid", s(u, "id"), "favoriteType", type, "targetId", id, "attentionPrice", r.s("attentionPrice"), "createdDate", now()));
        }
        return ok(null);
    }

    static String cartOwner(Req r, String suffix) {
        if (!suffix.isEmpty()) return "u" + s(r.auth(), "id");
        if (empty(r.s("uniqueId"))) throw no("UNIQUE_ID_REQUIRED", "缺少购物车标识");
        return "a" + r.s("uniqueId");
    }

    static JsonObject cartLine(StubServer s, String owner, String skuId) {
        for (JsonObject line : s.t("cart")) if (eq(line, "owner", owner) && eq(line, "skuProductId", skuId)) return line;
        return null;
    }
}
