/*
 * Holds one entry of a form-like list: its name, type, content and status strings, a required
 * flag, and the EditText, TextView and Spinner bound to it. Each value or view is only stored and
 * handed back through plain setters and getters, with no checks, so whatever reference a caller
 * passes in is the one every other holder of this item sees.
 */
package com.ralrevan;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class MailingListItem {

    String Name;
    EditText editText;

    TextView textView;
    Spinner spinner;
    String Content;
    String Status;
    /**
     * Starts false, so an item counts as not required until setMust(true) is called.
     */
    boolean Must=false;

    public void setName(String name) {
        Name = name;
    }

    public String getName() {
        return Name;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setMust(boolean must) {
        Must = must;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setType(String type) {
        Type = type;
    }

    String Type;

    public boolean isMust() {
        return Must;
    }

    public String getType() {
        return Type;
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getTextView() {
        return textView;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public String getContent() {
        return Content;
    }
}
