package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Geo-fence page of the tracking-server stand-in, getGFenceNotifications.php: the geo-fence events (data.geoFenceEvents: TRACKER_GUID, geoFenceName,
 * event "enter"/"exit", time UTC) of the user's vehicles, newest first, in the user's time zone,
 * filtered by a search word ("0" = none) and paged by startRecord/recordPerPage.
 */
class GeoFenceApi {

    static void register(TrackingServer server) {
        server.on("getGFenceNotifications.php", q -> {
            String lang = q.getOrDefault("lang", "1");
            JsonObject labels = server.labels(lang, "geoFence");
            JsonObject user = server.user(q.getOrDefault("UserID", ""));
            String search = q.getOrDefault("search", "0").trim().toLowerCase();
            String vehicleId = q.getOrDefault("VehicleID", "0");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.list("geoFenceEvents")) {
                JsonObject event = e.getAsJsonObject();
                JsonObject vehicle = server.vehicle(event.get("TRACKER_GUID").getAsString());
                if (user == null || vehicle == null || !vehicle.get("UserID").equals(user.get("UserID"))
                        || !("0".equals(vehicleId) || vehicleId.equals(event.get("TRACKER_GUID").getAsString()))) {
                    continue;
                }
                String trackerName = vehicle.get("TrackerName").getAsString();
                String fenceName = event.get("geoFenceName").getAsString();
                String pattern = labels.get("enter".equals(event.get("event").getAsString()) ? "enterText" : "exitText").getAsString();
                JsonObject row = new JsonObject();
                row.add("gfNotificationID", event.get("id"));
                row.addProperty("TrackerName", trackerName);
                row.addProperty("geoFenceName", fenceName);
                row.addProperty("text", String.format(pattern, trackerName, fenceName));
                row.addProperty("TrackerTime", server.toLocal(event.get("time").getAsString(), user.get("timeZoneID").getAsString()));
                if (search.isEmpty() || "0".equals(search) || (trackerName + " " + fenceName + " " + row.get("text").getAsString()).toLowerCase().contains(search)) {
                    found.add(row);
                }
            }
            found.sort((a, b) -> b.get("TrackerTime").getAsString().compareTo(a.get("TrackerTime").getAsString()));
            int start = Integer.parseInt(q.getOrDefault("startRecord", "0"));
            int count = Integer.parseInt(q.getOrDefault("recordPerPage", "20"));
            JsonArray page = new JsonArray();
            for (int i = Math.max(start, 0); i < Math.min(found.size(), start + count); i++) {
                page.add(found.get(i));
            }
            if (page.size() == 0) {
                return TrackingServer.withLabels(TrackingServer.reply("0", server.message(lang, "noGeoFence"), null), labels);
            }
            return TrackingServer.withLabels(TrackingServer.reply("2", "", page), labels);
        });
    }
}
