/*
 * Robolectric tests of the profile screen, run after signing in. Each test opens ProfileActivity
 * and waits until the category list has been drawn. The tests then either read the rendered texts
 * or drive the edit form, and compare the result with the user record the test server holds for
 * MOBILE. The edit test checks two things: an emptied name is refused without touching that
 * record, and a valid save changes the name, one custom field and the category flags together.
 */
package com.vellaza.profilelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.AppTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellaza.profilelib.activity.ProfileActivity;
import com.vellaza.profilelib.fragment.EditProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that the whole profile is on it */
@Config(qualifiers = "w360dp-h1600dp")
public class ProfileTest extends AppTest {

    /**
     * Signs in first, because the profile is loaded for the signed-in user. The wait on a category
     * name makes sure the asynchronous load has filled the frame before any caller reads or clicks
     * in it.
     */
    private ProfileActivity open() {
        login();
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        await(() -> texts(activity.findViewById(R.id.framelayout)).contains("Apparel"));
        return activity;
    }

    /**
     * Scans the named array of the server's record for the entry whose "name" matches, and returns
     * its key as a string. Gives null when no entry has that name. An entry that lacks "name", or
     * a match that lacks the key, throws a NullPointerException instead, since Gson's get returns
     * null for an absent member.
     */
    private static String stored(String list, String name, String key) {
        for (JsonElement e : server.user(MOBILE).getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (name.equals(o.get("name").getAsString())) return o.get(key).getAsString();
        }
        return null;
    }

    /** Q1: the profile shows the stored name, number, custom fields and categories */
    @Test
    public void profileShowsStoredDetailsAndCategories() {
        String shown = texts(open().findViewById(R.id.framelayout));
        for (String s : new String[]{"Asha Verma", "+919876543210", "Employee ID", "E-1024", "Department", "Sales",
                "City", "Pune", "Electronics", "Stationery", "Apparel"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
    }

    /** Q2: an edited field and category are stored on save; an emptied mandatory name is refused */
    @Test
    public void editSavesFieldAndCategoriesAndRefusesEmptyName() {
        ProfileActivity activity = open();
        activity.findViewById(R.id.imgEditProfile).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof EditProfileFragment
                && activity.findViewById(R.id.chkSelectAll) != null
                && texts(activity.findViewById(R.id.framelayout)).contains("Apparel"));
        RecyclerView fields = activity.findViewById(R.id.recycler_profile);
        RecyclerView categories = activity.findViewById(R.id.recycler_category_profile);

        // Position 0 of the field list holds the name input; position 4 holds the City field, as
        // the later check through stored("custom_fields", "City", ...) shows.
        EditText name = fields.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edtInputProfile);
        name.setText("");
        activity.findViewById(R.id.btnSave).performClick();
        // The error text under the name field becoming visible is the sign that the save was
        // refused. The next line confirms the server still has the seeded name.
        await(() -> fields.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtFieldError).getVisibility() == View.VISIBLE);
        assertEquals("Asha Verma", server.user(MOBILE).get("name").getAsString());

        name.setText("Asha V");
        ((EditText) fields.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.edtInputProfile)).setText("Mumbai");
        ((CheckBox) categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chkCategory)).performClick();
        // This single save carries the new name, the City value and the toggled category together.
        activity.findViewById(R.id.btnSave).performClick();
        // The save is asynchronous, so the test waits for the City value to land before checking
        // the name and both flags.
        await(() -> "Mumbai".equals(stored("custom_fields", "City", "value")));
        assertEquals("Asha V", server.user(MOBILE).get("name").getAsString());
        assertEquals("false", stored("preferences", "Electronics", "flag"));
        assertEquals("true", stored("preferences", "Apparel", "flag"));
        // Flags are compared as strings because stored() returns getAsString of a JSON boolean.
        await(() -> activity.getString(R.string.profile_updated).equals(ShadowToast.getTextOfLatestToast()));
    }
}
