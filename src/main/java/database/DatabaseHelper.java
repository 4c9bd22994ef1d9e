/*
 * Creates the SQLite database that holds one table, named by PreloadService.TABLE_NAME, with a
 * text cache key, text data and an integer creation time per row; the caller picks the database
 * name and version.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calradex.android.speakout.PreloadService;

/**
 * The preload database: one table of cached responses, keyed by the URL's cache key.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + PreloadService.TABLE_NAME + " (cache_key TEXT, data TEXT, create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade throws away every cached row, because the table is dropped and recreated
        // empty rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + PreloadService.TABLE_NAME);
        onCreate(db);
    }
}
