/*
 * The back-end stand-in's services of the departure and signing job: 613 loads a dispatch, 607
 * records a departure, 609 a signing, 1227 answers a vehicle's weights, 3020 a dispatch's MDP
 * shipment (read from the com.alct.mdp stand-in of the same JVM).
 */
package stub.server;

import com.alct.mdp.MDPLocationCollectionManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class DispatchServices {
    private DispatchServices() {
    }

    static void register(NiuServer s) {
        s.register(613, (data, files) -> s.find("dispatches", "dispatchID", NiuServer.text(data, "dispatchID"), "运单"));
        // A QR handover takes two requests with handoverMode "1": the party that shows the QR code,
        // then the one that scans it; the dispatch moves on with the second.
        s.register(607, (data, files) -> {
            JsonObject departure = record(s, data, files, "deliveryDate");
            for (JsonElement e : data.getAsJsonArray("arrDispatchExecInfo")) {
                JsonObject exec = e.getAsJsonObject();
                JsonObject d = dispatch(s, NiuServer.text(exec, "dispatchID"), NiuServer.WAITING);
                boolean waits = "1".equals(NiuServer.text(data, "handoverMode")) && !d.has("departure");
                putAmounts(d, exec.getAsJsonArray("arrCargoInfo"), 7);
                d.add("departure", departure);
                d.addProperty("dispatchStatus", waits ? NiuServer.WAITING : NiuServer.DEPARTED);
            }
            return null;
        });
        s.register(609, (data, files) -> {
            JsonObject d = dispatch(s, NiuServer.text(data, "dispatchID"), NiuServer.DEPARTED);
            JsonObject signing = record(s, data, files, "signedTime");
            signing.add("arrExecResult", data.get("arrExecResult"));
            boolean waits = "1".equals(NiuServer.text(data, "handoverMode")) && !d.has("signing");
            putAmounts(d, data.getAsJsonArray("arrCargoInfo"), 8, 9, 10);
            d.add("signing", signing);
            d.addProperty("dispatchStatus", waits ? NiuServer.DEPARTED : NiuServer.SIGNED);
            return null;
        });
        s.register(1227, (data, files) -> {
            JsonObject weightOut = new JsonObject();
            weightOut.add("weightInfo", s.find("vehicles", "vehicleCode", NiuServer.text(data, "vehicleCode"), "车辆"));
            return weightOut;
        });
        s.register(3020, (data, files) -> {
            s.find("dispatches", "dispatchID", NiuServer.text(data, "dispatchID"), "运单");
            MDPLocationCollectionManager.Shipment shipment =
                    MDPLocationCollectionManager.getShipment(NiuServer.text(data, "dispatchCode"));
            JsonObject status = new JsonObject();
            if (shipment == null) {
                status.add("alctShipmentsInfo", JsonNull.INSTANCE);
                status.addProperty("uploadResult", "运单未上传至MDP平台，是否继续？");
            } else {
                JsonObject info = new JsonObject();
                info.addProperty("shipmentCode", shipment.code);
                info.addProperty("status", shipment.status.name());
                status.add("alctShipmentsInfo", info);
            }
            return status;
        });
    }

    /** The dispatch, refused unless it is in the status. */
    private static JsonObject dispatch(NiuServer s, String id, String status) throws NiuServer.Refusal {
        JsonObject d = s.find("dispatches", "dispatchID", id, "运单");
        if (!status.equals(d.get("dispatchStatus").getAsString())) {
            throw new NiuServer.Refusal(-4, "运单状态不符: " + d.get("dispatchStatus").getAsString());
        }
        return d;
    }

    /** What a request records beside the amounts: time, desc, handover mode, position and the photos' files. */
    private static JsonObject record(NiuServer s, JsonObject data, JsonArray files, String time) throws NiuServer.Refusal {
        JsonObject r = new JsonObject();
        for (String key : new String[]{time, "desc", "handoverMode", "longitude", "latitude"}) {
            r.add(key, data.get(key));
        }
        try {
            r.add("photos", s.saveFiles(files));
        } catch (IOException e) {
            throw new NiuServer.Refusal(-5, "照片保存失败");
        }
        return r;
    }

    /** Puts the sent cargos' amounts of the types in place of the dispatch's cargos' amounts of those types. */
    private static void putAmounts(JsonObject d, JsonArray sent, Integer... types) throws NiuServer.Refusal {
        JsonArray cargos = d.getAsJsonArray("arrCargoInfo");
        if (sent == null || sent.size() != cargos.size()) {
            throw new NiuServer.Refusal(-3, "货物明细不符");
        }
        List<Integer> kept = Arrays.asList(types);
        for (int i = 0; i < cargos.size(); i++) {
            JsonArray amounts = cargos.get(i).getAsJsonObject().getAsJsonArray("arrAmountInfo");
            for (int j = amounts.size() - 1; j >= 0; j--) {
                if (kept.contains(amounts.get(j).getAsJsonObject().get("amountBizType").getAsInt())) {
                    amounts.remove(j);
                }
            }
            for (JsonElement a : sent.get(i).getAsJsonObject().getAsJsonArray("arrAmountInfo")) {
                if (kept.contains(a.getAsJsonObject().get("amountBizType").getAsInt())) {
                    amounts.add(a);
                }
            }
        }
    }
}
