/*
 * Supplies size choices from a list of PriceMap entries to an adapter view, one text row per entry
 * showing its size. Rows reuse their views through a holder stored in the view's tag. The row at
 * selectedPosition gets a lightened primary_color_one background, and every other row gets
 * primary_color_three.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellaza.baselib.model.category_list_model.PriceMap;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.businesscenterlib.R;

import java.util.List;

public class SizeSpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<PriceMap> priceMaps;
    private LayoutInflater inflater;
    private int selectedPosition;
    private SizeViewHolder holder;

    /**
     * Package-private, so only code in this package creates it. priceMaps must be non-null because
     * getCount reads its size.
     */
    SizeSpinnerAdapter(Context context, List<PriceMap> priceMaps) {
        this.context = context;
        this.priceMaps = priceMaps;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return priceMaps.size();
    }

    @Override
    public Object getItem(int i) {
        return priceMaps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new view gets a holder kept in its tag. A recycled view gets its holder back from the
        // tag, which skips findViewById.
        if (view == null) {
            holder = new SizeViewHolder();
            view = inflater.inflate(R.layout.size_spinner_dropdown_item, viewGroup, false);
            holder.sizeText = (TextView) view.findViewById(R.id.tvSize);
            view.setTag(holder);
        } else {
            holder = (SizeViewHolder) view.getTag();
        }
        holder.sizeText.setText(priceMaps.get(position).getSize());
        // selectedPosition starts at 0, so the first row is highlighted until setSelectedPosition
        // is called.
        if (selectedPosition == position) {
            view.setBackgroundColor(DrawableUtils.lightColor(context.getResources().getColor(R.color.primary_color_one)));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.primary_color_three));
        }
        return view;
    }

    private static class SizeViewHolder {
        TextView sizeText;
    }

    /**
     * Only stores the index. Rows already drawn keep their background until getView runs for them
     * again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
