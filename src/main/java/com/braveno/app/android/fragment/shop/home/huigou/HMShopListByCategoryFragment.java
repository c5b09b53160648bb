/*
 * Shows a paged, sortable product list in a pull-to-refresh RecyclerView, either fetched from the
 * server by category, keyword, brand and service module, or taken ready-made from a list passed in
 * the arguments, which then turns off paging and hides the sort bar. The factory methods put the
 * filters in the Bundle; setUpView reads them, wires the sort tabs and the layout toggle, then
 * either shows the passed list or calls refresh. refresh builds one request from the shared
 * filter, sort and page fields, and its callbacks replace or append adapter data. Each row can add
 * one unit of its SKU to the cart, and a search result resets the filters and reloads.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entity.TabEntity;
import com.braveno.app.android.entityM.ListGoodsResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpMethods6;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.LoginUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.UIUnits;
import com.braveno.app.android.utils.Utils;
import com.braveno.app.android.view.ClassicsHeaderM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;

/**
 * 根据商城获取商城分类列表
 */
public class HMShopListByCategoryFragment extends BaseMainFragment {

    private CommonTabLayout mTabLayout_6;
    /**
     * Tab entries built once in initTabLayout, one per title, in the same order.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Tab titles in display order; indexes 0 to 3 are what onTabSelect switches on, and the last
     * one is the price tab whose direction flips on reselect.
     */
    private String[] mTitles = {"综合", "销量", "新品", "价格"};
    private RecyclerView recyclerView;
    /**
     * Single-column list, used while the checkbox is checked.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Two-column staggered grid, the layout the list starts with.
     */
    private RecyclerView.LayoutManager layoutManager2;
    /**
     * Rows the item click handler indexes by adapter position, so it must hold the same rows, in
     * the same order, that the adapter shows.
     */
    private List<ListGoodsResponse.ListBean> listInfo;
    /**
     * Ready-made list from the arguments; when non-empty it is shown instead of a server fetch.
     */
    private ArrayList<ListGoodsResponse.ListBean> ADlistInfo;
    private TextView searchText;
    /**
     * -1 stands for no category filter; both the Bundle default and ReductionParameter use it.
     */
    private int categoryId = -1;
    private String categoryName = "";  //商品类别名称
    private String productNumber;    //商品唯一标识
    private String sortField;
    private String productName;
    private String brandId;
    private String sortType;
    /**
     * Price direction flag read and flipped by onTabReselect: false sends ASC, true sends DESC.
     */
    private Boolean priceChoice = false;
    private LinearLayout shaixuan_linearLayout;
    private ClassicsHeaderM classicsHeader;
    private CheckBox checkBox;
    private MyAdapter myAdapter;
    private String serviceModule;
    /**
     * Kept so onDestroy can unsubscribe a pending list request.
     */
    private Subscriber<HttpResult3> subscriber;
    /**
     * Kept so onDestroy can unsubscribe a pending add-to-cart request.
     */
    private Subscriber<HttpResult3> subscriber2;
    private SmartRefreshLayout refreshLayout;
    private SubscriberOnNextListener getTopMovieOnNext;
    private SubscriberOnNextListener<HttpResult3> getAddCartNext;
    /**
     * Passed on to the product detail screen; false when the arguments do not set it.
     */
    private Boolean homeMall = false;

    public HMShopListByCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * @param categoryId    分类id
     * @param serviceModule 服务模块
     */
    public static HMShopListByCategoryFragment newInstance(int categoryId, String serviceModule) {
        // Filters by category id and service module; the other keys stay unset, so setUpView reads
        // them as null.
        HMShopListByCategoryFragment fragment = new HMShopListByCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        args.putString("serviceModule", serviceModule);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param categoryName  分类名称
     * @param keyword       名称
     * @param serviceModule 服务模块
     */
    public static HMShopListByCategoryFragment newInstance(String categoryName, String keyword, String serviceModule) {
        // categoryId is left out, so setUpView falls back to -1; the keyword becomes productName
        // and is shown in the search box.
        HMShopListByCategoryFragment fragment = new HMShopListByCategoryFragment();
        Bundle args = new Bundle();
        args.putString("categoryName", categoryName);
        args.putString("keyword", keyword);
        args.putString("serviceModule", serviceModule);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param brandId 品牌id
     */
    public static HMShopListByCategoryFragment newInstance(String brandId) {
        // Filters by brand only; serviceModule stays null.
        HMShopListByCategoryFragment fragment = new HMShopListByCategoryFragment();
        Bundle args = new Bundle();
        args.putString("brandId", brandId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param searchInfo 商品列表
     */
    public static HMShopListByCategoryFragment newInstance(List<ListGoodsResponse.ListBean> searchInfo) {
        HMShopListByCategoryFragment fragment = new HMShopListByCategoryFragment();
        Bundle args = new Bundle();
        // The list must be an ArrayList at runtime, because setUpView casts it back to ArrayList.
        args.putSerializable("ADlistInfo", (Serializable) searchInfo);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * @param homeMall   系统参数
     * @param searchInfo 商品列表
     */
    public static HMShopListByCategoryFragment newInstance(Boolean homeMall, List<ListGoodsResponse.ListBean> searchInfo) {
        HMShopListByCategoryFragment fragment = new HMShopListByCategoryFragment();
        Bundle args = new Bundle();
        // Stored alongside the list so detail pages opened from these rows get the same flag.
        args.putBoolean("homeMall", homeMall);
        args.putSerializable("ADlistInfo", (Serializable) searchInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_shop_list_by_category;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        initClickListener(R.id.search_LinearLayout, R.id.back_icon);

        // Reads every possible key; which ones are set depends on the factory used, and absent
        // strings come back null.
        categoryId = getArguments().getInt("categoryId", -1);
        categoryName = getArguments().getString("categoryName");
        productName = getArguments().getString("keyword");
        brandId = getArguments().getString("brandId");
        serviceModule = getArguments().getString("serviceModule");
        homeMall = getArguments().getBoolean("homeMall");
        ADlistInfo = (ArrayList<ListGoodsResponse.ListBean>) getArguments().getSerializable("ADlistInfo");

        // Must run before the ADlistInfo branch below, which turns off refresh and load more on
        // refreshLayout.
        setRefresh();

        classicsHeader = (ClassicsHeaderM) $(R.id.classicsHeader);
        mTabLayout_6 = $(R.id.tl_6);
        initTabLayout();
        searchText = $(R.id.search_text);
        if (!StringUtils.isEmpty(productName)) {
            searchText.setText(productName);
        }
        shaixuan_linearLayout = $(R.id.shaixuan_linearLayout);
        classicsHeader.setArrowResource(R.drawable.drop_down);
        checkBox = $(R.id.menu_icon);
        // listInfo starts empty so the adapter has a backing list before any data arrives.
        listInfo = new ArrayList<>();
        myAdapter = new MyAdapter(listInfo);
        // Switching layout rebuilds the adapter with the matching item layout and attaches the
        // click listener again, because listeners belong to the replaced adapter. Unchecked gives
        // the two-column grid with the first item layout; checked gives the one-column list with
        // the second.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    myAdapter = new MyAdapter(listInfo);
                    recyclerView.setLayoutManager(layoutManager2);
                    recyclerView.setAdapter(myAdapter);
                    myAdapterListener(myAdapter);
                } else {
                    myAdapter = new MyAdapter(listInfo, 1);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(myAdapter);
                    myAdapterListener(myAdapter);
                }
            }
        });
        // Passed-in list path: no sort bar, no pull or paging, and the rows come only from the
        // arguments.
        if (ADlistInfo != null && ADlistInfo.size() != 0) {
            shaixuan_linearLayout.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadmore(false);
            // Point listInfo at the given rows so item clicks resolve against them.
            listInfo = ADlistInfo;
            myAdapter.addData(listInfo);
            hasDate();
        } else {
            // Otherwise fetch the first page with the filters read above.
            refresh();
        }


    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down restarts at page 1 so onNext replaces rows rather than appending.
                page = 1;
                refresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load more advances the page before the request; onError steps it back if that
                // page fails.
                page++;
                refresh();
            }
        });


    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // RecyclerView基本配置
        recyclerView = $(R.id.recy);
        // Both managers are built once here and reused by the checkbox toggle.
        layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager2 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager2);

        // Makes a fresh grid adapter over the current listInfo and attaches it.
        myAdapter = new MyAdapter(listInfo);
        recyclerView.setAdapter(myAdapter);

        /**
         * 进入产品详情页
         */
        myAdapterListener(myAdapter);


    }

    private void initTabLayout() {
        // Only the last tab gets the check_list icon, for both selected and unselected states; the
        // others have no icon.
        for (int i = 0; i < mTitles.length; i++) {
            if (i == mTitles.length - 1) {
                mTabEntities.add(new TabEntity(mTitles[i], R.drawable.check_list, R.drawable.check_list));
            } else {
                mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
            }
        }
        mTabLayout_6.setTabData(mTabEntities);
        /*tab选中监听*/
        mTabLayout_6.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Example: tapping index 1 requests sp.sales_volume DESC; index 0 sends empty sort
                // strings; index 3 sets only the price field and keeps the current sortType.
                switch (position) {
                    case 0:
                        sortField = "";
                        sortType = "";
                        break;
                    case 1:
                        sortField = "sp.sales_volume";
                        sortType = "DESC";
                        break;
                    case 2:
                        sortField = "p.created_date";
                        sortType = "DESC";
                        break;
                    case 3:
                        sortField = "discount_price";
                        break;
                    default:
                        break;
                }
                // Either branch sets priceChoice to true, so the first reselect of the price tab
                // after a select sends DESC.
                if (position == mTitles.length - 1) {
                    priceChoice = true;
                } else {
                    priceChoice = true;
                }
                // New sort, so start again from the first page.
                page = 1;
                refresh();
            }

            /**
             * tab重复点击监听
             * 主要实现价格的降序和升序的转换
             * @param position
             */
            @Override
            public void onTabReselect(int position) {
                // Only the price tab reacts to reselect. Trace: after a select priceChoice is
                // true, reselect sends DESC and flips it to false, the next reselect sends ASC and
                // flips it back to true.
                if (position == mTitles.length - 1) {
                    if (!priceChoice) {
                        sortType = "ASC";
                    } else {
                        sortType = "DESC";
                    }
                    page = 1;
                    refresh();
                    // Flipped after refresh is called; refresh reads sortType, not priceChoice, so
                    // the request already carries the chosen direction.
                    priceChoice = !priceChoice;
                }
            }
        });
    }

    private void myAdapterListener(MyAdapter myAdapter) {
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail page for this row's product, carrying homeMall.
                start(HMProductDetailFragment.newInstance(homeMall, listInfo.get(position).getProductId()));
            }
        });
    }

    /**
     * Each call makes a new listener and subscriber and overwrites subscriber, so onDestroy only
     * reaches the latest request; the request sends the filter, sort and paging fields as they
     * stand at call time.
     */
    private void refresh() {
        getTopMovieOnNext = new SubscriberOnNextListener<ListGoodsResponse>() {
            @Override
            public void onNext(ListGoodsResponse userInfoEntity) {
                // Page 1 replaces the list and picks the empty view or the content; later pages
                // append to the adapter.
                if (page == 1) {
                    listInfo = userInfoEntity.getList();
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadEmpty();
                    } else {
                        hasDate();
                        myAdapter.setNewData(listInfo);
                    }
                } else {
                    myAdapter.addData(userInfoEntity.getList());
                }
                // Load more stays enabled only while the response reports another page.
                if (userInfoEntity.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                // Stops whichever indicator started this request, after 100 ms.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    // A failed first page shows the error view only when nothing is displayed;
                    // rows already shown stay.
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadError();
                    }
                    refreshLayout.finishRefresh(100);
                } else {
                    // Undoes the increment from onLoadmore so the next pull retries the same page,
                    // e.g. a failing page 3 sets page back to 2 and the next pull asks for 3
                    // again.
                    --page;
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onSocketTimeout() {
                // Network failures show reconnect UI whose retry restarts from page 1.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        refresh();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        refresh();
                    }
                }, true);
            }
        };
        subscriber = new ProgressSubscriber<>(getTopMovieOnNext, _mActivity, false);
        HttpMethods5.getInstance().getGoodsListInfoM(subscriber, categoryId, categoryName, serviceModule, brandId, productName, productNumber, sortField, sortType, page, pageSize);
    }


    /**
     * Binds a ListBean to a row; the one-argument constructor uses the grid item layout and the
     * two-argument one the list item layout.
     */
    class MyAdapter extends BaseQuickAdapter<ListGoodsResponse.ListBean, BaseViewHolder> {
        public MyAdapter(List<ListGoodsResponse.ListBean> data) {
            super(R.layout.item_fragment_shop_list_by_category_recy, data);
        }

        public MyAdapter(List<ListGoodsResponse.ListBean> data, int Type) {
            super(R.layout.item_fragment_shop_list_by_category_recy2, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ListGoodsResponse.ListBean item) {
            MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureURL(), (ImageView) helper.getView(R.id.icon), R.drawable.default300);
            helper.setText(R.id.product_name, item.getProductName());
            // Market price is drawn struck through next to the selling price.
            helper.setText(R.id.price_market, "￥" + item.getMarketPrice());
            ((TextView) helper.getView(R.id.price_market)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Selling price prefers the promotion price and falls back to the discount price when
            // the promotion price is null or empty.
            if (!StringUtils.isEmpty(item.getPromotionPrice())) {
                helper.setText(R.id.price_hm, "￥" + item.getPromotionPrice());
            } else {
                helper.setText(R.id.price_hm, "￥" + item.getDiscountPrice());
            }
            String serviceModule = item.getServiceModule();
            // Cart button visibility depends on the item's own service module.
            if (LoginUtils.getInstance().canAddCart(serviceModule)) {
                helper.setVisible(R.id.cart_btn, true);
            } else {
                helper.setVisible(R.id.cart_btn, false);
            }
            // Set on every bind because recycled views move between items; the closure captures
            // this bind's item.
            helper.getView(R.id.cart_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds exactly one unit of the SKU; when stock is zero or less only a toast is
                    // shown and no request is sent.
                    if (item.getStocks() > 0) {
                        getAddCartInfo(String.valueOf(item.getSkuProductId()), 1);
                    } else {
                        ToastUtils.showCenterToast("商品库存不足", 200);
                    }
                }
            });

            // 赋值促销标签
            TextView promotionType = helper.getView(R.id.promotion_type);
            UIUnits.PromotionSign(promotionType, item.getPromotionType());
        }
    }

    /**
     * Sends an add-to-cart request for the given quantity and, on success, flags a cart screen to
     * reload and shows a confirmation toast.
     */
    private void getAddCartInfo(String skuProductId, int quantity) {
        getAddCartNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                // Which cart is flagged depends on the fragment's serviceModule, not the item's.
                if (LoginUtils.getInstance().isHmMall(serviceModule)){
                    App.getInstances().setShopCartRefreshHM(true);
                }else {
                    App.getInstances().setShopCartRefreshCommunity(true);
                }
                ToastUtils.imageToastShow(_mActivity);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("加入购物车失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("加入购物车失败", 200);

            }
        };
        subscriber2 = new ProgressSubscriber<>(getAddCartNext, _mActivity);
        // Uses the saved time_stamp value; a random number from 0 to 9999 is used only when none
        // is saved.
        String timestamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));   //随机数，加入购物车等接口需要
        HttpMethods6.getInstance().getCartGoodsInfo(subscriber2, timestamp, skuProductId, String.valueOf(quantity));
    }

    @Override
    public void onClick(View v) {
        // Handles the two ids registered in setUpView through initClickListener.
        switch (v.getId()) {
            case R.id.back_icon:
                pop();
                break;
            case R.id.search_LinearLayout:
                // Request code 1111 is matched in onFragmentResult.
                startForResult(HMSearchFragment.newInstance(false, true, serviceModule), 1111);
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a successful search that returns data changes the list.
        if (requestCode == 1111 && resultCode == RESULT_OK && data != null) {
            productName = data.getString("keyword");
            page = 1;
            // Filters are reset before autoRefresh, which fires the onRefresh listener and so
            // loads page 1 by keyword.
            ReductionParameter();
            refreshLayout.autoRefresh();
            searchText.setText(productName);
        }

    }

    /**
     * Leaves the keyword as the main filter: clears category to -1, category name, brand, sort
     * direction and the price toggle, and selects the first tab.
     */
    private void ReductionParameter() {
        categoryId = -1;
        categoryName = "";
        priceChoice = false;
        mTabLayout_6.setCurrentTab(0);
        brandId = "";
        sortType = "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps late callbacks from touching views of a destroyed fragment.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        // If a load is still running, close both indicators.
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh(10);
        }
    }
}
