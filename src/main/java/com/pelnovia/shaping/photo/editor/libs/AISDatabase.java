/*
 * Wraps SQLiteDatabase insert, query, update, delete and raw execution, taking columns, values and
 * where arguments as parallel string lists. Each method first checks that column and value lists
 * are both present and the same length, and that a where clause and its arguments are both given
 * or both null. On a failed check it logs and returns 0 or null without touching the database. The
 * caller owns the open database and any returned cursor.
 */
package com.pelnovia.shaping.photo.editor.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class AISDatabase {
    Context context;


    public AISDatabase(Context context) {
        this.context = context;
    }

    /**
     * Returns the new row id, 0 when the lists are rejected, or -1 from SQLiteDatabase.insert on a
     * database error; every value is stored as a string.
     */
    public long insertData(SQLiteDatabase appDatabase, String tableName, ArrayList<String> columnList, ArrayList<String> valueList) {

        if (columnList != null && valueList != null) {
            if (columnList.size() != valueList.size()) {
                Log.e("AIS Insert Error:", "Number of columns and number of values doesn't match.");
                return 0;
            }
            ContentValues values = new ContentValues();
            // Pairs columns and values by index: columns [title, size] with values [a, 3] give
            // title=a and size=3.
            for (int i = 0; i < columnList.size(); i++) {
                values.put(columnList.get(i), valueList.get(i));
            }

            long rowId = appDatabase.insert(tableName, null, values);
            return rowId;

        } else {
            Log.e("AIS Insert Error:", "columneList and valueList must not be null");
            return 0;
        }
    }

    /**
     * A SELECT query to retrieve data from database.
     */
    public Cursor getData(SQLiteDatabase appDatabase, String tableName,
                          ArrayList<String> columnList, String whereClause, ArrayList<String> whereArgs) {
        // A null column list stays a null array, which selects all columns.
        String[] columnArray = null;
        String[] whereArgsArray = null;
        if (columnList != null) {
            columnArray = columnList.toArray(new String[columnList.size()]);
        }
        // The check rejects input only when exactly one of the clause and its arguments is null;
        // both null queries the whole table.
        if ((whereClause == null && whereArgs != null)
                || (whereClause != null && whereArgs == null)) {
            Log.e("AIS get data Error", "selection and selectionArgs mismatch");
            return null;
        } else {
            if (whereArgs != null) {
                whereArgsArray = whereArgs
                        .toArray(new String[whereArgs.size()]);
            }

        }
        // No grouping, having or ordering is applied, and the returned cursor has to be closed by
        // the caller.
        Cursor cursor = appDatabase.query(tableName, columnArray, whereClause, whereArgsArray, null, null, null);
        return cursor;
    }

    /**
     * Returns the number of rows changed; 0 is also returned for rejected input, so the two cases
     * can't be told apart from the result.
     */
    public int updateData(SQLiteDatabase appDatabase,
                          String tableName, ArrayList<String> columnList, ArrayList<String> valueList,
                          String whereClause, ArrayList<String> whereArgs) {
        if (columnList != null && valueList != null) {
            if (columnList.size() != valueList.size()) {
                Log.e("Update Error:", "Number of columns and number of values doesn't match.");
                return 0;
            }
            // List sizes are checked before the where pair, so a size mismatch is reported even if
            // the where pair is also wrong.
            String[] whereArgsArray = null;
            if ((whereClause == null && whereArgs != null)
                    || (whereClause != null && whereArgs == null)) {
                Log.e("AIS update data Error", "whereClause and whereArgs mismatch");
                return 0;
            } else {
                if (whereArgs != null) {
                    whereArgsArray = whereArgs
                            .toArray(new String[whereArgs.size()]);
                }

            }
            ContentValues values = new ContentValues();
            for (int i = 0; i < columnList.size(); i++) {
                values.put(columnList.get(i), valueList.get(i));
            }
            // With both whereClause and whereArgs null, every row in the table is updated.
            int row = appDatabase.update(tableName, values, whereClause,
                    whereArgsArray);
            return row;

        } else {
            Log.e("AIS Update Error:", "columneList and valueList must not be null");
            return 0;
        }
    }

    /**
     * Returns the number of deleted rows, or 0 when the where pair is rejected.
     */
    public int deleteData(SQLiteDatabase appDatabase, String tableName,
                          String whereClause, ArrayList<String> whereArgs) {
        String[] whereArgsArray = null;
        if ((whereClause == null && whereArgs != null)
                || (whereClause != null && whereArgs == null)) {
            Log.e("AIS delete data Error", "whereClause and whereArgs mismatch");
            return 0;
        } else {
            if (whereArgs != null) {
                whereArgsArray = whereArgs
                        .toArray(new String[whereArgs.size()]);
            }
        }
        // A null whereClause with null arguments deletes every row in the table.
        int row = appDatabase.delete(tableName, whereClause, whereArgsArray);
        return row;
    }

    /**
     * Runs the SQL text as given, with no argument binding and no result returned.
     */
    public void executeQuery(SQLiteDatabase appDatabase, String query) {
        appDatabase.execSQL(query);
    }


}
