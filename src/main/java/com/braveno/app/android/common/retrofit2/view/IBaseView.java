package com.braveno.app.android.common.retrofit2.view;

/**
 * 各 MVP 契约中 View 接口的共同父接口。
 */
public interface IBaseView {
}
