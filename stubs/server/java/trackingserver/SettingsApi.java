package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Settings pages of the stand-in: the language, time zone, speed unit and alarm lists, and
 * updateSetting2.php, which stores the user's choice (settingType 1 language, 2 time zone,
 * 3 speed unit, 4 alarms as comma-separated ids).
 */
class SettingsApi {

    static void register(TrackingServer server) {
        server.on("getLanguages.php", q -> TrackingServer.reply("2", "", rename(server.list("languages"), "languageID", "langName")));
        server.on("getTimeZone2.php", q -> TrackingServer.reply("2", "", rename(server.list("timeZones"), "timeZoneID", "timeZoneName")));
        server.on("getSpeedMeter2.php", q -> TrackingServer.reply("2", "", rename(server.list("speedUnits"), "speedUnitID", "speedUnitName")));
        server.on("getAlarms.php", q -> alarms(server, q));
        server.on("updateSetting2.php", q -> update(server, q));
    }

    /** Each record's id and name under the field names the app's model reads. */
    private static JsonArray rename(JsonArray records, String idField, String nameField) {
        JsonArray result = new JsonArray();
        for (JsonElement e : records) {
            JsonObject item = new JsonObject();
            item.add(idField, e.getAsJsonObject().get("id"));
            item.add(nameField, e.getAsJsonObject().get("name"));
            result.add(item);
        }
        return result;
    }

    /** Every alarm type, "selected" when the user has it checked. */
    private static JsonObject alarms(TrackingServer server, Map<String, String> q) {
        JsonObject user = server.user(q.getOrDefault("userID", ""));
        if (user == null) {
            return TrackingServer.reply("0", server.message(q.get("lang"), "invalidSetting"), null);
        }
        JsonArray checked = user.has("alarms") ? user.getAsJsonArray("alarms") : new JsonArray();
        JsonArray result = rename(server.list("alarms"), "alarmID", "alarmName");
        for (JsonElement e : result) {
            e.getAsJsonObject().addProperty("selected", checked.contains(e.getAsJsonObject().get("alarmID")));
        }
        return TrackingServer.reply("2", "", result);
    }

    private static JsonObject update(TrackingServer server, Map<String, String> q) {
        String lang = q.get("lang");
        JsonObject user = server.user(q.getOrDefault("userID", ""));
        String value = q.getOrDefault("value", "");
        String type = q.getOrDefault("settingType", "");
        String[][] settings = {{"1", "languages", "languageID"}, {"2", "timeZones", "timeZoneID"}, {"3", "speedUnits", "speedUnitID"}};
        for (String[] setting : settings) {
            if (user != null && setting[0].equals(type) && server.find(setting[1], "id", value) != null) {
                user.addProperty(setting[2], value);
                return TrackingServer.reply("2", server.message(lang, "settingSaved"), null);
            }
        }
        if (user != null && type.equals("4")) {
            JsonArray ids = new JsonArray();
            for (String id : value.isEmpty() ? new String[0] : value.split(",")) {
                if (server.find("alarms", "id", id) == null) {
                    return TrackingServer.reply("0", server.message(lang, "invalidSetting"), null);
                }
                ids.add(id);
            }
            user.add("alarms", ids);
            return TrackingServer.reply("2", server.message(lang, "settingSaved"), null);
        }
        return TrackingServer.reply("0", server.message(lang, "invalidSetting"), null);
    }
}
