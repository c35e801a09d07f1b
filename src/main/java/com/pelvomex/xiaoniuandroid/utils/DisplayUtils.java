package com.pelvomex.xiaoniuandroid.utils;

import com.pelvomex.xiaoniuandroid.model.CargoInfo;

import java.util.List;

/** Texts that the screens show, made from the app's records. */
public class DisplayUtils {

    private static final String[] CITY_SUFFIXES = {"特别行政区", "自治州", "地区", "市", "盟"};

    /** The city name without its administrative suffix: 上海市 gives 上海, 阿克苏地区 gives 阿克苏. */
    public static String getCityShortName(String cityName) {
        for (String suffix : CITY_SUFFIXES) {
            if (cityName.endsWith(suffix)) {
                return cityName.substring(0, cityName.length() - suffix.length());
            }
        }
        return cityName;
    }

    /**
     * Each cargo's name with its weight (its volume by VALUATION_MODE_LIGHT) and piece count of
     * the amount type, such as "钢材：18.0吨，10件；".
     */
    public static String getCargoDesc(List<CargoInfo> cargos, int bizType, boolean withUnit, String mode) {
        StringBuilder desc = new StringBuilder();
        for (CargoInfo cargo : cargos) {
            desc.append(cargo.getCargoName()).append("：").append(cargo.getWorV(bizType, mode));
            if (withUnit) {
                desc.append(worVUnit(cargo, bizType, mode));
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
                : worVUnit(first, bizType, mode);
        return (kind == 4 ? String.valueOf((long) total) : String.valueOf(total)) + unit;
    }

    /** The cargo's volume unit by VALUATION_MODE_LIGHT, else its weight unit, of the type. */
    private static String worVUnit(CargoInfo cargo, int bizType, String mode) {
        return CargoInfo.VALUATION_MODE_LIGHT.equals(mode) ? cargo.getDisplayVolumeUnit(bizType) : cargo.getDisplayWeightUnit(bizType);
    }
}
