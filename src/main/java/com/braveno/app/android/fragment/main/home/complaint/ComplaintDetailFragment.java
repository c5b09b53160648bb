/*
 * Shows one complaint read from the static sComplaint, which callers must set before the fragment
 * is shown. setUpView binds the views and loads the complaint's photo paths into a nine-photo
 * grid, and onLazyInitView fills the text fields from the same object. Tapping a photo opens a
 * preview activity on the grid's list. onDestroyView clears the static unless the activity is only
 * changing configuration.
 */
package com.braveno.app.android.fragment.main.home.complaint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.MyBGAPhotoPickerPreviewActivity;
import com.braveno.app.android.entity.Complaint;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.util.ArrayList;

public class ComplaintDetailFragment extends BaseMainFragment implements BGASortableNinePhotoLayout.Delegate
{
    private TextView repairWorkOrderNoTV, repairNameTV, repairPhoneTV,
            repairAddressTV, repairCategoryTV, repairTypeTV, repairBreakDownTV, repairCreateTimeTV, repairContentTV,
            repairLevelTV, repairLaiYuanTV;
    private BGASortableNinePhotoLayout mPhotosSnpl;

    /**
     * Shared with the caller; it must be non-null when setUpView and onLazyInitView run, since
     * both dereference it.
     */
    public static Complaint sComplaint;

    /**
     * Takes no arguments; the complaint to show travels through sComplaint instead of a bundle.
     */
    public static ComplaintDetailFragment newInstance()
    {
        ComplaintDetailFragment fragment = new ComplaintDetailFragment();
        return fragment;
    }

    @Override
    protected int setLayoutResourceID()
    {
        return R.layout.fragment_complaint_detail;
    }

    @Override
    protected void setUpView()
    {
        initClickListener(R.id.back_iv);
        repairWorkOrderNoTV = $(R.id.repair_work_order_no_tv);
        repairNameTV = $(R.id.repair_person_name_tv);
        repairPhoneTV = $(R.id.repair_person_phone_tv);
        repairAddressTV = $(R.id.repair_person_address_tv);
        repairCategoryTV = $(R.id.repair_category_tv);
        repairTypeTV = $(R.id.repair_type_tv);
        repairBreakDownTV = $(R.id.repair_breaddown_tv);
        repairCreateTimeTV = $(R.id.repair_create_time_tv);
        repairContentTV = $(R.id.repair_content_tv);
        repairLevelTV = $(R.id.repair_level_tv);
        repairLaiYuanTV = $(R.id.repair_laiyuan_tv);
        mPhotosSnpl = $(R.id.snpl_moment_add_photos);
        // This fragment receives the grid's taps through the Delegate callbacks below.
        mPhotosSnpl.setDelegate(this);
        mPhotosSnpl.setData(sComplaint.getString());
        // The max item count equals the number of photos, so the grid is capped at what the
        // complaint already holds; the photo tap handler reads this value back.
        mPhotosSnpl.setMaxItemCount(sComplaint.getString().size());
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState)
    {
        // Only the number, complainer, phone, creation time and complaint text are set here,
        // before super.onLazyInitView runs.
        repairWorkOrderNoTV.setText(sComplaint.getNumber());
        repairNameTV.setText(sComplaint.getComplainer());
        repairPhoneTV.setText(sComplaint.getPhoneNumber());
        repairCreateTimeTV.setText(sComplaint.getCreatetTime());
        repairContentTV.setText(sComplaint.getComplian());
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The static is cleared so the complaint is not held after the view is gone; the next
        // opening has to assign it again. It is kept across a configuration change, since the
        // recreated fragment reads it again.
        if (getActivity() == null || !getActivity().isChangingConfigurations())
        {
            sComplaint = null;
        }
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.back_iv:
                pop();
                break;
        }
    }

    /**
     * Left empty, so add taps on the grid do nothing here.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models)
    {

    }

    /**
     * Left empty as well, so delete taps leave the photo list unchanged.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models)
    {

    }

    /**
     * Request code passed along with the preview activity started on a photo tap.
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models)
    {
        // The same models list is passed twice, along with the tapped position within it and the
        // max count set in setUpView.
        startActivityForResult(MyBGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }
}
