/*
 * Rows of the forms list, one per form, then a footer row with a spinner shown while a page is
 * loading. A form with a saved draft shows the draft badge; tapping a row opens the form.
 */
package com.vellaza.formbuilderlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.Prapatras;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;

/**
 * Holds the caller's list itself, not a copy, so rows the caller adds appear after it notifies
 * this adapter.
 */
public class FormsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Prapatras> forms;
    /**
     * Starts true, so the footer spinner stays hidden until a load begins.
     */
    private boolean loaded = true;

    public FormsAdapter(Context context, ArrayList<Prapatras> forms) {
        this.context = context;
        this.forms = forms;
    }

    /** false while a page request runs (footer spinner shown), true once it has ended */
    public void setLoading(boolean loaded) {
        // Only stores the flag; the footer changes on its next bind, so the footer row at position
        // forms.size() has to be notified for the spinner to toggle.
        this.loaded = loaded;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a form row and 2 the footer, which sits at index forms.size(); with 3 forms,
        // rows 0 to 2 are forms and row 3 is the footer.
        return position < forms.size() ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows the footer alone; a null list
        // gives no rows at all.
        return forms != null ? forms.size() + 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new FormViewHolder(inflater.inflate(R.layout.formbuilderlib_form_item, parent, false));
        }
        return new LoadingViewHolder(inflater.inflate(R.layout.recyclerview_footer_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FormViewHolder) {
            // Final so the click listener captures this row's form; the listener is set again on
            // every bind, so a recycled view opens the form it now shows.
            final Prapatras form = forms.get(position);
            FormViewHolder formHolder = (FormViewHolder) holder;
            formHolder.nameText.setText(form.getName());
            formHolder.draftText.setVisibility(form.isDraft() ? View.VISIBLE : View.GONE);
            formHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the form screen with its id and name; context has to be able to start
                    // activities, which for a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(context, NewFormRenderActivity.class);
                    intent.putExtra("id", form.getId());
                    intent.putExtra("form_name", form.getName());
                    context.startActivity(intent);
                }
            });
        } else {
            ((LoadingViewHolder) holder).progressBar.setVisibility(loaded ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Keeps both text views of the form row, so binding does no view lookups.
     */
    static class FormViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView nameText, draftText;

        FormViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txtFormListName);
            draftText = view.findViewById(R.id.txtFormListDraft);
        }
    }

    /**
     * Footer holder; its spinner's visibility is set from loaded on every bind.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.pbFooter);
        }
    }
}
