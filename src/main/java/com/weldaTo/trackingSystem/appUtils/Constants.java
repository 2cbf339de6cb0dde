/*
 * Holds shared string constants: a file extension, and in UiLabels the keys that pick each
 * screen's labels. All are compile-time constants, matched by exact value.
 */
package com.weldaTo.trackingSystem.appUtils;

public class Constants {

    /**
     * The leading dot is part of the value, so it is joined to a base name as is.
     */
    public static final String FLAG_IMAGE_EXT = ".png";

    /**
     * The labelFor values of the label service, one per screen.
     */
    public static class UiLabels {
        /**
         * Matching is by exact, case-sensitive text, and the values mix forms such as "contactUs"
         * and "timeZone".
         */
        public static final String FOR_LOGIN = "login";
        public static final String FOR_CONTACT_US = "contactUs";
        public static final String FOR_DASHBOARD = "dashboard";
        public static final String FOR_SETTINGS = "settings";
        public static final String FOR_LANGUAGE = "language";
        public static final String FOR_TIMEZONE = "timeZone";
        public static final String FOR_SPEED_METER = "speedMeter";
        public static final String FOR_ALARM = "alarm";
        public static final String FOR_MAINTENANCE = "maintenance";
    }
}
