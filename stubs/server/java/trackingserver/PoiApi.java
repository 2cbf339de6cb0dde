package trackingserver;

import com.google.gson.JsonObject;

/**
 * Pages of the stand-in for points of interest: a user's points (list, load for the form, add or update, delete).
 * data.pois[] {poiID, UserID, and the FIELDS}; data.poiTypes[] {poiTypeID, poiTypeName}.
 */
class PoiApi {

    /** A point's fields, named as the add-or-update page's parameters. */
    static final String[] FIELDS = {"poiTypeID", "poiName", "poiDescription", "latitude", "longitude", "radius", "keywords"};

    static void register(TrackingServer server) {
        server.on("getPOIList.php", q -> TrackingServer.withLabels(
                TrackingServer.reply("2", "", MaintenanceApi.ofUser(server, "pois", q.get("UserID"), poi -> shown(server, poi))),
                server.labels(q.get("lang"), "poiList")));
        server.on("loadAddPOI.php", q -> {
            JsonObject poi = server.find("pois", "poiID", q.get("poiID"));
            JsonObject data = new JsonObject();
            data.add("poi", poi == null ? MaintenanceApi.blank("poiID", FIELDS) : poi);
            data.add("poiTypes", server.list("poiTypes"));
            return TrackingServer.withLabels(TrackingServer.reply("2", "", data), server.labels(q.get("lang"), "editPOI"));
        });
        server.on("addUpdatePOI.php", q -> {
            if (q.getOrDefault("poiName", "").trim().isEmpty()) {
                return TrackingServer.reply("0", server.message(q.get("lang"), "poiNameRequired"), null);
            }
            boolean saved = MaintenanceApi.store(server, "pois", "poiID", q.get("poiID"), q.get("userID"), FIELDS, q) != null;
            return TrackingServer.reply(saved ? "2" : "0", server.message(q.get("lang"), saved ? "poiSaved" : "poiNotFound"), null);
        });
        server.on("deletePOI.php", q -> {
            boolean deleted = MaintenanceApi.remove(server, "pois", "poiID", q.get("poiID"));
            return TrackingServer.reply(deleted ? "2" : "0", server.message(q.get("lang"), deleted ? "poiDeleted" : "poiNotFound"), null);
        });
    }

    /** A stored point as the list shows it: with its type's name. */
    private static JsonObject shown(TrackingServer server, JsonObject poi) {
        JsonObject shown = poi.deepCopy();
        JsonObject type = server.find("poiTypes", "poiTypeID", poi.get("poiTypeID").getAsString());
        shown.addProperty("poiTypeName", type == null ? "" : type.get("poiTypeName").getAsString());
        return shown;
    }
}
