package trackingserver;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/** Pages of the stand-in for login, logout, the company information and the contact form. */
class LoginApi {

    /** The user fields the app's UserModel reads. */
    private static final String[] USER_FIELDS = {"UserID", "UserName", "address", "Mobile1", "Email", "image",
            "timeZoneID", "speedUnitID", "languageID", "gcmRecordID", "DisableVehicle"};

    private static final String[] CONTACT_FIELDS = {"name", "phone", "email", "subject", "message", "device", "ipAddress"};

    static void register(TrackingServer server) {
        // Good login is code "3"; the device's push token is kept on the user, under a record id the app logs out with.
        server.on("logins2.php", q -> {
            JsonObject user = server.find("users", "UserName", q.get("UserName"));
            if (user == null || !user.get("password").getAsString().equals(q.get("PasswordHash"))) {
                return TrackingServer.reply("1", server.message(q.get("lang"), "wrongLogin"), null);
            }
            user.addProperty("gcmRegisterID", q.getOrDefault("gcmRegisterID", ""));
            user.add("gcmRecordID", user.get("UserID"));
            JsonObject data = new JsonObject();
            for (String field : USER_FIELDS) {
                data.add(field, user.get(field));
            }
            data.addProperty("TotalTrackers", server.vehiclesOf(user.get("UserID").getAsString()).size());
            return TrackingServer.reply("3", server.message(q.get("lang"), "loggedIn"), data);
        });
        server.on("logout.php", q -> {
            String record = q.getOrDefault("gcmRecordID", "");
            JsonObject user = record.isEmpty() ? null : server.find("users", "gcmRecordID", record);
            if (user != null) {
                user.addProperty("gcmRegisterID", "");
                user.addProperty("gcmRecordID", "");
            }
            return TrackingServer.reply("2", server.message(q.get("lang"), "loggedOut"), null);
        });
        server.on("companyInfo.php", q -> TrackingServer.reply("2", "", server.data.getAsJsonObject("company")));
        server.on("contactUS.php", q -> {
            JsonObject message = new JsonObject();
            for (String field : CONTACT_FIELDS) {
                message.addProperty(field, q.getOrDefault(field, ""));
            }
            message.addProperty("time", LocalDateTime.now(ZoneOffset.UTC).format(TrackingServer.TIME));
            server.list("contactMessages").add(message);
            return TrackingServer.reply("2", server.message(q.get("lang"), "contactSent"), null);
        });
    }
}
