/*
 * Shows a row of colour swatches built from ColorMap hex strings and marks one as selected with a
 * tick. onCreateViewHolder and onBindViewHolder delegate to the public create and bind methods. A
 * tap records the position, tells the optional listener, then redraws every item so that only the
 * new selection shows the tick.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.category_list_model.ColorMap;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.businesscenterlib.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Index of the ticked swatch. It starts at 0, so the first colour shows as selected until
     * setSelectedPosition or a tap changes it.
     */
    private int selectedPosition;
    private List<ColorMap> colors;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ColorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorViewHolder(parent, viewType);
    }


    public interface OnColorClickListener {
        void onColorClick(ColorMap color, int position);
    }

    private OnColorClickListener listener;

    public ColorAdapter(Context context, List<ColorMap> availableColors) {
        this.context = context;
        this.colors = availableColors;
    }

    public ColorViewHolder createColorViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.color_recycler_item, parent, false);

        final ColorViewHolder viewHolder = new ColorViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void bindViewHolder(final ColorViewHolder holder, final int position) {
        // Color.parseColor throws on a string it cannot read, so each entry must hold a valid
        // colour such as "#FF0000".
        int color = Color.parseColor(colors.get(position).getHexColor());
        if (position == selectedPosition)
            holder.tickIcon.setVisibility(View.VISIBLE);
        else
            holder.tickIcon.setVisibility(View.GONE);
        StateListDrawable drawable = DrawableUtils.circleOutlinedDrawable(color, Color.DKGRAY);
        holder.circleView.setBackground(drawable);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; the selection still moves when none is set.
                if(ColorAdapter.this.listener!=null)
                    listener.onColorClick(colors.get(position),position);
                selectedPosition=position;
                // A full refresh is needed so the previously ticked item is rebound and hides its
                // tick.
                ColorAdapter.this.notifyDataSetChanged();
            }
        });

    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        View circleView;
        ImageView tickIcon;

        public ColorViewHolder(View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.view_circle);
            tickIcon = itemView.findViewById(R.id.ivSelectedTick);

        }
    }

    public void setListener(OnColorClickListener listener) {
        this.listener = listener;
    }
    /**
     * Sends no notification, so the tick moves only on the next bind or refresh.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }
}
