package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/** A dispatch's consignor or consignee: the user and the address. */
public class CustomerInfo implements Serializable {
    private String userID;
    private AddressInfo addressInfo;

    public String getUserID() {
        return userID;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }
}
