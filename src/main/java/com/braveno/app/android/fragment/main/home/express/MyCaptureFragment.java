/*
 * Stands in for a barcode scanner with a manual entry box. The typed code goes back to the
 * fragment that opened this page through the fragment-result mechanism, and then the page pops
 * itself.
 */
package com.braveno.app.android.fragment.main.home.express;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.braveno.app.android.R;
import com.braveno.app.android.fragment.base.BaseMainFragment;

/**
 * 扫码获取快递单号。这里没有摄像头可用，本页代替扫码页：提示相机不可用，由用户手动输入单号，
 * 按扫码结果的格式交回：result_type 1 成功（result_string 为单号），2 失败（没有输入）。
 */
public class MyCaptureFragment extends BaseMainFragment {
    private EditText codeET;

    public static MyCaptureFragment newInstance() {
        return new MyCaptureFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_capture;
    }

    @Override
    protected void setUpView() {
        setTitle("扫一扫", true);
        codeET = $(R.id.capture_code_et);
        initClickListener(R.id.capture_ok_btn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_ok_btn:
                // Trimmed, so input of only spaces counts as empty. Empty input returns
                // result_type 2 with an empty result_string.
                String code = codeET.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putInt("result_type", code.isEmpty() ? 2 : 1);
                bundle.putString("result_string", code);
                // RESULT_OK is sent for both outcomes, so the caller has to read result_type to
                // tell success from failure.
                setFragmentResult(RESULT_OK, bundle);
                pop();
                break;
        }
    }
}
