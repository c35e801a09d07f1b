package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/** One track point of a dispatch: how it was located, where and when. */
public class LocationInfo implements Serializable {
    private Long locationMode;
    private double latitude;
    private double longitude;
    private String address;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String locationTime;

    public Long getLocationMode() {
        return locationMode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getLocationTime() {
        return locationTime;
    }
}
