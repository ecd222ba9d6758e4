/*
 * Lists the app's selectable languages as buttons, highlights the one saved in preferences, and
 * switches the language when a button is tapped. The saved choice is stored as an index string and
 * compared with each row's position during binding. A tap shows a progress dialog, stores the row
 * index, and maps it to an AppLanguage constant by declaration order. It then applies that
 * language through LanguageAppUtils, finishes the hosting activity and restarts the app. For this
 * to pick the right language, the list passed in must be in the same order as
 * AppLanguage.values().
 */
package com.vellaza.baselib.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.R;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.AppRestarter;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.model.AppLanguage;
import com.vellaza.language.utils.LanguageAppUtils;
import com.vellaza.language.widget.ApplicationButton;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AppLanguage> languages;
    private Context context;
    PrefsManager prefs;
    private static final String TAG = LogUtils.classTag(LanguageAdapter.class);

    public LanguageAdapter(Context context, List<AppLanguage> languages) {
        this.context = context;
        this.languages = languages;
        prefs = new PrefsManager(this.context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return inflateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LanguageViewHolder) {
            final LanguageViewHolder languageHolder = (LanguageViewHolder) holder;

            languageHolder.languageButton.setText(languages.get(position).getResource());
            // The tag carries the row index into the click handler, which reads it there.
            languageHolder.languageButton.setTag(position);


            // The saved language is stored as the index of the selected entry
            if (prefs.getLanguage() != null) {
                // The saved value must be a decimal integer string, or parseInt throws
                // NumberFormatException during binding. Every branch sets the selected state
                // explicitly, so a recycled button does not keep the highlight from the row it
                // showed before.
                if (Integer.parseInt(prefs.getLanguage()) == position) {
                    languageHolder.languageButton.setSelected(true);
                } else {
                    languageHolder.languageButton.setSelected(false);
                }
            } else {
                languageHolder.languageButton.setSelected(false);
            }

            languageHolder.languageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity, since the handler casts it to one to finish
                    // it.
                    ProgressUtil.showProgressDialog(context);
                    // If the tag is missing, index "0" is used, which selects the first
                    // AppLanguage constant.
                    String position = "0";
                    if (languageHolder.languageButton.getTag() != null) {
                        position = languageHolder.languageButton.getTag().toString();
                    }
                    // The index is saved as a string, the same form the bind code parses back.
                    prefs.setLanguage(true, position);
                    // Tapping row 2 selects the third enum constant. A row index beyond the enum's
                    // length throws ArrayIndexOutOfBoundsException.
                    AppLanguage selectedLocale = AppLanguage.values()[Integer.parseInt(position)];
                    Log.i("TAG", "Selected locale ======= " + selectedLocale);
                    LanguageAppUtils.setLanguage(selectedLocale, context);
                    ((Activity) context).finish();
                    AppRestarter.restartApp();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return languages != null ? languages.size() : 0;
    }


    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new LanguageViewHolder(inflater.inflate(R.layout.language_item_layout, parent, false));
    }

    /**
     * Keeps only the single button each language row contains.
     */
    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        ApplicationButton languageButton;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            languageButton = itemView.findViewById(R.id.home_language_button);
        }
    }
}
