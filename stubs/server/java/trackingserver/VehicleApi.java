package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Vehicle pages of the tracking-server stand-in: the user's vehicles (getAllVehicles2.php), one
 * vehicle (getVehicleDetail2.php) and the engine cut and restore (doAction.php). A vehicle's place,
 * speed, time and address are those of its last signal.
 */
class VehicleApi {

    static void register(TrackingServer server) {
        server.on("getAllVehicles2.php", q -> {
            JsonArray vehicles = new JsonArray();
            for (JsonElement e : server.vehiclesOf(q.get("UserID"))) {
                vehicles.add(vehicleReply(server, e.getAsJsonObject(), q));
            }
            JsonObject reply = TrackingServer.reply("2", "", vehicles);
            reply.getAsJsonObject("response").addProperty("refreshInterval", refreshInterval(server));
            return TrackingServer.withLabels(reply, labels(server, q, "vehicleList"));
        });
        server.on("getVehicleDetail2.php", q -> {
            JsonObject vehicle = server.vehicle(q.get("trackerID"));
            if (vehicle == null) {
                return TrackingServer.reply("0", server.message(q.get("lang"), "vehicleNotFound"), null);
            }
            JsonObject detail = vehicleReply(server, vehicle, q);
            detail.addProperty("refreshInterval", refreshInterval(server));
            detail.addProperty("speedUnit", server.speedUnit(q.get("speedMeter")).get("name").getAsString());
            detail.addProperty("ign", vehicle.get("Engine").getAsString());
            // The tracker time of one vehicle carries its date too.
            detail.add("Time", detail.get("DateTime"));
            JsonArray data = new JsonArray();
            data.add(detail);
            return TrackingServer.withLabels(TrackingServer.reply("2", "", data), labels(server, q, "vehicleDetail"));
        });
        server.on("doAction.php", q -> {
            JsonObject vehicle = server.vehicle(q.get("trackerID"));
            String action = q.get("action");
            if (vehicle == null || !("turnOff".equals(action) || "turnOn".equals(action))) {
                return TrackingServer.reply("0", server.message(q.get("lang"), "vehicleNotFound"), null);
            }
            // A cut engine stops the vehicle; a restored one stands with its engine on.
            boolean on = "turnOn".equals(action);
            vehicle.addProperty("Engine", on ? "On" : "Off");
            vehicle.addProperty("idle", on ? 1 : 0);
            vehicle.addProperty("moving", 0);
            vehicle.addProperty("status", on ? "Idle" : "Stopped");
            return TrackingServer.reply("2", server.message(q.get("lang"), on ? "engineTurnedOn" : "engineTurnedOff"), null);
        });
    }

    /** A vehicle as the app's models read it, at its last signal, in the asked time zone and speed unit. */
    private static JsonObject vehicleReply(TrackingServer server, JsonObject vehicle, Map<String, String> q) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"TRACKER_GUID", "TrackerName", "NumberPlate", "IMEI", "SIMM", "Description",
                "Mileage", "Engine", "idle", "moving", "status", "disabled", "poi"}) {
            v.add(key, vehicle.get(key));
        }
        JsonArray signals = vehicle.getAsJsonArray("signals");
        if (signals.size() > 0) {
            JsonObject last = signals.get(signals.size() - 1).getAsJsonObject();
            String local = server.toLocal(last.get("time").getAsString(), q.get("timeZone"));
            v.addProperty("DateTime", local);
            v.addProperty("Date", local.substring(0, 10));
            v.addProperty("Time", local.substring(11));
            v.addProperty("Latitute", last.get("lat").getAsString());
            v.addProperty("Langtitute", last.get("lng").getAsString());
            v.addProperty("Speed", server.speed(last.get("speed").getAsDouble(), q.get("speedMeter")));
            v.addProperty("address", last.get("address").getAsString());
            v.addProperty("AlarmTitle", last.get("alarm").getAsString());
        }
        return v;
    }

    /** The screen's labels, with the speed unit named as asked. */
    private static JsonObject labels(TrackingServer server, Map<String, String> q, String labelFor) {
        JsonObject labels = server.labels(q.get("lang"), labelFor);
        labels.addProperty("speedUnit", server.speedUnit(q.get("speedMeter")).get("name").getAsString());
        return labels;
    }

    /** Seconds between the app's refreshes of vehicle places (data.refreshInterval). */
    private static int refreshInterval(TrackingServer server) {
        return server.data.has("refreshInterval") ? server.data.get("refreshInterval").getAsInt() : 30;
    }
}
