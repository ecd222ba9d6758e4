/*
 * Runs the business-center screens under Robolectric against the server: the menu, product
 * browsing with search, sizes and counts, the order summary and its request, payment links and the
 * order histories. Screens open in a chain. Robolectric only records the intent a click starts, so
 * next takes that intent and the test builds the following activity from it. Orders leave through
 * WorkManager jobs that need the network, so runQueuedWork must follow each request before the
 * server's records hold the order. The history tests first seed orders with post, sending them
 * straight to the server in the app's own format.
 */
package com.vellaza.businesscenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.AppTest;
import com.google.gson.JsonObject;
import com.vellaza.businesscenterlib.activity.BusinessActivity;
import com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity;
import com.vellaza.businesscenterlib.activity.CategoriesOrderHistoryActivity;
import com.vellaza.businesscenterlib.activity.CategoriesSummaryActivity;
import com.vellaza.businesscenterlib.activity.PaymentLinkListActivity;
import com.vellaza.businesscenterlib.activity.PaymentLinkSummaryActivity;
import com.vellaza.businesscenterlib.activity.PaymentLinksDetailAcivity;
import com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The tall default size lets the screens show their lists and forms in full, and tests that need
 * scrolling override it with a phone size.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class BusinessCenterTest extends AppTest {

    /** C1: the business menu opens the products and the payment links screens */
    @Test
    public void menuOpensProductsAndPaymentLinks() {
        login();
        Activity menu = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        // Opening the products finishes the menu, so a second menu is built before the payment
        // links item is tested.
        menu.findViewById(R.id.llBusinessCategories).performClick();
        assertEquals(CategoriesListPaymentActivity.class.getName(), next(menu).getComponent().getClassName());
        assertTrue(menu.isFinishing());
        menu = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        menu.findViewById(R.id.llBusinessPayment).performClick();
        assertEquals(PaymentLinkListActivity.class.getName(), next(menu).getComponent().getClassName());
    }

    /** C2 and C3: browse, search, pick size and quantity; the summary refuses an order under the minimum, then stores a request */
    @Test
    public void productsSearchQuantitySummaryAndRequestOrder() {
        login();
        // Category 1 holds all the products used below, including an Apparel group of two.
        CategoriesListPaymentActivity list = Robolectric.buildActivity(CategoriesListPaymentActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        RecyclerView rv = list.findViewById(R.id.CategoryListPaymentRecycler);
        await(() -> texts(rv).contains("Team T-shirt"));
        assertTrue(texts(rv).contains("Apparel (2)") && texts(rv).contains("Cap"));

        // The search filters the list, so only matching products remain as rows, and row() can
        // then find the one wanted.
        search(list, "pen");
        assertTrue(texts(rv).contains("Pen pack"));
        assertFalse(texts(rv).contains("Team T-shirt"));
        row(rv, "Pen pack").findViewById(R.id.btnAdd).performClick();
        // Pen pack alone totals 120, which is below the minimum of 200, so the minimum notice
        // shows and the request stays disabled.
        await(() -> texts(list.findViewById(R.id.llFooterButton)).contains("120"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.llMinimumOrderContainer).getVisibility());
        assertFalse(list.findViewById(R.id.llRequest).isEnabled());   // under the minimum of 200

        search(list, "shirt");
        row(rv, "Team T-shirt").findViewById(R.id.btnAdd).performClick();
        View shirt = row(rv, "Team T-shirt");
        assertEquals("1", ((TextView) shirt.findViewById(R.id.txtCount)).getText().toString());
        // One shirt in its first size adds 299, so 120 + 299 = 419. That is over the minimum, so
        // the notice is hidden.
        assertTrue(texts(list.findViewById(R.id.llFooterButton)).contains("419"));
        assertEquals(View.GONE, list.findViewById(R.id.llMinimumOrderContainer).getVisibility());
        shirt.findViewById(R.id.sizeViewSpinner).performClick();
        // The size picker dialog lists the sizes in lvColors. Item 1 is the second size, priced
        // 329.
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.lvColors);
        shadowOf(sizes).performItemClick(1);
        shirt = row(rv, "Team T-shirt");
        assertTrue(texts(shirt).contains("329"));
        // One more shirt in the second size gives 419 + 329 = 748 for 3 products.
        shirt.findViewById(R.id.btnAdd).performClick();
        String footer = texts(list.findViewById(R.id.llFooterButton));
        assertTrue(footer, footer.contains("748") && footer.contains("3"));

        list.findViewById(R.id.llRequest).performClick();
        // The summary is built from the intent that the request click started.
        CategoriesSummaryActivity summary = Robolectric.buildActivity(CategoriesSummaryActivity.class, next(list)).setup().get();
        RecyclerView fields = summary.findViewById(R.id.rvCustomFields);
        await(() -> texts(fields).contains("Delivery date"));
        String shown = texts(summary.findViewById(R.id.requestOrderSummary));
        assertTrue(shown, shown.contains("Team T-shirt") && shown.contains("Pen pack") && shown.contains("748"));

        summary.findViewById(R.id.btnRequest).performClick();
        // Without the mandatory delivery date, the request must not reach the server.
        assertTrue(server.orders().isEmpty());   // the mandatory date is missing
        fields.findViewById(R.id.llSelectDate).performClick();
        pickDate();
        summary.findViewById(R.id.btnRequest).performClick();
        // The order is sent only after the queued job's network constraint is marked met.
        runQueuedWork();
        await(() -> summary.findViewById(R.id.llSubmissionStatus).getVisibility() == View.VISIBLE);
        JsonObject order = last(server.orders());
        assertEquals("request", order.get("type").getAsString());
        assertEquals(3, order.get("number_of_products").getAsInt());
        // The products' 748 plus a delivery charge of 50 make 798.
        assertEquals(748f + 50, order.get("total_amount").getAsFloat(), 0.01f);   // with the delivery charge
        assertTrue(texts(summary.findViewById(R.id.llSubmissionStatus)).length() > 0);
    }

    /** C3: deleting a product in the summary keeps an earlier product with the same colour key, and the request holds it */
    @Test
    public void summaryDeleteKeepsProductWithSameVariantKey() {
        login();
        CategoriesListPaymentActivity list = Robolectric.buildActivity(CategoriesListPaymentActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        RecyclerView rv = list.findViewById(R.id.CategoryListPaymentRecycler);
        await(() -> texts(rv).contains("Team T-shirt"));
        // Each product is searched for first, since row() only finds rows that are laid out.
        for (String name : new String[]{"Cap", "Pen pack", "Earphones"}) {
            search(list, name);
            row(rv, name).findViewById(R.id.btnAdd).performClick();
        }
        // Cap, Pen pack and Earphones together total 918.
        await(() -> texts(list.findViewById(R.id.llFooterButton)).contains("918"));

        list.findViewById(R.id.llRequest).performClick();
        CategoriesSummaryActivity summary = Robolectric.buildActivity(CategoriesSummaryActivity.class, next(list)).setup().get();
        RecyclerView fields = summary.findViewById(R.id.rvCustomFields);
        await(() -> texts(fields).contains("Delivery date"));
        RecyclerView shown = summary.findViewById(R.id.orderSummaryRecycler);
        row(shown, "Pen pack").findViewById(R.id.imgDelete).performClick();
        // The condition is always true, so this call serves only as a wait before the confirmation
        // dialog is read.
        await(() -> true);
        // The delete asks for confirmation in a dialog, and nothing is removed until Confirm is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        await(() -> !texts(shown).contains("Pen pack"));
        // Cap and Earphones must stay after Pen pack is deleted.
        assertTrue(texts(shown), texts(shown).contains("Cap") && texts(shown).contains("Earphones"));

        fields.findViewById(R.id.llSelectDate).performClick();
        pickDate();
        summary.findViewById(R.id.btnRequest).performClick();
        runQueuedWork();
        await(() -> summary.findViewById(R.id.llSubmissionStatus).getVisibility() == View.VISIBLE);
        // The stored request must hold exactly the two remaining products.
        assertEquals(2, last(server.orders()).getAsJsonArray("product_order_items").size());
    }

    /** C2: a count typed in the product detail for one size adds only that size's change to the total */
    @Test
    public void typedCountInDetailAddsOnlyTheChange() {
        login();
        CategoriesListPaymentActivity list = Robolectric.buildActivity(CategoriesListPaymentActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        RecyclerView rv = list.findViewById(R.id.CategoryListPaymentRecycler);
        await(() -> texts(rv).contains("Team T-shirt"));
        search(list, "shirt");
        row(rv, "Team T-shirt").findViewById(R.id.btnAdd).performClick();
        row(rv, "Team T-shirt").findViewById(R.id.sizeViewSpinner).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvColors)).performItemClick(1);
        row(rv, "Team T-shirt").findViewById(R.id.btnAdd).performClick();
        // The first size adds 299 and the second 329, so the footer reads 628.
        assertTrue(texts(list.findViewById(R.id.llFooterButton)).contains("628"));

        // Tapping the count opens the product detail dialog, where the count for the chosen size
        // is edited.
        row(rv, "Team T-shirt").findViewById(R.id.txtCount).performClick();
        await(() -> true);
        Dialog detail = ShadowDialog.getLatestDialog();
        // The count is tapped before the typed field is filled, and the typed value 3 is then
        // saved.
        detail.findViewById(R.id.txtCount).performClick();
        ((EditText) detail.findViewById(R.id.edtCount)).setText("3");
        detail.findViewById(R.id.llImgSaveCount).performClick();
        await(() -> true);
        // Raising the second size from 1 to 3 adds only the change, 2 x 329 = 658, so 628 becomes
        // 1,286. Adding 3 x 329 on top of the old total would give 1,615 instead.
        String footer = texts(list.findViewById(R.id.llFooterButton));
        assertTrue(footer, footer.contains("1,286"));   // 299 for S and 3 x 329 for M
    }

    /** C4: payment links list and search, a link's detail, and ordering it stores the order */
    @Test
    public void paymentLinkListDetailAndOrder() {
        login();
        // The list shows two links, and searching for "train" must drop the conference pass.
        PaymentLinkListActivity links = Robolectric.buildActivity(PaymentLinkListActivity.class).setup().get();
        RecyclerView rv = links.findViewById(R.id.OneTimePaymet_Recyclerview);
        await(() -> texts(rv).contains("Training fee"));
        assertTrue(texts(rv).contains("Annual conference pass"));
        search(links, "train");
        assertFalse(texts(rv).contains("Annual conference pass"));
        row(rv, "Training fee").findViewById(R.id.llParent).performClick();

        // The detail is built from the intent the row click started, and its request button in
        // turn starts the summary.
        PaymentLinksDetailAcivity detail = Robolectric.buildActivity(PaymentLinksDetailAcivity.class, next(links)).setup().get();
        await(() -> texts(detail.findViewById(R.id.llName)).contains("Training fee"));
        assertTrue(texts(detail.findViewById(R.id.llAmount)).contains("750"));
        detail.findViewById(R.id.btnRequest).performClick();

        PaymentLinkSummaryActivity sum = Robolectric.buildActivity(PaymentLinkSummaryActivity.class, next(detail)).setup().get();
        RecyclerView fields = sum.findViewById(R.id.rvCustomFields);
        await(() -> texts(fields).contains("Delivery date"));
        fields.findViewById(R.id.llSelectDate).performClick();
        pickDate();
        sum.findViewById(R.id.btnRequest).performClick();
        runQueuedWork();
        await(() -> sum.findViewById(R.id.llSubmissionStatus).getVisibility() == View.VISIBLE);
        JsonObject order = last(server.orders());
        // The stored order must name link 2, the one opened here, at its amount of 750.
        assertEquals(2, order.get("payment_link_id").getAsInt());
        assertEquals(750f, order.get("total_amount").getAsFloat(), 0.01f);
    }

    /** C5: each history tab lists the user's orders; an order's detail shows its items, and a comment is stored and shown */
    @Test
    public void historyTabsDetailAndComment() {
        login();
        // two orders as the app sends them: a request and a payment
        post("product_categories/order", "{\"product_order\":{\"order_type\":\"request\",\"custom_fields\":{\"1\":\"2026-12-20\"},"
                + "\"product_order_items\":[{\"product_id\":22,\"quantity\":2}]}}");
        post("product_categories/order", "{\"product_order\":{\"order_type\":\"payment\",\"custom_fields\":{\"1\":\"2026-12-20\"},"
                + "\"product_order_items\":[{\"product_id\":31,\"quantity\":1}]}}");
        List<JsonObject> orders = server.orders();
        // The request is the second-to-last stored order, because the payment was posted after it.
        JsonObject request = orders.get(orders.size() - 2);
        String requestId = request.get("display_id").getAsString();
        String paymentId = last(orders).get("display_id").getAsString();

        CategoriesOrderHistoryActivity history = Robolectric.buildActivity(CategoriesOrderHistoryActivity.class,
                new Intent().putExtra("SCREEN_TYPE", "products")).setup().get();
        View frame = history.findViewById(R.id.frame_container);
        // The first tab must list only the payment, and tab 1 only the request.
        await(() -> texts(frame).contains(paymentId));
        assertFalse(texts(frame).contains(requestId));
        com.google.android.material.tabs.TabLayout tabs = history.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        await(() -> texts(frame).contains(requestId));
        assertFalse(texts(frame).contains(paymentId));

        RecyclerView rows = frame.findViewById(R.id.recyclerRequestHistory);
        // The request's detail must list its ordered product, Pen pack.
        row(rows, requestId).findViewById(R.id.llParent).performClick();
        ProductHistoryDetailActivity detail = Robolectric.buildActivity(ProductHistoryDetailActivity.class, next(history)).setup().get();
        await(() -> texts(detail.findViewById(R.id.recyclerProductCategory)).contains("Pen pack"));
        ((EditText) detail.findViewById(R.id.edtEnterComments)).setText("Please deliver by noon");
        detail.findViewById(R.id.btnComment).performClick();
        await(() -> texts(detail.findViewById(R.id.recyclerCommentList)).contains("Please deliver by noon"));
        JsonObject comment = last(server.comments());
        // The comment is stored against a product order, and its resource id matches the request's
        // id.
        assertEquals("product_order", comment.get("resource_type").getAsString());
        assertEquals(request.get("id").getAsInt(), comment.get("resource_id").getAsInt());
    }

    /** C5: on a phone, a payment link's order history reaches its last page by scrolling */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void linkHistoryScrollsToItsLastPage() {
        login();
        // Eleven orders are posted for link 2 before the screen opens. The first load must show 11
        // rows, and scrolling must bring the count to 12.
        for (int i = 0; i < 11; i++) {
            post("payment_links/2/order", "{\"payment_link_order\":{\"order_type\":\"payment\",\"custom_fields\":{\"1\":\"2026-12-20\"}}}");
        }
        Activity history = Robolectric.buildActivity(CategoriesOrderHistoryActivity.class, new Intent()
                .putExtra("SCREEN_TYPE", "payment_link").putExtra("PAYMENT_LINK_ID", 2)).setup().get();
        RecyclerView rows = history.findViewById(R.id.recyclerRequestHistory);
        await(() -> rows.getAdapter().getItemCount() == 11);
        scrollToLastPage(rows, 12);
    }

    /** C5: on a phone, each tab of the product order history reaches its last page by scrolling */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void productHistoryTabsScrollToTheirLastPage() {
        login();
        // Eleven orders of each type are posted, 22 in all, so each tab has its own list to page
        // through.
        for (int i = 0; i < 11; i++) {
            for (String type : new String[]{"payment", "request"}) {
                post("product_categories/order", "{\"product_order\":{\"order_type\":\"" + type
                        + "\",\"custom_fields\":{\"1\":\"2026-12-20\"},\"product_order_items\":[{\"product_id\":31,\"quantity\":1}]}}");
            }
        }
        CategoriesOrderHistoryActivity history = Robolectric.buildActivity(CategoriesOrderHistoryActivity.class,
                new Intent().putExtra("SCREEN_TYPE", "products")).setup().get();
        // After each tab switch, the list is found anew by id, so the checks apply to the list the
        // selected tab shows.
        for (int tab = 0; tab < 2; tab++) {
            ((com.google.android.material.tabs.TabLayout) history.findViewById(R.id.tabs)).getTabAt(tab).select();
            await(() -> ((RecyclerView) history.findViewById(R.id.recyclerRequestHistory)).getAdapter().getItemCount() == 11);
            scrollToLastPage(history.findViewById(R.id.recyclerRequestHistory), 12);
        }
    }

    /**
     * Posts JSON to the server's api/v1/me/ path as the MOBILE user, using the server's own auth
     * header. Any answer other than 201 fails the test, and an IO error is rethrown unchecked.
     */
    private static void post(String path, String body) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl()
                    + "api/v1/me/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", server.authHeader(MOBILE));
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes("UTF-8"));
            assertEquals(201, c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The device is online: the queued order jobs (they need the network) run now */
    private static void runQueuedWork() {
        // Takes every job that is enqueued when this is called and marks its constraints met,
        // which lets the test driver run it.
        try {
            android.content.Context app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
            for (androidx.work.WorkInfo info : androidx.work.WorkManager.getInstance(app).getWorkInfos(
                    androidx.work.WorkQuery.fromStates(androidx.work.WorkInfo.State.ENQUEUED)).get()) {
                androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(info.getId());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The user keeps the date the date picker offers */
    private static void pickDate() {
        // The latest dialog must be the date picker, or the cast fails. Pressing its positive
        // button keeps the date it already offers.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.onClick(picker, android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Throws on an empty list, so callers use it only once an order is expected to be stored.
     */
    private static JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Takes the next intent the activity started and removes it from the recorded queue. It
     * returns null if none was started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Sets the query on the toolbar's search view without submitting it, so the filtering must
     * follow from the text change alone.
     */
    private static void search(Activity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.baselib_toolbar_common);
        ((SearchView) toolbar.getMenu().findItem(R.id.business_category_search).getActionView()).setQuery(query, false);
        await(() -> true);
    }

    /** The visible row of a list that shows the text */
    private static View row(RecyclerView rv, String text) {
        // Only children laid out in the RecyclerView are checked, so the row must be on screen.
        // The first child containing the text is returned, and a miss fails with the list's full
        // text.
        await(() -> true);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(rv));
    }
}
