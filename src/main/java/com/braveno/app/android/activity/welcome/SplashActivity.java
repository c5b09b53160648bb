/*
 * Plays a two-second drop-and-fade-in of the logo and then opens HomeActivity. The animation is
 * attached in onResume with the flag set true, and its end listener navigates only while that flag
 * holds. onDestroy clears the flag before cancelling, so an end that the cancel reports to the
 * listener does not start HomeActivity.
 */
package com.braveno.app.android.activity.welcome;

import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.interpolator.OverShootInterpolator;

public class SplashActivity extends BaseActivity {

    private ImageView splashLogoIV;
    private AnimationSet animationSet;
    private boolean isAnimNotCancleFlag;
    /**
     * Duration in milliseconds for both parts of the animation.
     */
    private final int SHOW_TIME_MIN = 2000;

    @Override
    protected void setUpView() {
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isAnimNotCancleFlag = true;
        // Relies on initViews having already set splashLogoIV and animationSet.
        splashLogoIV.setAnimation(animationSet);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_splash;
    }


    private void initViews() {
        splashLogoIV = (ImageView) findViewById(R.id.splash_logo_iv);
        animationSet = new AnimationSet(true);
        // Starts the logo 200 density-scaled pixels above its place, for example 600 pixels at
        // density 3, and moves it down to rest.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -200 * App.DENSITY_FLOAT, 0);
        translateAnimation.setDuration(SHOW_TIME_MIN);
        translateAnimation.setInterpolator(new OverShootInterpolator());
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(SHOW_TIME_MIN);
        alphaAnimation.setInterpolator(new OverShootInterpolator());
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillEnabled(true);
        // Fill after keeps the logo at its final position and full opacity once the animation
        // stops.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isAnimNotCancleFlag) {
                    return;
                }
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAnimNotCancleFlag = false;
        animationSet.cancel();
        animationSet.reset();
        splashLogoIV.clearAnimation();
        splashLogoIV = null;
        animationSet = null;
        setContentView(R.layout.view_null);
    }


}
