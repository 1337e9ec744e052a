/*
 * Collects the search hits of a JSON response. parse turns each object in the hits array into a
 * SearchHit, appends it to the list, and then passes the raw JSON to the base class, and setData
 * delegates to parse.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResults extends JsonDataObject   {
	
    private List<SearchHit> hits;
    
    @Override
    public SearchResults setData(String json){
        return this.parse(json);
    }

    public SearchResults() {
        this(new ArrayList<SearchHit>());
    }

    private SearchResults(ArrayList<SearchHit> aItems) {
        hits = aItems;
    }

    /**
     * Parse the returned json
     * @param json - returned api response
     * @return - instance of object
     */
    public SearchResults parse(String json){
        // Repeated calls keep appending hits. A malformed element stops the loop, the hits already
        // added are kept, and the error is only logged.
        try {
            final JSONObject data = new JSONObject(json);
            final JSONArray resultsArray = data.getJSONArray("hits");
            for (int i = 0; i < resultsArray.length(); i++) {
                final String resultsString = resultsArray.getJSONObject(i).toString();
                final SearchHit searchHit = new SearchHit().parse(resultsString);

                this.hits.add(searchHit);
            }
        } catch (JSONException exc) {
            Logger.error("Error parsing the Purchased Transaction list");
        }

        return (SearchResults) super.setData(json);
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<SearchHit> getHits() {
        return hits;
    }

}
