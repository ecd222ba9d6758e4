/*
 * Shows the user's preference entries as a checkbox list, with a select-all box above it. On Next,
 * the choices are written back into the passed-in user info and the hosting ProfileActivity is
 * asked to save the profile. The select-all box and the list adapter keep each other in step: the
 * box's listener pushes its state to the adapter, and the adapter's reports come back through
 * setAllChecked. The suppressCheckEvent flag stops those reports from being echoed back to the
 * list.
 */
package com.fendaza.abacusinternal.onboarding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.activity.ProfileActivity;
import com.fendaza.abacusinternal.adapter.CheckboxListAdapter;
import com.vellaza.baselib.ListDividerDecoration;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.CheckboxModel;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends androidx.fragment.app.Fragment {

    private RecyclerView recyclerView;
    Context context;
    CheckboxListAdapter adapter;
    private ArrayList<CheckboxModel> items;
    LinearLayoutManager layoutManager;
    ApplicationTextView nextButton;
    ApplicationTextView skipButton;
    private CheckBox selectAllBox;
    /**
     * Raised by setAllChecked just before the box is changed from code. The box listener then
     * ignores an unchecked state instead of unchecking every item. Only a checked state, from any
     * source, lowers the flag again.
     */
    boolean suppressCheckEvent;
    private AppuserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.trackEvent(getActivity(), "OnboardingAudiences", null, null);
        Bundle bundle = getArguments();
        if(bundle != null){
            userInfo = bundle.getParcelable("APP_USER_INFO");
        }
    }

    /**
     * Putting the user info in the arguments bundle lets onCreate read it back under the same
     * "APP_USER_INFO" key, including when the fragment is recreated.
     */
    public static CategoriesFragment newInstance(AppuserInfo userInfo){
        Bundle bundle = new Bundle();
        CategoriesFragment fragment = new CategoriesFragment();
        bundle.putParcelable("APP_USER_INFO", userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_categories, container, false);

        selectAllBox = (CheckBox)view.findViewById(R.id.chkSelectAll);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_category_profile);

        nextButton = (ApplicationTextView)view.findViewById(R.id.txtNext);
        ColorStateList list = DrawableUtils.buttonColorStateList(getResources().getColor(R.color.primary_color_one));
        nextButton.setTextColor(list);
        skipButton = (ApplicationTextView)view.findViewById(R.id.txtSkip);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(context));

        // Builds one checkbox item per preference, in the same order as the preferences. The Next
        // handler depends on that order because it pairs entries by index.
        items = new ArrayList<CheckboxModel>();
        if(userInfo.getPreferences() != null){
            for(SimpleObject object: userInfo.getPreferences()){
                final CheckboxModel item = new CheckboxModel();
                item.setChecked(object.isFlag());
                item.setText(object.getName());
                items.add(item);
            }
        }

        adapter = new CheckboxListAdapter(context, this, (ArrayList<CheckboxModel>)items);
        // The initial state is set before the box listener is attached at the end of this method,
        // so it does not push anything to the adapter. An empty list starts with the box checked.
        selectAllBox.setChecked(allChecked(items));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For each index i, preference i takes the checked state of item i only when its
                // name matches that item's text. For example, preferences [A, B] with items [A
                // checked, B unchecked] give A true and B false. A preference with a null name
                // keeps its old flag. If the adapter has no items, nothing is saved; with no
                // preferences, the profile is saved straight away.
                if(userInfo.getPreferences() != null){
                    if(adapter.getItems() != null){
                        items = (ArrayList<CheckboxModel>)adapter.getItems();
                        List<SimpleObject> audiences = userInfo.getPreferences();
                        int i;
                        for(i = 0; i<audiences.size(); i++){
                            String name = audiences.get(i).getName();
                            if(audiences.get(i).getName() != null){
                                if(name.equals(items.get(i).getText())){
                                    if(items.get(i).isChecked()){
                                        audiences.get(i).setFlag(true);
                                    }
                                    else {
                                        audiences.get(i).setFlag(false);
                                    }
                                }
                            }
                        }
                        userInfo.setPreferences(audiences);
                        ((ProfileActivity)context).saveProfile();
                    }
                }
                else {
                    ((ProfileActivity)context).saveProfile();
                }
            }
        });

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // For example, the list reports that an item was unchecked: setAllChecked(false)
                // raises the flag, and this callback receives false and skips, so the other items
                // keep their state. A checked state always reaches the adapter and clears the
                // flag.
                if (!suppressCheckEvent || isChecked) {
                    suppressCheckEvent = false;
                    adapter.setAllChecked(isChecked);
                }
            }
        });

        // Skip saves the profile without copying any checkbox state into the preferences.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileActivity)context).saveProfile();
            }
        });

        return view;
    }

    // Updates the select-all box from the list; unchecking it this way leaves the items as they are.
    public void setAllChecked(boolean isChecked) {
        // The flag must be raised before setChecked, because the box listener runs during that
        // call.
        suppressCheckEvent = true;
        selectAllBox.setChecked(isChecked);
    }

    /**
     * Returns false at the first unchecked item, so an empty list counts as all checked.
     */
    public boolean allChecked(ArrayList<CheckboxModel> items){
        int i;
        for(i=0; i<items.size(); i++){
            if(items.get(i).isChecked() == false){
                return false;
            }
        }
        return true;
    }


}
