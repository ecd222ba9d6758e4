/*
 * Robolectric test of two ways the library leaves the current screen. The first is
 * WebViewLauncher.openCustomTab, checked through the VIEW intent it starts. The second is
 * InterlinkAdapter, whose rows are built from interlink groups parsed from JSON. Clicking a row
 * starts a screen of another module by class name, passing the item's id, its bucket id and an
 * interlink flag.
 */
package com.vellaza.webviewlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.AppTest;
import com.google.gson.Gson;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.webviewlib.adapter.InterlinkAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class WebViewLibTest extends AppTest {

    /** W1: a link opens as a Custom Tab; an interlink row opens its target screen */
    @Test
    public void linkOpensCustomTabAndInterlinkRowOpensItsScreen() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompatActivity throws when it is created
        // without an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();

        WebViewLauncher.openCustomTab(activity, new CustomTabsIntent.Builder().build(),
                Uri.parse("https://example.com/visit-guidelines"), "Visit guidelines", new WebViewOptions());
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.com/visit-guidelines", tab.getDataString());
        // The builder always puts the session extra on its intent, so finding it here shows the
        // launcher started the Custom Tabs intent itself.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // interlink groups as the server sends them, flattened as the callers do
        Interlink[] groups = new Gson().fromJson("[{\"type\":\"form\",\"label\":\"Forms\",\"items\":[{\"id\":1,\"bucket_id\":0,"
                + "\"type\":\"form\",\"name\":\"Daily visit report\"}]},{\"type\":\"page\",\"label\":\"Pages\",\"items\":[{\"id\":2,"
                + "\"bucket_id\":1,\"type\":\"page\",\"name\":\"Company handbook\"}]}]", Interlink[].class);
        List<Item> items = new ArrayList<>();
        // Flattening keeps the group order, so the form item lands at position 0 and the page item
        // at position 1.
        for (Interlink group : groups) {
            items.addAll(group.getItems());
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new InterlinkAdapter(activity, items, true));
        activity.setContentView(list);
        // Idling the main looper lets the RecyclerView lay out its rows, so the view holders used
        // below exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Daily visit report\nCompany handbook\n", texts(list));

        // Position 1 is the page item, with id 2 and bucket 1, so it opens PageDActivity carrying
        // those values.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.vellaza.infocenterlib.activity.PageDActivity", page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra("id", -1));
        assertEquals(1, page.getIntExtra("bucket_id", -1));
        assertTrue(page.getBooleanExtra("is_interlink_screen", false));

        // Position 0 is the form item, with id 1, so it opens NewFormRenderActivity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.vellaza.formbuilderlib.activity.NewFormRenderActivity", form.getComponent().getClassName());
        assertEquals(1, form.getIntExtra("id", -1));
        assertTrue(form.getBooleanExtra("is_interlink_screen", false));
    }
}
