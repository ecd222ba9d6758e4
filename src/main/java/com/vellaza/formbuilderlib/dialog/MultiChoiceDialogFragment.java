/*
 * Shows a full-screen dialog where the user picks several options of one multiple-choice question,
 * with a search field and a select-all box. The arguments give the question list, a title and the
 * index of one question. onCreateView copies that question's options, hands the copies to
 * MultiChoiceAdapter, and wires up search, select-all and the two buttons. setSelectAllChecked
 * sets the box from code, and the ignoreCheckChange flag keeps an uncheck made that way from
 * clearing the user's choices. Done writes the copies back into the question and asks
 * NewFormRenderActivity to redraw the form; Cancel drops them.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.formbuilderlib.adapter.MultiChoiceAdapter;
import com.vellaza.language.widget.ApplicationButton;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public class MultiChoiceDialogFragment extends DialogFragment {

    private RecyclerView recyclerView;
    private ArrayList<ChoiceOptions> options;
    private MultiChoiceAdapter adapter;
    private ArrayList<Prapatra> prapatras;
    private int position;
    private String title;
    private SearchView searchView;
    private LinearLayout selectAllLayout;
    private CheckBox selectAllCheckBox;
    private ApplicationButton doneButton, cancelButton;
    private List<ChoiceOptions> currentOptions = new ArrayList<>();
    private TextView titleView;
    // True only for the multiple_choice_image field type; handed to the adapter once, when it is
    // created.
    boolean imageChoice;
    boolean selectAll = false;
    // Set by setSelectAllChecked just before it changes the checkbox, so the change listener can
    // tell a change made from code from one made by the user.
    boolean ignoreCheckChange;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog itself holds only an empty layout in a white full-screen window; the visible
        // content comes from onCreateView.
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        // hide to default title for Dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: without them prapatras stays null and onCreateView fails when it
        // reads the question at POSITION, which must be a valid index into FORM_LIST.
        Bundle responsePayload = getArguments();
        if (responsePayload != null){
            prapatras = (ArrayList<Prapatra>) responsePayload.getSerializable("FORM_LIST");
            title = responsePayload.getString("TITLE");
            position = responsePayload.getInt("POSITION");
            currentOptions = prapatras.get(position).getOptions();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(title);
        View v = inflater.inflate(R.layout.dialog_multi_choice_layout_fragment, container, false);

        searchView = v.findViewById(R.id.searchView);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all row is hidden while the search field is open and shown again when
                // it closes.
                selectAllLayout.setVisibility(View.GONE);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // On close the box is set from the options the adapter currently shows, checked
                // only if every one of them is default; going through setSelectAllChecked means an
                // uncheck here leaves the selection as it is.
                if (areAllDefault((ArrayList<ChoiceOptions>)adapter.getFilteredOptions())){
                    setSelectAllChecked(true);
                }else {
                    setSelectAllChecked(false);
                }
                selectAllLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering runs both on submit and on every text change; returning false leaves
                // the SearchView's own handling of the event in place.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        recyclerView = v.findViewById(R.id.recyclerMultipleChoice);

        StateListDrawable drawable = DrawableUtils.buttonDrawable(getActivity().getResources().getColor(R.color.primary_color_one));

        doneButton = v.findViewById(R.id.btnDone);
        selectAllLayout = v.findViewById(R.id.llSelectAll);
        doneButton.setBackground(drawable);

        StateListDrawable cancelButtonDrawable = DrawableUtils.twoStateDrawable(getResources()
                        .getColor(R.color.primary_color_three),
                getResources().getColor(R.color.background_secondary),
                getResources().getColor(R.color.background_primary));

        cancelButton = v.findViewById(R.id.btnCancel);
        cancelButton.setBackground(cancelButtonDrawable);

        getDialog().setCanceledOnTouchOutside(true);

        titleView = v.findViewById(R.id.txtFormName);
        titleView.setText(title);
        selectAllCheckBox = v.findViewById(R.id.chkSelectAll);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        // Each option is copied into a new ChoiceOptions, so ticks made in the adapter change only
        // the copies: Cancel leaves the question's stored options untouched and Done swaps the
        // copies in.
        options = new ArrayList<>();
        for (ChoiceOptions choiceOption : prapatras.get(position).getOptions()) {
            ChoiceOptions choiceOptions = new ChoiceOptions();
            choiceOptions.setId(choiceOption.getId());
            choiceOptions.setText(choiceOption.getText());
            choiceOptions.setImage(choiceOption.getImage());
            choiceOptions.setIs_default(choiceOption.isIs_default());
            options.add(choiceOptions);
        }
        // Only the exact field type multiple_choice_image turns on image choices; any other type
        // is shown as plain options.
        if (prapatras.get(position).getField_type().equals("multiple_choice_image")) {
            imageChoice = true;
        } else {
            imageChoice = false;
        }

        FragmentManager fragmentManager = getChildFragmentManager();

        // Set before the change listener is attached below, so this first state does not call
        // adapter.selectAll; with three options that are all default, the box starts checked.
        selectAllCheckBox.setChecked(areAllDefault(options));

        adapter = new MultiChoiceAdapter(this, options, imageChoice, fragmentManager, getActivity());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row flips the selectAll flag and pushes it into the checkbox, which
                // fires the listener below when its state actually changes.
                if (selectAllCheckBox.isChecked()){
                    selectAll = false;
                }else{
                    selectAll = true;
                }
                selectAllCheckBox.setChecked(selectAll);
            }
        });

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // an uncheck set through setSelectAllChecked does not clear the selection
                if (ignoreCheckChange && !isChecked) {
                    return;
                }
                // A check always reaches the adapter, even one made from code, and clearing the
                // flag lets the next user uncheck clear all options again.
                ignoreCheckChange = false;
                adapter.selectAll(isChecked);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((NewFormRenderActivity) getActivity()).setUnsavedChanges(true);

                // The question's options are replaced by the edited copies only here, after the
                // form is marked as having unsaved changes; refreshForm then redraws it, and both
                // calls need the host to be NewFormRenderActivity.
                prapatras.get(position).setOptions(options);
                ((NewFormRenderActivity) getActivity()).refreshForm();
                getDialog().dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing without writing back drops every change made to the copied options.
                getDialog().dismiss();
            }
        });
        return v;
    }

    // Used for changes made from code; with false the listener returns early and the current
    // selection survives.
    public void setSelectAllChecked(boolean isChecked) {
        ignoreCheckChange = true;
        selectAllCheckBox.setChecked(isChecked);
        ignoreCheckChange = false;
    }

    // Returns true for an empty list; for options whose defaults are true, false it stops at the
    // second and returns false.
    public boolean areAllDefault(ArrayList<ChoiceOptions> options){
        for (int i=0; i<options.size(); i++){
            if (!options.get(i).isIs_default()){
                return false;
            }
        }
        return true;
    }
}
