/*
 * Renders a list of Prapatra form items in a RecyclerView, one row per item, and writes the user's
 * input back into that same list. getItemViewType maps each item's field_type string to an integer
 * code, onCreateViewHolder turns the code into a holder, and onBindViewHolder fills the holder and
 * wires its listeners. Text answers and the rating listener are attached later, in
 * onViewAttachedToWindow. The hosting context must be a NewFormRenderActivity, which receives
 * unsaved-change flags, permission checks, media launches and scroll requests. When the submit row
 * attaches, it validates the list and shows either numbered error badges or a submit button;
 * submitAnswers then splits answers into plain values and attachment descriptors for the activity
 * to upload.
 */
package com.vellaza.formbuilderlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkManager;

import com.vellaza.baselib.jobs.GetAddressWorker;
import com.vellaza.baselib.jobs.WorkRequestFactory;
import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.FileTypes;
import com.vellaza.baselib.util.LocationUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.formbuilderlib.dialog.ShowTextDialog;
import com.vellaza.formbuilderlib.model.OnItemClickListener;
import com.vellaza.formbuilderlib.viewholder.DateSelectViewHolder;
import com.vellaza.formbuilderlib.viewholder.FileCancelViewHolder;
import com.vellaza.formbuilderlib.viewholder.FileUploadViewHolder;
import com.vellaza.formbuilderlib.viewholder.FooterViewHolder;
import com.vellaza.formbuilderlib.viewholder.ImageQuestionViewHolder;
import com.vellaza.formbuilderlib.viewholder.ImageUploadViewHolder;
import com.vellaza.formbuilderlib.viewholder.MultiChoiceViewHolder;
import com.vellaza.formbuilderlib.viewholder.NumberInputViewHolder;
import com.vellaza.formbuilderlib.viewholder.NumberRangeViewHolder;
import com.vellaza.formbuilderlib.viewholder.ParagraphInputViewHolder;
import com.vellaza.formbuilderlib.viewholder.RatingViewHolder;
import com.vellaza.formbuilderlib.viewholder.SignatureViewHolder;
import com.vellaza.formbuilderlib.viewholder.SingleChoiceViewHolder;
import com.vellaza.formbuilderlib.viewholder.SubmitViewHolder;
import com.vellaza.formbuilderlib.viewholder.TextInputViewHolder;
import com.vellaza.formbuilderlib.viewholder.TimeViewHolder;
import com.vellaza.formbuilderlib.viewholder.VideoViewHolder;
import com.vellaza.formbuilderlib.viewholder.WelcomeViewHolder;
import com.vellaza.formbuilderlib.text.PrapatraTextWatcher;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.google.android.flexbox.FlexboxLayout;
import com.nbsp.materialfilepicker.MaterialFilePicker;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * All rows share the prapatras list by reference. Edits change its elements in place and re-set
 * them at the same index, so the caller holding the list sees every change without a copy being
 * returned.
 */
public class FormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String logTag = LogUtils.classTag(FormsAdapter.class);
    /**
     * Backing list whose indexes are the row positions; binding, listeners, validation and
     * submitAnswers all read it directly.
     */
    private ArrayList<Prapatra> prapatras;
    private Context context;
    private FragmentManager fragmentManager;
    private InputMethodManager inputMethodManager;
    /**
     * Suffix shown after truncated questions, loaded once from resources; its length also sizes
     * the colour span in bindTruncatedQuestion.
     */
    private String viewMoreText;
    /**
     * hasMandatory and hasMinMax are reset and set by renderMandatoryBadges and
     * renderMinMaxBadges, and read right after those calls when the submit row attaches, so they
     * reflect only the latest render.
     */
    private boolean hasMandatory = false;
    private boolean hasMinMax = false;
    /**
     * Told about clicks on the file-upload button, with the row position, just before the file
     * picker opens.
     */
    private OnItemClickListener formListener;
    /**
     * Queues GetAddressWorker jobs that turn coordinates from the location row into an address in
     * the background.
     */
    private WorkManager workManager;
    /**
     * Questions longer than this many characters are shown cut short with a view-more link;
     * bindTruncatedQuestion cuts at the literal 140, which equals this value.
     */
    private int questionLimit = 140;
    /**
     * fromPosition and toPosition are written only by watchNumberRange when the inputs already
     * carry a tag; the range watchers themselves read the tag on each change instead.
     */
    private int fromPosition;
    private int toPosition;
    /**
     * Attached to the text, paragraph and number inputs when they attach. On the Next action it
     * hides the soft keyboard and returns true, which tells the framework the action was consumed,
     * so focus does not move to the next field. Other actions return false and keep their default
     * handling.
     */
    private TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (inputMethodManager.isActive())
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            handled = true;
        }
        return handled;
    };
    /**
     * One listener is shared by every rating row. The bar's tag, set during binding, picks which
     * item to update, so the bar must be bound before a change reaches this listener.
     */
    RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (ratingBar.getTag() != null) {
                int position = (Integer) ratingBar.getTag();
                // The step size is forced to whole stars on every change, before the value is read
                // below.
                ratingBar.setStepSize(1);
                // The rating is stored as float text, so three stars gives "3.0". Zero or less is
                // stored as an empty answer, so a cleared bar reads as unanswered and saveAnswer
                // sees no change when there is no default value.
                String ans=""+ratingBar.getRating();
                if(ratingBar.getRating() <= 0){
                    ans="";
                }
                saveAnswer(position, ans);
            }
        }
    };

    /**
     * The list must be an ArrayList and the context an AppCompatActivity, because both are cast
     * here; other methods also cast the context to NewFormRenderActivity. The fragment manager,
     * input method manager and WorkManager instance are fetched once and reused for all rows.
     */
    public FormAdapter(Context context, OnItemClickListener onItemClickListener, List<Prapatra> prapatras) {
        this.prapatras = (ArrayList<Prapatra>) prapatras;
        this.context = context;
        this.viewMoreText = this.context.getResources().getString(R.string.view_more_text);
        this.formListener = onItemClickListener;
        this.fragmentManager = ((AppCompatActivity) this.context).getSupportFragmentManager();
        this.inputMethodManager = (InputMethodManager) this.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        this.workManager = WorkManager.getInstance();
    }

    @Override
    public int getItemViewType(int position) {

        String type = prapatras.get(position).getField_type();
        // The comparisons are case-sensitive, so a type written as "Text" falls through to code
        // 18.
        if (type != null && !type.equals("SUBMIT")) {
            if (type.equals("welcome"))
                return 1;
            else if (type.equals("text"))
                return 2;
            else if (type.equals("paragraph"))
                return 3;
            else if (type.equals("number"))
                return 4;
            else if (type.equals("number_range"))
                return 5;
            else if (type.equals("single_choice")
                    || type.equals("radio")
                    || type.equals("dropdown"))
                return 6;
            else if (type.equals("single_choice_image"))
                return 7;
            else if (type.equals("multiple_choice")
                    || type.equals("checkbox"))
                return 8;
            else if (type.equals("multiple_choice_image"))
                return 9;
            else if (type.equals("rating"))
                return 10;
            else if (type.equals("image_upload"))
                return 11;
            else if (type.equals("image_capture"))
                return 19;
            else if (type.equals("video_upload"))
                return 20;
            else if (type.equals("video_capture"))
                return 21;
            else if (type.equals("file_upload"))
                return 12;
            else if (type.equals("date"))
                return 13;
            else if (type.equals("time"))
                return 14;
            else if (type.equals("location"))
                return 15;
            else if (type.equals("statement"))
                return 16;
            else if (type.equals("end_message"))
                return 17;
            else if (type.equals("barcode_scanner"))
                return 22;
            else if (type.equals("canvas_signature"))
                return 23;
            else
                return 18;
        } else {
            return 18;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return prapatras != null ? prapatras.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        RecyclerView.ViewHolder itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (i == 1)
            itemView = createWelcomeHolder(inflater, parent);
        else if (i == 2)
            itemView = createTextHolder(inflater, parent);
        else if (i == 3)
            itemView = createParagraphHolder(inflater, parent);
        else if (i == 4)
            itemView = createNumberHolder(inflater, parent);
        else if (i == 5)
            itemView = createNumberRangeHolder(inflater, parent);
        else if (i == 6 || i == 7)
            itemView = createSingleChoiceHolder(inflater, parent);
        else if (i == 8 || i == 9)
            itemView = createMultiChoiceHolder(inflater, parent);
        else if (i == 10)
            itemView = createRatingHolder(inflater, parent);
        else if (i == 11 || i == 19)
            itemView = createUploadImageHolder(inflater, parent);
        else if (i == 20 || i == 21)
            itemView = createUploadVideoHolder(inflater, parent);
        else if (i == 12)
            itemView = createUploadFileHolder(inflater, parent);
        else if (i == 13)
            itemView = createDateHolder(inflater, parent);
        else if (i == 14)
            itemView = createTimeHolder(inflater, parent);
        else if (i == 15)
            itemView = createLocationHolder(inflater, parent);
        else if (i == 16)
            itemView = createStatementHolder(inflater, parent);
        else if (i == 17)
            itemView = createEndMessageHolder(inflater, parent);
        else if (i == 22)
            itemView = createBarcodeHolder(inflater, parent);
        else if (i == 23)
            itemView = createSignatureHolder(inflater, parent);
        else if (i == 18)
            itemView = createSubmitHolder(inflater, parent);
        else
            throw new RuntimeException("there is no type that matches the type " + i
                    + " + make sure your using types correctly");
        return (itemView);
    }

    private WelcomeViewHolder createWelcomeHolder(LayoutInflater inflater, ViewGroup parent) {
        return new WelcomeViewHolder(inflater.inflate(R.layout.view_pager_welcome_item, parent, false), prapatras, fragmentManager, context);
    }

    private TextInputViewHolder createTextHolder(LayoutInflater inflater, ViewGroup parent) {
        // Each text-like holder gets its own PrapatraTextWatcher. It is bound to a position in
        // onBindViewHolder and writes typed text back into the list.
        return new TextInputViewHolder(inflater.inflate(R.layout.viewpager_text_input, parent, false), new PrapatraTextWatcher(), prapatras, fragmentManager, context);
    }

    private ParagraphInputViewHolder createParagraphHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ParagraphInputViewHolder(inflater.inflate(R.layout.viewpager_paragraph_item, parent, false), new PrapatraTextWatcher(), prapatras, fragmentManager, context);
    }

    private NumberInputViewHolder createNumberHolder(LayoutInflater inflater, ViewGroup parent) {
        return new NumberInputViewHolder(inflater.inflate(R.layout.viewpager_num_item_input, parent, false), new PrapatraTextWatcher(), prapatras, fragmentManager, context);
    }

    private NumberRangeViewHolder createNumberRangeHolder(LayoutInflater inflater, ViewGroup parent) {
        // The range watchers are added once, when the holder is created, not on every bind. A
        // recycled holder therefore keeps the same two watchers instead of stacking a new pair on
        // each bind.
        NumberRangeViewHolder holder = new NumberRangeViewHolder(inflater.inflate(R.layout.viewpager_number_range_item, parent, false), new PrapatraTextWatcher(), prapatras, fragmentManager, context);
        watchNumberRange(holder.numberRangeToInput, holder.numberRangeFromInput);
        return holder;
    }

    private SingleChoiceViewHolder createSingleChoiceHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SingleChoiceViewHolder(inflater.inflate(R.layout.viewpager_single_choice_normal_item, parent, false), prapatras, fragmentManager, context);
    }

    private MultiChoiceViewHolder createMultiChoiceHolder(LayoutInflater inflater, ViewGroup parent) {
        return new MultiChoiceViewHolder(inflater.inflate(R.layout.viewpager_multi_choice_normal_item, parent, false), prapatras, fragmentManager, context);
    }

    private RatingViewHolder createRatingHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RatingViewHolder(inflater.inflate(R.layout.viewpager_rating_item, parent, false), prapatras, fragmentManager, context);
    }

    private ImageUploadViewHolder createUploadImageHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ImageUploadViewHolder(inflater.inflate(R.layout.viewpager_upload_image, parent, false), prapatras, fragmentManager, context);
    }

    private VideoViewHolder createUploadVideoHolder(LayoutInflater inflater, ViewGroup parent) {
        return new VideoViewHolder(inflater.inflate(R.layout.viewpager_upload_video, parent, false), prapatras, fragmentManager, context);
    }

    /**
     * The file_upload type uses FileCancelViewHolder; FileUploadViewHolder is used by the barcode
     * row below.
     */
    private FileCancelViewHolder createUploadFileHolder(LayoutInflater inflater, ViewGroup parent) {
        return new FileCancelViewHolder(inflater.inflate(R.layout.viewpager_upload_file, parent, false), prapatras, fragmentManager, context);
    }

    private TimeViewHolder createTimeHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TimeViewHolder(inflater.inflate(R.layout.viewpager_time_item, parent, false), prapatras, fragmentManager, context);
    }

    private DateSelectViewHolder createDateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new DateSelectViewHolder(inflater.inflate(R.layout.viewpager_date_item, parent, false), prapatras, fragmentManager, context);
    }

    /**
     * The location row uses FooterViewHolder with the location layout; onBindViewHolder starts the
     * location lookup for it.
     */
    private FooterViewHolder createLocationHolder(LayoutInflater inflater, ViewGroup parent) {
        return new FooterViewHolder(inflater.inflate(R.layout.viewpager_location_item, parent, false), prapatras, fragmentManager, context);
    }

    /**
     * Barcode rows reuse FileUploadViewHolder; the scanned text is stored as the item's answer and
     * shown in the uploaded layout.
     */
    private FileUploadViewHolder createBarcodeHolder(LayoutInflater inflater, ViewGroup parent) {
        return new FileUploadViewHolder(inflater.inflate(R.layout.viewpage_barcode, parent, false), prapatras, fragmentManager, context);
    }

    private SignatureViewHolder createSignatureHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SignatureViewHolder(inflater.inflate(R.layout.viewpager_capture_signature, parent, false), prapatras, fragmentManager, context);
    }

    /**
     * Statement rows use ImageQuestionViewHolder and only show the question header and image.
     */
    private ImageQuestionViewHolder createStatementHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ImageQuestionViewHolder(inflater.inflate(R.layout.viewpager_statement_item, parent, false), prapatras, fragmentManager, context);
    }

    private SubmitViewHolder createSubmitHolder(LayoutInflater inflater, ViewGroup parent) {
        // The submit holder receives no list; its contents are filled in onViewAttachedToWindow,
        // not in onBindViewHolder.
        return new SubmitViewHolder(inflater.inflate(R.layout.viewpager_submit_form, parent, false), context);
    }

    private EndMessageViewHolder createEndMessageHolder(LayoutInflater inflater, ViewGroup parent) {
        // End-message rows have no branch in onBindViewHolder, so they show the inflated layout
        // unchanged.
        return new EndMessageViewHolder(inflater.inflate(R.layout.viewpager_end_message_form, parent, false));
    }

    /**
     * Fills a holder from the item at position. Almost every branch repeats the same header steps:
     * tag the title with the position, set the question (cut short when over questionLimit), load
     * or hide the question image, then tag and render the question number. The tags must be set
     * before bindQuestionNumber and before any listener that reads them. Click listeners capture
     * the bind-time position, so they act on that index until the row is bound again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // gradient background from a light primary colour to white
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{DrawableUtils.lightColor(context.getResources()
                        .getColor(R.color.primary_color_one)), context.getResources()
                        .getColor(R.color.color_white)});
        // A new drawable is built on every bind, so each row owns its own background instance
        // rather than sharing one mutable drawable.
        shape.setCornerRadius(0f);
        holder.itemView.setBackground(shape);

        if (holder instanceof WelcomeViewHolder) {
            // Welcome rows show only the header: question, optional image and number, with no
            // input.
            WelcomeViewHolder viewHolder = (WelcomeViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            // The emptiness check guards the length call against a null question. Only text longer
            // than questionLimit is truncated, which gives truncateText the extra character it
            // reads past the cut point.
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);
            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            viewHolder.questionImage.setTag(position);

            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                // Picasso fits and centre-crops the image into the view, showing the default
                // product image while it loads and if loading fails.
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);
            } else {
                // Without an image, the content below gets a fixed top margin of 100. LayoutParams
                // margins are raw pixels, so the gap varies with screen density.
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }

            viewHolder.questionNumberText.setTag(position);

            // Reads the tag set just above to pick the displayed number, the star and the colours.
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);
        } else if (holder instanceof TextInputViewHolder) {
            // Text rows: header, a single-line input tied to this item, an optional length filter
            // and a limit hint.
            TextInputViewHolder viewHolder = (TextInputViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);
            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            viewHolder.questionImage.setTag(position);
            viewHolder.drawableEditTextButton.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);
            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            // The input takes the item's id as its view id.
            viewHolder.inputEditText.setId(prapatra.getId());
            viewHolder.inputEditText.setTag(position);
            viewHolder.questionNumberText.setTag(position);

            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);
            // Rebinds the holder's watcher to this position, so edits go to the current item and
            // not to the one the recycled view showed before.
            viewHolder.inputWatcher.bind(position, prapatras, context);
            // Only the max and fix limit types cap typing with a LengthFilter; min, range and free
            // limits are not enforced while typing. The else branch removes any filter left on
            // this recycled view by an earlier item. When the limit is above zero the limit-type
            // string is dereferenced, so it must not be null then.
            if (prapatra.getCharacter_limit() > 0 && (prapatra.getCharacter_limit_type().equals("max")
                    || prapatra.getCharacter_limit_type().equals("fix"))) {
                InputFilter[] fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(prapatra.getCharacter_limit());
                viewHolder.inputEditText.setFilters(fArray);
            } else
                viewHolder.inputEditText.setFilters(new InputFilter[0]);

            // The hint is shown only when a limit is set. For example, a max limit of 50 gives the
            // maximum word, "50" and the characters word from buildLimitMessage.
            if (prapatra.getCharacter_limit() > 0)
                viewHolder.maxCharacterText.setText(buildLimitMessage(prapatra, prapatra.getField_type(), prapatra.getCharacter_limit(), prapatra.getCharacter_limit_type()));
            else
                viewHolder.maxCharacterText.setText("");
            // Focusing the field asks the activity to lock scrolling; losing focus does nothing
            // here.
            viewHolder.inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((NewFormRenderActivity) context).setScrollLock(hasFocus);
                    }
                }
            });
        } else if (holder instanceof ParagraphInputViewHolder) {
            // Paragraph rows bind like text rows, but use the multi-line input and its own
            // watcher.
            ParagraphInputViewHolder viewHolder = (ParagraphInputViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);
            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            viewHolder.questionImage.setTag(position);
            viewHolder.drawableButton.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            viewHolder.paragraphInput.setTag(position);
            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);
            viewHolder.inputWatcher.bind(position, prapatras, context);

            // The same filter rules as the text row, applied to the paragraph input. The empty
            // array again clears a filter left by a previous item.
            if (prapatra.getCharacter_limit() > 0 && (prapatra.getCharacter_limit_type().equals("max")
                    || prapatra.getCharacter_limit_type().equals("fix"))) {
                InputFilter[] f = new InputFilter[1];
                f[0] = new InputFilter.LengthFilter(prapatra.getCharacter_limit());
                viewHolder.paragraphInput.setFilters(f);
            } else
                viewHolder.paragraphInput.setFilters(new InputFilter[0]);

            if (prapatra.getCharacter_limit() > 0)
                viewHolder.maxCharacterText.setText(buildLimitMessage(prapatra, prapatra.getField_type(), prapatra.getCharacter_limit(), prapatra.getCharacter_limit_type()));
            else
                viewHolder.maxCharacterText.setText("");
            viewHolder.paragraphInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((NewFormRenderActivity) context).setScrollLock(hasFocus);
                    }
                }
            });
        } else if (holder instanceof NumberInputViewHolder) {
            // Number rows bind like text rows, with the number input and a digits wording in the
            // hint.
            NumberInputViewHolder viewHolder = (NumberInputViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);

            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());

            viewHolder.questionImage.setTag(position);
            viewHolder.drawableButton.setTag(position);

            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }

            viewHolder.numberInput.setTag(position);
            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);
            viewHolder.inputWatcher.bind(position, prapatras, context);
            if (prapatra.getCharacter_limit() > 0 && (prapatra.getCharacter_limit_type().equals("max")
                    || prapatra.getCharacter_limit_type().equals("fix"))) {
                InputFilter[] f = new InputFilter[1];
                f[0] = new InputFilter.LengthFilter(prapatra.getCharacter_limit());
                viewHolder.numberInput.setFilters(f);
            } else
                viewHolder.numberInput.setFilters(new InputFilter[0]);

            // Unlike the text and paragraph rows, the number row sets the hint even with no limit.
            // With limit 0 and type max it reads as a maximum of 0 digits, and a null limit type
            // gives an empty string.
            viewHolder.maxCharacterText.setText(buildLimitMessage(prapatra, prapatra.getField_type(), prapatra.getCharacter_limit(), prapatra.getCharacter_limit_type()));
            viewHolder.numberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((NewFormRenderActivity) context).setScrollLock(hasFocus);
                    }
                }
            });
        } else if (holder instanceof NumberRangeViewHolder) {
            // Number-range rows show two inputs whose values live in the item's from and to text
            // fields, not in its answer.
            NumberRangeViewHolder viewHolder = (NumberRangeViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);

            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());

            // Both inputs carry the position; the watchers added at creation read these tags on
            // every keystroke.
            viewHolder.numberRangeToInput.setTag(position);
            viewHolder.numberRangeFromInput.setTag(position);
            viewHolder.questionImage.setTag(position);

            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            // Either range input locks scrolling in the activity when it gains focus.
            viewHolder.numberRangeToInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((NewFormRenderActivity) context).setScrollLock(hasFocus);
                    }
                }
            });
            viewHolder.numberRangeFromInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((NewFormRenderActivity) context).setScrollLock(hasFocus);
                    }
                }
            });
            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);

            // Restoring the saved text fires the range watchers. updateNumberRange returns early
            // when the text equals what is already stored, so rebinding does not flag unsaved
            // changes.
            String max_number = prapatra.getNumberRangeToText();
            String min_number = prapatra.getNumberRangeFromText();
            if (!TextUtils.isEmpty(min_number)) {
                viewHolder.numberRangeFromInput.setText(min_number);
            } else
                viewHolder.numberRangeFromInput.setText("");

            if (!TextUtils.isEmpty(max_number)) {
                viewHolder.numberRangeToInput.setText(max_number);
            } else
                viewHolder.numberRangeToInput.setText("");
        } else if (holder instanceof SingleChoiceViewHolder) {
            // Single-choice rows, plain or image, show the selection either inline or as a summary
            // text under a select button.
            SingleChoiceViewHolder viewHolder = (SingleChoiceViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            viewHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);
            viewHolder.selectButton.setTag(position);
            viewHolder.selectButton.setVisibility(View.VISIBLE);
            // Assumes getOptions() is not null. Rows with fewer than three options that are not
            // image choices list the options inline in a nested RecyclerView; all others show only
            // the select button and a summary.
            if (prapatra.getOptions().size() > 0) {
                final boolean isImage = prapatra.getField_type().equals("single_choice_image");
                if (prapatra.getOptions().size() < 3 && !isImage) {
                    viewHolder.selectButton.setVisibility(View.GONE);
                    viewHolder.singleChoiceList.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    viewHolder.singleChoiceList.setLayoutManager(layoutManager);
                    // A new inner adapter is created on every bind and works on the item's own
                    // option objects, so its toggles change the model directly.
                    SingleChoiceAdapter choiceAdapter = new SingleChoiceAdapter(null, prapatra.getOptions(), isImage, fragmentManager, context);
                    viewHolder.singleChoiceList.setAdapter(choiceAdapter);
                    choiceAdapter.setListener(new SingleChoiceAdapter.SingleChoiceListener() {
                        @Override
                        public void onItemSelected(String itemId) {
                            ArrayList<ChoiceOptions> newOption = new ArrayList<>();
                            for (int i = 0; i < choiceAdapter.getAllOptions().size(); i++) {
                                ChoiceOptions option = choiceAdapter.getAllOptions().get(i);
                                if (option.getId().equals(itemId)) {
                                    if (option.isIs_default())
                                        option.setIs_default(false);
                                    else
                                        option.setIs_default(true);
                                } else
                                    option.setIs_default(false);
                                newOption.add(option);
                            }
                            prapatra.setOptions(newOption);

                            // After the update, the activity is flagged for unsaved changes and
                            // asked to refresh the form.
                            choiceAdapter.notifyDataSetChanged();
                            ((NewFormRenderActivity) context).setUnsavedChanges(true);
                            ((NewFormRenderActivity) context).refreshForm();
                        }
                    });

                } else {
                    viewHolder.selectButton.setVisibility(View.VISIBLE);
                    viewHolder.singleChoiceList.setVisibility(View.GONE);
                }
                // The activity returns the texts of the selected options. Inline rows already show
                // their selection, so the summary is hidden for them and shown only for the button
                // layout.
                ArrayList<String> texts = ((NewFormRenderActivity) context).getDefaultOptionTexts(prapatra);
                if (texts.size() > 0) {
                    // Joined with a space before each comma, so ["Red", "Blue"] becomes "Red
                    // ,Blue".
                    String option_text = TextUtils.join(" ,", texts);
                    if (!TextUtils.isEmpty(option_text)) {
                        if (prapatra.getOptions().size() < 3 && !isImage)
                            viewHolder.showSelectedText.setVisibility(View.GONE);
                        else {
                            viewHolder.showSelectedText.setVisibility(View.VISIBLE);
                            viewHolder.showSelectedText.setText("" + option_text);
                        }
                    }
                } else
                    viewHolder.showSelectedText.setVisibility(View.GONE);

            } else
                viewHolder.showSelectedText.setVisibility(View.GONE);
        } else if (holder instanceof MultiChoiceViewHolder) {
            // Multi-choice rows follow the single-choice layout rules, but allow several options
            // and add a count label.
            MultiChoiceViewHolder viewHolder = (MultiChoiceViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            viewHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);
            viewHolder.selectButton.setTag(position);
            viewHolder.selectButton.setVisibility(View.VISIBLE);
            if (prapatra.getOptions().size() > 0) {
                // Same three-option and image rule as single choice: small plain lists are shown
                // inline, others behind the select button.
                final boolean isImage = prapatra.getField_type().equals("multiple_choice_image");
                if (prapatra.getOptions().size() < 3 && !isImage) {
                    viewHolder.selectButton.setVisibility(View.GONE);
                    viewHolder.multiChoiceRecycler.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    viewHolder.multiChoiceRecycler.setLayoutManager(layoutManager);
                    MultiChoiceAdapter choiceAdapter = new MultiChoiceAdapter(null, prapatra.getOptions(), isImage, fragmentManager, context);
                    viewHolder.multiChoiceRecycler.setAdapter(choiceAdapter);

                    choiceAdapter.setListener(new MultiChoiceAdapter.ChoiceCheckedListener() {
                        @Override
                        public void onItemChecked(int position, boolean isDefault) {
                            prapatra.getOptions().get(position).setIs_default(isDefault);
                            ((NewFormRenderActivity) context).setUnsavedChanges(true);
                            ((NewFormRenderActivity) context).refreshForm();
                            choiceAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    viewHolder.selectButton.setVisibility(View.VISIBLE);
                    viewHolder.multiChoiceRecycler.setVisibility(View.GONE);
                }
                ArrayList<String> texts = ((NewFormRenderActivity) context).getDefaultOptionTexts(prapatra);
                if (texts.size() > 0) {
                    viewHolder.selectedOptionText.setVisibility(View.VISIBLE);
                    // The count is taken before null texts are removed below, so it counts every
                    // entry the activity returned. Three texts with one null show 3 but list only
                    // two names.
                    viewHolder.selectedOptionText.setText(""+texts.size() + " " + context.getResources().getString(R.string.option_slected));
                    try {
                        // removeAll with a singleton null removes every null entry in place, so
                        // the join below never prints the word null.
                        texts.removeAll(Collections.singleton(null));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String option_text = TextUtils.join(" ,", texts);
                    if (!TextUtils.isEmpty(option_text)) {
                        viewHolder.showSelectedText.setVisibility(View.VISIBLE);
                        viewHolder.showSelectedText.setText("" + option_text);
                    }
                } else {
                    viewHolder.showSelectedText.setVisibility(View.GONE);
                    viewHolder.selectedOptionText.setVisibility(View.GONE);
                }

            } else
                viewHolder.showSelectedText.setVisibility(View.GONE);
        } else if (holder instanceof RatingViewHolder) {
            // Rating rows show a bar whose star count comes from the item; its value is saved by
            // the shared listener attached in onViewAttachedToWindow.
            RatingViewHolder viewHolder = (RatingViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            viewHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            viewHolder.ratingBar.setTag(position);

            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);

            // The maximum step becomes the star count; zero or negative values give zero stars.
            if (prapatra.getRating_max_step() > 0)
                viewHolder.ratingBar.setNumStars(prapatra.getRating_max_step());
            else
                viewHolder.ratingBar.setNumStars(0);
            // The stored answer is parsed as a float, matching the text the rating listener
            // writes, such as "4.0"; a non-numeric answer would throw NumberFormatException here.
            // The tag is set above, so a change event from an already attached listener writes to
            // this position.
            if (prapatra.getAnswer() != null && !prapatra.getAnswer().equals(""))
                viewHolder.ratingBar.setRating(Float.parseFloat(prapatra.getAnswer()));
            else
                viewHolder.ratingBar.setRating(0.0f);
        } else if (holder instanceof ImageUploadViewHolder) {
            // Image rows serve both image_upload and image_capture; the type chooses the button
            // label, the icon and the action on click.
            final ImageUploadViewHolder viewHolder = (ImageUploadViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            if (prapatra.getField_type().equals("image_upload")) {
                viewHolder.uploadButton.setText(R.string.image_option_builder);
                viewHolder.iconImage.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.ic_upload_image));
            } else if (prapatra.getField_type().equals("image_capture")) {
                viewHolder.uploadButton.setText(R.string.take_image);
                viewHolder.iconImage.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.ic_take_photo_icon));
            }

            viewHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);

            // A chosen image switches the row to the preview. The preview is a copy compressed to
            // at most 800 pixels wide, and if compression throws IOException the original file is
            // shown. The item's file is not replaced, so submitAnswers sends the uncompressed
            // image.
            if (prapatra.getUpload_image() != null) {
                viewHolder.uploadImageLayout.setVisibility(View.GONE);
                viewHolder.imageUploadedLayout.setVisibility(View.VISIBLE);
                File compressedImageFile;
                try {
                    compressedImageFile = new Compressor(context).setMaxWidth(800).compressToFile(prapatra.getUpload_image());
                } catch (IOException e) {
                    compressedImageFile = prapatra.getUpload_image();
                }
                viewHolder.image.setImageURI(Uri.fromFile(compressedImageFile));
            } else {
                viewHolder.uploadImageLayout.setVisibility(View.VISIBLE);
                viewHolder.imageUploadedLayout.setVisibility(View.GONE);
            }
            viewHolder.uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens unless the activity reports permissions granted. The field
                    // type is read again from the list at click time to choose between the picker
                    // options and the camera.
                    if (((NewFormRenderActivity) context).checkPermissions()) {
                        final String field_type = prapatras.get(position).getField_type();
                        if (field_type.equals("image_upload")) {
                            ((NewFormRenderActivity) context).showImageOptions(position);
                        } else if (field_type.equals("image_capture")) {
                            ((NewFormRenderActivity) context).launchCamera(position);
                        }
                    }

                }
            });
            viewHolder.cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling sets the image to null in the model and flips the two layouts
                    // directly, without rebinding the row.
                    final Prapatra prapatra = prapatras.get(position);
                    prapatra.setUpload_image(null);
                    prapatras.set(position, prapatra);
                    viewHolder.uploadImageLayout.setVisibility(View.VISIBLE);
                    viewHolder.imageUploadedLayout.setVisibility(View.GONE);
                    ((NewFormRenderActivity) context).setUnsavedChanges(true);

                }
            });
        } else if (holder instanceof VideoViewHolder) {
            // Video rows serve video_upload and video_capture; the model keeps the chosen file as
            // a path string.
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            // This check ignores case, while the click handler below compares the type exactly.
            if (prapatra.getField_type().equalsIgnoreCase("video_capture")) {
                viewHolder.uploadButton.setText(context.getResources().getString(R.string
                        .take_video));
                viewHolder.videoIcon.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.ic_record_video_icon));
            } else {
                viewHolder.uploadButton.setText(context.getResources().getString(R.string
                        .upload_video));
                viewHolder.videoIcon.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.ic_add_video_icon));
            }

            viewHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);
            // Only the file name from the stored path is shown; the icon for the chosen file
            // depends on capture versus upload.
            if (prapatra.getUpload_File() != null) {
                String uri = prapatra.getUpload_File();
                File videoFile = new File(uri);
                viewHolder.uploadVideoLayout.setVisibility(View.GONE);
                viewHolder.uploadedVideoContainer.setVisibility(View.VISIBLE);
                viewHolder.videoNameText.setVisibility(View.VISIBLE);
                viewHolder.videoNameText.setText(videoFile.getName());
                if (prapatra.getField_type().equalsIgnoreCase("video_capture")) {
                    viewHolder.uploadedVideoIcon.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.ic_recorded_video_icon));
                } else {
                    viewHolder.uploadedVideoIcon.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.ic_added_video_icon));
                }
            } else {
                viewHolder.uploadVideoLayout.setVisibility(View.VISIBLE);
                viewHolder.uploadedVideoContainer.setVisibility(View.GONE);
                viewHolder.videoNameText.setVisibility(View.GONE);
            }

            viewHolder.uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((NewFormRenderActivity) context).checkPermissions()) {
                        final String field_type = prapatras.get(position).getField_type();
                        if (field_type.equals("video_upload")) {
                            ((NewFormRenderActivity) context).showVideoOptions(position);
                        } else if (field_type.equals("video_capture")) {
                            ((NewFormRenderActivity) context).launchVideoCamera(position);
                        }
                    }

                }
            });
            viewHolder.cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Prapatra prapatra = prapatras.get(position);
                    // Clearing the path returns the row to its upload state and flags unsaved
                    // changes, without rebinding.
                    prapatra.setUpload_File(null);
                    prapatras.set(position, prapatra);
                    viewHolder.uploadVideoLayout.setVisibility(View.VISIBLE);
                    viewHolder.uploadedVideoContainer.setVisibility(View.GONE);
                    viewHolder.videoNameText.setVisibility(View.GONE);
                    ((NewFormRenderActivity) context).setUnsavedChanges(true);
                }
            });
        } else if (holder instanceof FileCancelViewHolder) {
            // File rows show the chosen file's name, or an upload button that opens the file
            // picker.
            final FileCancelViewHolder viewHolder = (FileCancelViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            viewHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);
            if (prapatra.getUpload_File() != null) {
                String uri = prapatra.getUpload_File();
                File videoFile = new File(uri);
                viewHolder.uploadLayout.setVisibility(View.GONE);
                viewHolder.uploadedLayout.setVisibility(View.VISIBLE);
                viewHolder.fileNameText.setText(videoFile.getName());
            } else {
                viewHolder.uploadLayout.setVisibility(View.VISIBLE);
                viewHolder.uploadedLayout.setVisibility(View.GONE);
            }
            viewHolder.uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the position before the picker starts. The picker result
                    // goes back to the activity with request code 44; the pattern matches any
                    // name, and hidden files are left out.
                    formListener.onItemClick(v, position);
                    new MaterialFilePicker()
                            .withActivity((Activity) context)
                            .withRequestCode(44)
                            .withFilter(Pattern.compile(".*$"))
                            .withFilterDirectories(true)
                            .withHiddenFiles(false)
                            .start();
                }
            });
            viewHolder.cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Prapatra prapatra = prapatras.get(position);
                    prapatra.setUpload_File(null);
                    prapatras.set(position, prapatra);
                    viewHolder.uploadLayout.setVisibility(View.VISIBLE);
                    viewHolder.uploadedLayout.setVisibility(View.GONE);
                    ((NewFormRenderActivity) context).setUnsavedChanges(true);
                }
            });
        } else if (holder instanceof DateSelectViewHolder) {
            // Date rows only show the stored answer; choosing a date happens through the tagged
            // button outside this branch.
            DateSelectViewHolder viewHolder = (DateSelectViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            viewHolder.dateButton.setTag(position);

            viewHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);
            // A null answer shows as blank; any other answer is shown as stored.
            if (prapatra.getAnswer() != null)
                viewHolder.selectedDateText.setText("" + prapatra.getAnswer());
            else
                viewHolder.selectedDateText.setText("");
        } else if (holder instanceof TimeViewHolder) {
            // Time rows mirror date rows: a tagged button and the stored answer as text.
            TimeViewHolder viewHolder = (TimeViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            viewHolder.selectTimeButton.setTag(position);
            viewHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);
            if (prapatra.getAnswer() != null)
                viewHolder.selectedTimeText.setText("" + prapatra.getAnswer());
            else
                viewHolder.selectedTimeText.setText("");
        } else if (holder instanceof FooterViewHolder) {
            // Location rows show the address or coordinates for the item and fill in the answer
            // when no address is stored yet.
            final FooterViewHolder viewHolder = (FooterViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            viewHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);
            // The lookup starts only when the activity reports permissions; otherwise the address
            // is blanked. With permissions, disabled location services trigger a settings request
            // tagged with this position, and the lookup below still runs.
            if (((NewFormRenderActivity) context).checkPermissions()) {
                if (!LocationUtils.isLocationEnabled()) {
                    LocationUtils.requestLocationSettings((Activity) context, position);
                }
                // A stored address is shown as is. Otherwise a new location request is made each
                // time this row is bound without an address.
                if (prapatra.getAddress() != null) {
                    viewHolder.addressText.setText(prapatra.getAddress());
                } else {
                    final LocationUtils locationUtils = new LocationUtils(context);
                    LocationUtils.requestLocation(new LocationUtils.LocationCallback() {
                        @Override
                        public void onLocation(Location location) {
                            viewHolder.footerProgress.setVisibility(View.GONE);
                            viewHolder.addressText.setVisibility(View.VISIBLE);
                            String latitude = "-";
                            Data.Builder builder = new Data.Builder();
                            if (location != null) {
                                latitude = location.getLatitude() + "," + location.getLongitude();
                                viewHolder.addressText.setText(latitude);
                                builder.putDouble("latitude", location.getLatitude());
                                builder.putDouble("longitude", location.getLongitude());
                                builder.putInt("position", position);
                                builder.putInt("item_id", prapatra.getId());
                                workManager.enqueue(WorkRequestFactory.buildWorkRequest(GetAddressWorker.class, builder.build(), true));
                            } else {
                                if (locationUtils.getLastKnownLocation() != null) {
                                    Location loc = locationUtils.getLastKnownLocation();
                                    latitude = loc.getLatitude() + "," + loc.getLongitude();
                                    viewHolder.addressText.setText(latitude);
                                    builder.putDouble("latitude", loc.getLatitude());
                                    builder.putDouble("longitude", loc.getLongitude());
                                    builder.putInt("position", position);
                                    builder.putInt("item_id", prapatra.getId());
                                    workManager.enqueue(WorkRequestFactory.buildWorkRequest(GetAddressWorker.class, builder.build(), true));
                                } else {
                                    viewHolder.addressText.setText("");
                                    Toast.makeText(context, "Unable to fetch location", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The answer is always written, so a failed lookup stores "-" instead
                            // of keeping the earlier value.
                            prapatra.setAnswer(latitude);
                            prapatras.set(position, prapatra);
                        }
                    }, (Activity) context);
                }
            } else
                viewHolder.addressText.setText("");
        } else if (holder instanceof ImageQuestionViewHolder) {
            // Statement rows show only the question and image: no number, no input, and nothing is
            // saved.
            final Prapatra prapatra = prapatras.get(position);
            final ImageQuestionViewHolder viewHolder = (ImageQuestionViewHolder) holder;
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            viewHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
        } else if (holder instanceof FileUploadViewHolder) {
            // Barcode rows keep the scanned text as the item's answer.
            FileUploadViewHolder viewHolder = (FileUploadViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            viewHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);
            // A non-empty answer shows the result layout with the scanned text as its label;
            // otherwise the scan button is shown.
            if (prapatra.getAnswer() != null && prapatra.getAnswer().length() > 0) {
                viewHolder.uploadLayout.setVisibility(View.GONE);
                viewHolder.uploadedLayout.setVisibility(View.VISIBLE);
                viewHolder.fileNameText.setText(prapatra.getAnswer());
            } else {
                viewHolder.uploadLayout.setVisibility(View.VISIBLE);
                viewHolder.uploadedLayout.setVisibility(View.GONE);
            }

            // Both the first scan and the rescan launch the scanner for this position, after the
            // permission check.
            viewHolder.uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((NewFormRenderActivity) context).checkPermissions())
                        ((NewFormRenderActivity) context).launchBarcodeScanner(position);
                }
            });
            viewHolder.scanAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((NewFormRenderActivity) context).checkPermissions())
                        ((NewFormRenderActivity) context).launchBarcodeScanner(position);
                }
            });
        } else if (holder instanceof SignatureViewHolder) {
            // Signature rows keep the captured signature as the item's image file, like image
            // capture.
            SignatureViewHolder viewHolder = (SignatureViewHolder) holder;
            final Prapatra prapatra = prapatras.get(position);
            viewHolder.formNameText.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion()) && prapatra.getQuestion().length() > questionLimit)
                bindTruncatedQuestion(prapatras.get(position).getQuestion(), viewHolder.formNameText);

            else
                viewHolder.formNameText.setText(prapatra.getQuestion());
            viewHolder.questionImage.setTag(position);
            if (!TextUtils.isEmpty(prapatra.getQuestion_image())) {
                viewHolder.questionImage.setVisibility(View.VISIBLE);
                com.squareup.picasso.Picasso.with(context)
                        .load(prapatra.getQuestion_image())
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_product_image)
                        .error(R.drawable.ic_default_product_image)
                        .into(viewHolder.questionImage);

            } else {
                viewHolder.questionImage.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 100, 0, 0);
                viewHolder.questionImageBelowLayout.setLayoutParams(layoutParams);
            }
            viewHolder.questionNumberText.setTag(position);
            bindQuestionNumber(context, viewHolder.questionNumberText, prapatras);

            // Same preview handling as image rows: a copy compressed to 800 pixels wide, or the
            // original file if compression fails.
            if (prapatra.getUpload_image() != null) {
                viewHolder.captureSignatureLayout.setVisibility(View.GONE);
                viewHolder.capturedSignatureLayout.setVisibility(View.VISIBLE);
                File compressedImageFile;
                try {
                    compressedImageFile = new Compressor(context).setMaxWidth(800).compressToFile(prapatra.getUpload_image());
                } catch (IOException e) {
                    compressedImageFile = prapatra.getUpload_image();
                }
                viewHolder.signatureImage.setImageURI(Uri.fromFile(compressedImageFile));
            } else {
                viewHolder.captureSignatureLayout.setVisibility(View.VISIBLE);
                viewHolder.capturedSignatureLayout.setVisibility(View.GONE);
            }

            viewHolder.captureSignatureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((NewFormRenderActivity) context).checkPermissions()) {
                        ((NewFormRenderActivity) context).launchSignatureCapture(position);
                    }
                }
            });

            viewHolder.cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Prapatra prapatra = prapatras.get(position);
                    prapatra.setUpload_image(null);
                    prapatras.set(position, prapatra);
                    // Unlike the other cancel handlers, this one also calls notifyItemChanged, so
                    // the row is rebound and both layouts are recomputed from the now-null image.
                    viewHolder.captureSignatureButton.setVisibility(View.VISIBLE);
                    viewHolder.capturedSignatureLayout.setVisibility(View.GONE);
                    ((NewFormRenderActivity) context).setUnsavedChanges(true);
                    notifyItemChanged(position);
                }
            });
        }
    }

    /**
     * Returns the first maxLength characters, backed up to the last space when the character right
     * after the cut is not a space, so a word is not split. For "hello world again" and 8, the cut
     * is "hello wo"; the next character 'r' is not a space, so the result is "hello". A prefix
     * with no space is returned whole. The text must be longer than maxLength, since the character
     * at maxLength is read.
     */
    public String truncateText(String text, int maxLength) {
        // cuts the text to maxLength, backing up to the last space when a word is split
        String truncatedText = text.substring(0, maxLength);
        char next = text.charAt(maxLength);
        if (next != ' ') {
            int index = truncatedText.lastIndexOf(" ");
            if (index >= 0)
                truncatedText = truncatedText.substring(0, index);
        }
        return truncatedText;
    }

    /**
     * Shows the cut question followed by " ..." and the view-more text, and makes a tap open the
     * full question in ShowTextDialog.
     */
    private void bindTruncatedQuestion(final String question, ApplicationTextView textView) {

        String truncatedText = truncateText(question, 140);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString viewMoreSpan = new SpannableString(" ..." + viewMoreText);
        // The span runs from 0 to viewMoreText.length() + 4, which covers the four-character "
        // ..." prefix plus the suffix; a nine-character suffix gives a span of 13.
        viewMoreSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color_one)), 0, viewMoreText.length() + 4, 0);
        ssb.append(truncatedText);
        ssb.append(viewMoreSpan);
        textView.setText(ssb, TextView.BufferType.SPANNABLE);

        // The dialog opens only when the view has a tag; every caller sets the title's tag before
        // calling this method.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    ShowTextDialog dialogFragment = new ShowTextDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("question_string", question);
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(fragmentManager, "Dialog Fragment");
                }
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();

    }

    /**
     * Stores an answer and flags unsaved changes when it differs from the item's default value,
     * or, if there is no default, when it is non-empty. Default "3.0" with answer "3.0" sets no
     * flag; no default with "" sets no flag; no default with "2.0" sets it. This method only sets
     * the flag, never clears it.
     */
    public void saveAnswer(int position, String answer) {
        Prapatra prapatra = prapatras.get(position);
        if (!TextUtils.isEmpty(prapatra.getDefault_value())) {
            if (!prapatra.getDefault_value().equals(answer))
                ((NewFormRenderActivity) context).setUnsavedChanges(true);
        } else {
            if (!TextUtils.isEmpty(answer))
                ((NewFormRenderActivity) context).setUnsavedChanges(true);

        }

        prapatra.setAnswer(answer);
        // The object was already changed in place; setting it back at the same index keeps the
        // list entry and the object the same.
        prapatras.set(position, prapatra);

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof SubmitViewHolder) {
            final SubmitViewHolder viewHolder = (SubmitViewHolder) holder;
            ((NewFormRenderActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The render calls must come before the flag checks, because each one clears
                    // and then sets hasMandatory or hasMinMax from the list it draws.
                    ArrayList<Prapatra> requiredPrapatras = ((NewFormRenderActivity) context).validateRequired(prapatras);
                    renderMandatoryBadges(viewHolder.questionsLayout, requiredPrapatras);
                    ArrayList<Prapatra> characterPrapatras = ((NewFormRenderActivity) context).validateCharacterLimits(prapatras);
                    renderMinMaxBadges(viewHolder.emptyQuestionsLayout, characterPrapatras);
                    // Any flagged item hides the submit area and shows the badge panel, with each
                    // badge group shown only when it has entries. Otherwise the submit button is
                    // enabled again and gets a new click listener.
                    if (hasMinMax || hasMandatory) {
                        viewHolder.questionLayout.setVisibility(View.VISIBLE);
                        viewHolder.submitLayout.setVisibility(View.GONE);
                        if (hasMinMax)
                            viewHolder.parentLayout2.setVisibility(View.VISIBLE);
                        else
                            viewHolder.parentLayout2.setVisibility(View.GONE);
                        if (hasMandatory)
                            viewHolder.parentLayout1.setVisibility(View.VISIBLE);
                        else
                            viewHolder.parentLayout1.setVisibility(View.GONE);
                    } else {
                        viewHolder.questionLayout.setVisibility(View.GONE);
                        viewHolder.submitLayout.setVisibility(View.VISIBLE);
                        viewHolder.submitButton.setEnabled(true);
                        viewHolder.submitButton.setClickable(true);
                        viewHolder.submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button is disabled after one tap, so one attach allows one
                                // submission; a later attach enables it again when validation
                                // passes.
                                submitAnswers(prapatras);
                                viewHolder.submitButton.setEnabled(false);
                                viewHolder.submitButton.setClickable(false);
                            }
                        });
                    }
                }
            });
        } else if (holder instanceof NumberInputViewHolder) {
            NumberInputViewHolder viewHolder = (NumberInputViewHolder) holder;
            // Restores the saved answer into the input. It reads the tag that onBindViewHolder
            // set, and RecyclerView binds a holder before attaching it.
            bindTextAnswer(prapatras, viewHolder.numberInput);
            viewHolder.numberInput.setOnEditorActionListener(editorActionListener);
        } else if (holder instanceof ParagraphInputViewHolder) {
            ParagraphInputViewHolder viewHolder = (ParagraphInputViewHolder) holder;
            bindTextAnswer(prapatras, viewHolder.paragraphInput);
            viewHolder.paragraphInput.setOnEditorActionListener(editorActionListener);
        } else if (holder instanceof TextInputViewHolder) {
            TextInputViewHolder viewHolder = (TextInputViewHolder) holder;
            bindTextAnswer(prapatras, viewHolder.inputEditText);
            viewHolder.inputEditText.setOnEditorActionListener(editorActionListener);
        } else if (holder instanceof RatingViewHolder) {
            RatingViewHolder ratingViewHolder = (RatingViewHolder) holder;
            // The same listener object is attached to every rating bar; it tells rows apart by
            // each bar's tag.
            ratingViewHolder.ratingBar.setOnRatingBarChangeListener(ratingChangeListener);
        }

    }

    /**
     * Clears the layout and adds a numbered badge for each entry whose min/max flag is set,
     * setting hasMinMax if any badge was added. The badge number comes from the entry's index in
     * the given list, not from its place in the form.
     */
    public void renderMinMaxBadges(FlexboxLayout errorFlexLayout, ArrayList<Prapatra> requiredPrapatras) {
        errorFlexLayout.removeAllViews();
        hasMinMax = false;
        for (int i = 0; i < requiredPrapatras.size(); i++) {

            if (requiredPrapatras.get(i).is_minmax_check()) {
                hasMinMax = true;
                addNumberBadge(errorFlexLayout, requiredPrapatras.get(i).getId(), i);
            }
        }
    }

    /**
     * Same as renderMinMaxBadges, but for entries whose mandatory flag is set, and it drives
     * hasMandatory.
     */
    public void renderMandatoryBadges(FlexboxLayout errorFlexLayout, ArrayList<Prapatra> requiredPrapatras) {
        errorFlexLayout.removeAllViews();
        hasMandatory = false;
        for (int i = 0; i < requiredPrapatras.size(); i++) {
            if (requiredPrapatras.get(i).is_mandatory_check()) {
                hasMandatory = true;
                addNumberBadge(errorFlexLayout, requiredPrapatras.get(i).getId(), i);
            }
        }
    }

    /**
     * Builds one badge showing i, or i + 1 when item 0 is not a welcome item, matching the
     * numbering in bindQuestionNumber; i = 0 without a welcome item shows "1". The badge is 60 by
     * 60 pixels with 5-pixel margins. A tap asks the activity to scroll to the index kept in the
     * tag. The list must not be empty, since item 0 is read.
     */
    public void addNumberBadge(FlexboxLayout errorFlexLayout, int id, int i) {
        int number = i;
        if (!prapatras.get(0).getField_type().equals("welcome"))
            number = i + 1;
        ApplicationTextView badge = new ApplicationTextView(context);
        badge.setId(id);
        badge.setTag(i);
        badge.setText("" + number);
        FlexboxLayout.LayoutParams layoutParams =
                new FlexboxLayout.LayoutParams(60, 60);
        layoutParams.setMargins(5, 5, 5, 5);
        badge.setType(2);
        badge.setGravity(Gravity.CENTER);
        badge.setBackground(context.getResources().getDrawable(R.drawable.error_number_background_selector));
        float textSize = context.getResources().getDimension(R.dimen.app_text_size_medium);
        // setTextSize takes scaled pixels by default, so the pixel dimension is converted with
        // FileTypes.pxToSp first.
        badge.setTextSize(FileTypes.pxToSp(textSize, context));
        badge.setLayoutParams(layoutParams);
        errorFlexLayout.addView(badge);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) badge.getTag();
                ((NewFormRenderActivity) context).scrollToItem(position);
            }
        });
    }

    /**
     * Shows a progress dialog, then gathers answers into two maps keyed by item id: plain text
     * answers, and attachment descriptors holding field_type, attachment_name and attachment_uri.
     * Each item goes into at most one map, and welcome, statement, end-message and submit rows go
     * into neither. Both maps are passed to the activity's enqueueAttachmentUpload. Type codes
     * come from getItemViewType, so they follow its mapping.
     */
    private void submitAnswers(ArrayList<Prapatra> prapatras) {
        ProgressUtil.showProgressDialog(context);
        Map<Integer, HashMap<String, String>> answerSendAttachments = new HashMap<>();
        Map<Integer, String> answerSendData = new HashMap<>();
        // The loop stops before the final item, so the last row in the list is never read.
        for (int i = 0; i < prapatras.size() - 1; i++) {
            Prapatra prapatra = prapatras.get(i);

            // Text, paragraph, number, rating, date, location, time and barcode answers are sent
            // as trimmed text; a null answer is sent as an empty string.
            if (new ArrayList<Integer>(Arrays.asList(2, 3
                    , 4, 10
                    , 13
                    , 15
                    , 14, 22)).contains(getItemViewType(i))) {
                String answer = prapatra.getAnswer() != null ? prapatra.getAnswer() : "";
                answerSendData.put(prapatra.getId(), answer.trim());
            } else if (new ArrayList<Integer>(Arrays.asList(6, 7,
                    8, 9)).contains(getItemViewType(i))) {
                // The ids of selected options are joined with commas, so ids 4 and 7 give "4,7". A
                // selected option with an empty id adds an empty entry, so "4," can occur. With
                // nothing selected, "" is sent.
                ArrayList<String> answerList = new ArrayList<>();
                for (ChoiceOptions option : prapatra.getOptions()) {
                    if (option.isIs_default()) {
                        if (!TextUtils.isEmpty(option.getId())) {
                            answerList.add(option.getId());
                        } else
                            answerList.add("");
                    }
                }
                if (answerList.size() > 0) {
                    String finalAns = TextUtils.join(",", answerList);
                    answerSendData.put(prapatra.getId(), finalAns.trim());
                } else {
                    answerSendData.put(prapatra.getId(), "");
                }
            } else if (getItemViewType(i) == 5) {
                // Sent as "from - to", with blanks for missing ends; only a from value of 5 gives
                // "5 - ".
                String to = "";
                String from = "";
                if (!TextUtils.isEmpty(prapatras.get(i).getNumberRangeFromText())) {
                    from = prapatras.get(i).getNumberRangeFromText();
                }
                if (!TextUtils.isEmpty(prapatras.get(i).getNumberRangeToText())) {
                    to = prapatras.get(i).getNumberRangeToText();
                }

                if(from == null){
                    from = "";
                }if(to == null){
                    to = "";
                }
                String answer = from + " - " + to;
                answerSendData.put(prapatra.getId(), answer);
            } else if (getItemViewType(i) == 11) {
                // Image uploads send the file's name and path as a descriptor; with no image an
                // empty text answer is sent instead.
                HashMap<String, String> attachments = new HashMap<>();
                if (prapatra.getUpload_image() != null) {
                    File image = prapatra.getUpload_image();
                    String name = image.getName();
                    String uriStr = image.getPath();
                    attachments.put("field_type", "image_upload");
                    attachments.put("attachment_name", name);
                    attachments.put("attachment_uri", uriStr);
                    answerSendAttachments.put(prapatra.getId(), attachments);
                } else {
                    answerSendData.put(prapatra.getId(), "");
                }
            } else if (getItemViewType(i) == 19
                    || getItemViewType(i) == 23) {
                // Captured images and signatures are both described as image_capture.
                HashMap<String, String> attachments = new HashMap<>();
                if (prapatra.getUpload_image() != null) {
                    File image = prapatra.getUpload_image();
                    String name = image.getName();
                    String uriStr = image.getPath();
                    attachments.put("field_type", "image_capture");
                    attachments.put("attachment_name", name);
                    attachments.put("attachment_uri", uriStr);
                    answerSendAttachments.put(prapatra.getId(), attachments);
                } else {
                    answerSendData.put(prapatra.getId(), "");
                }
            } else if (getItemViewType(i) == 12) {
                HashMap<String, String> attachments = new HashMap<>();
                if (prapatra.getUpload_File() != null) {
                    File file = new File(prapatra.getUpload_File());
                    // The integer division happens before the float conversion, so size is whole
                    // mebibytes rounded down. 52,428,799 bytes gives 49 and passes; 52,428,800
                    // gives 50 and is skipped. A skipped file adds nothing to either map.
                    float size = file.length() / (1024 * 1024);
                    if (size < 50) {
                        attachments.put("field_type", "file_upload");
                        attachments.put("attachment_name", file.getName());
                        attachments.put("attachment_uri", prapatra.getUpload_File());
                        answerSendAttachments.put(prapatra.getId(), attachments);
                    }
                } else {
                    answerSendData.put(prapatra.getId(), "");
                }
            } else if (getItemViewType(i) == 20) {
                // Video uploads use the same size rule and descriptor as files, labelled
                // video_upload.
                HashMap<String, String> attachments = new HashMap<>();
                if (prapatra.getUpload_File() != null) {
                    File videoFile = new File(prapatra.getUpload_File());
                    float size = videoFile.length() / (1024 * 1024);
                    if (size < 50) {
                        attachments.put("field_type", "video_upload");
                        attachments.put("attachment_name", videoFile.getName());
                        attachments.put("attachment_uri", prapatra.getUpload_File());
                        answerSendAttachments.put(prapatra.getId(), attachments);
                    }
                } else {
                    answerSendData.put(prapatra.getId(), "");
                }
            } else if (getItemViewType(i) == 21) {
                // Captured videos are handled like uploaded ones but labelled video_capture.
                HashMap<String, String> attachments = new HashMap<>();
                if (prapatra.getUpload_File() != null) {
                    File videoFile = new File(prapatra.getUpload_File());
                    float size = videoFile.length() / (1024 * 1024);
                    if (size < 50) {
                        attachments.put("field_type", "video_capture");
                        attachments.put("attachment_name", videoFile.getName());
                        attachments.put("attachment_uri", prapatra.getUpload_File());
                        answerSendAttachments.put(prapatra.getId(), attachments);
                    }
                } else {
                    answerSendData.put(prapatra.getId(), "");
                }
            }
        }
        ((NewFormRenderActivity) context).enqueueAttachmentUpload(answerSendAttachments, answerSendData);
    }

    /**
     * Builds the limit hint from resource words. Text types give the begin word, the limit and the
     * characters word; max 50 gives the maximum word, "50", then characters. Free or an unknown
     * type leaves the begin word empty, so the result starts with a space. Number types use the
     * digits word, return "" for free, and for range return the between word followed by the
     * bounds. A null limit type gives "".
     */
    private String buildLimitMessage(Prapatra model, String type, int limit, String limitType) {
        String noun = context.getResources().getString(R.string.must_be_between);
        String lastWord = context.getResources().getString(R.string.characters);
        String lastNumber = type.equals("number") ? context.getResources().getString(R.string.digits) : context.getResources().getString(R.string.characters);
        String beginWord = "";
        if (limitType != null) {
            switch (limitType) {
                case "max":
                    beginWord = context.getResources().getString(R.string.maximum);
                    break;
                case "min":
                    beginWord = context.getResources().getString(R.string.minimum);
                    break;
                case "fix":
                    beginWord = context.getResources().getString(R.string.only);
                    break;
                case "range":
                    beginWord = "";
                    // For range, number_range must hold at least two entries; the first two become
                    // "low - high", for example "1 - 10".
                    lastWord = model.getNumber_range().get(0) + " - " + model.getNumber_range().get(1);
                    break;
                case "free":
                    beginWord = "";
                    break;
            }
            // Number fields with a range limit return early with the between wording; text fields
            // always use the limit and lastWord, which for range holds the bounds.
            if (type.equals("number")) {
                if (limitType != null && !limitType.equals("free")) {
                    if (limitType.equals("range")) {
                        return " " + noun + " " + lastWord;
                    } else {
                        return beginWord + " " + limit + " " + lastNumber;
                    }
                } else return "";

            } else return beginWord + " " + limit + " " + lastWord;
        } else
            return "";
    }

    /**
     * Shows the question number from the tagged position, plus one when item 0 is not a welcome
     * item, so counting starts at 1 either way: with a welcome item, position 1 shows 1; without
     * one, position 0 shows 1. Items flagged by validation use the question colour, others the
     * tertiary colour, and each group has its own star colour. Required items get a star. Nothing
     * happens without a tag.
     */
    private void bindQuestionNumber(Context context, ApplicationTextView questionNumber, ArrayList<Prapatra> prapatras) {
        if (questionNumber.getTag() != null) {
            String phoneRequiredSymbol = "";
            int position = (Integer) questionNumber.getTag();
            Prapatra prapatra = prapatras.get(position);
            if (!prapatras.get(0).getField_type().equals("welcome"))
                position = position + 1;
            if (prapatra.is_mandatory_check() || prapatra.is_minmax_check()) {
                if (prapatra.getRequired())
                    phoneRequiredSymbol = "<font color='#FF0000'>*</font>";
                // The text is HTML with a font tag, converted by NewFormRenderActivity.toSpanned;
                // two trailing spaces pad the number.
                questionNumber.setText(NewFormRenderActivity.toSpanned(phoneRequiredSymbol + " " + position + "  "));
                questionNumber.setTextColor(context.getResources().getColor(R.color.form_question_color));

            } else {
                if (prapatra.getRequired())
                    phoneRequiredSymbol = "<font color='#717171'>*</font>";
                questionNumber.setText(NewFormRenderActivity.toSpanned(phoneRequiredSymbol + " " + position + "  "));
                questionNumber.setTextColor(context.getResources().getColor(R.color.background_tertiary));

            }
        }
    }

    /**
     * Loads the item's answer into the input, or clears the input when the answer is null or
     * empty, so a recycled input never shows another row's text. Views without a tag are skipped.
     */
    private void bindTextAnswer(ArrayList<Prapatra> prapatras, ApplicationTextInputEditText
            inputEditText) {
        if (inputEditText.getTag() != null) {
            int position = (Integer) inputEditText.getTag();
            Prapatra prapatra = prapatras.get(position);
            if (prapatra.getAnswer() != null && !prapatra.getAnswer().equals(""))
                inputEditText.setText(prapatra.getAnswer());
            else
                inputEditText.setText("");
        }

    }

    /**
     * Adds one watcher to each range input. The watchers read the view's tag on every change
     * instead of a position captured now, so after recycling they write to whichever item the
     * holder was last bound to. Both pass the new text to updateNumberRange, with an empty field
     * passed as "".
     */
    public void watchNumberRange(ApplicationTextInputEditText toInput, ApplicationTextInputEditText fromInput) {
        if (toInput.getTag() != null)
            toPosition = (Integer) toInput.getTag();
        if (fromInput.getTag() != null)
            fromPosition = (Integer) fromInput.getTag();
        toInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0)
                    updateNumberRange("toText", (Integer) toInput.getTag(), s.toString());
                else
                    updateNumberRange("toText", (Integer) toInput.getTag(), "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        fromInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0)
                    updateNumberRange("fromText", (Integer) fromInput.getTag(), s.toString());
                else
                    updateNumberRange("fromText", (Integer) fromInput.getTag(), "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Updates one end of a range. It returns early when the text equals the stored value (null
     * counts as ""), which stops rebinding from flagging changes. The combined string always
     * contains " - ", so with no default any real change sets the unsaved flag; with a default of
     * "1 - 5", entering 1 and 5 sets none. Other keys change nothing but still run the flag check.
     */
    public void updateNumberRange(String from_or_to, int position, String text) {
        Prapatra prapatra = prapatras.get(position);
        String old = from_or_to.equals("toText") ? prapatra.getNumberRangeToText() : prapatra.getNumberRangeFromText();
        if (TextUtils.equals(old == null ? "" : old, text))
            return;

        if (from_or_to.equals("toText")) {
            prapatra.setNumberRangeToText(text);
        } else if (from_or_to.equals("fromText")) {
            prapatra.setNumberRangeFromText(text);
        }
        // The combined string is used only for the comparison below. It is not stored as the
        // answer; submitAnswers rebuilds it from the two fields.
        String answer = prapatra.getNumberRangeFromText() + " - " + prapatra.getNumberRangeToText();
        if (!TextUtils.isEmpty(prapatra.getDefault_value())) {
            if (!prapatra.getDefault_value().equals(answer))
                ((NewFormRenderActivity) context).setUnsavedChanges(true);
        } else {
            if (!TextUtils.isEmpty(answer))
                ((NewFormRenderActivity) context).setUnsavedChanges(true);

        }
        prapatras.set(position, prapatra);
    }

    /**
     * Plain holder for end-message rows; it has no fields because nothing is bound into it.
     */
    public class EndMessageViewHolder extends RecyclerView.ViewHolder {

        public EndMessageViewHolder(View itemView) {
            super(itemView);
        }
    }
}
