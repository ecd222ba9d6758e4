/*
 * Holds the views of an image-upload question row: the question header, the upload button, areas
 * for the pending and the uploaded image, and an optional question image. The constructor finds
 * each view once, gives the upload button a background built from the primary colour, and wires a
 * tap on the question image to open a slideshow of that one image. Which layout is visible, and
 * what the upload and cancel views do, is left to whoever binds the row. The only state kept here
 * is the shared question list, fragment manager and context.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.formbuilderlib.R;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class ImageUploadViewHolder extends RecyclerView.ViewHolder {

    public ApplicationTextView questionNumberText;
    public ApplicationTextView formNameText;
    public Context context;
    public Button uploadButton;
    public LinearLayout uploadImageLayout, imageUploadedLayout, questionImageBelowLayout;
    public ImageView cancelImage, image, iconImage, questionImage;
    public ArrayList<Prapatra> prapatras;
    public androidx.fragment.app.FragmentManager fragmentManager;

    public ImageUploadViewHolder(View view, List<Prapatra> prapatras, androidx.fragment.app.FragmentManager fm, Context context) {
        super(view);
        this.context = context;
        // Casts the given List, so the caller must pass an ArrayList or construction throws
        // ClassCastException. The cast keeps the caller's list rather than a copy, so the index
        // later read from the tag looks up the current data.
        this.prapatras = (ArrayList) prapatras;
        this.fragmentManager = fm;

        questionImageBelowLayout = (LinearLayout) view.findViewById(R.id.llQuestionImageBelow);
        formNameText  = (ApplicationTextView) view.findViewById(R.id.txtFormName);
        questionNumberText = (ApplicationTextView) view.findViewById(R.id.txtQuestionNumber);
        uploadImageLayout = (LinearLayout) view.findViewById(R.id.llUploadImage);
        imageUploadedLayout = (LinearLayout) view.findViewById(R.id.llImageUploaded);
        image = (ImageView) view.findViewById(R.id.imgImage);
        cancelImage = (ImageView) view.findViewById(R.id.imgCancel);
        uploadButton = (Button) view.findViewById(R.id.btnUpload);
        iconImage = (ImageView) view.findViewById(R.id.ivImageIcon);
        questionImage = (ImageView) itemView.findViewById(R.id.imgQuestionImageView);

        // DrawableUtils builds a StateListDrawable from the primary colour resource, and it
        // replaces whatever background the layout gave the button.
        StateListDrawable stateListDrawable = DrawableUtils.buttonDrawable(context.getResources().getColor(R.color.primary_color_one));
        uploadButton.setBackground(stateListDrawable);

        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getTag() != null) {

                    // The binder stores the row index as an Integer tag; for example, tag 2 shows
                    // the image of the third question in the list.
                    int position = (Integer) v.getTag();

                    Prapatra prapatra = ImageUploadViewHolder.this.prapatras.get(position);
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(prapatra.getQuestion_image());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrls);
                    bundle.putInt("position", 0);

                    androidx.fragment.app.FragmentTransaction ft = ImageUploadViewHolder.this.fragmentManager.beginTransaction();
                    ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(ImageUploadViewHolder.this.context);
                    imageSlideshowDialog.setArguments(bundle);
                    imageSlideshowDialog.show(ft, "slideshow");

                }
            }
        });
    }

}
