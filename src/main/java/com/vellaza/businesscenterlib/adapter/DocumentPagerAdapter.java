/*
 * Pages through a list of documents, creating one ProductImageFragment for each position and
 * passing it the index together with the whole list. Saving and restoring page state comes from
 * FragmentStatePagerAdapter.
 */
package com.vellaza.businesscenterlib.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.businesscenterlib.fragment.ProductImageFragment;

import java.util.List;

public class DocumentPagerAdapter extends FragmentStatePagerAdapter {

    private List<DocumentList> documents;

    public DocumentPagerAdapter(FragmentManager fm, List<DocumentList> mFragments) {
        super(fm);
        this.documents = mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return ProductImageFragment.newInstance(position, documents);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        int size = 0;
        if (documents != null)
            size = documents.size();
        return size;
    }
}
