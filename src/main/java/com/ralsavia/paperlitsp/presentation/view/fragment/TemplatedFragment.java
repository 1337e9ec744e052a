/*
 * Holds a selected template number for fragment subclasses. onCreate fills it from saved state or
 * else from the fragment arguments, and onSaveInstanceState writes it back under the same key.
 * While the fragment is resumed, a local broadcast receiver overwrites it from incoming intents.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class TemplatedFragment extends BaseFragment {

    /**
     * Zero means not set yet, so restoreSelectedTemplate only writes the value while it is still
     * zero.
     */
    private int mSelectedTemplate = 0;

    public int getSelectedTemplate() {
        return mSelectedTemplate;
    }

    public void setSelectedTemplate(int selectedTemplate) {
        this.mSelectedTemplate = selectedTemplate;
    }

    private BroadcastReceiver templateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra sets template 1, whereas a bundle without the key
            // yields 0.
            int selectedTemplate = intent.getIntExtra("TemplatedFragment.selectedTemplate", 1);
            setSelectedTemplate(selectedTemplate);

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Saved state takes priority over the arguments, and one of them must be non-null because
        // the bundle is read directly.
        restoreSelectedTemplate(savedInstanceState != null ? savedInstanceState : args);

    }

    private void restoreSelectedTemplate(Bundle bundle) {

        int selectedTemplate = bundle.getInt("TemplatedFragment.selectedTemplate");
        if (mSelectedTemplate == 0) {  // if the value is not set yet
            setSelectedTemplate(selectedTemplate);
        }
    }

   @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(templateReceiver, new IntentFilter("PPNativeHomeActivity.templateSelection"));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the receiver registered in onResume, so broadcasts only change the template
        // between resume and pause.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(templateReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TemplatedFragment.selectedTemplate", mSelectedTemplate);
    }

}
