/*
 * Shows the templates currently forced in ForcedTemplatePrefs next to those requested through the
 * launch intent. It lets the user clear the forced list or replace it with the requested one.
 * newInstance copies the intent extra into the fragment arguments, and onCreateDialog parses them
 * and builds the buttons. Each choice writes to the preferences at once, and dismissing the dialog
 * finishes the hosting activity whichever button was pressed.
 */
package com.ralsavia.devtools;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.devtools.templates.ForcedTemplatePrefs;
import com.ralsavia.paperlitsp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Developer tools, opened instead of the splash when the launch intent carries "devTools.Flag":
 * the flag holds the newsstand templates to force (comma separated), which the home then uses in
 * place of the configured ones. The activity is closed with the dialog.
 */
public class DevToolsDialog extends DialogFragment {

    private static final String EXTRA_FLAG = "devTools.Flag";

    /**
     * Keeping the extra in the arguments rather than the intent lets the fragment rebuild the same
     * dialog after recreation. A missing extra is stored as null and yields no requested
     * templates.
     */
    public static DevToolsDialog newInstance(Intent intent) {
        DevToolsDialog dialog = new DevToolsDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_FLAG, intent.getStringExtra(EXTRA_FLAG));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ForcedTemplatePrefs forcedTemplates = new ForcedTemplatePrefs(requireContext());
        final List<String> requested = getRequestedTemplates();

        String none = getString(R.string.devtools_none);
        // For example, a stored "a,b" is shown as "a, b", and nothing stored shows the
        // devtools_none text.
        String current = forcedTemplates.hasTemplate() ? TextUtils.join(", ", forcedTemplates.getTemplates()) : none;
        String message = getString(R.string.devtools_forced_templates, current) + "\n"
                + getString(R.string.devtools_requested_templates, requested.isEmpty() ? none : TextUtils.join(", ", requested));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.devtools_title)
                .setMessage(message)
                .setNeutralButton(R.string.devtools_reset, (dialog, which) -> forcedTemplates.clear());
        // With no requested templates there is no Force button, so this dialog can't overwrite the
        // stored list with an empty one.
        if (!requested.isEmpty()) {
            builder.setPositiveButton(R.string.devtools_force, (dialog, which) -> forcedTemplates.setTemplates(requested));
        }
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // getActivity returns null once the fragment is detached, and finishing is then skipped.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Splits the flag on commas, trims each part and drops blank ones; for example " a, ,b " gives
     * [a, b]. A null or empty flag, or no arguments, gives an empty list.
     */
    private List<String> getRequestedTemplates() {
        List<String> templates = new ArrayList<>();
        String flag = getArguments() != null ? getArguments().getString(EXTRA_FLAG) : null;
        if (!TextUtils.isEmpty(flag)) {
            for (String template : Arrays.asList(flag.split(","))) {
                if (!TextUtils.isEmpty(template.trim())) {
                    templates.add(template.trim());
                }
            }
        }
        return templates;
    }
}
