/*
 * Lets the user pick the default option of one choice question in a full-screen dialog, with
 * search filtering. onCreate reads the form list, the title and the question position from
 * arguments. onCreateView copies that question's options into a new list, gives it to
 * SingleChoiceAdapter and wires the search box to the adapter's filter. toggleDefault flips
 * default flags on the adapter's options. Done stores the list into the form, flags unsaved
 * changes in the host NewFormRenderActivity and refreshes it, while Cancel only dismisses.
 */
package com.vellaza.formbuilderlib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.formbuilderlib.adapter.SingleChoiceAdapter;
import com.vellaza.language.widget.ApplicationButton;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceDialog extends DialogFragment {
    private TextView titleView;
    private String title;
    private SearchView searchView;
    private SingleChoiceAdapter adapter;
    private RecyclerView recyclerView;
    private ApplicationButton doneButton, cancelButton;
    private NestedScrollView scrollView;
    private List<ChoiceOptions> choices = new ArrayList<>();
    /**
     * Whole form list from the arguments; the question at position is the one edited and later
     * updated by Done.
     */
    private ArrayList<Prapatra> forms;
    private int position;
    /**
     * Working list of option copies that Done stores into the form; toggleDefault replaces it with
     * the adapter's items.
     */
    private ArrayList<ChoiceOptions> options;
    private boolean isImageChoice;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The unchecked cast needs "FORM_LIST" to hold an ArrayList of Prapatra; when
            // "POSITION" is absent, getInt returns 0 and the first question is used.
            forms = (ArrayList<Prapatra>) bundle.getSerializable("FORM_LIST");
            title = bundle.getString("TITLE");
            position = bundle.getInt("POSITION");
            choices = forms.get(position).getOptions();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(title);
        View view;
        view = inflater.inflate(R.layout.dialog_single_choice_layout_fragment, container, false);
        scrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
        // Type 1 is the non-touch nested scroll type, so any fling-driven nested scroll on the
        // NestedScrollView is stopped.
        scrollView.stopNestedScroll(1);
        searchView = (SearchView) view.findViewById(R.id.svSingleChoice);
        // adapter is still null here, but it is set further down in this method before the user
        // can type a query.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting and each keystroke both run the adapter's filter; returning false
                // leaves SearchView its default handling.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);
                return false;
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerSingleChoice);
        StateListDrawable buttonShape = DrawableUtils.buttonDrawable(getActivity().getResources().getColor(R.color.primary_color_one));
        doneButton = (ApplicationButton) view.findViewById(R.id.btnDone);
        doneButton.setBackground(buttonShape);
        // The cancel button gets a two-state drawable from three theme colors, unlike the
        // single-color drawable on Done.
        StateListDrawable buttonShapeTwo = DrawableUtils.twoStateDrawable(getResources().getColor(R.color.primary_color_three), getResources().getColor(R.color.background_secondary), getResources().getColor(R.color.background_primary));
        cancelButton = (ApplicationButton) view.findViewById(R.id.btnCancel);
        cancelButton.setBackground(buttonShapeTwo);
        // A touch outside the dialog cancels it the same way as Cancel, so the form is not
        // updated.
        getDialog().setCanceledOnTouchOutside(true);
        titleView = (TextView) view.findViewById(R.id.txtFormName);
        titleView.setText(title);
        // setHasFixedSize tells RecyclerView that adapter content changes do not alter its own
        // size.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity(),
                LinearLayoutManager.VERTICAL,
                false
        );
        recyclerView.setLayoutManager(layoutManager);
        options = new ArrayList<>();
        // Each option is copied field by field, so the adapter gets new ChoiceOptions objects
        // rather than the form's own; only id, text, image and the default flag carry over.
        for (ChoiceOptions option : forms.get(position).getOptions()) {
            ChoiceOptions choiceOptions = new ChoiceOptions();
            choiceOptions.setId(option.getId());
            choiceOptions.setText(option.getText());
            choiceOptions.setImage(option.getImage());
            choiceOptions.setIs_default(option.isIs_default());
            options.add(choiceOptions);
        }

        // Only the field type "single_choice_image" puts the adapter in image mode; every other
        // type shows plain options.
        if (forms.get(position).getField_type().equals("single_choice_image")) {
            isImageChoice = true;
        } else {
            isImageChoice = false;
        }
        // The child fragment manager belongs to this dialog, not to the host activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        adapter = new SingleChoiceAdapter(this, options, isImageChoice, fragmentManager, getActivity());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewFormRenderActivity) getActivity()).setUnsavedChanges(true);
                forms.get(position).setOptions(options);
                ((NewFormRenderActivity) getActivity()).refreshForm();
                getDialog().dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing without setOptions leaves the question's stored option list as it
                // was.
                getDialog().dismiss();
            }
        });
        return view;
    }

    // Toggles the default flag of the option with the given id and clears it on all others
    public void toggleDefault(String id) {
        // Walks every item the adapter returns from getAllOptions. Example: ids a, b, c with b
        // default; toggleDefault("a") sets a and clears b and c, and a second toggleDefault("a")
        // clears a, leaving no default. With unique ids at most one option stays default.
        ArrayList<ChoiceOptions> tempoptions = new ArrayList<>();
        for (int i = 0; i < adapter.getAllOptions().size(); i++) {
            ChoiceOptions item = adapter.getAllOptions().get(i);
            if (item.getId().equals(id)) {
                if (item.isIs_default()) {
                    item.setIs_default(false);
                } else {
                    item.setIs_default(true);
                }
            } else {
                item.setIs_default(false);
            }
            tempoptions.add(item);
        }
        // options now holds the adapter's own item objects, so a later Done stores those items in
        // the form.
        options = tempoptions;
        adapter.notifyDataSetChanged();
    }
}
