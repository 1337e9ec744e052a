/*
 * Shows a short-lived notice near the top-right of the screen, with the "msg" argument as its text
 * and an optional check icon loaded from the home folder. onCreateDialog builds a translucent
 * window, positions it from the arguments, and prepares a handler and a runnable that dismiss it.
 * onStart schedules that runnable after the timeout, and onStop and onDismiss remove it. A tap
 * outside the dialog or on its view also closes it.
 */
package com.ralsavia.reader.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;

import java.io.File;

public class RemoteArchiveNotifyDialog extends DialogFragment {

    private Handler handler;
    private Runnable dismissRunnable;
    private int timeoutMillis;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(null);
        Drawable dialogBackground = getActivity().getResources()
                .getDrawable(R.drawable.remote_archive_notify);
        dialog.getWindow().setBackgroundDrawable(dialogBackground);


        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Because of the TOP|RIGHT gravity, these are offsets from the top and right edges. The
        // "top_position" and "right_position" arguments replace them, so top_position 200 gives y
        // = 200.
        int y = 125;
        int x = 55;
        Bundle bundle = getArguments();
        if(bundle != null) {
            y = bundle.getInt("top_position", y);
            x = bundle.getInt("right_position", x);
        }
        params.x = x;
        params.y = y;

        window.setAttributes(params);

        handler = new Handler();
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };

        // Unlike the position lookup, this line requires arguments to be set. When
        // "millisecs_to_dismiss" is absent, the timeout falls back to 5000 ms.
        timeoutMillis = getArguments().getInt("millisecs_to_dismiss", 5000);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.remote_archive_dialog, container);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // If this file is missing, the ImageView is left as the layout defines it. If it exists,
        // the file is loaded through the loader and shown in the ImageView.
        String filePath = RalsaviaUtilities.getHomeFolderPath() + "/assets/notify-check.png";
        File icon = new File(filePath);

        if(icon.exists()) {
            BitmapDrawableLoader bdl = new BitmapDrawableLoader(getResources(), getActivity().getAssets());
            BitmapDrawable drawable = bdl.loadFile(filePath, 32);
            ((ImageView)view.findViewById(R.id.iv_ar_dialog_notify_check)).setImageDrawable(drawable);
        }

        ((TextView)view.findViewById(R.id.tv_ar_dialog_notify_message)).setText(getArguments().getString("msg"));

        return view;
    }

    @Override
    public void onStart() {
        // The callback is posted on every start, and onStop removes it, so a dialog that is
        // stopped and started again gets a new full timeout.
        handler.postDelayed(dismissRunnable, timeoutMillis);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancels the pending auto-dismiss so it cannot fire while the dialog is stopped.
        if(handler != null && dismissRunnable != null) {
            handler.removeCallbacks(dismissRunnable);
        }
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(handler != null && dismissRunnable != null) {
            handler.removeCallbacks(dismissRunnable);
        }
        super.onDismiss(dialog);
    }
}
