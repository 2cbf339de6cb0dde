package com.weldaTo.trackingSystem.appUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtil {

    public interface OnConfirmationYesClick {
        /**
         * @param id The id given to showConfirmationDialog, or "" when none was given.
         */
        void onConfirmYesClicked(String id);
    }

    /**
     * Shows the message with an OK button. An empty title shows no title.
     */
    public static void showErrorDialog(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    public static void showConfirmationDialog(Activity activity, String title, String message, String yes, String no,
                                              OnConfirmationYesClick onYesClick) {
        showConfirmationDialog(activity, title, message, yes, no, "", onYesClick);
    }

    /**
     * Asks the question with yes and no buttons. Only yes calls back, with the given id, so the
     * caller knows which record the answer is for.
     */
    public static void showConfirmationDialog(Activity activity, String title, String message, String yes, String no,
                                              final String id, final OnConfirmationYesClick onYesClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onYesClick.onConfirmYesClicked(id);
            }
        });
        builder.setNegativeButton(no, null);
        builder.show();
    }
}
