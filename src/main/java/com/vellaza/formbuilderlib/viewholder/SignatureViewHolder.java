/*
 * Holds the views of one signature question row: the capture button and layout, the
 * captured-signature image with its cancel icon, the signature icon and the question image. The
 * constructor finds each view, styles the capture button from the primary colour and attaches a
 * click handler only to the question image. The capture button and cancel icon get no listener in
 * this constructor. A question-image tap looks up the item at the position stored in the image's
 * tag and shows that item's question image in ImageSlideshowDialog.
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

public class SignatureViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout questionImageBelowLayout;

    public ApplicationTextView formNameText;

    public ApplicationTextView questionNumberText;

    public LinearLayout captureSignatureLayout;

    public LinearLayout capturedSignatureLayout;

    public ImageView signatureImage;

    public ImageView cancelImage;

    public Button captureSignatureButton;

    public ImageView signatureIcon;

    public ImageView questionImage;

    public Context context;

    public ArrayList<Prapatra> items;

    public FragmentManager fragmentManager;

    public SignatureViewHolder(View view, List<Prapatra> items, FragmentManager fragmentManager, Context context) {
        super(view);
        this.context = context;
        // The caller must pass an ArrayList or this cast throws ClassCastException. The holder
        // keeps a reference to that same list, not a copy, so the click handler sees its current
        // contents.
        this.items = (ArrayList<Prapatra>) items;
        this.fragmentManager = fragmentManager;
        questionImageBelowLayout = view.findViewById(R.id.llQuestionImageBelow);
        formNameText = view.findViewById(R.id.txtFormName);
        questionNumberText = view.findViewById(R.id.txtQuestionNumber);
        captureSignatureLayout = view.findViewById(R.id.llCaptureSignature);
        capturedSignatureLayout = view.findViewById(R.id.llCapturedSignature);
        signatureImage = view.findViewById(R.id.imgSignature);
        cancelImage = view.findViewById(R.id.imgCancel);
        captureSignatureButton = view.findViewById(R.id.btnCaptureSignature);
        signatureIcon = view.findViewById(R.id.ivSignatureIcon);
        // itemView was set by super(view) to the same view that was passed in, so this lookup
        // searches the same hierarchy as the others.
        questionImage = itemView.findViewById(R.id.imgQuestionImageView);

        // The background is a StateListDrawable built once per holder from the primary_color_one
        // resource. The context must be non-null at this point, or construction fails.
        final StateListDrawable stateListDrawable = DrawableUtils.buttonDrawable(context.getResources().getColor(R.color.primary_color_one));
        captureSignatureButton.setBackground(stateListDrawable);

        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the image's tag as an Integer. An untagged image ignores
                // the tap, and a position past the end of items throws from get.
                if (view.getTag() != null) {
                    int i = (int) view.getTag();
                    Prapatra item = SignatureViewHolder.this.items.get(i);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(item.getQuestion_image());

                    Bundle bundle = new Bundle();
                    // The list holds only this item's question image, so position 0 starts the
                    // slideshow on that single image.
                    bundle.putSerializable("imageUrlList", images);
                    bundle.putInt("position", 0);

                    // A new transaction is begun on every tap and handed to show, which adds the
                    // dialog and commits the transaction.
                    final FragmentTransaction fragmentTransaction = SignatureViewHolder.this.fragmentManager.beginTransaction();
                    ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(SignatureViewHolder.this.context);
                    imageSlideshowDialog.setArguments(bundle);
                    imageSlideshowDialog.show(fragmentTransaction, "slideshow");
                }
            }
        });
    }
}
