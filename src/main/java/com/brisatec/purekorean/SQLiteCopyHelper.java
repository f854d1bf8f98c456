package com.brisatec.purekorean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt database shipped in assets by copying it into the app's databases directory on
 * first use. The version stays at 1 and onCreate and onUpgrade are empty, so all schema and data
 * come from the asset file.
 */
public class SQLiteCopyHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    static String dbPath = "/data/data/com.brisatec.purekorean/databases/";
    static String dbName = "purekorean.db";
    private final Context myContext;
    String title;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     */
    public SQLiteCopyHelper(Context context) {
        super(context, dbName, null, 1);

        // From API 17 the data directory comes from ApplicationInfo instead of a fixed package
        // path. Each constructor call rewrites this shared static field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dbPath = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            dbPath = "/data/data/" + context.getPackageName() + "/databases/";
        }

        myContext = context;
        Log.i("pkdebug", "db path = " + dbPath);
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * If a database already exists, do not create it.
     */
    public void createDataBase() throws IOException {

        // Only checks that the file exists. A previously copied file is kept, so a changed asset
        // is not applied while the old file remains.
        boolean dbExist = checkDataBase();

        if (dbExist) {
            //do nothing - database already exist
        } else {
            //By calling this method an empty database will be created into the default system path of your application
            //so we are gonna be able to overwrite that database with our database
            this.getReadableDatabase();

            // Closes the handle opened just above so the copy can overwrite the empty file.
            // getReadableDatabase also creates the databases directory the copy writes into.
            this.close();

            try {
                //Copy the database from assets
                copyDataBase();

                Log.i("pkdebug", "createDatabase database created");
            } catch (IOException e) {
                // The empty or partly copied file is removed, so the next start copies again. The
                // IOException is rethrown as an unchecked Error, so a caller's catch (IOException)
                // does not see it.
                new File(dbPath + dbName).delete();
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    /**
     * Check if the database already exists to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        return new File(dbPath + dbName).exists();
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(dbName);

        // Path to the just created empty db
        String outFileName = dbPath + dbName;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1 KB chunks until read reports no more bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * No tables are created here; all content comes from the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
