/*
 * Draws a divider drawable under every visible child of a RecyclerView, spanning the list's width
 * between its paddings.
 */
package com.vellaza.formbuilderlib.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.formbuilderlib.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    public DividerItemDecoration(Context context){
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Starts 10 pixels in from the left padding, while the right edge stops exactly at the
        // right padding.
        final int left = parent.getPaddingLeft()+10;
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {

            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider begins just under the child's bottom margin and is as tall as the
            // drawable's intrinsic height; no item offsets are reserved, so it is drawn over
            // whatever lies there.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
