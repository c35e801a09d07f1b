package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/** A dispatch as lists show it; DispatchInfo2 is the same dispatch with all its fields. */
public class DispatchAbstractInfo2 implements Serializable {
    private String dispatchID;
    private String dispatchCode;
    private String dispatchStatus;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String deliveryDate;
    private String destinationDate;
    private CustomerInfo consignorInfo;
    private CustomerInfo consigneeInfo;

    public String getDispatchID() {
        return dispatchID;
    }

    public String getDispatchCode() {
        return dispatchCode;
    }

    public String getDispatchStatus() {
        return dispatchStatus;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDestinationDate() {
        return destinationDate;
    }

    public CustomerInfo getConsignorInfo() {
        return consignorInfo;
    }

    public CustomerInfo getConsigneeInfo() {
        return consigneeInfo;
    }

    /** Not arrived while no arrival time is recorded. */
    public boolean isNotArrived() {
        return destinationDate == null || destinationDate.isEmpty();
    }
}
