package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;

public class Utils {

    /** Whether the signed-in user is bound to MDP; refreshed from the saved user by isContain(). */
    public static boolean bindLian = false;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static <T> T getObjectFromJson(JsonObject json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    /** The list in json, or null for a missing or JSON null element. */
    public static <T> T getListFromJson(JsonElement json, Type type) {
        return json == null || json.isJsonNull() ? null : new Gson().<T>fromJson(json, type);
    }

    /** The platform's last known GPS fix, or null. */
    public static Location getCurrentLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Whether the signed-in user holds the authority code. */
    public static boolean isAuth(String code) {
        UserInfo user = NiuApplication.getInstance().getUserInfo();
        return user != null && user.getAuths() != null && user.getAuths().contains(code);
    }

    /** Whether the signed-in user is a driver; also reads bindLian from the saved user. */
    public static boolean isContain() {
        UserInfo user = NiuApplication.getInstance().getUserInfo();
        bindLian = user != null && user.isBindLian();
        return user != null && user.getRoles() != null && user.getRoles().contains(UserInfo.ROLE_DRIVER);
    }

    /** The file's extension, lower case, without the dot. */
    public static String getType(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }

    public static String fileToBase64(File file) {
        try {
            return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }
}
