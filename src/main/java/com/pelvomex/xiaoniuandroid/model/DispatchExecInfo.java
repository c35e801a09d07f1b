package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/** What a departure confirms of one dispatch: its cargos with their amounts. */
public class DispatchExecInfo implements Serializable {
    private String dispatchID;
    private ArrayList<CargoInfo> arrCargoInfo;

    public void setDispatchID(String dispatchID) {
        this.dispatchID = dispatchID;
    }

    public void setArrCargoInfo(ArrayList<CargoInfo> arrCargoInfo) {
        this.arrCargoInfo = arrCargoInfo;
    }
}
