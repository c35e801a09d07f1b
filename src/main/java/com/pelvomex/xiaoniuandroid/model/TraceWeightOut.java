package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/** Service 1227's answer: the vehicle's weight info. */
public class TraceWeightOut implements Serializable {
    private WeightInfo weightInfo;

    public WeightInfo getWeightInfo() {
        return weightInfo;
    }

    /** The weights in tons. */
    public static class WeightInfo implements Serializable {
        private double grossWeight;

        public double getGrossWeight() {
            return grossWeight;
        }
    }
}
