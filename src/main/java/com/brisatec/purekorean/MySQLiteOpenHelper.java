/*
 * Opens the app database and, for a file with no schema yet, creates one table of autoincrement
 * _id, word and meaning, named after the database file.
 */
package com.brisatec.purekorean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    String tableName;

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        // Example: "purekorean.db" splits on the dot into "purekorean", matching the table addData
        // queries. A name without a dot is used whole.
        String[] msplit = name.split("\\.");
        tableName = msplit[0];
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("sinwohd", "db onCreate");

        String createQuery = "create table " + tableName + " (_id integer primary key autoincrement, word text, mean text);";
        db.execSQL(createQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("sinwohd", "db onUpgrade");

        String deleteQuery = "DROP TABLE IF EXISTS " + tableName;
        // Dropping and recreating empties the table on any upgrade.
        db.execSQL(deleteQuery);

        onCreate(db);
    }

}
