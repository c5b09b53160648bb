/*
 * Runs a complaint form in which the user picks photos in a nine-photo grid, writes text and
 * submits it against the default house entry from the App's house list. On submit it looks up a
 * greenDAO row that maps the chosen image path to a server image id. With no row, it compresses
 * the image with Luban, uploads it, then posts the form and stores the path-to-id row. With a row,
 * it reuses the id, skips the upload and checks a hash of the form against the App's record to
 * refuse repeats. The state selectImgPath, selectImgId, queryMap and dialogContent carries data
 * between these steps, and network callbacks update the loading dialog through mHandler messages.
 */
package com.braveno.app.android.fragment.main.home.complaint;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.FileSizeUtil;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.ImgFileUpload;
import com.braveno.app.android.entity.LocalPicHasBeenUpload;
import com.braveno.app.android.entity.LocalPicHasBeenUploadDao;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.CBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.greendao.query.QueryBuilder;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 申请投诉
 */
public class ComplaintFragment extends BaseMainFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {
    /**
     * The grid's data is the list of chosen image paths, and deleting from it can move
     * selectImgPath to the first remaining path.
     */
    private BGASortableNinePhotoLayout mPhotosSnpl;
    /**
     * REQUEST_CODE_CHOOSE_PHOTO and REQUEST_CODE_PERMISSION_PHOTO_PICKER share the value 1, but
     * one is matched only in onActivityResult and the other only in permission callbacks.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private TextView nameTV, phoneNumberTV, addressTV, dialogContentTV;
    private EditText contentET;
    /**
     * selectImgPath is the one image that is uploaded and sent with the form, whatever else the
     * grid holds, and selectImgId is the server id for that image. dialogContent is the text the
     * dialog shows, and it must be set before DIALOG_SHOW or DIALOG_CHANGE_CONTENT is sent.
     */
    private String dialogContent, selectImgId, selectImgPath;
    private AppCompatDialog mLoadingDialog;
    /**
     * Message codes handled by mHandler to drive the loading dialog.
     */
    private final int DIALOG_SHOW = 0;
    private final int DIALOG_DISMISS = -1;
    private final int DIALOG_CHANGE_CONTENT = -2;
    private final int DIALOG_ERROR = -3;
    private final int DIALOG_DONE = -4;
    private final int DIALOG_DISMISS_POP = -5;
    private final boolean isSingleSelectFlag = true;
    /**
     * Index into the App's house roomer list, used for the house id, owner, phone and address
     * fields; it stays 0 when no entry is marked default.
     */
    private int selectAddressIndex;
    /**
     * Form fields sent by updateComplaint. Their string form is hashed to spot a repeat submission
     * of the same content.
     */
    private final Map<String, String> queryMap = new HashMap<>();
    /**
     * The Handler is created without a Looper argument, so it is bound to the thread that creates
     * the fragment, and dialog updates from network callbacks go through it.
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
                    // DIALOG_ERROR and DIALOG_CHANGE_CONTENT need the dialog and dialogContentTV
                    // to exist already, which holds because showLoadingDialog runs before any
                    // request is sent.
                    dialogContentTV.setText("上传错误");
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    dialogContentTV.setText("上传完成");
                    // After 1500 ms DIALOG_DISMISS_POP closes the dialog and leaves this screen,
                    // so the user sees the done text briefly.
                    sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;
            }
        }
    };
    private MaterialDialog alert;

    public static ComplaintFragment newInstance() {
        return new ComplaintFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_complaint;
    }

    @Override
    protected void setUpView() {
        // Back, record and submit are the three ids handled in onClick.
        initClickListener(R.id.iv_back, R.id.tv_complaint_record, R.id.submit_btn);
        mPhotosSnpl = $(R.id.snpl_moment_add_photos);
        mPhotosSnpl.setDelegate(this);
        nameTV = $(R.id.name_tv);
        phoneNumberTV = $(R.id.phone_tv);
        addressTV = $(R.id.address_tv);
        contentET = $(R.id.content_et);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The first entry whose getIsDefault is true wins, and a later default entry is ignored.
        for (int i = 0; i < App.getInstances().getHouseRoomerList().size(); i++) {
            if (App.getInstances().getHouseRoomerList().get(i).getIsDefault()) {
                selectAddressIndex = i;
                break;
            }
        }
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.submit_btn:
                /**1、判断内容是否都完成，如果没有全部完成则给出提示
                 * 2、判断内容是否小于200字，如果大于则给出提示
                 * 3、进行网络请求*/
                if (!isEveryThingDone()) {
                    SnackBarUtil.showMessageShort(view, "有未完成的选项");
                    break;
                }
                // A trimmed length of 200 or more is rejected, so the most that can be sent is 199
                // characters; for example, 200 characters gives the limit message.
                if (contentET.getText().toString().trim().length() >= 200) {
                    SnackBarUtil.showMessageShort(view, "投诉内容仅限200字");
                    break;
                }
                // Starts the submission chain, which either uploads the image or reuses a cached
                // id.
                getSelectImgIdFromLocal();
                break;
            case R.id.tv_complaint_record:
                start(MyComplaintFragment.newInstance());
                break;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        mPhotosSnpl.removeItem(position);
        // If the deleted path was the one set to upload, the first remaining path takes its place.
        // An empty grid gives null, which then fails isEveryThingDone.
        if (model != null && model.equals(selectImgPath)) {
            selectImgPath = mPhotosSnpl.getItemCount() > 0 ? mPhotosSnpl.getData().get(0) : null;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The current list is passed as both the full and the selected set, and the preview's
        // result replaces the grid data in onActivityResult.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * EasyPermissions calls this method again after both permissions are granted under request
     * code 1, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getMContext(), perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            // The picker may add only the free slots; for example, a grid with a maximum of 9
            // holding 3 paths allows 6 more.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(getMContext(), takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted, onPermissionsDenied
        // and the annotated choicePhotoWrapper.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(getMContext(), "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LLog.__func__();
        // New picks are appended to the existing grid data, and the first image of this batch
        // becomes the one to upload.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            LLog.d(BGAPhotoPickerActivity.getSelectedImages(data));
            ArrayList<String> photos = new ArrayList<>(mPhotosSnpl.getData());
            photos.addAll(BGAPhotoPickerActivity.getSelectedImages(data));
            mPhotosSnpl.setData(photos);
            selectImgPath = BGAPhotoPickerActivity.getSelectedImages(data).get(0);
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    /**
     * Sends the compressed image as a multipart "file" part with a text description part. On
     * success it records the returned id, fills queryMap, posts the complaint and stores the
     * path-to-id row.
     */
    private void uploadImg(File file) {
        RequestBody requestFile;
        MultipartBody.Part body;
        final String descriptionString = "投诉图片";
        RequestBody description;

        // create RequestBody instance from file
        requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file);

        // MultipartBody.Part is used to send also the actual file name
        body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // add another part within the multipart request
        description =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), descriptionString);

        RetrofitUtils.createService().upload(description, body).enqueue(new Callback<ImgFileUpload>() {
            @Override
            public void onResponse(Call<ImgFileUpload> call, Response<ImgFileUpload> response) {
                LLog.__func__();
                // A failed reply or an empty data list is treated as an upload error. The id is kept
                // for both the form and the local cache.
                if (!response.isSuccessful() || response.body() == null || response.body().getData() == null || response.body().getData().isEmpty()) {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                    return;
                }
                // Only the first entry of the returned data gives the image id.
                selectImgId = response.body().getData().get(0).getPicture();
                dialogContent = "提交投诉";
                mHandler.sendEmptyMessage(DIALOG_CHANGE_CONTENT);
                queryMap.put("customerHouseId", App.getInstances().getHouseRoomerList().get(selectAddressIndex).getHouseId());
                queryMap.put("complainer", App.getInstances().getHouseRoomerList().get(selectAddressIndex).getOwner());
                queryMap.put("phoneNumber", App.getInstances().getHouseRoomerList().get(selectAddressIndex).getPhoneNumber());
                queryMap.put("complian", contentET.getText().toString());
                queryMap.put("picuterOfComplian", selectImgId);
                queryMap.put("address", App.getInstances().getHouseRoomerList().get(selectAddressIndex).getAddress());
                // updateComplaint only enqueues the request, so savePictoLocal runs straight away
                // and stores the mapping whatever the complaint call returns.
                updateComplaint();
                savePictoLocal();
            }

            @Override
            public void onFailure(Call<ImgFileUpload> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(DIALOG_ERROR);
                // The grid is used as the anchor view for the snackbar.
                SnackBarUtil.showMessageShort(mPhotosSnpl, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Posts queryMap as the complaint. It succeeds only on an HTTP success with a body whose
     * status is 1 and whose total is at least 1; anything else shows the error text.
     */
    private void updateComplaint() {
        RetrofitUtils.createService().updateWorkOrder(queryMap).enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
                if (!response.isSuccessful() || response.body() == null
                        || response.body().getStatus() != 1 || response.body().getTotal() < 1) {
                    mHandler.sendEmptyMessage(DIALOG_ERROR);
                    return;
                }
                mHandler.sendEmptyMessage(DIALOG_DONE);
                // The key is built by hashing transMapToString(queryMap) the same way as in
                // getSelectImgIdFromLocal, so the duplicate check there matches what is recorded
                // here.
                App.getInstances().savePictoLocal(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()));

            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(DIALOG_ERROR);
                SnackBarUtil.showMessageShort(mPhotosSnpl, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * The trimmed text and selectImgPath must both pass XCheckUtils.isNotNull2.
     */
    private boolean isEveryThingDone() {
        return XCheckUtils.isNotNull2(contentET.getText().toString().trim()) && XCheckUtils.isNotNull2(selectImgPath);
    }

    /**
     * Looks up selectImgPath in the local table of uploaded pictures to decide whether an upload
     * is needed.
     */
    private void getSelectImgIdFromLocal() {
        LocalPicHasBeenUploadDao picHasBeenUploadDao = App.getInstances().getDaoSession().getLocalPicHasBeenUploadDao();
        QueryBuilder<LocalPicHasBeenUpload> qb = picHasBeenUploadDao.queryBuilder();
        qb.where(LocalPicHasBeenUploadDao.Properties.SelectImgPath.eq(selectImgPath));
        List<LocalPicHasBeenUpload> tempList = qb.list();
        // With no row for this path, the image is compressed at THIRD_GEAR and the result goes to
        // uploadImg.
        if (tempList == null || tempList.size() <= 0) {
            Luban.get(getMContext())
                    .load(new File(selectImgPath))
                    .putGear(Luban.THIRD_GEAR)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            // The dialog opens non-cancelable, showing the size before
                            // compression.
                            showLoadingDialog("上传图片\n压缩前图片大小：" + FileSizeUtil.getAutoFileOrFilesSize(selectImgPath));
                        }

                        @Override
                        public void onSuccess(File file) {
                            LLog.d(FileSizeUtil.getAutoFileOrFilesSize(selectImgPath));
                            LLog.d(FileSizeUtil.getAutoFileOrFilesSize(file.getAbsolutePath()));
                            // The same dialog is reused, now showing the compressed size, before
                            // the upload starts.
                            showLoadingDialog("上传图片\n压缩后图片大小：" + FileSizeUtil.getAutoFileOrFilesSize(file.getAbsolutePath()));
                            uploadImg(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog was shown as non-cancelable in onStart, so it is made
                            // cancelable here to let the user close it after this message.
                            showLoadingDialog("图片压缩失败，请换张图片");
                            mLoadingDialog.setCanceledOnTouchOutside(true);
                        }
                    }).launch();
        } else {
            // A cached row gives the image id, and only the first match is used, so the upload is
            // skipped.
            selectImgId = tempList.get(0).getSelectImgId();
            queryMap.put("customerHouseId", App.getInstances().getHouseRoomerList().get(selectAddressIndex).getHouseId());
            queryMap.put("complainer", App.getInstances().getHouseRoomerList().get(selectAddressIndex).getOwner());
            queryMap.put("phoneNumber", App.getInstances().getHouseRoomerList().get(selectAddressIndex).getPhoneNumber());
            queryMap.put("complian", contentET.getText().toString());
            queryMap.put("picuterOfComplian", selectImgId);
            queryMap.put("address", App.getInstances().getHouseRoomerList().get(selectAddressIndex).getAddress());
            // If this form's hash was recorded after an earlier successful submit, yes() refuses
            // the repeat; otherwise no() opens the dialog and posts the form.
            App.getInstances().isLocalDataHasBennUpload(String.valueOf(StringUtil.transMapToString(queryMap).hashCode()), new CBack() {
                @Override
                public void yes() {
                    SnackBarUtil.showMessageLong(mPhotosSnpl, "请勿重复提交同样的内容");
                }

                @Override
                public void no() {
                    showLoadingDialog("提交投诉");
                    updateComplaint();
                }
            });
        }
    }

    /**
     * Inserts or updates the row keyed by image path; an update keeps the existing row id and
     * replaces the stored image id.
     */
    private void savePictoLocal() {
        LocalPicHasBeenUploadDao picHasBeenUploadDao = App.getInstances().getDaoSession().getLocalPicHasBeenUploadDao();
        QueryBuilder<LocalPicHasBeenUpload> qb = picHasBeenUploadDao.queryBuilder();
        qb.where(LocalPicHasBeenUploadDao.Properties.SelectImgPath.eq(selectImgPath));
        List<LocalPicHasBeenUpload> tempList = qb.list();
        if (tempList == null || tempList.size() == 0) {
            picHasBeenUploadDao.insert(new LocalPicHasBeenUpload(null, selectImgPath, selectImgId));
        } else {
            picHasBeenUploadDao.update(new LocalPicHasBeenUpload(tempList.get(0).getId(), selectImgPath, selectImgId));
        }
    }

    /**
     * Builds the dialog once and reuses it, and later calls only change its text. It is
     * non-cancelable until an error branch allows closing by touching outside.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = view.findViewById(R.id.content_tv);
            dialogContentTV.setText(dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    /**
     * The dialog is dismissed only when it has been built and is showing, so the handler may send
     * dismiss codes at any time.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages, including a delayed DIALOG_DISMISS_POP, so pop and dialog
        // updates do not run after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
