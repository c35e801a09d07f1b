/*
 * Draws a DrivePath on an AMap. addToMap joins the start point, every point of every step's
 * polyline and the target into one line, and places start and end markers. removeFromMap takes
 * those three items off the map again. zoomToSpan frames the points gathered by the most recent
 * addToMap.
 */
package com.pelvomex.xiaoniuandroid.map;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.AMapUtils;

import java.util.ArrayList;
import java.util.List;

/** A driving route on the map: the path's steps as one line, with start and end markers. */
public class NiuDrivingRouteOverlay {
    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLng start;
    private final LatLng target;
    /**
     * Kept after drawing, so that zoomToSpan can frame the same points the line uses.
     */
    private final List<LatLng> points = new ArrayList<>();
    private Polyline polyline;
    private Marker startMarker;
    private Marker endMarker;

    public NiuDrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint target) {
        this.aMap = aMap;
        this.drivePath = drivePath;
        // The service-side points are converted to map coordinates once, here.
        this.start = AMapUtils.convertToLatLng(start);
        this.target = AMapUtils.convertToLatLng(target);
    }

    public void removeFromMap() {
        // The markers are removed only once a line exists, because addToMap sets all three
        // together.
        if (polyline != null) {
            polyline.remove();
            startMarker.remove();
            endMarker.remove();
        }
    }

    public void addToMap() {
        // Cleared first, so that a second addToMap does not append the route twice.
        points.clear();
        // The line always begins at start and ends at target, even when the first and last steps
        // do not touch them.
        points.add(start);
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint p : step.getPolyline()) {
                points.add(AMapUtils.convertToLatLng(p));
            }
        }
        points.add(target);
        // Drawn 8 wide in a fixed color.
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(8).color(0xFF1E88E5));
        startMarker = aMap.addMarker(new MarkerOptions().position(start).title("起点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_start)));
        endMarker = aMap.addMarker(new MarkerOptions().position(target).title("终点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_end)));
    }

    public void zoomToSpan() {
        // Reflects only what the last addToMap gathered; it should run after addToMap.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points) {
            builder.include(p);
        }
        // The 10 is the padding around the bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10));
    }
}
