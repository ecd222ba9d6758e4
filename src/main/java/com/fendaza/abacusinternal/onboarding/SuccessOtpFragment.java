/*
 * Shows a success screen whose text view displays the app's name, looked up by the resource name
 * "app_name" in the running package.
 */
package com.fendaza.abacusinternal.onboarding;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fendaza.abacusinternal.R;
import com.vellaza.language.widget.ApplicationTextView;

public class SuccessOtpFragment extends Fragment {

    Context context;

    /**
     * No arguments are attached, so the fragment needs no setup beyond being added.
     */
    public static SuccessOtpFragment newInstance() {
        SuccessOtpFragment fragment = new SuccessOtpFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so context is already set when the view reads
        // resources.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_success_otp, container, false);
        ApplicationTextView appNameText = (ApplicationTextView) v.findViewById(R.id.txtAppName);
        Resources res = context.getResources();
        // getIdentifier returns 0 when no such string exists, and getText then throws
        // Resources.NotFoundException.
        CharSequence title = res.getText(res.getIdentifier("app_name", "string", context.getPackageName()));
        appNameText.setText(title);

        return v;
    }
}
