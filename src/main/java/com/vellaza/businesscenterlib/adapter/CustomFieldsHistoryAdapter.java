/*
 * Shows a read-only list of field name and value pairs from a map, one row per entry. The map is
 * copied into a list of SimpleObject once in the constructor, so rows follow HashMap iteration
 * order, which is unspecified, and later changes to the map do not show.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.businesscenterlib.R;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomFieldsHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<SimpleObject> items = new ArrayList<>();

    public CustomFieldsHistoryAdapter(Context context, HashMap<String, String> data) {
        this.context = context;
        // data must be non-null; each key becomes a row title and each value the text shown beside
        // it.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            SimpleObject field = new SimpleObject();
            field.setName(entry.getKey());
            field.setValue(entry.getValue());
            items.add(field);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new HistoryViewHolder(inflater
                .inflate(R.layout.custom_fields_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SimpleObject item = items.get(position);
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder h = (HistoryViewHolder) holder;
            h.title.setText(item.getName());
            // A null or empty value shows "-" so the row never shows a blank value.
            if (item.getValue() == null || item.getValue().isEmpty()) {
                h.value.setText("-");
            } else {
                h.value.setText(item.getValue());
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView title, value;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvFieldTitle);
            value = itemView.findViewById(R.id.tvFieldValue);
        }
    }
}
