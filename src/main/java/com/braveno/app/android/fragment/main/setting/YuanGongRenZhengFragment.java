/*
 * Collects an ID card number and a full name, checks them locally, and sends them as JSON to the
 * register service's identifieStaff call for staff verification. onClick runs the checks in order
 * and shows the first failure on the matching TextInputLayout. Only when both fields pass does it
 * start the button's spinner and call renzheng. renzheng maps the HTTP status to the button's
 * success or error state and a snackbar message, so the button's progress value is the state that
 * shows working, done or failed.
 */
package com.braveno.app.android.fragment.main.setting;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.dd.CircularProgressButton;
import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.IdCardCheckUtil;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.RenZhengBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.login.LoginAndSignUpFragment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * description: 员工认证
 */
public class YuanGongRenZhengFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Each input field pairs with the TextInputLayout that shows its validation error.
     */
    private TextInputEditText getIdCardET, getFullNameET;
    private TextInputLayout getIdCardTIL, getFullNameTIL;
    private CircularProgressButton renZhengButton;


    public static YuanGongRenZhengFragment newInstance() {
        return new YuanGongRenZhengFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_yuangong_renzheng;
    }


    @Override
    protected void setUpView() {
        // Only the back view and the submit button get listeners here.
        $(R.id.back_iv).setOnClickListener(this);
        renZhengButton = $(R.id.renzheng_btn);
        renZhengButton.setOnClickListener(this);
        getIdCardET = $(R.id.get_id_card_et);
        getFullNameET = $(R.id.get_full_name_et);
        getIdCardTIL = $(R.id.get_id_card_til);
        getFullNameTIL = $(R.id.get_full_name_til);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.password_login_tv:
                //密码登录
                hideSoftInput();
                popTo(LoginAndSignUpFragment.class, false);
                break;
            case R.id.renzheng_btn:
                hideSoftInput();

                //认证开始
                {
                    // ID checks run in order: empty, then length 15 or 18, then
                    // IdCardCheckUtil.validateCard. For example, a 16-character entry fails at the
                    // length step and the name is never checked.
                    if (!XCheckUtils.isNotNull2(getIdCardET.getText().toString().trim())) {
                        getIdCardTIL.setError("请输入身份证号");
                    } else if (!(getIdCardET.getText().toString().trim().length() == 15
                            || getIdCardET.getText().toString().trim().length() == 18))
                        getIdCardTIL.setError("身份证号长度15位或18位");
                    else if (!IdCardCheckUtil.validateCard(getIdCardET.getText().toString().trim()))
                        getIdCardTIL.setError("身份证号校验失败");
                    else {
                        // The ID error is cleared only once the ID passes, so the name is checked
                        // only alongside a valid ID.
                        getIdCardTIL.setErrorEnabled(false);

                        // The name must be non-empty, 2 to 4 characters long and accepted by
                        // checkChineseName; for example, a 5-character name stops at the length
                        // error.
                        if (!XCheckUtils.isNotNull2(getFullNameET.getText().toString())) {
                            getFullNameTIL.setError("请输入姓名");
                        } else if (getFullNameET.getText().toString().trim().length() < 2
                                || getFullNameET.getText().toString().length() > 4) {
                            getFullNameTIL.setError("姓名长度2~4位");
                        } else if (!IdCardCheckUtil.checkChineseName(getFullNameET.getText().toString().trim())) {
                            getFullNameTIL.setError("只支持中文姓名");
                        } else {
                            getFullNameTIL.setErrorEnabled(false);

                            //请求服务器
                            renZhengButton.setProgress(0);
                            // After the reset to 0 above, indeterminate mode with progress 50
                            // shows the spinning state until the reply sets 100 or -1.
                            renZhengButton.setIndeterminateProgressMode(true);
                            renZhengButton.setProgress(50);

                            renzheng();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求服务器认证
     */
    private void renzheng() {
        // Serializes the trimmed ID and name with Gson and posts the JSON as an application/json
        // body with UTF-8 charset.
        RenZhengBean renZhengBean = new RenZhengBean();
        renZhengBean.setIdCard(getIdCardET.getText().toString().trim());
        renZhengBean.setFullName(getFullNameET.getText().toString().trim());
        String route = new Gson().toJson(renZhengBean);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);

        RetrofitUtils.createRegisterService()
                .identifieStaff(body)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        LLog.__func__();
                        // 200 and 201 count as success. 500 and 415 show the error field of the
                        // JSON error body, and 400 passes the body to RegisterErrCodeParseUtil.
                        // Any other code changes neither the button nor the message.
                        switch (response.code()) {
                            case 200:
                            case 201: {
                                renZhengButton.setProgress(100);
                                // The snackbar action lets the user leave the page after success;
                                // without a tap the fragment stays open.
                                SnackBarUtil.showMessageWithAction(getIdCardET,
                                        "认证成功", "退出",
                                        new SnackBarUtil.SnackClickListener() {
                                            @Override
                                            public void onClick() {
                                                pop();
                                            }
                                        });
                                break;
                            }
                            case 500: {
                                renZhengButton.setProgress(-1);
                                try {
                                    // The error body is read into a string once and reused for
                                    // both the log and the parse, since an OkHttp body can be
                                    // consumed only once.
                                    String errBody = response.errorBody().string();
                                    LLog.d(errBody);
                                    SnackBarUtil.showMessageShort(getIdCardET,
                                            new JSONObject(errBody).getString("error"));
                                } catch (IOException | JSONException e) {
                                    // An unreadable or non-JSON body only prints the stack trace;
                                    // the button already shows the error state.
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case 415:
                                renZhengButton.setProgress(-1);
                                try {
                                    String errBody = response.errorBody().string();
                                    LLog.d(errBody);
                                    SnackBarUtil.showMessageShort(getIdCardET,
                                            new JSONObject(errBody).getString("error"));
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 400:
                                renZhengButton.setProgress(-1);
                                try {
                                    // Unlike the 500 and 415 cases, the raw body goes to
                                    // RegisterErrCodeParseUtil, so only the read can throw here.
                                    String errBody = response.errorBody().string();
                                    LLog.d(errBody);
                                    SnackBarUtil.showMessageShort(getIdCardET,
                                            RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        LLog.__func__();
                        renZhengButton.setProgress(-1);
                        SnackBarUtil.showMessageShort(getIdCardET, getCanNotConnectServerStr());
                    }
                });
    }
}
