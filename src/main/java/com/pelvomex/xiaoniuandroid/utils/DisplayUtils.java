package com.pelvomex.xiaoniuandroid.utils;

/** Texts that the screens show, made from the app's records. */
public class DisplayUtils {
}
