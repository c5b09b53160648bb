/*
 * Shows the avatar, nickname and phone from the locally stored Customer, and replaces the avatar
 * in a chain. Tapping the avatar checks storage and camera permissions, opens the photo picker for
 * one image, and uploads the chosen file as multipart form data. When permissions are missing,
 * EasyPermissions requests them, and @AfterPermissionGranted calls choicePhotoWrapper again once
 * they are granted. A successful upload stores the path in App, sets RESULT_OK and pops the page;
 * a failed one keeps the page open and shows a snackbar.
 */
package com.braveno.app.android.fragment.main.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.Customer;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.File;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人资料：头像、昵称、手机号。点头像选一张图片上传为新头像（/api/customer/avatar），
 * 成功后记下图片路径（App.currentAvatarFilePath）并以 RESULT_OK 返回；个人中心的宿主收到
 * 结果（请求码 117）后发 SetAvatarEvent，个人中心换上新头像。
 */
public class PersonProfileFragment extends BaseMainFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * The request code for the photo picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    private SimpleDraweeView draweeView;

    public static PersonProfileFragment newInstance() {
        return new PersonProfileFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_person_profile;
    }

    @Override
    protected void setUpView() {
        setTitle("个人资料", true);
        initClickListener(R.id.user_avator);
        draweeView = $(R.id.user_avator);
        // With no stored customer, the views keep whatever the layout defines. A null avatar URL
        // keeps the default image.
        Customer customer = App.getInstances().getCustomer();
        if (customer != null) {
            if (customer.getAvatarURL() != null) {
                draweeView.setImageURI(customer.getAvatarURL());
            }
            $T(R.id.nickname).setText(customer.getNickName());
            $T(R.id.phone_tv).setText(customer.getPhoneNumber());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.user_avator) {
            choicePhotoWrapper();
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        // Both permissions are needed because the picker can also take a new photo into a folder
        // on external storage.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getMContext(), perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            // The 1 limits selection to a single image, which is why onActivityResult reads only
            // the first entry.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(getMContext(), takePhotoDir, 1, null, false), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the system result to EasyPermissions triggers the callbacks below and the
        // annotated rerun.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial only shows a toast; the user can tap the avatar again to be asked again.
        Toast.makeText(getMContext(), "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with RESULT_OK starts an upload; cancelling does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            uploadAvatar(BGAPhotoPickerActivity.getSelectedImages(data).get(0));
        }
    }

    private void uploadAvatar(final String path) {
        final File file = new File(path);
        // The image is sent as the part named "file" with its own file name, and a second text
        // part carries a fixed description.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "头像");
        // Both callbacks dismiss this dialog before doing anything else.
        showProgressBar().show();
        RetrofitUtils.createService().uploadAvatar(description, body).enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
                showProgressBar().dismiss();
                // Success needs HTTP 200, a body, and status 1 inside that body. Any other outcome
                // keeps the old avatar.
                if (response.code() == 200 && response.body() != null && response.body().getStatus() == 1) {
                    // 个人中心收到 SetAvatarEvent 后从这个路径显示新头像
                    App.getInstances().setCurrentAvatarFilePath(path);
                    // Shows the local file at once, without waiting to load the new avatar from
                    // the server.
                    draweeView.setImageURI(Uri.fromFile(file));
                    // The bundle is empty; the new image location reaches the caller through App
                    // instead.
                    setFragmentResult(RESULT_OK, new Bundle());
                    pop();
                } else {
                    SnackBarUtil.showMessageShort(draweeView, "头像上传失败");
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                showProgressBar().dismiss();
                SnackBarUtil.showMessageShort(draweeView, getCanNotConnectServerStr());
            }
        });
    }
}
