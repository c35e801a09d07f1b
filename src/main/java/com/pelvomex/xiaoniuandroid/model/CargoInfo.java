package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A cargo of a dispatch: its name, valuation mode and its amounts by business type. */
public class CargoInfo implements Serializable {
    /** Valued by weight. */
    public static final String VALUATION_MODE_HEAVY = "heavy";
    /** Valued by weight and piece count. */
    public static final String VALUATION_MODE_DEADWEIGHT = "deadweight";
    /** Valued by volume. */
    public static final String VALUATION_MODE_LIGHT = "light";

    private String cargoName;
    private String valuationMode;
    private ArrayList<AmountInfo> arrAmountInfo = new ArrayList<AmountInfo>();

    public String getCargoName() {
        return cargoName;
    }

    public String getValuationMode() {
        return valuationMode;
    }

    public ArrayList<AmountInfo> getArrAmountInfo() {
        return arrAmountInfo;
    }

    /** The amount of the business type, or null. */
    private AmountInfo getAmount(int bizType) {
        for (AmountInfo amount : arrAmountInfo) {
            if (amount.getAmountBizType() == bizType) {
                return amount;
            }
        }
        return null;
    }

    /** The amount of the business type, added with the template's units when there is none. */
    private AmountInfo makeAmount(int bizType, AmountInfo template) {
        AmountInfo amount = getAmount(bizType);
        if (amount == null) {
            amount = new AmountInfo(bizType, template);
            arrAmountInfo.add(amount);
        }
        return amount;
    }

    /** The amount whose units are shown: the one of the type, else the first. */
    private AmountInfo getUnitAmount(int bizType) {
        AmountInfo amount = getAmount(bizType);
        return amount != null || arrAmountInfo.isEmpty() ? amount : arrAmountInfo.get(0);
    }

    /** The volume by VALUATION_MODE_LIGHT, else the weight, of the type as text; "" when there is none. */
    public String getWorV(int bizType, String mode) {
        AmountInfo amount = getAmount(bizType);
        Double value = amount == null ? null
                : VALUATION_MODE_LIGHT.equals(mode) ? amount.getVolume() : amount.getWeight();
        return value == null ? "" : value.toString();
    }

    /** Sets the volume by VALUATION_MODE_LIGHT, else the weight, of the type. */
    public void setAmountWorV(int bizType, AmountInfo template, Double value, String mode) {
        if (VALUATION_MODE_LIGHT.equals(mode)) {
            makeAmount(bizType, template).setVolume(value);
        } else {
            makeAmount(bizType, template).setWeight(value);
        }
    }

    public void setQuantity(int bizType, AmountInfo template, Long quantity) {
        makeAmount(bizType, template).setQuantity(quantity);
    }

    public void setQuantity(int bizType, AmountInfo template, String quantity) {
        setQuantity(bizType, template, quantity == null ? null : Long.valueOf(quantity));
    }

    /** The piece count of the type as text; "" when there is none. */
    public String getDisplayQuantity(int bizType) {
        AmountInfo amount = getAmount(bizType);
        return amount == null || amount.getQuantity() == null ? "" : amount.getQuantity().toString();
    }

    /** The volume of the type; 0 when there is none. */
    public double getDisplayDoubleVolume(int bizType) {
        AmountInfo amount = getAmount(bizType);
        return amount == null || amount.getVolume() == null ? 0 : amount.getVolume();
    }

    public String getDisplayWeightUnit(int bizType) {
        AmountInfo amount = getUnitAmount(bizType);
        return amount == null || amount.getWeightUnit() == null ? "" : amount.getWeightUnit();
    }

    public String getDisplayVolumeUnit(int bizType) {
        AmountInfo amount = getUnitAmount(bizType);
        return amount == null || amount.getVolumeUnit() == null ? "" : amount.getVolumeUnit();
    }

    public String getDisplayQuantityUnit(int bizType) {
        AmountInfo amount = getUnitAmount(bizType);
        return amount == null || amount.getQuantityUnit() == null ? "" : amount.getQuantityUnit();
    }
}
