package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

public class ViewUtils {

    public static NiuDialog showNiuDialog(Activity activity, String title, String message,
                                          View.OnClickListener okListener, String okText,
                                          View.OnClickListener cancelListener, String cancelText,
                                          boolean cancelable) {
        NiuDialog dialog = new NiuDialog(activity, title, message, okListener, okText,
                cancelListener, cancelText, cancelable);
        dialog.show();
        return dialog;
    }

    private static NiuDialog show(Context context, String message, View.OnClickListener ok, boolean cancelable) {
        NiuDialog dialog = new NiuDialog(context, context.getString(R.string.title_dialog), message,
                ok, context.getString(R.string.msg_btn_ok), null, null, cancelable);
        dialog.show();
        return dialog;
    }

    /** Shows the server's "desc" of a reply body, or a network error when no body came. */
    public static void alertMessage(Context context, JsonObject body) {
        String desc = body == null || !body.has("desc") || body.get("desc").isJsonNull()
                ? context.getString(body == null ? R.string.desc_network_error : R.string.desc_unknow_error)
                : body.get("desc").getAsString();
        show(context, desc, null, true);
    }

    public static void alertMessage(Context context, String message, boolean cancelable) {
        show(context, message, null, cancelable);
    }

    /** A message whose OK runs the listener; the dialog is kept in the application's dialog slot. */
    public static void alertMessage(Context context, String message, View.OnClickListener ok, boolean cancelable) {
        NiuApplication.getInstance().setNiuDialog(show(context, message, ok, cancelable));
    }

    /** Whether every shown NiuItem of the screen that must be filled is; else a message names the first empty one. */
    public static boolean doVerify(Activity activity) {
        NiuItem empty = firstEmpty(activity.getWindow().getDecorView());
        if (empty != null) {
            Utils.showToast(activity, activity.getString(R.string.desc_must_fill, empty.getDesc()));
        }
        return empty == null;
    }

    private static NiuItem firstEmpty(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof NiuItem) {
            NiuItem item = (NiuItem) view;
            return item.isMust() && item.hasEdit() && item.getEditContent().trim().isEmpty() ? item : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NiuItem empty = firstEmpty(((ViewGroup) view).getChildAt(i));
                if (empty != null) {
                    return empty;
                }
            }
        }
        return null;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
