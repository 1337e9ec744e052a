/*
 * An Issue variant for search responses: both setData and parse route to parseResult, which runs
 * the Issue parsing and returns this object typed as SearchResult.
 */
package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.PPApplication;

public class SearchResult extends Issue{

    public SearchResult(DisplayMetrics dm, PPApplication.DisplayType deviceType) {
        super(dm, deviceType);
    }
    
    @Override
    public Issue parse ( String data ) {
        return parseResult ( data );
    }

    @Override
    public JsonDataObject setData (String data) {
        return parseResult ( data );
    }

    /**
     * Parsing di un prodotto
     * 
     * @param data
     *            dati effettivi del prodotto
     */
    public SearchResult parseResult ( String data ) {
        // Parsing is left to Issue; returning this lets callers chain on the search result.
        super.parse ( data );
        return this;
    }

    public int getResultFound() {
        // Falls back to 0 when the "resultFound" key is absent.
        return optInt("resultFound", 0);
    }
}
