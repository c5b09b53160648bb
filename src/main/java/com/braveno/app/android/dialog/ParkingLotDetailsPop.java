/*
 * Inflates pop_parking_lot_details and fills its list with one licence plate for each cached car
 * entry. The popup is as tall as its content and takes part of the screen width. The constructor
 * does all the wiring, so the caller only has to show the popup.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.CarBean;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Centered list of the parking spaces of the current house, read from the parking cache that the
 * car list fills. The confirm text dismisses, then runs the caller's listener if one is given.
 */
public class ParkingLotDetailsPop extends PopupWindow {
    private View view;
    private ListView parkingListView;
    private TextView confirmBtn;

    public ParkingLotDetailsPop(SupportActivity _mActivity, final View.OnClickListener onClickListener) {
        view = LayoutInflater.from(_mActivity).inflate(R.layout.pop_parking_lot_details, null);
        parkingListView = (ListView) view.findViewById(R.id.parking_listView);
        confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);

        List<String> parkingNames = new ArrayList<>();
        // The cache may return null, for example before anything has been stored. The list then
        // stays empty instead of failing.
        ArrayList<CarBean> parkList = ACacheUtils.getInstances().getMyParkCache(_mActivity);
        if (parkList != null) {
            for (CarBean carBean : parkList) {
                // Only the plate number of each CarBean is shown, in cache order. Duplicate plates
                // appear as separate rows.
                parkingNames.add(carBean.getLicensePlateNumber());
            }
        }
        // The platform's one-line row layout shows each string as it is. No item click listener is
        // set, so the rows only display.
        parkingListView.setAdapter(new ArrayAdapter<>(_mActivity, android.R.layout.simple_list_item_1, parkingNames));

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, so the caller's listener runs with it already
                // closed and can open another window without this one on top.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });

        this.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The height follows the measured content of the inflated layout.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Three quarters of the screen width, e.g. 1080 px gives 810.
        this.setWidth(dm.widthPixels * 3 / 4);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // The background drawable is fully transparent, so only the inflated layout is drawn.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.PopupAnimation);
    }
}
