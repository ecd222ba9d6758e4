/*
 * Renders a form of business fields in a RecyclerView and collects the user's answers into one map
 * keyed by the field id as a string. Each field's type string picks its row: a spinner, a date
 * picker or a text input. Each row reads its value from that map when bound and writes back to it
 * when the user selects an option, picks a date or changes text, so the map, not the views, holds
 * the answers while rows are recycled. validate() checks mandatory fields against the map and, on
 * the first gap, turns on error styling and rebinds every row. getFieldValues hands that same map
 * back to the caller.
 */
package com.vellaza.businesscenterlib.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.model.business_center_model.BusinessCenterField;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.businesscenterlib.R;
import com.vellaza.language.widget.ApplicationEditText;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BusinessFieldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<BusinessCenterField> fields;
    /**
     * When existingValues is non-null it is used directly rather than copied, so answers entered
     * here also appear in the caller's map.
     */
    private HashMap<String, String> fieldValues;
    private final int TYPE_INPUT = 1;
    private final int TYPE_SELECT = 2;
    private final int TYPE_DATE = 3;

    /**
     * Switched on by validate() when a mandatory value is missing and never switched off again, so
     * every later bind keeps marking mandatory fields that are still empty.
     */
    private boolean showValidationErrors = false;

    public BusinessFieldAdapter(Context context,
                                ArrayList<BusinessCenterField> fields,
                                HashMap<String, String> existingValues) {
        this.context = context;
        this.fields = fields;
        this.fieldValues = (existingValues != null) ? existingValues : new HashMap<>();
    }

    /**
     * Each input row gets its own FieldTextWatcher, attached once here; binding only points it at
     * a new field id instead of adding another listener.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_SELECT) {
            return new SelectViewHolder(inflater.inflate(
                    R.layout.select_type_field_recycler_item, parent, false));
        } else if (viewType == TYPE_DATE) {
            return new DateViewHolder(inflater.inflate(
                    R.layout.date_type_field_recycler_item, parent, false));
        } else {
            return new InputViewHolder(inflater.inflate(
                    R.layout.input_type_field_recycler_item, parent, false), new FieldTextWatcher());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BusinessCenterField field = fields.get(position);

        if (holder instanceof SelectViewHolder) {
            SelectViewHolder selectVH = (SelectViewHolder) holder;
            selectVH.title.setText(field.getName());
            if (field.getIsMandatory()) {
                selectVH.mandatoryLabel.setVisibility(View.VISIBLE);
            } else {
                selectVH.mandatoryLabel.setVisibility(View.GONE);
            }
            // The label list has one more entry than field.getOptions(): position 0 is the default
            // prompt, and option i sits at spinner position i + 1.
            ArrayList<String> options = buildOptionLabels(context, field.getOptions());
            final ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.spinner_item, options);
            selectVH.spinner.setAdapter(adapter);
            // Restores a saved choice by matching option ids. For example, options with ids "7"
            // and "9" and a stored "9" give i = 1 and selection 2. A stored id that matches
            // nothing leaves the spinner where it is.
            if (fieldValues.containsKey(field.getId() + "")) {
                for (int i = 0; i < field.getOptions().size(); i++) {
                    if (field.getOptions().get(i).getId().equals(fieldValues.get(field.getId() + ""))) {
                        // spinner index 0 holds the default label
                        selectVH.spinner.setSelection(i + 1);
                        break;
                    }
                }
            } else {
                selectVH.spinner.setSelection(0);
            }
            selectVH.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Any label containing the default prompt text, which the label at position 0
                    // does, stores an empty string so the field counts as unanswered. Any other
                    // position is shifted back by one to index the options list.
                    if (parent.getItemAtPosition(position).toString()
                            .contains(context.getResources().getString(R.string.report_category_default))) {
                        fieldValues.put(field.getId() + "", "");
                    } else {
                        fieldValues.put(field.getId() + "", field.getOptions().get(position-1).getId());
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // A field counts as missing when its key is absent or maps to an empty string; the
            // date and input branches below use the same test.
            if (showValidationErrors &&
                    field.getIsMandatory() &&
                    (!fieldValues.containsKey(field.getId() + "") || fieldValues.get(field.getId() + "").isEmpty())) {
                selectVH.spinner.setBackground(ContextCompat.getDrawable(context, R.drawable.validation_error_spinner_bg));
                selectVH.categoryError.setVisibility(View.VISIBLE);
            } else {
                // Resetting the background and hiding the error here matters because a recycled
                // holder may still carry error styling from another field.
                selectVH.categoryError.setVisibility(View.GONE);
                selectVH.spinner.setBackground(context.getResources().getDrawable(R.drawable.profile_spinner_bg));
            }
        } else if (holder instanceof DateViewHolder) {
            final DateViewHolder dateVH = (DateViewHolder) holder;
            dateVH.title.setText(field.getName());
            if (field.getIsMandatory()) {
                dateVH.mandatoryLabel.setVisibility(View.VISIBLE);
            } else {
                dateVH.mandatoryLabel.setVisibility(View.GONE);
            }

            // Any stored value, even an empty one, goes through AppUtils.convertDateFormat; the
            // placeholder prompt shows only when the key is absent.
            if (fieldValues.containsKey(field.getId() + "")) {
                dateVH.dateValue.setText(AppUtils.convertDateFormat(fieldValues.get(field.getId() + "")));
                dateVH.dateValue.setTextColor(context.getResources().getColor(R.color.color_active_text));
            } else {
                dateVH.dateValue.setText(context.getResources().getString(R.string.prapatra_choose_date));
                // Restores the layout's original colours, which a recycled holder may have lost to
                // the active colour set for a chosen date.
                dateVH.dateValue.setTextColor(dateVH.defaultTextColors);
            }

            // A new Calendar is made on each bind, so the picker first opens on the current date;
            // after a pick it keeps the chosen date for later opens until the row is bound again.
            final Calendar calendar = Calendar.getInstance();
            dateVH.dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker,
                                                      int year,
                                                      int month,
                                                      int day) {
                                    calendar.set(year, month, day);
                                    // The label shows day-month-year while the map receives
                                    // year-month-day from formatDate; DatePicker months count from
                                    // zero, hence month + 1.
                                    dateVH.dateValue.setText(padTwoDigits(day) + "-" + padTwoDigits(month + 1) + "-" + year);
                                    dateVH.dateValue.setTextColor(context.getResources().getColor(R.color.color_active_text));
                                    fieldValues.put(field.getId() + "", formatDate(calendar));
                                }
                            },
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
            if (showValidationErrors && field.getIsMandatory() &&
                    (!fieldValues.containsKey(field.getId() + "") || fieldValues.get(field.getId() + "").isEmpty())) {
                dateVH.dateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.validation_error_select_date_rounded_bg));
                dateVH.errorLabel.setVisibility(View.VISIBLE);
            } else {
                dateVH.errorLabel.setVisibility(View.GONE);
                dateVH.dateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.select_date_rounded_bg));
            }
        } else {
            InputViewHolder inputVH = (InputViewHolder) holder;
            // The watcher must point at this field before setText below. setText fires
            // afterTextChanged, which writes the shown text under whatever id the watcher holds.
            // In the other order, a recycled row would copy this field's value into the previous
            // field's key.
            inputVH.watcher.setFieldId(field.getId());
            inputVH.title.setText(field.getName());
            if (field.getIsMandatory()) {
                inputVH.mandatoryLabel.setVisibility(View.VISIBLE);
            } else {
                inputVH.mandatoryLabel.setVisibility(View.GONE);
            }
            if (fieldValues.containsKey(field.getId() + "")) {
                inputVH.valueEdit.setText(fieldValues.get(field.getId() + ""));
            } else {
                // Clearing stops a recycled row from showing another field's text; through the
                // watcher it also stores "" under this field's id.
                inputVH.valueEdit.setText("");
            }
            if (showValidationErrors && field.getIsMandatory() &&
                    (!fieldValues.containsKey(field.getId() + "") || fieldValues.get(field.getId() + "").isEmpty())) {
                inputVH.valueEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.error_profile_edittext_bg));
                inputVH.errorLabel.setVisibility(View.VISIBLE);
            } else {
                inputVH.errorLabel.setVisibility(View.GONE);
                inputVH.valueEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.profile_edittext_bg));
            }
        }
    }

    /**
     * Builds year-month-day with the month and day zero-padded, adding one to Calendar.MONTH
     * because it counts from zero.
     */
    private String formatDate(Calendar calendar) {
        return calendar.get(Calendar.YEAR) + "-" +
                (padTwoDigits(calendar.get(Calendar.MONTH) + 1)) + "-" +
                padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Adds a leading zero below 10, so 7 gives "07" while 12 stays "12".
     */
    private String padTwoDigits(int num) {
        if (num < 10) {
            return "0" + num;
        }
        return num + "";
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type string other than "select" or "date" falls back to a text input row.
        if (fields.get(position).getFieldType().equals("select")) {
            return TYPE_SELECT;
        } else if (fields.get(position).getFieldType().equals("date")) {
            return TYPE_DATE;
        } else {
            return TYPE_INPUT;
        }
    }

    /**
     * Puts the default prompt first and then each option's text in order, so each option's spinner
     * position is one ahead of its index in the options list.
     */
    private ArrayList<String> buildOptionLabels(Context context, List<ChoiceOptions> options) {
        ArrayList<String> list = new ArrayList<>();
        String defaultMsg = context.getResources().getString(R.string.report_category_default);
        list.add(0, defaultMsg);
        for (int i = 0; i < options.size(); i++) {
            list.add(options.get(i).getText());
        }
        return list;
    }

    /**
     * Returns false for a null or empty field list without switching on error display. Otherwise
     * it scans the fields in order and stops at the first mandatory one whose value is absent,
     * null or empty. It then rebinds all rows, so every such field is marked, not only the first.
     * It returns true only when every mandatory field has a non-empty value.
     */
    public boolean validate() {
        if (fields == null || fields.size() <= 0) {
            return false;
        }
        for (int i = 0; i < fields.size(); i++) {
            BusinessCenterField field = fields.get(i);
            if (field.getIsMandatory()) {
                if (!fieldValues.containsKey(field.getId() + "") ||
                        fieldValues.get(field.getId() + "") == null ||
                        fieldValues.get(field.getId() + "").isEmpty()) {
                    showValidationErrors = true;
                    notifyDataSetChanged();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the live map, not a copy; select fields hold the chosen option id, and date fields
     * hold year-month-day.
     */
    public HashMap<String, String> getFieldValues() {
        return fieldValues;
    }

    /**
     * Writes one input row's text into fieldValues; fieldId stays 0 until the row's first bind
     * sets it.
     */
    private class FieldTextWatcher implements TextWatcher {

        private int fieldId = 0;

        void setFieldId(int fieldId) {
            this.fieldId = fieldId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both branches store the text, so an emptied input keeps its key with "" rather than
            // losing it, and validate still sees the field as missing.
            if (s.toString().length() > 0) {
                fieldValues.put(fieldId + "", s.toString());
            } else {
                fieldValues.put(fieldId + "", "");
            }
        }
    }

    class SelectViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView title;
        ApplicationTextView categoryError;
        ApplicationTextView mandatoryLabel;
        Spinner spinner;

        public SelectViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvFieldTitle);
            mandatoryLabel = itemView.findViewById(R.id.tvMandatory);
            categoryError = itemView.findViewById(R.id.tvCategoryError);
            spinner = itemView.findViewById(R.id.spinnerFieldValue);
        }
    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView title;
        ApplicationTextView mandatoryLabel;
        ApplicationTextView errorLabel;
        ApplicationTextView dateValue;
        ColorStateList defaultTextColors;

        LinearLayout dateLayout;

        public DateViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvFieldTitle);
            mandatoryLabel = itemView.findViewById(R.id.tvMandatory);
            errorLabel = itemView.findViewById(R.id.tvFieldError);

            dateValue = itemView.findViewById(R.id.tvDateValue);
            // Read in the constructor, before any bind changes the colour, so it keeps the
            // layout's own colours for the placeholder state.
            defaultTextColors = dateValue.getTextColors();
            dateLayout = itemView.findViewById(R.id.llSelectDate);
        }
    }

    class InputViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView title;
        ApplicationTextView mandatoryLabel;
        ApplicationTextView errorLabel;
        ApplicationEditText valueEdit;
        private FieldTextWatcher watcher;

        public InputViewHolder(View itemView, FieldTextWatcher watcher) {
            super(itemView);
            title = itemView.findViewById(R.id.tvFieldTitle);
            mandatoryLabel = itemView.findViewById(R.id.tvMandatory);
            errorLabel = itemView.findViewById(R.id.tvFieldError);
            valueEdit = itemView.findViewById(R.id.etFieldValue);
            valueEdit.addTextChangedListener(watcher);
            this.watcher = watcher;
        }
    }
}
