package com.vellaza.infocenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.AppTest;
import com.vellaza.infocenterlib.activity.BucketsListActivity;
import com.vellaza.infocenterlib.activity.PageDActivity;
import com.vellaza.infocenterlib.activity.PageGActivity;
import com.vellaza.infocenterlib.activity.PageLActivity;
import com.vellaza.infocenterlib.activity.PageListActivity;
import com.vellaza.infocenterlib.activity.SearchableActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoCenterTest extends AppTest {

    private static <T extends Activity> T open(Class<T> cls, int bucketId, int id) {
        Intent intent = new Intent().putExtra("bucket_id", bucketId).putExtra("id", id);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks the row of the list whose texts contain the label */
    private static void tap(RecyclerView list, String label, int clickId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(label)) {
                (clickId == 0 ? row : row.findViewById(clickId)).performClick();
                return;
            }
        }
        throw new AssertionError(label + " not in " + texts(list));
    }

    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** I1: grid and list show the stand-in's buckets; a tap opens that bucket's pages */
    @Test
    public void foldersShowInGridAndListAndOpenTheirPages() {
        login();
        BucketsListActivity activity = Robolectric.buildActivity(BucketsListActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.infocenterlib_buckets_recycler_view);
        await(() -> texts(grid).contains("Training"));
        assertTrue(grid.isShown());
        assertTrue(texts(grid).startsWith("HR policies\n6\nProduct catalogue\n2\n"));

        shadowOf(activity).clickMenuItem(R.id.info_center_grid_list);
        RecyclerView list = activity.findViewById(R.id.llRecyclerviewBucketList);
        await(() -> list.getChildCount() > 0);
        assertTrue(list.isShown() && !grid.isShown());
        assertTrue(texts(list).contains("Product catalogue\n2\n"));

        tap(list, "Product catalogue", R.id.llMainLayout);
        Intent pages = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageListActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(2, pages.getIntExtra("bucket_id", -1));
    }

    /** I2: a bucket's pages are listed; a tap opens the L, D or G screen by the page's type */
    @Test
    public void pageListOpensEachPageTypeOnItsScreen() {
        login();
        PageListActivity activity = open(PageListActivity.class, 1, 0);
        RecyclerView list = activity.findViewById(R.id.infocenterlib_pages_recycler_view);
        await(() -> texts(list).contains("Annual day gallery"));
        assertEquals("HR policies", activity.toolbar.getTitle().toString());

        tap(list, "Important contacts", R.id.llMainLayout);
        Intent l = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageLActivity.class.getName(), l.getComponent().getClassName());
        assertEquals(1, l.getIntExtra("id", -1));
        assertEquals(1, l.getIntExtra("bucket_id", -1));
        tap(list, "Company handbook", R.id.llMainLayout);
        assertEquals(PageDActivity.class.getName(), startedClass(activity));
        tap(list, "Annual day gallery", R.id.llMainLayout);
        assertEquals(PageGActivity.class.getName(), startedClass(activity));
    }
}
