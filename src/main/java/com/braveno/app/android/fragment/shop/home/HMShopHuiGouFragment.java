/*
 * Builds a mall home screen: a vertical list of price-cut products whose header holds an ad
 * banner, a five-column category grid, seven brand logo slots, a horizontal seckill strip and a
 * countdown. Loading is chained through network callbacks. onLazyInitView starts the banner
 * request, whose end loads the categories, and starts the seckill request, whose completion or
 * error loads the brands and the price-cut list. Pull-to-refresh reruns only the
 * banner-then-categories chain, while a mall-change event from EventBus reruns both chains. Taps
 * on cells, logos, banners and header buttons post StartBrotherEvent2 events that carry the next
 * fragment instead of starting it here.
 */
package com.braveno.app.android.fragment.shop.home;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AdDetailsResponse;
import com.braveno.app.android.entityM.AdvertisementResponse;
import com.braveno.app.android.entityM.BrandResponse;
import com.braveno.app.android.entityM.PromotionOuterResponse;
import com.braveno.app.android.entityM.PromotionResponseIndex;
import com.braveno.app.android.entityM.RecommendedCategoryResponse;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartEventLocationMalls;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMCommunityShopFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSearchFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSeckillFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMShopListByCategoryFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.TimeUtils;
import com.braveno.app.android.view.BetterRecyclerView;
import com.braveno.app.android.view.MyFlyBanner;
import com.braveno.app.android.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * The header widgets are looked up in setHeader, so every field set there stays null until
 * onLazyInitView has run.
 */
public class HMShopHuiGouFragment extends BaseMainFragment {
    /**
     * These header fields come from the inflated home_head layout, not from the fragment's own
     * layout.
     */
    private MyFlyBanner flyBanner;
    /**
     * Five-column category grid inside the header, backed by info through myAdapter.
     */
    private RecyclerView recyclerView;
    /**
     * Horizontal seckill strip inside the header, backed by dropListInfo through myAdapter2.
     */
    private BetterRecyclerView recyclerView2;
    /**
     * Main vertical list of price-cut products; it hosts the header view and is backed by listInfo
     * through myAdapter1.
     */
    private RecyclerView recyclerView1;
    private MyAdapter myAdapter;
    private MyAdapter1 myAdapter1;
    private MyAdapter2 myAdapter2;
    /**
     * Category cells. The list starts as ten placeholders and is then replaced either by the
     * response list or by nine entries plus a 更多 cell. The grid's click handler reads this field,
     * so it must point at the list the grid shows.
     */
    private List<RecommendedCategoryResponse.ListBean> info;
    /**
     * Holds the latest price-cut page from Depreciate; main-list taps index into it.
     */
    private List<PromotionResponseIndex.ListBean> listInfo;
    /**
     * Seckill products; strip taps index into this list, so PromotionRefresh reassigns it together
     * with the adapter data.
     */
    private List<PromotionResponseIndex.ListBean> dropListInfo;
    /**
     * Brand list from the last non-empty brand response; only its first seven entries can get a
     * logo slot.
     */
    private List<BrandResponse.ListBean> brandInfo;
    private RefreshLayout refreshLayout;
    /**
     * Only the banner and brand request subscribers are kept, so onDestroy can unsubscribe them;
     * each new request overwrites the one stored before.
     */
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult3> subscriber2;
    /**
     * Each listener field is rebuilt whenever its request method runs, so it holds only the
     * callbacks of the latest request.
     */
    private SubscriberOnNextListener AdvertisementOnNext;
    private SubscriberOnNextListener getTopMovieOnNext;
    private SubscriberOnNextListener getStraightDownOnNext;
    private SubscriberOnNextListener getPromotionOnNext;
    private SubscriberOnNextListener getBrandNext;
    private SubscriberOnNextListener AdDetailsOnNext;
    /**
     * Counts down either to the end of a running seckill or to the start of the next one, as
     * chosen in PromotionRefresh.
     */
    private CountdownView count_down_text;
    private LinearLayout seckill_LinearLayout;
    private LinearLayout depreciate_LinearLayout;
    private ImageView brandImage1;
    private ImageView brandImage2;
    private ImageView brandImage3;
    private ImageView brandImage4;
    private ImageView brandImage5;
    private ImageView brandImage6;
    private ImageView brandImage7;
    /**
     * Mall name label (left_btn); a StartEventLocationMalls event replaces its text.
     */
    private TextView mallText;
    private ImageView cartBtn;

    public static HMShopHuiGouFragment newInstance() {
        return new HMShopHuiGouFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_hui_gou;
    }

    @Override
    protected void setUpView() {
        // The ids passed here are among those onClick switches on, next to the two header layouts
        // wired in setHeader.
        initLoadView(false);
        initClickListener(R.id.search_LinearLayout, R.id.menu_icon, R.id.left_btn, R.id.cart_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registration happens only here, which is why onDestroy checks isRegistered before
        // unregistering.
        EventBus.getDefault().register(this);
        // The subtitle is read from the stored select_malls22 preference and falls back to an
        // empty string.
        setTitle("慧购商城", false, SharedPrefsUtil.getValue(_mActivity, "select_malls22", ""));
        mallText = $(R.id.left_btn);
        // Clears all four compound drawables from the mall label, so it shows text only.
        mallText.setCompoundDrawables(null, null, null, null);
        cartBtn = $(R.id.cart_btn);
        cartBtn.setVisibility(View.VISIBLE);
        recyclerView1 = $(R.id.recycleView);
        // refreshLayout is assigned here, and every request callback that calls finishRefresh
        // depends on it.
        setTopRefresh();
        listInfo = new ArrayList<>();
        brandInfo = new ArrayList<>();
        recyclerView1.setLayoutManager(new LinearLayoutManager((getMContext()), LinearLayoutManager.VERTICAL, false));
        // myAdapter1 must exist before setHeader runs, because setHeader attaches the header to
        // it.
        myAdapter1 = new MyAdapter1(listInfo);
        recyclerView1.setAdapter(myAdapter1);
        setHeader(recyclerView1);
        myAdapterListener(myAdapter1);
        // Starts the seckill chain; setHeader has already started the banner chain.
        PromotionRefresh();
    }

    /**
     * Inflates the header with the main list as parent but without attaching it, so the view gets
     * RecyclerView layout params; myAdapter1 then hosts it as its header.
     */
    private void setHeader(RecyclerView view) {
        // Created before myAdapter2, so the seckill adapter starts with an empty list instead of
        // null.
        dropListInfo = new ArrayList<>();
        View header = LayoutInflater.from(_mActivity).inflate(R.layout.home_head, view, false);
        flyBanner = header.findViewById(R.id.banner);
        brandImage1 = header.findViewById(R.id.brand_image1);
        brandImage2 = header.findViewById(R.id.brand_image2);
        brandImage3 = header.findViewById(R.id.brand_image3);
        brandImage4 = header.findViewById(R.id.brand_image4);
        brandImage5 = header.findViewById(R.id.brand_image5);
        brandImage6 = header.findViewById(R.id.brand_image6);
        brandImage7 = header.findViewById(R.id.brand_image7);
        recyclerView = header.findViewById(R.id.recy1);
        recyclerView2 = header.findViewById(R.id.recycle_seckill);
        depreciate_LinearLayout = header.findViewById(R.id.depreciate_LinearLayout);
        seckill_LinearLayout = header.findViewById(R.id.seckill_LinearLayout);
        count_down_text = header.findViewById(R.id.count_down_text);
        info = new ArrayList<>();
        // One empty bean is added ten times, which fills both rows of the five-column grid with
        // blank cells until the categories arrive.
        RecommendedCategoryResponse.ListBean resultsBean = new RecommendedCategoryResponse.ListBean();
        for (int i = 0; i < 10; i++) {
            info.add(resultsBean);
        }
        myAdapter = new MyAdapter(info);
        myAdapter.openLoadAnimation();
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Index 9 is the tenth cell, where RecommendCategory puts the 更多 entry when nine
                // or more categories come back; a tap there opens the community shop instead of a
                // category list.
                if (9 == position) {
                    EventBus.getDefault().post(new StartBrotherEvent2(HMCommunityShopFragment.newInstance("HM_MALL", 0)));
                } else {
                    // Reads the info field at tap time, so it follows whichever list
                    // RecommendCategory stored last; before that load it passes the empty
                    // placeholder bean's name.
                    EventBus.getDefault().post(new StartBrotherEvent2(HMShopListByCategoryFragment.newInstance(info.get(position).getCategoryName(), "", "HM_MALL")));
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(), 5, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(myAdapter);
        // Starts the banner chain: when this request completes or fails, RecommendCategory fills
        // the grid.
        AdvertisementRequest("Android-02");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView2.setLayoutManager(linearLayoutManager);
        myAdapter2 = new MyAdapter2(R.layout.item_fragment_home_she_qu_gou_recy, dropListInfo);
        recyclerView2.setAdapter(myAdapter2);
        myAdapterListener(myAdapter2);
        //设置适配器的头部
        myAdapter1.setHeaderView(header);
        // These two header layouts are routed to onClick, which opens the seckill and price-cut
        // pages.
        seckill_LinearLayout.setOnClickListener(this);
        depreciate_LinearLayout.setOnClickListener(this);
    }

    /**
     * Shows the time left until endTime, measured against TimeUtils.getWebsiteDatetime, or hides
     * the countdown once that time has passed. For example, an endTime parsed as 1,000,000 against
     * a current value of 940,000 starts the view at 60,000, while a current value of 1,000,000 or
     * more hides it.
     */
    private void getCountDown(String endTime, Boolean isPromotion) {
        // Both values must be in the same unit, so that their difference is the remaining time
        // handed to CountdownView.start.
        Long timeLong = TimeUtils.stringToLongTime(endTime, false) - TimeUtils.getWebsiteDatetime();
        if (timeLong <= 0) {
            count_down_text.setVisibility(View.GONE);
        } else {
            count_down_text.setVisibility(View.VISIBLE);
            count_down_text.start(timeLong);
            // When the countdown ends the seckill data is fetched again. That reruns this method
            // with the next start or end date, so the timer keeps going, and it also reloads the
            // brands and the price-cut list.
            count_down_text.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    PromotionRefresh();
                }
            });
        }
    }


    /**
     * Fetches the brand list and fills the seven fixed header slots in order, so slot n gets brand
     * n-1. With three brands, for example, case 3 fills brandImage1 to brandImage3 and wires their
     * taps, while brandImage4 to brandImage7 keep their previous image and listener. A list longer
     * than seven matches no case and changes no slot.
     */
    private void BrandListRequest() {
        getBrandNext = new SubscriberOnNextListener<BrandResponse>() {
            @Override
            public void onNext(BrandResponse brandResponse) {
                // An empty or missing list returns early, so brandInfo and all slots keep their
                // previous values.
                if (brandResponse.getList() == null || brandResponse.getList().size() == 0) {
                    return;
                }
                brandInfo = brandResponse.getList();
                switch (brandInfo.size()) {
                    case 1:
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                        setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                        break;
                    case 2:
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(1).getBrandLogoURL(), brandImage2, R.drawable.default250);
                        setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                        setOnClickListener(brandInfo.get(1).getBrandId(), brandImage2);
                        break;
                    case 3:
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(1).getBrandLogoURL(), brandImage2, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(2).getBrandLogoURL(), brandImage3, R.drawable.default250);
                        setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                        setOnClickListener(brandInfo.get(1).getBrandId(), brandImage2);
                        setOnClickListener(brandInfo.get(2).getBrandId(), brandImage3);
                        break;
                    case 4:
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(1).getBrandLogoURL(), brandImage2, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(2).getBrandLogoURL(), brandImage3, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(3).getBrandLogoURL(), brandImage4, R.drawable.default250);
                        setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                        setOnClickListener(brandInfo.get(1).getBrandId(), brandImage2);
                        setOnClickListener(brandInfo.get(2).getBrandId(), brandImage3);
                        setOnClickListener(brandInfo.get(3).getBrandId(), brandImage4);
                        break;
                    case 5:
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(1).getBrandLogoURL(), brandImage2, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(2).getBrandLogoURL(), brandImage3, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(3).getBrandLogoURL(), brandImage4, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(4).getBrandLogoURL(), brandImage5, R.drawable.default250);
                        setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                        setOnClickListener(brandInfo.get(1).getBrandId(), brandImage2);
                        setOnClickListener(brandInfo.get(2).getBrandId(), brandImage3);
                        setOnClickListener(brandInfo.get(3).getBrandId(), brandImage4);
                        setOnClickListener(brandInfo.get(4).getBrandId(), brandImage5);
                        break;
                    case 6:
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(1).getBrandLogoURL(), brandImage2, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(2).getBrandLogoURL(), brandImage3, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(3).getBrandLogoURL(), brandImage4, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(4).getBrandLogoURL(), brandImage5, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(5).getBrandLogoURL(), brandImage6, R.drawable.default250);
                        setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                        setOnClickListener(brandInfo.get(1).getBrandId(), brandImage2);
                        setOnClickListener(brandInfo.get(2).getBrandId(), brandImage3);
                        setOnClickListener(brandInfo.get(3).getBrandId(), brandImage4);
                        setOnClickListener(brandInfo.get(4).getBrandId(), brandImage5);
                        setOnClickListener(brandInfo.get(5).getBrandId(), brandImage6);
                        break;
                    case 7:
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(0).getBrandLogoURL(), brandImage1, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(1).getBrandLogoURL(), brandImage2, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(2).getBrandLogoURL(), brandImage3, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(3).getBrandLogoURL(), brandImage4, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(4).getBrandLogoURL(), brandImage5, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(5).getBrandLogoURL(), brandImage6, R.drawable.default250);
                        MyImageLoader.getInstance().displayImage(_mActivity, brandInfo.get(6).getBrandLogoURL(), brandImage7, R.drawable.default250);
                        setOnClickListener(brandInfo.get(0).getBrandId(), brandImage1);
                        setOnClickListener(brandInfo.get(1).getBrandId(), brandImage2);
                        setOnClickListener(brandInfo.get(2).getBrandId(), brandImage3);
                        setOnClickListener(brandInfo.get(3).getBrandId(), brandImage4);
                        setOnClickListener(brandInfo.get(4).getBrandId(), brandImage5);
                        setOnClickListener(brandInfo.get(5).getBrandId(), brandImage6);
                        setOnClickListener(brandInfo.get(6).getBrandId(), brandImage7);
                        break;
                }

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
                // Calls LoadError on failure, which no other request's onError in this class does.
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                // Timeouts and connection failures pass connectionFailed a retry callback that
                // reloads only the brands.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        BrandListRequest();
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        BrandListRequest();
                    }
                }, false);
            }
        };
        // Kept in subscriber2 so onDestroy can cancel the brand request if it is still running.
        subscriber2 = new ProgressSubscriber<>(getBrandNext, _mActivity, false);
        HttpMethods5.getInstance().getBrandListInfo(subscriber2, "", String.valueOf(1), String.valueOf(7));
    }

    /**
     * Binds one logo slot to a product list filtered by brandId. brandId is captured per call, so
     * running this again on a slot replaces that slot's old listener.
     */
    private void setOnClickListener(final String brandId, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent2(HMShopListByCategoryFragment.newInstance(brandId)));
            }
        });
    }

    /**
     * Loads seckill products into the horizontal strip and restarts the countdown, then chains
     * BrandListRequest and Depreciate on completion or error. Because Depreciate follows every
     * seckill load, including the one triggered when the countdown ends, the price-cut list is
     * reloaded each time, with the current page.
     */
    private void PromotionRefresh() {
        getStraightDownOnNext = new SubscriberOnNextListener<PromotionOuterResponse>() {
            @Override
            public void onNext(PromotionOuterResponse promotionResponse) {
                // dropListInfo is reassigned before setNewData, so strip taps, which index
                // dropListInfo, read the same list the adapter shows.
                dropListInfo = promotionResponse.getPromotionInfo();
                myAdapter2.setNewData(dropListInfo);
                //设置倒计时时间
                if (promotionResponse != null && promotionResponse.getPromotionDate() != null) {
                    // While a seckill is running, the timer counts to its end date; otherwise it
                    // counts to the start date of the next one. An empty date leaves the countdown
                    // as it was.
                    if (promotionResponse.getPromotionDate().isIsPromotion()) {
                        if (!StringUtils.isEmpty(promotionResponse.getPromotionDate().getPromotionEndDate())) {
                            getCountDown(promotionResponse.getPromotionDate().getPromotionEndDate(), true);
                        }
                    } else {
                        if (!StringUtils.isEmpty(promotionResponse.getPromotionDate().getPromotionStartDate())) {
                            getCountDown(promotionResponse.getPromotionDate().getPromotionStartDate(), false);
                        }
                    }
                }
            }

            @Override
            public void onCompleted() {
                //隐藏加载页
                hasDate();
                // Brands and price cuts are requested only after the seckill request completes or
                // fails, never in parallel with it.
                BrandListRequest();
                Depreciate();
            }

            @Override
            public void onError() {
                // A seckill failure still loads the brands and price cuts, so those header parts
                // are filled either way.
                BrandListRequest();
                Depreciate();
            }

            @Override
            public void onSocketTimeout() {
                // Stops any running pull-to-refresh animation, with the 10 ms delay
                // SmartRefreshLayout's finishRefresh takes, before the retry UI is shown.
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        AdvertisementRequest("Android-01");
                        PromotionRefresh();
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
                        AdvertisementRequest("Android-01");
                        AdvertisementRequest("Android-05");
                        PromotionRefresh();
                    }
                }, false);
            }
        };
        // Asks for page 1 of SECKILL promotions; pageSize is not declared in this class and is
        // inherited.
        HttpMethods5.getInstance().getPromotionInfo(new ProgressSubscriber<>(getStraightDownOnNext, _mActivity, false), 1, pageSize, "SECKILL");
    }

    /**
     * Loads a page of PRICE_CUT promotions into the main list, using the inherited page and
     * pageSize fields. Page 1 replaces the adapter data and ends pull-to-refresh; any other page
     * is appended, advances page by one and ends load-more.
     */
    private void Depreciate() {
        getPromotionOnNext = new SubscriberOnNextListener<PromotionOuterResponse>() {
            @Override
            public void onNext(PromotionOuterResponse promotionResponse) {
                listInfo = promotionResponse.getPromotionInfo();
                if (page == 1) {
                    myAdapter1.setNewData(listInfo);
                } else {
                    myAdapter1.addData(listInfo);
                    // page advances only for pages after the first, so a page-1 response leaves
                    // page at 1.
                    page++;
                }
            }

            @Override
            public void onCompleted() {
                // The finish call matches the gesture that started the load: refresh for page 1,
                // load-more for any other page.
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        AdvertisementRequest("Android-01");
                        AdvertisementRequest("Android-05");
                        Depreciate();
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
                        AdvertisementRequest("Android-01");
                        AdvertisementRequest("Android-05");
                        Depreciate();
                    }
                }, false);
            }
        };
        HttpMethods5.getInstance().getPromotionInfo(new ProgressSubscriber<>(getPromotionOnNext, _mActivity, false), page, pageSize, "PRICE_CUT");
    }

    /**
     * Pull-to-refresh reloads only the banner. Its end reloads the categories, whose callbacks
     * stop the refresh animation; seckill, brands and price cuts are not fetched again from here.
     */
    private void setTopRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                AdvertisementRequest("Android-02");
            }
        });
    }

    /**
     * Opens product detail for a main-list tap, reading the product id from listInfo at the tapped
     * position.
     */
    private void myAdapterListener(MyAdapter1 myAdapter) {
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(listInfo.get(position).getProductId())));
            }
        });
    }
    /**
     * Same as above for the seckill strip, reading from dropListInfo.
     */
    private void myAdapterListener(MyAdapter2 myAdapter) {
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(dropListInfo.get(position).getProductId())));
            }
        });
    }

    /**
     * Fetches recommended categories for HM_MALL and fills the grid. With nine or more results the
     * grid shows the first nine plus a 更多 cell, ten cells in two rows of five. With fewer results,
     * for example four, it shows exactly those four and no 更多 cell.
     */
    private void RecommendCategory() {
        getTopMovieOnNext = new SubscriberOnNextListener<RecommendedCategoryResponse>() {
            @Override
            public void onNext(RecommendedCategoryResponse response) {
                // An empty or null list leaves info and the grid showing their previous cells.
                if (response.getList() != null && response.getList().size() > 0) {
                    // info is cleared in place, so on the nine-or-more path the same list object
                    // is refilled.
                    info.clear();
                    if (response.getList() != null && response.getList().size() >= 9) {
                        for (int i = 0; i < 9; i++) {
                            info.add(response.getList().get(i));
                        }
                        // The 更多 sentinel is marked through iconUrl, which MyAdapter.convert tests
                        // to show the local more icon.
                        RecommendedCategoryResponse.ListBean resultsBean = new RecommendedCategoryResponse.ListBean();
                        resultsBean.setCategoryName("更多");
                        resultsBean.setIconUrl("更多");
                        info.add(resultsBean);
                    } else {
                        // With fewer than nine results, info now points at the response's own list
                        // instead of the cleared one.
                        info = response.getList();
                    }
                    myAdapter.setNewData(info);
                }
            }

            @Override
            public void onCompleted() {
                //隐藏加载页
                hasDate();
                // This is where a pull-to-refresh ends after success, because the banner request
                // it started never calls finishRefresh on success.
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        RecommendCategory();
                        AdvertisementRequest("Android-02");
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
                        RecommendCategory();
                        AdvertisementRequest("Android-02");
                    }
                }, false);
            }
        };
        HttpMethods5.getInstance().getRecommendedCategoryInfo(new ProgressSubscriber<>(getTopMovieOnNext, _mActivity, false), "10", "HM_MALL");
    }

    /**
     * Loads ads for the given position code. Only "Android-02" fills the banner and, once the
     * request completes or fails, starts RecommendCategory; the other codes used in retries do not
     * trigger that chain.
     */
    private void AdvertisementRequest(final String advertisement) {
        AdvertisementOnNext = new SubscriberOnNextListener<AdvertisementResponse>() {
            @Override
            public void onNext(AdvertisementResponse response) {
                if (response != null && response.getList() != null && response.getList().size() != 0) {
                    if ("Android-02".equals(advertisement)) {
                        List<String> images = new ArrayList<>();
                        for (AdvertisementResponse.ListBean listBean : response.getList()) {
                            images.add(listBean.getImageURL());
                        }
                        flyBanner.setImagesUrl(images);
                        flyBanner.setOnItemClickListener(new MyFlyBanner.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The click handler captures this response, so a tap uses the ad
                                // list from the latest banner load; position follows the order in
                                // which the image URLs were added.
                                AdDetails(response.getList().get(position).getAdType(), response.getList().get(position).getAdId());
                            }
                        });
                    }
                }

            }

            @Override
            public void onCompleted() {
                //推荐类目
                if ("Android-02".equals(advertisement)) {
                    RecommendCategory();
                }
            }

            @Override
            public void onError() {
                //推荐类目
                if ("Android-02".equals(advertisement)) {
                    RecommendCategory();
                }
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        RecommendCategory();
                        AdvertisementRequest("Android-02");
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
                        RecommendCategory();
                        AdvertisementRequest("Android-02");
                    }
                }, false);
            }
        };
        // subscriber holds only the latest ad request, which is the one onDestroy can cancel.
        subscriber = new ProgressSubscriber<>(AdvertisementOnNext, _mActivity, false);
        HttpMethods5.getInstance().getAdvertisementInfo(subscriber, advertisement, 1);

    }

    /**
     * Fetches an ad's details by id and, depending on adType, opens a product page or a product
     * list. CATEGORY, CATEGORY_LIST, NOTICE and any unlisted type open nothing. adType must not be
     * null, because a switch on a null String throws NullPointerException.
     */
    private void AdDetails(final String adType, final int advertisementId) {
        AdDetailsOnNext = new SubscriberOnNextListener<AdDetailsResponse>() {
            @Override
            public void onNext(AdDetailsResponse response) {

                switch (adType) {
                    case "PRODUCT":
                        EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(response.getProductDetail())));
                        break;
                    case "PRODUCT_LIST":
                        EventBus.getDefault().post(new StartBrotherEvent2(HMShopListByCategoryFragment.newInstance(response.getProducts())));
                        break;
                    case "CATEGORY":
                    case "CATEGORY_LIST":
                    case "NOTICE":
                        break;
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                // Network failures here only show a toast and offer no retry.
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认手机是否联网", 200);
            }
        };
        HttpMethods5.getInstance().getAdDetailsInfo(new ProgressSubscriber<>(AdDetailsOnNext, _mActivity), String.valueOf(advertisementId));

    }

    /**
     * Handles a mall change: it updates the label, autoRefresh runs the pull-to-refresh listener
     * (banner, then categories), and PromotionRefresh reruns seckill, brands and price cuts. Under
     * EventBus's default mode it runs on the posting thread while touching views.
     */
    @Subscribe
    public void StartEventLocation(StartEventLocationMalls startEventLocation) {
        mallText.setText(startEventLocation.locationMalls);
        refreshLayout.autoRefresh();
        PromotionRefresh();
    }

    /**
     * Binds a price-cut row: name, promotion price and struck-through market price, each price
     * prefixed with ￥, plus the list picture.
     */
    class MyAdapter1 extends BaseQuickAdapter<PromotionResponseIndex.ListBean, BaseViewHolder> {

        public MyAdapter1(List<PromotionResponseIndex.ListBean> data) {
            super(R.layout.item_fragment_home_shop_recy, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PromotionResponseIndex.ListBean item) {
            helper.setText(R.id.product_name, item.getProductName());
            helper.setText(R.id.product_price, "￥" + item.getPromotionPrice());
            helper.setText(R.id.price_market, "￥" + item.getMarketPrice());
            //设置加中划线
            ((TextView) helper.getView(R.id.price_market)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // product_img must be a SquareImageView in item_fragment_home_shop_recy, or this cast
            // throws ClassCastException.
            MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureURL(), ((SquareImageView) helper.getView(R.id.product_img)), R.drawable.default300);
        }
    }

    /**
     * Binds a category cell. The 更多 sentinel is recognised by its iconUrl and gets the local
     * more_icon drawable instead of a loaded image.
     */
    class MyAdapter extends BaseQuickAdapter<RecommendedCategoryResponse.ListBean, BaseViewHolder> {

        public MyAdapter(List<RecommendedCategoryResponse.ListBean> data) {
            super(R.layout.item_fragment_home_hui_gou_recy, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendedCategoryResponse.ListBean item) {
            if ("更多".equals(item.getIconUrl())) {
                // Both branches set the same visibility, so every bound cell, recycled or not,
                // shows the icon and hides LinearLayout_more.
                helper.setVisible(R.id.icon, true);
                helper.setVisible(R.id.LinearLayout_more, false);
                helper.setImageResource(R.id.icon, R.drawable.more_icon);
            } else {
                helper.setVisible(R.id.icon, true);
                helper.setVisible(R.id.LinearLayout_more, false);
                // A null placeholder is passed here, unlike the default300 image in the product
                // adapters.
                MyImageLoader.getInstance().displayImage(_mActivity, item.getIconUrl(), ((ImageView) helper.getView(R.id.icon)), null);
            }

            helper.setText(R.id.title, item.getCategoryName());
        }
    }

    /**
     * Binds the seckill strip the same way as MyAdapter1, with the layout id supplied by the
     * caller and product_img cast only to ImageView.
     */
    class MyAdapter2 extends BaseQuickAdapter<PromotionResponseIndex.ListBean, BaseViewHolder> {

        public MyAdapter2(Integer viewId, List<PromotionResponseIndex.ListBean> data) {
            super(viewId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PromotionResponseIndex.ListBean item) {
            helper.setText(R.id.product_name, item.getProductName());
            helper.setText(R.id.product_price, "￥" + item.getPromotionPrice());
            helper.setText(R.id.price_market, "￥" + item.getMarketPrice());
            //设置加中划线
            ((TextView) helper.getView(R.id.price_market)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureURL(), ((ImageView) helper.getView(R.id.product_img)), R.drawable.default300);
        }
    }

    /**
     * Unregisters from EventBus and cancels the latest ad and brand subscriptions; the other
     * requests' subscribers are not held in fields, so they are not cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers a fragment destroyed before onLazyInitView registered it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }

    /**
     * Routes title-bar and header taps; each case posts a StartBrotherEvent2 with its target
     * fragment, and the two promotion layouts open HMSeckillFragment with different string
     * arguments.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_LinearLayout:
                EventBus.getDefault().post(new StartBrotherEvent2(HMSearchFragment.newInstance(false, false, "HM_MALL")));
                break;
            case R.id.menu_icon:
                EventBus.getDefault().post(new StartBrotherEvent2(HMCommunityShopFragment.newInstance("HM_MALL", 0)));
                break;
            case R.id.seckill_LinearLayout:
                EventBus.getDefault().post(new StartBrotherEvent2(HMSeckillFragment.newInstance("秒杀专场")));
                break;
            case R.id.depreciate_LinearLayout:
                EventBus.getDefault().post(new StartBrotherEvent2(HMSeckillFragment.newInstance("直降专场")));
                break;
            case R.id.cart_btn:
                EventBus.getDefault().post(new StartBrotherEvent2(HMShopFragment.newInstance(true), 2));
                break;
            default:
                break;
        }
    }
}
