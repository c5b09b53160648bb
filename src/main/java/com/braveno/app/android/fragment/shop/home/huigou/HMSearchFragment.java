/*
 * Provides a keyword search screen for products. Arguments read in onLazyInitView decide whether
 * hot-search tags and stored search history are shown and recorded (type). They also decide
 * whether a chosen keyword opens HMShopListByCategoryFragment in place of this screen, or is
 * handed back to the caller as a "keyword" fragment result (back). A keyword can come from the
 * keyboard search action, a history row or a hot tag, and each path ends in the same
 * open-or-return choice. History rows are read and written through the DAO session from App, and
 * hot words are requested through HttpMethods5.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.entity.HistorySearchDao;
import com.braveno.app.android.entity.HistorySearchDaoDao;
import com.braveno.app.android.entityM.HotSearchResponse;
import com.braveno.app.android.fragment.adapter.SearchHistoryAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HMSearchFragment extends BaseMainFragment {


    private EditText searchEditText;
    private TagFlowLayout tagFlowLayout;
    private SubscriberOnNextListener getHotSearchListener;
    private List<HotSearchResponse.ListBean> hotSearchList;
    private LayoutInflater mInflater;
    private RecyclerView recyclerView;
    private SearchHistoryAdapter adapter;
    private HistorySearchDaoDao daoDao;
    private View footView;
    /**
     * Holds at most eight stored rows in reversed order. Item clicks index into it by position, so
     * it must stay in step with the adapter's data.
     */
    private List<HistorySearchDao> historyList;
    private LinearLayout mianView;
    /**
     * When true, mianView is shown, the hot tags and history are loaded, and typed or tapped
     * keywords are stored.
     */
    private Boolean type;
    /**
     * When true, a chosen keyword goes back through setFragmentResult and this screen pops. When
     * false, the shop list replaces this screen.
     */
    private Boolean back = false;
    private String serviceModel;

    /**
     * These three values are read back only in onLazyInitView, so the arguments set here are the
     * only way to configure the screen.
     */
    public static HMSearchFragment newInstance(boolean type, boolean back, String serviceModel) {
        HMSearchFragment fragment = new HMSearchFragment();
        Bundle args = new Bundle();
        args.putBoolean("type", type);
        args.putBoolean("back", back);
        args.putString("serviceModel", serviceModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_search;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.back_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        type = getArguments().getBoolean("type", false);
        back = getArguments().getBoolean("back", false);
        serviceModel = getArguments().getString("serviceModel", "");
        recyclerView = $(R.id.recycleView);
        tagFlowLayout = $(R.id.id_flowlayout);
        searchEditText = $(R.id.search_editText);
        mianView = $(R.id.mian_view);
        showSoftInput(searchEditText); //自动弹出键盘
        if (type) {
            mianView.setVisibility(View.VISIBLE);
            mInflater = LayoutInflater.from(getActivity());
            hotSearchList = new ArrayList<>();
            // historySearchList assigns daoDao. insertSearchData needs daoDao later, when a typed
            // search or a hot tag is recorded.
            historySearchList();
            // An empty keyword with true asks for the hot word list, whose first word then becomes
            // the input hint.
            getAddCartInfo("", true);
        } else {
            mianView.setVisibility(View.GONE);

        }
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = searchEditText.getText().toString();
                    // An empty box searches for the hint text instead, which after the hot list
                    // loads is its first keyword.
                    if (StringUtils.isEmpty(s)) {
                        s = searchEditText.getHint().toString();
                    }
                    if(type){
                        // With false the request carries the keyword, but onNext does nothing with
                        // the reply.
                        getAddCartInfo(s, false);
                        insertSearchData(s);
                    }

                    if (!back) {
                        startWithPop(HMShopListByCategoryFragment.newInstance("", s, serviceModel));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("keyword", s);
                        setFragmentResult(RESULT_OK, bundle);
                        pop();
                    }

                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

    }

    private void insertSearchData(String keyWord) {
        if (StringUtils.isEmpty(keyWord)) {
            return;
        }
        // Duplicates are checked against historyList, which holds the rows loaded when the screen
        // opened. Words inserted since then are not added to that list.
        if (historyList != null && historyList.size() != 0) {
            Boolean has = false;
            for (int i = 0; i < historyList.size(); i++) {
                if (keyWord.equals(historyList.get(i).getKeyWord())) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                HistorySearchDao dao = new HistorySearchDao(null, keyWord);
                daoDao.insert(dao);
            }

        } else {
            HistorySearchDao dao = new HistorySearchDao(null, keyWord);
            daoDao.insert(dao);
        }

    }


    private void historySearchList() {
        daoDao = App.getInstances().getDaoSession().getHistorySearchDaoDao();
        // Each loadAll call reads the store again. A null or empty result counts as no history and
        // hides the history section.
        if (daoDao.loadAll() != null && daoDao.loadAll().size() != 0) {
            int size = daoDao.loadAll().size();
            historyList = new ArrayList<>();
            // More than seven rows keeps only the last eight. For example, with ten rows
            // subList(2, 10) yields rows 2 to 9.
            if (size > 7) {
                historyList = daoDao.loadAll().subList(size - 8, size);
            } else {
                historyList = daoDao.loadAll();
            }

            // Reversing puts the last-loaded rows at the top of the list.
            Collections.reverse(historyList);
            recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
            adapter = new SearchHistoryAdapter(historyList);
            recyclerView.setAdapter(adapter);
            footView = LayoutInflater.from(_mActivity).inflate(R.layout.foot_history_search, null);
            adapter.addFooterView(footView);
            // Tapping the footer deletes every stored row, removes the footer and the list rows,
            // and hides the whole history section.
            adapter.getFooterLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    daoDao.deleteAll();
                    adapter.removeFooterView(footView);
                    adapter.setNewData(null);
                    $(R.id.history_LinearLayout).setVisibility(View.GONE);
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A history tap sends the same request as a typed search but does not store
                    // the word again.
                    getAddCartInfo(historyList.get(position).getKeyWord(), false);

                    if (!back) {
                        startWithPop(HMShopListByCategoryFragment.newInstance("",
                                historyList.get(position).getKeyWord(), serviceModel));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("keyword", historyList.get(position).getKeyWord());
                        setFragmentResult(RESULT_OK, bundle);
                        pop();
                    }
                }
            });

        } else {
            $(R.id.history_LinearLayout).setVisibility(View.GONE);
        }


    }

    /**
     * Builds a new listener on each call and sends the hot-word request through a
     * ProgressSubscriber. The type parameter shadows the field: true sends an empty keyword and
     * fills the tag layout from the reply, while false sends the given keyword and ignores the
     * reply. The error, timeout, connection and completion callbacks are all empty.
     */
    private void getAddCartInfo(String keyword, Boolean type) {
        getHotSearchListener = new SubscriberOnNextListener<HotSearchResponse>() {
            @Override
            public void onNext(HotSearchResponse response) {
                if (type) {
                    // hotSearchList is replaced by the reply's list, and tag taps later index into
                    // it by position.
                    hotSearchList = response.getList();
                    if (response.getList() != null && response.getList().size() > 0) {
                        searchEditText.setHint(response.getList().get(0).getKeyWord());
                    }

                    tagFlowLayout.setAdapter(new TagAdapter<HotSearchResponse.ListBean>(hotSearchList) {

                        @Override
                        public View getView(FlowLayout parent, int position, HotSearchResponse.ListBean s) {
                            // Each tag inflates tv_select, using tagFlowLayout for layout
                            // parameters without attaching to it, and shows one keyword.
                            TextView tv = (TextView) mInflater.inflate(R.layout.tv_select,
                                    tagFlowLayout, false);
                            tv.setText(s.getKeyWord());
                            return tv;
                        }
                    });
                    tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            // Here type is the captured parameter, which is true inside this
                            // branch. A tag tap therefore always sends the word and records it.
                            if (type) {
                                getAddCartInfo(hotSearchList.get(position).getKeyWord(), false);
                                insertSearchData(hotSearchList.get(position).getKeyWord());
                            }
                            if (!back) {
                                startWithPop(HMShopListByCategoryFragment.newInstance("", hotSearchList.get(position).getKeyWord(), serviceModel));
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("keyword", hotSearchList.get(position).getKeyWord());
                                setFragmentResult(RESULT_OK, bundle);
                                pop();
                            }
                            // Returning true marks the tag tap as handled.
                            return true;
                        }
                    });

                }

            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onCompleted() {

            }
        };
        if (type) {
            HttpMethods5.getInstance().getHotSearchInfo(new ProgressSubscriber<>(getHotSearchListener, _mActivity), "");
        } else {
            HttpMethods5.getInstance().getHotSearchInfo(new ProgressSubscriber<>(getHotSearchListener, _mActivity), keyword);

        }
    }

    @Override
    public void onClick(View v) {
        // Only back_text is registered, in setUpView, and tapping it pops this screen.
        switch (v.getId()) {
            case R.id.back_text:
                pop();
                break;
        }
    }
}
