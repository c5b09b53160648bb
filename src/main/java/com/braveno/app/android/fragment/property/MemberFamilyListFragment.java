/*
 * Shows the household members of the cached house as a pull-to-refresh list, with add, edit,
 * delete and call actions. On lazy init the list is seeded from the local member cache, and the
 * server is queried only when that cache is null or empty, using the house id from the per-token
 * house cache. Each successful fetch or delete goes through setCache, which updates both the
 * adapter and the member cache, while an empty fetch clears the cache. Calls go through a
 * runtime-permission check that remembers the chosen member, so the annotated callback can dial
 * once permission is granted.
 */
package com.braveno.app.android.fragment.property;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.MemberFamilyBean;
import com.braveno.app.android.entityM.MemberFamilyResponse;
import com.braveno.app.android.fragment.adapter.MemberFamilyAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;

/**
 * Implements the permission callbacks so EasyPermissions can report grant and denial results
 * forwarded from onRequestPermissionsResult.
 */
public class MemberFamilyListFragment extends BaseMainFragment implements EasyPermissions.PermissionCallbacks {

    private MemberFamilyAdapter myAdapter;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Both listeners are rebuilt on every request, so each field holds only the most recent fetch
     * or delete callback.
     */
    private SubscriberOnNextListener getMemberFamilyNext, getDeleteMemberFragmentNext;
    /**
     * Holds the latest list-fetch subscriber so onDestroy can cancel it; delete subscribers are
     * not kept.
     */
    private Subscriber<HttpResult3> subscriber2;
    private HouseBean houseBean;
    private String houseId;
    /**
     * Adapter positions index into this list, and setCache hands it to the adapter, so both hold
     * the same rows after each update.
     */
    private ArrayList<MemberFamilyBean> memberFamilyBeanList;
    /**
     * Request code for the app settings screen, checked again in onActivityResult.
     */
    private final int RC_SETTINGS_SCREEN = 143;
    private final int RC_LOCATION_CONTACTS_PERM = 144;

    /**
     * Creates the fragment with an empty arguments bundle; the house and member data come from the
     * caches instead.
     */
    public static MemberFamilyListFragment newInstance() {
        MemberFamilyListFragment fragment = new MemberFamilyListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_member_list;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        setTitle("家庭成员", true);
        // Routes clicks on the title bar's right text to onClick, which opens the add screen.
        initClickListener(R.id.right_text);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The right text becomes the add-member entry point only here, after lazy init.
        $(R.id.right_text).setVisibility(View.VISIBLE);
        ((TextView) $(R.id.right_text)).setText("添加成员");
        // Runs before initView because getCache may call getMemberFamilyList, whose callbacks call
        // finishRefresh on refreshLayout.
        setRefresh();
        initView();
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        // getCache creates myAdapter, so it must run before the listeners below are attached.
        getCache();
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Request code 1000 brings the result back to onFragmentResult, which reloads the
                // list on RESULT_OK.
                startForResult(AddMemberFamilyFragment.newInstance(memberFamilyBeanList.get(position)), 1000);
            }
        });
        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("删除成员")
                        .setContentText("确定删除该成员吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // The inhabitant id is sent to the server, and the position is
                                // used to drop the local row once the delete succeeds.
                                deleteMemberFragment(memberFamilyBeanList.get(position).getInhabitantId(), position);
                            }
                        })
                        .show();
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getMemberFamilyList();
            }
        });
    }

    /**
     * Pushes the current list into the adapter and saves it as the member cache, so a later lazy
     * init can show it without a request.
     */
    private void setCache() {
        hasDate();
        myAdapter.setNewData(memberFamilyBeanList);
        ACacheUtils.getInstances().setMemberFamilyCache(_mActivity, memberFamilyBeanList);
    }

    private void getCache() {
        houseBean = new HouseBean();
        // The cache key is the current token plus a fixed suffix; on a miss, houseId stays null
        // and is passed as is to the list request.
        houseBean = (HouseBean) ACacheUtils.getCacheObject(_mActivity, App.getInstances().getToken() + "myHouseProperty");
        if (houseBean != null) {
            houseId = houseBean.getHouseId();
        }

        memberFamilyBeanList = new ArrayList<>();
        // The cached list may be null or empty, and the check at the end of this method treats
        // both cases as having no data.
        memberFamilyBeanList = ACacheUtils.getInstances().getMemberFamilyCache(_mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MemberFamilyAdapter(memberFamilyBeanList, new MemberFamilyAdapter.onClickListener() {
            @Override
            public void onCallClick(final MemberFamilyBean item) {
                // Members without a phone number get no dialog, so tapping call on them does
                // nothing.
                if (!TextUtils.isEmpty(item.getPhoneNumber())) {
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("")
                            .setContentText("拨号:" + item.getPhoneNumber() + "?")
                            .setCancelText("取消")
                            .setConfirmText("呼叫")
                            .showCancelButton(true)
                            .setCancelClickListener(null)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    callPhone(item);
                                }
                            })
                            .show();
                }
            }
        });
        recyclerView.setAdapter(myAdapter);

        // Cached members are shown without a network request; later reloads come from pulling down
        // or from returning from the add or edit screen.
        if (memberFamilyBeanList != null && memberFamilyBeanList.size() != 0) {
            hasDate();
        } else {
            getMemberFamilyList();
        }

    }
    /**
     * hasPermissions requires every entry here, so a call is placed only when both permissions are
     * held.
     */
    String[] perms = {Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Remembers the last member chosen for a call, so the grant callback can dial them after the
     * prompt.
     */
    private MemberFamilyBean pendingCallItem;

    /**
     * EasyPermissions invokes this method once every permission requested with
     * RC_LOCATION_CONTACTS_PERM is granted, finishing the deferred call.
     */
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    private void callPendingPhone() {
        if (pendingCallItem != null) {
            callPhone(pendingCallItem);
        }
    }

    private void callPhone(MemberFamilyBean item) {
        // Stored before the check, so a grant that arrives later retries with this member.
        pendingCallItem = item;
        if (EasyPermissions.hasPermissions(_mActivity, perms)) {
            // ACTION_CALL dials at once without the system dialer, which is why the confirm dialog
            // and the CALL_PHONE permission come first.
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + item.getPhoneNumber());
            intent.setData(data);
            startActivity(intent);

        } else {
            EasyPermissions.requestPermissions(this, "通话需要相关权限",
                    RC_LOCATION_CONTACTS_PERM, perms);
        }
    }

    private void removeCache() {
        ACacheUtils.getInstances().removeMemberFamilyCache(_mActivity);
    }

    private void getMemberFamilyList() {
        getMemberFamilyNext = new SubscriberOnNextListener<MemberFamilyResponse>() {
            @Override
            public void onNext(MemberFamilyResponse response) {
                // Replaces the list reference with the server list; setCache then gives this new
                // list to the adapter.
                memberFamilyBeanList = response.getList();
                if (memberFamilyBeanList != null && memberFamilyBeanList.size() != 0) {
                    setCache();
                } else {
                    // An empty result shows the empty state and drops the stale cache, so the next
                    // lazy init fetches again.
                    LoadEmpty("你还没有添加家庭成员", "快去添加吧");
                    removeCache();
                }
            }

            @Override
            public void onCompleted() {
                // Closes the refresh header after 100 ms, whether the fetch came from a pull or
                // from the initial load.
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onError() {
                LoadError();
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
                // Both network failures offer a reconnect action that repeats the same fetch.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getMemberFamilyList();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(100);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getMemberFamilyList();
                    }
                }, true);
            }
        };

        // Kept in subscriber2 so onDestroy can cancel it.
        subscriber2 = new ProgressSubscriber(getMemberFamilyNext, _mActivity, false);
        HttpMethods4.getInstance().getMemberFamilyListInfo(subscriber2, houseId);

    }

    private void deleteMemberFragment(String MemberId, final int position) {
        getDeleteMemberFragmentNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                // Removes the row at the position captured at long-press time, then re-caches the
                // smaller list.
                memberFamilyBeanList.remove(position);
                setCache();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                // Network failures show a centered toast, and the list and cache stay unchanged.
                ToastUtils.showCenterToast("删除失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("删除失败", 200);
            }
        };

        HttpMethods4.getInstance()
                .getDeleteMemberFragment(new ProgressSubscriber(getDeleteMemberFragmentNext, _mActivity), MemberId);


    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // autoRefresh fires the refresh listener, which reloads the list after the add or edit
        // screen reports RESULT_OK.
        if (resultCode == RESULT_OK) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_text:
                // Uses the same request code as editing, so adding and editing share the refresh
                // path.
                startForResult(AddMemberFamilyFragment.newInstance(), 1000);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a fetch still in flight, so its callbacks do not touch the views of a destroyed
        // fragment.
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches to onPermissionsGranted or onPermissionsDenied and to the
        // @AfterPermissionGranted method that matches the request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {


    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial sends the user to the app settings screen; an ordinary denial
        // just leaves the call undone.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null /* click listener */)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen shows a reminder toast only; it neither rechecks the
        // permission nor redials.
        if (requestCode == RC_SETTINGS_SCREEN) {
            Toast.makeText(_mActivity, "请到设置中开启通话权限", Toast.LENGTH_SHORT).show();
        }
    }
}
