package com.pelvomex.xiaoniuandroid.utils;

import com.pelvomex.xiaoniuandroid.model.CargoInfo;

import java.util.List;

/** Texts that the screens show, made from the app's records. */
public class DisplayUtils {

    /**
     * Each cargo's name with its weight (its volume by VALUATION_MODE_LIGHT) and piece count of
     * the amount type, such as "钢材：18.0吨，10件；".
     */
    public static String getCargoDesc(List<CargoInfo> cargos, int bizType, boolean withUnit, String mode) {
        StringBuilder desc = new StringBuilder();
        for (CargoInfo cargo : cargos) {
            desc.append(cargo.getCargoName()).append("：").append(cargo.getWorV(bizType, mode));
            if (withUnit) {
                desc.append(CargoInfo.VALUATION_MODE_LIGHT.equals(mode)
                        ? cargo.getDisplayVolumeUnit(bizType) : cargo.getDisplayWeightUnit(bizType));
            }
            desc.append("，").append(cargo.getDisplayQuantity(bizType))
                    .append(withUnit ? cargo.getDisplayQuantityUnit(bizType) : "").append("；");
        }
        return desc.toString();
    }

    /**
     * The cargos' total of the amount type: kind 4 the piece count, any other kind the weight (the
     * volume by VALUATION_MODE_LIGHT); the unit of the first cargo follows when asked.
     */
    public static String getAmountDesc(List<CargoInfo> cargos, int bizType, int kind, boolean withUnit, String mode) {
        double total = 0;
        for (CargoInfo cargo : cargos) {
            String value = kind == 4 ? cargo.getDisplayQuantity(bizType) : cargo.getWorV(bizType, mode);
            total += value.isEmpty() ? 0 : Double.parseDouble(value);
        }
        CargoInfo first = cargos.get(0);
        String unit = !withUnit ? "" : kind == 4 ? first.getDisplayQuantityUnit(bizType)
                : CargoInfo.VALUATION_MODE_LIGHT.equals(mode) ? first.getDisplayVolumeUnit(bizType) : first.getDisplayWeightUnit(bizType);
        return (kind == 4 ? String.valueOf((long) total) : String.valueOf(total)) + unit;
    }
}
