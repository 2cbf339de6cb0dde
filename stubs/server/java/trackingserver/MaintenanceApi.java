package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.function.Function;

/**
 * Pages of the stand-in for maintenance: a user's tasks (list, load for the form, add or update, delete) and the
 * notifications of the tasks that are due. data.tasks[] {mTaskID, UserID, and the FIELDS}; the form's choices are
 * data.taskTypes, taskNatures, taskAlertTypes, taskSendTo, each [] {id, name}.
 */
class MaintenanceApi {

    /** A task's fields, named as the add-or-update page's parameters. */
    static final String[] FIELDS = {"vehicleID", "taskTypeID", "taskName", "taskDescription", "taskNature", "km", "date",
            "alertType", "sendto"};
    static final String[] CHOICES = {"taskTypes", "taskNatures", "taskAlertTypes", "taskSendTo"};
    /** The nature (data.taskNatures id) of a task due by kilometres; any other is due by date. */
    static final String BY_KM = "1";

    static void register(TrackingServer server) {
        server.on("getAllMaintenanceTasks.php", q -> TrackingServer.withLabels(
                TrackingServer.reply("2", "", ofUser(server, "tasks", q.get("UserID"), task -> shown(server, task))),
                server.labels(q.get("lang"), "manageTasks")));
        server.on("loadAddTask.php", q -> {
            JsonObject task = server.find("tasks", "mTaskID", q.get("mTaskID"));
            JsonObject data = new JsonObject();
            data.add("task", shown(server, task == null ? blank("mTaskID", FIELDS) : task));
            for (String choice : CHOICES) {
                data.add(choice, server.list(choice));
            }
            return TrackingServer.withLabels(TrackingServer.reply("2", "", data), server.labels(q.get("lang"), "editTask"));
        });
        server.on("addUpdateMaintenanceTask.php", q -> {
            JsonObject vehicle = server.vehicle(q.get("vehicleID"));
            String error = vehicle == null || !vehicle.get("UserID").getAsString().equals(q.get("userID")) ? "taskVehicleRequired"
                    : q.get("taskName").trim().isEmpty() ? "taskNameRequired"
                    : BY_KM.equals(q.get("taskNature")) ? (q.get("km").matches("\\d+") ? null : "taskKmRequired")
                    : q.get("date").matches("\\d{4}-\\d\\d-\\d\\d") ? null : "taskDateRequired";
            if (error != null) {
                return TrackingServer.reply("0", server.message(q.get("lang"), error), null);
            }
            boolean saved = store(server, "tasks", "mTaskID", q.get("mTaskID"), q.get("userID"), FIELDS, q) != null;
            return TrackingServer.reply(saved ? "2" : "0", server.message(q.get("lang"), saved ? "taskSaved" : "taskNotFound"), null);
        });
        server.on("deleteMaintenanceTask.php", q -> {
            boolean deleted = remove(server, "tasks", "mTaskID", q.get("mTaskID"));
            return TrackingServer.reply(deleted ? "2" : "0", server.message(q.get("lang"), deleted ? "taskDeleted" : "taskNotFound"), null);
        });
        // Due: the vehicle's mileage has reached the task's kilometres, or the task's date is today or past in the
        // user's time zone. Code "3" with a message when nothing is due.
        server.on("getTaskNotifications.php", q -> {
            String lang = q.get("lang");
            JsonObject user = server.user(q.get("UserID"));
            LocalDate today = LocalDateTime.now(ZoneOffset.UTC)
                    .plusMinutes(server.offsetMinutes(user.get("timeZoneID").getAsString())).toLocalDate();
            JsonArray notifications = new JsonArray();
            for (JsonElement e : ofUser(server, "tasks", q.get("UserID"), task -> shown(server, task))) {
                JsonObject task = e.getAsJsonObject();
                String name = task.get("taskName").getAsString();
                String vehicleName = task.get("TrackerName").getAsString();
                String km = task.get("km").getAsString();
                String date = task.get("date").getAsString();
                if (BY_KM.equals(task.get("taskNature").getAsString())) {
                    JsonObject vehicle = server.vehicle(task.get("vehicleID").getAsString());
                    if (Double.parseDouble(vehicle.get("Mileage").getAsString()) >= Double.parseDouble(km)) {
                        notifications.add(String.format(server.message(lang, "taskDueKm"), name, vehicleName, km));
                    }
                } else if (!LocalDate.parse(date).isAfter(today)) {
                    notifications.add(String.format(server.message(lang, "taskDueDate"), name, vehicleName, date));
                }
            }
            JsonObject reply = notifications.size() > 0 ? TrackingServer.reply("2", "", notifications)
                    : TrackingServer.reply("3", server.message(lang, "noTaskNotifications"), null);
            return TrackingServer.withLabels(reply, server.labels(lang, "taskNotification"));
        });
    }

    /** A stored task as the app shows it: with its vehicle's name and its task type's name. */
    private static JsonObject shown(TrackingServer server, JsonObject task) {
        JsonObject shown = task.deepCopy();
        JsonObject vehicle = server.vehicle(task.get("vehicleID").getAsString());
        JsonObject type = server.find("taskTypes", "id", task.get("taskTypeID").getAsString());
        shown.addProperty("TrackerName", vehicle == null ? "" : vehicle.get("TrackerName").getAsString());
        shown.addProperty("taskTypeName", type == null ? "" : type.get("name").getAsString());
        return shown;
    }

    /** The records of data[listName] of one user (field "UserID"), each as the given function shows it. */
    static JsonArray ofUser(TrackingServer server, String listName, String userId, Function<JsonObject, JsonObject> shown) {
        JsonArray result = new JsonArray();
        for (JsonElement e : server.list(listName)) {
            if (e.getAsJsonObject().get("UserID").getAsString().equals(userId)) {
                result.add(shown.apply(e.getAsJsonObject()));
            }
        }
        return result;
    }

    /** A record with an empty id and empty fields, which the app's forms take as a new one. */
    static JsonObject blank(String idField, String[] fields) {
        JsonObject record = new JsonObject();
        record.addProperty(idField, "");
        for (String field : fields) {
            record.addProperty(field, "");
        }
        return record;
    }

    /**
     * Adds (empty id) a record of the user to data[listName], or updates the one with that id, from the request's
     * fields. Null when the id is unknown.
     */
    static JsonObject store(TrackingServer server, String listName, String idField, String id, String userId,
                            String[] fields, Map<String, String> q) {
        JsonObject record = id.isEmpty() ? new JsonObject() : server.find(listName, idField, id);
        if (record == null) {
            return null;
        }
        if (id.isEmpty()) {
            record.addProperty(idField, server.nextId(listName, idField));
            record.addProperty("UserID", userId);
            server.list(listName).add(record);
        }
        for (String field : fields) {
            record.addProperty(field, q.getOrDefault(field, "").trim());
        }
        return record;
    }

    /** Removes the record of data[listName] with that id; false when there is none. */
    static boolean remove(TrackingServer server, String listName, String idField, String id) {
        JsonObject record = server.find(listName, idField, id);
        return record != null && server.list(listName).remove(record);
    }
}
