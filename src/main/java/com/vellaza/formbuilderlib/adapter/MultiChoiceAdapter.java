/*
 * Shows a searchable list of choice options with checkboxes, as plain text rows or as rows with an
 * image, where each option's is_default flag is its checked state. A row tap flips that flag; a
 * checkbox change writes it directly. After each change the adapter either tells the dialog
 * callback whether every option is now checked, so it can sync its select-all control, or, when
 * there is no callback, reports position and state to a ChoiceCheckedListener. The Filter narrows
 * the shown list by case-insensitive text match against the full list. Both lists hold the same
 * ChoiceOptions objects, so a check made while filtered survives clearing the filter.
 */
package com.vellaza.formbuilderlib.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.dialog.MultiChoiceDialogFragment;
import com.vellaza.language.widget.ApplicationTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Read both when inflating and when binding, so a holder created under one value only has the
     * views looked up for that mode.
     */
    boolean showImages;
    private ChoiceCheckedListener listener;
    /**
     * List currently shown; it starts as the constructor's list itself and is replaced by each
     * filter result.
     */
    private List<ChoiceOptions> filteredOptions;
    /**
     * Full list that every filter pass searches; the constructor casts its argument to ArrayList,
     * so callers must pass an ArrayList or construction throws ClassCastException.
     */
    private List<ChoiceOptions> originalOptions = new ArrayList<>();
    private Context context;
    /**
     * Reused buffer, cleared and refilled on each image tap before being put into the slideshow
     * arguments.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * When set, it takes priority over listener: the text-row and checkbox handlers call the
     * listener only when this is null.
     */
    private MultiChoiceDialogFragment callback;

    private FragmentManager fragmentManager;

    public MultiChoiceAdapter(MultiChoiceDialogFragment callback, List<ChoiceOptions> choiceOptions, boolean showImages, FragmentManager fragmentManager, Context context) {
        this.callback = callback;
        originalOptions = (ArrayList<ChoiceOptions>) choiceOptions;
        this.showImages = showImages;
        this.context = context;
        this.fragmentManager = fragmentManager;
        // Both fields start as the same list object, so the first bind shows every option before
        // any filter runs.
        this.filteredOptions = choiceOptions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return createItemView(layoutInflater, parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        MultiChoiceViewHolder choiceViewHolder = (MultiChoiceViewHolder) holder;
        final ChoiceOptions choiceOptions = filteredOptions.get(position);

        // Clearing the listener before setChecked stops the restored state of a recycled holder
        // from firing the previous row's listener and flipping a different option.
        choiceViewHolder.checkBox.setOnCheckedChangeListener(null);
        // The position is stored as a tag so the click handlers can read it back from the tapped
        // view.
        choiceViewHolder.checkBox.setTag(position);
        choiceViewHolder.checkedItemLayout.setTag(position);
        choiceViewHolder.checkBox.setChecked(choiceOptions.isIs_default());


        if (!showImages) {
            if (!TextUtils.isEmpty(choiceOptions.getText())) {
                choiceViewHolder.nameText.setText(choiceOptions.getText());
            } else {
                choiceViewHolder.nameText.setText("");
            }

            choiceViewHolder.checkedItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    // Flips the flag on the shared object, so the change is visible in both the
                    // filtered and the full list.
                    if (choiceOptions.isIs_default()) {
                        choiceOptions.setIs_default(false);
                    } else {
                        choiceOptions.setIs_default(true);
                    }

                    if (callback != null) {
                        if (choiceOptions.isIs_default()) {
                            // Checked against the shown list, so with a filter active select-all
                            // turns on once every visible option is checked, for example 2 shown
                            // out of 5.
                            if (callback.areAllDefault((ArrayList<ChoiceOptions>) filteredOptions)) {
                                callback.setSelectAllChecked(true);
                            } else {
                                callback.setSelectAllChecked(false);
                            }
                        } else {
                            callback.setSelectAllChecked(false);
                        }
                    } else if (listener != null) {
                        listener.onItemChecked(position, choiceOptions.isIs_default());
                    }

                    // Rebinding redraws the checkbox from the new flag; since the checkbox
                    // listener is detached during bind, this does not toggle the option a second
                    // time.
                    notifyItemChanged(position);
                }
            });

        } else {
            choiceViewHolder.parentLayout.setTag(position);
            choiceViewHolder.checkBox.setText("");
            if (!TextUtils.isEmpty(choiceOptions.getText())) {
                choiceViewHolder.checkboxText.setText(choiceOptions.getText());
            } else {
                choiceViewHolder.checkboxText.setText("");
            }
            // The default product drawable is used both while loading and when the image fails to
            // load.
            Picasso.with(context).load(choiceOptions.getImage()).noFade().fit().centerInside().placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(choiceViewHolder.imageView);

            // Calls callback without a null check, so image mode needs a dialog callback;
            // select-all here is judged against the full unfiltered list rather than the shown
            // one.
            choiceViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    if (choiceOptions.isIs_default()) {
                        choiceOptions.setIs_default(false);
                    } else {
                        choiceOptions.setIs_default(true);
                    }

                    if (choiceOptions.isIs_default()) {
                        if (callback.areAllDefault((ArrayList<ChoiceOptions>) originalOptions)) {
                            callback.setSelectAllChecked(true);
                        } else {
                            callback.setSelectAllChecked(false);
                        }
                    } else {
                        callback.setSelectAllChecked(false);
                    }

                    notifyItemChanged(position);
                }
            });


            choiceViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // URLs are built from the shown list in order, so the bound position used as
                    // the start index matches this row's place in the slideshow.
                    if (filteredOptions.size() > 0) {
                        imageUrls.clear();
                        for (ChoiceOptions choiceOptions : filteredOptions) {
                            imageUrls.add(choiceOptions.getImage());
                        }


                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imageUrlList", imageUrls);
                        bundle.putInt("position", position);

                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ImageSlideshowDialog newFragment = ImageSlideshowDialog.newInstance(context);
                        newFragment.setArguments(bundle);
                        newFragment.show(ft, "slideshow");
                    }

                }
            });
        }


        // Attached only after setChecked above, so it fires for user changes and not for the state
        // restored during bind.
        choiceViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.getTag() != null) {
                    int position = (int) compoundButton.getTag();
                    // Sets rather than flips the flag, so it always agrees with the box the user
                    // sees.
                    choiceOptions.setIs_default(isChecked);

                    if (callback != null) {
                        if (isChecked) {
                            if (callback.areAllDefault((ArrayList<ChoiceOptions>) filteredOptions)) {
                                callback.setSelectAllChecked(true);
                            } else {
                                callback.setSelectAllChecked(false);
                            }
                        } else {
                            callback.setSelectAllChecked(false);
                        }
                    } else if (listener != null) {
                        listener.onItemChecked(position, isChecked);
                    }
                }
            }
        });
    }

    private RecyclerView.ViewHolder createItemView(LayoutInflater layoutInflater, ViewGroup parent) {
        if (showImages) {
            return new MultiChoiceAdapter.MultiChoiceViewHolder(layoutInflater
                    .inflate(R.layout.multichoice_with_image_item, parent, false));

        } else {
            return new MultiChoiceViewHolder(layoutInflater
                    .inflate(R.layout.checkbox_choice_item, parent, false));
        }


    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty instead of failing.
        return filteredOptions != null ? filteredOptions.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Only options in the shown list are changed; options hidden by the current filter keep their
     * state.
     */
    public void selectAll(boolean isChecked) {
        for (int position = 0; position < filteredOptions.size(); position++) {
            ChoiceOptions choiceOptions = filteredOptions.get(position);
            choiceOptions.setIs_default(isChecked);
            notifyItemChanged(position);
        }
    }

    /**
     * Returns the field itself, so the caller sees later filter changes and can alter the
     * adapter's data.
     */
    public List<ChoiceOptions> getFilteredOptions() {
        return filteredOptions;
    }

    public void setListener(ChoiceCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Per the Android Filter contract this runs off the main thread and publishResults
                // then runs on it. An empty query returns the full list itself; otherwise, for
                // example, query "Ap" keeps "apple" and "Grape" and drops options whose text is
                // null.
                String charString = charSequence.toString();
                List<ChoiceOptions> results;
                if (charString.isEmpty()) {
                    results = originalOptions;
                } else {
                    List<ChoiceOptions> filteredList = new ArrayList<>();
                    for (ChoiceOptions row : originalOptions) {
                        if (row.getText() != null && row.getText().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the list and calling notifyDataSetChanged rebinds every row, which also
                // refreshes the positions stored as tags.
                filteredOptions = (ArrayList<ChoiceOptions>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up the views shared by both layouts, plus the image, parent row and image-row label
     * only in image mode, so those three stay null in text mode.
     */
    public class MultiChoiceViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView nameText;
        CheckBox checkBox;
        ApplicationTextView checkboxText;
        ImageView imageView;
        LinearLayout parentLayout, checkedItemLayout;


        public MultiChoiceViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.chChoices);
            checkedItemLayout = (LinearLayout) itemView.findViewById(R.id.llCheckedItem);
            nameText = (ApplicationTextView) itemView.findViewById(R.id.txtCheckBoxName);

            if (showImages) {
                parentLayout = (LinearLayout) itemView.findViewById(R.id.llParentItem);
                imageView = (ImageView) itemView.findViewById(R.id.imgCheckbox);
                checkboxText = (ApplicationTextView) itemView.findViewById(R.id.txtCheckbox);
            }
        }
    }

    /**
     * Used only when no dialog callback is set; gets the adapter position and the new checked
     * state.
     */
    public interface ChoiceCheckedListener {
        void onItemChecked(int position, boolean isChecked);
    }
}
