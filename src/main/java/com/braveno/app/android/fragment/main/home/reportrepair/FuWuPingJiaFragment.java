/*
 * Lets the user rate a repair work order with a star bar and a comment, then posts both to one of
 * two endpoints chosen by a type argument. newInstance packs the work order id and type into
 * arguments, and onLazyInitView reads them back before any submit can happen. Submit validates the
 * input, shows a non-cancelable loading dialog and sends the request. Results drive the dialog
 * through mHandler messages: success shows a done text and, after 1.5 s, dismisses the dialog and
 * pops the fragment, while a rejected result shows an error text and allows outside-touch cancel.
 * onDestroyView drops any pending messages.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.ProperRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FuWuPingJiaFragment extends BaseMainFragment {
    private ProperRatingBar ratingBar;
    private EditText contentET;
    private String gongdanID;

    /*dialog 相关*/
    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;
    private String dialogContent;
    //评价类型：97 为个人报修，其余为公共报修
    private int personOrPublic = -1;

    public static FuWuPingJiaFragment newInstance(String gongdanID, int personOrPublic) {

        // The keys "gongdan" and "type" must match the ones read in onLazyInitView.
        Bundle args = new Bundle();
        args.putString("gongdan", gongdanID);
        args.putInt("type", personOrPublic);

        FuWuPingJiaFragment fragment = new FuWuPingJiaFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_fuwupingjia;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.iv_back, R.id.submit_btn);
        contentET = $(R.id.content_et);
        ratingBar = $(R.id.pingfen_rating_bar);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        gongdanID = getArguments().getString("gongdan");
        // Bundle.getInt returns 0 for a missing key, and 0 counts as a public repair in onClick.
        personOrPublic = getArguments().getInt("type");
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.submit_btn:
                // Submission is blocked unless the rating is above zero and the trimmed comment
                // passes XCheckUtils.
                if (!isEveryThingDone()) {
                    SnackBarUtil.showMessageShort(view, "有未完成的选项");
                } else {
                    showLoadingDialog("提交评价");
                    // Only 97 selects the personal endpoint; any other stored value, for example
                    // 0, goes to the public one.
                    if (personOrPublic == 97) {
                        submitPersonEvaluate();
                    }else{
                        submitPublicEvaluate();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 公共报修评价
     */
    private void submitPublicEvaluate() {
        RetrofitUtils.createService()
                .publicRepairComment(gongdanID,contentET.getText().toString(),""+ratingBar.getRating())
                .enqueue(new Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();
                        if(response.code()==200){
                            // The request succeeds only when both status and total equal 1; any
                            // other pair, such as status 1 with total 0, is handled as a
                            // rejection.
                            if(response.body().getStatus()==1&&response.body().getTotal()==1){
                                showLoadingDialog("提交成功");
                                // The success text set by showLoadingDialog is visible only until
                                // the queued DIALOG_DONE runs on the handler and replaces it.
                                mHandler.sendEmptyMessage(DIALOG_DONE);
                            }else{
                                // Handler messages run only after this callback returns, so the
                                // text "提交失败" set in between is replaced by the queued
                                // DIALOG_ERROR before the user sees it.
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                                showLoadingDialog("提交失败");
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                            }
                        }else{
                            // A non-200 response closes the loading dialog, since it is
                            // non-cancelable and only DIALOG_ERROR enables outside-touch
                            // cancel.
                            dismissLoadingDialog();
                            SnackBarUtil.showMessageShort(contentET,"遇到不可预知的错误，请稍后再试");
                        }
                    }
                    @Override
                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        // Network failure also closes the loading dialog.
                        dismissLoadingDialog();
                        SnackBarUtil.showMessageShort(ratingBar,getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * 个人报修评价
     */
    private void submitPersonEvaluate() {
        RetrofitUtils.createService()
                .personRepairComment(gongdanID,contentET.getText().toString(),""+ratingBar.getRating())
                .enqueue(new Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();
                        if(response.code()==200){
                            // Same result handling as submitPublicEvaluate; only the endpoint
                            // differs.
                            if(response.body().getStatus()==1&&response.body().getTotal()==1){
                                showLoadingDialog("提交成功");
                                mHandler.sendEmptyMessage(DIALOG_DONE);
                            }else{
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                                showLoadingDialog("提交失败");
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                            }
                        }else{
                            dismissLoadingDialog();
                            SnackBarUtil.showMessageShort(contentET,"遇到不可预知的错误，请稍后再试");
                        }
                    }
                    @Override
                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        dismissLoadingDialog();
                        SnackBarUtil.showMessageShort(ratingBar,getCanNotConnectServerStr());
                    }
                });
    }


    private boolean isEveryThingDone() {
        // A zero or negative rating counts as unrated.
        if (ratingBar.getRating() <= 0) {
            return false;
        }
        return XCheckUtils.isNotNull2(contentET.getText().toString().trim());
    }

    /**
     * Creates the dialog once and afterwards only swaps its text. dialogContentTV is assigned only
     * here, so handler cases that touch it depend on this method having run first.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) view.findViewById(R.id.content_tv);
            dialogContentTV.setText(dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden, so it can be called
        // from any result path.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Values for Message.what, read by mHandler's switch.
     */
    private final int DIALOG_SHOW = 0;
    private final int DIALOG_DISMISS = -1;
    private final int DIALOG_CHANGE_CONTENT = -2;
    private final int DIALOG_ERROR = -3;
    private final int DIALOG_DONE = -4;
    private final int DIALOG_DISMISS_POP = -5;

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the fragment.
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
                    // The dialog was made non-cancelable, so this is the only way the user can
                    // close it after an error.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    // The 1500 ms delay keeps the done text on screen before the dialog closes and
                    // the fragment pops.
                    mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a pending DIALOG_DISMISS_POP, so pop is not called on a fragment whose view is
        // already destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
