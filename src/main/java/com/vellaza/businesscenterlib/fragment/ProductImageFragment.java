/*
 * Displays one image from a list of documents, picked by position. It loads that document's direct
 * upload URL with Picasso and falls back to a default product image. newInstance packs the
 * position and list into the arguments, onCreate reads them back, and onCreateView loads the image
 * and gathers every document's URL. A tap opens ImageSlideshowDialog with the full URL list and
 * the starting index.
 */
package com.vellaza.businesscenterlib.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.businesscenterlib.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one product image of a document list; tapping it opens a slideshow of all images.
 */
public class ProductImageFragment extends Fragment {
    private ImageView productImage;
    private ProgressBar progressBar;
    int position;
    ArrayList<String> imageUrls;
    ArrayList<DocumentList> documents;

    public static ProductImageFragment newInstance(int position, List<DocumentList> documents) {
        ProductImageFragment productImageFragment = new ProductImageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        // documents must be an ArrayList at runtime because of this cast; passing another List
        // type throws ClassCastException.
        args.putParcelableArrayList("doc_list", (ArrayList<? extends Parcelable>) documents);
        productImageFragment.setArguments(args);
        return productImageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // The fragment is meant to be created through newInstance. onCreateView reads documents
        // and position without further checks, so position must be a valid index into the list.
        if (bundle != null) {
            position = bundle.getInt("position");
            documents = bundle.getParcelableArrayList("doc_list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        productImage = view.findViewById(R.id.imgProductImage);
        progressBar = view.findViewById(R.id.pbProgress);
        imageUrls = new ArrayList<>();
        // A null or empty URL skips Picasso and shows the default image at once. Otherwise the
        // progress bar stays visible until Picasso reports success or error, and on error the
        // default image is shown.
        if (documents.get(position).getDirectUploadUrl() != null && !TextUtils.isEmpty(documents.get(position).getDirectUploadUrl())) {
            Picasso.with(getActivity()).load(documents.get(position).getDirectUploadUrl())
                    .error(R.drawable.ic_default_product_image).into(productImage, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            productImage.setImageResource(R.drawable.ic_default_product_image);
            progressBar.setVisibility(View.GONE);
        }

        // Collects every document URL in list order, nulls included, so each index matches the
        // position passed to the slideshow.
        if (documents.size() > 0) {
            for (int i = 0; i < documents.size(); i++) {
                imageUrls.add(documents.get(i).getDirectUploadUrl());
            }
        }

        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL list and starting index go to the slideshow as arguments, and the dialog
                // is shown through the child fragment manager under the tag "slideshow".
                Bundle bundle = new Bundle();
                bundle.putSerializable("imageUrlList", imageUrls);
                bundle.putInt("position", position);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ImageSlideshowDialog dialog = ImageSlideshowDialog.newInstance(getActivity());
                dialog.setArguments(bundle);
                dialog.show(ft, "slideshow");
            }
        });
        return view;
    }
}
