/*
 * Shows the login fragment and clears the current session when the screen is first created.
 */
package com.braveno.app.android.activity.login;

import android.os.Bundle;

import com.kogitune.activity_transition.ActivityTransition;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.fragment.shop.home.huigou.HMLoginFragment;

public class LoginActivity extends BaseActivity {


    @Override
    protected void setUpView() {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every step here runs only on a fresh start, so a recreated activity neither reloads the
        // fragment nor logs out again. Extras in the intent trigger a shared transition onto
        // splash_logo_iv.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_tab_container, HMLoginFragment.newInstance());


            if(getIntent().getExtras()!=null){

                ActivityTransition.with(getIntent()).to(findViewById(R.id.splash_logo_iv)).start(savedInstanceState);
            }
            App.getInstances().logOut();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
