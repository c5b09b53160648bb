/*
 * Lists villages for the user to pick. It reads them first from the local greenDAO table and
 * otherwise requests them with Retrofit using a stored city string, saving fetched lists back to
 * the table. A Handler turns message codes into the loading, empty, error or content states of a
 * VaryViewHelperController wrapped around the RecyclerView, while a FloatingSearchView filters the
 * loaded names locally through LocalSearchController, whose results fill SearchAdapter via
 * onSearchResults. A pick from either list becomes App's current village, then either pops back
 * after posting a SetVillageNameEvent (when opened with isFromHome true) or starts HomeActivity
 * and finishes the activity. onLazyInitView creates the helper controller, adapters and mSearch,
 * so it must run before any refresh, search or state message is handled.
 */
package com.braveno.app.android.fragment.login;

import android.content.Intent;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mypopsy.widget.FloatingSearchView;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.anim.StretchAnimation;
import com.braveno.app.android.common.anim.StretchAnimationUtil;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.OneVillage;
import com.braveno.app.android.entity.OneVillageDao;
import com.braveno.app.android.entity.SearchResult;
import com.braveno.app.android.entity.VillagesEntity;
import com.braveno.app.android.event.SetVillageNameEvent;
import com.braveno.app.android.fragment.adapter.ArrayRecyclerAdapter;
import com.braveno.app.android.fragment.adapter.VillagetAdapter;
import com.braveno.app.android.fragment.base.BaseItemAnimator;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.OnItemClickListener;
import com.braveno.app.android.fragment.listener.SearchController;
import com.braveno.app.android.fragment.main.setting.AuthSelectAddressFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择小区页面
 */

public class SelectVillagePageFragment extends BaseMainFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        ActionMenuView.OnMenuItemClickListener,
        SearchController.Listener {

    /**
     * Bundle key under which newInstance(boolean) stores the flag that onCreate reads back into
     * isFromHome.
     */
    private static final String ARG_MSG = "arg_msg";
    /**
     * When true, setUpView relabels both buttons, and picks and skip return with pop() instead of
     * launching HomeActivity.
     */
    private boolean isFromHome;// 是否是从首页过来的
    private TextView skipTV, signupAndLoginTV;
    private RecyclerView mRecy;
    private SwipeRefreshLayout mRefreshLayout;
    private VillagetAdapter mAdapter;
    /**
     * List last loaded from the database or server and handed to mAdapter; item clicks index it
     * with adapter positions, so it must stay the same list given to setDatas.
     */
    private List<OneVillage> villagesList;
    /**
     * Running sum of every vertical scroll delta since the listener was added; mInAtTop is derived
     * from it.
     */
    private int mScrollTotal;
    private VaryViewHelperController helperController;
    /**
     * Message codes handled by mHandler and also passed to getView to choose a layout; VIEW_NORMAL
     * restores the content view.
     */
    private final int VIEW_NORMAL = 0x00;
    private final int VIEW_EMPTY = -0x01;
    private final int VIEW_LOADING = -0x02;
    private final int VIEW_ERROR = -0x03;
    private FloatingSearchView mSearchView;
    /**
     * Suggestion adapter of the search view, filled only by onSearchResults and emptied by the
     * clear menu item.
     */
    private SearchAdapter mSearchAdapter;
    private SearchController mSearch;

    /**
     * 在本地已加载的小区中做搜索
     */
    private class LocalSearchController implements SearchController {
        /**
         * search() reports to this listener synchronously, so setListener must be called before
         * the first search.
         */
        private Listener mListener;

        @Override
        public void setListener(Listener listener) {
            mListener = listener;
        }

        @Override
        public void search(String query) {
            // Filters the adapter's own list from mAdapter.getData(), not villagesList.
            List<OneVillage> filteredModelList = filter(mAdapter.getData(),query);
            // Each match becomes a SearchResult carrying only the village name; onItemClick later
            // maps that name back to a row through getPositionWithName.
            SearchResult[] results = new SearchResult[filteredModelList.size()];
            for(int i=0; i<filteredModelList.size(); i++){
                SearchResult s = new SearchResult(filteredModelList.get(i).getVillageName());
                results[i] = s;
            }
            mListener.onSearchResults(results);
        }

        /**
         * Nothing is pending to cancel, because search() finishes before it returns.
         */
        @Override
        public void cancel() {
        }

        /**
         * Case-insensitive substring match, lower-casing both sides with the default locale: query
         * "Park" matches "Green park 2" but not "Parque". A query of only spaces trims to an empty
         * string, which every name contains, and matches keep the list's order.
         */
        private List<OneVillage> filter(List<OneVillage> datas, String newText) {
            newText = newText.toLowerCase();
            final List<OneVillage> filteredModelList = new ArrayList<>();
            for (OneVillage model : datas) {
                final String text = model.getVillageName();
                if (text.toLowerCase().contains(newText)) {
                    filteredModelList.add(model);
                }
            }
            return filteredModelList;
        }
    }

    /**
     * One suggestion row: tapping the text area selects that village through the outer
     * onItemClick, and tapping the end icon copies the suggestion into the search field, which
     * re-runs onTextChanged.
     */
    private class SuggestionViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView right;

        private SuggestionViewHolder(View itemView) {
            super(itemView);
            right = (ImageView) itemView.findViewById(R.id.icon_end);
            text = (TextView) itemView.findViewById(R.id.text);

            itemView.findViewById(R.id.text_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so it reflects the suggestion list
                    // as it stands after later clears and additions.
                    onItemClick(getAdapterPosition());
                }
            });

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchView.setText(text.getText());
                }
            });
        }

        void bind(SearchResult result) {
            text.setText(result.title);
        }
    }

    /**
     * Adapter for search suggestions; rows are inflated from item_suggestion and bound from
     * SearchResult titles.
     */
    private class SearchAdapter extends ArrayRecyclerAdapter<SearchResult,SuggestionViewHolder> {
        private LayoutInflater inflater;
        SearchAdapter() {
            // Stable ids must be turned on before the adapter is attached; with getItemId
            // returning the position, an id names a slot rather than a suggestion.
            setHasStableIds(true);
        }

        @Override
        public SuggestionViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            // Created once from the first parent's context and reused for every later row.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            return new SuggestionViewHolder(inflater.inflate(R.layout.item_suggestion, parent, false));
        }

        @Override
        public void onBindViewHolder(SuggestionViewHolder holder, int position) {
            holder.bind(getItem(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * 请求错误，返回错误的结果给回调
     */
    private SearchResult getErrorResult(Throwable throwable) {
        // Builds one result whose title is HTML: the exception's simple class name in red bold,
        // then its message. An IOException with message "timeout" gives "<font
        // color='red'><b>IOException:</b></font> timeout".
        return new SearchResult("<font color='red'><b>" + throwable.getClass().getSimpleName() + ":</b></font> " +
                throwable.getMessage());
    }

    /**
     * Animates suggestion rows only while the search view is activated: added rows start one row
     * height higher and transparent, then slide down and fade in with a stagger; moves are skipped
     * and removals fade out.
     */
    private class CustomSuggestionItemAnimator extends BaseItemAnimator {
        private final Interpolator INTERPOLATOR_ADD = new DecelerateInterpolator(3);
        private final Interpolator INTERPOLATOR_REMOVE = new AccelerateInterpolator(3);

        private final FloatingSearchView mSearchView;

        private CustomSuggestionItemAnimator(FloatingSearchView searchView) {
            mSearchView = searchView;
            // Both durations are 150 ms; the add stagger in onAnimateAdd uses half of the add
            // duration.
            setAddDuration(150);
            setRemoveDuration(150);
        }

        @Override
        protected void preAnimateAdd(RecyclerView.ViewHolder holder) {
            // When the view is not activated no start state is set, so rows stay in place.
            if (mSearchView.isActivated()) {
                ViewCompat.setTranslationX(holder.itemView, 0);
                ViewCompat.setTranslationY(holder.itemView, -holder.itemView.getHeight());
                ViewCompat.setAlpha(holder.itemView, 0);
            }
        }

        @Override
        protected ViewPropertyAnimatorCompat onAnimateAdd(RecyclerView.ViewHolder holder) {
            // The start delay is addDuration / 2 × layout position: with 150 ms, row 0 starts at
            // once, row 1 after 75 ms and row 3 after 225 ms. When not activated it returns null
            // instead of an animator.
            return !mSearchView.isActivated() ? null :
                    ViewCompat.animate(holder.itemView)
                            .translationY(0)
                            .alpha(1)
                            .setStartDelay(getAddDuration() / 2 * holder.getLayoutPosition())
                            .setInterpolator(INTERPOLATOR_ADD);
        }

        @Override
        public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            // Reports the move finished at once and returns false, so no move animation is
            // scheduled for the holder.
            dispatchMoveFinished(holder);
            return false;
        }

        @Override
        protected ViewPropertyAnimatorCompat onAnimateRemove(RecyclerView.ViewHolder holder) {
            // Removals fade out with no delay whether or not the view is activated.
            return ViewCompat.animate(holder.itemView)
                    .alpha(0)
                    .setStartDelay(0)
                    .setInterpolator(INTERPOLATOR_REMOVE);
        }
    }

    /**
     * Created on the first focus change from mRecy's height at that moment and 66 dp scaled by
     * App.DENSITY_FLOAT, then reused for all later focus changes.
     */
    private StretchAnimation stretchanimation;

    public SelectVillagePageFragment() {
    }

    public static SelectVillagePageFragment newInstance() {
        return new SelectVillagePageFragment();
    }

    /**
     * Keeping the flag in arguments lets it survive fragment recreation; onCreate reads it.
     */
    public static SelectVillagePageFragment newInstance(boolean isFromHome) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_MSG, isFromHome);
        SelectVillagePageFragment fragment = new SelectVillagePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_select_village_page;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null when the no-argument newInstance() is used; then isFromHome stays
        // false.
        isFromHome = getArguments() != null && getArguments().getBoolean(ARG_MSG, false);
    }

    @Override
    public void onDestroyView() {
        // References to views and the adapter are dropped, and removeCallbacksAndMessages(null)
        // discards queued state messages so handleMessage does not run after helperController is
        // nulled. The network callbacks check mRefreshLayout and mAdapter for null to stop after
        // this point.
        super.onDestroyView();
        skipTV = null;
        signupAndLoginTV = null;
        mRefreshLayout = null;
        mAdapter = null;
        if (villagesList != null) {
            villagesList.clear();
        }
        villagesList = null;
        helperController = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void setUpView() {
        // 为跳过和登录按钮设置监听
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.refresh_layout);
        mRecy = (RecyclerView) $(R.id.recy);
        skipTV = (TextView) $(R.id.skip_tv);
        // Both buttons route to onClick below, which switches on the view id.
        skipTV.setOnClickListener(this);
        signupAndLoginTV = (TextView) $(R.id.signup_login_tv);
        signupAndLoginTV.setOnClickListener(this);
        // From the home screen the buttons read "cancel" and "switch city" instead of their layout
        // text.
        if (isFromHome) {
            skipTV.setText("取消");
            signupAndLoginTV.setText("切换城市");
        }

        mSearchView = (FloatingSearchView) $(R.id.search);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The helper controller must exist before the queued VIEW_LOADING message is handled on
        // the main looper.
        helperController = createCaseViewHelperController();
        mHandler.sendEmptyMessage(VIEW_LOADING);
        // 为刷新控件设置刷新监听
        mRefreshLayout.setOnRefreshListener(this);
        // 为RecyclerView配置布局管理器和适配器
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        // 设置每个items之间的间隔线
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, .5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only a bottom offset, so the gap sits below each row, including the last one.
                outRect.set(0, 0, 0, space);
            }
        });
        mAdapter = new VillagetAdapter(_mActivity);
        mRecy.setAdapter(mAdapter);

        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down; scrolling down 300 px and back up 300 px
                // brings the total to 0, which sets mInAtTop to true again.
                mScrollTotal += dy;
                mInAtTop = (mScrollTotal <= 0);

            }
        });
        // Positions index villagesList directly, which holds as long as it is the same list the
        // adapter shows.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isFromHome) {
                    App.getInstances().setCurrentVillage(villagesList.get(position));

                    //当前城市改变了, 发送事件，首页切换了展示的小区名称
                    EventBus.getDefault().post(new SetVillageNameEvent());
                    // Returns to the home screen, which receives the SetVillageNameEvent posted
                    // just before.
                    pop();
                } else {
                    App.getInstances().setCurrentVillage(villagesList.get(position));

                    // The host activity is finished after HomeActivity starts, so back does not
                    // return to this screen.
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                    getActivity().finish();
                }

            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        // Reads the database synchronously on this thread and shows its rows before the search
        // view is wired up.
        loadVillages();

        mSearch = new LocalSearchController();
        mSearch.setListener(this);
        mSearchView.setOnMenuItemClickListener(this);
        // mSearchAdapter is assigned inline so onSearchResults and the clear menu item reach the
        // same adapter the view shows.
        mSearchView.setAdapter(mSearchAdapter = new SearchAdapter());
        mSearchView.setItemAnimator(new CustomSuggestionItemAnimator(mSearchView));
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener(){
            @Override
            public void onSearchAction(CharSequence text) {
                // Submitting deactivates the view, and onTextChanged runs no search while it is
                // inactive.
                mSearchView.setActivated(false);
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LLog.__func__();
            }

            @Override
            public void onTextChanged(CharSequence query, int i, int i1, int i2) {
                // The clear button shows and a search runs only for non-empty text while the view
                // is activated, so setText(null) at the end of setup or a suggestion copied while
                // inactive starts no search.
                showClearButton(query.length() > 0 && mSearchView.isActivated());
                if(query.length() > 0 && mSearchView.isActivated()) {
                    // Trimmed before filtering: "  oak " searches for "oak".
                    search(query.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mSearchView.setOnSearchFocusChangedListener(new FloatingSearchView.OnSearchFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean focused) {
                // 监听到搜索框状态的变化
                if (focused) {
                    if (stretchanimation == null) {
                        stretchanimation = new StretchAnimationUtil().initStretchAnimation(getActivity(),
                                mRecy.getHeight(), (int) (66 * App.DENSITY_FLOAT));
                    }
                    stretchanimation.startAnimation(mSearchView);
                } else {
                    if (stretchanimation == null) {
                        stretchanimation = new StretchAnimationUtil().initStretchAnimation(getActivity(),
                                mRecy.getHeight(), (int) (66 * App.DENSITY_FLOAT));
                    }
                    stretchanimation.startAnimation(mSearchView);
                }
                // The clear button needs both focus and non-empty text.
                showClearButton(focused && mSearchView.getText().length() != 0);

                if (!focused) {
                    showProgressBar(false);
                }
            }
        });

        // Runs after all listeners are attached; the empty text shows no clear button and starts
        // no search.
        mSearchView.setText(null);
    }

    /**
     * Also reached from the retry view and after a new address is chosen; it always requests from
     * the network and skips the database.
     */
    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        mHandler.sendEmptyMessage(VIEW_LOADING);
        getVillages();
    }

    /**
     * Written only by the scroll listener; true until the list is scrolled down.
     */
    private boolean mInAtTop = true;

    private void scrollToTop() {
        mRecy.smoothScrollToPosition(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 跳过进入主页
            case R.id.skip_tv:
                if (isFromHome) {
                    pop();
                } else {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
                break;
            // 选择地址，返回后刷新小区列表
            case R.id.signup_login_tv:
                // 113 is the request code that onFragmentResult checks before reading the chosen
                // "name".
                startForResult(AuthSelectAddressFragment.newInstance(113), 113);
                break;
        }
    }

    /**
     * 用来监听刷新按钮的点击事件，重新加载
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * Wraps mRecy. The error, network-error and network-poor states share the load_error layout,
     * but each getView call inflates a separate instance.
     */
    private VaryViewHelperController createCaseViewHelperController() {
        VaryViewHelperController helperController = new VaryViewHelperController.Builder()
                .setContentView(mRecy)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
        return helperController;
    }

    /**
     * Inflates with a null parent, so the root's layout_* attributes are not applied; unknown
     * flags fall back to load_error.
     */
    private View getView(int flag) {
        View view;
        switch (flag) {
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;

            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    /**
     * 处理不同状态页面展示的Handler
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every case uses helperController, so messages must only arrive between
            // onLazyInitView and onDestroyView; unknown codes show the empty view.
            switch (msg.what) {
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;

                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    private void loadVillages() {
        LLog.__func__();

        // Any non-empty stored table wins over the network, so the stored list is shown until a
        // refresh replaces it.
        villagesList = App.getInstances().getDaoSession().getOneVillageDao().loadAll();// 优先从数据库中获取
        if (villagesList != null && villagesList.size() > 0) {
            mHandler.sendEmptyMessage(VIEW_NORMAL);
            mAdapter.setDatas(villagesList);
            mAdapter.notifyDataSetChanged();

        } else {
            // With an empty table the loading view queued in onLazyInitView stays until the
            // request ends.
            getVillages();// 数据库中没有则从网络请求
        }
    }


    private void getVillages() {
        // The city string is read from App under "select_hm_city22", the key onFragmentResult
        // writes.
        RetrofitUtils.createService()
                .findVillagesbyLocation(App.getInstances().getString("select_hm_city22"))
                .enqueue(new Callback<VillagesEntity>() {
                    @Override
                    public void onResponse(Call<VillagesEntity> call, Response<VillagesEntity> response) {
                        LLog.__func__();
                        // The callback can arrive after onDestroyView has nulled these fields; it
                        // then returns without touching the UI.
                        if (mRefreshLayout == null || mAdapter == null) {
                            return;
                        }

                        mRefreshLayout.setRefreshing(false);
                        // Only HTTP 200 counts. Any other code shows the empty view, and only
                        // onFailure shows the error view.
                        if (response.code() == 200) {

                            if (response.body() != null) {
                                // villagesList is replaced by the server list, so item clicks
                                // index the new data.
                                villagesList = response.body().getData();

                                if (villagesList == null) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else if (villagesList.size() == 0) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    mAdapter.setDatas(villagesList);
                                    // The adapter is told that the whole set changed, so any
                                    // rows shown before are replaced.
                                    mAdapter.notifyDataSetChanged();
                                    // Saved only after the list is shown, and only for a non-empty
                                    // result.
                                    saveVillages(villagesList);// 顺带存到数据库
                                }
                            } else {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            }

                        } else {
                            // 不知名错误
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                    }

                    @Override
                    public void onFailure(Call<VillagesEntity> call, Throwable t) {
                        if (mRefreshLayout == null || mAdapter == null) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                        // The message text comes from getCanNotConnectServerStr.
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                    }
                });

    }

    /**
     * 存到数据库里去
     */
    private void saveVillages(List<OneVillage> datas) {
        // Replaces the whole table: deleteAll runs first, then insertInTx. If the insert throws
        // SQLiteFullException the table stays empty, so the next loadVillages goes to the network.
        OneVillageDao villageDao = App.getInstances().getDaoSession().getOneVillageDao();
        villageDao.deleteAll();
        try {
            villageDao.insertInTx(datas);
        } catch (SQLiteFullException e) {
            // The long snackbar says storage is full and data will no longer be cached.
            SnackBarUtil.showMessageLong(signupAndLoginTV, "存储已满，将不再缓存数据");
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Only request 113 with RESULT_OK and data counts; the name is saved under the key
        // getVillages reads, then onRefresh fetches villages for it.
        if (requestCode == 113 && resultCode == RESULT_OK && data != null) {
            String name = data.getString("name");
            App.getInstances().saveString("select_hm_city22", name);
            onRefresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mSearch is created in onLazyInitView, so this assumes it ran; mRecy is detached and
        // dropped here, not in onDestroyView.
        mSearch.cancel();
        mRecy.setAdapter(null);
        mRecy = null;
    }

    private void search(String query) {
        showProgressBar(mSearchView.isActivated());
        // Filtering is synchronous, so onSearchResults has run by the time this returns.
        mSearch.search(query);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear:
                // Setting null text fires onTextChanged with an empty query, which hides the clear
                // button without searching.
                mSearchView.setText(null);
                mSearchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);

                // Notifying is turned off during clear, and the list is redrawn once afterwards.
                mSearchAdapter.setNotifyOnChange(false);
                mSearchAdapter.clear();
                mSearchAdapter.notifyDataSetChanged();
                break;
        }
        // Every menu item click is reported as handled.
        return true;
    }

    @Override
    public void onSearchStarted() {
        // Only logs; LocalSearchController never calls it.
        LLog.__func__();
    }

    @Override
    public void onSearchResults(SearchResult... searchResults) {
        // Set this to false so clear() will not call notifyDataSetChanged. This
        // way, when previous search results matched with the current, no unneeded
        // UI changes are made.
        mSearchAdapter.setNotifyOnChange(false);
        mSearchAdapter.clear();

        // A null argument leaves the suggestion list empty.
        if (searchResults != null) {
            mSearchAdapter.addAll(searchResults);
        }

        // Now we notify adapter that data has changed.
        mSearchAdapter.setNotifyOnChange(true);
        mSearchAdapter.notifyDataSetChanged();

        showProgressBar(false);
    }

    @Override
    public void onSearchError(Throwable throwable) {
        // The error becomes a single red HTML row built by getErrorResult.
        onSearchResults(getErrorResult(throwable));
    }

    /**
     * Maps a suggestion row to its title, the title to a row through mAdapter.getPositionWithName,
     * and that row into villagesList: tapping "Oak Court" looks up that name, and if it returns 4,
     * villagesList.get(4) becomes current. The search view is deactivated first.
     */
    private void onItemClick(int position) {
        mSearchView.setActivated(false);
        LLog.__func__();
        if (isFromHome) {
            App.getInstances().setCurrentVillage(villagesList.get(mAdapter.getPositionWithName(mSearchAdapter.getItem(position).title)));

            //当前城市改变了, 发送事件，首页切换了展示的小区名称
            EventBus.getDefault().post(new SetVillageNameEvent());
            pop();
        } else {
            App.getInstances().setCurrentVillage(villagesList.get(mAdapter.getPositionWithName(mSearchAdapter.getItem(position).title)));

            startActivity(new Intent(getActivity(), HomeActivity.class));
            getActivity().finish();
        }
    }

    private void showProgressBar(boolean show) {
    }

    private void showClearButton(boolean show) {
        // The clear item is looked up in the search view's menu on every call.
        mSearchView.getMenu().findItem(R.id.menu_clear).setVisible(show);
    }
}
