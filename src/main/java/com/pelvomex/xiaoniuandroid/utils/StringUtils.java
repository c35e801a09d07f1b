package com.pelvomex.xiaoniuandroid.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /** The first number in the text, such as "10" of "10件"; "" when there is none. */
    public static String getNumbers(String text) {
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(text == null ? "" : text);
        return m.find() ? m.group() : "";
    }
}
