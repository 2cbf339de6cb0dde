/*
 * Wraps one private SharedPreferences file as typed getters and setters for app settings: backend
 * base URL, language, time zone, speed unit, map type, login state, push token, badge counts and a
 * serialized user model. Each setter writes one key through the shared editor and calls commit,
 * which writes synchronously before returning. Each getter supplies a default when its key is
 * missing. AppUrls reads these values through WeldaToApplication.mPref each time it builds a
 * request URL.
 */
package com.weldaTo.trackingSystem.appUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldaTo.trackingSystem.appDataModels.UserModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;

public class AppPreferences {

    /**
     * Every instance opens the preferences file under this one name, so all instances read and
     * write the same values.
     */
    private final static String SHARED_NAME = "com.trackingApp";


    private final static String BASE_URL_KEY = "baseUrlKey";

    private final static String LANGUAGE_ID_KEY = "lan_id_key";
    private final static String MAIN_ACT_DIRECTION_KEY = "main_direction_key";
    private final static String GCM_ID_KEY = "gcmIdKey";

    private final static String USER_MODEL_KEY = "user_model_key";
    private final static String REMEMBER_KEY = "remember_key";
    private final static String MAP_TYPE_KEY = "map_type_key";


    private final static String TIME_ZONE_ID_KEY = "time_zone_id_key";
    private final static String SPEED_UNIT_ID_KEY = "speed_unit_id_key";

    private final static String LANGUAGE_CHANGE_KEY = "lang_change_key";

    private final static String FCM_TOKEN_KEY = "fcm_token_key";

    // Badges values
    private final static String ALERT_BADGES_KEY = "alert_badge_key";
    private final static String GEOFENCE_BADGE_KEY = "geofence_badge_key";
    private final static String TASK_BADGE_KEY = "task_badge_key";

    private final static String ALERT_NAVIGATION_KEY = "alert_navigation_key";

    public final static String NOTIFICATION_FOR_KEY = "forWhat";

    private final static String DIRECTIONS_URL_KEY = "directions_url_key";

    /**
     * Static and replaced by every constructor call, so a setter on any instance writes through
     * the editor of the most recently built instance; since all instances use the same file,
     * getters on any instance still see the written value.
     */
    public static SharedPreferences.Editor prefsEditor;

    private SharedPreferences appSharedPrefs;


    public AppPreferences(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();
    }

    public void setBaseUrl(String baseUrl) {
        prefsEditor.putString(BASE_URL_KEY, baseUrl).commit();
    }

    public String getBaseUrl() {
        // Default used until a base URL is stored; AppUrls appends paths such as trackAppApi/
        // directly to this value, so any stored base URL has to end with a slash.
        return appSharedPrefs.getString(BASE_URL_KEY, "http://tracking.example/");
    }

    public void setLanguageID(String languageId) {
        prefsEditor.putString(LANGUAGE_ID_KEY, languageId).commit();
    }

    public String getLanguageID() {
        // Defaults to "1" when unset; AppUrls sends this value as the lang parameter of every
        // backend URL.
        return appSharedPrefs.getString(LANGUAGE_ID_KEY, "1");
    }

    public void setMaintActivityDirection(String direction) {
        prefsEditor.putString(MAIN_ACT_DIRECTION_KEY, direction).commit();
    }

    public String getMainActivityDirection() {
        // Returns an empty string when no direction has been stored.
        return appSharedPrefs.getString(MAIN_ACT_DIRECTION_KEY, "");
    }


    public void setUserModel(UserModel model) {
        Gson gson = new Gson();
        // Gson turns a null model into the text null; the check below stores an empty string
        // instead, which getUserModel turns back into the default instance.
        String userModelStr = "" + gson.toJson(model, UserModel.class);
        if (userModelStr.equalsIgnoreCase("null")) {
            userModelStr = "";
        }
        prefsEditor.putString(USER_MODEL_KEY, userModelStr).commit();
    }

    public UserModel getUserModel() {
        Gson gson = new Gson();
        String userModelStr = appSharedPrefs.getString(USER_MODEL_KEY, "");
        // fromJson returns null for the empty string, which is stored both by default and after a
        // null model was saved, so the fallback below then supplies UserModel.getInstance().
        UserModel model = gson.fromJson(userModelStr, UserModel.class);
        if (model == null) {
            model = UserModel.getInstance();
        }

        return model;
    }

    public void setRememberLogin(boolean isremember) {
        prefsEditor.putBoolean(REMEMBER_KEY, isremember).commit();
    }

    public boolean isRememberLogin() {
        return appSharedPrefs.getBoolean(REMEMBER_KEY, false);
    }

    public void setMapType(int mapType) {
        prefsEditor.putInt(MAP_TYPE_KEY, mapType).commit();
    }

    public int getMapType() {
        // Defaults to GoogleMap.MAP_TYPE_NORMAL when unset; setMapType stores the int as given,
        // with no range check.
        return appSharedPrefs.getInt(MAP_TYPE_KEY, GoogleMap.MAP_TYPE_NORMAL);
    }

    public String getTimeZoneId() {
        // Default time zone ID when unset; AppUrls sends it as the timeZone parameter.
        return appSharedPrefs.getString(TIME_ZONE_ID_KEY, "232");
    }

    public void setTimeZoneId(String timeZoneId) {
        prefsEditor.putString(TIME_ZONE_ID_KEY, timeZoneId).commit();
    }

    public void setSpeedUnitId(String speedUnit) {
        prefsEditor.putString(SPEED_UNIT_ID_KEY, speedUnit).commit();
    }

    public String getSpeedUnitId() {
        // Stored speed unit ID; AppUrls takes its speedMeter value from UserSession, not from this
        // getter.
        return appSharedPrefs.getString(SPEED_UNIT_ID_KEY, "1");
    }


    public boolean isLanguageChange() {
        return appSharedPrefs.getBoolean(LANGUAGE_CHANGE_KEY, false);
    }

    public void setLanguageChange(boolean languageChange) {
        prefsEditor.putBoolean(LANGUAGE_CHANGE_KEY, languageChange).commit();
    }

    public void setFCMToken(String refreshedToken) {
        prefsEditor.putString(FCM_TOKEN_KEY, refreshedToken).commit();
    }

    public String getFCMToken() {
        // Empty string until a token is stored; AppUrls.getLoginUrl then sends an empty
        // gcmRegisterID.
        return appSharedPrefs.getString(FCM_TOKEN_KEY, "");
    }

    /**
     * Badge counts are stored as strings, and each badge getter returns an empty string, not "0",
     * when nothing has been stored.
     */
    public void setAlertBadgesCount(String badgesCount) {
        prefsEditor.putString(ALERT_BADGES_KEY, badgesCount).commit();
    }

    public String getAlertBadgesCount() {
        return appSharedPrefs.getString(ALERT_BADGES_KEY, "");
    }

    public void setGroFenceBadgesCount(String badgesCount) {
        prefsEditor.putString(GEOFENCE_BADGE_KEY, badgesCount).commit();
    }

    public String getGroFenceBadgesCount() {
        return appSharedPrefs.getString(GEOFENCE_BADGE_KEY, "");
    }

    public void setTaskBadgesCount(String badgesCount) {
        prefsEditor.putString(TASK_BADGE_KEY, badgesCount).commit();
    }

    public String getTaskBadgesCount() {
        return appSharedPrefs.getString(TASK_BADGE_KEY, "");
    }

    public void setAlertFromDashboard(boolean alertFromDashboard) {
        prefsEditor.putBoolean(ALERT_NAVIGATION_KEY, alertFromDashboard).commit();
    }

    public boolean getAlertFromDashboard() {
        // Defaults to false, so an unset flag reads the same as one stored as false.
        return appSharedPrefs.getBoolean(ALERT_NAVIGATION_KEY, false);
    }

    public void setDirectionsUrl(String directionsUrl) {
        prefsEditor.putString(DIRECTIONS_URL_KEY, directionsUrl).commit();
    }

    public String getDirectionsUrl() {
        // Prefix for AppUrls.getDirectionsUrl, which appends "json?" and the query right after it,
        // so a stored replacement has to end with a slash.
        return appSharedPrefs.getString(DIRECTIONS_URL_KEY, "https://maps.googleapis.com/maps/api/directions/");
    }

}
