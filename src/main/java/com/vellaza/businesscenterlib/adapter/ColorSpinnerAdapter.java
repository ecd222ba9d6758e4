/*
 * Supplies colour swatches to an adapter-backed view, drawing each row as an outlined circle
 * filled with that entry's hex colour. The row background is tinted to show which position is
 * selected. Rows reuse a holder kept in the view's tag, and the caller sets the highlighted
 * position with setSelectedPosition.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellaza.baselib.model.category_list_model.ColorMap;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.businesscenterlib.R;

import java.util.List;

public class ColorSpinnerAdapter extends BaseAdapter {

    private List<ColorMap> colors;
    private Context context;
    private LayoutInflater inflater;
    private ColorHolder holder;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;


    public ColorSpinnerAdapter(Context context,
                               List<ColorMap> colors) {
        this.context = context;
        this.colors = colors;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A newly inflated view stores its holder as the tag, so later calls reuse the found
        // circle view instead of searching the layout again.
        if (convertView == null) {

            holder = new ColorHolder();

            convertView = inflater.inflate(R.layout.color_spinner_item,
                    parent, false);
            holder.circleView = (View) convertView
                    .findViewById(R.id.view_circle);
            convertView.setTag(holder);
        } else {
            holder = (ColorHolder) convertView.getTag();
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // ColorMap must hold a valid colour string.
        StateListDrawable stateListDrawable = DrawableUtils.circleOutlinedDrawable(Color.parseColor(colors.get(position).getHexColor()), Color.DKGRAY);

        holder.circleView.setBackground(stateListDrawable);

        if (selectedPosition == position) {

            convertView.setBackgroundColor(
                    DrawableUtils.lightColor(context.getResources().getColor(R.color.primary_color_one)));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.primary_color_three));


        }


        return convertView;
    }

    /**
     * Only stores the position; rows change their highlight the next time getView draws them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private static class ColorHolder {
        View circleView;
    }
}
