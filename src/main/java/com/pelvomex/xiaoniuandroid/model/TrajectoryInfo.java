/*
 * Carries ready-made texts and hour-minute splits for a dispatch on its way;
 * BizUtils.calculateRemainingTime fills everything but the current address.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.util.HashMap;

/** Where a dispatch on its way stands: times, distances in km, time used and still needed. */
public class TrajectoryInfo {
    private String deliveryTime;
    /**
     * The estimated arrival as "yyyy-MM-dd HH:mm": now plus the time still needed.
     */
    private String destinationTime;
    /**
     * Delivery-to-current and current-to-destination distances as km text with one decimal, so
     * 12345 m gives "12.3".
     */
    private String d2cDistance;
    private String c2dDistance;
    /** HOUR and MINUTE */
    private HashMap<String, Long> timeConsuming;
    /**
     * Uses the same HOUR and MINUTE keys; MINUTE is the remainder below 60, and HOUR holds the
     * whole hours.
     */
    private HashMap<String, Long> timeNeed;
    /**
     * The constructor leaves this null until setCurrentAddress is called.
     */
    private String currentAddress;

    public TrajectoryInfo(String deliveryTime, String destinationTime, String d2cDistance, String c2dDistance,
            HashMap<String, Long> timeConsuming, HashMap<String, Long> timeNeed) {
        this.deliveryTime = deliveryTime;
        this.destinationTime = destinationTime;
        this.d2cDistance = d2cDistance;
        this.c2dDistance = c2dDistance;
        this.timeConsuming = timeConsuming;
        this.timeNeed = timeNeed;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getDestinationTime() {
        return destinationTime;
    }

    public String getD2cDistance() {
        return d2cDistance;
    }

    public String getC2dDistance() {
        return c2dDistance;
    }

    public HashMap<String, Long> getTimeConsuming() {
        return timeConsuming;
    }

    public HashMap<String, Long> getTimeNeed() {
        return timeNeed;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }
}
