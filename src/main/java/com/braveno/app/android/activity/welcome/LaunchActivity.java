/*
 * Decides what the app shows at start. On the first run it shows a paged guide that leads to city
 * selection; on later runs it shows a launch screen that routes onward after a delay or on a skip
 * tap. The first-run flag is read with default true and stored as false at once, so the guide
 * appears only once. Routing reads the stored city, the selected mall id and the home mall id,
 * then opens LocationActivity, ChoiceMallsActivity or HomeActivity. One Handler carries the
 * delayed step, and both the skip button and back clear it so only one navigation happens.
 */
package com.braveno.app.android.activity.welcome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.fragment.location.LocationActivity;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.utils.SharedPrefsUtil;

/**
 * 启动界面
 */

public class LaunchActivity extends FragmentActivity {
    /**
     * Preference key for the first-run flag.
     */
    private static final String FIRSTLOADAPP = "firstloadapp";
    private TextView passBtn;
    private String select_city;
    /**
     * Both mall ids use -1 as the stored default, meaning no mall has been chosen.
     */
    private int select_malls_id;
    private int home_malls_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        FirstLog = SharedPrefsUtil.getValue(LaunchActivity.this, FIRSTLOADAPP, true);
        if (FirstLog) {
            setContentView(R.layout.activity_guide);
            vg = (ViewGroup) findViewById(R.id.guide_ll_point);
            initGuideGallery();
            initPoint();
            SharedPrefsUtil.putValue(LaunchActivity.this, FIRSTLOADAPP, false);
        } else {
            initLaunchLogo();
        }
    }

    private void initGuideGallery() {
        final Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
        ib_start = (Button) findViewById(R.id.guide_ib_start);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);
        adapter = new GalleryPagerAdapter();
        pager.setAdapter(adapter);
        // The last guide page's button goes to city selection and closes this screen, so back does
        // not return to the guide.
        ib_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LaunchActivity.this, LocationActivity.class);
                startActivity(intent);
                finish();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Marks only the dot at position as selected and shows the start button on the last
            // page. With three images, position 2 selects dot 2, clears dots 0 and 1 and fades the
            // button in; positions 0 and 1 hide it.
            @Override
            public void onPageSelected(int position) {
                int count = images.length;
                for (int i = 0; i < count; i++) {
                    ivPointArray[position].setBackgroundResource(R.drawable.homecirculate_true);
                    if (position != i) {
                        ivPointArray[i].setBackgroundResource(R.drawable.home_circulate_false);
                    }
                }
                if (position == images.length - 1) {
                    ib_start.setVisibility(View.VISIBLE);
                    ib_start.setAnimation(fadeIn);
                } else {
                    ib_start.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Loads the three routing values before showing the launch layout; the skip and delayed paths
     * check them in the same order, city first.
     */
    private void initLaunchLogo() {
        select_city = SharedPrefsUtil.getValue(LaunchActivity.this, "select_hm_city22", "");
        select_malls_id = SharedPrefsUtil.getValue(LaunchActivity.this, "select_malls_id22", -1);
        home_malls_id = SharedPrefsUtil.getValue(LaunchActivity.this, "home_mall_id22", -1);
        setContentView(R.layout.activity_launch);
        passBtn = (TextView) findViewById(R.id.pass_btn);
        passBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending delayed step so the tap is the only navigation.
                handler.removeCallbacksAndMessages(null);
                if (StringUtils.isEmpty(select_city)) {
                    Intent intent = new Intent();
                    intent.setClass(LaunchActivity.this, LocationActivity.class);
                    startActivity(intent);
                    finish();
                } else if (select_malls_id == -1) {
                    SharedPrefsUtil.removeValue(LaunchActivity.this, "select_hm_city22");
                    Intent intent = new Intent();
                    intent.setClass(LaunchActivity.this, LocationActivity.class);
                    startActivity(intent);
                    finish();
                } else if (home_malls_id == -1) {
                    SharedPrefsUtil.removeValue(LaunchActivity.this, "select_hm_city22");
                    Intent intent = new Intent();
                    intent.setClass(LaunchActivity.this, LocationActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LaunchActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Moves on after 2000 ms unless the skip button or back is used first, which cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (StringUtils.isEmpty(select_city)) {
                    Intent intent = new Intent();
                    intent.setClass(LaunchActivity.this, LocationActivity.class);
                    startActivity(intent);
                    finish();
                } else if (select_malls_id == -1) {
                    // On timeout, a city without a mall opens mall selection for that city with 1
                    // as the last argument; this branch does not finish the activity.
                    ChoiceMallsActivity.startActivity(LaunchActivity.this, select_city, 1);
                } else if (home_malls_id == -1) {
                    SharedPrefsUtil.removeValue(LaunchActivity.this, "select_hm_city22");
                    Intent intent = new Intent();
                    intent.setClass(LaunchActivity.this, LocationActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LaunchActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        // Clears the pending delayed step so leaving by back does not open another screen two
        // seconds later.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
        finish();
    }

    /**
     * Created with the activity and shared by the delayed runnable and both cancel points.
     */
    private final Handler handler = new Handler();
    private Boolean FirstLog;
    private ViewPager pager;
    private GalleryPagerAdapter adapter;
    // 引导图片资源
    private int[] images = {R.drawable.qidong01, R.drawable.qidong02, R.drawable.qidong03};
    // 引导点
    private ImageView[] ivPointArray;

    // 底部小点图片
    private ImageView iv_point;
    private ViewGroup vg;

    private Button ib_start;

    /**
     * Supplies one full-bleed ImageView per guide image. Each page's view is its own key, which is
     * why isViewFromObject compares by identity and destroyItem removes that same view.
     */
    public class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView img = new ImageView(LaunchActivity.this);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageResource(images[position]);
            container.addView(img);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }
    }

    /**
     * 初始化底部小点
     */
    private void initPoint() {
        // Builds one 20 by 20 pixel dot per image, with 5 pixel side margins and a single shared
        // LayoutParams. The dots are kept in ivPointArray so onPageSelected can restyle them by
        // index.
        vg = (ViewGroup) findViewById(R.id.guide_ll_point);
        ivPointArray = new ImageView[images.length];
        // 循环取得小点图片
        int count = images.length;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
        lp.setMargins(5, 0, 5, 0);
        for (int i = 0; i < count; i++) {
            iv_point = new ImageView(this);
            // 设置图片背景大小
            iv_point.setLayoutParams(lp);
            ivPointArray[i] = iv_point;
            // 默认选中的是第一张图片，此时第一个小点是选中状态，其他不是
            if (i == 0) {
                iv_point.setBackgroundResource(R.drawable.homecirculate_true);
            } else {
                iv_point.setBackgroundResource(R.drawable.home_circulate_false);
            }
            // 将小点装入容器
            vg.addView(ivPointArray[i]);
        }
    }
}
