// Stand-in for DatePickDialog's (codbking, not served) choice of the fields a user picks.
package com.codbking.widget.bean;

/**
 * The library's DateType has more values; this stub has only TYPE_YMDH.
 */
public enum DateType {
    /** year, month, day and hour */
    TYPE_YMDH
}
