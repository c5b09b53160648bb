package com.braveno.app.android.entityM;

/**
 * 第一级商城类型（/api/mall/service-module）。
 */
public class MallTypeResponse {
}
