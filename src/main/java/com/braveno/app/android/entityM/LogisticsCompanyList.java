/*
 * Describes one courier by name and code. Through getCityName, the same selector that lists places
 * can list couriers by company name.
 */
package com.braveno.app.android.entityM;

import com.yiguo.adressselectorlib.CityInterface;

/**
 * 一家快递公司（/api/order/express）；在选择器里按公司名显示。
 */
public class LogisticsCompanyList implements CityInterface {
    private String companyName;
    private String companyCode;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    /**
     * Returns companyName, not companyCode; read the code with getCompanyCode.
     */
    @Override
    public String getCityName() {
        return companyName;
    }
}
