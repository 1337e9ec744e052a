package com.ralsavia.readers.search;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderHarness;
import com.ralsavia.readers.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text search in the free PDF issue lists the pages that hold a word, and a result opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * The backend is started once for the whole class, not before each test.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void searchListsThePagesHoldingAWordAndAResultOpensItsPage() {
        PPPdfReaderActivity reader = ReaderHarness.openFreePdf();
        assertEquals(1, reader.getCurrentPageNumber());

        ReaderHarness.tapToolbarItem(reader, "Search");
        EditText text = reader.findViewById(R.id.search_edit_text);
        text.setText("rally");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = reader.findViewById(R.id.search_list);
        // the results (after a footer row) come from the backend's search: "rally" once on page 1, twice on page 2
        for (int frame = 0; frame < 300 && list.getAdapter().getCount() < 4; frame++) {
            ReaderHarness.animate(1);
        }
        assertEquals(4, list.getAdapter().getCount());
        // Row 0 is the footer and row 1 the page-1 hit, so position 2 is the first page-2 hit.
        list.performItemClick(null, 2, 2);
        // Sixty frames let the page turn finish before the page number is read.
        ReaderHarness.animate(60);
        // The reader started on page 1, so page 2 shows that the click moved it.
        assertEquals(2, reader.getCurrentPageNumber());
    }
}
