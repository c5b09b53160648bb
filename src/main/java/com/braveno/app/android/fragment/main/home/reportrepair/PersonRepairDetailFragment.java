/*
 * Shows the full details of one repair order, read from the static field sOrder, which the list
 * fragment sets before navigating here. setUpView finds the text views and fills the photo grid.
 * onLazyInitView copies the order's fields into the text views, and onDestroyView clears sOrder
 * unless the activity is only being recreated for a configuration change. Tapping a photo opens a
 * preview activity, and the back icon pops the fragment.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.MyBGAPhotoPickerPreviewActivity;
import com.braveno.app.android.entity.IndividualRepairDTO;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.util.ArrayList;

public class PersonRepairDetailFragment extends BaseMainFragment implements BGASortableNinePhotoLayout.Delegate {

    private BGASortableNinePhotoLayout mPhotosSnpl;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    /**
     * A static field that passes the order in without fragment arguments. setUpView and
     * onLazyInitView dereference it, so it must be non-null before the view is created.
     */
    public static IndividualRepairDTO sOrder = null;

    private TextView repairWorkOrderNoTV;
    private TextView repairNameTV;
    private TextView repairPhoneTV;
    private TextView repairAddressTV;
    private TextView repairCategoryTV;
    private TextView repairBreakDownTV;
    private TextView repairCreateTimeTV;
    private TextView repairContentTV;
    private TextView repairLevelTV;
    private TextView repairLaiYuanTV;
    private TextView repairTypeTV;

    public static PersonRepairDetailFragment newInstance() {
        return new PersonRepairDetailFragment();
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

        // The grid is filled only when pictures exist. Its max item count is set to the number of
        // pictures, so it holds exactly those.
        if (sOrder.getPictures() != null && sOrder.getPictures().size() > 0) {
            mPhotosSnpl.setData(sOrder.getPictures());
            mPhotosSnpl.setMaxItemCount(sOrder.getPictures().size());
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        repairWorkOrderNoTV.setText(sOrder.getOrderNumber());
        repairNameTV.setText(sOrder.getRepairPeople());
        repairPhoneTV.setText(sOrder.getPhoneNumber());
        repairAddressTV.setText(sOrder.getAddress());
        repairCategoryTV.setText(sOrder.getCategory());
        repairTypeTV.setText(sOrder.getType());
        repairBreakDownTV.setText(sOrder.getBreakDown());
        repairCreateTimeTV.setText(sOrder.getCreateDate());
        repairContentTV.setText(sOrder.getRepairContent());
        // The level row is hidden, and no level value is displayed.
        repairLevelTV.setVisibility(View.GONE);
        repairLaiYuanTV.setText(sOrder.getWorkOrderSource());

        // The text views are filled before the superclass runs its own lazy initialization.
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // sOrder is kept across a configuration change so the recreated fragment can read it
        // again. It is cleared otherwise, including when no activity is attached.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            sOrder = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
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
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Passes the grid's max item count, the models list twice, the tapped position and false,
        // along with the request code.
        startActivityForResult(MyBGAPhotoPickerPreviewActivity.newIntent(getMContext(), mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }
}
