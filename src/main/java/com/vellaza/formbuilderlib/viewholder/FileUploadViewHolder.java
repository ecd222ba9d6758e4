/*
 * Holds the views of one file upload question row in the form list. The row has an upload layout
 * with an upload button, an uploaded layout with the file name and a scan-again button, and an
 * optional question image. The constructor finds these views and gives both buttons the same
 * primary-color background. Only the question image gets a listener here: its int tag selects the
 * question whose image opens in ImageSlideshowDialog. The other views stay public fields for the
 * code that binds the row.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.formbuilderlib.R;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class FileUploadViewHolder extends RecyclerView.ViewHolder {
    public ApplicationTextView formNameText;
    public ApplicationTextView questionNumberText;
    public ApplicationTextView fileNameText;
    public LinearLayout questionImageBelowLayout, uploadLayout, uploadedLayout;
    public Button uploadButton, scanAgainButton;
    /**
     * Form list kept so the image click can look up the question by its tagged position.
     */
    public ArrayList<Prapatra> forms;
    public FragmentManager fragmentManager;
    public ImageView questionImage;
    public Context context;


    public FileUploadViewHolder(View itemView, List<Prapatra> forms, FragmentManager fragmentManager, Context ctx) {
        super(itemView);
        this.context = ctx;
        // Callers must pass an ArrayList, as this cast throws a ClassCastException for any other
        // List.
        this.forms = (ArrayList<Prapatra>) forms;
        this.fragmentManager = fragmentManager;
        questionImageBelowLayout = (LinearLayout) itemView.findViewById(R.id.llQuestionImageBelow);
        formNameText = (ApplicationTextView) itemView.findViewById(R.id.txtFormName);
        questionNumberText = (ApplicationTextView) itemView.findViewById(R.id.txtQuestionNumber);
        fileNameText = (ApplicationTextView) itemView.findViewById(R.id.txtFileName);
        uploadLayout = (LinearLayout) itemView.findViewById(R.id.llUploadFile);
        uploadedLayout = (LinearLayout) itemView.findViewById(R.id.llFileUploaded);
        uploadButton = (Button) itemView.findViewById(R.id.btnUploadFile);
        scanAgainButton = (Button) itemView.findViewById(R.id.btnScanAgain);
        questionImage = (ImageView) itemView.findViewById(R.id.imgQuestionImageView);
        // One StateListDrawable object is built and set as the background of both the upload and
        // scan-again buttons.
        StateListDrawable buttonShape = DrawableUtils.buttonDrawable(context.getResources().getColor(R.color.primary_color_one));
        uploadButton.setBackground(buttonShape);
        scanAgainButton.setBackground(buttonShape);
        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on an untagged image are ignored; a tagged one uses its int tag as the
                // index into forms.
                if (view.getTag() != null) {
                    int questionNumber = (int) view.getTag();
                    Prapatra form = FileUploadViewHolder.this.forms.get(questionNumber);
                    ArrayList<String> listImageList = new ArrayList<>();
                    // The one-image list with start position 0 makes the slideshow open on the
                    // question image.
                    listImageList.add(form.getQuestion_image());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", listImageList);
                    bundle.putInt("position", 0);
                    // The slideshow is shown through a transaction on the stored fragment manager
                    // under the tag "slideshow".
                    FragmentTransaction fragmentTransaction = FileUploadViewHolder.this.fragmentManager.beginTransaction();
                    ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(context);
                    imageSlideshowDialog.setArguments(bundle);
                    imageSlideshowDialog.show(fragmentTransaction, "slideshow");

                }
            }
        });
    }
}
