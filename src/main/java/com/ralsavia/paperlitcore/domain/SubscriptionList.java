/*
 * Builds a list of Product subscriptions from the items array of a JSON response. Each element is
 * parsed with Product.parse before the base class stores the raw JSON, setData delegates to parse,
 * and equals compares the lists by content.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionList  extends JsonDataObject  {
    private List<Product> subscriptions;

    @Override
    public SubscriptionList setData(String json){
        return this.parse(json);
    }

    public SubscriptionList() {
        this(new ArrayList<Product>());
    }

    /**
     * The list passed in is used directly as the backing store.
     */
    private SubscriptionList(List<Product> aItems) {
        subscriptions = aItems;
    }

    /**
     * Parse the returned json
     * @param json - returned api response
     * @return - instance of object
     */
    public SubscriptionList parse(String json) {
        // Without an items array nothing is added and only an error is logged. A bad element
        // leaves the earlier products in place, and each call appends to what is already held.
        try {
            final JSONObject data = new JSONObject(json);
            final JSONArray transactionArray = data.getJSONArray("items");
            for (int i = 0; i < transactionArray.length(); i++) {
                final String transactionJson = transactionArray.getJSONObject(i).toString();
                final Product subscription = new Product().parse(transactionJson);

                this.subscriptions.add(subscription);
            }
        } catch (JSONException exc) {
            Logger.error("Error parsing the Subscription list");
        }

        return (SubscriptionList) super.setData(json);
    }

    public List<Product> getSubscriptions () {
        return subscriptions;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;

        if (obj == this) {
            equals = true;
        } else {
            // Requires the exact same class, then compares the products in order using
            // List.equals.
            if (obj != null && obj.getClass() == this.getClass()) {
                SubscriptionList rhs = (SubscriptionList) obj;
                equals = this.subscriptions.equals(rhs.subscriptions);
            }
        }

        return equals;
    }

}
