package com.vellaza.baselib.ui;

import android.view.View;

import com.vellaza.baselib.model.DocumentList;

import java.util.ArrayList;

/**
 * Tap on a document row (DocumentAdapter, PageListAdapter).
 */
public interface OnDocumentClickListener {
    void onDocumentClick(View view, int position, ArrayList<DocumentList> documents);
}
