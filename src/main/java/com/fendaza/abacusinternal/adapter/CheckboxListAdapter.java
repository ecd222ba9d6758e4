/*
 * Shows a list of CheckboxModel items as checkboxes and keeps each model's checked flag in step
 * with its row. Ticks write straight into the list returned by getItems. Unticking any row calls
 * setAllChecked(false) on the CategoriesFragment. The adapter's own setAllChecked sets every model
 * at once and rebinds all rows.
 */
package com.fendaza.abacusinternal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.onboarding.CategoriesFragment;
import com.vellaza.baselib.model.CheckboxModel;

import java.util.List;

public class CheckboxListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Holds the caller's list itself, not a copy, so changes made here are visible to whoever
     * passed it in and through getItems.
     */
    private List<CheckboxModel> items;
    private Context context;
    CategoriesFragment listener;

    public CheckboxListAdapter(Context context, CategoriesFragment listener, List<CheckboxModel> items){

        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if ( holder instanceof CheckboxHolder ) {
            CheckboxHolder checkboxHolder = (CheckboxHolder) holder;
            CheckboxModel model = items.get(position);
            // The tag is set before setChecked so the listener reads this row's position. The
            // listener can fire when a recycled checkbox changes state. Because the listener is
            // already attached, binding an unchecked model into a checked view also runs it, which
            // calls setAllChecked(false) on the fragment.
            checkboxHolder.checkBox.setText(model.getText());
            ((CheckboxHolder) holder).checkBox.setOnCheckedChangeListener(checkChangeListener);
            ((CheckboxHolder) holder).checkBox.setTag(position);
            ((CheckboxHolder) holder).checkBox.setChecked(items.get(position).isChecked());
        }

    }

    private RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CheckboxHolder(inflater.inflate(R.layout.edit_profile_category_layout, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    private class CheckboxHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        private CheckboxHolder(View itemView) {
            super(itemView);
            checkBox  =  (CheckBox) itemView.findViewById(R.id.chkCategory);

        }
    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Untagged views are ignored; the tag is the adapter position written in
            // onBindViewHolder.
            if(buttonView.getTag() != null){
                int position = (int) buttonView.getTag();
                CheckboxModel checkboxModel = items.get(position);
                checkboxModel.setChecked(isChecked);
                // Only unticking reports to the fragment; ticking the last unchecked row does not
                // send setAllChecked(true).
                if(!isChecked && listener != null){
                    listener.setAllChecked(false);
                }
            }
        }
    };

    /**
     * Updates the models first, then notifyDataSetChanged rebinds every visible row. The
     * setChecked calls from that rebind pass back through the listener with the same values.
     */
    public void setAllChecked(boolean isChecked){
        for(int i = 0; i < items.size(); i++){
            items.get(i).setChecked(isChecked);
        }
        notifyDataSetChanged();
    }

    public List<CheckboxModel> getItems(){
        return items;
    }
}
