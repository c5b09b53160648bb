/*
 * Lists the express stations of the currently selected city. setUpView builds the RecyclerView and
 * its adapter, and setUpData switches to the loading view and starts the request. The response is
 * reduced to station names for the adapter. An error status, an empty list and a transport failure
 * each put the base load view into a different state, and only the transport failure offers a
 * retry.
 */
package com.braveno.app.android.fragment.main.setting;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.entity.ZitidianResponse;
import com.braveno.app.android.fragment.adapter.MyExpressAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的快递：列出当前城市（select_hm_city22）可以寄件的快递网点（/api/express/stations/{city}）。
 */
public class MyExpressSendFragment extends BaseMainFragment {
    /**
     * Created once in setUpView; every successful response replaces its data.
     */
    private MyExpressAdapter mAdapter;

    public static MyExpressSendFragment newInstance() {
        return new MyExpressSendFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_express_send;
    }

    @Override
    protected void setUpView() {
        setTitle("我的快递", true);
        RecyclerView recy = $(R.id.recy);
        recy.setLayoutManager(new LinearLayoutManager(getMContext()));
        mAdapter = new MyExpressAdapter(getMContext());
        recy.setAdapter(mAdapter);
    }

    @Override
    protected void setUpData() {
        initLoadView(true);
        loadStations();
    }

    private void loadStations() {
        // The city value is appended to the path. For example, city 310100 gives
        // /api/express/stations/310100.
        RetrofitUtils.createRegisterServiceReturnGson()
                .expressStations("/api/express/stations/" + App.getInstances().getString("select_hm_city22"))
                .enqueue(new Callback<List<ZitidianResponse>>() {
                    @Override
                    public void onResponse(Call<List<ZitidianResponse>> call, Response<List<ZitidianResponse>> response) {
                        LLog.__func__();
                        // A non-200 status or a missing body shows the error state. A 200 with an
                        // empty list is handled separately as "no stations".
                        if (response.code() != 200 || response.body() == null) {
                            LoadError();
                        } else if (response.body().size() == 0) {
                            LoadEmpty("暂无快递网点", "当前城市还没有可寄件的网点");
                        } else {
                            // Only station names go to the adapter, in the order the server sent
                            // them.
                            List<String> stations = new ArrayList<>();
                            for (ZitidianResponse z : response.body()) {
                                stations.add(z.getStationName());
                            }
                            mAdapter.setDatas(stations);
                            hasDate();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ZitidianResponse>> call, Throwable t) {
                        LLog.__func__();
                        // The retry repeats the whole request and reads the city again, so a city
                        // changed in the meantime is used.
                        connectionFailed(new onReconnectInface() {
                            @Override
                            public void onReconnect() {
                                loadStations();
                            }
                        }, true);
                    }
                });
    }
}
