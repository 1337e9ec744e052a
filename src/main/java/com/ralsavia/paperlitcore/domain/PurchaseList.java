/*
 * Turns an API response's "items" array into SearchResult entries, each built with the
 * application's display metrics and display type, and also keeps the whole response as this
 * object's data.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseList  extends JsonDataObject {

    private List<SearchResult> purchases;

    public PurchaseList() {
        this(new ArrayList<SearchResult>());
    }

    private PurchaseList(ArrayList<SearchResult> aItems) {
        purchases = aItems;
    }

    /**
     * Parse the returned json
     * @param json - returned api response
     * @return - instance of object
     */
    public PurchaseList parse(String json) {
        try {
            final JSONObject data = new JSONObject(json);
            final JSONArray transactionArray = data.getJSONArray("items");
            for (int i = 0; i < transactionArray.length(); i++) {
                final String transactionJson = transactionArray.getJSONObject(i).toString();
                final SearchResult transaction = new SearchResult(PPApplication.getInstance().getDisplayMetrics(), PPApplication.getDisplayType()).parseResult(transactionJson);

                // Entries are appended to the existing list, so a second parse adds to the items
                // of the first.
                this.purchases.add(transaction);
            }
        } catch (JSONException exc) {
            Logger.error("Error parsing the Purchased Transaction list");
        }

        // The raw JSON is stored even when item parsing failed.
        return (PurchaseList) super.setData(json);
    }

    public List<SearchResult> getPurchases () {
        return purchases;
    }

    @Override
    public PurchaseList setData(String json) {
        return this.parse(json);
    }

}
