/*
 * Shows a list of profile fields as editable rows, using a free-text row or a drop-down row
 * depending on each field's item type, and writes what the user enters straight back into the
 * shared ProfileDetail list. getItemViewType picks the row kind, onCreateViewHolder inflates it,
 * and onBindViewHolder fills it from the item at that position. It also sets the enabled state,
 * the required marker and the error highlighting. Text rows save through a per-holder
 * ItemTextWatcher, and drop-down rows save through an item-selected listener. The showErrors flag
 * stays off until setShowErrors turns it on; after that, every rebind marks mandatory editable
 * fields that are still empty.
 */
package com.fendaza.abacusinternal.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.onboarding.ProfileUpdateDialog;
import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class ProfileDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ProfileDetail> details;
    private Context context;
    /**
     * When false, no row shows an error. setShowErrors changes it and rebinds every row so the
     * highlighting matches.
     */
    private boolean showErrors = false;

    /**
     * Optional. It is null when the two-argument constructor is used, so the focus callback checks
     * it before calling.
     */
    ProfileUpdateDialog focusListener;

    public ProfileDetailAdapter(Context context, List<ProfileDetail> details) {
        this.details = details;
        this.context = context;
    }

    /**
     * Same as the two-argument constructor, but also takes the dialog that is told when an input
     * field gains focus.
     */
    public ProfileDetailAdapter(Context context, List<ProfileDetail> details, ProfileUpdateDialog focusListener) {
        this.details = details;
        this.context = context;
        this.focusListener = focusListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            case 1: {
                return createInputHolder(inflater, viewGroup);
            }
            case 2: {
                return createSpinnerHolder(inflater, viewGroup);
            }
            default:
                // This cannot be reached through getItemViewType, which only returns 1 or 2.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }

    }

    private RecyclerView.ViewHolder createInputHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.edit_profile_item_input_layout, viewGroup, false);
        // Each holder gets its own watcher, attached once in the holder constructor. Binding a
        // recycled holder only moves that watcher's position.
        return new InputViewHolder(view, new ItemTextWatcher());
    }

    private RecyclerView.ViewHolder createSpinnerHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.onboarding_profile_spinner_layout, viewGroup, false);
        return new SpinnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProfileDetail currentItem = details.get(position);

        if (holder instanceof InputViewHolder) {
            InputViewHolder inputViewHolder = (InputViewHolder) holder;

            // This must come before the setText calls below, because setText fires onTextChanged.
            // The watcher has to point at the item being bound, or the text would be written into
            // the row's previous item.
            inputViewHolder.textWatcher.setPosition(position);
            inputViewHolder.titleView.setText(currentItem.getItemTitle());
            final Resources res = context.getResources();

            // Both branches set every flag and background, because a recycled holder may still
            // carry the opposite state from the row it last showed.
            if (!currentItem.isEditable()) {
                inputViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.user_color_f9));
                inputViewHolder.inputEditText.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_nonedit_bg));
                inputViewHolder.inputEditText.setEnabled(false);
                inputViewHolder.inputEditText.setFocusable(false);
                inputViewHolder.inputEditText.setFocusableInTouchMode(false);
                inputViewHolder.inputEditText.setClickable(false);
            } else {
                inputViewHolder.layout.setBackground(null);
                inputViewHolder.inputEditText.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_bg));
                inputViewHolder.inputEditText.setEnabled(true);
                inputViewHolder.inputEditText.setFocusable(true);
                inputViewHolder.inputEditText.setFocusableInTouchMode(true);
                inputViewHolder.inputEditText.setClickable(true);
            }

            if (currentItem.isMandatory()) {
                inputViewHolder.requiredView.setVisibility(View.VISIBLE);
            } else {
                inputViewHolder.requiredView.setVisibility(View.GONE);
            }
            // A null value and an empty value both show an empty field.
            if (currentItem.getItemValue() != null && !currentItem.getItemValue().equals("")) {
                inputViewHolder.inputEditText.setText(currentItem.getItemValue());
            } else {
                inputViewHolder.inputEditText.setText("");
            }

            // TextUtils.isEmpty treats null and "" as empty. This block decides the field's final
            // background, replacing the one set above. With errors on, a mandatory editable field
            // with value "" gets the error background and message. A non-editable field never
            // shows an error.
            if (showErrors && currentItem.isMandatory() && currentItem.isEditable() && TextUtils.isEmpty(currentItem.getItemValue())) {
                inputViewHolder.inputEditText.setBackground(res.getDrawable(R.drawable.error_profile_edittext_bg));
                inputViewHolder.errorView.setVisibility(View.VISIBLE);
            } else {
                inputViewHolder.errorView.setVisibility(View.GONE);
                inputViewHolder.inputEditText.setBackground(res.getDrawable(currentItem.isEditable() ? R.drawable.profile_edittext_bg : R.drawable.profile_edittext_nonedit_bg));
            }


            // The dialog is told only when a field gains focus; losing focus sends nothing.
            inputViewHolder.inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (focusListener != null) {
                            focusListener.setShowErrors(hasFocus);
                        }
                    }

                }
            });


        } else if (holder instanceof SpinnerViewHolder) {
            SpinnerViewHolder spinnerViewHolder = (SpinnerViewHolder) holder;
            spinnerViewHolder.titleView.setText(currentItem.getItemTitle());

            // The placeholder string is inserted at index 0, so the spinner always has at least
            // one entry.
            List<String> optionsList = addDefaultOption(context, currentItem.getOptionList());
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item, optionsList);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            spinnerViewHolder.spinner.setAdapter(adapter);
            // The loop does not stop at the first match, so the last option equal to the stored
            // value is selected. If nothing matches, for example when the stored value is "", the
            // spinner stays on the placeholder at index 0.
            for (int i = 0; i < optionsList.size(); i++) {
                if (spinnerViewHolder.spinner.getItemAtPosition(i).equals(details.get(position).getItemValue())) {
                    spinnerViewHolder.spinner.setSelection(i);
                }
            }

            // The listener captures the bind-time position and reads the item from the shared list
            // when a selection happens.
            spinnerViewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    String selected = parent.getItemAtPosition(pos).toString();
                    ProfileDetail detail = details.get(position);

                    // The placeholder option stands for "nothing chosen"
                    if (selected.contains(context.getResources().getString(R.string.report_category_default))) {
                        detail.setItemValue("");
                    } else {
                        // Stores the option text exactly as shown, e.g. "Engineering", which the
                        // loop above matches again on the next bind.
                        detail.setItemValue(selected);
                    }

                    details.set(position, detail);
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            if (currentItem.isMandatory()) {
                spinnerViewHolder.requiredView.setVisibility(View.VISIBLE);
            } else {
                spinnerViewHolder.requiredView.setVisibility(View.GONE);
            }
            // A disabled spinner cannot change its value, so error highlighting is only checked
            // for editable drop-downs.
            if (!currentItem.isEditable()) {
                spinnerViewHolder.spinner.setEnabled(false);
                spinnerViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.user_color_f9));
            } else {
                spinnerViewHolder.spinner.setEnabled(true);
                spinnerViewHolder.layout.setBackground(null);

                Resources res = context.getResources();
                // This is never null, because the option list always contains the placeholder.
                String selected = spinnerViewHolder.spinner.getSelectedItem().toString();
                // The placeholder counts as no choice. So a mandatory, editable drop-down still on
                // the placeholder shows the error background and message while errors are on.
                if (showErrors && currentItem.isMandatory() && selected.contains(context.getResources().getString(R.string.report_category_default))) {
                    spinnerViewHolder.spinner.setBackground(res.getDrawable(R.drawable.error_profile_spinner_bg));
                    spinnerViewHolder.errorView.setVisibility(View.VISIBLE);
                } else {
                    spinnerViewHolder.errorView.setVisibility(View.GONE);
                    spinnerViewHolder.spinner.setBackground(res.getDrawable(R.drawable.profile_spinner_bg));
                }

            }
        }

    }


    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return details == null ? 0 : details.size();
    }

    /**
     * Returns the same list object that the watchers and spinner listeners change in place, so it
     * holds the user's current edits.
     */
    public List<ProfileDetail> getDetails() {
        return details;
    }


    /**
     * Holds the views of a text row and the watcher that saves its edits.
     */
    private class InputViewHolder extends RecyclerView.ViewHolder {
        private ApplicationTextView titleView, errorView, requiredView;
        private ApplicationTextInputEditText inputEditText;
        private LinearLayout layout;
        public ItemTextWatcher textWatcher;

        private InputViewHolder(View itemView, ItemTextWatcher textWatcher) {
            super(itemView);
            this.textWatcher = textWatcher;
            titleView = itemView.findViewById(R.id.txtTitle);
            errorView = itemView.findViewById(R.id.txtFieldError);
            requiredView = itemView.findViewById(R.id.txtRequire);
            inputEditText = itemView.findViewById(R.id.edtInputProfile);
            layout = itemView.findViewById(R.id.llMainItemLayout);
            inputEditText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Holds the views of a drop-down row. The item-selected listener is attached at bind time, not
     * here.
     */
    private class SpinnerViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView titleView, requiredView, errorView;
        Spinner spinner;
        LinearLayout layout;

        private SpinnerViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.llMainItemLayout);
            titleView = itemView.findViewById(R.id.txtTitle);
            requiredView = itemView.findViewById(R.id.txtRequire);
            errorView = itemView.findViewById(R.id.txtCategoryError);
            spinner = itemView.findViewById(R.id.spnProfile);
        }
    }

    /**
     * Writes the trimmed input back into the item at the currently bound position.
     */
    private class ItemTextWatcher implements TextWatcher {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Whitespace-only input is stored as "", so it counts as empty for the mandatory
            // check. For example, "  ab " is stored as "ab" and "   " is stored as "".
            if (s.toString().trim().length() > 0) {
                ProfileDetail detail = details.get(position);
                detail.setItemValue(s.toString().trim());
                details.set(position, detail);
            } else {
                ProfileDetail detail = details.get(position);
                detail.setItemValue("");
                details.set(position, detail);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    // 1 = text input, 2 = selection list
    @Override
    public int getItemViewType(int position) {
        // Only an item type equal to "select" gives a drop-down row (2). A null type or any other
        // string, such as "text", gives a text row (1).
        if (details.get(position).getItem_type() == null) {
            return 1;
        } else {
            if (details.get(position).getItem_type().equals("select")) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    /**
     * The owning screen calls this to turn validation highlighting on or off. Every visible row is
     * rebound.
     */
    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
        notifyDataSetChanged();
    }

    /**
     * Returns a new list with the placeholder first, followed by the given options in order. For
     * example, ["A","B"] becomes [placeholder,"A","B"]. The list passed in is left unchanged.
     */
    public ArrayList<String> addDefaultOption(Context context, ArrayList<String> optionsList) {
        List<String> optionList = new ArrayList<>();
        optionList.add(0, context.getResources().getString(R.string.report_category_default));
        optionList.addAll(optionsList);
        return (ArrayList<String>) optionList;
    }
}
