/*
 * Mirrors a CheckBox's checked state into a MutableLiveData: the constructor registers itself as
 * the box's listener, and each toggle pushes the new value until unbind clears the listener.
 */
package com.ralsavia.paperlitsp.drawable;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.lifecycle.MutableLiveData;

public class CheckBoxBinder implements CompoundButton.OnCheckedChangeListener {
    private CheckBox checkBox;
    private final MutableLiveData<Boolean> checkedState;
    public CheckBoxBinder(CheckBox checkBox, MutableLiveData<Boolean> checkedState) {
        this.checkBox = checkBox;
        this.checkedState = checkedState;
        checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * This clears whatever checked-change listener the box holds, not only this binder.
     */
    public void unbind() { checkBox.setOnCheckedChangeListener(null); }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { checkedState.setValue(isChecked); }
}
