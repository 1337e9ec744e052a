/*
 * Handles a text selection on the current page. The selected region is extracted into text plus
 * rects, each rect becomes a temporary "selection" annotation on the page, and a dialog offers
 * copy, web search or cancel. Every way of closing that dialog goes through its dismiss listener,
 * which trims those annotations again and completes the callback, so they live only while the menu
 * is open. When the extracted text is empty, no annotations are added, no dialog is shown, and the
 * callback completes at once.
 */
package com.ralsavia.readers;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ralsavia.extraction.TextExtractionCallback;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.Alignment;
import com.ralsavia.reader.model.issue.PPAnnotation;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;

public class SelectionFragment extends BaseSelectionFragment {

    /*
     * (non-Javadoc)
     * @see com.ralsavia.readers.BaseSelectionFragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The icon is replaced only when highlighting is visible and a menu was passed; if the
        // tinted drawable fails to load, the existing icon stays.
        if (isHighlightVisible() && menu != null) {
            final BitmapDrawable bitmapDrawable = resourceLoader.loadTinted("toolbar_icon_select_tool", 24, model.getTintColor());
            if (bitmapDrawable != null) {
                menu.findItem(R.id.edit_option_menu).setIcon(createHighlightDrawable(bitmapDrawable, model.getTintColor()));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment would not receive onCreateOptionsMenu, so the tool icon
        // would never be set.
        setHasOptionsMenu(true);
    }

    /**
     * Save the annotations from the latest action to the Ralsavia library object,
     * this will add the annotations to the the requested page.
     *
     * @param annotations  the array of annotations to add.
     * @param pageN        the page to add the annotations on.
     */
    private void addAnnotationsToPage(ArrayList<PPAnnotation> annotations, int pageN) {
        // Annotations are added off the main thread, as the assertion requires; createAnnotations
        // and removeAnnotationsFromPage make the same check.
        Logger.assertNotOnMainThread();
        getReaderActivity().getIssue().getPage(pageN).addAnnotations(annotations);
    }

    /**
     * Remove the annotations from the latest text search action.
     *
     * @param annotations    the array of annotations to remove.
     * @param pageN          the page to remove the annotations from.
     */
    private void removeAnnotationsFromPage(ArrayList<PPAnnotation> annotations, int pageN) {
        Logger.assertNotOnMainThread();
        // Only the size of the list reaches the page, not the annotation objects, so removal
        // depends on the count matching what addAnnotationsToPage added.
        getReaderActivity().getIssue().getPage(pageN).trimAnnotations(annotations.size());
    }

    @Override
    void extractSelection(Rect rect, RectF selectedRect, final SelectionCallback callback) {
        requestSelectionText(selectedRect, new TextExtractionCallback() {
            @Override
            public void onTextExtracted(String text, ArrayList<Rect> rects, int dpi) {
                Logger.debug("Extraction completed. Rect extracted: " + rects.size() + " Text: " + text);
                // On the non-empty path the callback is not completed here; the dialog's dismiss
                // listener completes it later, while the empty path below completes immediately.
                if (!StringUtils.isEmpty(text)) {
                    ArrayList<PPAnnotation> annotations = createAnnotations(rects);
                    // The fragment's page index is zero-based, and the issue page is addressed as
                    // index + 1, for example index 0 gives page 1. The same offset is used again
                    // when the annotations are removed on dismissal.
                    addAnnotationsToPage(annotations, getPageIndex() + 1);
                    getReaderActivity().finishReader();
                    clearSelectionRect();
                    // The dpi reported by extraction is carried into the menu only so that the
                    // copy action can report it to analytics.
                    showSelectionMenu(text, annotations, callback, dpi);
                } else {
                    clearSelectionRect();
                    getReaderActivity().finishReader();
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Builds one annotation per rect, in the same order, each tagged "selection" with the other
     * fields fixed. An empty rect list gives an empty annotation list.
     */
    private ArrayList<PPAnnotation> createAnnotations(final ArrayList<Rect> rects) {
        Logger.assertNotOnMainThread();
        Logger.debug("Creating annotations from " + rects.size() + " rects");
        ArrayList<PPAnnotation> annotations = new ArrayList<>(rects.size());
        for (int i = 0; i < rects.size(); i++) {
            annotations.add(new PPAnnotation(rects.get(i), null, null, null,
                    "selection", null, 1, true, false, Alignment.CENTER));
        }
        return annotations;
    }

    /**
     * Show the selection menu after text selection by the user has finished.
     *
     * @param text           the text selected by the user.
     * @param annotations    the annotations found relative to the selection.
     * @param callback       the method to perform on completion.
     * @param dpi            the value reported by the text extraction, passed on when the text is copied.
     */
    private void showSelectionMenu(final String text, final ArrayList<PPAnnotation> annotations,
                                   final SelectionCallback callback, final int dpi) {
        View layout = View.inflate((Context) getReaderActivity(), R.layout.copy_share_search_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder((Context) getReaderActivity())
                .setCancelable(true)
                .setView(layout)
                .show();
        // The copy, search and cancel buttons all call dismiss, and the dialog is cancelable, so a
        // back press or outside tap also ends here. Cleanup and callback completion therefore live
        // only in this listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // getPageIndex() is read again when the dialog closes rather than captured when it
                // opened.
                removeAnnotationsFromPage(annotations, getPageIndex() + 1);
                getReaderActivity().finishReader();
                callback.onComplete();
            }
        });
        layout.findViewById(R.id.tv_dialog_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing starts the cleanup in the dismiss listener. The copy itself uses the
                // captured text, which does not depend on the annotations.
                dialog.dismiss();
                copyToClipboard(text);
                PPIssue currentIssue = PPApplication.getInstance().getCurrentIssue();
                analytics.trackCopy(currentIssue, dpi);
            }
        });
        layout.findViewById(R.id.tv_dialog_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // startActivity throws ActivityNotFoundException when no app handles
                // ACTION_WEB_SEARCH. The exception is caught and printed, and the dialog is
                // already dismissed at that point.
                try {
                    Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                    searchIntent.putExtra(SearchManager.QUERY, text);
                    startActivity(searchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layout.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getReaderActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled with the app name string, and a short toast confirms the copy.
        ClipData clip = ClipData.newPlainText(getString(R.string.app_name), text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText((Context) getReaderActivity(), R.string.sp_text_copied, Toast.LENGTH_SHORT).show();
    }
}
