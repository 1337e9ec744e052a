/*
 * Opens the transactions.db SQLite database at version 5 through one shared helper. It creates the
 * transactions table on first use and hands version changes to TransactionsUpgrade. getInstance is
 * synchronized and stores the application context instead of the caller's context.
 */
package com.ralsavia.billing.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsavia.billing.DatabaseUpgrader;
import com.ralsavia.billing.TransactionsUpgrade;

public class TransactionDbHelper extends SQLiteOpenHelper {

	private static TransactionDbHelper instance;

	private DatabaseUpgrader upgrader;

	public synchronized static TransactionDbHelper getInstance(Context context) {

		if (instance == null) {
			instance = new TransactionDbHelper(context.getApplicationContext());
		}

		return instance;
	}

	private TransactionDbHelper(Context context) {
		// Raising this version number makes existing databases go through onUpgrade, so the
		// upgrader must handle each new version.
		super(context, "transactions.db", null, 5);

		upgrader = new TransactionsUpgrade(this);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Rows are keyed by storeTransactionId together with storeType, so the same store
		// transaction id can appear once for each store type.
		database.execSQL("CREATE TABLE transactions ( " +
				"storeTransactionId STRING NOT NULL, " +
				"storeType STRING NOT NULL, " +
				"transactionId STRING, " +
				"transactionType STRING, " +
				"date STRING NOT NULL, " +
				"consumptions STRING NOT NULL default '{}', " +
				"durationInDays INT default 0, " +
				"numberOfIssues INT default 0, " +
				"publications STRING NOT NULL, " +
				"backwardDurationInDays INT default 0, " +
				"productId INT, " +
				"type STRING NOT NULL, " +
				"storeProductId STRING NOT NULL, " +
				"PRIMARY KEY (" +
					"storeTransactionId, " +
					"storeType" + 
		")  ); ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		upgrader.upgrade(database, oldVersion, newVersion);
	}
}
