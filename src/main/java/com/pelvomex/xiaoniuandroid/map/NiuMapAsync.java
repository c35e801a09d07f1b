/*
 * Computes a dispatch's track summary on a worker thread and hands it to the fragment on the main
 * thread. doInBackground fills a map with string keys that the fragment's draw methods read, so
 * key names must stay in step with them. Both doInBackground and onPostExecute read the same list
 * of points. The Integer parameters are not read.
 */
package com.pelvomex.xiaoniuandroid.map;

import android.app.Activity;
import android.os.AsyncTask;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.pelvomex.xiaoniuandroid.fragment.TraceMapFragment;
import com.pelvomex.xiaoniuandroid.model.CustomerInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.LocationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Works out one track of a dispatch off the main thread: its points, the delivery, destination
 * and current points, and the distances driven and left (metres, along the track and then in a
 * straight line). The result goes to drawMapUI, or to drawStartAndEndUI when there are no points;
 * then the driving route from the delivery to the destination point is searched for the fragment.
 */
public class NiuMapAsync extends AsyncTask<Integer, Void, HashMap<String, Object>> {
    private final Activity activity;
    private final TraceMapFragment fragment;
    private final DispatchAbstractInfo2 dispatchInfo;
    /**
     * Track points in order; null entries are skipped, but a null first entry counts as no track
     * at all.
     */
    private final ArrayList<LocationInfo> points;
    private final int color;

    public NiuMapAsync(Activity activity, TraceMapFragment fragment, DispatchAbstractInfo2 dispatchInfo,
            ArrayList<LocationInfo> points, int color) {
        this.activity = activity;
        this.fragment = fragment;
        this.dispatchInfo = dispatchInfo;
        this.points = points;
        this.color = color;
    }

    private boolean noPoints() {
        return points == null || points.isEmpty() || points.get(0) == null;
    }

    /**
     * Null when the customer or its address is missing, so callers must accept a null point.
     */
    private static LatLng point(CustomerInfo customer) {
        if (customer == null || customer.getAddressInfo() == null) {
            return null;
        }
        return new LatLng(customer.getAddressInfo().getLatitude(), customer.getAddressInfo().getLongitude());
    }

    @Override
    protected HashMap<String, Object> doInBackground(Integer... params) {
        HashMap<String, Object> hm = new HashMap<>();
        LatLng delivery = point(dispatchInfo.getConsignorInfo());
        LatLng destination = point(dispatchInfo.getConsigneeInfo());
        hm.put("color", color);
        // These two may hold null values; the keys are still put.
        hm.put("DELIVERY_ADDRESS_POINT", delivery);
        hm.put("DESTINATION_ADDRESS_POINT", destination);
        // Without points only the color and the two address points go back, and onPostExecute then
        // picks drawStartAndEndUI.
        if (noPoints()) {
            return hm;
        }
        List<LatLonPoint> latLonPoints = new ArrayList<>();
        float driven = 0;
        // Starting from the delivery point makes the driven distance include the leg to the first
        // track point: delivery D, then points A and B, give |DA| + |AB|. With no delivery point
        // the sum starts at A.
        LatLng last = delivery;
        String address = "";
        for (LocationInfo info : points) {
            if (info != null) {
                LatLng current = new LatLng(info.getLatitude(), info.getLongitude());
                latLonPoints.add(new LatLonPoint(info.getLatitude(), info.getLongitude()));
                if (last != null) {
                    driven += com.amap.api.maps2d.AMapUtils.calculateLineDistance(last, current);
                }
                last = current;
                // Each non-null point overwrites the address, so the last one wins; a null address
                // becomes empty text.
                address = info.getAddress() == null ? "" : info.getAddress();
            }
        }
        hm.put("LATLON_OPTIONS", latLonPoints);
        // last is not null here, since noPoints rules out a null first entry.
        hm.put("CURRENT_ADDRESS_POINT", last);
        hm.put("CURRENT_ADDRESS", address);
        hm.put("DELIVERY_TO_CURRENT_DISTANCE", driven);
        hm.put("CURRENT_TO_DESTINATION_DISTANCE",
                destination == null ? 0f : com.amap.api.maps2d.AMapUtils.calculateLineDistance(last, destination));
        return hm;
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> result) {
        // Re-checks the same list, so the branch matches what doInBackground returned.
        if (noPoints()) {
            fragment.drawStartAndEndUI(result);
        } else {
            fragment.drawMapUI(result);
        }
        LatLng from = (LatLng) result.get("DELIVERY_ADDRESS_POINT");
        LatLng to = (LatLng) result.get("DESTINATION_ADDRESS_POINT");
        // The route needs both ends; with either one missing, only the drawing above happens.
        if (from == null || to == null) {
            return;
        }
        try {
            RouteSearch routeSearch = new RouteSearch(activity);
            // The fragment gets the search result through its route search listener callbacks.
            routeSearch.setRouteSearchListener(fragment);
            routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(
                    new LatLonPoint(from.latitude, from.longitude), new LatLonPoint(to.latitude, to.longitude)),
                    RouteSearch.DrivingDefault, null, null, ""));
        } catch (AMapException e) {
            // The search SDK refuses to start without its key and the user's privacy consent: no route then.
        }
    }
}
