/*
 * Lists past orders in a RecyclerView, followed by one footer row that holds a progress bar. Each
 * order row uses a request layout or a payment layout depending on orderType; the payment layout
 * adds the total and a colored success or failure status. screenType decides whether the item
 * count is visible and which extras are sent to ProductHistoryDetailActivity, which opens when any
 * order row is tapped. The footer always sits at index orders.size(), and setFooterHidden lets the
 * owner turn its progress bar off.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.order_history_list_model.Order;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = LogUtils.classTag(OrderHistoryAdapter.class);
    /**
     * Sent as PAYMENT_LINK_ID only when screenType is payment_link.
     */
    int paymentLinkId;
    /**
     * Compared with "request" when rows are created and passed on as order_type. It must be
     * non-null because equals is called on it.
     */
    String orderType;
    private ArrayList<Order> orders;
    private Context context;
    private String screenType;
    /**
     * Read only when the footer row is bound. It is false by default, so the progress bar shows
     * until setFooterHidden(true) is called and the footer is bound again.
     */
    private boolean footerHidden;

    public OrderHistoryAdapter(Context context, String screenType, int paymentLinkId, List<Order> orders, String orderType) {
        this.orders = (ArrayList) orders;
        this.screenType = screenType;
        this.paymentLinkId = paymentLinkId;
        this.context = context;
        this.orderType = orderType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1 is an order row and type 2 is the footer, matching getItemViewType. Any other
        // value fails at once with a RuntimeException.
        switch (viewType) {
            case 1:
                return createOrderViewHolder(inflater, parent);
            case 2:
                return createFooterViewHolder(inflater, parent);
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    private RecyclerView.ViewHolder createOrderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // All order rows share view type 1, so the layout is chosen here from orderType alone:
        // "request" gives RequestViewHolder, and any other value gives PaymentViewHolder.
        if (orderType.equals("request")) {
            View itemView = inflater.inflate(R.layout.product_category_history_list_request_item, parent, false);
            return new RequestViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.product_category_history_list_payment_item, parent, false);
            return new PaymentViewHolder(itemView);
        }

    }


    private RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.recyclerview_footer_layout, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaymentViewHolder) {
            Order order = orders.get(position);
            PaymentViewHolder orderViewHolder = (PaymentViewHolder) holder;
            // getDisplayId must be non-null, since it is upper-cased before display.
            orderViewHolder.displayIdText.setText(order.getDisplayId().toUpperCase());
            orderViewHolder.dateTimeText.setText(formatDate(order.getCreatedAt()));
            // The total is turned into text first, because formatCurrency is given a String here.
            orderViewHolder.totalAmountText.setText(AppUtils.formatCurrency("" + order.getTotal_amount()));
            // Each branch sets both the status text and its color, so a recycled row never keeps
            // the previous order's status.
            if (order.isPayment_status()) {
                orderViewHolder.paymentStatusText.setTextColor(context.getResources().getColor(R.color.primary_color_one));
                orderViewHolder.paymentStatusText.setText(context.getResources().getString(R.string.text_payment_success));
            } else {
                orderViewHolder.paymentStatusText.setTextColor(context.getResources().getColor(R.color.primary_color_danger));
                orderViewHolder.paymentStatusText.setText(context.getResources().getString(R.string.text_payment_failure));
            }
            // The item count row appears only on the products screen. screenType must be non-null
            // for this equals call.
            if (this.screenType.equals("products")) {
                orderViewHolder.itemCountLayout.setVisibility(View.VISIBLE);
            } else {
                orderViewHolder.itemCountLayout.setVisibility(View.GONE);
            }
            if (order.getNumberOfProducts() > 0)
                orderViewHolder.itemCountText.setText("" + order.getNumberOfProducts());
            else
                orderViewHolder.itemCountText.setText("");

            // Builds the label from the comments string plus the count in parentheses, so 3
            // comments add " (3)" after it.
            orderViewHolder.commentCountText.setText(context.getResources().getString(R.string.comments) + " (" + order.getNumberOfComments() + ")");
            // The listener is replaced on every bind and captures this row's order, so a tap
            // always opens the order currently shown at this position.
            orderViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDetailActivity(context, ProductHistoryDetailActivity.class, screenType,
                            paymentLinkId, order.getId(), order.getDisplayId(), orderType);
                }
            });

        } else if (holder instanceof RequestViewHolder) {
            // Same steps as the payment branch, minus the total and status, which the request
            // layout has no views for.
            Order order = orders.get(position);
            RequestViewHolder orderViewHolder = (RequestViewHolder) holder;
            orderViewHolder.displayIdText.setText(order.getDisplayId().toUpperCase());
            orderViewHolder.dateTimeText.setText(formatDate(order.getCreatedAt()));
            if (this.screenType.equals("products")) {
                orderViewHolder.itemCountLayout.setVisibility(View.VISIBLE);
            } else {
                orderViewHolder.itemCountLayout.setVisibility(View.GONE);
            }
            if (order.getNumberOfProducts() > 0)
                orderViewHolder.itemCountText.setText("" + order.getNumberOfProducts());
            else
                orderViewHolder.itemCountText.setText("");

            orderViewHolder.commentCountText.setText(context.getResources().getString(R.string.comments) + " (" + order.getNumberOfComments() + ")");
            orderViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDetailActivity(context, ProductHistoryDetailActivity.class, screenType,
                            paymentLinkId, order.getId(), order.getDisplayId(), orderType);
                }
            });

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if (footerHidden) {
                footerViewHolder.progressBar.setVisibility(View.GONE);
            } else {
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call with the default locale, so month names and the
     * AM/PM marker follow the device. h is the 1 to 12 hour, so an afternoon time shows its
     * 12-hour value followed by PM.
     */
    public String formatDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy, h:mm aaa");
        return formatter.format(date);
    }


    @Override
    public int getItemCount() {
        // Adds one row for the footer: 5 orders give 6 rows, with positions 0 to 4 for orders and
        // 5 for the footer. A null list gives 0 rows and no footer.
        return orders != null ? orders.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? 2 : 1;
    }

    /**
     * Only reached when orders is non-null, because getItemCount returns 0 for a null list and no
     * positions are asked for.
     */
    private boolean isFooterPosition(int position) {
        return position == orders.size() ? true : false;
    }

    /**
     * Only stores the flag. The owner must notify the adapter so the footer is bound again and its
     * progress bar changes.
     */
    public void setFooterHidden(boolean footerHidden) {
        this.footerHidden = footerHidden;
    }

    /**
     * productId receives the order's id and orderId receives its display id, so PRODUCT_ID and
     * ORDER_ID carry those two values. PAYMENT_LINK_ID is added only for payment_link; the
     * products branch adds nothing extra.
     */
    private void startDetailActivity(Context context, Class<?> mClass, String screenType,
                                     int paymentLinkId, int productId, String orderId, String orderType) {
        Intent intent = new Intent(context, mClass);
        if (screenType.equals("products")) {

        } else if (screenType.equals("payment_link")) {
            intent.putExtra("PAYMENT_LINK_ID", paymentLinkId);
        }
        intent.putExtra("order_type", orderType);
        intent.putExtra("SCREEN_TYPE", screenType);
        intent.putExtra("PRODUCT_ID", productId);
        intent.putExtra("ORDER_ID", orderId);
        intent.putExtra("SOURCE", "ProductHistoryListAdapter");

        context.startActivity(intent);
    }

    /**
     * Views of the payment row layout, found once per inflated row.
     */
    public class PaymentViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView displayIdText, dateTimeText, itemCountText, paymentStatusText, totalAmountText, commentCountText;
        LinearLayout parentLayout, itemCountLayout;
        ImageView paymentSuccessIcon;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.llParent);
            paymentSuccessIcon = itemView.findViewById(R.id.imgPaymentSuccesCrossIcon);
            itemCountLayout = (LinearLayout) itemView.findViewById(R.id.llItemCount);
            paymentStatusText = (ApplicationTextView) itemView.findViewById(R.id.txtPaymentStatus);
            totalAmountText = (ApplicationTextView) itemView.findViewById(R.id.txtProductPrice);
            displayIdText = (ApplicationTextView) itemView.findViewById(R.id.txtProductHistoryId);
            dateTimeText = (ApplicationTextView) itemView.findViewById(R.id.txtHistoryDateTime);
            itemCountText = (ApplicationTextView) itemView.findViewById(R.id.txtHistoryItems);
            commentCountText = (ApplicationTextView) itemView.findViewById(R.id.txtCommentCount);
        }
    }

    public class RequestViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView displayIdText, dateTimeText, itemCountText, commentCountText;
        LinearLayout parentLayout, itemCountLayout;

        public RequestViewHolder(View itemView) {
            super(itemView);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.llParent);
            itemCountLayout = (LinearLayout) itemView.findViewById(R.id.llItemCount);
            displayIdText = (ApplicationTextView) itemView.findViewById(R.id.txtProductHistoryId);
            dateTimeText = (ApplicationTextView) itemView.findViewById(R.id.txtHistoryDateTime);
            itemCountText = (ApplicationTextView) itemView.findViewById(R.id.txtHistoryItems);
            commentCountText = (ApplicationTextView) itemView.findViewById(R.id.txtCommentCount);
        }
    }

    /**
     * Created only by createFooterViewHolder and bound only in this adapter's footer branch.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbFooter);
        }
    }
}
