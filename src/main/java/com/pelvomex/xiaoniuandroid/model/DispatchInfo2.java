package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A dispatch with all its fields: batch, valuation mode, vehicle, chief driver, proof types, cargos. */
public class DispatchInfo2 extends DispatchAbstractInfo2 {
    private String dispatchBatchID;
    /** One of CargoInfo's VALUATION_MODE_*; when empty the first cargo's mode holds. */
    private String valuationMode;
    private VehicleAbstractInfo vehicleAbstractInfo;
    private DriverAbstractInfo chiefDriverAbstractInfo;
    /** The proofs of delivery asked for; key "2001020" needs no signed photo. */
    private ArrayList<PodType> arrPodType;
    private ArrayList<CargoInfo> arrCargoInfo;

    public String getDispatchBatchID() {
        return dispatchBatchID;
    }

    public String getValuationMode() {
        return valuationMode;
    }

    public VehicleAbstractInfo getVehicleAbstractInfo() {
        return vehicleAbstractInfo;
    }

    public DriverAbstractInfo getChiefDriverAbstractInfo() {
        return chiefDriverAbstractInfo;
    }

    public ArrayList<PodType> getArrPodType() {
        return arrPodType;
    }

    public ArrayList<CargoInfo> getArrCargoInfo() {
        return arrCargoInfo;
    }

    /** The dispatch's vehicle: its code and weights in tons. */
    public static class VehicleAbstractInfo implements Serializable {
        private String vehicleCode;
        private double grossWeight;
        private double tare;

        public String getVehicleCode() {
            return vehicleCode;
        }

        public double getGrossWeight() {
            return grossWeight;
        }

        public double getTare() {
            return tare;
        }
    }

    /** The dispatch's chief driver. */
    public static class DriverAbstractInfo implements Serializable {
        private String idNumber;

        public String getIdNumber() {
            return idNumber;
        }
    }

    /** A proof of delivery type. */
    public static class PodType implements Serializable {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
