package com.weldaTo.trackingSystem.appUtils;

import android.support.v4.app.FragmentActivity;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
    private static final String DATE_PICKER_TAG = "historyDatePicker";
    private static final String TIME_PICKER_TAG = "historyTimePicker";
    private static final String DAY_FORMAT = "yyyy-MM-dd";
    /**
     * Day bounds in the same "yyyy-MM-dd HH:mm:ss.SSS" form as a picked date and time.
     */
    private static final String DAY_START = " 00:00:00.000";
    private static final String DAY_END = " 23:59:59.000";

    private static DateUtil instance = null;
    private DatePickerDialog mDatePickerDialog;
    private TimePickerDialog mTimePickerDialog;

    private DateUtil() {
    }

    public static DateUtil getInstance() {
        if (instance == null) {
            instance = new DateUtil();
        }
        return instance;
    }

    /**
     * Makes the date and time pickers, set to now, that report to the given listeners. Call it
     * before showHistoryDatePicker and showHistoryTimePicker.
     */
    public void initHistoryDateTimePickerDialog(DatePickerDialog.OnDateSetListener dateListener,
                                                TimePickerDialog.OnTimeSetListener timeListener) {
        Calendar now = Calendar.getInstance();
        mDatePickerDialog = DatePickerDialog.newInstance(dateListener, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), false);
        mTimePickerDialog = TimePickerDialog.newInstance(timeListener, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), true, false);
    }

    public void showHistoryDatePicker(FragmentActivity activity) {
        // A picker already on screen is not shown twice.
        if (!mDatePickerDialog.isAdded()) {
            mDatePickerDialog.show(activity.getSupportFragmentManager(), DATE_PICKER_TAG);
        }
    }

    public void showHistoryTimePicker(FragmentActivity activity) {
        if (!mTimePickerDialog.isAdded()) {
            mTimePickerDialog.show(activity.getSupportFragmentManager(), TIME_PICKER_TAG);
        }
    }

    /**
     * Today's date on this device, at its first moment when isStart, else at its last second.
     * For example "2024-03-05 00:00:00.000" or "2024-03-05 23:59:59.000".
     */
    public static String getTodayDate(boolean isStart) {
        return getDayBound(Calendar.getInstance(), isStart);
    }

    /**
     * As getTodayDate, for the day before today.
     */
    public static String getYesterdayDate(boolean isStart) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return getDayBound(yesterday, isStart);
    }

    private static String getDayBound(Calendar day, boolean isStart) {
        String date = new SimpleDateFormat(DAY_FORMAT, Locale.US).format(day.getTime());
        return date + (isStart ? DAY_START : DAY_END);
    }

    /**
     * Pads a number to two digits: 5 gives "05", 12 gives "12".
     */
    public static String getNumberFormat(int number) {
        return String.format(Locale.US, "%02d", number);
    }
}
