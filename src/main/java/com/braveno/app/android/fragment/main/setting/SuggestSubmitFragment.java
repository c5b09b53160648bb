/*
 * Lets the user write a suggestion about one of their houses and submit it to the server, with a
 * modal progress dialog driven through a Handler. Tapping submit checks the text and the house
 * choice. It then fills queryMap with the chosen house's propertyId and the content, and asks App
 * whether a hash of that map was recorded before. Only the no branch shows the dialog and sends
 * the request. The request callback posts codes to mHandler, which updates the dialog text and, on
 * success, waits 1500 ms before dismissing and popping back; the house picker is built once and
 * writes the chosen position into selectAddressIndex.
 */
package com.braveno.app.android.fragment.main.setting;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.CBack;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;
import retrofit2.Response;

public class SuggestSubmitFragment extends BaseMainFragment {

    /**
     * Message codes for mHandler; handleMessage matches on these values, so they must stay
     * distinct from each other.
     */
    private final int DIALOG_SHOW = 0;
    private final int DIALOG_DISMISS = -1;
    private final int DIALOG_CHANGE_CONTENT = -2;
    private final int DIALOG_ERROR = -3;
    private final int DIALOG_DONE = -4;     //上传完成
    private final int DIALOG_DISMISS_POP = -5;

    private MaterialDialog alert;
    private TextView addressTV;
    private EditText contentET;

    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;
    private String dialogContent;

    private final Map<String, String> queryMap = new HashMap<>();
    /**
     * Runs dialog changes from messages. DIALOG_ERROR and DIALOG_DONE write to dialogContentTV,
     * which exists only after showLoadingDialog has built the dialog, so they rely on the submit
     * path showing it before the request starts.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_SHOW:
                    showLoadingDialog(dialogContent);
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    dialogContentTV.setText("上传错误");
                    // The dialog was created non-cancelable; allowing an outside tap is how the
                    // user closes it after an error, since this path does not dismiss it.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    // The 1500 ms delay keeps the completion text visible before the dialog closes
                    // and the fragment is popped.
                    sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;
            }
        }
    };

    public static SuggestSubmitFragment newInstance() {
        return new SuggestSubmitFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_suggest;
    }

    @Override
    protected void setUpView() {
        // Routes taps on back, the record list, submit and the house switch to onClick below.
        initClickListener(R.id.iv_back, R.id.tv_complaint_record, R.id.submit_btn, R.id.qiehuan_tv);
        addressTV = $(R.id.address_tv);
        contentET = $(R.id.content_et);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.submit_btn:
                if (!isEveryThingDone()) {
                    SnackBarUtil.showMessageShort(view, "有未完成的选项");
                    return;
                }
                // Counts characters of the trimmed text, so 199 passes while 200 or more is
                // rejected before any request is made.
                if (contentET.getText().toString().trim().length() >= 200) {
                    SnackBarUtil.showMessageShort(view, "内容仅限200字");
                    return;
                }
                // Picks the house, fills queryMap and starts the duplicate check, which leads to
                // the upload.
                getSelectImgIdFromLocal();

                break;
            case R.id.tv_complaint_record:
                start(MySuggestFragment.newInstance());
                break;
            case R.id.qiehuan_tv:
                selectAddress();
                break;
        }
    }

    /**
     * 更新投诉
     */
    private void updateComplaint() {
        // Sends queryMap as filled by getSelectImgIdFromLocal. A non-2xx reply and a transport
        // failure both end in DIALOG_ERROR, while a 2xx reply posts DIALOG_DONE.
        RetrofitUtils.createService()
                .suggestSubmit(queryMap)
                .enqueue(new retrofit2.Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();
                        if (!response.isSuccessful()) {
                            mHandler.sendEmptyMessage(DIALOG_ERROR);
                            return;
                        }
                        mHandler.sendEmptyMessage(DIALOG_DONE);
                        // Records the hash only after a successful response, so a failed call
                        // leaves the content submittable again.
                        App.getInstances()
                                .savePictoLocal(String.valueOf(
                                        StringUtil.transMapToString(queryMap).hashCode()));
                    }

                    @Override
                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        // The snackbar is anchored to the toolbar view and appears alongside the
                        // error text in the dialog.
                        SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * 是否所有的都提交完成
     *
     * @return true 都完成了， false 有未完成的
     */
    private boolean isEveryThingDone() {
        // The trimmed text must pass XCheckUtils.isNotNull2, and a house must have been picked in
        // the dialog, since selectAddressIndex starts at -1.
        return XCheckUtils.isNotNull2(contentET.getText().toString().trim())
                && selectAddressIndex != -1;
    }

    /**
     * 提交前获取选中房屋
     */
    private int selectAddressIndex = -1;

    /**
     * The duplicate key is the hashCode of transMapToString over queryMap, written as a decimal
     * string. The same two keys are overwritten on each submit, so equal house and text give the
     * same key, and updateComplaint records that key after success.
     */
    private void getSelectImgIdFromLocal() {

        // When several houses are marked default, the last one wins; this scan runs only when no
        // house was picked in the dialog.
        int count = selectAddressIndex < 0 ? App.getInstances().getHouseRoomerList().size() : 0;
        for (int i = 0; i < count; i++) {
            if (App.getInstances().getHouseRoomerList().get(i).getIsDefault()) {
                selectAddressIndex = i;
            }
        }

        if (selectAddressIndex < 0) {
            selectAddressIndex = 0;
        }

        queryMap.put("propertyId", App.getInstances().getHouseRoomerList().get(selectAddressIndex).getPropertyId());
        // The untrimmed text is sent, while the checks in onClick used the trimmed text.
        queryMap.put("content", contentET.getText().toString());


        App.getInstances().isLocalDataHasBennUpload(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()),
                new CBack() {
                    @Override
                    public void yes() {
                        // The key is already known, so no dialog is shown and no request is sent.
                        SnackBarUtil.showMessageLong($(R.id.toolbar), "请勿重复提交同样的内容");
                    }

                    @Override
                    public void no() {
                        showLoadingDialog("提交建议");
                        updateComplaint();
                    }
                });
    }

    /**
     * 上传进度
     *
     * @param content 提示内容
     */
    private void showLoadingDialog(String content) {
        // Creates the dialog and its text view once and reuses them, only replacing the text on
        // later calls; setCancelable(false) keeps a back press from closing it during the upload.
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View popLayout = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = popLayout.findViewById(R.id.content_tv);
            dialogContentTV.setText(dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(popLayout);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }

        mLoadingDialog.show();
    }

    /**
     * 隐藏上传进度
     */
    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 选择房屋
     */
    private void selectAddress() {
        // The adapter is filled only on first open, so the addresses reflect the house list at
        // that moment. A position picked later indexes into getHouseRoomerList and assumes that
        // list kept the same order.
        if (alert == null) {
            //房屋地址列表
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(getMContext(),
                    android.R.layout.simple_list_item_1);

            int count = App.getInstances().getHouseRoomerList().size();
            for (int i = 0; i < count; i++) {
                adapter.add(App.getInstances().getHouseRoomerList().get(i).getAddress());
            }
            ListView listView = new ListView(getMContext());
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            float scale = getResources().getDisplayMetrics().density;
            // Converts 8dp to pixels, rounded: at density 2.0 this is 8*2+0.5=16.5, cast to 16; at
            // density 1.5 it is 12.5, giving 12.
            int dpAsPixels = (int) (8 * scale + 0.5f);
            listView.setPadding(0, dpAsPixels, 0, dpAsPixels);
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the list position; isEveryThingDone treats any value other than -1 as
                    // a completed choice.
                    selectAddressIndex = position;
                    addressTV.setText(App.getInstances().getHouseRoomerList().get(position).getAddress());
                    alert.dismiss();
                }
            });

            alert = new MaterialDialog(getMContext())
                    .setTitle("房屋列表")
                    .setContentView(listView);

            // The positive button is labelled cancel and only closes the dialog, leaving any
            // earlier choice in place.
            alert.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
        }

        alert.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages, including a delayed DIALOG_DISMISS_POP, so no dialog update or
        // pop runs after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
