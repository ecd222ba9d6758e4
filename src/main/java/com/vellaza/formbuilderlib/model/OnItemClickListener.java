/*
 * Callback for a click on a list item, giving its view and position.
 */
package com.vellaza.formbuilderlib.model;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view,int position);
}
