/*
 * Lists stored notifications with a trailing loading row, and sends a tapped notification to the
 * screen named by its click_action parameter. Read state lives in a private SharedPreferences file
 * keyed by each item's creation time. Binding reads it to choose the unread dot and background,
 * and openNotification writes it before building the Intent. The adapter requires its Context to
 * be a NotificationLoggerActivity: it asks the activity for icon resources, passes it the measured
 * row height, and finishes it when a notification has no click_action. The footer row sits at
 * index items.size() and shows a progress bar unless setFooterHidden(true) was called before it is
 * bound.
 */
package com.fendaza.abacusinternal.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.activity.MainActivity;
import com.fendaza.abacusinternal.activity.NotificationLoggerActivity;
import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.model.notification_logger_model.NotificationItems;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.language.widget.ApplicationTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NotificationLoggerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = LogUtils.classTag(NotificationLoggerAdapter.class);
    /**
     * VIEW_ITEM and VIEW_FOOTER are the only values getItemViewType returns; onCreateViewHolder
     * throws for any other type.
     */
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_FOOTER = 2;
    private Context context;
    private ArrayList<NotificationItems> items;
    /**
     * Read only when the footer row is bound; changing it does not rebind that row.
     */
    private boolean footerHidden = false;
    private SharedPreferences prefs;

    public NotificationLoggerAdapter(Context context, List<NotificationItems> items) {
        this.context = context;
        // The cast requires the caller to pass an ArrayList, otherwise it throws
        // ClassCastException. The caller's list is held directly, so its later changes appear
        // after a notify call.
        this.items = (ArrayList<NotificationItems>) items;
        // Each key is the String form of an item's getCreatedAt() value, and a true value marks it
        // as opened. Two items with the same creation value therefore share one read flag.
        prefs = this.context.getSharedPreferences("Forbinary_NotificationLogger", Context.MODE_PRIVATE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_ITEM:
                return createItemHolder(inflater, parent);
            case VIEW_FOOTER:
                return createFooterHolder(inflater, parent);
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    private RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new NotificationItemHolder(inflater.inflate(R.layout.notification_logger_items, parent, false));
    }

    private RecyclerView.ViewHolder createFooterHolder(LayoutInflater inflater, ViewGroup parent) {
        return new FooterHolder(inflater.inflate(R.layout.recyclerview_footer_layout, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NotificationItemHolder) {
            NotificationItems notificationItems = items.get(position);
            // Both branches below replace the background with a fresh state drawable, so a
            // recycled row never keeps the previous item's read styling.
            NotificationItemHolder itemHolder = (NotificationItemHolder) holder;
            // Items already opened are stored by their creation time
            if(prefs.getBoolean(String.valueOf(notificationItems.getCreatedAt()), false)){
                itemHolder.unreadIndicator.setVisibility(View.GONE);
                itemHolder.contentLayout.setBackground(createBackground(context.getResources().getColor(R.color.color_white)));
            } else {
                itemHolder.unreadIndicator.setVisibility(View.VISIBLE);
                itemHolder.contentLayout.setBackground(createBackground(DrawableUtils.lightColor(context.getResources().getColor(R.color.primary_color_one))));
            }
            ((NotificationItemHolder) holder).headerText.setText(notificationItems.getTitle());
            ((NotificationItemHolder) holder).detailText.setText(notificationItems.getBody());
            ((NotificationItemHolder) holder).dateTimeText.setText(formatDisplayTime(notificationItems.getDisplay_time()) + "");
            ((NotificationItemHolder) holder).iconView.setImageResource(getItemIconResource(notificationItems.getItem_type()));
            ((NotificationItemHolder) holder).parentLayout.setTag(position);
            // The divider shows between items and is hidden on the last item, since the next row
            // is the footer. For example, with 3 items, positions 0 and 1 show it and position 2
            // hides it.
            if (items != null && position < items.size() - 1) {
                ((NotificationItemHolder) holder).footerView.setVisibility(View.VISIBLE);
            } else {
                ((NotificationItemHolder) holder).footerView.setVisibility(View.GONE);
            }
            ((NotificationItemHolder) holder).parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the tag at click time. The tag is rewritten on
                    // every bind, so a recycled row opens the item it currently shows.
                    if (v.getTag() != null) {
                        int pos = (Integer) v.getTag();
                        openNotification(pos);
                    }
                }
            });

        } else if (holder instanceof FooterHolder) {
            // The progress bar shows unless setFooterHidden(true) was called before this bind.
            if (footerHidden) {
                ((FooterHolder) holder).progressBar.setVisibility(View.GONE);
            } else {
                ((FooterHolder) holder).progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Casts the Context, so this throws ClassCastException unless the adapter was built with a
     * NotificationLoggerActivity.
     */
    public int getItemIconResource(String itemType) {
        return ((NotificationLoggerActivity)context).getIconResource(itemType);
    }


    /**
     * Marks the item read, then chooses the target from the click_action parameter. Known actions
     * get an explicit component name, plus extras copied or parsed from the params. Unknown
     * actions restart MainActivity. A missing map or click_action finishes the activity instead.
     */
    public void openNotification(int pos) {

        NotificationItems item = items.get(pos);

        // The read flag is stored before routing, so it persists even when parsing or starting the
        // target fails. The row's unread dot changes only when the row is next bound, since
        // nothing here notifies the adapter.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(String.valueOf(item.getCreatedAt()), true);
        edit.apply();

        HashMap<String, String> notificationParams;
        // Targets are named by class-name strings, so a screen absent from the installed app shows
        // up as ActivityNotFoundException at startActivity rather than at build time.
        Intent intent = new Intent();
        notificationParams = item.getNotificationParams();
        // Without a params map or a click_action value, the else branch finishes the
        // NotificationLoggerActivity instead of opening anything.
        if (notificationParams != null && notificationParams.get("click_action") != null) {
            switch (notificationParams.get("click_action")) {
                case "OPEN_BROADCAST_LIST_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.broadcastlib.activity.BroadcastsListActivity");
                    break;
                case "OPEN_BROADCAST_DETAIL_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.broadcastlib.activity.BroadcastDetailsActivity");
                    // Integer.parseInt throws NumberFormatException when the param is absent or
                    // not a decimal integer, and nothing here catches it. The same holds for every
                    // parseInt call in this switch.
                    intent.putExtra("id", Integer.parseInt(notificationParams.get("broadcast_id")));
                    break;
                case "OPEN_REPORT_LIST_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.reportlib.activity.ReportActivity");
                    break;
                case "OPEN_REPORT_DETAIL_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.reportlib.activity.ReportDetailActivity");
                    intent.putExtra("report_id", notificationParams.get("report_id"));
                    break;
                case "OPEN_FORM_RENDER_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.formbuilderlib.activity.NewFormRenderActivity");
                    intent.putExtra("prapatra_id", notificationParams.get("prapatra_id"));
                    intent.putExtra("form_name", notificationParams.get("name"));
                    break;
                case "OPEN_FORM_LIST_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.formbuilderlib.activity.FetchFormsActivity");
                    break;
                case "OPEN_FORM_SUBMISSION_DETAIL_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.formbuilderlib.activity.SubmissionDetailActivity");
                    intent.putExtra("gcm_prapatra_id", notificationParams.get("prapatra_id"));
                    intent.putExtra("gcm_prapatra_data_id", notificationParams.get("prapatra_data_id"));
                    break;
                case "OPEN_PAYMENT_LINK_LIST_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.businesscenterlib.activity.PaymentLinkListActivity");
                    // Each business-center target is started with is_interlink_screen set to true.
                    intent.putExtra("is_interlink_screen", true);
                    break;
                case "OPEN_PAYMENT_LINK_DETAIL":
                    intent.setClassName(context, "com.vellaza.businesscenterlib.activity.PaymentLinksDetailAcivity");
                    intent.putExtra("id", Integer.parseInt(notificationParams.get("id")));
                    intent.putExtra("is_interlink_screen", true);
                    break;
                case "OPEN_PRODUCT_CATEGORY_LIST":
                    intent.setClassName(context, "com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity");
                    intent.putExtra("id", Integer.parseInt(notificationParams.get("id")));
                    intent.putExtra("is_interlink_screen", true);
                    break;
                case "OPEN_BUSINESS_CENTER_HISTORY_DETAIL":
                    intent.setClassName(context, "com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity");
                    intent.putExtra("SCREEN_TYPE", notificationParams.get("screen_type"));
                    intent.putExtra("ORDER_ID", notificationParams.get("display_id"));
                    intent.putExtra("PRODUCT_ID", Integer.parseInt(notificationParams.get("order_id")));
                    intent.putExtra("PAYMENT_LINK_ID", Integer.parseInt(notificationParams.get("payment_link_id")));
                    intent.putExtra("order_type", notificationParams.get("order_type"));
                    intent.putExtra("is_interlink_screen", true);
                    break;
                case "OPEN_BUCKET_LIST_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.infocenterlib.activity.BucketsListActivity");
                    break;
                case "OPEN_PAGE_LIST_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.infocenterlib.activity.PageListActivity");
                    intent.putExtra("bucket_id", Integer.parseInt(item.getNotificationParams().get("bucket_id")));
                    break;
                case "OPEN_PAGE_L_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.infocenterlib.activity.PageLActivity");
                    intent.putExtra("id", Integer.parseInt(notificationParams.get("id")));
                    intent.putExtra("bucket_id", Integer.parseInt(notificationParams.get("bucket_id")));
                    break;
                case "OPEN_PAGE_D_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.infocenterlib.activity.PageDActivity");
                    intent.putExtra("id", Integer.parseInt(notificationParams.get("id")));
                    intent.putExtra("bucket_id", Integer.parseInt(notificationParams.get("bucket_id")));
                    break;
                case "OPEN_PAGE_G_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.infocenterlib.activity.PageGActivity");
                    intent.putExtra("id", Integer.parseInt(notificationParams.get("id")));
                    intent.putExtra("bucket_id", Integer.parseInt(notificationParams.get("bucket_id")));
                    break;
                case "OPEN_TASK_DETAIL_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.taskallocationlib.activity.TaskDetailActivity");
                    intent.putExtra("id", Integer.parseInt(notificationParams.get("id")));
                    break;
                case "OPEN_PROFILE_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.profilelib.activity.ProfileActivity");
                    break;
                case "OPEN_FACILITY_LIST_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.bookinglib.activity.FacilitiesListActivity");
                    break;
                case "OPEN_FACILITY_PROVIDER_SELECTION_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.bookinglib.activity.FacilityProviderActivity");
                    intent.putExtra("facility_id", Integer.parseInt(notificationParams.get("facility_id")));
                    intent.putExtra("facility_label", notificationParams.get("facility_label"));
                    intent.putExtra("provider_label", notificationParams.get("provider_label"));
                    break;
                case "OPEN_BOOKING_HISTORY_LIST_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.bookinglib.activity.BookingHistoryActivity");
                    intent.putExtra("type", notificationParams.get("type"));
                    break;
                case "OPEN_BOOKING_HISTORY_DETAIL_ACTIVITY":
                    intent.setClassName(context, "com.vellaza.bookinglib.activity.BookingHistoryDetailActivity");
                    intent.putExtra("booking_id", Integer.parseInt(notificationParams.get("booking_id")));
                    break;
                case "OPEN_LEAD_DETAIL_SCREEN":
                    intent.setClassName(context, "com.vellaza.crmlib.activity.LeadDetailActivity");
                    intent.putExtra("lead_id", Integer.parseInt(notificationParams.get("lead_id")));
                    // Boolean.valueOf gives true only for the text "true" in any letter case. A
                    // missing or different value gives false rather than an exception.
                    intent.putExtra("isShowLogs", Boolean.valueOf(notificationParams.get("isShowLogs")));
                    intent.putExtra("type", notificationParams.get("type"));
                    break;
                case "OPEN_CLIENT_DETAIL_SCREEN":
                    // With CLEAR_TOP and NEW_TASK, if the target is already in the task, the
                    // activities above it are closed. The CRM overview target and the fallback
                    // below use the same flags.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName(context, "com.vellaza.crmlib.activity.ClientDetailActivity");
                    intent.putExtra("client_id", Integer.parseInt(notificationParams.get("client_id")));
                    // deal_id alone is parsed leniently: a missing or non-numeric value becomes -1
                    // instead of throwing.
                    intent.putExtra("deal_id", parseIntOrDefault(notificationParams.get("deal_id")));
                    intent.putExtra("isFromDealList", Boolean.valueOf(notificationParams.get("isFromDealList")));
                    intent.putExtra("isShowLogs", Boolean.valueOf(notificationParams.get("isShowLogs")));
                    intent.putExtra("type", notificationParams.get("type"));
                    break;
                case "OPEN_CRM_OVERVIEW_SCREEN":
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName(context, "com.vellaza.crmlib.activity.CrmOverviewActivity");
                    break;
                default:
                    // An unrecognised action starts MainActivity directly and returns, so it skips
                    // the ActivityNotFoundException fallback below.
                    intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
            }
            // Only a target that cannot be resolved on the device falls back to NotFoundActivity;
            // other exceptions from startActivity pass through.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e){
                context.startActivity(new Intent(context, NotFoundActivity.class));
            }

        } else {
            ((NotificationLoggerActivity)context).finish();
        }

    }

    // One extra row for the loading footer
    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no footer either. With 3 items the count is 4 and
        // position 3 is the footer.
        return items != null ? items.size() + 1 : 0;
    }

    /**
     * Views are looked up once per holder and reused across binds. The casts require the row
     * layout to provide these ids with matching view types.
     */
    public class NotificationItemHolder extends RecyclerView.ViewHolder {
        LinearLayout parentLayout, contentLayout;
        ApplicationTextView headerText, detailText, dateTimeText;
        View footerView;
        ImageView iconView, unreadIndicator;

        /**
         * This runs once per created holder, not per bind. It measures before the row is attached,
         * with width fixed at 0 and height unconstrained. Each new holder overwrites the
         * activity's scroll delta with its result.
         */
        public NotificationItemHolder(View itemView) {
            super(itemView);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.llParent);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.llItemContent);
            footerView = itemView.findViewById(R.id.footerView);
            iconView = (ImageView) itemView.findViewById(R.id.imgNotifIcons);
            unreadIndicator = (ImageView) itemView.findViewById(R.id.ivUnreadIndicator);
            headerText = (ApplicationTextView) itemView.findViewById(R.id.txtHeader);
            detailText = (ApplicationTextView) itemView.findViewById(R.id.txtDetail);
            dateTimeText = (ApplicationTextView) itemView.findViewById(R.id.txtDateTime);
            // Measure the row and pass its height on to the activity
            parentLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ((NotificationLoggerActivity) context).setScrollDelta(parentLayout.getMeasuredHeight());
        }
    }

    public String formatDisplayTime(Date date) {
        // Builds a new formatter on each call, using the default locale and time zone. The pattern
        // gives an unpadded day, short month, year, full weekday, and 12-hour time with an am/pm
        // marker. The whole result is lower-cased, including month and weekday names and the
        // marker.
        return new SimpleDateFormat("d MMM yyyy, EEEE, h:mm aaa").format(date).toLowerCase();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position except the one after the last item is a notification row.
        return isFooterPosition(position) ? VIEW_FOOTER : VIEW_ITEM;
    }

    private boolean isFooterPosition(int position) {
        // RecyclerView never asks for a position when items is null, because getItemCount() then
        // returns 0.
        return position == items.size();
    }

    private class FooterHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public FooterHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.pbFooter);
        }
    }


    /**
     * Only stores the flag; a footer that is already bound changes only after the adapter is
     * notified and rebinds it.
     */
    public void setFooterHidden(boolean hidden) {
        this.footerHidden = hidden;
    }

    /**
     * The pressed entry is added first because StateListDrawable uses the first matching state
     * set. The empty set matches every state, so adding it first would hide the background_primary
     * pressed colour.
     */
    private StateListDrawable createBackground(int normal) {
        GradientDrawable shapeNormal = new GradientDrawable();
        shapeNormal.setShape(GradientDrawable.RECTANGLE);
        shapeNormal.setColor(normal);

        GradientDrawable shapePressed = new GradientDrawable();
        shapePressed.setShape(GradientDrawable.RECTANGLE);
        shapePressed.setColor(context.getResources().getColor(R.color.background_primary));

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, shapePressed);
        sld.addState(new int[]{}, shapeNormal);
        return sld;
    }

    /**
     * Returns -1 for null or non-numeric text, since Integer.parseInt(null) also throws
     * NumberFormatException. For example, "12" gives 12 and "abc" gives -1.
     */
    private Integer parseIntOrDefault(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
