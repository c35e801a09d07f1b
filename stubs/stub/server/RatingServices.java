/*
 * Stand-in for the back end's rating service (part of NiuServer): stores a user's rating of a
 * company from "companies", about a record of "dispatches" when one is named, or changes the
 * stored rating whose ratingID the request names.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class RatingServices {
    static final int RATE = 1301;

    static void register(NiuServer s) {
        s.register(RATE, (data, files) -> {
            if (Double.parseDouble(NiuServer.text(data, "score")) <= 0) {
                throw new NiuServer.Refusal(-3, "请选择评分");
            }
            s.find("companies", "companyID", NiuServer.text(data, "companyID"), "公司");
            String recordID = optional(data, "recordID");
            if (!recordID.isEmpty()) {
                s.find("dispatches", "dispatchID", recordID, "记录");
            }
            JsonObject rating;
            String ratingID = optional(data, "ratingID");
            if (!ratingID.isEmpty()) {
                rating = s.find("ratings", "ratingID", ratingID, "评价");
            } else {
                rating = new JsonObject();
                rating.addProperty("ratingID", "RATE-" + System.nanoTime());
                s.db.getAsJsonArray("ratings").add(rating);
            }
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                if (!e.getKey().equals("ratingID")) {
                    rating.add(e.getKey(), e.getValue());
                }
            }
            return rating;
        });
    }

    /** A request field as text, empty when it is missing. */
    private static String optional(JsonObject data, String key) {
        JsonElement v = data.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
