package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Alert pages of the stand-in, from data.alerts {alertID, TRACKER_GUID, alarmName, text, time (UTC),
 * speed (km/h), ignition, read "0"/"1"}: getAlerts.php lists a user's alerts newest first by type
 * (alertType 0 unread, 1 read, 2 all), vehicle (trackerID, "NULL" for all the user's vehicles),
 * search ("0" for none) and page (startRecord rows skipped, recordPerPage rows), with the alert
 * screen's labels and the unread count (totalUnread); readAlerts.php and deleteAlerts.php mark read
 * or delete the user's alerts of the comma-separated alertsIDs.
 */
class AlertApi {

    static void register(TrackingServer server) {
        server.on("getAlerts.php", q -> alerts(server, q));
        server.on("readAlerts.php", q -> change(server, q, false));
        server.on("deleteAlerts.php", q -> change(server, q, true));
    }

    /** The alerts on the user's vehicle trackerId, or on all the user's vehicles for "NULL". */
    private static List<JsonObject> alertsOf(TrackingServer server, String userId, String trackerId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : server.list("alerts")) {
            JsonObject alert = e.getAsJsonObject();
            JsonObject vehicle = server.vehicle(alert.get("TRACKER_GUID").getAsString());
            if (vehicle != null && vehicle.get("UserID").getAsString().equals(userId)
                    && ("NULL".equals(trackerId) || vehicle.get("TRACKER_GUID").getAsString().equals(trackerId))) {
                result.add(alert);
            }
        }
        return result;
    }

    private static JsonObject alerts(TrackingServer server, Map<String, String> q) {
        List<JsonObject> alerts = alertsOf(server, q.getOrDefault("UserID", ""), q.getOrDefault("trackerID", "NULL"));
        int totalUnread = 0;
        for (JsonObject alert : alerts) {
            totalUnread += alert.get("read").getAsString().equals("0") ? 1 : 0;
        }
        String type = q.getOrDefault("alertType", "2");
        String search = q.getOrDefault("search", "0").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject alert : alerts) {
            String name = server.vehicle(alert.get("TRACKER_GUID").getAsString()).get("TrackerName").getAsString();
            String words = (alert.get("alarmName").getAsString() + " " + alert.get("text").getAsString() + " " + name).toLowerCase();
            if ((type.equals("2") || alert.get("read").getAsString().equals(type))
                    && (search.equals("0") || words.contains(search))) {
                found.add(alert);
            }
        }
        found.sort(Comparator.comparing((JsonObject a) -> a.get("time").getAsString())
                .thenComparing(a -> Integer.parseInt(a.get("alertID").getAsString())).reversed());
        int start = Integer.parseInt(q.getOrDefault("startRecord", "0"));
        int end = Math.min(found.size(), start + Integer.parseInt(q.getOrDefault("recordPerPage", "20")));
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject alert = found.get(i);
            JsonObject vehicle = server.vehicle(alert.get("TRACKER_GUID").getAsString());
            JsonObject item = new JsonObject();
            item.add("alertID", alert.get("alertID"));
            item.add("alarmName", alert.get("alarmName"));
            item.add("text", alert.get("text"));
            item.add("read", alert.get("read"));
            item.add("trackerID", vehicle.get("TRACKER_GUID"));
            item.add("trackerName", vehicle.get("TrackerName"));
            item.addProperty("TrackerTime", server.toLocal(alert.get("time").getAsString(), q.get("timeZone")));
            item.addProperty("Speed", server.speed(alert.get("speed").getAsDouble(), q.get("speedMeter")));
            item.add("ignition", alert.get("ignition"));
            item.addProperty("RowNumber", String.valueOf(i + 1));
            page.add(item);
        }
        JsonObject labels = server.labels(q.get("lang"), "alerts");
        labels.addProperty("totalUnread", totalUnread);
        return TrackingServer.withLabels(TrackingServer.reply("2", "", page), labels);
    }

    /** Marks read (or deletes) those of the alertsIDs that are the user's; none of them is an error. */
    private static JsonObject change(TrackingServer server, Map<String, String> q, boolean delete) {
        List<String> ids = Arrays.asList(q.getOrDefault("alertsIDs", "").split(","));
        int changed = 0;
        for (JsonObject alert : alertsOf(server, q.getOrDefault("userID", ""), "NULL")) {
            if (ids.contains(alert.get("alertID").getAsString())) {
                changed++;
                if (delete) {
                    server.list("alerts").remove(alert);
                } else {
                    alert.addProperty("read", "1");
                }
            }
        }
        if (changed == 0) {
            return TrackingServer.reply("0", server.message(q.get("lang"), "noAlertsChanged"), null);
        }
        return TrackingServer.reply("2", server.message(q.get("lang"), delete ? "alertsDeleted" : "alertsRead"), null);
    }
}
