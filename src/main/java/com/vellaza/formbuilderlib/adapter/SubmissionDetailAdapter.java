/*
 * Shows a submitted form as a list with one row per question, where each row's layout depends on
 * the item's field type and on whether it has an answer. getItemViewType turns each item into a
 * numeric view type and onCreateViewHolder turns that number into one of eight holder classes.
 * onBindViewHolder then fills the holder after checking its runtime class. Each holder attaches
 * its click listeners once, at creation, and reads the row position from a view tag set during
 * binding, so taps open a slideshow dialog or a video player for the row currently shown. Location
 * rows fetch the device position asynchronously and cache the resulting text per position in
 * locationTexts, so rebinding a row never starts a second request.
 */
package com.vellaza.formbuilderlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.vellaza.baselib.jobs.GetAddressWorker;
import com.vellaza.baselib.jobs.WorkRequestFactory;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.baselib.util.LocationUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.SubmissionDetailActivity;
import com.vellaza.language.widget.ApplicationTextView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The numeric view types are produced by getItemViewType and consumed by onCreateViewHolder, so
 * the two must change together. A code returned by one but not handled by the other makes holder
 * creation throw.
 */
public class SubmissionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = LogUtils.classTag(SubmissionDetailAdapter.class);
    /**
     * This is the same list object the caller passed in. The positions stored as view tags and as
     * cache keys all index into it.
     */
    private ArrayList<Prapatra> items;
    private Context context;
    private FragmentManager fragmentManager;
    private WorkManager workManager;
    /**
     * Holds the display text for location rows, keyed by adapter position. An empty string means a
     * fetch is pending or has failed. The mere presence of a key is what stops onBindViewHolder
     * from starting another fetch for that position.
     */
    private final Map<Integer, String> locationTexts = new HashMap<>();


    /**
     * items must really be an ArrayList, because the cast throws ClassCastException otherwise.
     * context is later cast to Activity and, for location rows, to SubmissionDetailActivity, so it
     * has to be the hosting activity of that class.
     */
    public SubmissionDetailAdapter(Context context, List<Prapatra> items, FragmentManager fragmentManager) {
        this.context = context;
        this.items = (ArrayList<Prapatra>) items;
        this.fragmentManager = fragmentManager;
        // The no-argument getInstance returns the process-wide WorkManager, which is used to
        // enqueue address lookups for the coordinates that location rows fetch.
        workManager = WorkManager.getInstance();
    }

    /**
     * Dispatches on the holder's class rather than on the view type. Each branch sets the number,
     * the question text and the optional question image, then renders the answer in its own way.
     * Holders are recycled, so every branch sets both the shown and the hidden state of the views
     * it toggles, which keeps a previous row's state from leaking into this one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Numbers are 1-based: adapter position 0 is shown as "1. " and position 4 as "5. ".
        final int pos = position + 1;
        final Prapatra item = items.get(position);
        if (holder instanceof TextHolder) {
            TextHolder textHolder = (TextHolder) holder;
            textHolder.questionNumber.setText(pos + ". ");
            textHolder.typeName.setText(item.getQuestion());
            // The question image listener is attached once in the holder constructor. This tag is
            // how that listener knows which item's image to open after the holder has been
            // rebound.
            textHolder.questionImage.setTag(position);

            // When the question image is missing or empty, the whole container is hidden rather
            // than showing a placeholder.
            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                textHolder.questionImageContainer.setVisibility(View.VISIBLE);
                // fit() sizes the load to the view's measured bounds and centerCrop fills them.
                // The default product drawable is shown while the image loads and again if the
                // load fails.
                Picasso.with(context).load(item.getQuestion_image()).noFade().fit().centerCrop().placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(textHolder.questionImage);
            } else textHolder.questionImageContainer.setVisibility(View.GONE);

            // An empty answer shows a dash so the row never looks blank. This holder also receives
            // image, video, barcode and signature items with empty answers, and any unrecognised
            // field type, so the dash covers those as well.
            if (item.getAnswer() != null && !TextUtils.isEmpty(item.getAnswer())) {
                textHolder.answerText.setText(item.getAnswer());
            } else textHolder.answerText.setText("-");
        } else if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // The tag lets the submitted-image click listener look up this row's answer URL and
            // open it full screen.
            imageHolder.submittedImage.setTag(position);
            imageHolder.questionNumber.setText(pos + ". ");
            imageHolder.typeName.setText(item.getQuestion());
            imageHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                imageHolder.questionImageContainer.setVisibility(View.VISIBLE);
                Picasso.with(context).load(item.getQuestion_image()).noFade().fit().centerCrop().placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(imageHolder.questionImage);
            } else imageHolder.questionImageContainer.setVisibility(View.GONE);

            if (item.getAnswer() != null && !TextUtils.isEmpty(item.getAnswer())) {
                imageHolder.submittedImage.setVisibility(View.VISIBLE);
                // The answer string itself is used as the image URL. Single-choice-image items
                // (view type 7) also reach this branch, so their one chosen value is loaded here
                // as an image.
                Picasso.with(context).load(item.getAnswer()).into(imageHolder.submittedImage);
            } else imageHolder.submittedImage.setVisibility(View.GONE);
        } else if (holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;
            videoHolder.submittedImage.setTag(position);
            videoHolder.questionNumber.setText(pos + ". ");
            videoHolder.typeName.setText(item.getQuestion());
            videoHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                videoHolder.questionImageContainer.setVisibility(View.VISIBLE);
                Picasso.with(context).load(item.getQuestion_image()).noFade().fit().centerCrop().placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(videoHolder.questionImage);
            } else videoHolder.questionImageContainer.setVisibility(View.GONE);

            // The video is not loaded here. The row shows only a file name guessed from the answer
            // URL: for example, an answer ending in /clip.mp4 is shown as clip.mp4. Tapping the
            // thumbnail hands the URL to an external player.
            if (item.getAnswer() != null && !TextUtils.isEmpty(item.getAnswer())) {
                videoHolder.submittedImage.setVisibility(View.VISIBLE);
                videoHolder.videoEmptyText.setVisibility(View.GONE);
                videoHolder.videoName.setText("" + URLUtil.guessFileName(item.getAnswer(), null, null));
            } else {
                videoHolder.submittedImage.setVisibility(View.GONE);
                videoHolder.videoEmptyText.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof FileHolder) {
            final FileHolder fileHolder = (FileHolder) holder;
            fileHolder.questionNumber.setText(pos + ". ");
            fileHolder.typeName.setText(item.getQuestion());
            fileHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                fileHolder.questionImageContainer.setVisibility(View.VISIBLE);
                Picasso.with(context).load(item.getQuestion_image()).noFade().fit().centerCrop().placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(fileHolder.questionImage);
            } else fileHolder.questionImageContainer.setVisibility(View.GONE);
            // File and location items share FileHolder. The field type decides between running a
            // device location lookup and showing a file name.
            if (item.getField_type().equals("location")) {
                fileHolder.icon.setImageResource(R.drawable.ic_location_icon);
                // Without location permission the row is cleared and no request is made.
                if (((SubmissionDetailActivity) context).checkPermissions()) {
                    // When location services are off, a settings prompt is raised, with the row
                    // position passed along. The code below still continues to the answer, cache
                    // and fetch steps.
                    if (!LocationUtils.isLocationEnabled())
                        LocationUtils.requestLocationSettings((Activity) context, position);
                    // A stored answer takes priority over the device position, so a submitted
                    // location is shown exactly as saved.
                    if (!TextUtils.isEmpty(item.getAnswer())) {
                        fileHolder.answerText.setText(item.getAnswer());
                    } else if (locationTexts.containsKey(position)) {
                        fileHolder.answerText.setText(locationTexts.get(position));
                    } else {
                        // The empty entry is stored before the request starts. If the row is
                        // rebound while the callback is still pending, it takes the cached branch
                        // above instead of requesting again.
                        locationTexts.put(position, "");
                        fileHolder.answerText.setText("");
                        final LocationUtils locationUtils = new LocationUtils(context);
                        // The callback can arrive after this holder has been recycled for another
                        // row. That is why it writes through showLocation, which caches the text
                        // by position and updates the holder only if the holder still shows that
                        // position.
                        LocationUtils.requestLocation(new LocationUtils.LocationCallback() {

                            @Override
                            public void onLocation(Location location) {
                                androidx.work.Data.Builder dataBuilder = new androidx.work.Data.Builder();
                                if (location != null) {
                                    // The text is the raw coordinates joined by a comma. For
                                    // example, latitude 12.5 and longitude 77.25 give
                                    // "12.5,77.25".
                                    String locationName = location.getLatitude() + "," + location.getLongitude();
                                    showLocation(fileHolder, position, locationName);
                                    // The coordinates, the row position and the item id are packed
                                    // under fixed string keys for GetAddressWorker. The
                                    // last-known-location branch below writes the same four keys.
                                    dataBuilder.putDouble("latitude", location.getLatitude());
                                    dataBuilder.putDouble("longitude", location.getLongitude());
                                    dataBuilder.putInt("position", position);
                                    dataBuilder.putInt("item_id", item.getPrapatra_id());
                                    workManager.enqueue(WorkRequestFactory.
                                            buildWorkRequest(GetAddressWorker.class, dataBuilder.build(), true));
                                } else if (LocationUtils.getLastKnownLocation() != null) {
                                    Location lastLocation = locationUtils.getLastKnownLocation();
                                    String attributeValue = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
                                    showLocation(fileHolder, position, attributeValue);
                                    dataBuilder.putDouble("latitude", lastLocation.getLatitude());
                                    dataBuilder.putDouble("longitude", lastLocation.getLongitude());
                                    dataBuilder.putInt("position", position);
                                    dataBuilder.putInt("item_id", item.getPrapatra_id());
                                    workManager.enqueue(WorkRequestFactory.
                                            buildWorkRequest(GetAddressWorker.class, dataBuilder.build(), true));
                                } else {
                                    // An empty string is cached when no location is available at
                                    // all. The position stays marked, so scrolling back does not
                                    // retry, and the toast reports the failure.
                                    showLocation(fileHolder, position, "");
                                    Toast.makeText(context, "Unable to fetch location", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        }, (Activity) context);
                    }
                } else fileHolder.answerText.setText("");
            } else {
                // A non-location file shows the file name guessed from the answer URL. When there
                // is no answer it shows " - ", spaced unlike the plain "-" used by text rows.
                fileHolder.icon.setImageResource(R.drawable.ic_file_gray_116dp);
                if (item.getAnswer() != null && !TextUtils.isEmpty(item.getAnswer())) {
                    fileHolder.answerText.setText("" + URLUtil.guessFileName(item.getAnswer(), null, null));
                } else fileHolder.answerText.setText(" - ");
            }
        } else if (holder instanceof RatingHolder) {
            RatingHolder ratingHolder = (RatingHolder) holder;
            ratingHolder.questionNumber.setText(pos + ". ");
            ratingHolder.typeName.setText(item.getQuestion());
            ratingHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                ratingHolder.questionImageContainer.setVisibility(View.VISIBLE);
                Picasso.with(context).load(item.getQuestion_image()).noFade().fit().centerCrop().placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(ratingHolder.questionImage);
            } else ratingHolder.questionImageContainer.setVisibility(View.GONE);

            if (item.getAnswer() != null && !TextUtils.isEmpty(item.getAnswer())) {
                ratingHolder.ratingBar.setVisibility(View.VISIBLE);
                // The number of stars equals the item's maximum step, and the step size is one
                // whole star. The answer must therefore parse as a number, and it is truncated:
                // "3.7" parses to 3.7 and is shown as 3 stars.
                ratingHolder.ratingBar.setNumStars(item.getRating_max_step());
                ratingHolder.ratingBar.setStepSize(1);
                float rate = Float.parseFloat(item.getAnswer().trim());
                ratingHolder.ratingBar.setRating((int) rate);
            } else {
                // INVISIBLE, unlike GONE, keeps the space the bar would take up, so an unrated row
                // keeps the same layout as a rated one.
                ratingHolder.ratingBar.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof ChoiceImageHolder) {
            ChoiceImageHolder choiceHolder = (ChoiceImageHolder) holder;
            choiceHolder.questionNumber.setText(pos + ". ");
            choiceHolder.typeName.setText(item.getQuestion());
            choiceHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                choiceHolder.questionImageContainer.setVisibility(View.VISIBLE);
                Picasso.with(context).load(item.getQuestion_image()).noFade().fit().centerCrop().placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(choiceHolder.questionImage);
            } else choiceHolder.questionImageContainer.setVisibility(View.GONE);
            // The answer is a comma-separated list of image URLs, and each URL becomes one
            // thumbnail.
            String answer = item.getAnswer();
            if (!TextUtils.isEmpty(answer)) {
                // The URLs are copied into a fresh ArrayList. The click listeners below capture
                // this list and put it into the slideshow bundle as a Serializable.
                final List<String> choices = new ArrayList<>(Arrays.asList(answer.split(",")));
                // This check is reachable: an answer made only of commas, such as ",", splits into
                // zero elements and falls back to showing the plain text view.
                if (choices.size() > 0) {
                    choiceHolder.questionText.setVisibility(View.GONE);
                    choiceHolder.choiceImageContainer.setVisibility(View.VISIBLE);
                    // a recycled holder still carries the images of its previous item
                    choiceHolder.choiceImageLayout.removeAllViews();
                    // Each thumbnail is tagged with its index in the list. For the answer
                    // "a.jpg,b.jpg", tapping the second thumbnail opens the slideshow with both
                    // URLs, starting at index 1.
                    for (int i = 0; i < choices.size(); i++) {
                        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.horizontal_recycler_item, null);
                        ImageView imgGalleryImage = (ImageView) layout.findViewById(R.id.imgGalleryImage);
                        // Neither callback method does anything, so load results are not acted on.
                        Picasso.with(context).load(choices.get(i)).into(imgGalleryImage, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                        imgGalleryImage.setTag(i);
                        imgGalleryImage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (v.getTag() != null) {
                                    // This local position shadows the bound row position. Here it
                                    // means the index of the tapped thumbnail within choices, not
                                    // the adapter position.
                                    int position = (int) v.getTag();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("imageUrlList", (Serializable) choices);
                                    bundle.putInt("position", position);
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    ImageSlideshowDialog slideshowDialogFragment = ImageSlideshowDialog.newInstance(context);
                                    slideshowDialogFragment.setArguments(bundle);
                                    // The bundle keys imageUrlList and position and the
                                    // "slideshow" fragment tag are the same for every slideshow
                                    // opened from this adapter.
                                    slideshowDialogFragment.show(ft, "slideshow");
                                }
                            }
                        });
                        choiceHolder.choiceImageLayout.addView(layout);
                    }
                } else {
                    choiceHolder.questionText.setVisibility(View.VISIBLE);
                    choiceHolder.choiceImageContainer.setVisibility(View.GONE);
                }
            } else {
                choiceHolder.questionText.setVisibility(View.VISIBLE);
                choiceHolder.choiceImageContainer.setVisibility(View.GONE);
            }
        }
        // getItemViewType gives barcode items this holder only when their answer is non-empty.
        // Empty barcode answers are shown by TextHolder instead.
        if (holder instanceof BarcodeHolder) {
            BarcodeHolder barcodeHolder = (BarcodeHolder) holder;
            barcodeHolder.questionNumber.setText(pos + ". ");
            barcodeHolder.typeName.setText(item.getQuestion());
            barcodeHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                barcodeHolder.questionImageContainer.setVisibility(View.VISIBLE);
                Picasso.with(context).load(item.getQuestion_image()).noFade().fit().centerCrop().placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(barcodeHolder.questionImage);
            } else barcodeHolder.questionImageContainer.setVisibility(View.GONE);

            if (item.getAnswer() != null && !TextUtils.isEmpty(item.getAnswer())) {
                barcodeHolder.answerText.setText(item.getAnswer());
            } else barcodeHolder.answerText.setText("-");
        } else if (holder instanceof SignatureHolder) {
            SignatureHolder signatureHolder = (SignatureHolder) holder;
            signatureHolder.submittedImage.setTag(position);
            signatureHolder.questionNumber.setText(pos + ". ");
            signatureHolder.typeName.setText(item.getQuestion());
            signatureHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(item.getQuestion_image())) {
                signatureHolder.questionImageContainer.setVisibility(View.VISIBLE);
                Picasso.with(context).load(item.getQuestion_image()).noFade().fit().centerCrop().placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(signatureHolder.questionImage);
            } else signatureHolder.questionImageContainer.setVisibility(View.GONE);

            // A signature answer is an image URL. When there is no answer, the image and the
            // signature icon are hidden and a no-answer text takes their place, and each branch
            // sets all three views.
            if (item.getAnswer() != null && !TextUtils.isEmpty(item.getAnswer())) {
                signatureHolder.submittedImage.setVisibility(View.VISIBLE);
                signatureHolder.signatureIcon.setVisibility(View.VISIBLE);
                signatureHolder.noAnswerText.setVisibility(View.GONE);
                Picasso.with(context).load(item.getAnswer()).into(signatureHolder.submittedImage);
            } else {
                signatureHolder.noAnswerText.setVisibility(View.VISIBLE);
                signatureHolder.signatureIcon.setVisibility(View.GONE);
                signatureHolder.submittedImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always records the text for the position. It writes to the holder only when the holder's
     * current adapter position equals the position the request started for. A recycled holder now
     * showing another row is left untouched, and the cached text appears the next time the
     * original row is bound.
     */
    private void showLocation(FileHolder holder, int position, String text) {
        locationTexts.put(position, text);
        if (holder.getAdapterPosition() == position) holder.answerText.setText(text);
    }

    /**
     * Each factory inflates its row layout with attachToRoot set to false, because RecyclerView
     * attaches the returned view to the list itself.
     */
    private RecyclerView.ViewHolder createTextHolder(
            LayoutInflater inflater, ViewGroup parent) {
        return new TextHolder(
                inflater.inflate(R.layout.submission_item_text_layout, parent,
                        false));
    }

    private RecyclerView.ViewHolder createImageHolder(
            LayoutInflater inflater, ViewGroup parent) {
        return new ImageHolder(
                inflater.inflate(R.layout.submission_item_image_layout, parent, false));
    }

    private RecyclerView.ViewHolder createVideoHolder(
            LayoutInflater inflater, ViewGroup parent) {
        return new VideoHolder(
                inflater.inflate(R.layout.submission_item_video_layout, parent, false));
    }

    private RecyclerView.ViewHolder createFileHolder(
            LayoutInflater inflater, ViewGroup parent) {
        return new FileHolder(
                inflater.inflate(R.layout.submission_item_file_layout, parent,
                        false));
    }

    private RecyclerView.ViewHolder createRatingHolder(
            LayoutInflater inflater, ViewGroup parent) {
        return new RatingHolder(
                inflater.inflate(R.layout.submission_item_rating_layout, parent,
                        false));
    }

    private RecyclerView.ViewHolder createChoiceImageHolder(
            LayoutInflater inflater, ViewGroup parent) {
        return new ChoiceImageHolder(
                inflater
                        .inflate(R.layout.submission_detail_choice_item_with_image, parent,
                                false));
    }

    private RecyclerView.ViewHolder createBarcodeHolder(
            LayoutInflater inflater, ViewGroup parent) {
        return new BarcodeHolder(
                inflater.inflate(R.layout.submission_item_barcode_layout, parent,
                        false));
    }

    private RecyclerView.ViewHolder createSignatureHolder(
            LayoutInflater inflater, ViewGroup parent) {
        return new SignatureHolder(
                inflater.inflate(R.layout.submission_item_signature_layout, parent,
                        false));
    }

    // view types: 1 text, 2 image, 3 rating, 4 file/location, 6 multiple choice image,
    // 7 single choice image, 8 video, 9 barcode, 10 signature
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Types 2 and 7 both build ImageHolder, and there is no type 5. Every value
        // getItemViewType returns has a branch here, so the exception is reached only when some
        // other type code is passed in.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (type == 1) return createTextHolder(inflater, parent);
        else if (type == 2)
            return createImageHolder(inflater, parent);
        else if (type == 4) return createFileHolder(inflater, parent);
        else if (type == 3)
            return createRatingHolder(inflater, parent);
        else if (type == 6)
            return createChoiceImageHolder(inflater, parent);
        else if (type == 7)
            return createImageHolder(inflater, parent);
        else if (type == 8) return createVideoHolder(inflater, parent);
        else if (type == 9)
            return createBarcodeHolder(inflater, parent);
        else if (type == 10)
            return createSignatureHolder(inflater, parent);
        throw new RuntimeException("there is no type that matches the type " + type + " + make sure your using types correctly");
    }

    /**
     * Image, video, barcode and signature items get their own layout only when answered. Null or
     * empty answers, and any field type not listed here, fall back to type 1, the text row with a
     * dash. File, location, rating and both choice-image types get their layout whether or not
     * they have an answer.
     */
    @Override
    public int getItemViewType(int position) {
        String answer = items.get(position).getAnswer();
        // equals is called directly on the field type, so every item needs a non-null field type.
        String fieldType = items.get(position).getField_type();
        if (fieldType.equals("image_upload") || fieldType.equals("image_capture")) {
            if (answer != null && !answer.isEmpty()) {
                return 2;
            } else {
                return 1;
            }
        } else if (fieldType.equals("file_upload") || fieldType.equals("location")) {
            return 4;
        } else if (fieldType.equals("rating")) {
            return 3;
        } else if (fieldType.equals("multiple_choice_image")) {
            return 6;
        } else if (fieldType.equals("single_choice_image")) {
            return 7;
        } else if (fieldType.equals("video_upload") || fieldType.equals("video_capture")) {
            if (answer != null && !answer.isEmpty()) {
                return 8;
            } else {
                return 1;
            }
        } else if (fieldType.equals("barcode_scanner") && answer != null && !answer.isEmpty()) {
            return 9;
        } else if (fieldType.equals("canvas_signature") && answer != null && !answer.isEmpty()) {
            return 10;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        return items != null ? items.size() : 0;
    }

    /**
     * Besides plain text answers, this holder shows every unanswered media item and every
     * unrecognised field type.
     */
    private class TextHolder extends RecyclerView.ViewHolder {
        ApplicationTextView typeName, questionNumber, answerText;
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public TextHolder(View view) {
            super(view);
            typeName = (ApplicationTextView) view.findViewById(R.id.txtFormTypeName);
            questionNumber = (ApplicationTextView) view.findViewById(R.id.txtQuestionNumber);
            answerText = (ApplicationTextView) view.findViewById(R.id.txtFormText);
            questionImageContainer = (LinearLayout) view.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) view.findViewById(R.id.imgQuestionImage);
            // The listener is attached once per holder and finds its item through the tag that
            // onBindViewHolder sets. The same holder therefore stays correct after being rebound
            // to another row.
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        showQuestionImage(position);
                    }
                }
            });
        }
    }

    /**
     * Opens the slideshow dialog with a one-element list holding the item's question image,
     * starting at index 0. Each holder's question image listener calls it with the position taken
     * from the image's tag.
     */
    public void showQuestionImage(int position) {
        Prapatra item = items.get(position);
        ArrayList<String> mImages = new ArrayList<>();
        mImages.add(item.getQuestion_image());
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageUrlList", mImages);
        bundle.putInt("position", 0);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ImageSlideshowDialog slideshowDialogFragment = ImageSlideshowDialog.newInstance(context);
        slideshowDialogFragment.setArguments(bundle);
        slideshowDialogFragment.show(ft, "slideshow");
    }

    /**
     * These field initializers can read itemView because Java runs them right after super(view)
     * has stored it. The question image views are looked up in the constructor body instead.
     */
    public class FileHolder extends RecyclerView.ViewHolder {
        ApplicationTextView questionNumber = (ApplicationTextView) itemView.
                findViewById(R.id.txtQuestionNumber);
        ApplicationTextView typeName = (ApplicationTextView) itemView.
                findViewById(R.id.txtFormTypeName);
        ApplicationTextView answerText = (ApplicationTextView) itemView.
                findViewById(R.id.txtFormText);
        ImageView icon = (ImageView) itemView.findViewById(R.id.imgIcon);
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public FileHolder(View view) {
            super(view);
            questionImageContainer = (LinearLayout) view.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) view.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        showQuestionImage(position);
                    }
                }
            });
        }
    }

    /**
     * Holds the rating bar that onBindViewHolder configures per item from the maximum step and the
     * parsed answer.
     */
    public class RatingHolder extends RecyclerView.ViewHolder {
        ApplicationTextView questionNumber, typeName;
        AppCompatRatingBar ratingBar;
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public RatingHolder(View view) {
            super(view);
            questionNumber = (ApplicationTextView) view.findViewById(R.id.txtQuestionNumber);
            typeName = (ApplicationTextView) view.findViewById(R.id.txtFormTypeName);
            ratingBar = (AppCompatRatingBar) view.findViewById(R.id.rbRatingBar);
            questionImageContainer = (LinearLayout) view.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) view.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        showQuestionImage(position);
                    }
                }
            });
        }
    }

    /**
     * Uses the same pattern as FileHolder: views are looked up in field initializers, which run
     * after the super call has set itemView.
     */
    public class BarcodeHolder extends RecyclerView.ViewHolder {
        ApplicationTextView questionNumber = (ApplicationTextView) itemView.
                findViewById(R.id.txtQuestionNumber);
        ApplicationTextView typeName = (ApplicationTextView) itemView.
                findViewById(R.id.txtFormTypeName);
        ApplicationTextView answerText = (ApplicationTextView) itemView.
                findViewById(R.id.txtFormText);
        ImageView icon = (ImageView) itemView.findViewById(R.id.imgIcon);
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public BarcodeHolder(View view) {
            super(view);
            questionImageContainer = (LinearLayout) view.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) view.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        showQuestionImage(position);
                    }
                }
            });
        }
    }

    /**
     * Serves both answered image uploads or captures (type 2) and single-choice-image items (type
     * 7).
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        ApplicationTextView questionNumber, typeName;
        ImageView submittedImage;
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public ImageHolder(final View view) {
            super(view);
            questionNumber = (ApplicationTextView) view.findViewById(R.id.txtQuestionNumber);
            typeName = (ApplicationTextView) view.findViewById(R.id.txtFormTypeName);

            submittedImage = (ImageView) view.findViewById(R.id.imgSubmittedImage);

            submittedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the submitted image opens the slideshow with only this row's answer
                    // URL, at index 0.
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        List<String> mImages = new ArrayList<>();
                        mImages.add(items.get(position).getAnswer());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imageUrlList", (Serializable) mImages);
                        bundle.putInt("position", 0);

                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ImageSlideshowDialog slideshowDialogFragment = ImageSlideshowDialog.newInstance(context);
                        slideshowDialogFragment.setArguments(bundle);
                        slideshowDialogFragment.show(ft, "slideshow");
                    }

                }
            });
            questionImageContainer = (LinearLayout) view.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) view.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        showQuestionImage(position);
                    }
                }
            });

        }
    }

    /**
     * Works like ImageHolder, but adds a signature icon and a no-answer text that binding shows or
     * hides opposite to the submitted image.
     */
    public class SignatureHolder extends RecyclerView.ViewHolder {
        ApplicationTextView questionNumber, typeName, noAnswerText;
        ImageView submittedImage, signatureIcon;
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public SignatureHolder(View view) {
            super(view);
            questionNumber = (ApplicationTextView) view.findViewById(R.id.txtQuestionNumber);
            typeName = (ApplicationTextView) view.findViewById(R.id.txtFormTypeName);
            noAnswerText = (ApplicationTextView) view.findViewById(R.id.tvNoAnswer);
            submittedImage = (ImageView) view.findViewById(R.id.imgSubmittedImage);
            signatureIcon = (ImageView) view.findViewById(R.id.ivSignatureIcon);
            submittedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        List<String> mImages = new ArrayList<>();
                        mImages.add(items.get(position).getAnswer());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imageUrlList", (Serializable) mImages);
                        bundle.putInt("position", 0);

                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ImageSlideshowDialog slideshowDialogFragment = ImageSlideshowDialog.newInstance(context);
                        slideshowDialogFragment.setArguments(bundle);
                        slideshowDialogFragment.show(ft, "slideshow");
                    }
                }
            });
            questionImageContainer = (LinearLayout) view.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) view.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        showQuestionImage(position);
                    }
                }
            });
        }
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        ApplicationTextView questionNumber, typeName, videoName, videoEmptyText;
        ImageView submittedImage;
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public VideoHolder(View view) {
            super(view);
            questionNumber = (ApplicationTextView) view.findViewById(R.id.txtQuestionNumber);
            typeName = (ApplicationTextView) view.findViewById(R.id.txtFormTypeName);
            videoEmptyText = (ApplicationTextView) view.findViewById(R.id.tvVideoEmpty);
            submittedImage = (ImageView) view.findViewById(R.id.imgSubmittedImage);
            videoName = (ApplicationTextView) view.findViewById(R.id.tvVideoName);
            submittedImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    String videoFile = items.get(position).getAnswer();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(videoFile), "video/*");
                    context.startActivity(intent);
                }
            });
            questionImageContainer = (LinearLayout) view.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) view.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        showQuestionImage(position);
                    }
                }
            });
        }
    }

    /**
     * The thumbnails go into choiceImageLayout, inside a horizontal scroll view.
     * choiceImageContainer wraps them and is swapped with questionText when there are no choices
     * to show.
     */
    public class ChoiceImageHolder extends RecyclerView.ViewHolder {
        ApplicationTextView typeName, questionNumber, questionText;
        LinearLayout choiceImageContainer;
        LinearLayout choiceImageLayout;
        HorizontalScrollView choiceImageScroll;
        LinearLayout questionImageContainer;
        ImageView questionImage;

        public ChoiceImageHolder(View view) {
            super(view);
            typeName = (ApplicationTextView) view.findViewById(R.id.txtFormTypeName);
            questionNumber = (ApplicationTextView) view.findViewById(R.id.txtQuestionNumber);
            questionText = (ApplicationTextView) view.findViewById(R.id.txtFormText);
            choiceImageContainer = (LinearLayout) view.findViewById(R.id.llChoiceImageContainer);
            choiceImageLayout = (LinearLayout) view.findViewById(R.id.llChoiceImage);
            choiceImageScroll = (HorizontalScrollView) view.findViewById(R.id.hsChoiceImage);
            questionImageContainer = (LinearLayout) view.findViewById(R.id.llQuestionImage);
            questionImage = (ImageView) view.findViewById(R.id.imgQuestionImage);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        showQuestionImage(position);
                    }
                }
            });
        }
    }
}
