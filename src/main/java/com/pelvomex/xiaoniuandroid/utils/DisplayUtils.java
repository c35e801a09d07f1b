package com.pelvomex.xiaoniuandroid.utils;

/** Texts that the screens show, made from the app's records. */
public class DisplayUtils {

    private static final String[] CITY_SUFFIXES = {"特别行政区", "自治州", "地区", "市", "盟"};

    /** The city name without its administrative suffix: 上海市 gives 上海, 阿克苏地区 gives 阿克苏. */
    public static String getCityShortName(String cityName) {
        for (String suffix : CITY_SUFFIXES) {
            if (cityName.endsWith(suffix)) {
                return cityName.substring(0, cityName.length() - suffix.length());
            }
        }
        return cityName;
    }
}
