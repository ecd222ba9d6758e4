/*
 * Renders a list of ProfileDetail entries as category tiles in a RecyclerView. Each tile shows a
 * title, a background tint and an icon that depend on whether the entry is checked. Every position
 * uses the same view type and layout, so onCreateViewHolder always inflates one holder kind and
 * onBindViewHolder only styles it. A shared highlight flag, switched through setDisableHighlight,
 * changes only the title colour of checked tiles and rebinds every row when it changes.
 */
package com.vellaza.profilelib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellaza.baselib.model.ProfileDetail
import com.vellaza.language.widget.ApplicationTextView
import com.vellaza.profilelib.R

class CategoryAdapter2(private val context: Context, private val details: List<ProfileDetail>?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When true, checked tiles get the unchecked title colour, while their background and icon
     * still follow isChecked.
     */
    private var disableHighlight = false

    companion object {
        private var viewTypeCategory = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return inflateHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CategoryViewHolder -> {
                // Non-null here because getItemCount returns 0 for a null list, so no position is
                // ever bound in that case.
                val detail = details!![position]
                //highlight the title of a checked category unless highlighting is disabled
                if (!disableHighlight && detail.isChecked)
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.primary_color_two))
                else
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.background_tertiary))

                //show the item's icon for a checked item and hide it otherwise
                if (detail.isChecked) {
                    holder.categoryLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color_three))
                    holder.iconView.visibility = View.VISIBLE
                    // A checked detail must carry an icon resource id, since it is force-unwrapped
                    // here; the unchecked branch never reads it.
                    holder.iconView.setImageResource(detail.itemIcon!!)
                }
                else {
                    holder.categoryLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f1_grey))
                    // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                    holder.iconView.visibility = View.INVISIBLE
                }

                holder.titleView.text = detail.itemTitle
            }
        }
    }

    override fun getItemCount(): Int = details?.size ?: 0

    private fun inflateHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.profile_category_layout, group, false)
        return CategoryViewHolder(view)
    }

    fun setDisableHighlight(disable: Boolean) {
        disableHighlight = disable
        // Rebinds every row because the flag can change the title colour of any checked tile.
        notifyDataSetChanged()
    }


    private inner class CategoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val categoryLayout: RelativeLayout = itemView.findViewById(R.id.rlCategorybg)
        val titleView: ApplicationTextView = itemView.findViewById(R.id.profilelib_profile_category_title)
        val iconView: ImageView = itemView.findViewById(R.id.profilelib_profile_category_icon)
    }

    /**
     * Always 1, matching the single holder type that onCreateViewHolder builds whatever viewType
     * it receives.
     */
    override fun getItemViewType(position: Int): Int {
        return viewTypeCategory
    }
}
