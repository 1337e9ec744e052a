package com.ralsavia.readers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralsavia.extraction.TextExtractionCallback;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.notes.NoteItem;
import com.ralsavia.reader.model.notes.NoteList;
import com.ralsavia.reader.model.notes.PageNotes;
import com.ralsavia.reader.model.pagerects.PageRectList;
import com.ralsavia.reader.model.pagerects.PageRects;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Use this class to handle the interaction for the highlight feature.
 */
public class HighlightFragment extends BaseSelectionFragment {

    /**
     * ADD highlights extracted text. Any other value, including null, takes the removal path and
     * shows the delete icon.
     */
    private Mode mode;

    private PageNotes noteStore;
    private NoteList noteStoreManager;

    private PageRects annotationStore;
    private PageRectList annotationManager;

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (isHighlightVisible() && menu != null) {
            BitmapDrawable bitmapDrawable;
            if (mode == Mode.ADD) {
                bitmapDrawable = resourceLoader.loadTinted("toolbar_icon_highlight_tool", 24, model.getTintColor());
            } else {
                bitmapDrawable = resourceLoader.loadTinted("toolbar_icon_delete_hl_tool", 24, model.getTintColor());
            }
            if (bitmapDrawable != null) {
                menu.findItem(R.id.edit_option_menu).setIcon(createHighlightDrawable(bitmapDrawable, model.getTintColor()));
            }
        }
    }

    /**
     * Save rect to Ralsavia library object, this will add a rect to the the requested page.
     *
     * @param rect  the Rect to add.
     * @param pageN the page to highlight on.
     */
    private void addRectToPage(Rect rect, int pageN) {
        getReaderActivity().getIssue().getPage(pageN).addHighlight(rect);
    }

    /**
     * Pass the removed highlight rects to the Ralsavia library object for the requested page.
     *
     * @param rects the Rects to remove.
     * @param pageN the page the highlights are on.
     */
    private void removeHighlightsFromPage(ArrayList<Rect> rects, int pageN) {
        getReaderActivity().getIssue().getPage(pageN).removeHighlights(rects);
    }

    /**
     * Remove the note with the given rect and text from the Ralsavia library object
     * for the requested page.
     *
     * @param rect        the rect of the note.
     * @param noteString  the text of the note.
     * @param page        the page the note is on.
     */
    private void removeNoteFromPage(Rect rect, String noteString, int page) {
        getReaderActivity().getIssue().getPage(page).removeNote(rect, noteString);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Without this, onCreateOptionsMenu is never called and the tool icon is not set.
        setHasOptionsMenu(true);
    }

    /**
     * Load the stored highlight rects of the current issue.
     */
    private void loadHighlights() {
        // The manager is fetched once and kept, but the per-issue store is looked up on every
        // selection, so it follows the issue currently open.
        if (annotationManager == null) {
            annotationManager = PPApplication.getInstance().getHighlights();
        }
        annotationStore = annotationManager.getOrCreate(getReaderActivity().getIssue().getPublicationId(),
                getReaderActivity().getIssue().getGalleryId());
    }

    /**
     * Load the stored notes of the current issue.
     */
    private void loadNotes() {
        noteStoreManager = PPApplication.getInstance().getNotes();
        noteStore = noteStoreManager.getOrCreate(getReaderActivity().getIssue().getPublicationId(),
                getReaderActivity().getIssue().getGalleryId());
    }

    /**
     * This method merge multiple rects if there are more than one.
     *
     * @param rect  the rect area the user has selected.
     * @param rects the rects found to merge.
     */
    private void mergeRects(Rect rect, ArrayList<Rect> rects) {
        // Precondition: rects holds at least two entries, which the caller checks. With one, the
        // first it.next() in the loop throws NoSuchElementException, because the only entry has
        // just been taken as base.
        ListIterator<Rect> it = rects.listIterator();
        Rect base = it.next();
        it.remove();

        while (true) {
            Rect test = it.next();
            // The test box takes its right edge from the selection, so a rect that overlaps base
            // vertically and starts before the selection's right end joins it. The left edge of
            // base never moves. Example: selection right 50 and base (0,0,10,10). Test (8,0,20,10)
            // merges, giving base (0,0,20,10). Test (0,20,10,30) lies below, so it starts a new
            // base.
            if (test.intersects(base.left, base.top, rect.right,
                    base.bottom)) {
                if (test.right > base.right) {
                    base.right = test.right;
                }
                if (test.bottom > base.bottom) {
                    base.bottom = test.bottom;
                }
                if (test.top < base.top) {
                    base.top = test.top;
                }
                it.remove();
            } else {
                // set() is legal here only because next() was the last iterator call. A copy is
                // stored because base keeps being mutated, and the output keeps the input order.
                it.set(new Rect(base));
                base.set(test);
            }
            if (it.hasNext() == false) {
                break;
            }
        }
        // The last base is never written inside the loop, so it is appended after the final
        // element.
        it.add(new Rect(base));
    }

    /**
     * Save the rects found in the latest action.
     *
     * @param rects the rects to save.
     * @param page  the page to save the rects on.
     */
    private void saveRects(ArrayList<Rect> rects, int page) {
        // null means nothing is stored for this page yet. New rects are appended to any already
        // saved.
        ArrayList<Rect> rectsPerPage = annotationStore.getRects(page);
        if (rectsPerPage == null)
            rectsPerPage = new ArrayList<>();
        rectsPerPage.addAll(rects);

        annotationStore.putRects(rectsPerPage, page);
        annotationManager.save(new PageRects(annotationStore));
    }

    @Override
    void extractSelection(final Rect rect, final RectF selectedRect, final SelectionCallback callback) {
        loadHighlights();
        loadNotes();
        final Rect selectionRect = new Rect();
        // Rounded to whole pixels for hit tests, while the float rect still drives text
        // extraction.
        selectedRect.round(selectionRect);
        final int pageIndex = getPageIndex();
        if (mode == Mode.ADD)
            extractAndHighlight(selectedRect, selectionRect, pageIndex, callback);
        else
            removeHighlightsAt(rect, selectionRect, pageIndex, callback);

    }

    /**
     * Extract the text selected by the user and highlight the rects found in the selection.
     *
     * @param rect      the rect to extract the text from.
     * @param selectionRect  the rect the user has selected.
     * @param pageIndex      the page on which the user has selected the rect.
     * @param callback       the callback to call on completion.
     */
    private void extractAndHighlight(final RectF rect, final Rect selectionRect,
                                     final int pageIndex, final SelectionCallback callback) {

        requestSelectionTextOnHandler(rect, new TextExtractionCallback() {
            @Override
            public void onTextExtracted(String text, ArrayList<Rect> rects, int dpi) {
                // When nothing was extracted, the selection is still cleared and the callback
                // still runs.
                if (rects != null && rects.size() > 0) {
                    if (rects.size() > 1)
                        mergeRects(selectionRect, rects);
                    for (Rect rect : rects) {
                        // The library object numbers pages from 1, while the highlight and note
                        // stores use the 0-based pageIndex.
                        addRectToPage(rect, pageIndex + 1);
                    }
                    trackHighlight(dpi);
                    getReaderActivity().finishReader();
                    // The merged rects, not the raw extraction result, are what get stored.
                    saveRects(rects, pageIndex);
                }
                clearSelectionRect();
                callback.onComplete();
            }
        });
    }

    private void trackHighlight(int dpi) {
        PPIssue currentIssue = PPApplication.getInstance().getCurrentIssue();
        analytics.trackHighlight(currentIssue, dpi);
    }

    /**
     * If the User has clicked on a note we load the list of the available notes
     * of the selected page and we create a popup to prompt the user.
     * Otherwise the highlights intersecting the selected rect are removed.
     *
     * @param rect       the rect the user has selected.
     * @param selectionRect   the rect located in the point where the user selected.
     * @param pageIndex       the page the notes are in.
     * @param callback        the method to perform on completion.
     */
    private void removeHighlightsAt(final Rect rect, final Rect selectionRect,
                                    final int pageIndex, final SelectionCallback callback) {
        // A selection 4 px or less in width or height counts as a tap. A tap looks for a note to
        // delete, and a larger drag removes every highlight it intersects.
        if ((rect.right - rect.left) <= 4 || (rect.bottom - rect.top) <= 4) {

            final ArrayList<NoteItem> notes = noteStore.getNotesForPage(pageIndex);
            if (notes != null && notes.size() > 0) {
                int i = 0;
                for (; i < notes.size(); i++) {
                    // Only the first note whose rect intersects the tap is offered for deletion.
                    if (notes.get(i).getRect().intersects(selectionRect.left, selectionRect.top,
                            selectionRect.right, selectionRect.bottom)) {
                        break;
                    }
                }

                // I found a note here, I can go on.
                if (i < notes.size()) {
                    final int finalI = i;
                    final NoteItem note = notes.get(finalI);
                    LayoutInflater inflater = LayoutInflater.from((Context) getReaderActivity());
                    Button button = (Button) inflater.inflate(R.layout.delete_note_button_layout, null);
                    final PopupWindow popup = new PopupWindow((Context) getReaderActivity());
                    popup.setContentView(button);
                    popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popup.setTouchable(true);
                    popup.setOutsideTouchable(true);
                    popup.showAtLocation((View) getReaderActivity().getReaderView(), Gravity.TOP | Gravity.LEFT,
                            rect.left, rect.top);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteNote(notes, note, pageIndex);
                            popup.dismiss();
                        }
                    });
                }
            }
        } else {
            // remove the highlights intersecting the selected rect
            ArrayList<Rect> rects = annotationStore.getRects(pageIndex);
            ArrayList<Rect> toBeRemoved = new ArrayList<>();
            if (rects != null && !rects.isEmpty()) {
                ListIterator<Rect> it = rects.listIterator();
                while (it.hasNext()) {
                    Rect highlightRect = it.next();
                    if (highlightRect.intersects(selectionRect.left, selectionRect.top, selectionRect.right,
                            selectionRect.bottom)) {
                        // Copies are handed on because the originals are removed from the page
                        // list by it.remove().
                        toBeRemoved.add(new Rect(highlightRect));
                        it.remove();
                    }
                }

                if (toBeRemoved.size() > 0) {
                    // The library and the store are only touched when at least one highlight
                    // matched.
                    removeHighlightsFromPage(toBeRemoved, pageIndex + 1);
                    getReaderActivity().finishReader();
                    annotationStore.putRects(rects, pageIndex);
                    annotationManager.save(new PageRects(annotationStore));
                }
            }

            clearSelectionRect();
        }
        // This runs as soon as the popup is shown, before the delete button is pressed, so
        // deletion completes later in the button handler.
        callback.onComplete();
    }

    /**
     * Delete the note the user has selected
     *
     * @param notes      the list of notes in page.
     * @param note       the note the user has selected.
     * @param pageIndex  the page the note is in.
     */
    private void deleteNote(ArrayList<NoteItem> notes, NoteItem note, int pageIndex) {
        // The library matches the note by rect and text on the 1-based page. The store is updated
        // with the 0-based index.
        removeNoteFromPage(note.getRect(), note.getText(), pageIndex + 1);
        getReaderActivity().finishReader();
        notes.remove(note);
        noteStore.putNotesForPage(notes, pageIndex);
        noteStoreManager.save(noteStore);
    }

    public enum Mode {
        ADD,
        REMOVE
    }
}
