/*
 * Lists payment links as cards showing each link's name, plus its price when it is positive.
 * Tapping a card opens PaymentLinksDetailAcivity for that link. Binding also slides each row in
 * from below or above, depending on whether its position comes after or before the previously
 * bound one. The last bound position is kept in selectedPosition.
 */
package com.vellaza.businesscenterlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.payment_link_model.PaymentLink;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.PaymentLinksDetailAcivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class PaymentLinksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = LogUtils.classTag(PaymentLinksAdapter.class);
    private ArrayList<PaymentLink> links;
    private Context context;
    /**
     * Holds the last bound position, not a user choice; it starts at -1, so the first row bound
     * animates upward.
     */
    private int selectedPosition = -1;

    public PaymentLinksAdapter(Context context, List<PaymentLink> paymentLinks) {
        // The cast requires the caller to pass an ArrayList or null; any other List type throws
        // ClassCastException. A null list gives a count of zero in getItemCount.
        links=(ArrayList<PaymentLink>) paymentLinks;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return createItemView(inflater, parent);
    }

    private RecyclerView.ViewHolder createItemView(LayoutInflater inflater, ViewGroup parent) {
        return new PaymentLinkViewHolder(inflater.inflate(R.layout.payment_links_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PaymentLinkViewHolder) {
            final PaymentLink link = links.get(position);

            PaymentLinkViewHolder viewHolder = ((PaymentLinkViewHolder) holder);
            viewHolder.titleView.setText(link.getName());
            // The price shows only when it is non-null and above zero; INVISIBLE rather than GONE
            // keeps every row's height the same with or without a price.
            if (link.getPrice() != null && link.getPrice() > 0) {
                viewHolder.priceLayout.setVisibility(View.VISIBLE);
                viewHolder.priceView.setText(AppUtils.formatCurrency(link.getPrice() + "") + " /-");
            } else {
                viewHolder.priceLayout.setVisibility(View.INVISIBLE);
            }
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setSelected(true);
                    // The detail screen receives the link's id under "id" and its name under
                    // "payment_link_name".
                    Intent mintent = new Intent(context, PaymentLinksDetailAcivity.class);
                    mintent.putExtra("id", links.get(position).getId());
                    mintent.putExtra("payment_link_name", links.get(position).getName());
                    context.startActivity(mintent);
                }
            });

            // For example, after position 4 is bound, binding 5 plays down_to_top_scroll, binding
            // 3 plays top_to_down_scroll, and binding 4 again plays nothing.
            if (position > selectedPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.down_to_top_scroll);
                holder.itemView.startAnimation(animation);
            } else if (selectedPosition > position) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_to_down_scroll);
                holder.itemView.startAnimation(animation);
            }
            selectedPosition = position;

        }

    }

    @Override
    public int getItemCount() {
        return links != null ? links.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // One constant type, so every row uses the same layout and holder.
        return 1;
    }

    public class PaymentLinkViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        LinearLayout priceLayout;
        ApplicationTextView titleView, priceView;

        public PaymentLinkViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.llParent);
            priceLayout = itemView.findViewById(R.id.llProdctPriceLayout);
            titleView = itemView.findViewById(R.id.OneTimeTitle);
            priceView = itemView.findViewById(R.id.OneTimeProductPrice);
        }
    }

}
