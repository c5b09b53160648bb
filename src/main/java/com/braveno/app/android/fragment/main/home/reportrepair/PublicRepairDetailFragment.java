/*
 * Shows each field of one public repair order and its pictures, read from the static sOrder that
 * the list screen sets before starting this fragment. setUpView binds the views and fills the
 * photo grid, and onLazyInitView copies in the text fields. Tapping a picture opens a preview
 * activity. sOrder is cleared when the view is destroyed, except during a configuration change, so
 * a recreated fragment can still find it.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.MyBGAPhotoPickerPreviewActivity;
import com.braveno.app.android.entity.PublicRepairDTO;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.util.ArrayList;

public class PublicRepairDetailFragment extends BaseMainFragment
        implements BGASortableNinePhotoLayout.Delegate {


    /**
     * Must be non-null before setUpView runs, since setUpView and onLazyInitView both dereference
     * it without a check.
     */
    public static PublicRepairDTO sOrder;

    private BGASortableNinePhotoLayout mPhotosSnpl;

    private TextView repairWorkOrderNoTV, repairNameTV, repairPhoneTV, repairAddressTV, repairCategoryTV,
            repairTypeTV, repairBreakDownTV, repairContentTV, repairLevelTV, repairLaiYuanTV, repairCreateTimeTV;

    public static PublicRepairDetailFragment newInstance() {
        return new PublicRepairDetailFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_repair_detail1;
    }

    @Override
    protected void setUpView() {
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
        mPhotosSnpl.setDelegate(this);

        // Pictures are loaded only when present. The max count is set to the picture count, so
        // three pictures give a limit of 3, and that limit is also passed to the preview.
        if (sOrder.getPicuters() != null && sOrder.getPicuters().size() > 0) {
            mPhotosSnpl.setData(sOrder.getPicuters());
            mPhotosSnpl.setMaxItemCount(sOrder.getPicuters().size());
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        repairWorkOrderNoTV.setText(sOrder.getWorkOrderNo());

        repairNameTV.setText(sOrder.getApplicationName());

        repairPhoneTV.setText(sOrder.getPhoneNumber());

        repairAddressTV.setText(sOrder.getAddress());

        repairCategoryTV.setText(sOrder.getCategory());

        repairTypeTV.setText(sOrder.getType());

        repairBreakDownTV.setText(sOrder.getBreakDown());

        repairCreateTimeTV.setText(sOrder.getCreateTime());

        repairContentTV.setText(sOrder.getRepairContent());

        repairLevelTV.setText(sOrder.getRepairLevel());

        repairLaiYuanTV.setText(sOrder.getSource());


        super.onLazyInitView(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps sOrder while the activity is recreated for a configuration change, because the
        // restored fragment reads it again; otherwise the reference to the order is cleared.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            sOrder = null;
        }
    }

    @Override
    public void onClick(View v) {
        // back_iv was registered through initClickListener in setUpView; other ids are left to the
        // base class's onClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View v, int position, String model, ArrayList<String> data) {
        // Opens the preview at the tapped position over the full picture list, with the grid's max
        // count, under REQUEST_CODE_PHOTO_PREVIEW.
        startActivityForResult(MyBGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), data, data, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
}
