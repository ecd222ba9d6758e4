/*
 * Shows a searchable list of options for a single-choice question, as plain text rows or rows with
 * an image. Unlike the multi-choice adapter it never changes the options itself: every row tap or
 * checkbox change sends the option's id to SingleChoiceDialog.toggleDefault, or to a
 * SingleChoiceListener when there is no dialog. The checkboxes are drawn from each option's
 * is_default flag at bind time, so the shown selection changes only when the owner updates the
 * flags and rebinds. The Filter narrows the shown list by case-insensitive text match against the
 * full list, and tapping an image opens a slideshow of the shown options' images.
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
import com.vellaza.formbuilderlib.dialog.SingleChoiceDialog;
import com.vellaza.language.widget.ApplicationTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Fallback receiver of selected ids, used only when callback is null in the text-row and
     * checkbox handlers.
     */
    private SingleChoiceListener listener;
    private List<ChoiceOptions> filteredOptions;
    /**
     * Full list searched by the filter and returned by getAllOptions; it starts as the same object
     * as filteredOptions.
     */
    private List<ChoiceOptions> allOptions = new ArrayList<>();
    private Context context;
    private boolean showImages;
    private ArrayList<String> imageUrls = new ArrayList<>();
    private FragmentManager fragmentManager;

    private SingleChoiceDialog callback;

    public SingleChoiceAdapter(SingleChoiceDialog callback, List<ChoiceOptions> options, boolean showImages, FragmentManager fragmentManager, Context context) {
        this.callback = callback;
        this.allOptions = options;
        this.showImages = showImages;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.filteredOptions = options;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return createItemView(layoutInflater, parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        SingleChoiceViewHolder choiceViewHolder = (SingleChoiceViewHolder) holder;
        final ChoiceOptions options = filteredOptions.get(position);

        // Detached first so restoring a recycled box's state does not forward a selection for the
        // wrong option.
        choiceViewHolder.checkBox.setOnCheckedChangeListener(null);
        // Tagged with the option id rather than the position, so handlers name the option
        // directly; the handlers cast the tag to String, so ids must be Strings.
        choiceViewHolder.checkBox.setTag(options.getId());
        choiceViewHolder.checkedItemLayout.setTag(options.getId());
        choiceViewHolder.checkBox.setChecked(options.isIs_default());

        if (!showImages) {

            if (!TextUtils.isEmpty(options.getText())) {
                choiceViewHolder.nameText.setText(options.getText());
            } else {
                choiceViewHolder.nameText.setText("");
            }

            choiceViewHolder.checkedItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        // The adapter only forwards the id; flipping is_default and refreshing the
                        // rows is left to the receiver.
                        String selectedId = (String) view.getTag();

                        if (callback != null) {
                            callback.toggleDefault(selectedId);
                        } else if (listener != null) {
                            listener.onItemSelected(selectedId);
                        }

                    }

                }
            });

        } else {
            choiceViewHolder.parentLayout.setTag(options.getId());
            choiceViewHolder.checkBox.setText("");
            if (!TextUtils.isEmpty(options.getText())) {
                choiceViewHolder.checkboxText.setText(options.getText());
            } else {
                choiceViewHolder.checkboxText.setText("");
            }
            Picasso.with(context).load(options.getImage()).noFade().fit().centerInside().placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(choiceViewHolder.imageView);

            choiceViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (view.getTag() != null) {
                        String selectedId = (String) view.getTag();

                        // Calls callback without a null check, so image mode needs a dialog
                        // callback.
                        callback.toggleDefault(selectedId);
                    }

                }
            });


            // In the shown code this tag is only checked for null before opening the slideshow.
            choiceViewHolder.imageView.setTag(options.getId());

            choiceViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (view.getTag() != null) {
                        // Cleared first so repeated taps do not append to URLs from an earlier
                        // tap.
                        imageUrls.clear();
                        if (filteredOptions.size() > 0) {
                            for (ChoiceOptions options : filteredOptions) {
                                imageUrls.add(options.getImage());
                            }

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("imageUrlList", imageUrls);
                            // The start index is the position captured at bind, which lines up
                            // with this row's place in the URL list built above.
                            bundle.putInt("position", position);

                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ImageSlideshowDialog newFragment = ImageSlideshowDialog.newInstance(context);
                            newFragment.setArguments(bundle);
                            newFragment.show(ft, "slideshow");

                        }
                    }

                }
            });
        }


        // The new isChecked value is not forwarded; the receiver decides the state, and the box
        // keeps whatever it shows until the row is rebound.
        choiceViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.getTag() != null) {
                    String selectedId = (String) compoundButton.getTag();

                    if (callback != null) {
                        callback.toggleDefault(selectedId);
                    } else if (listener != null) {
                        listener.onItemSelected(selectedId);
                    }

                }
            }
        });
    }

    /**
     * The image layout differs from the text layout, and the holder looks up the image views only
     * when showImages is set.
     */
    private RecyclerView.ViewHolder createItemView(LayoutInflater layoutInflater, ViewGroup parent) {
        if (showImages) {
            return new SingleChoiceAdapter.SingleChoiceViewHolder(layoutInflater
                    .inflate(R.layout.single_choice_with_image_item, parent, false));

        } else {
            return new SingleChoiceViewHolder(layoutInflater
                    .inflate(R.layout.radio_text_choice_item, parent, false));
        }

    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<ChoiceOptions> result;
                if (charString.isEmpty()) {
                    // An empty query returns the full list object itself; otherwise rows with null
                    // text never match, and "Ap" keeps both "apple" and "Grape".
                    result = allOptions;
                } else {
                    List<ChoiceOptions> filteredList = new ArrayList<>();
                    for (ChoiceOptions row : allOptions) {
                        if (row.getText() != null && row.getText().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the list and calling notifyDataSetChanged rebinds every shown row.
                filteredOptions = (ArrayList<ChoiceOptions>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredOptions != null ? filteredOptions.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Returns the unfiltered list field itself, not a copy, so the caller sees every option even
     * while a filter is active.
     */
    public List<ChoiceOptions> getAllOptions() {
        return allOptions;
    }

    public void setListener(SingleChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped option's id, not its position.
     */
    public interface SingleChoiceListener {
        void onItemSelected(String tag);
    }


    public class SingleChoiceViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView nameText;
        CheckBox checkBox;
        ApplicationTextView checkboxText;
        ImageView imageView;
        LinearLayout parentLayout, checkedItemLayout;


        /**
         * The image, parent row and image-row label are looked up only in image mode, so they stay
         * null in text mode.
         */
        public SingleChoiceViewHolder(View itemView) {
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


}
