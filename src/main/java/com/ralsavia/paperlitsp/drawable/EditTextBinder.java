/*
 * Pushes every text change of an EditText into a MutableLiveData as a String. The constructor adds
 * itself as a TextWatcher, and unbind removes only that watcher, leaving other watchers on the
 * field in place.
 */
package com.ralsavia.paperlitsp.drawable;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

public class EditTextBinder implements TextWatcher {
    private EditText editText;
    private final MutableLiveData<String> textState;

    public EditTextBinder(EditText editText, MutableLiveData<String> textState) {
        this.editText = editText;
        this.textState = textState;
        editText.addTextChangedListener(this);
    }

    /**
     * The s argument is the field's full current text, not just the changed span, so observers
     * receive the whole value.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { textState.setValue(s.toString()); }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}

    public void unbind() { editText.removeTextChangedListener(this); }
}
