/*
 * Copies every edit of a form text field into the answer of the Prapatra at the bound position. It
 * flags the host activity as having unsaved changes when the new text differs from the field's
 * default. bind must run before any text change. The context must be a NewFormRenderActivity,
 * because updateAnswer casts to it.
 */
package com.vellaza.formbuilderlib.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;

import java.util.ArrayList;

/**
 * PrapatraTextWatcher class is used to update the text field
 * data of the model of the form.
 * Whenever the text get change in the field,
 * its listener gets called
 */
public class PrapatraTextWatcher implements TextWatcher{
    /**
     * bind overwrites this, so the watcher always writes to the row it was last bound to.
     */
    private int position;
    private ArrayList<Prapatra> prapatras;
    private Context context;


    /**
     * Bind data with the watcher for using it later
     * to identify the current changing field which
     * is identified by the position
     * @param position of the text field to be bound
     * @param prapatras list with model object
     * @param context of the activity
     */
    public void bind(int position, ArrayList<Prapatra> prapatras, Context context) {
        this.position = position;
        this.prapatras = prapatras;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
//      doIdle
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text is stored as an empty answer, never as null.
        if (s.toString().length() > 0)
        {
            updateAnswer(position, s.toString());
        }
        else
        {
            updateAnswer(position, "");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
//        doIdle
    }

    /**
     * Update the answer of the text field at
     * the particular position.
     * @param position of the text field
     * @param answer to be update at this position
     */
    public void updateAnswer(int position, String answer)
    {
        Prapatra prapatra = prapatras.get(position);
        prapatra.setAnswer(answer);
        prapatras.set(position, prapatra);
        // With a default value, any other answer, including an empty one, marks unsaved changes;
        // without a default, only a non-empty answer does. E.g. default "5" with answer "" sets
        // the flag, while no default with answer "" does not. This method only ever sets the flag
        // to true.
        if(!TextUtils.isEmpty(prapatra.getDefault_value()))
        {
        if(!prapatra.getDefault_value().equals(answer))
        {
            ((NewFormRenderActivity)context).setUnsavedChanges(true);
        }
        }
        else
        {
            if(TextUtils.isEmpty(answer))
            {
            }
            else
            {
                ((NewFormRenderActivity)context).setUnsavedChanges(true);
            }
        }
    }

}
