/*
 * Shows and edits the user's nickname, full name and email, with the avatar shown only. The data
 * comes from the UserInfo argument when it is present; otherwise it is fetched from the server in
 * onLazyInitView, and both paths end in showInfo. Saving requires a nickname and sends all three
 * fields along with the current avatar URL. It then clears the cached nickname, sets the app's
 * refresh flag and closes the page.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods8;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

/**
 * 个人资料：昵称、姓名、邮箱（头像只显示）
 */
public class HMInformationFragment extends BaseMainFragment {

    /**
     * Filled from the argument or from the fetch; it stays null until the fetch returns.
     */
    private UserInfo userInfo;
    private EditText nicknameEdit;
    private EditText fullNameEdit;
    private EditText emailEdit;

    /**
     * userInfo 为个人中心缓存的资料，可能为 null（此时从服务器取）
     */
    public static HMInformationFragment newInstance(UserInfo userInfo) {
        HMInformationFragment fragment = new HMInformationFragment();
        Bundle args = new Bundle();
        args.putSerializable("userInfo", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hm_information;
    }

    @Override
    protected void setUpView() {
        setTitle("个人资料", true);
        nicknameEdit = $(R.id.nickname_edit);
        fullNameEdit = $(R.id.full_name_edit);
        emailEdit = $(R.id.email_edit);
        initClickListener(R.id.save_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Read here, after setUpView has bound the edit fields that showInfo fills in.
        userInfo = (UserInfo) getArguments().getSerializable("userInfo");
        if (userInfo != null) {
            showInfo();
        } else {
            getUserInfo();
        }
    }

    private void showInfo() {
        nicknameEdit.setText(userInfo.getNickname());
        fullNameEdit.setText(userInfo.getFullName());
        emailEdit.setText(userInfo.getEmail());
        ImageView icon = $(R.id.icon_img);
        // An empty avatar URL falls back to the built-in head image.
        if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
            MyImageLoader.getInstance().displayCircularImage(_mActivity, userInfo.getAvatarUrl(), icon);
        } else {
            icon.setImageResource(R.drawable.icon_head2);
        }
    }

    private void getUserInfo() {
        HttpMethods8.getInstance().getUserInfo(new ProgressSubscriber(new Listener<UserInfo>() {
            @Override
            public void onNext(UserInfo response) {
                // Stored so that saveInfo can send the same avatar URL back.
                userInfo = response;
                showInfo();
            }
        }, _mActivity));
    }

    /**
     * 保存后清掉个人中心的资料缓存，让它回到前台时重新获取
     */
    private void saveInfo() {
        // The argument order is full name, then nickname, then email, then avatar; swapping the
        // two name fields would save them under each other's names.
        HttpMethods8.getInstance().getEditUserInfo(new ProgressSubscriber(new Listener<UserInfo>() {
            @Override
            public void onNext(UserInfo response) {
                ToastUtils.showCenterToast("保存成功", 200);
                // The cache key is the text "nickName" followed by the current token, so it
                // targets this user's cached entry.
                ACacheUtils.removeCacheObject(_mActivity, "nickName" + App.getInstances().getToken());
                App.getInstances().setUserRefresh(true);
                pop();
            }
        }, _mActivity), fullNameEdit.getText().toString().trim(), nicknameEdit.getText().toString().trim(),
                emailEdit.getText().toString().trim(), userInfo == null ? "" : userInfo.getAvatarUrl());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // Only the nickname is required; the full name and email may be saved empty.
                if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
                    ToastUtils.showShortToast("昵称不能为空");
                } else {
                    hideSoftInput();
                    saveInfo();
                }
                break;
        }
    }

    /**
     * Base for the fetch and save callbacks: completion and other errors do nothing, and timeouts
     * and failed connections show the server message.
     */
    private abstract class Listener<T> implements SubscriberOnNextListener<T> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onSocketTimeout() {
            ToastUtils.showCenterToast(getCanNotConnectServerStr(), 200);
        }

        @Override
        public void onConnectException() {
            ToastUtils.showCenterToast(getCanNotConnectServerStr(), 200);
        }
    }
}
