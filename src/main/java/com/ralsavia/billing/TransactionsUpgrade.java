/*
 * Migrates the transactions table to schema version 5 by adding the consumptions and
 * numberOfIssues columns, skipping the change when the table already has them.
 */
package com.ralsavia.billing;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsavia.billing.database.TransactionDbHelper;

public class TransactionsUpgrade implements DatabaseUpgrader {

    public TransactionsUpgrade(TransactionDbHelper transactionDbHelper) {
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only consumptions is checked, and numberOfIssues is added under the same condition. This
        // stops a database that already has the column from failing with a duplicate column error.
        if (oldVersion < 5 && !hasColumn(db, "transactions", "consumptions")) {
            db.execSQL("ALTER TABLE transactions ADD COLUMN consumptions STRING default '{}';");
            db.execSQL("ALTER TABLE transactions ADD COLUMN numberOfIssues INT default 0;");
        }
    }

    private boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;

        try {

            // LIMIT 0 returns no rows but still exposes the table's column names through the
            // cursor.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);

            return cursor.getColumnIndex(columnName) != -1;
        } catch (Exception ex) {
            // a failing query means the column cannot be found
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }
}
