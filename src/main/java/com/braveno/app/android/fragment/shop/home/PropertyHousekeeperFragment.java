/*
 * Shows a property-services home screen: a vertical list of five built-in news items, topped by a
 * header that holds an image banner and a four-column grid of eight service shortcuts. Setup
 * happens in onLazyInitView, which registers with EventBus, fills the list, builds the header,
 * wires pull-to-refresh and sends the first advertisement request; onDestroy unregisters. Only the
 * banner comes from the network, and that request's callbacks end the refresh and show error or
 * reconnect states. A community-selection event updates the title button and auto-refreshes.
 * Shortcut taps require login and open other screens by posting StartBrotherEvent2 on EventBus.
 */
package com.braveno.app.android.fragment.shop.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.AdvertisementResponse;
import com.braveno.app.android.entityM.PropertRecommendBean;
import com.braveno.app.android.entityM.PropertyHousekeeperBean;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartEventLocationPropertyFalse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.fragment.main.MainFragment;
import com.braveno.app.android.fragment.main.WebActivity;
import com.braveno.app.android.fragment.property.NewTest;
import com.braveno.app.android.fragment.property.RepairFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.view.MyFlyBanner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PropertyHousekeeperFragment extends BaseMainFragment {
    /**
     * Adapter for the news list; it also carries the banner-and-grid header as its first row, so
     * it must exist before setHeader runs.
     */
    private MyAdapter2 myAdapter2;
    /**
     * News items in display order; the news click listener reads the item's URL and title from
     * here by position.
     */
    private List<PropertyHousekeeperBean> list;
    private RecyclerView recyclerView;
    /**
     * AdvertisementOnNext is rebuilt on every AdvertisementRequest call, so it always holds the
     * listener of the latest request.
     */
    private SubscriberOnNextListener AdvertisementOnNext, AdDetailsOnNext;
    private MyFlyBanner flyBanner;
    /**
     * Parallel to iconTitle: entry i's drawable pairs with title i. setHeader loops over
     * iconTitle.length and indexes this array, so it needs at least as many entries; both hold
     * eight.
     */
    private int[] iconProperty = {R.drawable.property1, R.drawable.property7, R.drawable.property5, R.drawable.property3,
            R.drawable.property6, R.drawable.property4, R.drawable.property2, R.drawable.more_icon};
    /**
     * This order fixes the grid positions that the shortcut switch in setHeader matches on, so
     * reordering it changes which screen each cell opens.
     */
    private String[] iconTitle = {"报修申请", "投诉", "日常缴费", "建议", "通知公告", "门禁", "场地预约", "更多"};
    /**
     * Assigned in setTopRefresh. The event handler and every request callback dereference it, so
     * it must be set before any of them runs.
     */
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView2;
    private List<PropertRecommendBean> iconList;
    private MyAdapter myAdapter;
    /**
     * Left title button: it shows the chosen community and, when tapped, opens the community
     * chooser.
     */
    private TextView mallText;

    /**
     * No arguments are put on the fragment; all its state is built in onLazyInitView.
     */
    public static PropertyHousekeeperFragment newInstance() {
        PropertyHousekeeperFragment fragment = new PropertyHousekeeperFragment();
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_property_housekeeper;
    }

    @Override
    protected void setUpView() {
        initLoadView(false);
        recyclerView = $(R.id.recycleView);
        mallText = $(R.id.left_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Order matters below: myAdapter2 is created before setHeader, which calls setHeaderView
        // on it, and setTopRefresh assigns refreshLayout before AdvertisementRequest, whose
        // callbacks use it.
        super.onLazyInitView(savedInstanceState);
        EventBus.getDefault().register(this);
        // A missing or empty saved community falls back to a prompt string, which becomes the
        // title's left-button text.
        String select_community = SharedPrefsUtil.getValue(_mActivity, "select_community_purchase22", "");
        if (StringUtils.isEmpty(select_community)) {
            select_community = "请选择社区便利";
        }
        setTitle("物业管家", false, select_community);
        // The news content is static, built inline on every lazy init; the fifth item gets no
        // image URL.
        list = new ArrayList<>();
        PropertyHousekeeperBean propertyHousekeeperBean1 = new PropertyHousekeeperBean();
        propertyHousekeeperBean1.setTitle("《苏州物业管理条例》实施半年 小区都发生哪些改变");
        propertyHousekeeperBean1.setContent("苏州网11月20日讯(记者 李文 实习记者 赵琳)今年5月1日，千呼万唤的《苏州市物业管理条例》(以下简称《条例》)终于正式实施。市区的5个小区被选为实施示范点。至今，条例实施已经超过了6个多月。这部“土生土长”的地方性法规将为苏州这座城市带来了哪些改变呢?\n" +
                "\n" +
                "日前，《代表在线》栏目邀请苏州市人大法制委主任委员、常委会法工委主任刘建国，苏州市人大代表、鹿城区南汇街道春秋社区党委书记、主任周丽华，苏州市住建委物业修建管理处副处长孙立新，苏州市鹿城区矮凳桥社区党委书记、主任吴晓梅等嘉宾，就此进行探讨，支招条例如何更好落地");
        propertyHousekeeperBean1.setImageUrl("http://up-img.iwuye.com/2017/1123/20171123093054477.png");
        propertyHousekeeperBean1.setWebUrl("https://news.0577home.net/news_98192.html");
        PropertyHousekeeperBean propertyHousekeeperBean2 = new PropertyHousekeeperBean();
        propertyHousekeeperBean2.setTitle("南方航空与南航物业重续物业管理框架协议");
        propertyHousekeeperBean2.setContent("南方航空（01055-HK）公布，由于现有物业管理框架协议即将到期，据此拟进行的交易将持续进行，于2017年12月19日，公司已与南航物业管理公司重续物业管理框架协议，以重续现有物业管理框架协议原先包括的物业管理交易，自2018年1月1日起至2020年12月31日止为期3年。\n \n" +
                "　　根据物业管理框架协议，公司已续聘南航物业管理公司为位于广州老白云机场及及新白云国际机场及周边的物业、公司在新白云国际机场航站楼内的租赁物业、公司基地及新白云国际机场110KV变电站提供物业管理及维修服务，以确保公司生产、办公及生活区设施保持良好状态以及设备正常运转，及为广州货站的变电站及");
        propertyHousekeeperBean2.setImageUrl("http://www.combpm.com/file/upload/201712/19/233220371.jpg");
        propertyHousekeeperBean2.setWebUrl("http://news.combpm.com/2017-12/20704.html");
        PropertyHousekeeperBean propertyHousekeeperBean3 = new PropertyHousekeeperBean();
        propertyHousekeeperBean3.setTitle("碧桂园物业站在了十字路口");
        propertyHousekeeperBean3.setContent("目前，地产物业行业竞争激烈，按照2016年百强企业管理项目平均物业服务费计算，未来五年全国基础物业管理市场规模约为1.2万亿元，物业管理行业成为万亿级市场。\n" +
                "\n" +
                "如此广阔蓝海当然会获得资本市场的趋之若鹜，在盈利需求驱动下，单独上市赋予物业公司在资本市场平台独立融资的能力，并通过规模扩张提升市场地位、获取优质社区资源。");
        propertyHousekeeperBean3.setImageUrl("http://dingyue.nosdn.127.net/QgXHLQiXO6Hc4UOovyk4fzn7CvdivjzwehRCRFxEPRvrE1513870769660transferflag.png");
        propertyHousekeeperBean3.setWebUrl("http://sports.163.com/17/1221/05/D65H3NVN00051C89.html");
        PropertyHousekeeperBean propertyHousekeeperBean4 = new PropertyHousekeeperBean();
        propertyHousekeeperBean4.setTitle("喜讯！长城物业牵手京东，打造智慧链接");
        propertyHousekeeperBean4.setContent(" 12月20日，长城物业与京东在深圳签署合作协议。双方主要以采购、物流、维修、金融、无人售货机等在内的场景服务达成合作意向，同时整合双方平台资源，在企业采购、维修、星配站等拓展拓展物业服务场景的业务模块，提升对业主及联盟企业的服务黏性等方面丰富合作细节，深化合作内涵。长城物业集团董事长兼总裁郑志远先生表示，与京东合作主要看中京东在零售基础设施以及采购供应链管理上的综合优势。“作为一家社区服务商，我们做的是我们所擅长的部分。所以，无论是为B端客户服务还是为C端客户提供服务，我们都亟需引入具有共同服务理念和优质服务能力的第三方，以更好地满足社区生活所需。");
        propertyHousekeeperBean4.setImageUrl("http://www.qianjia.com/Upload/News/20171221/images/201712211752341132.jpg");
        propertyHousekeeperBean4.setWebUrl("http://news.ifeng.com/a/20171221/54385695_0.shtml");
        PropertyHousekeeperBean propertyHousekeeperBean5 = new PropertyHousekeeperBean();
        propertyHousekeeperBean5.setTitle("苏州一小区物业为阻止电动车进电梯在电梯里加装栏杆");
        propertyHousekeeperBean5.setContent("原本好端端的电梯里，被安装上了栏杆，占去了1/4的面积。”近日，苏州一小区物业为阻止电动车进电梯，在电梯里加装栏杆的事情在网上被传得沸沸扬扬，有人点赞有人质疑。11月7日，现代快报记者实地走访了小区，物业方的举动，也在小区里引起了很大的争议。\n" +
                "\n" +
                "电梯里焊上栏杆，电动车无容身之处");
        propertyHousekeeperBean5.setWebUrl("http://news.2500sz.com/doc/2017/11/07/176348.shtml");
        list.add(propertyHousekeeperBean1);
        list.add(propertyHousekeeperBean2);
        list.add(propertyHousekeeperBean3);
        list.add(propertyHousekeeperBean4);
        list.add(propertyHousekeeperBean5);

        myAdapter2 = new MyAdapter2(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(myAdapter2);
        myAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped news item's web page, with its title passed along.
                WebActivity.startActivity(_mActivity, list.get(position).getWebUrl(), list.get(position).getTitle());
            }
        });
        setHeader(recyclerView);
        setTopRefresh();
        AdvertisementRequest("Android-wy");
        // hasDate runs once here and again on every completed advertisement request.
        hasDate();
        mallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved city (empty if never saved) is handed to the chooser together with the
                // value 2.
                String select_city = SharedPrefsUtil.getValue(_mActivity, "select_hm_city22", "");
                ChoiceMallsActivity.startActivity(_mActivity, select_city, 2);
            }
        });
    }

    /**
     * Received after the user picks a community: the new name goes on the title button, and
     * autoRefresh fires the refresh listener, which re-requests the banner ads.
     */
    @Subscribe
    public void StartEventLocation2(StartEventLocationPropertyFalse startEventLocationCommunityPurchaseTrue) {
        mallText.setText(startEventLocationCommunityPurchaseTrue.CommunityPurchase);
        refreshLayout.autoRefresh();
    }

    /**
     * Pull-to-refresh reloads only the banner ads; the news list and shortcut grid are static and
     * do not change.
     */
    private void setTopRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                AdvertisementRequest("Android-wy");
            }
        });
    }

    private void setHeader(RecyclerView view) {
        // Inflated against the RecyclerView without attaching, so it gets that parent's layout
        // params; setHeaderView adds it as a row later.
        View header = LayoutInflater.from(_mActivity).inflate(R.layout.head_property_house_keeper, view, false);
        flyBanner = header.findViewById(R.id.banner);
        recyclerView2 = header.findViewById(R.id.recy1);
        // Four columns: the eight entries fill two rows.
        recyclerView2.setLayoutManager(new GridLayoutManager(getMContext(), 4, GridLayoutManager.VERTICAL, false));
        iconList = new ArrayList<>();
        // Builds one grid entry per title. For example, i = 0 pairs the first drawable with 报修申请,
        // which the switch below handles at position 0.
        for (int i = 0; i < iconTitle.length; i++) {
            PropertRecommendBean propertRecommendBean = new PropertRecommendBean();
            propertRecommendBean.setIconDrawable(iconProperty[i]);
            propertRecommendBean.setIconTitle(iconTitle[i]);
            iconList.add(propertRecommendBean);
        }
        myAdapter = new MyAdapter(iconList);
        myAdapter.openLoadAnimation();
        recyclerView2.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (loginCheck()) {
                    // The positions follow the iconTitle order: 0 is the repair request and 1 is
                    // the complaint. Both open RepairFragment, with true and false selecting the
                    // mode. 通知公告 opens the village side (MainFragment, whose home lists the
                    // notices) and 更多 the property module (NewTest); the others show a "coming
                    // soon" dialog.
                    switch (position) {
                        case 0:
                            EventBus.getDefault().post(new StartBrotherEvent2(RepairFragment.newInstance(true)));
                            break;
                        case 1://投诉
                            EventBus.getDefault().post(new StartBrotherEvent2(RepairFragment.newInstance(false)));
                            break;
                        case 4://通知公告
                            EventBus.getDefault().post(new StartBrotherEvent2(MainFragment.newInstance()));
                            break;
                        case 7://更多
                            EventBus.getDefault().post(new StartBrotherEvent2(NewTest.newInstance()));
                            break;
                        default:
                            new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("")
                                    .setContentText("即将上线，敬请期待")
                                    .setConfirmText("确定")
                                    .show();
                            break;
                    }
                }
            }
        });

        // The header becomes the first row of the news list instead of a separate view, so banner
        // and grid scroll with the news.
        myAdapter2.setHeaderView(header);
    }

    /**
     * Returns true only when the app reports a logged-in user. Otherwise it launches LoginActivity
     * and returns false, so the tap that triggered the check is dropped and must be repeated after
     * login.
     */
    public Boolean loginCheck() {
        Boolean type = false;
        if (!App.getInstances().getLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            type = true;
        }
        return type;
    }

    /**
     * Builds a fresh listener and sends the request through HttpMethods5 with the given key and
     * -1. A ProgressSubscriber wraps the listener and routes the result into one of the callbacks
     * below.
     */
    private void AdvertisementRequest(String advertisement) {
        AdvertisementOnNext = new SubscriberOnNextListener<AdvertisementResponse>() {
            @Override
            public void onNext(AdvertisementResponse response) {
                if (response != null) {
                    // A null response or an empty list leaves the banner showing whatever images
                    // it already had. A list of three entries yields three URLs, in list order.
                    if (response.getList() != null && response.getList().size() != 0) {
                        List<String> images = new ArrayList<>();
                        for (AdvertisementResponse.ListBean a : response.getList()) {
                            images.add(a.getImageURL());
                        }
                        if (images.size() != 0) {
                            flyBanner.setImagesUrl(images);
                        }
                    }
                }
            }

            @Override
            public void onCompleted() {
                // On success the screen re-runs hasDate and then ends the pull-to-refresh
                // animation after a 10 ms delay.
                hasDate();
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                // The refresh indicator is stopped before the error state is shown, so a failed
                // pull does not leave the spinner running.
                refreshLayout.finishRefresh(10);
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        AdvertisementRequest("Android-wy");
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        AdvertisementRequest("Android-wy");
                    }
                }, false);
            }
        };
        HttpMethods5.getInstance().getAdvertisementInfo(new ProgressSubscriber<>(AdvertisementOnNext, _mActivity, false), advertisement, -1);
    }

    /**
     * Binds one news row: the image is loaded with a placeholder drawable, and the title and
     * content texts are set.
     */
    class MyAdapter2 extends BaseQuickAdapter<PropertyHousekeeperBean, BaseViewHolder> {

        public MyAdapter2(List<PropertyHousekeeperBean> data) {
            super(R.layout.item_property_news, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PropertyHousekeeperBean item) {
            MyImageLoader.getInstance().displayImage(_mActivity, item.getImageUrl(), (ImageView) helper.getView(R.id.image), R.drawable.bga_pp_rotate_progress_bar);
            helper.setText(R.id.title, item.getTitle());
            helper.setText(R.id.content, item.getContent());
        }
    }

    /**
     * Binds one shortcut cell from a PropertRecommendBean.
     */
    class MyAdapter extends BaseQuickAdapter<PropertRecommendBean, BaseViewHolder> {

        public MyAdapter(List<PropertRecommendBean> data) {
            super(R.layout.item_4_tuijian, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PropertRecommendBean item) {
            // Both visibilities are set on every bind, so a recycled cell never keeps the other
            // layout's state.
            helper.setVisible(R.id.icon, true);
            helper.setVisible(R.id.LinearLayout_more, false);
            helper.setImageResource(R.id.icon, item.getIconDrawable());
            helper.setText(R.id.title, item.getIconTitle());
        }
    }

    /**
     * Balances the EventBus registration made in onLazyInitView, so events stop reaching this
     * fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
