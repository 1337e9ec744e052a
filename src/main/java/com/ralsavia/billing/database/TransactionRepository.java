/*
 * Reads and clears transactions kept in the SQLite table that TransactionDbHelper manages. loadAll
 * walks every row and rebuilds each PurchasedTransaction by building a nested JSON object from the
 * columns and parsing it. The column-to-key mapping in readTransaction therefore has to match what
 * PurchasedTransaction.parse reads. Each operation gets the database from the shared helper and
 * closes it when it finishes.
 */
package com.ralsavia.billing.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.utils.StringUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionRepository {

	private TransactionDbHelper dbHelper;

	private static TransactionRepository instance;
	
	public static TransactionRepository getInstance(Context context) {
		if (instance == null) {
			instance = new TransactionRepository(context);
		}
		return instance;
	}

	private TransactionRepository(Context context) {
		try {
			// A failure here is only printed, which leaves dbHelper unset.
			dbHelper = TransactionDbHelper.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	public Set<PurchasedTransaction> loadAll() {
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The set drops rows that compare equal as PurchasedTransaction objects, and its contents
        // can be iterated while it is being modified.
        final Set<PurchasedTransaction> transactions = new CopyOnWriteArraySet<>();

		Cursor cursor = null;
		try {
			cursor = db.query("transactions", null, null, null, null, null, null);

			// An empty table makes moveToFirst return false, so an empty set is returned.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PurchasedTransaction purchasedTransaction = readTransaction(cursor);
                    transactions.add(purchasedTransaction);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The database is closed even when reading a row throws, and the next call opens it
			// again through the helper.
			closeDatabase(db);
		}
		
		return transactions;
	}

    private PurchasedTransaction readTransaction(Cursor cursor) {
        // The objects nest as {storeTransactionId, storeType, transactionId, date, consumptions,
        // reason, product:{productId, type, validOn:{durationInDays, numberOfIssues,
        // backwardDurationInDays, publications}, storeProducts:{googleplay:{storeProductId}}}}.
        final JSONObject jsonTransaction = new JSONObject();
        final JSONObject jsonProductData = new JSONObject();
        final JSONObject jsonStoreProductIds = new JSONObject();
        final JSONObject jsonStoreProductId = new JSONObject();
        final JSONObject jsonValidOn = new JSONObject();
        final JSONArray jsonPublications = new JSONArray();

        try {
            jsonTransaction.put("product", jsonProductData);
            jsonTransaction.put("storeTransactionId", cursor.getString(cursor.getColumnIndex("storeTransactionId")));
            jsonTransaction.put("storeType", cursor.getString(cursor.getColumnIndex("storeType")));
            jsonTransaction.put("transactionId", cursor.getString(cursor.getColumnIndex("transactionId")));
            jsonTransaction.put("date", cursor.getString(cursor.getColumnIndex("date")));
            final String consumptions = cursor.getString(cursor.getColumnIndex("consumptions"));

            JSONObject jsonConsumptions;
            try {
                jsonConsumptions = new JSONObject(consumptions);
            }
            catch (JSONException exc) {
                // A consumptions value that is not a valid JSON object becomes an empty object, so
                // the rest of the row is still used.
                jsonConsumptions = new JSONObject();
            }
            jsonTransaction.put("consumptions", jsonConsumptions);
            // The transactionType column is exposed under the key reason.
            jsonTransaction.put("reason", cursor.getString(cursor.getColumnIndex("transactionType")));

            // Product
            jsonProductData.put("productId", cursor.getInt(cursor.getColumnIndex("productId")));
            jsonProductData.put("type", cursor.getString(cursor.getColumnIndex("type")));

            // ValidOn
            jsonValidOn.put("durationInDays", cursor.getInt(cursor.getColumnIndex("durationInDays")));
            jsonValidOn.put("numberOfIssues", cursor.getInt(cursor.getColumnIndex("numberOfIssues")));
            jsonValidOn.put("backwardDurationInDays", cursor.getInt(cursor.getColumnIndex("backwardDurationInDays")));

            // Publications
            final String publicationsString = cursor.getString(cursor.getColumnIndex("publications"));
            // Publications are stored as one comma-separated string, so "a,b" becomes ["a","b"],
            // and an empty column gives an empty array.
            if (!StringUtils.isEmpty(publicationsString)) {
                final String[] publications = publicationsString.split(",");
                for (String publication: publications) {
                    jsonPublications.put(publication);
                }
            }
            jsonValidOn.put("publications", jsonPublications);

            // Store product
            jsonStoreProductId.put("storeProductId", cursor.getString(cursor.getColumnIndex("storeProductId")));

            // Compose product from parts
            jsonProductData.put("storeProducts", jsonStoreProductIds);
            jsonProductData.put("validOn", jsonValidOn);
            // The store product id is always placed under the googleplay key, whatever the
            // storeType column says.
            jsonStoreProductIds.put("googleplay", jsonStoreProductId);

        }
        catch (JSONException exc) {
            // A failed put is only printed, and whatever was built up to that point is still
            // parsed.
            exc.printStackTrace();
        }

        final PurchasedTransaction transaction = new PurchasedTransaction().parse(jsonTransaction.toString());

        return transaction;
    }

    public void deleteAll() {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
            // Passing a null where clause deletes every row. Any error is printed and the database
            // is still closed.
            db.delete("transactions", null, null);
        }
        catch (Exception error) {
            error.printStackTrace();
        }
        finally {
            closeDatabase(db);
        }
	}
	
	private void closeDatabase(SQLiteDatabase database) {
		if (database != null) {
			database.close();
		}
	}
}
