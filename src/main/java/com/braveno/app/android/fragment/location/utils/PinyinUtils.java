/*
 * Maps a city name to its index heading for a city list: the uppercased first character when that
 * character is an ASCII letter, otherwise one of two fixed headings.
 */
package com.braveno.app.android.fragment.location.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 拼音相关的工具类
 */

public class PinyinUtils {


    //获取拼音首字母
    public static String getFirstLetter(String cityName){
        String first;
        if (TextUtils.isEmpty(cityName)){
            return "定位";
        }
        String firstPin = cityName.substring(0,1);//substring 包含头不包含尾，取第一个字符

        Pattern pattern = Pattern.compile("^[A-Za-z]+$");//正则规则
        Matcher matcher = pattern.matcher(firstPin);
        // For example, "shanghai" gives "S" and "1abc" gives "热门". A null or empty name, a leading
        // "0" or a Chinese first character gives "定位".
        if (matcher.matches()){//验证是否符合pattern的验证规则
            first = firstPin.toUpperCase();//转成大写
        }else if ("0".equals(firstPin)){
            first = "定位";
        }
        else if ("1".equals(firstPin)){
            first = "热门";
        }
        else {
            first = "定位";
        }
        return first;
    }
}
