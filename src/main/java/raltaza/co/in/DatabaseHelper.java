/*
 * Keeps a local SQLite file, raltaza.db at schema version 1, with one table data holding a single
 * text column VALUE. InsertData appends one row per call.
 */
package raltaza.co.in;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
        super(context, "raltaza.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created; the table has no key, so inserting the same
        // value twice gives two rows.
        db.execSQL("CREATE TABLE data (VALUE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void InsertData(String value) {
        ContentValues values = new ContentValues();
        values.put("VALUE", value);
        getWritableDatabase().insert("data", null, values);
    }
}
