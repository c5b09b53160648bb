/*
 * Builds rows for a sectioned list: one constructor makes a header row that holds a header string,
 * the other makes an item row that wraps one CityNameWithSortLetter.
 */
package com.braveno.app.android.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 城市数据类
 */
public class CityNameWithSortLetterSection extends SectionEntity<CityNameWithSortLetter> {
    public CityNameWithSortLetterSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CityNameWithSortLetterSection(CityNameWithSortLetter cityNameWithSortLetter) {
        super(cityNameWithSortLetter);
    }
}
