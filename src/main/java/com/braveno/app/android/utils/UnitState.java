/*
 * Maps house types and resident roles between their Chinese labels and the uppercase codes, in
 * both directions. Each pair of methods is inverse, e.g. "住宅" becomes "RESIDENTIAL" and back. Any
 * unmatched input returns an empty string instead of throwing, while a null input throws
 * NullPointerException, since a switch on a String dereferences it.
 */
package com.braveno.app.android.utils;

public class UnitState {
    /**
     * 房产类型 中文转英文
     */
    public static String UnitHouseType(String houseType) {
        String houseTypeStr = "";
        switch (houseType) {
            case "住宅":
                houseTypeStr = "RESIDENTIAL";
                break;
            case "商铺":
                houseTypeStr = "COMMERCIAL";
                break;
            case "通用":
                houseTypeStr = "ALL";
                break;
            // Callers cannot tell an unknown label from an empty one; both yield "".
            default:
                break;

        }
        return houseTypeStr;
    }

    /**
     * 房产类型 英文转中文
     */
    public static String UnitHouseTypeStatus(String houseType) {
        String houseTypeStr = "";
        switch(houseType) {
            case "RESIDENTIAL":
                houseTypeStr = "住宅";
                break;
            case "COMMERCIAL":
                houseTypeStr = "商铺";
                break;
            case "ALL":
                houseTypeStr = "通用";
                break;
            // Codes are case-sensitive, so "residential" falls through here and returns "".
            default:
                break;
        }
        return houseTypeStr;
    }

    /**
     * 户主类型 中文转英文
     */
    public static String UnitInhabitantStatus(String Inhabitant) {
        // The parameter's capital initial keeps it distinct from the local variable named
        // inhabitant.
        String inhabitant = "";
        switch(Inhabitant) {
            case "业主":
                inhabitant = "INHABITANT";
                break;
            case "家人":
                inhabitant = "FOLK";
                break;
            case "租客":
                inhabitant = "RENTER";
                break;
            default:
                break;
        }
        return inhabitant;
    }

    /**
     * 户主类型 英文转中文
     */
    public static String UnitInhabitant(String inhabitantStatus) {
        String inhabitant = "";
        // Inverse of UnitInhabitantStatus: "FOLK" maps back to "家人".
        switch(inhabitantStatus) {
            case "INHABITANT":
                inhabitant = "业主";
                break;
            case "FOLK":
                inhabitant = "家人";
                break;
            case "RENTER":
                inhabitant = "租客";
                break;
            default:
                break;
        }
        return inhabitant;
    }
}
