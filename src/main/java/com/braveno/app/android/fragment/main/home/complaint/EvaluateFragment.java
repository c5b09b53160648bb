/*
 * Shows a repair rating screen with a star bar and a text box. The back icon pops the screen and
 * the submit button sends a person repair comment through the Retrofit service. Replies are only
 * logged, and a failed call shows the base class's server message anchored to the rating bar.
 */
package com.braveno.app.android.fragment.main.home.complaint;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvaluateFragment extends BaseMainFragment implements View.OnClickListener {
    public static EvaluateFragment newInstance() {
        return new EvaluateFragment();
    }

    private RatingBar mRatingBar;
    private EditText editContent;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_evaluate;
    }

    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(this);
        mRatingBar = $(R.id.pingfeng);
        // Each rating change, by the user or by code, shows the current star count in a short
        // snackbar.
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                SnackBarUtil.showMessageShort(mRatingBar, "几颗星：" + mRatingBar.getRating());

            }
        });

        editContent = $(R.id.edit_contect);
        $(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                pop();
                break;
            // Submit calls only submitPersonEvaluate, and submitPublicEvaluate is not called
            // anywhere in this class.
            case R.id.btn_submit:
                submitPersonEvaluate();
                break;
        }

    }

    private void submitPublicEvaluate() {
        RetrofitUtils.createService().publicRepairComment("706", "test", "1").enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort(mRatingBar, getCanNotConnectServerStr());
            }

        });
    }

    /**
     * Sends the fixed arguments "1007", "test" and "1"; neither the rating nor the text box is
     * read. Any response, including an HTTP error, is only logged.
     */
    private void submitPersonEvaluate() {
        RetrofitUtils.createService().personRepairComment("1007", "test", "1").enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort(mRatingBar, getCanNotConnectServerStr());
            }

        });
    }
}
