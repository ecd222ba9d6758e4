/*
 * Holds the views of one video question row: the upload button and layout, the uploaded-video
 * container with its icon, name text and cancel icon, and the question image. The constructor
 * finds these views, styles the upload button from the primary colour and attaches a listener only
 * to the question image. The upload button and cancel icon get no listener in this class. Tapping
 * the question image reads a position from its tag, takes that item's question image from the
 * shared list and shows it alone in ImageSlideshowDialog.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout questionImageBelowLayout;

    public ApplicationTextView formNameText;

    public ApplicationTextView questionNumberText;

    public LinearLayout uploadVideoLayout;

    public LinearLayout videoUploadedLayout;

    public RelativeLayout uploadedVideoContainer;

    public ImageView videoIcon;

    public ImageView cancelImage;

    public Button uploadButton;

    public ImageView questionImage;

    public TextView videoNameText;

    public ImageView uploadedVideoIcon;

    public Context context;

    public ArrayList<Prapatra> items;

    public FragmentManager fragmentManager;

    public VideoViewHolder(View view, List<Prapatra> items, FragmentManager fragmentManager, Context context) {
        super(view);

        this.context = context;
        // The caller must pass an ArrayList or this cast throws ClassCastException. The list is
        // kept by reference, so the handler reads its current contents.
        this.items = (ArrayList<Prapatra>) items;
        this.fragmentManager = fragmentManager;

        questionImageBelowLayout = view.findViewById(R.id.llQuestionImageBelow);
        formNameText = view.findViewById(R.id.txtFormName);
        questionNumberText = view.findViewById(R.id.txtQuestionNumber);
        uploadVideoLayout = view.findViewById(R.id.llUploadVideo);
        videoUploadedLayout = view.findViewById(R.id.llVideoUploaded);
        // itemView is the same view given to super(view), so lookups through itemView and through
        // view search one hierarchy.
        uploadedVideoContainer = itemView.findViewById(R.id.rlVideoUploaded);
        videoIcon = view.findViewById(R.id.ivVideoIcon);
        cancelImage = view.findViewById(R.id.imgCancel);
        uploadButton = view.findViewById(R.id.btnUpload);
        questionImage = itemView.findViewById(R.id.imgQuestionImageView);
        videoNameText = itemView.findViewById(R.id.tvVideoName);
        uploadedVideoIcon = itemView.findViewById(R.id.ivUploadedVideoIcon);

        // The upload button's background is a StateListDrawable built from primary_color_one,
        // resolved through the context passed in.
        final StateListDrawable stateListDrawable = DrawableUtils.buttonDrawable(context.getResources().getColor(R.color.primary_color_one));
        uploadButton.setBackground(stateListDrawable);

        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag must be an Integer position into items. With no tag the tap is ignored,
                // and a position past the end throws from get.
                if (view.getTag() != null) {
                    int i = (int) view.getTag();
                    Prapatra item = VideoViewHolder.this.items.get(i);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(item.getQuestion_image());

                    Bundle bundle = new Bundle();
                    // The slideshow receives one image, so start position 0 is the only valid
                    // index.
                    bundle.putSerializable("imageUrlList", images);
                    bundle.putInt("position", 0);

                    // Each tap begins its own transaction, and show adds the dialog and commits
                    // that transaction.
                    final FragmentTransaction fragmentTransaction = VideoViewHolder.this.fragmentManager.beginTransaction();
                    ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(VideoViewHolder.this.context);
                    imageSlideshowDialog.setArguments(bundle);
                    imageSlideshowDialog.show(fragmentTransaction, "slideshow");
                }
            }
        });

    }
}
