package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Helper for the "BDIntrari" database, which has the single table Intrari.
 */
public class EntryDatabase extends SQLiteOpenHelper {
    private static EntryDatabase instance;

    public EntryDatabase(Context context) {
        // Schema version 21. Opening an older file runs onUpgrade.
        super(context, "BDIntrari", null, 21);
    }

    public static synchronized EntryDatabase getInstance(Context context) {
        if (instance == null) {
            // The first Context passed is kept as given. Later calls reuse that instance whatever
            // Context they pass.
            instance = new EntryDatabase(context);
        }
        return instance;
    }

    public ArrayList<CallMessage> getAllEntries() {
        ArrayList<CallMessage> entries = new ArrayList<>();
        // Rows come newest id first.
        Cursor rawQuery = getWritableDatabase().rawQuery(" SELECT * FROM Intrari order by id desc", null);
        // On an empty table, moveToFirst only returns false, and the count check skips the loop.
        rawQuery.moveToFirst();
        if (rawQuery.getCount() > 0) {
            do {
                CallMessage callMessage = new CallMessage();
                callMessage.setId(rawQuery.getInt(rawQuery.getColumnIndex("id")));
                callMessage.setPhone(rawQuery.getString(rawQuery.getColumnIndex("telefon")));
                callMessage.setMessage(rawQuery.getString(rawQuery.getColumnIndex("mesaj")));
                callMessage.setDate(rawQuery.getString(rawQuery.getColumnIndex("data")));
                callMessage.setStatus(rawQuery.getInt(rawQuery.getColumnIndex("status_intrare")));
                // Flags are stored as INTEGER. Only exactly 1 reads as true, so 0, 2 or any other
                // number is false.
                callMessage.setUrgent(rawQuery.getInt(rawQuery.getColumnIndex("Urgent")) == 1);
                callMessage.setDuration(rawQuery.getString(rawQuery.getColumnIndex("durata")));
                callMessage.setSentToStoma(rawQuery.getInt(rawQuery.getColumnIndex("este_trimis_catre_vallanix")) == 1);
                callMessage.setNeedsAlert(rawQuery.getInt(rawQuery.getColumnIndex("necesita_alerta")) == 1);
                callMessage.setListened(rawQuery.getInt(rawQuery.getColumnIndex("este_ascultata_inregistrarea")) == 1);
                callMessage.setSentRecording(rawQuery.getInt(rawQuery.getColumnIndex("este_trimisa_inregistrarea")) == 1);
                callMessage.setRecording(rawQuery.getInt(rawQuery.getColumnIndex("este_inregistrare")) == 1);
                entries.add(callMessage);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return entries;
    }

    public void deleteEntry(Integer id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // All delete errors are swallowed. That includes a null id, since intValue() throws
            // inside the try. An id with no row deletes nothing.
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
        // Upgrading from any version below 16 drops Intrari and every stored row. Upgrading from
        // 16 or later changes nothing, so the existing table must already match onCreate.
        if (oldVersion < 16) {
            db.execSQL("DROP TABLE IF EXISTS Intrari");
            onCreate(db);
        }
    }
}
