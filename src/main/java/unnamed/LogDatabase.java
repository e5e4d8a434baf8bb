package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Helper for the "BDLog" database at schema version 17, with the single table Log. getInstance
 * keeps the application context.
 */
public class LogDatabase extends SQLiteOpenHelper {
    private static LogDatabase instance;

    public LogDatabase(Context context) {
        super(context, "BDLog", null, 17);
    }

    public static synchronized LogDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LogDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<SmsLog> getAllLogEntries() {
        ArrayList<SmsLog> arrayList = new ArrayList<>();
        // Rows come oldest first, by id_log.
        Cursor rawQuery = getWritableDatabase().rawQuery("SELECT * FROM Log order by id_log asc", null);
        if (rawQuery.getCount() > 0) {
            rawQuery.moveToFirst();
            do {
                SmsLog smsLog = new SmsLog();
                smsLog.setId(rawQuery.getInt(rawQuery.getColumnIndex("id_log")));
                smsLog.setMessage(rawQuery.getString(rawQuery.getColumnIndex("mesaj_log")));
                smsLog.setDate(rawQuery.getString(rawQuery.getColumnIndex("data_log")));
                smsLog.setMessageType(rawQuery.getInt(rawQuery.getColumnIndex("tip_mesaj_log")));
                // telefon_log is declared INTEGER in onCreate, but it is read back with getString.
                smsLog.setPhone(rawQuery.getString(rawQuery.getColumnIndex("telefon_log")));
                arrayList.add(smsLog);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return arrayList;
    }

    public void deleteLogEntry(Integer num) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            // A null id fails while unboxing inside the try and is swallowed, like any other
            // delete error.
            writableDatabase.delete("Log", "id_log=?", new String[]{Integer.toString(num)});
        } catch (Exception unused) {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE Log ( id_log INTEGER PRIMARY KEY AUTOINCREMENT,mesaj_log TEXT,data_log TEXT,tip_mesaj_log INTEGER,telefon_log INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Versions below 12 lose the whole Log table. Versions 12 to 16 are left untouched.
        if (i < 12) {
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS Log");
            onCreate(sQLiteDatabase);
        }
    }
}
