/*
 * Opens the SQLite database named by databaseName at the version in version, with one table whose
 * name and columns are kept in static fields. The SQL strings are built from those fields, and one
 * helper built from the application context is shared through getInstance. getAllRedirects maps
 * every row to a Redirection; deleteRedirect removes a row by its id column and ignores any
 * failure.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class RedirectDatabase extends SQLiteOpenHelper {
    /**
     * These fields are static and not final: the constructor reads version and databaseName at
     * each call, and getAllRedirects and deleteRedirect read the table and column names when they
     * run.
     */
    public static int version = 9;
    public static String databaseName = "BdRedirectionare";
    public static String tableName = "Redirectionare";
    public static String idColumn = "id_redirectionare";
    public static String nameColumn = "denumire_redirectionare";
    public static String phoneColumn = "telefon_redirectionare";
    public static String messageColumn = "mesaj_redirectionare";
    private static RedirectDatabase instance;
    /**
     * Built once when the class loads, from the field values at that moment; later changes to
     * tableName or the column names do not reach these strings. They are declared after the fields
     * they use, so static initialization sees those fields already set.
     */
    public static final String createTableSql = ("CREATE TABLE " + tableName + " ( " + idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," + nameColumn + " TEXT," + phoneColumn + " TEXT," + messageColumn + " TEXT)");
    public static final String dropTableSql = ("DROP TABLE IF EXISTS " + tableName);
    public static final String selectAllSql = ("SELECT * FROM " + tableName);

    public RedirectDatabase(Context context) {
        super(context, databaseName, null, version);
    }

    public static synchronized RedirectDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new RedirectDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<Redirection> getAllRedirects() {
        ArrayList<Redirection> redirections = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery(selectAllSql, null);
        // An empty result skips the do-while, which would otherwise read a row before moveToNext
        // is tested.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Redirection redirection = new Redirection();
                redirection.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
                redirection.setName(cursor.getString(cursor.getColumnIndex(nameColumn)));
                redirection.setPhone(cursor.getString(cursor.getColumnIndex(phoneColumn)));
                redirection.setMessage(cursor.getString(cursor.getColumnIndex(messageColumn)));
                redirections.add(redirection);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return redirections;
    }

    public void deleteRedirect(Integer id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(tableName, idColumn + "=?", new String[]{Integer.toString(id)});
        } catch (Exception unused) {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only versions below 4 are rebuilt; from 4 to 8 the table and its rows stay.
        if (oldVersion < 4) {
            db.execSQL(dropTableSql);
            onCreate(db);
        }
    }
}
