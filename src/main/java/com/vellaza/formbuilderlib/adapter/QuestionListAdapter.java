/*
 * Drives a strip of question cards, each showing a question number or a welcome or end icon, with
 * the selected card highlighted. Cards are styled in three tiers: a required flag with a failed
 * mandatory or min/max check gives danger colors and a red marker; a required flag without a
 * failed check gives a gray marker; a null required flag gives a plain number. Numbering starts at
 * 1 unless the first question is of type "welcome". Tapping a card asks the hosting
 * NewFormRenderActivity to scroll to that question, so the context must be that activity.
 */
package com.vellaza.formbuilderlib.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = LogUtils.classTag(FormsAdapter.class);
    /**
     * HTML fragments turned into styled text by NewFormRenderActivity.toSpanned; the red one marks
     * required questions on cards that failed a check, the gray one marks required questions on
     * the rest.
     */
    String requiredMarkerRed = "<font color='#FF0000'>*</font>";
    String requiredMarkerGray = "<font color='#717171'>*</font>";
    /**
     * Defaults to 0, so the first card is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    private ArrayList<Prapatra> questions;
    private Context context;

    public QuestionListAdapter(Context context, List<Prapatra> questions) {

        // The cast means callers must pass an ArrayList.
        this.questions = (ArrayList<Prapatra>) questions;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return createItemView(layoutInflater, parent);
    }

    private RecyclerView.ViewHolder createItemView(LayoutInflater layoutInflater, ViewGroup parent) {
        return new QuestionViewHolder(layoutInflater
                .inflate(R.layout.recycler_question_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
            Prapatra question = questions.get(position);
            questionViewHolder.questionNumber.setTag(question.getId());
            int displayPosition;

            // With [welcome, q1, q2, end], position 1 shows "1"; without a welcome item, position
            // 0 shows "1". Every bind reads the first item's field type, so it must not be null.
            if (!questions.get(0).getField_type().equals("welcome")) {
                displayPosition = position + 1;
            } else {
                displayPosition = position;
            }

            if (question != null && question.getRequired() != null) {
                // Either failed check switches the card to danger styling; the red marker is still
                // added only if the question is required.
                if (question.is_mandatory_check() || question.is_minmax_check()) {
                    if (isWelcomeItem(position, question)) {
                        questionViewHolder.questionImage.setVisibility(View.VISIBLE);
                        questionViewHolder.questionImage.setImageResource(R.drawable.ic_form_welcom);
                        questionViewHolder.questionNumber.setVisibility(View.GONE);
                    } else if (position == questions.size() - 1) {
                        questionViewHolder.questionImage.setVisibility(View.VISIBLE);
                        questionViewHolder.questionImage.setImageResource(R.drawable.ic_form_end);
                        questionViewHolder.questionNumber.setVisibility(View.GONE);
                    } else {
                        questionViewHolder.questionNumber.setVisibility(View.VISIBLE);
                        questionViewHolder.questionImage.setVisibility(View.GONE);
                        // Yields "* 3" with a red star for a required question and " 3" otherwise;
                        // the leading space is kept in both cases.
                        questionViewHolder.questionNumber.setText(NewFormRenderActivity.toSpanned((question.getRequired() ? requiredMarkerRed : "") + " " + displayPosition));
                        questionViewHolder.questionNumber.setTextColor(context.getResources().getColor(R.color.primary_color_danger));
                    }

                    // The selected color is the same in all three tiers, so selection overrides
                    // the error tint.
                    if (selectedPosition == position) {
                        ColorStateList colorStateList = DrawableUtils.buttonColorStateList(context.getResources().getColor(R.color.primary_color_three));
                        questionViewHolder.cardView.setCardBackgroundColor(colorStateList);

                    } else {
                        // Unselected cards with a failed check get this fixed literal tint instead
                        // of the normal background.
                        ColorStateList colorStateList = DrawableUtils.buttonColorStateList(Color.parseColor("#FFECEC"));
                        questionViewHolder.cardView.setCardBackgroundColor(colorStateList);
                    }

                } else {
                    if (isWelcomeItem(position, question)) {
                        questionViewHolder.questionImage.setVisibility(View.VISIBLE);
                        questionViewHolder.questionImage.setImageResource(R.drawable.ic_form_welcom);
                        questionViewHolder.questionNumber.setVisibility(View.GONE);
                    } else if (position == questions.size() - 1) {
                        questionViewHolder.questionImage.setVisibility(View.VISIBLE);
                        questionViewHolder.questionImage.setImageResource(R.drawable.ic_form_end);
                        questionViewHolder.questionNumber.setVisibility(View.GONE);
                    } else {
                        questionViewHolder.questionNumber.setVisibility(View.VISIBLE);
                        questionViewHolder.questionImage.setVisibility(View.GONE);
                        // The gray marker keeps required questions visible without the error
                        // styling.
                        questionViewHolder.questionNumber.setText(NewFormRenderActivity.toSpanned((question.getRequired() ? requiredMarkerGray : "") + " " + displayPosition));
                        // Text color is set explicitly in each tier because a recycled holder may
                        // still carry the previous question's color.
                        questionViewHolder.questionNumber.setTextColor(context.getResources().getColor(R.color.background_tertiary));

                    }

                    if (selectedPosition == position) {
                        ColorStateList colorStateList = DrawableUtils.buttonColorStateList(context.getResources().getColor(R.color.primary_color_three));
                        questionViewHolder.cardView.setCardBackgroundColor(colorStateList);

                    } else {
                        ColorStateList colorStateList = DrawableUtils.buttonColorStateList(context.getResources().getColor(R.color.background_primary));
                        questionViewHolder.cardView.setCardBackgroundColor(colorStateList);
                    }
                }
            } else {

                if (selectedPosition == position) {
                    ColorStateList colorStateList = DrawableUtils.buttonColorStateList(context.getResources().getColor(R.color.primary_color_three));
                    questionViewHolder.cardView.setCardBackgroundColor(colorStateList);

                } else {
                    ColorStateList colorStateList = DrawableUtils.buttonColorStateList(context.getResources().getColor(R.color.background_primary));
                    questionViewHolder.cardView.setCardBackgroundColor(colorStateList);
                }

                if (isWelcomeItem(position, question)) {
                    questionViewHolder.questionImage.setVisibility(View.VISIBLE);
                    questionViewHolder.questionImage.setImageResource(R.drawable.ic_form_welcom);
                    questionViewHolder.questionNumber.setVisibility(View.GONE);
                } else if (position == questions.size() - 1) {
                    questionViewHolder.questionImage.setVisibility(View.VISIBLE);
                    questionViewHolder.questionImage.setImageResource(R.drawable.ic_form_end);
                    questionViewHolder.questionNumber.setVisibility(View.GONE);
                } else {
                    questionViewHolder.questionNumber.setVisibility(View.VISIBLE);
                    questionViewHolder.questionImage.setVisibility(View.GONE);
                    questionViewHolder.questionNumber.setText(displayPosition + "");
                    // Restores the color saved when the holder was created, undoing any danger or
                    // tertiary color left from an earlier bind.
                    questionViewHolder.questionNumber.setTextColor(questionViewHolder.defaultNumberColors);
                }

            }

            // The tag is set on every bind from the same position the click handler captures, so
            // the two are equal and the card is always marked selected when tapped.
            questionViewHolder.cardView.setTag(position);
            questionViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        int selectedPosition = (int) view.getTag();
                        if (selectedPosition == position) {
                            questionViewHolder.cardView.setSelected(true);
                        } else {
                            questionViewHolder.cardView.setSelected(false);
                        }

                        // Guards the index before casting context to NewFormRenderActivity and
                        // asking it to scroll.
                        if (selectedPosition <= questions.size() - 1) {
                            ((NewFormRenderActivity) context).scrollToItem(selectedPosition);
                        }
                    }
                }
            });
        }

    }

    /**
     * True only for position 0 of type "welcome", so a welcome item anywhere else gets a number.
     */
    public boolean isWelcomeItem(int position, Prapatra question) {
        if (position == 0 && question.getField_type().equals("welcome")) {
            return true;
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return questions != null ? questions.size() : 0;
    }

    /**
     * Does not call notify itself; the new highlight appears only on the cards rebound after this.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        ImageView questionImage;
        ApplicationTextView questionNumber;
        CardView cardView;
        ColorStateList defaultNumberColors;

        /**
         * Sets the plain background and saves the number view's layout text colors before any bind
         * can change them.
         */
        public QuestionViewHolder(View itemView) {
            super(itemView);
            ColorStateList colorStateList = DrawableUtils.buttonColorStateList(context.getResources().getColor(R.color.background_primary));
            cardView = (CardView) itemView.findViewById(R.id.cardViewQuestions);
            cardView.setCardBackgroundColor(colorStateList);
            questionImage = (ImageView) itemView.findViewById(R.id.imgQuestionImage);
            questionNumber = (ApplicationTextView) itemView.findViewById(R.id.txtQuestionNumber);
            defaultNumberColors = questionNumber.getTextColors();
        }
    }
}
