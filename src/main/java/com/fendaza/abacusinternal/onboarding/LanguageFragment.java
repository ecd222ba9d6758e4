/*
 * First onboarding screen, where the user picks an app language or, when there is only one, just
 * starts. onCreateView shows the app's name, then either a single Get Started button or a list of
 * every AppLanguage value through LanguageAdapter. Pressing the button stores the chosen language
 * ID in PrefsManager and passes it as an integer to the OnBoardingActivity host, so this fragment
 * must be hosted there.
 */
package com.fendaza.abacusinternal.onboarding;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.activity.OnBoardingActivity;
import com.vellaza.baselib.adapter.LanguageAdapter;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.model.AppLanguage;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageFragment extends androidx.fragment.app.Fragment {

    private RecyclerView languageRecycler;
    LanguageAdapter languageAdapter;
    List<AppLanguage> languages = new ArrayList<>();

    LinearLayoutManager layoutManager;
    PrefsManager preferences;
    Context context;
    ApplicationTextView companyNameText;
    LinearLayout buttonLayout;
    LinearLayout listLayout;
    ApplicationButton getStartedButton;

    public static LanguageFragment newInstance() {
        LanguageFragment fragment = new LanguageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        preferences = new PrefsManager(context);
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        languageRecycler = view.findViewById(R.id.recyclerLanguage);
        companyNameText = view.findViewById(R.id.txtCompanyName);
        buttonLayout = view.findViewById(R.id.llLanguageButton);
        listLayout = view.findViewById(R.id.llLanguageRecycler);
        getStartedButton = view.findViewById(R.id.btnGetStarted);
        Resources resources = context.getResources();
        // The app name is looked up by resource name in the running package instead of by a
        // compile-time ID, so the screen shows whatever "app_name" string that package defines.
        CharSequence abusinessName = resources.getText(resources.getIdentifier("app_name", "string", context.getPackageName()));
        companyNameText.setText(abusinessName);
        // Arrays.asList gives a fixed-size list view over the enum values, and that list goes to
        // the adapter.
        languages = Arrays.asList(AppLanguage.values());

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        languageRecycler.setLayoutManager(layoutManager);
        languageRecycler.setItemAnimator(new DefaultItemAnimator());
        // With one language, the list is skipped, the button carries tag 0 as that language's
        // index and the isSingleLanguage flag is saved. With more languages, only the list is
        // shown and the button stays hidden here.
        if (AppLanguage.values().length == 1) {
            getStartedButton.setTag(0);
            buttonLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            preferences.saveFlag("isSingleLanguage", true);
        } else {
            buttonLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            languageAdapter = new LanguageAdapter(context, languages);
            languageRecycler.setAdapter(languageAdapter);
        }

        AppUtils.trackEvent(getActivity(), "SelectLanguageScreen", null, null);
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String languageId;
                // The ID is the button's tag as a string, or "0" when no tag is set; it must be an
                // integer string, or parseInt below throws. Example: tag 0 gives "0", which is
                // stored and passed on as selectLanguage(0).
                if (getStartedButton.getTag() != null) {
                    languageId = getStartedButton.getTag().toString();
                } else {
                    languageId = String.valueOf(0);
                }
                preferences.setLanguage(true, languageId);
                ((OnBoardingActivity) context).selectLanguage(Integer.parseInt(languageId));
            }
        });

        return view;
    }
}
