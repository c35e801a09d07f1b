package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.NiuImagerActivity;

/**
 * Takes a picture for a screen: a menu of camera and album, then NiuImagerActivity, which saves
 * the picture as a file (scaled by the crop type, with a watermark when asked) and hands its path
 * to the screen's onActivityResult under the request code as the "IMAGE_PATH" extra.
 */
public class NiuImager {
    private final Activity activity;
    private final int requestCode;
    private final boolean crop;
    private final boolean water;
    private int cropType;

    public NiuImager(Activity activity, int requestCode, boolean crop) {
        this(activity, requestCode, crop, false);
    }

    public NiuImager(Activity activity, int requestCode, boolean crop, boolean water) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.crop = crop;
        this.water = water;
    }

    /** The longest side of the saved picture in hundreds of pixels. */
    public void setCropType(int cropType) {
        this.cropType = cropType;
    }

    /** The menu of camera and album; only the camera when onlyCamera holds. */
    public void popWaterImagerMenu(boolean onlyCamera) {
        String camera = activity.getString(R.string.imager_camera);
        String[] items = onlyCamera ? new String[]{camera} : new String[]{camera, activity.getString(R.string.imager_album)};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, NiuImagerActivity.class);
                intent.putExtra(NiuImagerActivity.CAMERA, which == 0);
                intent.putExtra(NiuImagerActivity.SIZE, crop ? cropType * 100 : 0);
                intent.putExtra(NiuImagerActivity.WATER, water);
                activity.startActivityForResult(intent, requestCode);
            }
        }).show();
    }
}
