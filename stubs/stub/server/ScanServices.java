/*
 * The back-end stand-in's services of the scan job: 98 checks a scanned dispatch for departure or
 * signing, 3010 binds a scanned device to a vehicle.
 */
package stub.server;

import com.google.gson.JsonObject;

final class ScanServices {
    private ScanServices() {
    }

    static void register(NiuServer s) {
        // optType 1: departure needs a dispatch waiting for departure; 2: signing, a departed one
        s.register(98, (data, files) -> {
            JsonObject dispatch = s.find("dispatches", "dispatchID", NiuServer.text(data, "dispatchID"), "调度单");
            String optType = NiuServer.text(data, "optType");
            String status = dispatch.get("dispatchStatus").getAsString();
            if ("1".equals(optType) && !NiuServer.WAITING.equals(status)) {
                throw new NiuServer.Refusal(-4, "该调度单不是待离港状态");
            }
            if ("2".equals(optType) && !NiuServer.DEPARTED.equals(status)) {
                throw new NiuServer.Refusal(-4, "该调度单不是待签收状态");
            }
            return dispatch;
        });
        s.register(3010, (data, files) -> {
            JsonObject vehicle = s.find("vehicles", "vehicleID", NiuServer.text(data, "vechileID"), "车辆");
            String deviceCode = NiuServer.text(data, "deviceCode");
            JsonObject device;
            try {
                device = s.find("devices", "deviceCode", deviceCode, "设备");
            } catch (NiuServer.Refusal unknown) {
                device = new JsonObject();
                device.addProperty("deviceCode", deviceCode);
                s.db.getAsJsonArray("devices").add(device);
            }
            device.add("vehicleID", vehicle.get("vehicleID"));
            return device;
        });
    }
}
