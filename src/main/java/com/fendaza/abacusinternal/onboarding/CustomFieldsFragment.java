/*
 * Onboarding step that lists the user's custom profile fields for editing and decides whether the
 * user may move on. The AppuserInfo arrives as a parcelable argument from newInstance and is read
 * in onCreate. onCreateView then turns each of its custom fields into a ProfileDetail row for
 * ProfileDetailAdapter. Next and Skip both stop on unfilled mandatory fields by switching on the
 * adapter's error display, and Next also writes the edited values back into the same AppuserInfo.
 * navigateNext casts the host to ProfileActivity, so this fragment must be hosted there.
 */
package com.fendaza.abacusinternal.onboarding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.activity.ProfileActivity;
import com.fendaza.abacusinternal.adapter.ProfileDetailAdapter;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class CustomFieldsFragment extends androidx.fragment.app.Fragment {

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ProfileDetailAdapter adapter;
    ApplicationTextView nextButton;
    ApplicationTextView skipButton;
    private AppuserInfo userInfo;
    private Context context;
    private boolean hasPreferences;

    private ArrayList<ProfileDetail> details;

    public static CustomFieldsFragment newInstance(AppuserInfo userInfo) {
        Bundle args = new Bundle();
        CustomFieldsFragment fragment = new CustomFieldsFragment();
        args.putParcelable("APP_USER_INFO", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.trackEvent(getActivity(), "OnboardingCustomFields", null, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = bundle.getParcelable("APP_USER_INFO");
            // Worked out once here so that navigateNext can choose between the preferences page
            // and saving; it is true only for a non-null, non-empty preference list.
            hasPreferences = userInfo != null && userInfo.getPreferences() != null && userInfo.getPreferences().size() > 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host activity, kept for later use: hasMissingMandatory reads resources through it
        // and navigateNext casts it to ProfileActivity.
        context = getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_questions, container, false);
        recyclerView = view.findViewById(R.id.recyclerCustomFields);
        nextButton = view.findViewById(R.id.txtNext);
        ColorStateList buttonStateList = DrawableUtils.buttonColorStateList(getResources().getColor(R.color.primary_color_one));
        nextButton.setTextColor(buttonStateList);
        skipButton = view.findViewById(R.id.txtSkip);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        details = new ArrayList<>();
        // Requires userInfo and its custom field list to be present, because they are read here
        // without checks. Only "select" fields carry an option list; every other type becomes a
        // free-text "input" row.
        for (SimpleObject simpleObject : userInfo.getCustomFields()) {
            ProfileDetail profileDetail = new ProfileDetail(context);
            profileDetail.setId(simpleObject.getId());
            profileDetail.setItemTitle(simpleObject.getName());
            profileDetail.setItemValue(simpleObject.getValue());
            profileDetail.setCategory(simpleObject.getType());
            profileDetail.setEditable(simpleObject.getIsEditable());
            profileDetail.setMandatory(simpleObject.getIs_mandatory());
            if (simpleObject.getType().equals("select")) {
                profileDetail.setItem_type("select");
                profileDetail.setOptionList(simpleObject.getData());
            } else {
                profileDetail.setItem_type("input");
            }
            details.add(profileDetail);
            // The adapter is rebuilt and reattached on each pass, so after the loop it holds every
            // row. With no custom fields it stays null, and both buttons then go straight to
            // navigateNext.
            adapter = new ProfileDetailAdapter(context, details);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SimpleObject> customFields = new ArrayList<>();
                if (adapter != null && adapter.getDetails() != null && adapter.getDetails().size() > 0) {
                    // details is pointed at the adapter's list, so the values edited in the rows
                    // are the ones checked and saved.
                    details = (ArrayList<ProfileDetail>) adapter.getDetails();
                    if (hasMissingMandatory(details)) {
                        // Switches on the adapter's error display, and the user stays on this
                        // step.
                        setLoading(true);
                    } else {
                        setLoading(false);
                        // Rows with a null item type are skipped. A "Mobile" row only sets the
                        // mobile number. Every other row, including a "Name" row after it sets the
                        // name, becomes a new SimpleObject with title, value, ID and options, but
                        // without type, editability or mandatory flag.
                        for (int i = 0; i < details.size(); i++) {
                            if (details.get(i) != null && details.get(i).getItem_type() != null) {
                                if (details.get(i).getItem_type().equals("Name")) {
                                    userInfo.setName(details.get(i).getItemValue());
                                } else {
                                    userInfo.setName(userInfo.getName());
                                }
                                if (details.get(i).getItem_type().equals("Mobile")) {
                                    userInfo.setMobileNumber(details.get(i).getItemValue());
                                } else {
                                    SimpleObject object = new SimpleObject();
                                    object.setName(details.get(i).getItemTitle());
                                    object.setValue(details.get(i).getItemValue());
                                    object.setId(details.get(i).getId());
                                    object.setData(details.get(i).getOptionList());
                                    customFields.add(object);
                                }
                            }
                        }
                        // Replaces the user's custom field list outright, so only the rows built
                        // above remain.
                        userInfo.setCustomFields(customFields);
                        navigateNext();
                    }
                } else {
                    navigateNext();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getDetails() != null && adapter.getDetails().size() > 0) {
                    // Skip checks the details field the same way Next does, but it writes nothing
                    // back before moving on.
                    if (hasMissingMandatory(details)) {
                        setLoading(true);
                    } else {
                        setLoading(false);
                        navigateNext();
                    }
                } else {
                    navigateNext();
                }
            }
        });

        return view;
    }

    /**
     * Flags any mandatory, editable row whose value is null, empty or contains the default
     * placeholder string; a mandatory row that is not editable never blocks. Example: a mandatory,
     * editable "select" row still showing that placeholder makes this return true.
     */
    private boolean hasMissingMandatory(List<ProfileDetail> details) {
        boolean missingMandatory = false;
        if (details != null && details.size() > 0) {
            for (ProfileDetail detail : details) {
                if (detail.isMandatory() && detail.isEditable())
                    if (detail.getItemValue() == null || detail.getItemValue().contains(context.getResources().getString(R.string.report_category_default)) || TextUtils.isEmpty(detail.getItemValue())) {
                        missingMandatory = true;
                    }

            }
        }
        return missingMandatory;
    }

    /**
     * true makes the adapter show field errors and false hides them; either way every row is
     * redrawn. Does nothing until an adapter exists.
     */
    public void setLoading(boolean showErrors) {
        if (adapter != null) {
            adapter.setShowErrors(showErrors);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves to page 2 of the host only when preferences exist and the user is not private;
     * otherwise the host saves the profile directly.
     */
    private void navigateNext() {
        if (hasPreferences && !userInfo.getIsPrivate()) {
            ((ProfileActivity) getActivity()).setPage(2);
        } else {
            ((ProfileActivity)context).saveProfile();
        }
    }
}
