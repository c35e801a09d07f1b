package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * One amount of a cargo by its business type: 6 planned, 7 departed, 8 signed, 9 damaged,
 * 10 lost; weight, volume and piece count with their units.
 */
public class AmountInfo implements Serializable {
    private int amountBizType;
    private Double weight;
    private Double volume;
    private Long quantity;
    private String weightUnit;
    private String volumeUnit;
    private String quantityUnit;

    /** A new amount of the type with the template's units. */
    AmountInfo(int amountBizType, AmountInfo template) {
        this.amountBizType = amountBizType;
        weightUnit = template.weightUnit;
        volumeUnit = template.volumeUnit;
        quantityUnit = template.quantityUnit;
    }

    public int getAmountBizType() {
        return amountBizType;
    }

    public Double getWeight() {
        return weight;
    }

    void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getVolume() {
        return volume;
    }

    void setVolume(Double volume) {
        this.volume = volume;
    }

    public Long getQuantity() {
        return quantity;
    }

    void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public String getVolumeUnit() {
        return volumeUnit;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }
}
