package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Follow-up pages of the tracking-server stand-in: addDeleteFollowUp.php turns a user's ignition follow-up of a vehicle on (adds a
 * record with the device token to data.followUps and returns its id) or off (deletes it by id);
 * "json" stands in for the Google Directions page the directions-URL preference points at.
 */
class FollowUpApi {

    static void register(TrackingServer server) {
        server.on("addDeleteFollowUp.php", q -> {
            String lang = q.getOrDefault("lang", "1");
            JsonArray followUps = server.list("followUps");
            if ("1".equals(q.get("ignition"))) {
                JsonObject vehicle = server.vehicle(q.get("vehicleID"));
                if (vehicle == null || !vehicle.get("UserID").getAsString().equals(q.get("userID"))) {
                    return TrackingServer.reply("0", server.message(lang, "vehicleNotFound"), null);
                }
                JsonObject record = new JsonObject();
                record.addProperty("fuID", server.nextId("followUps", "fuID"));
                record.addProperty("userID", q.get("userID"));
                record.addProperty("vehicleID", q.get("vehicleID"));
                record.addProperty("deviceToken", q.get("deviceToken"));
                record.addProperty("platform", q.get("platform"));
                followUps.add(record);
                JsonObject data = new JsonObject();
                data.add("fuID", record.get("fuID"));
                return TrackingServer.reply("2", server.message(lang, "followUpOn"), data);
            }
            JsonObject record = server.find("followUps", "fuID", q.getOrDefault("fuID", ""));
            if (record == null || !record.get("userID").getAsString().equals(q.get("userID"))) {
                return TrackingServer.reply("0", server.message(lang, "followUpNotFound"), null);
            }
            followUps.remove(record);
            return TrackingServer.reply("2", server.message(lang, "followUpOff"), null);
        });
        server.on("json", q -> directions(q.get("origin"), q.get("destination")));
    }

    /** A route in the Directions format: origin, a turn at the origin's latitude, destination. */
    static JsonObject directions(String origin, String destination) {
        JsonObject reply = new JsonObject();
        JsonArray routes = new JsonArray();
        try {
            String[] from = origin.split(",");
            String[] to = destination.split(",");
            // Only "lat,lng" text is read here, and the route is a dog-leg of three points: the
            // origin, then the origin's latitude with the destination's longitude, then the
            // destination. The Directions service also takes place names and follows roads. Any
            // text that fails to parse gives INVALID_REQUEST with no routes, and a route holds
            // only overview_polyline, without the legs the service returns.
            double[][] path = {
                    {Double.parseDouble(from[0]), Double.parseDouble(from[1])},
                    {Double.parseDouble(from[0]), Double.parseDouble(to[1])},
                    {Double.parseDouble(to[0]), Double.parseDouble(to[1])}};
            JsonObject polyline = new JsonObject();
            polyline.addProperty("points", encode(path));
            JsonObject route = new JsonObject();
            route.add("overview_polyline", polyline);
            routes.add(route);
            reply.addProperty("status", "OK");
        } catch (RuntimeException e) {
            reply.addProperty("status", "INVALID_REQUEST");
        }
        reply.add("routes", routes);
        return reply;
    }

    /** Google's encoded polyline format: deltas of coordinates times 1e5, in 5-bit chunks. */
    static String encode(double[][] path) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : path) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }
}
