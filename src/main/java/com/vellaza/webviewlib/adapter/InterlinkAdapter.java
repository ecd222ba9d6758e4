/*
 * Lists named items in a RecyclerView and turns a tap on a row into an explicit Intent for a
 * screen in another module. onCreateViewHolder inflates the row layout into an
 * InterlinkViewHolder. onBindViewHolder sets the row's name, its top margin and a click listener.
 * The listener passes the bound item to the static openInterlink, which needs only a Context and
 * an Item, so it can be called without an adapter.
 */
package com.vellaza.webviewlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.webviewlib.R;

import java.util.List;

/**
 * Rows of interlinks (items flattened out of their groups). A tap opens the item's target
 * screen, chosen by the item's type, with "is_interlink_screen" set.
 */
public class InterlinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Item> items;
    // true when documents are listed above the interlinks: the first row gets top spacing
    private boolean documentsPresent;

    public InterlinkAdapter(Context context, List<Item> items, boolean documentsPresent) {
        this.context = context;
        this.items = items;
        this.documentsPresent = documentsPresent;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InterlinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.interlink_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        InterlinkViewHolder viewHolder = (InterlinkViewHolder) holder;
        // Final so the anonymous listener can capture it; each bind installs a new listener with
        // the item now at this position, so a recycled holder never opens its previous item.
        final Item item = items.get(position);
        viewHolder.nameText.setText(item.getName());
        // Row 0 gets the spacing only when documents are listed; every other row is set to 0
        // explicitly, because a recycled view keeps the margin it had as row 0.
        int top = (position == 0 && documentsPresent) ? context.getResources().getDimensionPixelSize(R.dimen.interlink_top_spacing) : 0;
        ((ViewGroup.MarginLayoutParams) viewHolder.itemLayout.getLayoutParams()).topMargin = top;
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInterlink(context, item);
            }
        });
    }

    /**
     * Targets are named by class-name strings, so this module needs no compile-time link to them.
     * A type outside the four cases returns before anything starts, and a null type throws
     * NullPointerException in the String switch.
     */
    public static void openInterlink(Context context, Item item) {
        Intent intent = new Intent();
        switch (item.getType()) {
            case "form":
                intent.setClassName(context, "com.vellaza.formbuilderlib.activity.NewFormRenderActivity");
                intent.putExtra("id", item.getId());
                intent.putExtra("form_name", item.getName());
                break;
            case "page":
                intent.setClassName(context, "com.vellaza.infocenterlib.activity.PageDActivity");
                intent.putExtra("id", item.getId());
                intent.putExtra("bucket_id", item.getBucket_id());
                break;
            case "payment_link":
                intent.setClassName(context, "com.vellaza.businesscenterlib.activity.PaymentLinksDetailAcivity");
                intent.putExtra("id", item.getId());
                break;
            case "product_category":
                intent.setClassName(context, "com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity");
                intent.putExtra("id", item.getId());
                break;
            default:
                return;
        }
        // Reached only by the four handled types, because the default case has already returned.
        intent.putExtra("is_interlink_screen", true);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before data arrives.
        return (items != null) ? items.size() : 0;
    }

    public class InterlinkViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView nameText;

        public InterlinkViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.llInterlinkItem);
            nameText = itemView.findViewById(R.id.txtInterlinkName);
        }
    }
}
