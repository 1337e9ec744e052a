package com.ralsavia.readers;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.notes.NoteItem;
import com.ralsavia.reader.model.notes.NoteList;
import com.ralsavia.reader.model.notes.PageNotes;

import java.util.ArrayList;

public class NoteFragment extends BaseSelectionFragment {

    private PageNotes noteStore;
    private NoteList noteStoreManager;

    private ArrayList<NoteItem> notes;

	/*
     * (non-Javadoc)
	 * @see com.ralsavia.readers.BaseSelectionFragment#onCreate(android.os.Bundle)
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawSelection = false;
    }

    /*
     * (non-Javadoc)
     * @see com.ralsavia.readers.BaseSelectionFragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        if (isHighlightVisible() && menu != null) {
            final BitmapDrawable bitmapDrawable = resourceLoader.loadTinted("toolbar_icon_add_note_tool", 24, model.getTintColor());
            if (bitmapDrawable != null) {
                menu.findItem(R.id.edit_option_menu).setIcon(createHighlightDrawable(bitmapDrawable, model.getTintColor()));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the note icon is not set.
        setHasOptionsMenu(true);
    }

    /**
     * Add rect and the related note to Ralsavia library object,
     * this will add a rect to the the requested page.
     *
     * @param note         the note to add.
     * @param rect         the rect to highlight the note with.
     * @param page         the page to add the note on.
     */
    private void addNoteToPage(String note, Rect rect, int page) {
        // The analytics event gets the same 1-based page number as the library.
        activity.getIssue().getPage(page).addNote(rect, note);
        PPIssue currentIssue = PPApplication.getInstance().getCurrentIssue();
        analytics.trackNote(currentIssue, page);
    }

    /**
     * Remove the note with the given rect from the requested page.
     *
     * @param note   the text of the note.
     * @param rect   the rect of the note.
     * @param page   the page to look into.
     */
    private void removeNoteFromPage(String note, Rect rect, int page) {
        activity.getIssue().getPage(page).removeNote(rect, note);
    }

    /**
     * Initialize the material to save the eventual notes in the notes area.
     */
    private void loadNotes() {
        noteStoreManager = PPApplication.getInstance().getNotes();
        noteStore = noteStoreManager.getOrCreate(activity.getIssue().getPublicationId(),
                activity.getIssue().getGalleryId());
    }

    /**
     * Search for a note at the selected point: if one is present show a popup to edit it,
     * otherwise show a popup to add a note.
     *
     * @param rect       the rect the user has selected.
     * @param selectedRect     the rect located in the point where the user selected.
     * @param callback         the method to perform on completion.
     */
    @Override
    void extractSelection(final Rect rect, final RectF selectedRect, final SelectionCallback callback) {
        // Only taps, 4 px or less in width or height, open the dialog. Larger drags just complete.
        if ((rect.right - rect.left) <= 4 || (rect.bottom - rect.top) <= 4) {
            // The hit test uses the top-left corner of the selection, truncated to int.
            final float pageX = selectedRect.left;
            final float pageY = selectedRect.top;
            loadNotes();
            // Kept in a field so the dialog's OK handler edits this same list.
            notes = noteStore.getNotesForPage(getPageIndex());
            if (notes == null) {
                notes = new ArrayList<>();
            }
            // If no note contains the point, i ends at notes.size() and present stays false, so
            // position is never read.
            int i = 0;
            boolean present = false;
            for (; i < notes.size(); i++) {
                if (notes.get(i).getRect().contains((int) pageX, (int) pageY)) {
                    present = true;
                    break;
                }
            }
            showNoteDialog((int) pageX, (int) pageY, present, i);
        }
        // This runs as soon as the dialog is shown. Saving happens later, in the OK handler.
        callback.onComplete();

    }

    /**
     * Show an alert dialog to add/edit the notes.
     *
     * @param pageX  the x-coordinate of the point selected.
     * @param pageY  the y-coordinate of the point selected.
     * @param present     the requested note is present or not.
     * @param position    the position of the requested note in the list.
     */
    private void showNoteDialog(final int pageX, final int pageY, final boolean present, final int position) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) activity, R.style.note_fragment_style).setCancelable(true);
        View view = View.inflate((Context) activity, R.layout.enter_note_dialog_layout, null);
        final AppCompatEditText text = (AppCompatEditText) view.findViewById(R.id.et_dialog_enter_note);
        if (present) {
            text.setText(notes.get(position).getText());
        }
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        view.findViewById(R.id.enter_note_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.enter_note_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String noteString = text.getText().toString().trim();
                // Empty or whitespace-only text is rejected, and the dialog stays open for
                // correction.
                if (noteString.isEmpty()) {
                    text.setError(getString(R.string.sp_cannot_save_empty_note));
                } else {
                    dialog.dismiss();
                    NoteItem note;
                    if (present) {
                        note = notes.get(position);
                        // The old note must be removed before setText, because the library matches
                        // notes by rect and text. After the change, the old text would no longer
                        // match.
                        removeNoteFromPage(note.getText(), note.getRect(), getPageIndex() + 1);
                        note.setText(noteString);
                        addNoteToPage(note.getText(), note.getRect(), getPageIndex() + 1);
                        notes.set(position, note);
                    } else {
                        // A new note gets a 24 px square centred on the tap. Example: a tap at
                        // (100, 200) gives (88, 188, 112, 212).
                        Rect selectionRect = new Rect(pageX - 12, pageY - 12, pageX + 12, pageY + 12);
                        addNoteToPage(noteString, selectionRect, getPageIndex() + 1);
                        activity.finishReader();
                        note = new NoteItem(activity.getIssue().getPublicationId(),
                                activity.getIssue().getGalleryId(), getPageIndex() + 1,
                                selectionRect, noteString);
                        notes.add(note);
                    }
                    // Both branches write the whole page list back and then persist the store.
                    noteStore.putNotesForPage(notes, getPageIndex());
                    noteStoreManager.save(noteStore);
                }
            }
        });
    }
}
