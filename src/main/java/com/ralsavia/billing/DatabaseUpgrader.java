/*
 * Hook that migrates a SQLite schema between two version numbers.
 */
package com.ralsavia.billing;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseUpgrader {
    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
