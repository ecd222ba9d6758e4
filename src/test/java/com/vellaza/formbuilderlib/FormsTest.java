package com.vellaza.formbuilderlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.AppTest;
import com.vellaza.formbuilderlib.activity.FetchFormsActivity;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.formbuilderlib.database.PrapatraDbHelper;
import com.vellaza.formbuilderlib.entity.FormAnswer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class FormsTest extends AppTest {

    static RecyclerView recycler(Activity a, int id) {
        return a.findViewById(id);
    }

    /** F1: the list shows the stand-in's forms with a draft badge, and a scroll loads the second page */
    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void formsListPagesAndMarksDrafts() {
        login();
        FormAnswer draft = new FormAnswer();
        draft.setPrapatraId(2);
        draft.setQuestionId(201);
        draft.setFieldType("text");
        draft.setAnswer("Half done");
        new PrapatraDbHelper(androidx.test.core.app.ApplicationProvider.getApplicationContext()).savePrapatra(draft);

        FetchFormsActivity activity = Robolectric.buildActivity(FetchFormsActivity.class).setup().get();
        RecyclerView list = recycler(activity, R.id.formbuilderlib_forms_recycler);
        try {
            await(() -> list.getAdapter().getItemCount() == 6);
        } catch (AssertionError e) {
            throw new AssertionError(list.getAdapter().getItemCount() + " rows; screen: " + texts(activity.getWindow().getDecorView()), e);
        }
        String shown = texts(list);
        assertTrue(shown, shown.contains("Daily visit report") && shown.contains("Event feedback\nDraft"));
        assertFalse(shown, shown.contains("Daily visit report\nDraft"));

        list.scrollBy(0, 2000);
        await(() -> list.getAdapter().getItemCount() == 9);
        list.scrollBy(0, 2000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(list).contains("Site inspection"));

        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 2).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewFormRenderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8, open.getIntExtra("id", 0));
    }
}
