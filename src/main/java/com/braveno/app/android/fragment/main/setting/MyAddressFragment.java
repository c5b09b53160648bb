/*
 * Shows the user's saved addresses in a RecyclerView and lets them add, edit, delete, or choose
 * the default address, all through Retrofit calls. onLazyInitView builds the state-view
 * controller, shows the loading view and starts getAddresses, whose callback fills the adapter and
 * switches between content, empty and error views by posting codes to mHandler. Each row's click
 * handlers either store the row's Address in the static sAddress before opening the edit screen or
 * delete dialog, or move mSelectedPos and call saveDefaultChange. Results from the add or edit
 * screen, a successful delete and a successful default change all reload the list through
 * getAddresses.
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
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.Address;
import com.braveno.app.android.entity.AddressResponse;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyAddressFragment extends BaseMainFragment implements
        View.OnClickListener {

    private VaryViewHelperController helperController;
    private RecyclerView mRecyclerView;
    private TextView addAddressBtn;
    private MyAddressAdapterWithFooterAdapter headerAndFooterAdapter;
    /**
     * Holds the row last chosen for edit or delete; deleteAddress reads it when the confirmation
     * button is pressed, and onDestroyView clears it.
     */
    public static Address sAddress;
    /**
     * Each code is a distinct msg.what for mHandler; the VIEW_EMPTY, VIEW_LOADING and VIEW_ERROR
     * values are also passed to getView(int) to choose which state layout to inflate.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    private final int DIALOG_SHOW = -4;
    private final int DIALOG_DISMISS = -5;
    private final int DIALOG_CHANGE_CONTENT = -6;
    private final int DIALOG_ERROR = -7;
    private final int DIALOG_DONE = -8;
    private final int DIALOG_DISMISS_POP = -9;
    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;
    private String dialogContent;
    private AlertDialog deleteAddressDialog;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * these cases touch views on that thread. Any code not listed falls through to the empty view.
     */
    private final Handler mHandler = new Handler(){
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
                // Lets the dialog be closed by a tap outside it, since showLoadingDialog made it
                // non-cancelable.
                case DIALOG_ERROR:
                    dialogContentTV.setText("上传错误");
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    // Shows the final text, then queues a dismissal 1.5 seconds later through this
                    // same handler.
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 1500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };
    /**
     * Layout position of the row shown as default, or -1 before any bound row reports a default.
     * convert and the checkbox click both write it, and saveDefaultChange uses it as an index into
     * the adapter's data.
     */
    private int mSelectedPos = -1;

    public static MyAddressFragment newInstance() {
        return new MyAddressFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_address;
    }

    @Override
    protected void setUpView() {
        setTitle("房屋地址管理", true);
        initClickListener(R.id.add_new_address_btn);
        mRecyclerView = (RecyclerView) $(R.id.recy);
        addAddressBtn = (TextView) $(R.id.add_new_address_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Must come after setUpView has found mRecyclerView, and before the loading message and
        // the request, because the handler cases call methods on helperController.
        helperController = createCaseViewHelperController();
        mHandler.sendEmptyMessage(VIEW_LOADING);

        // The adapter starts empty; rows arrive later through setNewData in the getAddresses
        // callback.
        List<Address> list = new ArrayList<>();
        getAddresses();
        headerAndFooterAdapter = new MyAddressAdapterWithFooterAdapter(list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        // The adapter is assigned here, right after the request is enqueued; Retrofit on Android
        // delivers the callback later on the main thread, so it is already set when onResponse
        // uses it.
        mRecyclerView.setAdapter(headerAndFooterAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_new_address_btn:
                // Whatever request code is used, onFragmentResult reloads the list when the screen
                // returns RESULT_OK with a non-null bundle.
                startForResult(AddNewAddressFragment.newInstance(99), 99);
                break;
            default:
                break;
        }
    }

    /**
     * A 200 response with at least one address shows the content. Any other response, including a
     * non-200 code or an empty list, clears the adapter and shows the empty view. A network
     * failure shows the error view and a snackbar but leaves the current rows in the adapter.
     */
    private void getAddresses() {
        RetrofitUtils.createService().findAddresses()
                .enqueue(new retrofit2.Callback<AddressResponse>() {
                    @Override
                    public void onResponse(Call<AddressResponse> call,
                                           Response<AddressResponse> response) {
                        LLog.__func__();
                        List<Address> addressList = new ArrayList<>();
                        if (response.code() == 200
                                && response.body() != null
                                && response.body().getData() != null
                                && response.body().getData().size() > 0) {
                            addressList.addAll(response.body().getData());
                            // Switches back to the content view on every load with rows, since an
                            // empty or error view may be in place of the list.
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            headerAndFooterAdapter.setNewData(addressList);
                        } else {
                            headerAndFooterAdapter.setNewData(addressList);
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                    }

                    @Override
                    public void onFailure(Call<AddressResponse> call, Throwable t) {
                        LLog.__func__();
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                        SnackBarUtil.showMessageShort(addAddressBtn, getCanNotConnectServerStr());
                    }
                });
    }

    class MyAddressAdapterWithFooterAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {

        MyAddressAdapterWithFooterAdapter(List<Address> datas) {
            super(R.layout.item_fragment_my_address, datas);
        }

        @Override
        protected void convert(final BaseViewHolder helper, Address item) {
            helper.setText(R.id.address, item.getAddressDetail());
            helper.setText(R.id.name, item.getName());
            helper.setText(R.id.phone, item.getPhoneNumber());
            if (item.getDefault()) {
                helper.setChecked(R.id.is_default_ck, true);
                mSelectedPos = helper.getLayoutPosition();
            } else {
                helper.setChecked(R.id.is_default_ck, false);
            }
            // Tapping another row moves the default. For example, with the default at position 2,
            // tapping row 0 unchecks holder 2 if it is on screen (off-screen rows rebind from the
            // data), sets mSelectedPos to 0 and sends row 0's address id. Tapping the current
            // default re-checks the box the click has just toggled, so one row stays checked.
            helper.getView(R.id.is_default_ck).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedPos != helper.getLayoutPosition()) {
                        BaseViewHolder couponVH = (BaseViewHolder) mRecyclerView
                                .findViewHolderForLayoutPosition(mSelectedPos);
                        if (couponVH != null) {
                            couponVH.setChecked(R.id.is_default_ck, false);
                        }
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
                    // The row's Address is stored before the edit screen opens, using request code
                    // 111.
                    sAddress = getItem(helper.getLayoutPosition());
                    startForResult(AddNewAddressFragment.newInstance(111), 111);
                }
            });
            helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sAddress = getItem(helper.getLayoutPosition());
                    deleteAddressDialog();
                }
            });
        }

        /**
         * The dialog is built once and reused. Its positive button calls deleteAddress, which
         * reads sAddress when pressed, so it always acts on the row clicked last. The negative
         * button has no action besides the dialog closing.
         */
        private void deleteAddressDialog() {
            if (deleteAddressDialog == null) {
                deleteAddressDialog = new AlertDialog.Builder(getMContext())
                        .create();
                deleteAddressDialog.setTitle("删除地址");
                deleteAddressDialog.setMessage("请确认是否删除，删除操作无法撤销");
                deleteAddressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "删除",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                deleteAddress();
                            }
                        });
                deleteAddressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
            }
            deleteAddressDialog.show();
            // AlertDialog creates its buttons only when shown, so the color can be set only after
            // show().
            deleteAddressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        }

    }

    /**
     * Sends the address id at index mSelectedPos, so this assumes a row was picked. On 200 with
     * status 1 and total 1 it reports success, reloads and dismisses the dialog after 1 second.
     * Every other outcome keeps the old data and calls notifyDataSetChanged, so convert re-checks
     * the previous default and restores mSelectedPos. dialogContentTV is set here because the
     * click handler has already called showLoadingDialog.
     */
    private void saveDefaultChange() {
        RetrofitUtils.createService().defaultAddress(headerAndFooterAdapter.
                getData().get(mSelectedPos).getAddressId())
                .enqueue(new retrofit2.Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call,
                                           Response<UniversalData> response) {
                        LLog.__func__();
                        LLog.__func__();
                        if (response.code() == 200) {
                            if (response.body().getStatus() == 1 && response.body().getTotal() == 1 ) {
                                SnackBarUtil.showMessageShort($(R.id.toolbar), "设置成功");
                                dialogContentTV.setText("设置成功");
                                getAddresses();
                                mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                            }
                            else if (response.body().getStatus() == 1) {
                                SnackBarUtil.showMessageShort($(R.id.toolbar), response.body().getMessage());
                                dialogContentTV.setText("设置失败");
                                mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                                headerAndFooterAdapter.notifyDataSetChanged();
                            } else {
                                SnackBarUtil.showMessageShort($(R.id.toolbar), "设置失败");
                                dialogContentTV.setText("设置失败");
                                mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                                headerAndFooterAdapter.notifyDataSetChanged();
                            }
                        } else {
                            dialogContentTV.setText("设置失败");
                            mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                            headerAndFooterAdapter.notifyDataSetChanged();
                            SnackBarUtil.showMessageShort($(R.id.toolbar), "遇到了不可预知的错误，请联系客服");
                        }
                    }

                    @Override
                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        dialogContentTV.setText("设置失败");
                        mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                        headerAndFooterAdapter.notifyDataSetChanged();
                        SnackBarUtil.showMessageShort(addAddressBtn, getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * Dropping pending messages keeps queued dismissals and view changes from running after the
     * views are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView.setAdapter(null);
        sAddress = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Error, network error and poor network all use the error layout, but each getView call
     * inflates a new view, so they are three separate instances.
     */
    private VaryViewHelperController createCaseViewHelperController() {
        return new VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(null).build();
    }

    /**
     * Overloads Fragment.getView() with an int flag. Layouts are inflated with no parent, and any
     * unlisted flag falls back to the error layout.
     */
    private View getView(int VIEW_FLAG) {
        View view = null;
        switch (VIEW_FLAG) {
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }

    /**
     * The first call builds the dialog and keeps its text view in dialogContentTV, which the
     * handler and saveDefaultChange write to later. Later calls only reset the text and show the
     * same non-cancelable dialog.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View contentView = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);

            dialogContentTV = (TextView) contentView.findViewById(R.id.content_tv);
            dialogContentTV.setText(content);
            dialogContentTV.setVisibility(View.VISIBLE);

            mLoadingDialog.setContentView(contentView);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    /**
     * The error body can be read only once, and an IOException while reading it returns an empty
     * string.
     */
    private String readErrorBody(Response<?> response) {
        try {
            return response.errorBody().string();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Does nothing if the dialog was never built or is already hidden, so a delayed DIALOG_DISMISS
     * can arrive after another dismissal.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any request code is accepted; only the result code and a non-null bundle decide whether
        // the list reloads.
        if (resultCode == RESULT_OK && data != null) {
            getAddresses();
        }
    }

    /**
     * Deletes the address in sAddress without showing the loading dialog. A 200 with status 1
     * shows the server message and reloads the list. A code of 400 or more with a non-empty error
     * body maps that body to a message through RegisterErrCodeParseUtil. Everything else shows a
     * generic message.
     */
    private void deleteAddress() {
        RetrofitUtils.createService().deleteAddress(sAddress.getAddressId())
                .enqueue(new retrofit2.Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call,
                                           Response<UniversalData> response) {
                        LLog.__func__();
                        String errText;
                        if (response.code() == 200 && response.body().getStatus() == 1) {
                            SnackBarUtil.showMessageShort(addAddressBtn, response.body().getMessage());
                            getAddresses();
                        } else if (response.code() >= 400 &&
                                XCheckUtils.isNotNull2(errText = readErrorBody(response))) {
                            SnackBarUtil.showMessageShort(addAddressBtn,
                                    RegisterErrCodeParseUtil.getErrMsgFromCode(errText));
                        } else {
                            SnackBarUtil.showMessageShort(addAddressBtn, "遇到不可预知的错误，请稍候再次尝试");
                        }
                    }

                    @Override
                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        SnackBarUtil.showMessageShort(addAddressBtn, getCanNotConnectServerStr());
                    }
                });
    }
}
