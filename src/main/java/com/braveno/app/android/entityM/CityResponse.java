package com.braveno.app.android.entityM;

/**
 * 分级城市（/api/mall/areas/{pId}）。
 */
public class CityResponse {
}
