/*
 * The back-end stand-in's track service: 902 answers a known dispatch's stored track points
 * (the "tracks" records with its dispatchID, in their stored order) as arrLocationInfo.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class TrackServices {
    private TrackServices() {
    }

    static void register(NiuServer s) {
        s.register(902, (data, files) -> {
            String dispatchID = NiuServer.text(data, "dispatchID");
            s.find("dispatches", "dispatchID", dispatchID, "运输单");
            JsonArray points = new JsonArray();
            for (JsonElement e : s.db.getAsJsonArray("tracks")) {
                if (dispatchID.equals(e.getAsJsonObject().get("dispatchID").getAsString())) {
                    points.add(e);
                }
            }
            JsonObject content = new JsonObject();
            content.add("arrLocationInfo", points.size() == 0 ? JsonNull.INSTANCE : points);
            return content;
        });
    }
}
