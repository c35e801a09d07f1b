/*
 * Stands in for the MDP platform SDK (com.alct.mdp): a small working replacement, not the platform.
 * It keeps shipments by code and steps each CONFIRMED -> PICKUPED -> UNLOADED -> SIGNED -> PODED,
 * only in that order; it keeps the uploaded images and the goods of a sign, and keeps and confirms
 * the driver's invoices. A wrong step or an unknown code answers onFailure(code, message). Its
 * records come from stubs/mdp-data.json (read from the working directory); a test may set its own
 * with setData. Replies come on the main thread after the call returns, as the platform's would.
 */
package com.alct.mdp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alct.mdp.callback.OnDownloadResultListener;
import com.alct.mdp.callback.OnResultListener;
import com.alct.mdp.model.Goods;
import com.alct.mdp.model.Image;
import com.alct.mdp.model.Invoice;
import com.alct.mdp.model.Location;
import com.alct.mdp.model.ShipmentStatusEnum;
import com.alct.mdp.response.GetInvoicesResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MDPLocationCollectionManager {
    public static final String DATA_FILE = "stubs/mdp-data.json";

    /** A shipment's record: its status, the images uploaded for it and the goods of its sign. */
    public static class Shipment {
        public String code;
        public ShipmentStatusEnum status;
        public List<Image> podImages = new ArrayList<>();
        public List<Image> unloadImages = new ArrayList<>();
        public List<Goods> goods = new ArrayList<>();
    }

    private static class Data {
        List<Shipment> shipments = new ArrayList<>();
        List<Invoice> invoices = new ArrayList<>();
        Set<String> confirmedInvoices = new HashSet<>();
    }

    private static Data data;

    /** Replaces the records with the given JSON (shaped as the data file), or reads the file anew when null. */
    public static void setData(String json) {
        try {
            data = new Gson().fromJson(json != null ? json
                    : new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The record of the shipment with this code, or null. */
    public static Shipment getShipment(String code) {
        for (Shipment s : data().shipments) {
            if (s.code.equals(code)) {
                return s;
            }
        }
        return null;
    }

    public static void getShipmentStatus(Context context, String shipmentCode, OnDownloadResultListener listener) {
        Shipment s = getShipment(shipmentCode);
        post(() -> {
            if (s == null) {
                listener.onFailure("E404", "运单不存在: " + shipmentCode);
            } else {
                listener.onSuccess(s.status);
            }
        });
    }

    public static void pickup(Context context, String shipmentCode, Location location, OnResultListener listener) {
        step(shipmentCode, ShipmentStatusEnum.CONFIRMED, listener);
    }

    public static void unload(Context context, String shipmentCode, Location location, OnResultListener listener) {
        step(shipmentCode, ShipmentStatusEnum.PICKUPED, listener);
    }

    public static void sign(Context context, String shipmentCode, Location location, List<Goods> goods,
                            OnResultListener listener) {
        if (step(shipmentCode, ShipmentStatusEnum.UNLOADED, listener)) {
            getShipment(shipmentCode).goods = new ArrayList<>(goods);
        }
    }

    public static void pod(Context context, String shipmentCode, Location location, OnResultListener listener) {
        step(shipmentCode, ShipmentStatusEnum.SIGNED, listener);
    }

    public static void uploadPODImage(Context context, String shipmentCode, Image image, OnResultListener listener) {
        Shipment s = getShipment(shipmentCode);
        if (keepImage(s, shipmentCode, image, listener)) {
            s.podImages.add(image);
        }
    }

    public static void uploadUnloadImage(Context context, String shipmentCode, Image image, OnResultListener listener) {
        Shipment s = getShipment(shipmentCode);
        if (keepImage(s, shipmentCode, image, listener)) {
            s.unloadImages.add(image);
        }
    }

    /** The driver's unconfirmed invoices whose code holds the keyword, one page (the first is 1). */
    public static void getInvoices(Context context, String keyword, int pageSize, int pageIndex,
                                   OnDownloadResultListener listener) {
        List<Invoice> open = new ArrayList<>();
        for (Invoice i : data().invoices) {
            if (!data.confirmedInvoices.contains(i.getDriverInvoiceCode()) && i.getDriverInvoiceCode().contains(keyword)) {
                open.add(i);
            }
        }
        int from = Math.min(open.size(), (pageIndex - 1) * pageSize);
        GetInvoicesResponse page = new GetInvoicesResponse(
                new ArrayList<>(open.subList(from, Math.min(open.size(), from + pageSize))));
        post(() -> listener.onSuccess(page));
    }

    public static void confirmInvoice(Context context, String driverInvoiceCode, OnResultListener listener) {
        boolean known = false;
        for (Invoice i : data().invoices) {
            known |= i.getDriverInvoiceCode().equals(driverInvoiceCode);
        }
        boolean done = known && data.confirmedInvoices.add(driverInvoiceCode);
        post(() -> {
            if (done) {
                listener.onSuccess();
            } else {
                listener.onFailure("E404", "发票不存在或已确认: " + driverInvoiceCode);
            }
        });
    }

    /** Moves the shipment from the given status to the next one; false (and a failure) otherwise. */
    private static boolean step(String shipmentCode, ShipmentStatusEnum from, OnResultListener listener) {
        Shipment s = getShipment(shipmentCode);
        if (s == null || s.status != from) {
            String message = s == null ? "运单不存在: " + shipmentCode : "运单状态不符: " + s.status;
            post(() -> listener.onFailure(s == null ? "E404" : "E409", message));
            return false;
        }
        s.status = ShipmentStatusEnum.values()[from.ordinal() + 1];
        post(listener::onSuccess);
        return true;
    }

    private static boolean keepImage(Shipment s, String shipmentCode, Image image, OnResultListener listener) {
        String fileData = image == null ? null : image.getFileData();
        if (s == null || fileData == null || fileData.substring(fileData.indexOf(',') + 1).isEmpty()) {
            String message = s == null ? "运单不存在: " + shipmentCode : "图片无数据";
            post(() -> listener.onFailure(s == null ? "E404" : "E400", message));
            return false;
        }
        post(listener::onSuccess);
        return true;
    }

    private static Data data() {
        if (data == null) {
            setData(null);
        }
        return data;
    }

    private static void post(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }
}
