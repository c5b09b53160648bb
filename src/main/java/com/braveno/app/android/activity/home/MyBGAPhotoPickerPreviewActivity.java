/*
 * Lets callers build an intent for this preview screen from the same arguments the photo picker
 * library takes.
 */
package com.braveno.app.android.activity.home;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;

/**
 * 图片预览界面（投诉详情、报修详情点九宫格里的图片时打开），就是 BGA 的选择预览界面，
 * newIntent 的参数与 BGAPhotoPickerPreviewActivity.newIntent 相同，只是打开的是本界面
 */
public class MyBGAPhotoPickerPreviewActivity extends BGAPhotoPickerPreviewActivity {

    public static Intent newIntent(Context context, int maxChooseCount, ArrayList<String> selectedImages, ArrayList<String> previewImages, int currentPosition, boolean isFromTakePhoto) {
        Intent intent = BGAPhotoPickerPreviewActivity.newIntent(context, maxChooseCount, selectedImages, previewImages, currentPosition, isFromTakePhoto);
        // setClass only changes the target component, so every extra the library put on the intent
        // stays in place for it to read.
        intent.setClass(context, MyBGAPhotoPickerPreviewActivity.class);
        return intent;
    }
}
