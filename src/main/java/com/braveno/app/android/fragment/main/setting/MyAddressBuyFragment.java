/*
 * Lists the user's shipping addresses from the server and lets them add, edit, delete or change
 * the default one; in mode 123, tapping a row returns it to the calling fragment instead.
 * onLazyInitView builds the loading/empty/error view controller, attaches the adapter and calls
 * getAddresses. The network callbacks post "what" codes to mHandler, which switches those views
 * and drives a single shared loading dialog. The static sBuyAddressResponse holds the row last
 * picked for edit, delete or return, and deleteAddress reads its id. mSelectedPos tracks the
 * default row: binding and checkbox clicks set it, and saveDefaultChange reads it.
 */
package com.braveno.app.android.fragment.main.setting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.BuyAddressResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAddressBuyFragment extends BaseMainFragment implements View.OnClickListener {
    private static final String ARG_MSG = "arg_type";
    /**
     * Mode read from the arguments. 123 is pick mode, which adds the row-tap listener and hides
     * each row's edit area; any other value is manage mode.
     */
    private int type;

    /**
     * Gives mode 0, which is manage mode.
     */
    public static MyAddressBuyFragment newInstance() {
        return newInstance(0);
    }

    public static MyAddressBuyFragment newInstance(int type) {
        Bundle args = new Bundle();
        // Stored under ARG_MSG so that onLazyInitView can read the mode back after the fragment is
        // created.
        args.putInt(ARG_MSG, type);
        MyAddressBuyFragment fragment = new MyAddressBuyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_address;
    }

    @Override
    protected void setUpView() {
        setTitle("管理收货地址",true);
        initClickListener(R.id.add_new_address_btn);
        mRecyclerView = $(R.id.recy);
        addAddressBtn = $(R.id.add_new_address_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Both factories set the arguments (the no-argument newInstance() gives mode 0).
        type = getArguments().getInt(ARG_MSG);
        // The controller wraps mRecyclerView as its content view, so setUpView must have assigned
        // mRecyclerView before this line runs.
        helperController = createCaseViewHelperController();
        mHandler.sendEmptyMessage(VIEW_LOADING);

        // The adapter starts empty, and getAddresses fills it through setNewData when the server
        // returns rows.
        List<BuyAddressResponse> list = new ArrayList<>();
        headerAndFooterAdapter = new MyAddressAdapterWithFooterAdapter(list);
        // Only pick mode gets a row-tap handler; in manage mode, taps on a row body do nothing.
        if (type == 123) {
            mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped row is sent back under fixed keys with RESULT_OK, along with a
                    // constant "key"/"value" pair, and then this fragment is popped.
                    sBuyAddressResponse = ((MyAddressAdapterWithFooterAdapter) adapter)
                            .getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "value");
                    bundle.putString("name", sBuyAddressResponse.getRecipientName());
                    bundle.putString("phone", sBuyAddressResponse.getRecipientPhoneNumber());
                    bundle.putString("address", sBuyAddressResponse.getAddress());
                    bundle.putBoolean("defaulted", sBuyAddressResponse.isDefaulted());
                    setFragmentResult(RESULT_OK, bundle);
                    pop();
                }
            });
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        mRecyclerView.setAdapter(headerAndFooterAdapter);
        getAddresses();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_new_address_btn:
                // Opens the add screen with 99 as both its mode and its request code;
                // onFragmentResult reloads the list when it returns RESULT_OK with data.
                startForResult(AddNewBuyAddressFragment.newInstance(99), 99);
                break;

            default:
                // do nothing
                break;
        }
    }

    /**
     * Fetches the whole list again on every call. Only a 200 response with a non-null, non-empty
     * body shows rows. A 200 with an empty list, a null body, or any other code all lead to the
     * empty view.
     */
    private void getAddresses() {
        RetrofitUtils.createRegisterServiceReturnGson().addressList()
                .enqueue(new Callback<List<BuyAddressResponse>>() {
                    @Override
            public void onResponse(Call<List<BuyAddressResponse>> call, Response<List<BuyAddressResponse>> response) {
                LLog.__func__();
                // A fresh list is handed to setNewData rather than the response body object
                // itself.
                List<BuyAddressResponse> addressList = new ArrayList<BuyAddressResponse>();
                        if (response.code() == 200
                        && response.body() != null && response.body().size() > 0) {
                    addressList.addAll(response.body());
                    // VIEW_NORMAL swaps the loading, empty or error view back to the list on
                    // every load with rows.
                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                    headerAndFooterAdapter.setNewData(addressList);
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<List<BuyAddressResponse>> call, Throwable t) {
                LLog.__func__();
                // A transport failure shows the error view plus a snackbar anchored on the add
                // button.
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(addAddressBtn, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Binds one address row and wires that row's buttons. Each click handler reads
     * helper.getLayoutPosition() at click time, so it acts on the row's current position, not the
     * position it had when bound.
     */
    class MyAddressAdapterWithFooterAdapter extends BaseQuickAdapter<BuyAddressResponse, BaseViewHolder> {

        public MyAddressAdapterWithFooterAdapter(List<BuyAddressResponse> datas) {
            super(R.layout.item_fragment_my_address, datas);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final BuyAddressResponse item) {
            helper.setText(R.id.address, item.getAddress());
            helper.setText(R.id.name, item.getRecipientName());
            helper.setText(R.id.phone, item.getRecipientPhoneNumber());
            // In pick mode the whole edit area is hidden, so only row taps and the default
            // checkbox remain visible.
            if (type == 123) {  //选择地址模式下不显示编辑按钮
                helper.getView(R.id.edit_ll).setVisibility(View.GONE);
            }

            // A default row shows its badge, is checked, and writes its position into
            // mSelectedPos. If several rows are flagged as default, whichever was bound last wins.
            if (item.isDefaulted()) {
                helper.setVisible(R.id.address_normal, true);
                helper.setChecked(R.id.is_default_ck, true);
                mSelectedPos = helper.getLayoutPosition();
            } else {
                helper.setVisible(R.id.address_normal, false);
                helper.setChecked(R.id.is_default_ck, false);
            }

            // Example: the default is at row 0 and the user taps row 2. Row 0's holder is
            // unchecked if it is on screen (off-screen holders come back null), mSelectedPos
            // becomes 2, and saveDefaultChange sends the id of data[2]. Tapping the current
            // default, which has just toggled itself off, re-checks it and tells the user one
            // default is required.
            helper.getView(R.id.is_default_ck).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击最新的默认地址
                    if (mSelectedPos != helper.getLayoutPosition()) {
                        //取消上个选中的状态
                        BaseViewHolder couponVH = (BaseViewHolder) mRecyclerView.findViewHolderForLayoutPosition(mSelectedPos);
                        if (couponVH != null) couponVH.setChecked(R.id.is_default_ck, false);
                        mSelectedPos = helper.getLayoutPosition();
                        showLoadingDialog("保存修改");
                        saveDefaultChange();
                    } else if (mSelectedPos == helper.getLayoutPosition()) {
                        SnackBarUtil.showMessageShort(mRecyclerView, "需要一个默认地址");
                        helper.setChecked(R.id.is_default_ck, true);
                    }
                }
            });
            helper.getView(R.id.edit_et).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is stored in the static field before opening the editor, which uses
                    // mode 111 and request code 111.
                    sBuyAddressResponse = getItem(helper.getLayoutPosition());
                    startForResult(AddNewBuyAddressFragment.newInstance(111), 111);
                }
            });
            //删除地址
            helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is stored in the static field first, because the confirm button's
                    // deleteAddress builds its path from that field's id.
                    sBuyAddressResponse = getItem(helper.getLayoutPosition());
                    deleteAddressDialog();
                }
            });
        }
    }

    /**
     * 保存修改
     */
    private void saveDefaultChange() {
        // The body carries only the chosen row's id and defaulted=true, serialized by Gson; no
        // other field is set here.
        BuyAddressResponse buyAddressResponse = new BuyAddressResponse();
        buyAddressResponse.setId(headerAndFooterAdapter.getData().get(mSelectedPos).getId());
        buyAddressResponse.setDefaulted(true);

        String route = new Gson().toJson(buyAddressResponse);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);
        Call<String> call = RetrofitUtils.createRegisterService().addressEdit(body);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LLog.__func__();
                // Success needs a 200 or 201 and a body equal to "SUCCESS". The dialog then shows
                // its done text and closes 1.5s later, and the list is reloaded so every checkbox
                // matches the server.
                if ((response.code() == 200 || response.code() == 201)
                        && XCheckUtils.isNotNull2(response.body().trim())
                        && response.body().equals("SUCCESS")) {
                    mHandler.sendEmptyMessage(DIALOG_DONE);
                    getAddresses();
                } else {
                    // On any failure, notifyDataSetChanged rebinds the rows from the unchanged
                    // data. This re-checks the old default and resets mSelectedPos to it through
                    // convert, undoing the optimistic checkbox change.
                    String errBody = readErrorBody(response);
                    // A non-empty error body on a code of 400 or above is turned into a message by
                    // RegisterErrCodeParseUtil; anything else gets a generic message.
                    if (response.code() >= 400
                            && XCheckUtils.isNotNull2(errBody)) {
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        headerAndFooterAdapter.notifyDataSetChanged();
                        SnackBarUtil.showMessageShort(addAddressBtn,
                              RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));
                    } else {
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        headerAndFooterAdapter.notifyDataSetChanged();
                        SnackBarUtil.showMessageShort(addAddressBtn, "出现了不可预知的错误，请稍候再试");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(DIALOG_ERROR);
                headerAndFooterAdapter.notifyDataSetChanged();
                SnackBarUtil.showMessageShort(addAddressBtn, getCanNotConnectServerStr());
            }
        });
    }

    private RecyclerView mRecyclerView;
    private TextView addAddressBtn;
    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;
    private String dialogContent;

    // 以下为 mHandler what 常量
    private final int VIEW_NORMAL = 0;    //正常加载
    /**
     * These codes are both Handler "what" values and the flags that getView uses to pick a layout.
     */
    private final int VIEW_EMPTY = -1;   //空数据
    private final int VIEW_LOADING = -2;  //加载中
    private final int VIEW_ERROR = -3;   //加载错误
    private final int DIALOG_SHOW = -4;
    private final int DIALOG_DISMISS = -5;
    private final int DIALOG_CHANGE_CONTENT = -6;
    private final int DIALOG_ERROR = -7;
    private final int DIALOG_DONE = -8;
    private final int DIALOG_DISMISS_POP = -9;
    /**
     * Static, so it is shared by every instance; onDestroyView clears it.
     */
    public static BuyAddressResponse sBuyAddressResponse;

    /**
     * Created with no Looper argument, so it runs its messages on the looper of the thread that
     * constructs the fragment.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case DIALOG_SHOW:
                    showLoadingDialog("开始上传");
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                //上传错误，等待弹窗
                case DIALOG_ERROR:
                    dialogContentTV.setText("上传错误");
                    //允许点击弹窗消失
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                //上传完成
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    //提示框完成显示1.5s后消失
                    this.sendEmptyMessageDelayed(DIALOG_DISMISS, 1500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;
                default:
                    // Any unrecognised code falls back to the empty view.
                    helperController.showEmptyView();
            }
        }
    };

    private VaryViewHelperController helperController;

    /**
     * The network-error and poor-network states reuse the error layout. Each getView call inflates
     * a new view, so these are three separate instances. No refresh listener is given.
     */
    private VaryViewHelperController createCaseViewHelperController() {
        VaryViewHelperController helperController = new VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(null)
                .build();
        return helperController;
    }

    /**
     * Each layout is inflated with a null parent, so the root's layout params wait until the
     * controller attaches it. Unknown flags also get the error layout.
     */
    private View getView(int flag) {

        View view;
        switch (flag) {
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                return view;
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                return view;
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                return view;
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    /**
     * One dialog is reused for every operation. The first call builds it as non-cancelable, and
     * later calls only replace its text. dialogContent is kept for DIALOG_CHANGE_CONTENT.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = view.findViewById(R.id.content_tv);
            dialogContentTV.setText(content);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);     //内容覆盖，所有的dialog复用一个对象
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // dismiss only runs when the dialog exists and is currently showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter, clears the shared selected row, and drops pending handler messages
        // so that a delayed dismiss cannot touch the dialog after the view is gone.
        mRecyclerView.setAdapter(null);
        sBuyAddressResponse = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Reloads on any RESULT_OK that carries data, whatever the request code (99 for add, 111
        // for edit).
        if (resultCode == RESULT_OK && data != null) {
            getAddresses();
        }
    }

    private MyAddressAdapterWithFooterAdapter headerAndFooterAdapter;
    /**
     * Stays at NO_POSITION (-1) until a default row is bound or a checkbox is clicked.
     */
    private int mSelectedPos = RecyclerView.NO_POSITION;

    private String readErrorBody(Response<?> response) {
        try {
            // The error body is read only for codes of 400 or above. Below that, or if reading
            // throws an IOException, it returns "", which callers treat as "no server message".
            return response.code() >= 400 ? response.errorBody().string().trim() : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }

    private void deleteAddress() {
        // Example: id 42 gives the path "/api/address/42". Only a 200 whose body is "SUCCESS"
        // counts as deleted, and that triggers a reload; no loading dialog is used here.
        RetrofitUtils.createRegisterService().addressDelete("/api/address/" +
                                                            sBuyAddressResponse.getId())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        LLog.__func__();
                        String errBody = readErrorBody(response);
                        if (response.code() == 200 && response.body().equals("SUCCESS")) {
                            SnackBarUtil.showMessageShort(addAddressBtn, "删除成功");
                            getAddresses();
                        } else if (response.code() >= 400
                                && XCheckUtils.isNotNull2(errBody)) {
                            SnackBarUtil.showMessageShort(addAddressBtn,
                                  RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));
                        } else {
                            SnackBarUtil.showMessageShort(addAddressBtn,
                                                          "遇到不可预知的错误，请稍候再次尝试");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        LLog.__func__();
                        SnackBarUtil.showMessageShort(addAddressBtn, getCanNotConnectServerStr());
                    }
                });
    }

    private AlertDialog deleteAddressDialog;

    protected void deleteAddressDialog() {
        // The confirm dialog is built once on first use and reused afterwards. Its positive button
        // deletes whatever row sBuyAddressResponse holds at the moment it is clicked.
        if (deleteAddressDialog == null) {
            deleteAddressDialog = new AlertDialog
                    .Builder(getMContext()).create();
            deleteAddressDialog.setTitle("删除地址");
            deleteAddressDialog.setMessage("请确认是否删除，删除操作无法撤销");
            deleteAddressDialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    deleteAddress();
                }
            });
            deleteAddressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //do nothing
                }
            });

        }
        deleteAddressDialog.show();
        // AlertDialog creates its buttons during show(), so getButton is called only after showing
        // the dialog.
        deleteAddressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }
}
