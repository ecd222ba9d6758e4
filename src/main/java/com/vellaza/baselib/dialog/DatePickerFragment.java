/*
 * Opens a DatePickerDialog set to the stored answer, or to today, and reports the picked date
 * together with the item id to the host activity.
 */
package com.vellaza.baselib.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker for a form item: args answer (the current "yyyy-M-d" answer, if any) and item_id.
 * The host activity gets the date through DateSelectedListener (month 0-based).
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DateSelectedListener listener;
    private int itemId;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement DateSelectedListener; any other host fails here with a
        // ClassCastException.
        listener = (DateSelectedListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Arguments are required, so a fragment created without them fails here.
        itemId = getArguments().getInt("item_id");
        String answer = getArguments().getString("answer");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // For example, answer "2021-3-9" opens the picker on year 2021, month index 2, day 9; an
        // empty or missing answer keeps today's date.
        if (!TextUtils.isEmpty(answer)) {
            String[] parts = answer.split("-");
            year = Integer.parseInt(parts[0].trim());
            month = Integer.parseInt(parts[1].trim()) - 1;
            day = Integer.parseInt(parts[2].trim());
        }
        return new DatePickerDialog(requireActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Arguments are passed day first, then month, year, and the item id read in
        // onCreateDialog.
        listener.onDateSelected(dayOfMonth, month, year, itemId);
    }

    public interface DateSelectedListener {
        void onDateSelected(int day, int month, int year, int id);
    }
}
