/*
 * Lets the user pick a booking date and time, or choose Now, starting from an optional preset
 * time. It reports the choice to the fragment that opened it. The opener is stored by tag rather
 * than by reference and looked up when a button is pressed, so the arguments stay bundle-safe. Set
 * and Now both go through report, with null standing for now; Cancel reports nothing.
 */
package com.alrenix.taxi.booking.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.alrenix.taxi.R;

import org.joda.time.DateTime;

/**
 * Picks the booking time: Now, or a date and time. Reports to the fragment that opened it.
 */
public class DateTimeDialog extends DialogFragment {

    private static final String OPENER_TAG_KEY = DateTimeDialog.class.getCanonicalName() + "_opener";
    private static final String MILLIS_KEY = DateTimeDialog.class.getCanonicalName() + "_millis";

    /**
     * @param opener   an added fragment with a tag that implements OnDateTimeSetListener
     * @param dateTime the time shown first; null for now
     */
    public static Bundle getStartArguments(final Fragment opener, final DateTime dateTime) {
        Bundle bundle = new Bundle();
        // Only the tag is kept, so the opener must have one to be found again by report.
        bundle.putString(OPENER_TAG_KEY, opener.getTag());
        if (dateTime != null) {
            // No preset leaves the key out entirely, and onCreateDialog checks for it with
            // containsKey instead of a sentinel value.
            bundle.putLong(MILLIS_KEY, dateTime.getMillis());
        }
        return bundle;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_date_time, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_time_dp);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.date_time_tp);
        // Without a preset, the current time at dialog creation is shown.
        DateTime shown = getArguments().containsKey(MILLIS_KEY) ? new DateTime(getArguments().getLong(MILLIS_KEY)) : DateTime.now();
        // Joda months run from 1 to 12 and DatePicker months from 0 to 11, so March, month 3 in
        // Joda, is set as 2.
        datePicker.updateDate(shown.getYear(), shown.getMonthOfYear() - 1, shown.getDayOfMonth());
        // The 24-hour view sets and reads hours from 0 to 23, the range of Joda's hourOfDay.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(shown.getHourOfDay());
        timePicker.setCurrentMinute(shown.getMinuteOfHour());

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.detailed_when)
                .setView(view)
                .setPositiveButton(R.string.detailed_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The picker month is shifted back to Joda's range by adding one. The
                        // DateTime uses the default time zone with zero seconds and millis.
                        report(new DateTime(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                    }
                })
                .setNeutralButton(R.string.Now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Null tells the opener to book for now.
                        report(null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void report(final DateTime dateTime) {
        // The opener is looked up when the button is pressed; if it is gone or doesn't implement
        // the listener, the choice is dropped.
        Fragment opener = getFragmentManager().findFragmentByTag(getArguments().getString(OPENER_TAG_KEY));
        if (opener instanceof OnDateTimeSetListener) {
            ((OnDateTimeSetListener) opener).dateTimeSet(dateTime);
        }
    }

    public interface OnDateTimeSetListener {
        /**
         * @param dateTime the chosen time; null for now
         */
        void dateTimeSet(DateTime dateTime);
    }
}
