/*
 * Shows the loading text in a frameless dialog for the reader. Once attached to a
 * BaseReaderActivity, it closes itself at once if the navigator reports that the download panel is
 * not visible, because rendering may finish while the dialog is still being created.
 */
package com.ralsavia.readers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A DialogFragment made for showing progress loading data in the reader.
 *
 *
 */
public class LoadingDialogFragment extends DialogFragment {

    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog and its view are
        // created.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.ralsavia.paperlitcore.R.layout.dialog_loading_body, container, false);
        TextView textView = (TextView)rootView.findViewById(com.ralsavia.paperlitcore.R.id.tv_dialog_loading);
        String loadingMsg = getResources().getString(com.ralsavia.paperlitcore.R.string.sp_loading);
        textView.setText(loadingMsg);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a BaseReaderActivity host is checked; under any other host the dialog stays until
        // something else dismisses it.
        FragmentActivity activity = getActivity();
        // dismiss the dialog in the case the rendering has been completed while this is being created
        if (activity instanceof BaseReaderActivity &&
                !((BaseReaderActivity)activity).getReaderNavigator().isDownloadPanelVisible()) {
            dismiss();
        }
    }
}
