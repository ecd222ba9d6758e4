/*
 * Shows a clickable view that, once an adapter is set, opens a title-less dialog with a ListView
 * backed by that same adapter. Picking a row stores the position, redraws this view and then tells
 * the listener. The selected item sets the look: a ColorMap becomes a circular outlined background
 * in its hex color, and a PriceMap puts its size into the text. Clicks do nothing until setAdapter
 * has been called. The listener receives the adapter and the position so callers can read the item
 * themselves.
 */
package com.vellaza.businesscenterlib.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.vellaza.baselib.model.category_list_model.ColorMap;
import com.vellaza.baselib.model.category_list_model.PriceMap;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.adapter.ColorSpinnerAdapter;

public class ApplicationViewSpinner extends AppCompatTextView {

    /**
     * Callback that runs after a row in the dialog is picked, once the selection has been stored
     * and the display updated.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(BaseAdapter adapter, int position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
    /**
     * Context passed to the constructor, kept for building the dialog, inflating its layout and
     * converting dp to pixels.
     */
    private Context context;

    private OnItemSelectedListener onItemSelectedListener;

    public ApplicationViewSpinner(Context context) {
        super(context);
        this.context = context;
        initialize(null, 0);
    }

    public ApplicationViewSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize(attrs, 0);
    }

    public ApplicationViewSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize(attrs, defStyle);
    }

    /**
     * Obtains and recycles the styled attributes, then installs the click handler that drives the
     * whole selection flow.
     */
    private void initialize(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.TextViewStyle, defStyle, 0);

        a.recycle();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without an adapter a click does nothing, so no empty dialog is shown.
                if (adapter != null)
                {
                    lastClickedSpinner = (ApplicationViewSpinner)v;

                    // A new dialog is built on every click, so nothing from a previous pick is
                    // reused.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


                    LayoutInflater inflate = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflate.inflate(R.layout.dialog_listview, null);


                    ListView lvNew = (ListView) dialogView.findViewById(R.id.lvColors);
                    // The same adapter instance backs both this view and the dialog list, so
                    // positions reported by the list index directly into it.
                    lvNew.setAdapter(adapter);
                    lvNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Storing the position first means getSelectedItem already returns the
                            // picked item when the listener runs.
                            setSelection(position);
                            if(onItemSelectedListener != null)
                            {
                                onItemSelectedListener.onItemSelected(adapter, position);
                            }
                            // Asks for a new layout pass because the text or background may have
                            // just changed size.
                            ApplicationViewSpinner.super.requestLayout();
                            dialog.dismiss();
                        }
                    });

                    dialog.setContentView(dialogView);
                    // Color lists get a narrow window of 105 dp converted to pixels for the
                    // current density, e.g. 105 dp at density 2.0 gives 210 px; other adapters
                    // keep the dialog's default width.
                    if(adapter instanceof ColorSpinnerAdapter)
                    {
                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, context.getResources().getDisplayMetrics());
                        // The changed params only take effect once written back to the window.
                        dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
                    }

                    dialog.show();

                }
            }
        });

    }

    private BaseAdapter adapter;
    /**
     * -1 means nothing has been picked yet; getSelectedItem and updateDisplay index the adapter
     * with this value.
     */
    private int selectedPosition = -1;
    private ApplicationViewSpinner lastClickedSpinner;
    /**
     * Only stores the adapter; nothing is selected or displayed until setSelection is called or a
     * row is picked.
     */
    public void setAdapter(BaseAdapter adapter)
    {
        this.adapter = adapter;
    }
    public SpinnerAdapter getAdapter()
    {
        return adapter;
    }
    public Object getSelectedItem()
    {
        return adapter.getItem(selectedPosition);
    }

    /**
     * Can be called from code as well as from the dialog; it redraws at once but does not notify
     * the listener.
     */
    public void setSelection(int position)
    {
        selectedPosition = position;
        updateDisplay();
    }

    public int getSelectedItemPosition()
    {
        return selectedPosition;
    }

    /**
     * Items of neither type leave background and text unchanged, and a hex string that
     * Color.parseColor cannot read makes it throw.
     */
    private void updateDisplay()
    {
        if(getSelectedItem() instanceof ColorMap)
        {
            ColorMap colorMap = (ColorMap) getSelectedItem();
            if(colorMap != null)
            {
                setBackground(DrawableUtils.circleOutlinedDrawable(Color.parseColor(colorMap.getHexColor()), Color.DKGRAY));
            }
        }
        if(getSelectedItem() instanceof PriceMap)
        {
            PriceMap priceMap = (PriceMap) getSelectedItem();
            if(priceMap != null)
            {
                setText(priceMap.getSize());
            }
        }

    }
}
