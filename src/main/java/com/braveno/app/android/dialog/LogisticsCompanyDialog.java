package com.braveno.app.android.dialog;

import com.braveno.app.android.entityM.LogisticsCompanyList;
import com.yiguo.adressselectorlib.AddressSelector;
import com.yiguo.adressselectorlib.OnItemClickListener;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Bottom picker of one tab listing the logistics companies; picking one reports it on tab 0.
 */
public class LogisticsCompanyDialog extends BottomDialog {

    public LogisticsCompanyDialog(SupportActivity _mActivity, ArrayList<LogisticsCompanyList> companyList,
                                  OnItemClickListener onItemClickListener,
                                  AddressSelector.OnTabSelectedListener onTabSelectedListener) {
        // A single tab, so a pick is always final. companyList is passed as the city list, so
        // LogisticsCompanyList has to be a CityInterface.
        super(1, _mActivity, companyList, onItemClickListener, onTabSelectedListener);
    }
}
