/*
 * Collects a card number and password, checks that each is 10 to 13 characters long, and posts
 * them as one JSON object to the hmcoinRecharge service, with the circular button acting as the
 * progress indicator. setUpView registers the click listener and stores the input views in fields
 * that onClick and initOrder read later. onLazyInitView reads the "home" argument that newInstance
 * stored, and that flag decides how a back press is handled. A click validates both fields, puts
 * the button into indeterminate progress, then initOrder sends the request and the asynchronous
 * callback sets the button to success or error.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.dd.CircularProgressButton;
import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页 充值卡 Fragment
 */

public class ChongZhiKaFragment extends BaseMainFragment {
    private TextInputLayout chongzhikahaoTIL, chongzhikamimaTIL;
    private TextInputEditText chongzhikahaoTIE, chongzhikamimaTIE;
    private CircularProgressButton chongzhiButton;
    /**
     * Copied from the "home" argument in onLazyInitView; when false, a back press pops this
     * fragment instead of deferring to the base class.
     */
    private boolean isFromHomeFlag;

    /**
     * Create through this factory, because onLazyInitView reads getArguments() and expects the
     * "home" key to be present.
     */
    public static ChongZhiKaFragment newInstance(boolean isFromHome) {
        Bundle args = new Bundle();
        args.putBoolean("home", isFromHome);
        ChongZhiKaFragment fragment = new ChongZhiKaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_chongzhika;
    }

    @Override
    protected void setUpView() {
        // The same view id both receives the click listener here and is kept as chongzhiButton
        // below, so onClick can change its progress.
        initClickListener(R.id.btn_chongzhi);
        chongzhikahaoTIL = (TextInputLayout) $(R.id.chongzhikahao_til);
        chongzhikamimaTIL = (TextInputLayout) $(R.id.chongzhikamima_til);
        chongzhikahaoTIE = (TextInputEditText) $(R.id.chongzhikahao_tie);
        chongzhikamimaTIE = (TextInputEditText) $(R.id.chongzhikamima_tie);
        chongzhiButton = (CircularProgressButton) $(R.id.btn_chongzhi);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        isFromHomeFlag = getArguments().getBoolean("home");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_chongzhi:
                hideSoftInput();
                // 卡号长度须在10到13之间
                if (chongzhikahaoTIE.getText().toString().length() < 10 || chongzhikahaoTIE.getText().toString().length() > 13) {
                    // A 9-character number stops here with the error set, and the password is not
                    // checked until the number passes.
                    chongzhikahaoTIL.setError("云帆充值卡号（限定长度10到13）");
                } else {
                    // Clears any error left from an earlier failed attempt once the number length
                    // is accepted.
                    chongzhikahaoTIL.setErrorEnabled(false);

                    // Same inclusive range as the card number: 13 characters pass and 14 fail.
                    if (chongzhikamimaTIE.getText().toString().length() < 10 || chongzhikamimaTIE.getText().toString().length() > 13) {
                        chongzhikamimaTIL.setError("云帆充值卡密码（限定长度10到13）");
                    } else {
                        chongzhikamimaTIL.setErrorEnabled(false);

                        // 点击充值
                        chongzhiButton.setProgress(0);
                        // 设置模式
                        chongzhiButton.setIndeterminateProgressMode(true);
                        // Resetting to 0, switching to indeterminate mode and then setting 50
                        // makes the button show a spinner while the request runs.
                        chongzhiButton.setProgress(50);

                        // Reached only when both lengths are within 10 to 13.
                        initOrder();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressedSupport() {
        // From home, the base class decides; otherwise this fragment pops itself and returns true
        // so the press counts as consumed.
        if (isFromHomeFlag) {
            return super.onBackPressedSupport();
        } else {
            pop();
            return true;
        }
    }

    // 提交充值卡号和密码
    private void initOrder() {
        HashMap<String, String> kamiMap = new HashMap();
        kamiMap.put("cardNumber", chongzhikahaoTIE.getText().toString());
        kamiMap.put("password", chongzhikamimaTIE.getText().toString());

        Gson gson = new Gson();
        // Gson turns the map into a flat JSON object with the keys cardNumber and password, which
        // becomes the request body.
        String route = gson.toJson(kamiMap);
        LLog.d(route);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);
        Call<String> call = RetrofitUtils.createRegisterService().hmcoinRecharge(body);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LLog.__func__();
                // 200 or 201 sets progress 100 (complete); 400, 415 or 500 sets -1 (error) and
                // shows a message parsed from the error body.
                switch (response.code()) {
                    case 200:
                    case 201:
                        chongzhiButton.setProgress(100);

                        break;
                    case 400:
                    case 415:
                    case 500:
                        chongzhiButton.setProgress(-1);
                        try {
                            // Reading the error body can throw IOException; it is caught and
                            // printed, and the button stays in the error state already set above.
                            String errBody = response.errorBody().string();
                            LLog.d(errBody);
                            SnackBarUtil.showMessageShort(chongzhikahaoTIE, RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LLog.__func__();
                // Network or conversion failure: the button shows the error state and a snackbar
                // anchored on the card number field reports that the server could not be reached.
                chongzhiButton.setProgress(-1);
                SnackBarUtil.showMessageShort(chongzhikahaoTIE, getCanNotConnectServerStr());
            }
        });
    }
}
