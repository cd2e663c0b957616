/*
 * Opens the app's SQLite database, named after Config.PACKAGE, and creates the cart table, whose
 * columns mirror CartProduct's fields. onCreate runs only when the database does not yet exist.
 * onUpgrade only logs, so raising DB_VERSION leaves existing tables and data as they are.
 */
package cz.quaravan.zasaznova;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    // Database Name
    static final String DB_NAME = Config.PACKAGE;
    static final int DB_VERSION = 1;
    private String TAG = DBHelper.class.getSimpleName();

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate");
        db.execSQL("CREATE TABLE cart (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, productUuid TEXT, "
                + "name TEXT, description TEXT, weight TEXT, allergens TEXT, price TEXT, amount INTEGER, packaging INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade");
    }
}
