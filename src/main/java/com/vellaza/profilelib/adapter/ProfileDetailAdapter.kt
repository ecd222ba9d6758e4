/*
 * Renders profile details as rows and writes user input straight back into the shared details
 * list. Each row is either a text field or a dropdown, chosen by the item's item_type. Text rows
 * push edits through a per-row TextWatcher that is told its position on every bind, while dropdown
 * rows get a fresh selection listener on each bind. After setShowErrors(true), mandatory editable
 * rows with no value are drawn with an error background and an error message.
 */
package com.vellaza.profilelib.adapter

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellaza.baselib.model.ProfileDetail
import com.vellaza.language.widget.ApplicationTextInputEditText
import com.vellaza.language.widget.ApplicationTextView
import com.vellaza.profilelib.R

class ProfileDetailAdapter(private val context: Context, val details: MutableList<ProfileDetail>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays off until setShowErrors(true); while it is off, no row shows its error message.
     */
    private var showErrors : Boolean = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val detail = details!![position]
        if (holder is ItemInputViewHolder){
            // The position must be set before setText below, because setText fires the watcher;
            // otherwise the text would be stored into the item the reused row showed before.
            holder.watcher.setPosition(position)
            holder.titleView.text = detail.itemTitle
            // Null and empty values both clear the field, so a reused row never keeps the previous
            // item's text.
            if ( detail.itemValue != null && detail.itemValue != ""){
                holder.inputView.setText(detail.itemValue)
            }else{
                holder.inputView.setText("")
            }
            if (detail.isMandatory){
                holder.requireView.visibility = View.VISIBLE
            }else{
                holder.requireView.visibility = View.GONE
            }
            // A read-only field is disabled, made unfocusable and dimmed to half opacity; the else
            // branch restores each of these, because a reused row may have been read-only.
            if(!detail.isEditable){
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.primary_color_one))
                holder.inputView.background = ContextCompat.getDrawable(context, R.drawable.profile_edittext_nonedit_bg)
                holder.inputView.isEnabled = false
                holder.inputView.isFocusable = false
                holder.inputView.isFocusableInTouchMode = false
                holder.inputView.isClickable = false
                holder.titleView.alpha = 0.5f
                holder.inputView.alpha = 0.5f
            }else{
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.primary_color_one))
                holder.inputView.background = ContextCompat.getDrawable(context, R.drawable.profile_edittext_bg)
                holder.inputView.isEnabled = true
                holder.inputView.isFocusable = true
                holder.inputView.isFocusableInTouchMode = true
                holder.inputView.isClickable = true
                holder.titleView.alpha = 1F
                holder.inputView.alpha = 1F
            }
            // Errors show only for mandatory, editable fields. TextUtils.isEmpty treats null and
            // "" alike as missing, so a mandatory field whose value is "" gets the error
            // background and message.
            if (showErrors && detail.isMandatory && detail.isEditable){
                if (TextUtils.isEmpty(detail.itemValue)){
                    holder.inputView.background = ContextCompat.getDrawable(context,R.drawable.error_profile_edittext_bg)
                    holder.errorView.visibility = View.VISIBLE
                }else{
                    holder.errorView.visibility = View.GONE
                    if(!detail.isEditable){
                        holder.inputView.background = ContextCompat.getDrawable(context, R.drawable.profile_edittext_nonedit_bg)
                    }else{
                        holder.inputView.background = ContextCompat.getDrawable(context, R.drawable.profile_edittext_bg)
                    }
                }
            }else{
                holder.errorView.visibility = View.GONE
                if(!detail.isEditable){
                    holder.inputView.background = ContextCompat.getDrawable(context, R.drawable.profile_edittext_nonedit_bg)
                }else{
                    holder.inputView.background = ContextCompat.getDrawable(context, R.drawable.profile_edittext_bg)
                }
            }
        }else if (holder is SpinnerViewHolder){
            holder.titleView.text = detail.itemTitle
            // The list always starts with the placeholder, so for an item whose value matches none
            // of the options, no setSelection call is made below.
            val list = buildOptionList(context, detail.optionList)
            val adapter = ArrayAdapter<String>(context, R.layout.spinner_item, list)
            adapter.setDropDownViewResource(R.layout.spinner_item)
            holder.spinner.adapter = adapter
            // The selection is found by exact string match against the value. With options A and B
            // and value B, the match is index 2, because the placeholder sits at 0.
            for (i in 0 until list.size){
                if (holder.spinner.getItemAtPosition(i) == detail.itemValue){
                    holder.spinner.setSelection(i)
                }
            }
            // A new listener is set on each bind and captures this bind's position and adapter; it
            // stores the chosen text, or "" for the placeholder, back into details.
            holder.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(adapterView: AdapterView<*>) {
                }

                override fun onItemSelected(adapterView: AdapterView<*>, view: View?, selectedPosition: Int, id: Long) {
                    val selectedItem = adapterView.getItemAtPosition(selectedPosition).toString()
                    val model = details[position]
                    // The placeholder entry stands for "no value"
                    if (selectedItem.contains(context.resources.getString(R.string.report_category_default))){
                        model.itemValue = ""
                    }else{
                        model.itemValue = selectedItem
                    }
                    details[position] = model

                    adapter.notifyDataSetChanged()
                }
            }
            if (detail.isMandatory){
                holder.requireView.visibility = View.VISIBLE
            }else{
                holder.requireView.visibility = View.GONE
            }

            if (!detail.isEditable){
                holder.errorView.visibility = View.GONE
                holder.spinner.isEnabled = false
                holder.spinner.background = ContextCompat.getDrawable(context,R.drawable.profile_spinner_non_editable_bg)
                holder.container.alpha = 0.5f
            }else{
                holder.container.alpha = 1F
                holder.spinner.isEnabled = true
                // The check reads the spinner's current selection rather than detail.itemValue, so
                // it relies on the selection restored above.
                val selectedItem = holder.spinner.selectedItem.toString()
                // When a mandatory choice is missing, the error look is set and the method returns
                // before the reset lines below; those lines run only when no error is shown.
                if (showErrors && detail.isMandatory){
                    if (selectedItem.contains(context.resources.getString(R.string.report_category_default))){
                        holder.spinner.background = ContextCompat.getDrawable(context,R.drawable.error_profile_spinner_bg)
                        holder.errorView.visibility = View.VISIBLE
                        return
                    }
                }
                holder.errorView.visibility = View.GONE
                holder.spinner.background = context.resources.getDrawable(R.drawable.profile_spinner_bg)
            }
        }
    }

    /**
     * Each holder owns its own watcher, attached once here, so text changes go to whichever
     * position the holder was last bound to.
     */
    private inner class ItemInputViewHolder(itemView: View, val watcher: TextChangeWatcher) : RecyclerView.ViewHolder(itemView) {
        val titleView: ApplicationTextView = itemView.findViewById(R.id.txtTitle)
        val errorView: ApplicationTextView = itemView.findViewById(R.id.txtFieldError)
        val requireView: ApplicationTextView = itemView.findViewById(R.id.txtRequire)
        val inputView: ApplicationTextInputEditText = itemView.findViewById(R.id.edtInputProfile)
        private val container: LinearLayout = itemView.findViewById(R.id.llMainItemLayout)

        init {
            inputView.addTextChangedListener(watcher)
        }

    }

    private inner class SpinnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val container: LinearLayout = itemView.findViewById(R.id.llMainItemLayout)
        val titleView : ApplicationTextView = itemView.findViewById(R.id.txtTitle)
        val requireView : ApplicationTextView = itemView.findViewById(R.id.txtRequire)
        val errorView  : ApplicationTextView= itemView.findViewById(R.id.txtCategoryError)
        val spinner : Spinner = itemView.findViewById(R.id.spnProfile)
    }

    // Writes the typed text back into the item at the currently bound position
    private inner class TextChangeWatcher : TextWatcher {

        /**
         * Stays 0 until the first bind sets it.
         */
        private var position = 0

        fun setPosition(value : Int){
            position = value
        }

        override fun afterTextChanged(editable: Editable) {

        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        /**
         * Every change, including clearing the field, is written into the item at the stored
         * position; empty text is stored as "".
         */
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            if (charSequence.toString().isNotEmpty()){
                val model = details!![position]
                model.itemValue = charSequence.toString()
                details[position] = model
            }else{
                val model = details!![position]
                model.itemValue = ""
                details[position] = model
            }
        }

    }



    private fun createInputViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder{
        val view =inflater.inflate(R.layout.edit_profile_item_input_layout, parent, false)
        val watcher = TextChangeWatcher()
        return ItemInputViewHolder(view, watcher)
    }

    private fun createSpinnerViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder{
        val view = inflater.inflate(R.layout.onboarding_profile_spinner_layout, parent, false)
        return SpinnerViewHolder(view)
    }

    /**
     * Any type other than the two constants throws, although getItemViewType only ever returns
     * those two.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_INPUT){
            return createInputViewHolder(inflater, parent)
        } else if(viewType == TYPE_SPINNER){
            return createSpinnerViewHolder(inflater, parent)
        }
        throw RuntimeException("there is no type that matches the type $viewType + make sure your using types correctly")
    }

    override fun getItemCount(): Int {
        return details?.size ?: 0
    }

    /**
     * Rebinds all rows so that each row re-evaluates its error state.
     */
    fun setShowErrors(value : Boolean){
        showErrors = value
        notifyDataSetChanged()
    }

    /**
     * Only the exact value "select" gives a dropdown; null or any other item_type gives a text
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (details!![position].item_type == null){
            TYPE_INPUT
        }else {
            if (details[position].item_type == "select"){
                TYPE_SPINNER
            }else{
                TYPE_INPUT
            }
        }
    }

    /**
     * Builds a new list with the placeholder first, followed by the options in order, and leaves
     * the passed options list unchanged; for example, [Red, Blue] becomes [placeholder, Red,
     * Blue].
     */
    fun buildOptionList(context: Context, options: ArrayList<String>): ArrayList<String> {
        val optionList = ArrayList<String>()
        optionList.add(0, context.resources.getString(R.string.report_category_default))
        optionList.addAll(options)
        return optionList
    }

    companion object{
        private var TYPE_INPUT = 1
        private var TYPE_SPINNER = 2
    }



}
