/*
 * Opens the SQLite database "BDLog" at version 17 with one table, Log, shared through getInstance.
 * getAllLogEntries reads every row into SmsLog objects in ascending id_log order; deleteLogEntry
 * removes a row by id_log and ignores any failure. Upgrades from versions below 12 drop and
 * recreate the table.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class LogDatabase extends SQLiteOpenHelper {
    private static LogDatabase instance;

    public LogDatabase(Context context) {
        super(context, "BDLog", null, 17);
    }

    public static synchronized LogDatabase getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the shared helper does not keep the caller's
            // own context.
            instance = new LogDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<SmsLog> getAllLogEntries() {
        ArrayList<SmsLog> logs = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM Log order by id_log asc", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                SmsLog smsLog = new SmsLog();
                smsLog.setId(cursor.getInt(cursor.getColumnIndex("id_log")));
                smsLog.setMessage(cursor.getString(cursor.getColumnIndex("mesaj_log")));
                smsLog.setDate(cursor.getString(cursor.getColumnIndex("data_log")));
                smsLog.setMessageType(cursor.getInt(cursor.getColumnIndex("tip_mesaj_log")));
                smsLog.setPhone(cursor.getString(cursor.getColumnIndex("telefon_log")));
                logs.add(smsLog);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return logs;
    }

    public void deleteLogEntry(Integer id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // The Integer id is unboxed inside the try, so a null id is caught along with any
            // delete failure.
            db.delete("Log", "id_log=?", new String[]{Integer.toString(id)});
        } catch (Exception unused) {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Log ( id_log INTEGER PRIMARY KEY AUTOINCREMENT,mesaj_log TEXT,data_log TEXT,tip_mesaj_log INTEGER,telefon_log INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From versions 12 to 16 no change is made and the rows are kept.
        if (oldVersion < 12) {
            db.execSQL("DROP TABLE IF EXISTS Log");
            onCreate(db);
        }
    }
}
