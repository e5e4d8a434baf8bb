/*
 * Opens the SQLite database "BDIntrari" at schema version 21 with one table, Intrari, and shares
 * one helper through getInstance. getAllEntries reads every row into CallMessage objects, highest
 * id first, turning each 0/1 integer column into a boolean; deleteEntry removes one row by id.
 * onUpgrade rebuilds the table only when coming from a version below 16, which drops all its rows.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class EntryDatabase extends SQLiteOpenHelper {
    private static EntryDatabase instance;

    public EntryDatabase(Context context) {
        // Raising the version number here makes SQLiteOpenHelper call onUpgrade on the next open.
        super(context, "BDIntrari", null, 21);
    }

    /**
     * Synchronized, so two threads calling at once cannot each build a helper; the context is kept
     * as passed, unlike LogDatabase and RedirectDatabase, which use the application context.
     */
    public static synchronized EntryDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new EntryDatabase(context);
        }
        return instance;
    }

    public ArrayList<CallMessage> getAllEntries() {
        ArrayList<CallMessage> entries = new ArrayList<>();
        // The writable database is opened even though this only reads; order by id desc puts the
        // highest id first.
        Cursor cursor = getWritableDatabase().rawQuery(" SELECT * FROM Intrari order by id desc", null);
        // moveToFirst runs before the count check; on an empty cursor it returns false and the
        // check skips the loop.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                CallMessage callMessage = new CallMessage();
                callMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
                callMessage.setPhone(cursor.getString(cursor.getColumnIndex("telefon")));
                callMessage.setMessage(cursor.getString(cursor.getColumnIndex("mesaj")));
                callMessage.setDate(cursor.getString(cursor.getColumnIndex("data")));
                callMessage.setStatus(cursor.getInt(cursor.getColumnIndex("status_intrare")));
                // Each flag is true only when the stored value is exactly 1; 0, 2 or any other
                // number gives false.
                callMessage.setUrgent(cursor.getInt(cursor.getColumnIndex("Urgent")) == 1);
                callMessage.setDuration(cursor.getString(cursor.getColumnIndex("durata")));
                callMessage.setSentToStoma(cursor.getInt(cursor.getColumnIndex("este_trimis_catre_vallanix")) == 1);
                callMessage.setNeedsAlert(cursor.getInt(cursor.getColumnIndex("necesita_alerta")) == 1);
                callMessage.setListened(cursor.getInt(cursor.getColumnIndex("este_ascultata_inregistrarea")) == 1);
                callMessage.setSentRecording(cursor.getInt(cursor.getColumnIndex("este_trimisa_inregistrarea")) == 1);
                callMessage.setRecording(cursor.getInt(cursor.getColumnIndex("este_inregistrare")) == 1);
                entries.add(callMessage);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    public void deleteEntry(Integer id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Any exception here, including one from unboxing a null id, is caught and ignored, so
            // the caller cannot tell whether a row was removed.
            db.delete("Intrari", "id=?", new String[]{Integer.toString(id.intValue())});
        } catch (Exception unused) {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Intrari( id INTEGER PRIMARY KEY AUTOINCREMENT,mesaj TEXT,telefon TEXT,data TEXT,status_intrare INTEGER,Urgent INTEGER,durata TEXT,este_trimis_catre_vallanix INTEGER,necesita_alerta INTEGER,este_ascultata_inregistrarea INTEGER,este_trimisa_inregistrarea INTEGER,este_inregistrare INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Coming from versions 16 to 20 nothing runs, so the existing table and its rows are kept.
        if (oldVersion < 16) {
            db.execSQL("DROP TABLE IF EXISTS Intrari");
            onCreate(db);
        }
    }
}
