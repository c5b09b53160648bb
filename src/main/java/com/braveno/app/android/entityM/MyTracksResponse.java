package com.braveno.app.android.entityM;

/**
 * 我的足迹实体类
 */
public class MyTracksResponse {
}
