/*
 * Static helpers backed by one stored Context: init stores it once and getContext hands it to the
 * toast and density helpers, so init must run before those. The other helpers cover network
 * status, MIME lookup, Mixpanel event tracking, discount text, date reformatting and en-IN
 * currency text.
 */
package com.vellaza.baselib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    private static AppUtils instance;

    private Context context;

    private AppUtils(Context context) {
        this.context = context;
    }

    /**
     * Only the first call stores a Context; later calls are ignored, even with a different
     * Context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppUtils(context);
        }
    }

    public static Context getContext() {
        if (instance == null)
            throw new RuntimeException("Utility class not initialized");

        return instance.context;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline and truncates, e.g. 10 dp at 480 dpi
        // gives 10 * 3 = 30 px.
        int px = (int) (dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // The inverse of dpToPx, also truncating: 45 px at 320 dpi gives 45 / 2 = 22.5, returned
        // as 22.
        int dp = (int) (px / (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    public static String getMimeType(String url) {
        String type;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(extension);
        return type;
    }


    public static void trackEvent(Context context, String childName, String clickedItemId, String categoryId) {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
        JSONObject properties = new JSONObject();
        try {
            // Both ids give Id and parentId, and clickedItemId alone gives only Id. A null
            // clickedItemId sends the event with no properties and ignores categoryId.
            if (clickedItemId != null && categoryId != null) {
                properties.put("Id", clickedItemId);
                properties.put("parentId", categoryId);
            } else if (clickedItemId != null) {
                properties.put("Id", clickedItemId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanel.track(childName, properties);
    }

    // Discount of the final value against the old one, rounded up to a whole percent
    public static String getDiscountPercent(float oldValue, float finalVlaue) {
        DecimalFormat percentFormat = new DecimalFormat("#");
        percentFormat.setRoundingMode(RoundingMode.CEILING);
        // For old 300 and final 200: 100 - 66.67 = 33.33, which formats as 34, giving "- 34 %".
        float percentage = 100 - (finalVlaue / oldValue) * 100;
        percentFormat.format(percentage);
        return "- " + percentFormat.format(percentage) + " %";
    }

    public static String convertDateFormat(String dbDateString) {
        String prevDateFormat = "yyyy-MM-dd";
        String newDateFormat = "dd-MM-yyyy";
        SimpleDateFormat dbDateFormat = new SimpleDateFormat(prevDateFormat);
        SimpleDateFormat newDateformat = new SimpleDateFormat(newDateFormat);
        try {
            // Parses year-month-day with the default locale and time zone; on a ParseException the
            // input string is returned unchanged.
            Date date = dbDateFormat.parse(dbDateString);
            String formattedDate = newDateformat.format(date);

            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dbDateString;
    }

    public static String formatCurrency(String amount) {
        String amountFormated;
        try {
            Locale locale = new Locale("en", "in");
            NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);
            // Formats in the en-IN currency style and strips any ".00", so whole amounts lose
            // their decimals while 12.50 keeps them. Any exception, such as from non-numeric text,
            // returns the input as given.
            amountFormated = formatter.format(new BigDecimal(amount)).replace(".00", "");
        } catch (Exception e) {
            e.printStackTrace();
            amountFormated = amount;
        }
        return amountFormated;
    }
}
