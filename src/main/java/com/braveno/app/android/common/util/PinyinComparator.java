/*
 * Orders city entries by their sort letter, with "#" entries always after the letters.
 */
package com.braveno.app.android.common.util;

import com.braveno.app.android.entity.CityNameWithSortLetter;

import java.util.Comparator;

/**
 * 按首字母 A-Z 排序，首字母不是字母的（"#"）排在最后。
 */
public class PinyinComparator implements Comparator<CityNameWithSortLetter> {

    @Override
    public int compare(CityNameWithSortLetter o1, CityNameWithSortLetter o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        // Example: "#" against "A" returns 1, so "#" comes later; when both or neither are "#",
        // plain string order decides.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
