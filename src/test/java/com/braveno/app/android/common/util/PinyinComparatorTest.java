package com.braveno.app.android.common.util;

import static org.junit.Assert.assertEquals;

import com.braveno.app.android.entity.CityNameWithSortLetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The city picker groups names by the first letter of their pinyin, A to Z, with "#" last.
 */
public class PinyinComparatorTest {

    @Test
    public void sortsByPinyinInitialWithOthersLast() {
        List<CityNameWithSortLetter> cities = new ArrayList<>();
        for (String name : new String[]{"1号楼", "上海", "杭州", "北京", "阿拉善盟", "Zibo", "温州"}) {
            CityNameWithSortLetter city = new CityNameWithSortLetter();
            city.setCityName(name);
            // the same rule as AuthSelectAddressFragment.getCityDataSet
            String sortString = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
            city.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
            cities.add(city);
        }
        Collections.sort(cities, new PinyinComparator());

        StringBuilder order = new StringBuilder();
        for (CityNameWithSortLetter city : cities) {
            order.append(city.getSortLetters()).append(city.getCityName()).append(' ');
        }
        assertEquals("A阿拉善盟 B北京 H杭州 S上海 W温州 ZZibo #1号楼 ", order.toString());
    }
}
