package com.pelvomex.xiaoniuandroid.databridge;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvomex.xiaoniuandroid.activity.DispatchProcessActivity;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The photo slots of DispatchProcessActivity: a row per slot showing its "image_name" and the
 * picture at its "image_path". Tapping a row marks it as the clicked slot and takes a picture
 * for it under REQUEST_CODE_IMAGER_PHOTOS (with a watermark when the flag holds).
 */
public class ListViewPhotoEditAdapter extends BaseAdapter {
    private final DispatchProcessActivity activity;
    private final ArrayList<HashMap<String, String>> list;
    private final NiuImager imager;

    public ListViewPhotoEditAdapter(DispatchProcessActivity activity, ArrayList<HashMap<String, String>> list) {
        this(activity, list, false);
    }

    public ListViewPhotoEditAdapter(DispatchProcessActivity activity, ArrayList<HashMap<String, String>> list, boolean water) {
        this.activity = activity;
        this.list = list;
        imager = new NiuImager(activity, activity.REQUEST_CODE_IMAGER_PHOTOS, true, water);
        imager.setCropType(10);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NiuImageItem row = convertView == null ? new NiuImageItem(activity, null) : (NiuImageItem) convertView;
        String path = list.get(position).get("image_path");
        row.setDesc(list.get(position).get("image_name"));
        row.setImage(TextUtils.isEmpty(path) ? null : BitmapUtils.getBitmapBySize(path, 200, 200));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setClickItemPosition(position);
                imager.popWaterImagerMenu(false);
            }
        });
        return row;
    }

    /** Drops the slots from position on that have no picture, so that only pictures are sent. */
    public void notifyDataUpdate(int position) {
        for (int i = list.size() - 1; i >= position; i--) {
            if (TextUtils.isEmpty(list.get(i).get("image_path"))) {
                list.remove(i);
            }
        }
        notifyDataSetChanged();
    }
}
