/*
 * Reads and clears app settings kept in BdSetari, a single-table SQLite database at schema version
 * 21. loadSettings maps the newest Setari row onto a Settings2 object, and deleteSettings empties
 * the table; both work through the one helper that getInstance hands out. onCreate defines the
 * Setari columns that loadSettings reads by name, and onUpgrade rebuilds the table from scratch
 * for files older than version 16.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingsDatabase extends SQLiteOpenHelper {

    private static SettingsDatabase instance;

    public SettingsDatabase(Context context) {
        super(context, "BdSetari", null, 21);
    }

    /**
     * Keeps the application context rather than the caller's; synchronized, so getInstance never
     * builds a second helper.
     */
    public static synchronized SettingsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns a Settings2 from its no-argument constructor when the table is empty, so callers get
     * an object either way; synchronized on the helper, so two loads do not interleave.
     */
    public synchronized Settings2 loadSettings() {
        Settings2 settings = new Settings2();

        SQLiteDatabase db = this.getWritableDatabase();
        // AUTOINCREMENT ids only grow, so ordering by id_setari descending with LIMIT 1 picks the
        // row inserted last, and the do-while below runs at most once.
        Cursor cursor = db.rawQuery("SELECT * FROM " + "Setari order by id_setari desc limit 1", null);

        // only the most recent settings row is read
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    settings.setId(cursor.getInt(cursor.getColumnIndex("id_setari")));
                    settings.setIp(cursor.getString(cursor.getColumnIndex("ip_setari")));
                    // Columns mapped to booleans are true only when the stored value is 1, and any
                    // other value reads as false; the other integer columns are copied as stored.
                    settings.setConnectToPC(cursor.getInt(cursor.getColumnIndex("conectare_pc_setari")) == 1);
                    settings.setStartTime(cursor.getString(cursor.getColumnIndex("ora_pornire_setari")));
                    settings.setStopTime(cursor.getString(cursor.getColumnIndex("ora_oprire_setari")));
                    settings.setIntervalSeconds(cursor.getInt(cursor.getColumnIndex("interval_secunde_setari")));
                    settings.setRecordingServiceStarted(cursor.getInt(cursor.getColumnIndex("serviciu_inregistrare_pornire")));
                    settings.setShowSentMessages(cursor.getInt(cursor.getColumnIndex("mesaje_trimite")));
                    settings.setShowReceivedMessages(cursor.getInt(cursor.getColumnIndex("vizualizare_mesaje_primite")));
                    settings.setShowUnsentMessages(cursor.getInt(cursor.getColumnIndex("vizualziare_mesaje_netrimise")));
                    settings.setShowOutgoingCalls(cursor.getInt(cursor.getColumnIndex("vizualizare_apeluri_efectuate")));
                    settings.setShowReceivedCalls(cursor.getInt(cursor.getColumnIndex("vizualizare_apeluri_primite")));
                    settings.setShowMissedCalls(cursor.getInt(cursor.getColumnIndex("vizualziare_apeluri_pierdute")));
                    settings.setAscending(cursor.getInt(cursor.getColumnIndex("este_crescator")) == 1);
                    settings.setSendMonday(cursor.getInt(cursor.getColumnIndex("trimite_luni")));
                    settings.setSendTuesday(cursor.getInt(cursor.getColumnIndex("trimite_marti")));
                    settings.setSendWednesday(cursor.getInt(cursor.getColumnIndex("trimite_miercuri")));
                    settings.setSendThursday(cursor.getInt(cursor.getColumnIndex("trimite_joi")));
                    settings.setSendFriday(cursor.getInt(cursor.getColumnIndex("trimite_vineri")));
                    settings.setSendSaturday(cursor.getInt(cursor.getColumnIndex("trimite_sambata")));
                    settings.setSendSunday(cursor.getInt(cursor.getColumnIndex("trimite_duminica")));
                    settings.setSendingInCall(cursor.getInt(cursor.getColumnIndex("trimite_in_apel")) == 1);
                    settings.setSimId(cursor.getInt(cursor.getColumnIndex("id_sim")));
                    settings.setOpenStoma(cursor.getInt(cursor.getColumnIndex("deschide_serviciu")) == 1);
                    settings.setRecordingQuality(cursor.getInt(cursor.getColumnIndex("calitate_inregistrare")));
                    settings.setAllowCallRedirect(cursor.getInt(cursor.getColumnIndex("permite_redirectionarea")) == 1);
                    settings.setAudioSourceType(cursor.getInt(cursor.getColumnIndex("surse_audio")));
                    settings.setAudioFormatType(cursor.getInt(cursor.getColumnIndex("format_audio")));
                    settings.setCallRecordingPhone(cursor.getString(cursor.getColumnIndex("nr_telefon_inregistrat")));

                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return settings;
    }

    /**
     * Any exception from the delete is caught and ignored, so the method returns normally either
     * way; after a successful delete, loadSettings returns a fresh Settings2.
     */
    public void deleteSettings(){
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Deletes every row, so the moved settings are not moved again at the next start.
            db.delete("Setari", null, null);
        } catch (Exception e) {

        }

    }




    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE Setari ( id_setari INTEGER PRIMARY KEY AUTOINCREMENT,ip_setari TEXT,conectare_pc_setari INTEGER,ora_pornire_setari TEXT,ora_oprire_setari TEXT,interval_secunde_setari INTEGER,serviciu_inregistrare_pornire INTEGER,vizualizare_mesaje_primite INTEGER,mesaje_trimite INTEGER,vizualziare_mesaje_netrimise INTEGER,vizualizare_apeluri_efectuate INTEGER,vizualizare_apeluri_primite INTEGER,vizualziare_apeluri_pierdute INTEGER,este_crescator INTEGER,trimite_luni INTEGER,trimite_marti INTEGER,trimite_miercuri INTEGER,trimite_joi INTEGER,trimite_vineri INTEGER,trimite_sambata INTEGER,trimite_duminica INTEGER,trimite_in_apel INTEGER,id_sim INTEGER,deschide_serviciu INTEGER,calitate_inregistrare INTEGER,permite_redirectionarea INTEGER,surse_audio INTEGER,format_audio INTEGER,nr_telefon_inregistrat TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Files older than version 16 lose every stored row, because the table is dropped and
        // recreated empty, after which loadSettings returns defaults; upgrading from 16 through 20
        // to 21 changes nothing.
        if (oldVersion < 16) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "Setari");
            onCreate(sqLiteDatabase);
        }

    }

}
