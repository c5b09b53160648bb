/*
 * Groups the three login interfaces. The presenter takes a username and password, the model sends
 * them and reports a LoginBean.ObjEntity through a Retrofit Callback, and the view receives that
 * entity.
 */
package com.braveno.app.android.common.contract;

import com.braveno.app.android.common.retrofit2.view.IBaseView;
import com.braveno.app.android.entity.LoginBean;

import retrofit2.Callback;

public class LoginContract {
    public interface ILoginPresenter {
        void login(String username, String password);
    }

    public interface ILoginModel {
        void login(String username, String password, Callback<LoginBean.ObjEntity> callback);
    }

    public interface ILoginView extends IBaseView {
        void setLoginResult(LoginBean.ObjEntity obj);
    }
}
