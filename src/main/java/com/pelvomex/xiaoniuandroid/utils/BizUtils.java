package com.pelvomex.xiaoniuandroid.utils;

import com.pelvomex.xiaoniuandroid.model.TrajectoryInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/** The business rules behind what the screens show. */
public class BizUtils {
    /** Metres per millisecond at 60 km/h, when the speed so far is unknown. */
    private static final double DEFAULT_SPEED = 60000.0 / 3600000;

    /**
     * Where a dispatch on its way stands: the time since its delivery date, and the time still
     * needed at the average speed so far (at 60 km/h before any distance or time has passed).
     */
    public static TrajectoryInfo calculateRemainingTime(String deliveryDate, float fDelivery2Current,
            float fCurrent2Destination) {
        long now = System.currentTimeMillis();
        Date delivery = parse(deliveryDate);
        long consumed = delivery == null ? 0 : Math.max(0, now - delivery.getTime());
        double speed = consumed > 0 && fDelivery2Current > 0 ? fDelivery2Current / consumed : DEFAULT_SPEED;
        long need = (long) (fCurrent2Destination / speed);
        return new TrajectoryInfo(deliveryDate == null ? "" : deliveryDate,
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(now + need)),
                km(fDelivery2Current), km(fCurrent2Destination), hourMinute(consumed), hourMinute(need));
    }

    /** The time from one date to another as "X小时Y分钟", or "" when either is missing. */
    public static String calculateTimeDesc(String from, String to) {
        Date start = parse(from);
        Date end = parse(to);
        if (start == null || end == null) {
            return "";
        }
        HashMap<String, Long> hm = hourMinute(end.getTime() - start.getTime());
        return hm.get("HOUR") + "小时" + hm.get("MINUTE") + "分钟";
    }

    private static Date parse(String date) {
        try {
            return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String km(float metres) {
        return String.format(Locale.CHINA, "%.1f", metres / 1000);
    }

    private static HashMap<String, Long> hourMinute(long millis) {
        long minutes = millis / 60000;
        HashMap<String, Long> hm = new HashMap<>();
        hm.put("HOUR", minutes / 60);
        hm.put("MINUTE", minutes % 60);
        return hm;
    }
}
