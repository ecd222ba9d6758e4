/*
 * Shows a list of checkbox items and keeps each item's isChecked in step with its checkbox.
 * Binding stores the row position in the checkbox tag, and one shared change listener uses that
 * tag to write the new state back into the list. Unchecking any box also tells the fragment to
 * clear its select-all box. setAllChecked works the other way: it sets every item, then rebinds
 * all rows.
 */
package com.vellaza.profilelib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.vellaza.baselib.model.CheckboxModel
import com.vellaza.profilelib.R
import com.vellaza.profilelib.fragment.EditProfileFragment

class CategoryAdapter(private val context: Context, listener: EditProfileFragment?,
                      private val items: List<CheckboxModel>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * The fragment that receives setSelectAllChecked(false) when a box is unchecked; when it is
     * null, no one is told.
     */
    var listener: EditProfileFragment? = listener
        private set

    // The checkbox tag holds the adapter position of the bound item
    private val checkedListener : CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            // Only a tagged checkbox maps to an item, so a change on an untagged one is ignored.
            if (compoundButton.tag != null){
                val position = compoundButton.tag as Int
                items!![position].isChecked = isChecked
                if (!isChecked && listener != null){
                    listener!!.setSelectAllChecked(false)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryViewHolder){
            val model = items!![position]
            holder.checkBox.text = model.text
            // The listener is detached first because the tag still holds the row's old position.
            // With the listener attached, setting isChecked would write this item's state into the
            // item the row showed before; for example, row 3 reused for item 10 would overwrite
            // item 3.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = items[position].isChecked
            holder.checkBox.tag = position
            holder.checkBox.setOnCheckedChangeListener(checkedListener)
        }
    }

    private inner class CategoryViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

        val checkBox : CheckBox = itemView.findViewById(R.id.chkCategory)

    }



    private fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder{
        val view = inflater.inflate(R.layout.edit_profile_category_layout,parent,false)
        return CategoryViewHolder(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return  createViewHolder(inflater,parent)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Sets every item, then rebinds all rows; since binding detaches the listener before setting
     * each checkbox, no per-item callbacks fire during the rebind.
     */
    fun setAllChecked(value : Boolean) {
        for (i in items!!.indices){
            items[i].isChecked = value
        }
        notifyDataSetChanged()
    }

}
