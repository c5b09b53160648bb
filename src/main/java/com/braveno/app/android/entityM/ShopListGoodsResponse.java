package com.braveno.app.android.entityM;

/**
 * 店铺全部商品（/api/mall/concernShopProduct）。
 */
public class ShopListGoodsResponse {
}
