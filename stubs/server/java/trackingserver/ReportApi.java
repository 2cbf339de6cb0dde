package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Reports of the tracking-server stand-in (getReports.php), computed from a vehicle's stored
 * signals between startDate and endDate, by date, with the figures of HistoryApi: reportType 1 is
 * the consolidated report (first and last ignition, distance, stop, moving and idle time, top
 * speed), any other type the trip report (the date's trips with their times, distance and speeds).
 * The report types are listed in the vehicle detail labels (labels.<lang>.vehicleDetail.reportList).
 */
class ReportApi {

    static void register(TrackingServer server) {
        server.on("getReports.php", q -> {
            JsonObject vehicle = server.vehicle(q.get("trackerID"));
            List<HistoryApi.Day> days = vehicle == null ? List.of()
                    : HistoryApi.days(server, HistoryApi.signals(server, vehicle, q), q.get("timeZone"));
            if ("1".equals(q.get("reportType"))) {
                JsonArray rows = new JsonArray();
                for (HistoryApi.Day day : days) {
                    rows.add(consolidated(server, day, q));
                }
                return report(server, q, rows.size() > 0, rows, "consolidatedReport");
            }
            JsonObject dates = new JsonObject();
            for (HistoryApi.Day day : days) {
                if (!day.trips.isEmpty()) {
                    dates.add(day.date, tripsOfDay(server, day, q));
                }
            }
            return report(server, q, dates.size() > 0, dates, "tripReport");
        });
    }

    private static JsonObject report(TrackingServer server, Map<String, String> q, boolean found, JsonElement data, String labelFor) {
        if (!found) {
            return TrackingServer.reply("0", server.message(q.get("lang"), "noRecords"), null);
        }
        return TrackingServer.withLabels(TrackingServer.reply("2", "", data), HistoryApi.labels(server, q, labelFor));
    }

    private static JsonObject consolidated(TrackingServer server, HistoryApi.Day day, Map<String, String> q) {
        JsonObject figures = new JsonObject();
        figures.addProperty("firstIgnition", day.firstIgnition == null ? "NA" : day.firstIgnition);
        figures.addProperty("lastIgnition", day.lastIgnition == null ? "NA" : day.lastIgnition);
        figures.addProperty("mileageTravel", HistoryApi.km(day.km));
        figures.addProperty("stopDuration", HistoryApi.time(day.stop));
        figures.addProperty("movingDuration", HistoryApi.time(day.moving));
        figures.addProperty("idleDuration", HistoryApi.time(day.idle));
        figures.addProperty("maxSpeed", server.speed(day.maxKmh, q.get("speedMeter")));
        JsonObject row = new JsonObject();
        row.addProperty("date", day.date);
        row.add("dateWiseData", figures);
        return row;
    }

    private static JsonObject tripsOfDay(TrackingServer server, HistoryApi.Day day, Map<String, String> q) {
        JsonObject detail = HistoryApi.daySummary(server, day, q, false);
        JsonArray trips = new JsonArray();
        for (HistoryApi.Trip trip : day.trips) {
            trips.add(HistoryApi.tripReply(server, trip, q));
        }
        detail.add("trips", trips);
        return detail;
    }
}
