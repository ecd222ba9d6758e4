/*
 * Shows a time picker that starts from a previously saved answer or from the current time, and
 * reports the chosen time to the host activity in 12-hour form. onCreate reads the "default_value"
 * and "answer" arguments, onCreateDialog parses the answer and reads "time_item_id", and onAttach
 * takes the host activity as the TimePickerListener. onTimeSet converts the picked time and sends
 * it to that listener together with the item id.
 */
package com.vellaza.formbuilderlib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.vellaza.formbuilderlib.R;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    String defaultValue;
    /**
     * Saved answer parsed as hours, a colon, minutes, one space and "AM" or "PM".
     */
    String answer;
    private TimePickerListener listener;
    /**
     * Id of the form item being answered, read from arguments and echoed back in onTimeSelected.
     */
    private int itemId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            defaultValue = bundle.getString("default_value");
            answer = bundle.getString("answer");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        itemId = getArguments().getInt("time_item_id");
        final Calendar calendar = Calendar.getInstance();
        int hour;
        int min;
        // Example: "3:45 PM" splits into "3:45" and "PM", giving hour 15 and minute 45; "9:05 AM"
        // gives 9 and 5. An empty answer falls back to the current hour and minute.
        if (!TextUtils.isEmpty(answer)) {
            String answerparts[] = answer.split(" ");
            String hrminparts[] = answerparts[0].split(":");
            if (answerparts[1].equals("PM")) {
                hour = Integer.parseInt(hrminparts[0].trim()) + 12;
                min = Integer.parseInt(hrminparts[1]);
            } else {
                hour = Integer.parseInt(hrminparts[0]);
                min = Integer.parseInt(hrminparts[1]);
            }
        } else {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }
        // The picker's 24-hour mode follows the device's time format setting.
        return new TimePickerDialog(getActivity(), R.style.DialogTheme, this, hour, min, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //Verify that the host activity implements the callback interface
        try {
            // Use the host activity as listener so we can send events to it
            listener = (TimePickerListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String AM_PM;
        int hr, mn;
        // getHour and getMinute exist only from API 23, so older versions use getCurrentHour and
        // getCurrentMinute; either way the time is read from the view, not from the callback
        // arguments.
        if (Build.VERSION.SDK_INT > 22) {
            hr = view.getHour();
            mn = view.getMinute();
        } else {
            hr = view.getCurrentHour();
            mn = view.getCurrentMinute();
        }
        // Example: 15:05 becomes hour 3 with "PM", and 9:05 stays 9 with "AM".
        if (hr >= 12) {
            AM_PM = "PM";
            hr = hr - 12;
        } else {
            AM_PM = "AM";
        }
        int len = String.valueOf(mn).trim().length();
        int min;
        if (len < 2) {
            min = Integer.parseInt("0" + mn);
        } else {
            min = mn;
        }

        listener.onTimeSelected(hr, min, AM_PM, itemId);
    }

    // callback that receives the chosen time
    public interface TimePickerListener {
        /**
         * hour is in the 12-hour form produced by onTimeSet, am_pm is "AM" or "PM", and id is the
         * "time_item_id" argument.
         */
        void onTimeSelected(int hour, int min, String am_pm, int id);
    }
}
