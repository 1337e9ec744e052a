/*
 * Holds the purchased transactions read from the items array of a JSON response and carries them
 * across Android parcels. parse appends one PurchasedTransaction per array element to the shared
 * list, then hands the raw JSON to the base class, and setData simply delegates to parse. Parcel
 * round trips write and read the list as a Parcelable array through CREATOR, and equals compares
 * only the list contents.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasedTransactionList extends JsonDataObject implements Parcelable{
  
  private List<PurchasedTransaction> transactions;
  
  @Override
  public PurchasedTransactionList setData(String json) {
    return this.parse(json);
  }

  public PurchasedTransactionList() {
      this(new ArrayList<PurchasedTransaction>());
  }

  /**
   * The given list is kept, not copied, so later changes the caller makes to it show up here.
   */
  public PurchasedTransactionList(List<PurchasedTransaction> aItems) {
      this.transactions = aItems;
  }

  /**
   * Parse the returned json
   * @param json - returned api response
   * @return - instance of object
   */
  public PurchasedTransactionList parse(String json){
    // Each call appends to the existing list, so parsing a second response adds to the earlier
    // items. If an element fails to parse, items already added stay and the error is only logged,
    // and the base class still receives the JSON afterwards.
    try {
        final JSONObject data = new JSONObject(json);
        final JSONArray transactionArray = data.getJSONArray("items");
        for (int i = 0; i < transactionArray.length(); i++) {
            final String transactionJson = transactionArray.getJSONObject(i).toString();
            final PurchasedTransaction transaction = new PurchasedTransaction().parse(transactionJson);

            this.transactions.add(transaction);
        }
    } catch (JSONException exc) {
        Logger.error("Error parsing the Purchased Transaction list");
    }

    return (PurchasedTransactionList) super.setData(json);
  }

  @Override
    public boolean equals(Object obj) {
        boolean equals = false;

        if (obj == this) {
            equals = true;
        } else {
            // Requires an exact class match, so an instance of a subclass is never equal to this
            // type.
            if (obj != null && obj.getClass() == this.getClass()) {
                PurchasedTransactionList rhs = (PurchasedTransactionList) obj;
                equals = this.transactions.equals(rhs.transactions);
            }
        }

        return equals;
    }

  /**
   * @return returns the size of the results in this request
   */
  public int getSize() {
    return this.transactions.size();
  }

  /**
   * Returns the live backing list, so edits by callers change this object.
   */
  public List<PurchasedTransaction> getTransactions() {
      return this.transactions;
  }

    public void append(PurchasedTransactionList transactionList) {

        // Items are appended in the other list's order, and the other list is left as it was.
        this.transactions.addAll(transactionList.transactions);
    }

  public PurchasedTransactionList(Parcel in) {
      readFromParcel(in);
  }


  private void readFromParcel(Parcel _reqData) {

      // the parcel returns a plain Parcelable[], so copy it into a typed array
      Parcelable[] parcelables = _reqData.readParcelableArray(PurchasedTransaction.class.getClassLoader());
      this.transactions = Arrays.asList(
              Arrays.copyOf(parcelables, parcelables.length, PurchasedTransaction[].class));
  }

  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
      // Writes the list as an array in its current order, and readFromParcel rebuilds it in that
      // same order.
      dest.writeParcelableArray(transactions.toArray(new PurchasedTransaction[0]), 0);
  }
  
  public static final Parcelable.Creator<PurchasedTransactionList> CREATOR 
  = new Parcelable.Creator<PurchasedTransactionList>() {
  public PurchasedTransactionList createFromParcel(Parcel in) {
      return new PurchasedTransactionList(in);
  }

  public PurchasedTransactionList[] newArray(int size) {
      return new PurchasedTransactionList[size];
  }
};
 
}
