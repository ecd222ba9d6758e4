/*
 * Builds the dialog view once from its arguments. It sets the title and description text, and
 * loads a cover image with Picasso only when a cover URL is given. Below that it shows a vertical
 * list of documents through DocumentAdapter.
 */
package com.vellaza.infocenterlib.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.adapter.DocumentAdapter;
import com.vellaza.baselib.model.DocumentList;
import com.vellaza.baselib.ui.OnDocumentClickListener;
import com.vellaza.infocenterlib.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Details of one row of a list page: args TITLE, DESCRIPTION, COVERPHOTO and DOC_LIST. A tap on a
 * document goes to the host activity's onDocumentClick.
 */
public class PageInfoDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_info_dialog, container, false);
        // The arguments Bundle is required here and is read directly.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.infocenterlib_info_title)).setText(args.getString("TITLE"));
        ((TextView) view.findViewById(R.id.infocenterlib_info_description)).setText(args.getString("DESCRIPTION"));

        ImageView cover = view.findViewById(R.id.infocenterlib_info_cover);
        String coverPhoto = args.getString("COVERPHOTO");
        // A null or empty COVERPHOTO leaves the cover at the visibility set in the layout.
        if (!TextUtils.isEmpty(coverPhoto)) {
            cover.setVisibility(View.VISIBLE);
            // The placeholder shows until the download finishes.
            Picasso.with(getActivity()).load(coverPhoto).placeholder(R.drawable.ic_default_product_image).into(cover);
        }

        // DOC_LIST arrives as a Serializable and is cast unchecked to ArrayList<DocumentList>.
        ArrayList<DocumentList> documents = (ArrayList<DocumentList>) args.getSerializable("DOC_LIST");
        RecyclerView documentList = view.findViewById(R.id.infocenterlib_info_documents);
        documentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host activity has to implement OnDocumentClickListener; otherwise this cast throws
        // ClassCastException when the view is created.
        documentList.setAdapter(new DocumentAdapter(getActivity(), (OnDocumentClickListener) getActivity(), documents));
        return view;
    }
}
