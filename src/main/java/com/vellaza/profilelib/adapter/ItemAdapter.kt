/*
 * Shows each ProfileDetail as a title and value row in a RecyclerView, with every row sharing one
 * layout and view type. onCreateViewHolder inflates the row, and onBindViewHolder fills both texts
 * and then styles the row by isEditable. Editable details are drawn at full opacity with
 * explicit title and value colours, while the others are dimmed to 40% opacity.
 */
package com.vellaza.profilelib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellaza.baselib.model.ProfileDetail
import com.vellaza.language.widget.ApplicationTextView
import com.vellaza.profilelib.R

class ItemAdapter(private val context: Context, private val details: List<ProfileDetail>?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private var viewTypeItem = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return inflateHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                // Non-null here because getItemCount returns 0 for a null list, so
                // onBindViewHolder is never called then.
                val detail = details!![position]
                holder.titleView.text = detail.itemTitle
                holder.detailView.text = detail.itemValue

                // Alpha is set in both branches, so a recycled holder never keeps the previous
                // row's opacity.
                if (detail.isEditable) {
                    holder.itemView.alpha = 1f
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.primary_color_one))
                    holder.detailView.setTextColor(ContextCompat.getColor(context, R.color.all_task_color))
                } else {
                    holder.itemView.alpha = 0.4f
                    holder.titleView.setTextColor(holder.titleDefaultColors)
                    holder.detailView.setTextColor(holder.detailDefaultColors)
                }
            }
        }
    }

    override fun getItemCount(): Int = details?.size ?: 0

    private fun inflateHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.profile_item_layout, group, false)
        return ItemViewHolder(view)
    }

    private inner class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val titleView: ApplicationTextView = itemView.findViewById(R.id.profilelib_profile_item_title)
        val detailView: ApplicationTextView = itemView.findViewById(R.id.profilelib_profile_item_detail)
        val titleDefaultColors = titleView.textColors
        val detailDefaultColors = detailView.textColors
    }

    /**
     * Always 1; there is only one row layout, so RecyclerView can reuse any holder for any
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return viewTypeItem
    }
}
