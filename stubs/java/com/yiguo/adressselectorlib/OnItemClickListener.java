// Stand-in for yiguo's adressselectorlib (not served): a pick in an AddressSelector's list.
package com.yiguo.adressselectorlib;

public interface OnItemClickListener {

    /** tabPosition: the level (tab) the entry was picked on, 0 for the first. */
    void itemClick(AddressSelector addressSelector, CityInterface city, int tabPosition);
}
