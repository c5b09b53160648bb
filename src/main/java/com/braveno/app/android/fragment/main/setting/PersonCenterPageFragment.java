/*
 * Shows the signed-in customer's profile page, with avatar, nickname and two account balances, and
 * turns taps on its rows into screen changes by posting StartBrotherEvent through EventBus.
 * onCreateView registers for events and builds the HandlerHolder, and onDestroyView undoes both,
 * so the two must stay paired. Network calls go through Retrofit callbacks. The nickname update
 * reports progress by sending message codes to the handler, and handlerMessage turns those codes
 * into loading-dialog changes. Server results are cached in the greenDAO session and in App, and
 * loadCustomerHouses reads those caches before it asks the server. Balance refreshes are throttled
 * by onVisibleCount and a timestamp stored under "account_balance".
 */
package com.braveno.app.android.fragment.main.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.DateUtil;
import com.braveno.app.android.common.util.HandlerUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.AccountInfo;
import com.braveno.app.android.entity.Customer;
import com.braveno.app.android.entity.CustomerDao;
import com.braveno.app.android.entity.CustomerHouses;
import com.braveno.app.android.entity.CustomerInfo;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.HouseRoomerDao;
import com.braveno.app.android.entity.UpdateCustomerResponse;
import com.braveno.app.android.event.SetAvatarEvent;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.event.StartBrotherEventForresult;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.main.home.bulletinboard.BulletinboardFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.XiaoFeiHomeFragment;
import com.braveno.app.android.fragment.main.home.express.ExpressSendandReceiveFragment;

import java.io.File;
import java.util.Date;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonCenterPageFragment extends BaseMainFragment implements HandlerUtils.OnReceiveMessageListener {

    private final int MAX_SHOW_COUNT = 32;
    private SimpleDraweeView draweeView;
    private TextView nameTV;
    private TextView huimengbiYuETV;
    private TextView chongzhikaYuETV;
    private AlertDialog.Builder installMUJIDialog;

    /**
     * Message codes for handlerMessage: zero shows the dialog and the negative values drive its
     * later states, so every code must stay distinct.
     */
    private final int DIALOG_SHOW = 0;
    private final int DIALOG_DISMISS = -1;
    private final int DIALOG_CHANGE_CONTENT = -2;
    private final int DIALOG_ERROR = -3;
    private final int DIALOG_DONE = -4;
    private final int DIALOG_DISMISS_POP = -5;
    private final int LOAD_DATA = -6;
    private AppCompatDialog mLoadingDialog;
    private HandlerUtils.HandlerHolder handlerHolder;
    private TextView dialogContentTV;
    /**
     * Code picked by the first switch in onClick and acted on by the second; -1 means no
     * navigation. getAccountBalance also checks it for 9 and resets it to -1.
     */
    private int clickPosition;
    private EditText setNameContentView;
    private MaterialDialog setNameDialog;
    /**
     * Text that showLoadingDialog(String) stores and that DIALOG_CHANGE_CONTENT writes back into
     * the dialog.
     */
    private String dialogContent;
    /**
     * Stays -1 until a balance load succeeds, which resets it to 0; onSupportVisible counts
     * visibilities from there.
     */
    private int onVisibleCount = -1;
    /**
     * Cleared after a successful balance load and recomputed in onSupportVisible once more than
     * ten visibilities have passed.
     */
    private boolean isAccountBlanceNeedUpdateFlag = true;

    public static PersonCenterPageFragment newInstance() {
        return new PersonCenterPageFragment();
    }

    /**
     * Called through HandlerHolder for each message sent or delayed with the codes above; every
     * branch works on the loading dialog or starts a balance load.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case DIALOG_DISMISS:
                dismissLoadingDialog();
                break;
            case DIALOG_SHOW:
                showLoadingDialog();
                break;
            case DIALOG_CHANGE_CONTENT:
                dialogContentTV.setText(dialogContent);
                break;
            case DIALOG_ERROR:
                dialogContentTV.setText("上传错误");
                // showLoadingDialog sets the dialog non-cancelable, and on Android Dialog this
                // call also turns cancelable back on, so after an error the user can close it by
                // touching outside.
                mLoadingDialog.setCanceledOnTouchOutside(true);
                break;
            case DIALOG_DONE:
                dialogContentTV.setText("上传完成");
                // The done text stays up for 1500 ms, then DIALOG_DISMISS_POP closes the dialog
                // and calls pop().
                handlerHolder.sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                break;
            case DIALOG_DISMISS_POP:
                dismissLoadingDialog();
                pop();
                break;
            case LOAD_DATA:
                // With no signed-in customer nothing loads and onVisibleCount stays -1, so the
                // next onSupportVisible schedules LOAD_DATA again.
                if (App.getInstances().getCustomer() != null){
                    getAccountBalance();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_person_center_page;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration here is matched by unregister in onDestroyView; the handler is created
        // before any message can be sent to it.
        EventBus.getDefault().register(this);
        handlerHolder = new HandlerUtils.HandlerHolder(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        // Each id listed here is matched by a case in the first switch of onClick.
        initClickListener(R.id.user_avator, R.id.edit_name_iv, R.id.rel_house_setting, R.id.rel_address_setting, R.id.rel_address_buy, R.id.rel_yijian, R.id.rel_yuangong, R.id.rel_logout, R.id.rel_xiaofeijilu, R.id.huimengbiyue_tv);
        initClickListener(R.id.rel_express_send, R.id.rel_express);
        draweeView = $(R.id.user_avator);
        nameTV = $(R.id.nickname);
        huimengbiYuETV = $(R.id.huimengbiyue_tv);
        chongzhikaYuETV = $(R.id.chongzhikayue_tv);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (App.getInstances().getCustomer() != null) {
            $T(R.id.logout_or_login_tv).setText("退出");
            if (App.getInstances().getCustomer().getAvatarURL() != null) {
                draweeView.setImageURI(App.getInstances().getCustomer().getAvatarURL());
            }
            if (XCheckUtils.isNotNull2(App.getInstances().getCustomer().getNickName())) {
                nameTV.setText(App.getInstances().getCustomer().getNickName());
            }
        } else {
            $T(R.id.logout_or_login_tv).setText("登陆");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.huimengbiyue_tv:
                clickPosition = 9;
                break;
            case R.id.rel_express_send:
                clickPosition = 4;
                break;
            case R.id.rel_express:
                clickPosition = 5;
                break;
            case R.id.rel_xiaofeijilu:
                clickPosition = 8;
                break;
            case R.id.rel_yuangong:
                clickPosition = 7;
                break;
            case R.id.rel_yijian:
                clickPosition = 10;
                break;
            case R.id.edit_name_iv:
                clickPosition = 12;
                break;
            case R.id.user_avator:
                clickPosition = 11;
                break;
            case R.id.rel_logout:
                // Logout sets -1 so the second switch is skipped, because the host activity is
                // finished right after LoginActivity starts.
                clickPosition = -1;
                App.getInstances().logOut();
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.rel_address_setting:
                clickPosition = 2;
                break;
            case R.id.rel_address_buy:
                clickPosition = 3;
                break;
            case R.id.rel_house_setting:
                clickPosition = 1;
                break;
            default:
                break;
        }
        // Navigation only happens when isNotNeedLogin allows it. Code 0 is never set by the click
        // switch above.
        if (clickPosition != -1 && (isNotNeedLogin())) {
            switch (clickPosition) {
                case 0:
                    EventBus.getDefault().post(new StartBrotherEvent(BulletinboardFragment.newInstance()));    //公告
                    break;
                case 1:
                    EventBus.getDefault().post(new StartBrotherEvent(HouseListFragment.newInstance()));
                    break;
                case 2:
                    EventBus.getDefault().post(new StartBrotherEvent(MyAddressFragment.newInstance()));
                    break;
                case 3:
                    EventBus.getDefault().post(new StartBrotherEvent(MyAddressBuyFragment.newInstance()));
                    break;
                case 4:
                    EventBus.getDefault().post(new StartBrotherEvent(MyExpressSendFragment.newInstance()));
                    break;
                case 5:
                    EventBus.getDefault().post(new StartBrotherEvent(ExpressSendandReceiveFragment.newInstance()));
                    break;
                case 7:
                    EventBus.getDefault().post(new StartBrotherEvent(YuanGongRenZhengFragment.newInstance()));
                    break;
                case 8:
                    EventBus.getDefault().post(new StartBrotherEvent(XiaoFeiHomeFragment.newInstance()));
                    break;
                case 9:
                    EventBus.getDefault().post(new StartBrotherEvent(HuiMengBiMainFragment.newInstance()));
                    break;
                case 10:
                    // The progress bar shown here is dismissed through showProgressBar().dismiss()
                    // on each path of loadCustomerHouses and getCustomerHouses, including the
                    // network-failure path.
                    showProgressBar().show();
                    loadCustomerHouses();
                    break;
                case 11:
                    EventBus.getDefault().post(new StartBrotherEventForresult(PersonProfileFragment.newInstance()));
                    break;
                case 12:
                    setName();
                    break;
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LLog.__func__();
        EventBus.getDefault().unregister(this);
        handlerHolder.removeCallbacksAndMessages(null);
    }

    //安装快递模块
    private void installMUJI() {
        // The builder is created once and reused; both button listeners are empty, so either
        // button only closes the dialog.
        if (installMUJIDialog == null) {
            installMUJIDialog = new AlertDialog.Builder(getMContext());
            installMUJIDialog.setTitle("未安装");
            installMUJIDialog.setMessage("是否安装快递模块");
            installMUJIDialog.setPositiveButton("安装", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            installMUJIDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
        }
        installMUJIDialog.show();
    }

    /**
     * Looks up the customer's houses in three places in order: the in-memory list in App, then the
     * local table filtered by the current customer id, then the server. Any non-empty result opens
     * SuggestSubmitFragment. It dereferences getCustomer(), so a signed-in customer is required.
     */
    private void loadCustomerHouses() {
        LLog.__func__();
        if (App.getInstances().getHouseRoomerList() != null && App.getInstances().getHouseRoomerList().size() > 0) {
            goOtherFragment();
        } else {
            //获取数据库
            HouseRoomerDao houseRoomerDao = App.getInstances().getDaoSession().getHouseRoomerDao();
            QueryBuilder<HouseRoomer> qb = houseRoomerDao.queryBuilder();
            qb.where(HouseRoomerDao.Properties.CustomerId.eq(App.getInstances().getCustomer().getCustomerId()));
            List<HouseRoomer> temp = qb.list();
            if (temp != null && temp.size() > 0) {
                // Copying the database rows into App lets the next call stop at the first,
                // in-memory check.
                App.getInstances().setHouseRoomerList(temp);
                goOtherFragment();
            } else {
                getCustomerHouses();
            }
        }
    }

    private void goOtherFragment() {
        showProgressBar().dismiss();
        // Closes the progress bar opened in onClick before switching screens.
        EventBus.getDefault().post(new StartBrotherEvent(SuggestSubmitFragment.newInstance()));
    }

    /**
     * A non-200 code, a null body, null data and an empty list all lead to notHasHouse. Only a
     * non-empty list is cached in App and the database before navigating. A network failure shows
     * a snackbar and does not call notHasHouse.
     */
    private void getCustomerHouses() {
        RetrofitUtils.createService().findCustomerHouses().enqueue(new Callback<CustomerHouses>() {
            @Override
            public void onResponse(Call<CustomerHouses> call, Response<CustomerHouses> response) {
                LLog.__func__();
                showProgressBar().dismiss();
                if (response.code() == 200) {
                    if (response.body() == null) {
                        notHasHouse();
                    } else {
                        List<HouseRoomer> houseRoomerList = response.body().getData();
                        if (houseRoomerList == null) {
                            notHasHouse();
                        } else {
                            if (houseRoomerList.size() == 0) {
                                notHasHouse();
                            } else {
                                App.getInstances().setHouseRoomerList(houseRoomerList);
                                saveHouseRoomers(houseRoomerList);
                                goOtherFragment();
                            }
                        }
                    }
                } else {
                    notHasHouse();
                }
            }

            @Override
            public void onFailure(Call<CustomerHouses> call, Throwable t) {
                LLog.__func__();
                showProgressBar().dismiss();
                SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
            }
        });
    }

    private void saveHouseRoomers(List<HouseRoomer> datas) {
        HouseRoomerDao houseRoomerDao = App.getInstances().getDaoSession().getHouseRoomerDao();
        // The old rows are deleted first so the table holds only the latest list. If the insert
        // then fails because storage is full, the table stays empty and only the snackbar reports
        // it.
        houseRoomerDao.deleteAll();
        try {
            // insertInTx writes the whole list in one transaction.
            houseRoomerDao.insertInTx(datas);
        } catch (SQLiteFullException e) {
            SnackBarUtil.showMessageLong($(R.id.toolbar), "存储已满，将不再缓存数据");
        }
    }

    /**
     * EventBus subscriber. It shows the local file at App's current avatar path at once, then
     * refetches the customer so the cached record matches the server.
     */
    @Subscribe
    public void setAvatar(SetAvatarEvent event) {
        draweeView.setImageURI(Uri.fromFile(new File(App.getInstances().getCurrentAvatarFilePath())));
        findCustomer();
    }

    private void findCustomer() {
        // Only the first element of the returned data is saved; a missing or empty list shows an
        // error snackbar instead.
        RetrofitUtils.createService().findCustomer().enqueue(new Callback<CustomerInfo>() {
            @Override
            public void onResponse(Call<CustomerInfo> call, Response<CustomerInfo> response) {
                LLog.__func__();
                if (response.code() == 200 && response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                    saveCustomer(response.body().getData().get(0));
                } else {
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "账号异常");
                }
            }

            @Override
            public void onFailure(Call<CustomerInfo> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
            }
        });
    }

    private void getUserInfo() {
        // Uses the token-authenticated login service. A null body is ignored and failures are only
        // logged, so the cached customer stays unchanged.
        RetrofitUtils.createLoginServiceOAuthWithToken().getUserInfo().enqueue(new Callback<AccountInfo>() {
            @Override
            public void onResponse(Call<AccountInfo> call, Response<AccountInfo> response) {
                LLog.d("raw=" + response.raw().toString());
                if (response.body() != null) {
                    saveCustomer(response.body());
                }
            }

            @Override
            public void onFailure(Call<AccountInfo> call, Throwable t) {
                LLog.d(t.toString());
            }
        });
    }

    /**
     * Builds a Customer in which only id, login, nickname and activation are filled and the other
     * fields are null. It reuses the primary key of the first stored row so that save updates that
     * row; with an empty table the key stays null and save inserts a new one. App's customer is
     * replaced only after the database save succeeds.
     */
    private void saveCustomer(AccountInfo body) {
        Customer customer = new Customer(null, body.getId()+"", null, body.getLogin(),
                null, null,
                null, body.getNickname(), null, null, body.isActivated(),1L);
        CustomerDao mCustomerDao = App.getInstances().getDaoSession().getCustomerDao();
        List<Customer> c = mCustomerDao.loadAll();
        if (c != null && c.size() > 0) {
            customer.setId(c.get(0).getId());
        }
        try {
            mCustomerDao.save(customer);
            App.getInstances().setCustomer(customer);
        } catch (SQLiteFullException e) {
            SnackBarUtil.showMessageLong($(R.id.toolbar), "存储已满，将不再缓存数据");
        }
    }

    /**
     * Like the AccountInfo overload, but it fills every field. Values joined with "" become
     * strings, so a null object there is stored as the text null rather than as a null field.
     */
    private void saveCustomer(CustomerInfo.DataBean body) {
        Customer customer = new Customer(null, body.getCustomerId() + "", body.getOpenId(), body.getPhoneNumber(),
                body.getAccountId() + "", body.getHouses() + "",
                body.getAvatarURL() + "", body.getNickName(), body.getCreateDate(), body.getEmpId() + "", body.isRegist(),1L);
        CustomerDao mCustomerDao = App.getInstances().getDaoSession().getCustomerDao();
        List<Customer> c = mCustomerDao.loadAll();
        if (c != null && c.size() > 0) {
            customer.setId(c.get(0).getId());
        }
        try {
            mCustomerDao.save(customer);
            App.getInstances().setCustomer(customer);
        } catch (SQLiteFullException e) {
            SnackBarUtil.showMessageLong($(R.id.toolbar), "存储已满，将不再缓存数据");
        }
    }

    private void setName() {
        // The EditText and the dialog are built once and reused, so text typed earlier is still in
        // the field when the dialog reopens.
        if (setNameDialog == null) {
            setNameContentView = new EditText(getMContext());
            setNameContentView.setHint("输入新的名字");
            setNameDialog = new MaterialDialog(getMContext())
                    .setView(setNameContentView);
            setNameDialog.setPositiveButton("设置", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setNameDialog.dismiss();
                    // The dialog closes first. The input is trimmed and submitted only when
                    // isNotNull2 accepts it, so blank input sends nothing.
                    if (XCheckUtils.isNotNull2(setNameContentView.getText().toString().trim())) {
                        updateCustomer(setNameContentView.getText().toString().trim());
                    }
                }
            });

            setNameDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setNameDialog.dismiss();
                }
            });
        }
        setNameDialog.show();
    }

    /**
     * Shows the loading dialog with its own text before the request starts. A non-2xx reply or a
     * failure sends DIALOG_ERROR. Success sends DIALOG_DONE, which later closes the dialog and
     * pops the fragment; it also refetches user info to refresh the cached customer and copies the
     * dialog's text into nameTV.
     */
    private void updateCustomer(String nickname) {
        showLoadingDialog("提交修改");
        RetrofitUtils.createService().updateCustomer(nickname).enqueue(new Callback<UpdateCustomerResponse>() {
            @Override
            public void onResponse(Call<UpdateCustomerResponse> call, Response<UpdateCustomerResponse> response) {
                LLog.__func__();
                if (!response.isSuccessful()) {
                    handlerHolder.sendEmptyMessage(DIALOG_ERROR);
                    return;
                }
                handlerHolder.sendEmptyMessage(DIALOG_DONE);
                getUserInfo();
                nameTV.setText(setNameContentView.getText().toString());
            }

            @Override
            public void onFailure(Call<UpdateCustomerResponse> call, Throwable t) {
                LLog.__func__();
                handlerHolder.sendEmptyMessage(DIALOG_ERROR);
                SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Creates the dialog once with its default text. Each call sets it non-cancelable again, which
     * undoes the touch-outside cancel that DIALOG_ERROR allows. On reuse it keeps whatever text
     * was shown last.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) view.findViewById(R.id.content_tv);
            dialogContentTV.setText("上传图片");
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);
        }
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    /**
     * Stores the text in dialogContent. When the dialog already exists it only replaces the text,
     * and non-cancelable is set only when the dialog is first created.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) view.findViewById(R.id.content_tv);
            dialogContentTV.setText(content);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Parses the response body as JSON. The getString calls for id, userId and userName discard
     * their results, but any missing key throws JSONException, which skips the whole update. A
     * non-200 code is ignored silently.
     */
    private void getAccountBalance() {
        RetrofitUtils.createRegisterService().customerHmcoin().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    try {
                        if (response.body() != null) {
                            JSONObject object = new JSONObject(response.body());
                            object.getString("id");
                            object.getString("userId");
                            object.getString("userName");
                            String moneyAccountBalance = object.getString("moneyAccountBalance");
                            String hmcoinAccountBalance = object.getString("hmcoinAccountBalance");
                            huimengbiYuETV.setText(String.format("￥ 慧盟币：%s", hmcoinAccountBalance));
                            chongzhikaYuETV.setText(String.format("￥ 充值卡：%s", moneyAccountBalance));
                            App.getInstances().setCurrentCustomenrHmcoinAccountBalance(hmcoinAccountBalance);
                            // A successful load resets the visibility counter to 0 and records the
                            // time, so onSupportVisible does not reload again for the next ten
                            // visibilities.
                            onVisibleCount = 0;
                            isAccountBlanceNeedUpdateFlag = false;
                            App.getInstances().saveLong("account_balance", new Date().getTime());
                            // Code 9 comes from a tap on the balance text. After a fresh balance
                            // it also opens HuiMengBiHomeFragment, then resets to -1 so later
                            // loads do not open it again.
                            if (clickPosition == 9){
                                clickPosition = -1;
                                EventBus.getDefault().post(new StartBrotherEvent(HuiMengBiHomeFragment.newInstance()));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
            }
        });
    }

    @Override
    public void onSupportVisible() {
        if (onVisibleCount < 0){
            handlerHolder.sendEmptyMessageDelayed(LOAD_DATA, 500);
        }else if (onVisibleCount > 10){
            long lastUpdateTime = App.getInstances().getLong("account_balance");
            isAccountBlanceNeedUpdateFlag = !DateUtil.parseDate(lastUpdateTime).equals(DateUtil.parseDate(new Date().getTime()));
            if (isAccountBlanceNeedUpdateFlag){
                handlerHolder.sendEmptyMessageDelayed(LOAD_DATA, 500);
                // The timestamp is saved when the load is scheduled, not when it succeeds, so
                // another same-day check finds the dates equal and skips the reload.
                App.getInstances().saveLong("account_balance", new Date().getTime());
            }
        }else if (onVisibleCount > MAX_SHOW_COUNT){
            handlerHolder.sendEmptyMessageDelayed(LOAD_DATA, 500);
        }else{
            onVisibleCount++;
        }
    }

}
