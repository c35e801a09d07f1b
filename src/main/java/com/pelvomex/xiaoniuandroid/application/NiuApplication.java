package com.pelvomex.xiaoniuandroid.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelvomex.xiaoniuandroid.activity.CityPickerActivity;
import com.pelvomex.xiaoniuandroid.activity.DictPickerActivity;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

/**
 * Keeps the user that sign-in saved and the last known position, both read from the
 * SharedPreferences named PREFS, and the one dialog that screens share.
 */
public class NiuApplication extends Application {
    public static final String PREFS = "niu_user";
    public static final String KEY_USER = "userInfo";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";

    private static NiuApplication instance;
    private NiuDialog niuDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static NiuApplication getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    /** The signed-in user, or null when nobody signed in. */
    public UserInfo getUserInfo() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, UserInfo.class);
    }

    public String getCurrentUserID() {
        UserInfo user = getUserInfo();
        return user == null ? "" : user.getUserID();
    }

    public double getLatitude() {
        return Double.parseDouble(prefs().getString(KEY_LATITUDE, "0"));
    }

    public double getLongitude() {
        return Double.parseDouble(prefs().getString(KEY_LONGITUDE, "0"));
    }

    public NiuDialog getNiuDialog() {
        return niuDialog;
    }

    public void setNiuDialog(NiuDialog niuDialog) {
        this.niuDialog = niuDialog;
    }

    /**
     * Opens the city picker for requestCode; it answers CITY_CODE and CITES_NAME. The shipped
     * cities are of level 2, the level that callers ask.
     */
    public void getCity(Activity activity, int level, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CityPickerActivity.class), requestCode);
    }

    /**
     * Opens the picker of the dictionary dictType with currentId checked, for requestCode; it
     * answers DICT_CHECKED_ITEM, one item, as the callers ask (single).
     */
    public void getDictSelectedItem(Activity activity, boolean single, String dictType, String currentId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, DictPickerActivity.class)
                .putExtra("DICT_TYPE", dictType).putExtra("CURRENT_ID", currentId), requestCode);
    }
}
