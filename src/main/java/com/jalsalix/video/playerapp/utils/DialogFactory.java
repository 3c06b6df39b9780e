/*
 * Two instance builders return UI objects that are not shown yet, leaving listeners and display to
 * the caller. The two static formatters are pure functions of a number and use Locale.US, so
 * digits and the decimal point do not follow the device locale.
 */
package com.jalsalix.video.playerapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import java.util.Locale;

/**
 * Builds the item menu and the rename dialog, and formats durations and sizes for display.
 */
public class DialogFactory {

    /**
     * Rows are 0 Properties, 1 Rename and 2 Delete. The caller sets the click listener and shows it.
     */
    public ListPopupWindow createPopupMenu(Activity activity, View anchor) {
        ListPopupWindow popupWindow = new ListPopupWindow(activity);
        popupWindow.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"Properties", "Rename", "Delete"}));
        popupWindow.setAnchorView(anchor);
        // Converts 200 dp into pixels; for example, density 2.0 gives 400.
        popupWindow.setWidth((int) (200 * activity.getResources().getDisplayMetrics().density));
        // Modal, so a touch outside dismisses the popup instead of reaching the views under it.
        popupWindow.setModal(true);
        return popupWindow;
    }

    /**
     * The edit text starts with name. The positive button has no listener of its own: the caller
     * replaces its click once the dialog is shown, so that bad input keeps the dialog open.
     */
    public AlertDialog createRenameDialog(Activity activity, String name, EditText editText) {
        editText.setSingleLine(true);
        editText.setText(name);
        return new AlertDialog.Builder(activity)
                .setTitle("Rename")
                .setView(editText)
                .setPositiveButton("Rename", null)
                .setNegativeButton("cancel", null)
                .create();
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from an hour on, e.g. 125000 gives "2:05".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // Integer division drops the remainder; for example, 3605000 ms is 3605 s, which is 1
        // hour, 0 minutes and 5 seconds, giving "1:00:05".
        long hours = seconds / 3600, minutes = seconds % 3600 / 60;
        if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /**
     * Bytes in the largest unit that keeps the value at 1 or more, e.g. 1536 gives "1.50 KB".
     */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = bytes;
        int unit = 0;
        // Stops at GB, so 2 TB stays "2048.00 GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Whole bytes print as the exact count with no decimals; for example, 1023 gives "1023 B".
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.2f %s", value, units[unit]);
    }
}
