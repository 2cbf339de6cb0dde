package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Route replay of the tracking-server stand-in (getVehicleTrips2.php): a vehicle's stored signals
 * between startDate and endDate (given in the asked time zone), either all of them (replayType 1,
 * continuous, optionally only those of alarmType, matched against a signal's "alarmID") or as trips
 * grouped by date (replayType 2). A trip is a run of signals from ignition On up to the next Off.
 * The day figures here are shared with the reports (ReportApi).
 */
class HistoryApi {

    static void register(TrackingServer server) {
        server.on("getVehicleTrips2.php", q -> {
            JsonObject vehicle = server.vehicle(q.get("trackerID"));
            String lang = q.get("lang");
            List<JsonObject> signals = vehicle == null ? new ArrayList<>() : signals(server, vehicle, q);
            JsonObject labels = labels(server, q, "history");
            if ("1".equals(q.get("replayType"))) {
                JsonArray history = new JsonArray();
                String alarmType = q.getOrDefault("alarmType", "0");
                for (JsonObject signal : signals) {
                    if (alarmType.isEmpty() || "0".equals(alarmType)
                            || (signal.has("alarmID") && signal.get("alarmID").getAsString().equals(alarmType))) {
                        history.add(signalReply(server, vehicle, signal, q));
                    }
                }
                if (history.size() == 0) {
                    return TrackingServer.reply("0", server.message(lang, "noRecords"), null);
                }
                return TrackingServer.withLabels(TrackingServer.reply("2", "", history), labels);
            }
            JsonObject dates = new JsonObject();
            for (Day day : days(server, signals, q.get("timeZone"))) {
                if (day.trips.isEmpty()) {
                    continue;
                }
                JsonObject detail = daySummary(server, day, q, true);
                JsonArray trips = new JsonArray();
                for (Trip trip : day.trips) {
                    JsonObject tripReply = tripReply(server, trip, q);
                    JsonArray tripSignals = new JsonArray();
                    for (JsonObject signal : trip.signals) {
                        tripSignals.add(signalReply(server, vehicle, signal, q));
                    }
                    tripReply.add("signals", tripSignals);
                    JsonObject tripData = new JsonObject();
                    tripData.add("trip", tripReply);
                    trips.add(tripData);
                }
                detail.add("trips", trips);
                dates.add(day.date, detail);
            }
            if (dates.size() == 0) {
                return TrackingServer.reply("0", server.message(lang, "noRecords"), null);
            }
            // The trip history screens take code 3 as success.
            return TrackingServer.withLabels(TrackingServer.reply("3", "", dates), labels);
        });
    }

    /** The vehicle's signals from startDate to endDate (a bare end date takes in its whole day). */
    static List<JsonObject> signals(TrackingServer server, JsonObject vehicle, Map<String, String> q) {
        String end = q.get("endDate").trim();
        LocalDateTime from = server.toUtc(withoutFraction(q.get("startDate")), q.get("timeZone"));
        LocalDateTime to = server.toUtc(end.length() == 10 ? end + " 23:59:59" : withoutFraction(end), q.get("timeZone"));
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : vehicle.getAsJsonArray("signals")) {
            LocalDateTime time = LocalDateTime.parse(e.getAsJsonObject().get("time").getAsString(), TrackingServer.TIME);
            if (!time.isBefore(from) && !time.isAfter(to)) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
    }

    /** "yyyy-MM-dd HH:mm:ss.SSS" as the app sends it, without its milliseconds. */
    private static String withoutFraction(String time) {
        String trimmed = time.trim();
        return trimmed.length() > 19 ? trimmed.substring(0, 19) : trimmed;
    }

    /** One signal as the history models read it; Mileage is the odometer at that signal. */
    private static JsonObject signalReply(TrackingServer server, JsonObject vehicle, JsonObject signal, Map<String, String> q) {
        // The vehicle's Mileage is its odometer at its last signal: take off what it drove since.
        JsonArray all = vehicle.getAsJsonArray("signals");
        double after = 0;
        for (int i = all.size() - 1; i > 0 && all.get(i).getAsJsonObject() != signal; i--) {
            after += distance(all.get(i - 1).getAsJsonObject(), all.get(i).getAsJsonObject());
        }
        JsonObject h = new JsonObject();
        h.addProperty("Latitute", signal.get("lat").getAsString());
        h.addProperty("Langtitute", signal.get("lng").getAsString());
        h.addProperty("Time", server.toLocal(signal.get("time").getAsString(), q.get("timeZone")));
        h.addProperty("Speed", server.speed(signal.get("speed").getAsDouble(), q.get("speedMeter")));
        h.addProperty("Mileage", km(vehicle.get("Mileage").getAsDouble() - after));
        h.addProperty("Engine", signal.get("Engine").getAsString());
        return h;
    }

    /** A date's trip figures; the trip history and the trip report name three of them differently. */
    static JsonObject daySummary(TrackingServer server, Day day, Map<String, String> q, boolean history) {
        JsonObject detail = new JsonObject();
        detail.addProperty("date", day.date);
        detail.addProperty(history ? "totalTrip" : "totalTrips", String.valueOf(day.trips.size()));
        detail.addProperty("distanceTraveled", km(day.km));
        detail.addProperty(history ? "totalStopTime" : "stopTime", time(day.stop));
        detail.addProperty("maxSpeed", server.speed(day.maxKmh, q.get("speedMeter")));
        detail.addProperty(history ? "totalDriveTime" : "driveTime", time(day.driveSeconds()));
        detail.addProperty("averageSpeed", averageSpeed(server, day.km, day.driveSeconds(), q));
        return detail;
    }

    /** A trip's times and figures, as both trip screens read them. */
    static JsonObject tripReply(TrackingServer server, Trip trip, Map<String, String> q) {
        JsonObject t = new JsonObject();
        t.addProperty("startTime", server.toLocal(trip.first().get("time").getAsString(), q.get("timeZone")));
        t.addProperty("endTime", server.toLocal(trip.last().get("time").getAsString(), q.get("timeZone")));
        t.addProperty("distanceTravel", km(trip.km));
        t.addProperty("maximumSpeed", server.speed(trip.maxKmh, q.get("speedMeter")));
        t.addProperty("averageSpeed", averageSpeed(server, trip.km, trip.seconds(), q));
        t.addProperty("driveTime", time(trip.seconds()));
        return t;
    }

    /** A run of signals from ignition On up to the next Off (or the period's end). */
    static class Trip {
        final List<JsonObject> signals = new ArrayList<>();
        double km;
        double maxKmh;

        JsonObject first() {
            return signals.get(0);
        }

        JsonObject last() {
            return signals.get(signals.size() - 1);
        }

        long seconds() {
            return seconds(first(), last());
        }

        static long seconds(JsonObject from, JsonObject to) {
            return Duration.between(LocalDateTime.parse(from.get("time").getAsString(), TrackingServer.TIME),
                    LocalDateTime.parse(to.get("time").getAsString(), TrackingServer.TIME)).getSeconds();
        }
    }

    /**
     * The figures of one date (in the asked time zone). The time from a signal to the next is
     * stopped with the first one's ignition Off, moving with it On and a speed, idle with it On and
     * standing; drive time is moving and idle; the distance to the next signal, driven with the
     * ignition On, counts to the first one's date, as a trip counts to the date it starts on.
     */
    static class Day {
        final String date;
        final List<Trip> trips = new ArrayList<>();
        long stop;
        long moving;
        long idle;
        double km;
        double maxKmh;
        /** Local times of the first and last ignition On of the date; null without a trip. */
        String firstIgnition;
        String lastIgnition;

        Day(String date) {
            this.date = date;
        }

        long driveSeconds() {
            return moving + idle;
        }
    }

    /** The dates of the period's signals, in time order, with their figures and trips. */
    static List<Day> days(TrackingServer server, List<JsonObject> signals, String timeZoneId) {
        Map<String, Day> days = new LinkedHashMap<>();
        Trip trip = null;
        for (int i = 0; i < signals.size(); i++) {
            JsonObject signal = signals.get(i);
            String local = server.toLocal(signal.get("time").getAsString(), timeZoneId);
            Day day = days.computeIfAbsent(local.substring(0, 10), Day::new);
            double kmh = signal.get("speed").getAsDouble();
            day.maxKmh = Math.max(day.maxKmh, kmh);
            boolean on = "On".equalsIgnoreCase(signal.get("Engine").getAsString());
            if (on && trip == null) {
                trip = new Trip();
                day.trips.add(trip);
                if (day.firstIgnition == null) {
                    day.firstIgnition = local.substring(11);
                }
                day.lastIgnition = local.substring(11);
            }
            if (trip != null) {
                if (!trip.signals.isEmpty()) {
                    trip.km += distance(trip.last(), signal);
                }
                trip.signals.add(signal);
                trip.maxKmh = Math.max(trip.maxKmh, kmh);
                if (!on) {
                    trip = null;
                }
            }
            if (i + 1 < signals.size()) {
                JsonObject next = signals.get(i + 1);
                if (on) {
                    day.km += distance(signal, next);
                }
                // The time to the next signal, split at midnight among the dates it covers.
                LocalDateTime from = LocalDateTime.parse(local, TrackingServer.TIME);
                LocalDateTime to = LocalDateTime.parse(server.toLocal(next.get("time").getAsString(), timeZoneId), TrackingServer.TIME);
                while (from.isBefore(to)) {
                    LocalDateTime end = from.toLocalDate().plusDays(1).atStartOfDay();
                    end = end.isBefore(to) ? end : to;
                    Day part = days.computeIfAbsent(from.toLocalDate().toString(), Day::new);
                    long seconds = Duration.between(from, end).getSeconds();
                    if (!on) {
                        part.stop += seconds;
                    } else if (kmh > 0) {
                        part.moving += seconds;
                    } else {
                        part.idle += seconds;
                    }
                    from = end;
                }
            }
        }
        return new ArrayList<>(days.values());
    }

    static double distance(JsonObject a, JsonObject b) {
        return TrackingServer.distanceKm(a.get("lat").getAsDouble(), a.get("lng").getAsDouble(),
                b.get("lat").getAsDouble(), b.get("lng").getAsDouble());
    }

    /** Distance over drive time in the asked unit; "NA" without drive time. */
    static String averageSpeed(TrackingServer server, double km, long seconds, Map<String, String> q) {
        return seconds == 0 ? "NA" : server.speed(km * 3600 / seconds, q.get("speedMeter"));
    }

    /** Kilometres with one decimal. */
    static String km(double km) {
        return String.format(Locale.US, "%.1f", km);
    }

    /** Seconds as "HH:mm:ss". */
    static String time(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The labels of one screen, with the speed unit named as asked. */
    static JsonObject labels(TrackingServer server, Map<String, String> q, String labelFor) {
        JsonObject labels = server.labels(q.get("lang"), labelFor);
        labels.addProperty("speedUnit", server.speedUnit(q.get("speedMeter")).get("name").getAsString());
        return labels;
    }
}
