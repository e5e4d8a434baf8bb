/*
 * Opens the SQLite database BdStoma and builds or upgrades its schema, using table SQL supplied as
 * constants by other classes. A fresh install runs onCreate, which creates six tables at the
 * current version. An existing file runs onUpgrade, which adds settings rows, tables and columns
 * step by step. Two column probes let an upgrade that reaches the same column more than once add
 * it only when it is missing.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DentalDatabase extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, with the file's
     * stored version as oldVersion.
     */
    public static int DATABASE_VERSION = 11;
    public static String DATABASE_NAME = "BdStoma";


    private static DentalDatabase instance;

    public DentalDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lazily creates one shared helper; synchronized so concurrent first calls cannot build two,
     * and the context from the first call is the one kept.
     */
    public static synchronized DentalDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DentalDatabase(context);
        }
        return instance;
    }



    /**
     * A LIMIT 0 select returns no rows but still carries the column names; any failure, such as a
     * missing table, counts as the column being absent.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            return cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public boolean hasColumn(SQLiteDatabase db, String columnName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(Intrari_TD)", null);
            int indexName = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                String name = cursor.getString(indexName);
                if (name.equals(columnName)) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(IntrariDao.CREATE_INTRARI_TABLE);
        sqLiteDatabase.execSQL(SettingsTable.CREATE_TABLE_SQL);
        sqLiteDatabase.execSQL(LogTable.logTableSql);
        sqLiteDatabase.execSQL(RedirectTable.redirectTableSql);
        sqLiteDatabase.execSQL(ResendQueueDao.CREATE_RESEND_TABLE);
        sqLiteDatabase.execSQL(CrmEntries.createTableSql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Each branch runs for every older version too, so the steps up to the new version all
        // run in order. The column checks at the end run on every upgrade.
        if (oldVersion <= 3) {
            Setting.insertSetting(sqLiteDatabase, Setting.SettingKey.SeTrimiteRaport, "0");
            Setting.insertSetting(sqLiteDatabase, Setting.SettingKey.MesajRedirectionare,"Suna\u021bi la num\u0103rul ");
        }
        if (oldVersion <= 4) {
            Setting.insertSetting(sqLiteDatabase, Setting.SettingKey.SamplingRate, "41000");
            sqLiteDatabase.execSQL(ResendQueueDao.CREATE_RESEND_TABLE);
            sqLiteDatabase.execSQL(IntrariDao.ADD_LAST_SENT_COLUMN);
            sqLiteDatabase.execSQL(IntrariDao.ADD_ERROR_COLUMN);
        }
        if (oldVersion <= 5) {
            Setting.insertSetting(sqLiteDatabase, Setting.SettingKey.IPTrimiteInregistrari, "");
        }
        if (oldVersion <= 6) {
            sqLiteDatabase.execSQL(CrmEntries.createTableSql);
        }

        if (oldVersion <= 7) {
            Setting.insertSetting(sqLiteDatabase, Setting.SettingKey.SeConecteazaLaPiataStomatologica, "0");
            Setting.insertSetting(sqLiteDatabase, Setting.SettingKey.AcceptaPoliticaConfidentialitate, "0");
        }
        if (oldVersion <= 8) {
            sqLiteDatabase.execSQL(IntrariDao.ADD_ALERT_SENT_COLUMN);
            sqLiteDatabase.execSQL(IntrariDao.ADD_DURATION_SENT_COLUMN);
        }
        if (oldVersion <= 9) {
            // Re-checks the two columns added in the block above: upgrading from 9 adds them only
            // if they are absent, and from 8 or lower they already exist here, so nothing is
            // added.
            boolean alarmColExists = columnExists(sqLiteDatabase, "Intrari_TD", IntrariDao.IntrariColumn.bTrimisCatreVallaNixApelAlerta.toString());
            if (!alarmColExists)  sqLiteDatabase.execSQL(IntrariDao.ADD_ALERT_SENT_COLUMN);
            boolean durationColExists = columnExists(sqLiteDatabase, "Intrari_TD", IntrariDao.IntrariColumn.bTrimisCatreVallaNixDurata.toString());
            if (!durationColExists)  sqLiteDatabase.execSQL(IntrariDao.ADD_DURATION_SENT_COLUMN);
        }
        if (!hasColumn(sqLiteDatabase,IntrariDao.IntrariColumn.tEroare.toString())) {
            sqLiteDatabase.execSQL(IntrariDao.ADD_ERROR_COLUMN);
            Log.d("existacoloana", IntrariDao.ADD_ERROR_COLUMN);
        }
        if (!hasColumn(sqLiteDatabase,IntrariDao.IntrariColumn.bTrimisCatreVallaNixApelAlerta.toString())) {
            sqLiteDatabase.execSQL(IntrariDao.ADD_ALERT_SENT_COLUMN);
            Log.d("existacoloana", IntrariDao.ADD_ALERT_SENT_COLUMN);
        }
        if (!hasColumn(sqLiteDatabase,IntrariDao.IntrariColumn.bTrimisCatreVallaNixDurata.toString())) {
            sqLiteDatabase.execSQL(IntrariDao.ADD_DURATION_SENT_COLUMN);
            Log.d("existacoloana", IntrariDao.ADD_DURATION_SENT_COLUMN);
        }

    }

}
