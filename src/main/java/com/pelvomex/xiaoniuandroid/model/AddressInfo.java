/*
 * Holds a place's full address and its latitude and longitude, which NiuMapAsync turns into map
 * points for the consignor and consignee.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/** A place: its full address and coordinates. */
public class AddressInfo implements Serializable {
    private String fullAddress;
    private double latitude;
    private double longitude;

    public String getFullAddress() {
        return fullAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
