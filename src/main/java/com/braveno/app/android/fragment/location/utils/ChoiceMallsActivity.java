/*
 * Shows a list of malls, communities or door-to-door services for one city, fetched from the
 * server, and saves whichever entry the user taps. The int type passed through startActivity
 * drives everything. setTitle picks the heading, and getMallsList picks the service module sent
 * with the request. initView picks which preference keys a tap writes and which EventBus events it
 * posts. onCreate must read type before these three run, and initView must create myAdapter before
 * a response can reach onNext. initLoadView, LoadEmpty, LoadError, connectionFailed and hasDate
 * switch a shared loading overlay, and onDestroy drops the pending request.
 */
package com.braveno.app.android.fragment.location.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.entityM.MallsListResponse;
import com.braveno.app.android.event.StartEventDoorService;
import com.braveno.app.android.event.StartEventFinishLocation;
import com.braveno.app.android.event.StartEventLocation;
import com.braveno.app.android.event.StartEventLocationCommunityPurchaseFalse;
import com.braveno.app.android.event.StartEventLocationCommunityPurchaseTrue;
import com.braveno.app.android.event.StartEventLocationMallsRefresh;
import com.braveno.app.android.event.StartEventLocationPropertyFalse;
import com.braveno.app.android.event.StartEventLocationPropertyTrue;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class ChoiceMallsActivity extends SupportActivity{

    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private MallsListResponse.ListBean listBean;
    private List<MallsListResponse.ListBean> contentList;
    private SubscriberOnNextListener getMallListNext;
    private Subscriber<HttpResult3> subscriber;
    private String cityName;
    private int type;
    /**
     * Page number sent with the list request, which always asks for 10 entries per page.
     */
    public int page = 1;
    private String serviceModule;
    public Toolbar toolbar;
    public ImageView backIcon;
    private TextView toolbarTitle;
    private LinearLayout mainLoadLayout;
    private LinearLayout loadingView;
    private LinearLayout emptyView;
    private LinearLayout connectionFailedView;
    private TextView reconnectText;
    private TextView tv_empty_title;
    private TextView tv_empty_content;
    /**
     * Stored id of the earlier choice for this type, read once in initView. -1 means nothing was
     * chosen before, and that decides whether the first-choice events are posted.
     */
    private int select_mallsId;
    private double shequbili;
    private String shequTitle;
    /**
     * -1 means there are no community fields to carry over. A type 3 tap copies shequTitle,
     * shequiD and shequbili into the community keys only when this is not -1.
     */
    private int shequiD = -1;

    /**
     * Launches the screen for one city and one mode: types 1 and 4 pick a mall, 2 and 5 a
     * community, and 3 a door service.
     */
    public static void startActivity(Activity oneView, String city, int type) {
        Intent intent = new Intent();
        intent.setClass(oneView, ChoiceMallsActivity.class);
        intent.putExtra("cityName",city);
        intent.putExtra("type",type);
        oneView.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_malls);
        // Runs before anything is bound, so the loading overlay with its spinner is visible while
        // the request is in flight.
        initLoadView(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cityName = getIntent().getStringExtra("cityName");
        // Defaults to -1 when the extra is missing. That value matches no case, so the title stays
        // empty and no click listener is set.
        type = getIntent().getIntExtra("type",-1);
        setTitle(type);
        initView();
        getMallsList();
    }

    public void setTitle(int type){
        String title = "";
        switch (type){
            case 1:
                title = "请选择商城";
                break;
            case 2:
                title = "请选择社区";
                break;
            case 3:
                title = "请选择上门服务";
                break;
            case 4:
                title = "请选择商城";
                break;
            case 5:
                title = "请选择社区";
                break;
        }
        // Views are looked up after setContentView. Title and navigation setup are skipped when
        // toolbar_title or toolbar is absent from the layout.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
        if (toolbar != null) {
            initToolbarNav();
        }
    }

    /**
     * Makes the back icon close this screen without saving any choice.
     */
    protected void initToolbarNav(){
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a fresh callback and subscriber on every call, so a reconnect retry reissues the same
     * request. Only the newest subscriber is kept for onDestroy to cancel.
     */
    private void getMallsList(){
        getMallListNext = new SubscriberOnNextListener<MallsListResponse>() {
            @Override
            public void onNext(MallsListResponse mallsListResponse) {
                // A null or empty list shows the empty message instead. On success the overlay is
                // hidden and the response list becomes contentList. The click handlers index into
                // that same list, so a tapped position maps to the row shown.
                if (mallsListResponse.getList()!= null && mallsListResponse.getList().size() > 0){
                    hasDate();
                    contentList = mallsListResponse.getList();
                    myAdapter.setNewData(contentList);
                }else {
                    LoadEmpty("该城市暂未开放商城","请等待入驻");
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                // Timeouts and connection failures both show the reconnect view, and tapping it
                // calls getMallsList again.
                connectionFailed(new BaseMainFragment.onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getMallsList();
                    }
                });
            }

            @Override
            public void onConnectException() {
                connectionFailed(new BaseMainFragment.onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getMallsList();
                    }
                });
            }
        };
        // Modes that share a list share a module: 1 and 4 request malls, 2 and 5 communities, and
        // 3 services. Any other type leaves serviceModule as it was.
        switch (type){
            case 1:
                serviceModule = "HM_MALL";
                break;
            case 2:
                serviceModule = "COMMUNITY_SHOP";
                break;
            case 3:
                serviceModule = "SERVICE";
                break;
            case 4:
                serviceModule = "HM_MALL";
                break;
            case 5:
                serviceModule = "COMMUNITY_SHOP";
                break;
        }

        subscriber = new ProgressSubscriber<>(getMallListNext,this,false);
        HttpMethods5.getInstance().getMallsListInfo(subscriber,serviceModule,cityName,String.valueOf(page),String.valueOf(10),"",false);
    }

    /**
     * The Boolean parameter shadows the int field type. True shows the overlay and spinner, false
     * hides both, and the empty view is hidden in either case.
     */
    public void initLoadView(Boolean type) {
        mainLoadLayout = (LinearLayout) findViewById(R.id.main_load_layout);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        tv_empty_title = (TextView) findViewById(R.id.tv_empty_title);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        connectionFailedView = (LinearLayout) findViewById(R.id.connection_failed_view);
        reconnectText = (TextView) findViewById(R.id.reconnect_text);

        emptyView.setVisibility(View.GONE);
        if (type) {
            loadingView.setVisibility(View.VISIBLE);
            mainLoadLayout.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            mainLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty view but keeps whatever title and content texts it already holds.
     */
    public void LoadEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void LoadEmpty(String emptyTitle, String emptyContent) {
        emptyView.setVisibility(View.VISIBLE);
        tv_empty_title.setText(emptyTitle);
        tv_empty_content.setText(emptyContent);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Reached from onError, it shows the empty view with fixed failure texts.
     */
    public void LoadError() {
        emptyView.setVisibility(View.VISIBLE);
        tv_empty_title.setText("数据加载失败");
        tv_empty_content.setText("请稍后重试");
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Each call replaces the reconnect listener, so only the latest callback runs. A tap hides the
     * failure view and shows the spinner before retrying, and the overlay stays up until the next
     * response changes it.
     */
    public void connectionFailed(final BaseMainFragment.onReconnectInface onReconnectInface) {
        mainLoadLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        connectionFailedView.setVisibility(View.VISIBLE);
        reconnectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionFailedView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                onReconnectInface.onReconnect();
            }
        });
    }

    /**
     * Hides the whole overlay, uncovering the list underneath.
     */
    public void hasDate() {
        mainLoadLayout.setVisibility(View.GONE);
    }

    private void initView(){
        contentList = new ArrayList<>();
        myAdapter = new MyAdapter(contentList);
        recyclerView.setAdapter(myAdapter);
        // Each branch loads the stored id for its own kind into select_mallsId before any tap. It
        // then registers a listener that saves the tapped entry, posts events and closes the
        // screen.
        if (1 == type || 4 == type){
            select_mallsId = SharedPrefsUtil.getValue(ChoiceMallsActivity.this, "select_malls_id22",-1);
            myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Types 1 and 4 both cache the whole entry and store its id as the home mall.
                    // The entry is cast to Serializable for the cache.
                    ACacheUtils.setCacheObject(ChoiceMallsActivity.this,(Serializable) contentList.get(position),"home_mall22");
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this,"home_mall_id22",contentList.get(position).getId());
                    if (1 == type){
                        Intent intent=new Intent(ChoiceMallsActivity.this,HomeActivity.class);
                        startActivity(intent);
                    }else if (4 == type){
                        // Type 4 switches city. It saves the city and announces the new location
                        // and a mall refresh. It also removes the stored community and
                        // door-service choices, so they must be picked again.
                        SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "select_hm_city22", cityName);
                        EventBus.getDefault().post(new StartEventLocation(cityName));
                        EventBus.getDefault().post(new StartEventLocationMallsRefresh());
                        SharedPrefsUtil.removeValue(ChoiceMallsActivity.this, "select_community_purchase22");
                        SharedPrefsUtil.removeValue(ChoiceMallsActivity.this, "select_community_purchase_id22");
                        SharedPrefsUtil.removeValue(ChoiceMallsActivity.this, "select_door_service22");
                        SharedPrefsUtil.removeValue(ChoiceMallsActivity.this, "select_door_service_id22");
                    }
                    // Posted for both type 1 and type 4 just before the screen closes.
                    EventBus.getDefault().post(new StartEventFinishLocation(true));
                    finish();
                }
            });

        }else if(2 == type){
            select_mallsId = SharedPrefsUtil.getValue(ChoiceMallsActivity.this, "select_community_purchase_id22",-1);
            myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Saves the tapped community's name, id, proportion (as a float) and area
                    // under the community keys.
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "select_community_purchase22", contentList.get(position).getMallName());
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "select_community_purchase_id22", contentList.get(position).getId());
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "community_proportion22", (float) contentList.get(position).getHmcoinProportion());//社区购汇币占比
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "select_Community_malls_city22", contentList.get(position).getArea());//选择的社区商城所在城市
                    Log.e("mettre","::"+contentList.get(position).getMallName());
                    // Both False events are posted on every tap. The True event follows only when
                    // no community id was stored when the screen opened, that is, when
                    // select_mallsId is -1.
                    EventBus.getDefault().post(new StartEventLocationCommunityPurchaseFalse(contentList.get(position).getMallName()));
                    EventBus.getDefault().post(new StartEventLocationPropertyFalse(contentList.get(position).getMallName()));
                    if (select_mallsId == -1) EventBus.getDefault().post(new StartEventLocationCommunityPurchaseTrue(contentList.get(position).getMallName()));
                    finish();
                }
            });
        }else if(5 == type){
            // Type 5 (物业管家 with no community yet) stores what type 2 does; a first choice opens 物业管家, type 2's 社区便利.
            select_mallsId = SharedPrefsUtil.getValue(ChoiceMallsActivity.this, "select_community_purchase_id22",-1);
            myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "select_community_purchase22", contentList.get(position).getMallName());
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "select_community_purchase_id22", contentList.get(position).getId());
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "community_proportion22", (float) contentList.get(position).getHmcoinProportion());//社区购汇币占比
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "select_Community_malls_city22", contentList.get(position).getArea());//选择的社区商城所在城市
                    Log.e("mettre",":2:"+contentList.get(position).getMallName());
                    EventBus.getDefault().post(new StartEventLocationCommunityPurchaseFalse(contentList.get(position).getMallName()));
                    EventBus.getDefault().post(new StartEventLocationPropertyFalse(contentList.get(position).getMallName()));
                    if (select_mallsId == -1) EventBus.getDefault().post(new StartEventLocationPropertyTrue(contentList.get(position).getMallName()));
                    finish();
                }
            });
        }else if(3 == type){
            // Type 3 writes the door-service keys: name, id and proportion.
            select_mallsId = SharedPrefsUtil.getValue(ChoiceMallsActivity.this, "select_door_service_id22",-1);
            myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "select_door_service22", contentList.get(position).getMallName());
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "select_door_service_id22", contentList.get(position).getId());
                    SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "hm_service_proportion22", (float) contentList.get(position).getHmcoinProportion());//上门服务购汇币占比
                    // The community keys are rewritten from the carried-over fields only when
                    // shequiD holds a real id.
                    if (shequiD != -1){
                        SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "select_community_purchase22", shequTitle);
                        SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "select_community_purchase_id22", shequiD);
                        SharedPrefsUtil.putValue(ChoiceMallsActivity.this, "community_proportion22", (float) shequbili);//社区购汇币占比
                        EventBus.getDefault().post(new StartEventLocationCommunityPurchaseFalse(shequTitle));
                        Log.e("mettre","::"+contentList.get(position).getMallName());
                        EventBus.getDefault().post(new StartEventLocationPropertyFalse(contentList.get(position).getMallName()));
                    }
                    // With no stored service, the tap posts StartEventDoorService with true.
                    // Otherwise it posts with false only when the id changed. For example, with
                    // stored id 7, tapping id 7 posts nothing, while tapping id 9 posts the event
                    // with false.
                    if (select_mallsId == -1){
                        EventBus.getDefault().post(new StartEventDoorService(contentList.get(position).getMallName(),true));

                    }else {
                        if (contentList.get(position).getId() != select_mallsId){
                            EventBus.getDefault().post(new StartEventDoorService(contentList.get(position).getMallName(),false));
                        }
                    }
                    finish();
                }
            });
        }

    }

    /**
     * Binds each entry's mall name into the item_malls_list row. The backing list is the one
     * passed in and later replaced through setNewData.
     */
    class MyAdapter extends BaseQuickAdapter<MallsListResponse.ListBean, BaseViewHolder> {

        public MyAdapter(List<MallsListResponse.ListBean> data) {
            super(R.layout.item_malls_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MallsListResponse.ListBean item) {
            helper.setText(R.id.malls_name,item.getMallName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops response callbacks from touching the views of a destroyed screen.
        // The check skips a subscriber that was never created or has already finished.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

}
