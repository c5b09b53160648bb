/*
 * Home page tab that shows the chosen city and current village, loads the village list from the
 * server, and lets the user pick a village from a popup anchored under the village label. A picked
 * village becomes the app's current village and is announced with SetVillageNameEvent. On first
 * lazy init, the village name saved under select_village is looked up in the local database and
 * restored. Bulletin board and village-selection pages are opened by posting StartBrotherEvent for
 * the main fragment to start, while the city label opens the location activity and follows
 * StartEventLocation. Event bus registration spans onCreateView to onDestroyView.
 */
package com.braveno.app.android.fragment.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.dialog.ResidencePop;
import com.braveno.app.android.entity.OneVillage;
import com.braveno.app.android.entity.OneVillageDao;
import com.braveno.app.android.entity.VillagesEntity;
import com.braveno.app.android.event.SelectVillageEvent;
import com.braveno.app.android.event.SetVillageNameEvent;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.event.StartEventLocation;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.LocationActivity;
import com.braveno.app.android.fragment.login.SelectVillagePageFragment;
import com.braveno.app.android.fragment.main.home.bulletinboard.BulletinboardFragment;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePageFragment extends BaseMainFragment implements TagFlowLayout.OnSelectListener {
    /**
     * These two titles set the adapter's page count; setUpView hides the tab strip itself.
     */
    private final String[] mTabTitle = {"小区", "商城"};
    private TabLayout mTab;
    private ViewPager mViewPager;
    private LinearLayout background_gray;
    private Animation myAnimation;
    private TextView choiceCity;
    private TextView mCurrentVillageTV;
    private ResidencePop residencePop;
    /**
     * Filled only by a successful getVillages response. The popup and onSelected read it as the
     * source of village positions.
     */
    private List<OneVillage> villagesList;

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.laba_iv, R.id.choice_city);
        mTab = $(R.id.tab);
        background_gray = $(R.id.background_gray);
        choiceCity = $(R.id.choice_city);
        mTab.setVisibility(View.GONE);
        mViewPager = $(R.id.viewPager);
        mCurrentVillageTV = $(R.id.the_village_tv);
        // The city label starts from the preference saved under this key, or empty when there is
        // none, and later follows StartEventLocation.
        String select_city = SharedPrefsUtil.getValue(_mActivity, "select_hm_city22", "");
        choiceCity.setText(select_city);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // setupWithViewPager below rebuilds the tabs from the adapter's titles, so both pages get
        // tabs regardless of this one.
        mTab.addTab(mTab.newTab().setText(mTabTitle[0]));
        mViewPager.setAdapter(new HomePagerFragmentAdapter(getChildFragmentManager()));
        mTab.setupWithViewPager(mViewPager);
        // Runs asynchronously; villagesList keeps its old value until a response arrives.
        getVillages();
        mCurrentVillageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getResidenceList(view);
            }
        });
        String villageName = App.getInstances().getString("select_village");
        // If several stored rows share the saved name, the last row in the query result becomes
        // the current village. With no match, the label is left unchanged.
        if (XCheckUtils.isNotNull2(villageName)) {
            QueryBuilder<OneVillage> qb = App.getInstances().getDaoSession().getOneVillageDao().queryBuilder();
            qb.where(OneVillageDao.Properties.VillageName.eq(villageName));
            List<OneVillage> tempList = qb.list();
            if (tempList != null && tempList.size() > 0) {
                App.getInstances().setCurrentVillage(tempList.get(tempList.size() - 1));
                mCurrentVillageTV.setText(App.getInstances().getCurrentVillage().getVillageName());
            }
        }
    }

    @Subscribe
    public void StartEventLocation(StartEventLocation startEventLocation) {
        choiceCity.setText(startEventLocation.locationCity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before super builds the view, and paired with the unregister call in
        // onDestroyView.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    class HomePagerFragmentAdapter extends FragmentPagerAdapter {

        HomePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is the village page and every other position is the shop web page.
            // FragmentPagerAdapter calls this only when the manager does not already hold that
            // position's fragment.
            return position == 0 ? HomePageVillageFragment.newInstance() : HomePageShopFragment.newInstance();
        }

        @Override
        public int getCount() {
            return mTabTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle[position];
        }
    }

    private void getVillages() {
        // Sends an empty location argument. Only a 200 response with a body replaces villagesList,
        // and failures are ignored, so the previous list stays.
        Call<VillagesEntity> call = RetrofitUtils.createService().findVillagesbyLocation("");
        call.enqueue(new Callback<VillagesEntity>() {
            @Override
            public void onResponse(Call<VillagesEntity> call, Response<VillagesEntity> response) {
                if (response.code() == 200) {
                    if (response.body() == null) {
                        return;
                    }
                    villagesList = response.body().getData();
                }
            }

            @Override
            public void onFailure(Call<VillagesEntity> call, Throwable t) {

            }
        });
    }

    private void getResidenceList(View v) {
        // 获取view距离屏幕左上角的的坐标
        int[] location = new int[2];
        // Screen coordinates place the popup just under the label: for a view at (40, 300) with
        // height 60, it opens at (40, 360).
        v.getLocationOnScreen(location);

        int x = location[0];
        int y = location[1];
        int h = v.getHeight();
        // A new popup is built on every click from the current villagesList, with this fragment as
        // its listener so picks land in onSelected.
        residencePop = new ResidencePop(mCurrentVillageTV, _mActivity, villagesList, this);
        myAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.select_in_alp);
        // Fill-after keeps the gray backdrop at the animation's end state; dismissing the popup
        // runs the reverse animation the same way.
        myAnimation.setFillAfter(true);
        background_gray.startAnimation(myAnimation);
        residencePop.showAtLocation(v, Gravity.NO_GRAVITY, x, y + h);
        residencePop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                myAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.select_out_alp);
                myAnimation.setFillAfter(true);
                background_gray.startAnimation(myAnimation);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LLog.__func__();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.laba_iv:
                // MainFragment subscribes to StartBrotherEvent and starts the bulletin board from
                // there.
                EventBus.getDefault().post(new StartBrotherEvent(BulletinboardFragment.newInstance()));
                break;
            case R.id.choice_city:
                // 城市选择
                Intent intent = new Intent(getActivity(), LocationActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Subscribe
    public void goSelectVillage(SelectVillageEvent event) {
        // Opening the village selection page also goes through StartBrotherEvent to the main
        // fragment.
        selectVillage();
    }

    @Subscribe
    public void setSelectVillage(SetVillageNameEvent event) {
        // Reads the name back from the app's current village, which onSelected sets before posting
        // this event.
        mCurrentVillageTV.setText(App.getInstances().getCurrentVillage().getVillageName());
    }

    private void selectVillage() {
        EventBus.getDefault().post(new StartBrotherEvent(SelectVillagePageFragment.newInstance(true)));
    }

    @Override
    public void onSelected(Set<Integer> selectPosSet) {
        residencePop.dismiss();
        // Only the first position in the selection set is used, as an index into villagesList; a
        // set of {2} makes the third village current.
        App.getInstances().setCurrentVillage(villagesList.get(selectPosSet.iterator().next()));
        mCurrentVillageTV.setText(villagesList.get(selectPosSet.iterator().next()).getVillageName());
        // This event also reaches setSelectVillage in this fragment, which re-reads the same name.
        EventBus.getDefault().post(new SetVillageNameEvent());
    }
}
