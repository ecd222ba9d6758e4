/*
 * Handles Firebase Cloud Messaging for the app. New registration tokens are forwarded to
 * RegistrationIntentService, and every incoming message becomes a notification. The message's data
 * map supplies the title, the body and an optional click_action. click_action chooses the screen
 * that opens on tap, and listed data keys are copied into that screen's launch intent. Each tap
 * opens a back stack with MainActivity below the target screen. Library screens are looked up by
 * class name, and NotFoundActivity is used when a class is absent.
 */
package com.fendaza.abacusinternal.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFcmListenerService extends FirebaseMessagingService {
    /**
     * Runs whenever FCM issues a new token. The token travels in the "deviceToken" extra, which
     * RegistrationIntentService reads and sends to the server through a background work request.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        try {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra("deviceToken", s);
            // startService can throw IllegalStateException when the app may not start background
            // services. The empty catch ignores it, and in that case this token is not forwarded.
            startService(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Every message takes the same path whatever it contains, and the notification is built
        // only from the data map.
        showNotification(message);
    }

    private void showNotification(RemoteMessage message) {
        String title;
        // A missing title or body is replaced by fixed text.
        if (message.getData().get("title") != null)
            title = message.getData().get("title");
        else
            title = "Message";
        String messageContent;
        if (message.getData().get("body") != null)
            messageContent = message.getData().get("body");
        else
            messageContent = "Detail message";
        // created_at may be null. It reaches a screen only through the named click_action
        // branches, because the default branch never adds the intent that carries it.
        String createdAt = message.getData().get("created_at");
        // The builder collects the intents that form the back stack. The last one added is the
        // screen shown on tap, and Back walks down through the earlier ones to MainActivity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(MyFcmListenerService.this);
        final Intent mainActivity = new Intent(MyFcmListenerService.this, MainActivity.class);
        String clickAction = null;
        if (message.getData().get("click_action") != null)
            clickAction = message.getData().get("click_action");
        if (clickAction == null) {
            stackBuilder.addNextIntent(mainActivity);
        } else {
            Intent intent = new Intent();
            intent.putExtra("notification_created_at", createdAt);
            String screenName;
            // default is listed first, but it still runs only when no case label matches, so an
            // unknown action opens MainActivity just as a missing one does.
            switch (clickAction) {
                default:
                    stackBuilder.addNextIntent(mainActivity);
                    break;
                case "OPEN_BROADCAST_LIST_ACTIVITY":
                    // Every branch sets NEW_TASK and CLEAR_TOP on the target in the same way. If
                    // the screen is already running in the task, CLEAR_TOP closes the activities
                    // above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Resolution is by exact class name. If that class is not in the app, for
                    // example when its library module is not part of the build, NotFoundActivity
                    // is opened instead.
                    screenName = resolveActivityClass("com.vellaza.broadcastlib.activity.BroadcastsListActivity");
                    intent.setClassName(this, screenName);
                    stackBuilder.addNextIntent(mainActivity);
                    // This branch adds the target with addNextIntent, so only MainActivity sits
                    // beneath it. The other branches use addNextIntentWithParentStack, which also
                    // inserts any parent activities the manifest declares for the target.
                    stackBuilder.addNextIntent(intent);
                    break;
                case "OPEN_BROADCAST_DETAIL_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.broadcastlib.activity.BroadcastDetailsActivity");
                    intent.setClassName(this, screenName);
                    // broadcast_id must be present and numeric. parseInt throws
                    // NumberFormatException on null or non-digit text, which stops the method
                    // before any notification is shown.
                    intent.putExtra("id", Integer.parseInt(message.getData().get("broadcast_id")));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_BOOKING_HISTORY_LIST_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.bookinglib.activity.BookingHistoryActivity");
                    intent.setClassName(this, screenName);
                    // type is copied as text and may be null; the screen receives exactly what was
                    // sent.
                    intent.putExtra("type", message.getData().get("type"));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_BOOKING_HISTORY_DETAIL_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.bookinglib.activity.BookingHistoryDetailActivity");
                    intent.setClassName(this, screenName);
                    // booking_id must be a numeric string; "42" becomes the int extra 42.
                    intent.putExtra("booking_id", Integer.parseInt(message.getData().get("booking_id")));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_FACILITY_LIST_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.bookinglib.activity.FacilitiesListActivity");
                    intent.setClassName(this, screenName);
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_FACILITY_PROVIDER_SELECTION_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.bookinglib.activity.FacilityProviderActivity");
                    intent.setClassName(this, screenName);
                    // facility_id is required and must be numeric, while the two labels are
                    // optional strings passed on unchanged.
                    intent.putExtra("facility_id", Integer.parseInt(message.getData().get("facility_id")));
                    intent.putExtra("facility_label", message.getData().get("facility_label"));
                    intent.putExtra("provider_label", message.getData().get("provider_label"));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_PROFILE_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.profilelib.activity.ProfileActivity");
                    intent.setClassName(this, screenName);
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_TASK_DETAIL_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.taskallocationlib.activity.TaskDetailActivity");
                    intent.setClassName(this, screenName);
                    // The task is identified by the generic id key of the data map.
                    intent.putExtra("id", Integer.parseInt(message.getData().get("id")));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_PAGE_G_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.infocenterlib.activity.PageGActivity");
                    intent.setClassName(this, screenName);
                    // PageG, PageL and PageD each need both id and bucket_id as numbers, and if
                    // either is missing no notification is shown.
                    intent.putExtra("id", Integer.parseInt(message.getData().get("id")));
                    intent.putExtra("bucket_id", Integer.parseInt(message.getData().get("bucket_id")));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_PAGE_L_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.infocenterlib.activity.PageLActivity");
                    intent.setClassName(this, screenName);
                    intent.putExtra("id", Integer.parseInt(message.getData().get("id")));
                    intent.putExtra("bucket_id", Integer.parseInt(message.getData().get("bucket_id")));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_PAGE_D_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.infocenterlib.activity.PageDActivity");
                    intent.setClassName(this, screenName);
                    intent.putExtra("id", Integer.parseInt(message.getData().get("id")));
                    intent.putExtra("bucket_id", Integer.parseInt(message.getData().get("bucket_id")));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_PAGE_LIST_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.infocenterlib.activity.PageListActivity");
                    intent.setClassName(this, screenName);
                    // Only bucket_id is required for the page list, and it must be numeric.
                    intent.putExtra("bucket_id", Integer.parseInt(message.getData().get("bucket_id")));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_BUCKET_LIST_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.infocenterlib.activity.BucketsListActivity");
                    intent.setClassName(this, screenName);
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_BUSINESS_CENTER_HISTORY_DETAIL":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity");
                    intent.setClassName(this, screenName);
                    // The data keys are renamed for this screen. display_id goes into ORDER_ID as
                    // text, while order_id is parsed into PRODUCT_ID. Both order_id and
                    // payment_link_id must be numeric.
                    intent.putExtra("SCREEN_TYPE", message.getData().get("screen_type"));
                    intent.putExtra("ORDER_ID", message.getData().get("display_id"));
                    intent.putExtra("PRODUCT_ID", Integer.parseInt(message.getData().get("order_id")));
                    intent.putExtra("PAYMENT_LINK_ID", Integer.parseInt(message.getData().get("payment_link_id")));
                    intent.putExtra("order_type", message.getData().get("order_type"));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_PRODUCT_CATEGORY_LIST":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity");
                    intent.setClassName(this, screenName);
                    // The category list needs a numeric id, parsed the same way as the other
                    // required ids.
                    intent.putExtra("id", Integer.parseInt(message.getData().get("id")));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_PAYMENT_LINK_DETAIL":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.businesscenterlib.activity.PaymentLinksDetailAcivity");
                    intent.setClassName(this, screenName);
                    intent.putExtra("id", Integer.parseInt(message.getData().get("id")));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_PAYMENT_LINK_LIST_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.businesscenterlib.activity.PaymentLinkListActivity");
                    intent.setClassName(this, screenName);
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_FORM_SUBMISSION_DETAIL_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.formbuilderlib.activity.SubmissionDetailActivity");
                    intent.setClassName(this, screenName);
                    // The form ids stay as strings and are stored under gcm_-prefixed keys. The
                    // form render branch instead uses the plain prapatra_id key.
                    intent.putExtra("gcm_prapatra_id", message.getData().get("prapatra_id"));
                    intent.putExtra("gcm_prapatra_data_id", message.getData().get("prapatra_data_id"));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_FORM_LIST_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.formbuilderlib.activity.FetchFormsActivity");
                    intent.setClassName(this, screenName);
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_FORM_RENDER_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.formbuilderlib.activity.NewFormRenderActivity");
                    intent.setClassName(this, screenName);
                    intent.putExtra("prapatra_id", message.getData().get("prapatra_id"));
                    // The form name arrives under the data key name and is passed on as form_name.
                    intent.putExtra("form_name", message.getData().get("name"));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_REPORT_DETAIL_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.reportlib.activity.ReportDetailActivity");
                    intent.setClassName(this, screenName);
                    // report_id is passed on as a string, so no parsing can fail in this branch.
                    intent.putExtra("report_id", message.getData().get("report_id"));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_REPORT_LIST_ACTIVITY":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.reportlib.activity.ReportActivity");
                    intent.setClassName(this, screenName);
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_CRM_OVERVIEW_SCREEN":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.crmlib.activity.CrmOverviewActivity");
                    intent.setClassName(this, screenName);
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_CLIENT_DETAIL_SCREEN":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.crmlib.activity.ClientDetailActivity");
                    intent.setClassName(this, screenName);
                    // client_id is required and must be numeric. deal_id goes through
                    // parseIntegerOrDefault, so a missing or malformed value becomes -1.
                    // Boolean.valueOf returns true only for "true" in any letter case, so a
                    // missing flag gives false.
                    intent.putExtra("client_id", Integer.parseInt(message.getData().get("client_id")));
                    intent.putExtra("deal_id",parseIntegerOrDefault(message.getData().get("deal_id")));
                    intent.putExtra("isFromDealList", Boolean.valueOf(message.getData().get("isFromDealList")));
                    intent.putExtra("isShowLogs", Boolean.valueOf(message.getData().get("isShowLogs")));
                    intent.putExtra("type", message.getData().get("type"));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
                case "OPEN_LEAD_DETAIL_SCREEN":
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    screenName = resolveActivityClass("com.vellaza.crmlib.activity.LeadDetailActivity");
                    intent.setClassName(this, screenName);
                    // lead_id is required and must be numeric; isShowLogs and type follow the same
                    // rules as in the client detail branch.
                    intent.putExtra("lead_id", Integer.parseInt(message.getData().get("lead_id")));
                    intent.putExtra("isShowLogs", Boolean.valueOf(message.getData().get("isShowLogs")));
                    intent.putExtra("type", message.getData().get("type"));
                    stackBuilder.addNextIntent(mainActivity);
                    stackBuilder.addNextIntentWithParentStack(intent);
                    break;
            }
        }
        // The current time is truncated to its low 32 bits, so the value may be negative. It
        // serves as both the PendingIntent request code and the notification id. Each notification
        // therefore gets a new id and does not replace an earlier one, unless two arrive in the
        // same millisecond.
        int requestID = (int) System.currentTimeMillis();

        // A distinct request code keeps this PendingIntent apart from earlier ones. Otherwise
        // FLAG_UPDATE_CURRENT would overwrite the extras of an existing matching PendingIntent.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestID, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.company_logo);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This id must match the channel that RegistrationIntentService.createNotificationChannel
        // creates. From Android 8, a notification posted to a channel that does not exist is not
        // shown.
        String NOTIFICATION_CHANNEL_ID = "forbinary-channel";
        // Priority 1 is PRIORITY_HIGH and defaults -1 is DEFAULT_ALL, but on Android 8 and later
        // the channel's importance decides how the notification alerts. Auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).setLargeIcon(icon)
                .setSmallIcon(R.drawable.notification_small).setContentTitle((CharSequence) title).setContentText(messageContent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageContent)).setAutoCancel(true)
                .setSound(alarmSound)
                .setPriority(1).setDefaults(-1).setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(requestID, notification);
    }

    /**
     * Class.forName loads the class to confirm it exists but starts nothing. If the class is
     * missing, the stack trace is printed and the NotFoundActivity name is returned instead.
     */
    private String resolveActivityClass(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            className = "com.vellaza.baselib.activity.NotFoundActivity";
        }
        return className;
    }

    /**
     * Returns the parsed value, or -1 when the text is null, empty or not an integer; "17" gives
     * 17 and "abc" gives -1.
     */
    private Integer parseIntegerOrDefault(String intVal) {
        Integer ret;
        try {
            ret = Integer.parseInt(intVal);
        } catch (NumberFormatException e) {
            ret = -1;
        }
        return ret;
    }
}
