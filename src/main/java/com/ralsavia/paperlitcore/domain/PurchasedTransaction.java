/*
 * Models one purchase transaction from JSON: its product, consumed issues, date, reason,
 * fulfilment flag and tag ids are all read from the stored data when asked rather than cached.
 * Transactions sort by date through compareTo, and equality and hashing both rest on
 * getProductKey, which joins the product id with the raw date string. Instances travel across a
 * Parcel as a single string that the Parcel constructor feeds back into parse.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.RalsaviaUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasedTransaction extends JsonDataObject implements Parcelable, Comparable {

    public static final Parcelable.Creator<PurchasedTransaction> CREATOR = new Parcelable.Creator<PurchasedTransaction>() {

        @Override
        public PurchasedTransaction createFromParcel(Parcel source) {
            return new PurchasedTransaction(source);
        }

        @Override
        public PurchasedTransaction[] newArray(int size) {
            return new PurchasedTransaction[size];
        }
    };

    @Override
    public PurchasedTransaction setData(String json) {
        return this.parse(json);
    }

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException for anything other than a PurchasedTransaction; ordering is by
        // parsed date.
        PurchasedTransaction anotherTransaction = (PurchasedTransaction) another;
        return compareByDate(anotherTransaction);
    }

    public PurchasedTransaction() {
    }

    public PurchasedTransaction parse(String json) {
        return (PurchasedTransaction) super.setData(json);
    }

    public Product getProduct() {
        // Builds a new Product on each call; null when there is no product entry or it holds JSON
        // null.
        Product product = null;
        JSONObject productJson = getProductJson();
        if (productJson != null) {
            product = new Product().parse(productJson.toString());
        }
        return product;
    }

    private JSONObject getProductJson() {
        Object value = getValue("product");
        // Comparing the text with "null" treats a JSON null value as absent.
        if( value != null && !StringUtils.isEqual("null", value.toString())) {
            return (JSONObject) value;
        } else {
            return null;
        }
    }

    private JSONObject getConsumptions(){
        // Starts with an empty object so getIssues always gets a non-null value, even when
        // consumptions is missing, null or fails to parse.
        JSONObject result = new JSONObject();

        Object value = getValue("consumptions");
        if (value != null && !StringUtils.isEqual("null", value.toString())) {

            try {
                result = new JSONObject(value.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public List<String> getIssues(){
        List<String> issuesList = new ArrayList<>();
        JSONObject consumptions = getConsumptions();

        if(consumptions.has("issues")) {
            JSONArray jsonArray = consumptions.optJSONArray("issues");
            for (int i = 0; i < jsonArray.length(); i++) {
                issuesList.add(jsonArray.optString(i));
            }
        }

        return issuesList;
    }

    public String getReason() {
        return getString("reason");
    }

    public String getProductKey() {
        Product product = getProduct();
        // For product id "gold" and date string d the key is "gold.d"; with no product, string
        // concatenation yields "null." followed by the date string.
        return (product != null ? product.getProductId() : null) + "." + getDateString();

    }

    /**
     * @return whether the transaction has been delivered ("fulfilled" flag, false when absent)
     */
    public boolean isFulfilled() {
        return getBoolean("fulfilled");
    }

    public String getStoreTransactionId() {
        return getString("storeTransactionId");
    }

    public Date getDate() {
        Date date = null;
        // Parsed in the device's default time zone; returns null when date is not a string or does
        // not match this pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            date = format.parse((String)getValue("date"));
        } catch (ClassCastException | ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public boolean isCurrent() {
        Product product = getProduct();
        // Passes the transaction date and the product's duration in days to
        // RalsaviaUtilities.isActive.
        return RalsaviaUtilities.isActive(getDate(), product.getDurationInDays());
    }

    public long getRemainingTime() {
        Product product = getProduct();
        return RalsaviaUtilities.daysSince(getDate() , product.getDurationInDays());
    }

    public String getDateString() {
        return getString("date");
    }

    @Override
    public int hashCode() {
        // Hashing uses the same key as equals, so two transactions with the same product id and
        // date string collide and compare equal.
        return this.getProductKey().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;

        if (obj == this) {
            equals = true;
        } else {
            // Exact class match, so a subclass instance never equals this one.
            if (obj != null && obj.getClass() == this.getClass()) {
                PurchasedTransaction rhs = (PurchasedTransaction) obj;
                equals = StringUtils.isEqual(this.getProductKey(), rhs.getProductKey());
            }
        }

        return equals;
    }

    public PurchasedTransaction(Parcel in){
        readFromParcel(in);
    }

    private void readFromParcel(Parcel _reqData) {
        this.parse(_reqData.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor hands this same string to parse.
        dest.writeString(this.toString());
    }

    public int compareByDate(PurchasedTransaction another) {

        return this.getDate().compareTo(another.getDate());
    }

    /**
     * list of tags applied to this product
     */
    public int[] getTagIds() {
    	int[] tagsIdList = null;
    	// Reads tags as text and re-parses it; returns null when the text is empty or is not a
    	// JSON array.
    	String tagsJsonString = getString("tags");
    	if (!StringUtils.isEmpty(tagsJsonString)) {
    		try {
    			JSONArray tagsJsonArray = new JSONArray(tagsJsonString);

    			tagsIdList = new int[tagsJsonArray.length()];
    			
    			for (int index=0; index<tagsJsonArray.length(); index++) {
    				 tagsIdList[index] = (Integer) tagsJsonArray.get(index);
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}
    	return tagsIdList;
    }
}
