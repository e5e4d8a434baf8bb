package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Static helpers over the Setari_TP table: one row per Setting.SettingKey, whose nId is the key's
 * value and whose tValoare holds the value as text. Flags are stored as "1"/"0" and numbers as
 * their decimal text, as SettingList.getInt and isEnabled read them.
 */
public class SettingsTable {

    /**
     * The constant names are used directly as column names through toString(), and Setting reads
     * the cursor by these names.
     */
    public enum SettingColumn {
        nId, tValoare
    }

    /**
     * nId is not AUTOINCREMENT: it is always given, as the SettingKey value.
     */
    public final static String CREATE_TABLE_SQL =
            "CREATE TABLE Setari_TP ( " +
                    SettingColumn.nId + " INTEGER PRIMARY KEY," +
                    SettingColumn.tValoare + " TEXT)";

    /**
     * Writes one row for every SettingKey with its starting value. Setting.initializeDefaults
     * calls it only while the table is empty.
     */
    public static void initDefaults(Context context) {
        SQLiteDatabase db = DentalDatabase.getInstance(context).getWritableDatabase();
        insertSetting(db, Setting.SettingKey.Nedefinit, "");
        insertSetting(db, Setting.SettingKey.Ip, "");
        insertSetting(db, Setting.SettingKey.OraPornire, "00:00");
        insertSetting(db, Setting.SettingKey.OraOprire, "23:59");
        insertSetting(db, Setting.SettingKey.IntervalSecunde, "0");
        insertSetting(db, Setting.SettingKey.InregistreazaApelurile, "0");
        insertSetting(db, Setting.SettingKey.ModVizualizareIstoric, "0");
        insertSetting(db, Setting.SettingKey.VizualizeazaAscendent, "0");
        insertSetting(db, Setting.SettingKey.ZileTrimitere, "0");
        insertSetting(db, Setting.SettingKey.TrimiteInApel, "0");
        insertSetting(db, Setting.SettingKey.IdSim, "0");
        insertSetting(db, Setting.SettingKey.PornesteServiciul, "0");
        insertSetting(db, Setting.SettingKey.CalitateInregistrare, "0");
        insertSetting(db, Setting.SettingKey.ModRedirectionareApeluriPierdute, "0");
        insertSetting(db, Setting.SettingKey.SursaAudio, "0");
        insertSetting(db, Setting.SettingKey.FormatAudio, "0");
        insertSetting(db, Setting.SettingKey.TelefonInregistratInLog, "");
        insertSetting(db, Setting.SettingKey.PermiteModAway, "0");
        insertSetting(db, Setting.SettingKey.IdTelefonModAway, "0");
        insertSetting(db, Setting.SettingKey.IdTelefonRedirectionare, "0");
        insertSetting(db, Setting.SettingKey.NumarOre, "0");
        insertSetting(db, Setting.SettingKey.SeTrimiteRaport, "0");
        insertSetting(db, Setting.SettingKey.MesajRedirectionare, "Suna\u021bi la num\u0103rul ");
        insertSetting(db, Setting.SettingKey.SamplingRate, "41000");
        insertSetting(db, Setting.SettingKey.IPTrimiteInregistrari, "");
        insertSetting(db, Setting.SettingKey.SeConecteazaLaPiataStomatologica, "0");
        insertSetting(db, Setting.SettingKey.AcceptaPoliticaConfidentialitate, "0");
    }

    public static int countSettings(Context context) {
        return CrmQueries.countRows(context, "Setari_TP");
    }

    /**
     * Takes the database itself, so DentalDatabase.onUpgrade can add the rows of new keys while it
     * holds the database open.
     */
    public static void insertSetting(SQLiteDatabase db, Setting.SettingKey key, String value) {
        ParamList values = new ParamList();
        values.putInt(SettingColumn.nId.toString(), key.getValue());
        values.putString(SettingColumn.tValoare.toString(), value);
        CrmQueries.insertInto(db, "Setari_TP", values);
    }

    /**
     * Every row, in key order.
     */
    public static Cursor queryAll(Context context) {
        return CrmQueries.queryOrdered(context, "Setari_TP", null, SettingColumn.nId.toString(), true);
    }

    /**
     * Copies a settings row of the old BdSetari file into the rows of the matching keys. The six
     * view flags and the row id have no key here and are not copied. The seven send-day flags
     * become the ZileTrimitere bits, Monday being 1 and Sunday 64.
     */
    public static void saveSettings(Context context, Settings2 settings) {
        setIp(context, settings.getIp());
        setSendReport(context, settings.isConnectToPC());
        setStartTime(context, settings.getStartTime());
        setEndTime(context, settings.getStopTime());
        setIntervalSeconds(context, settings.getIntervalSeconds());
        setRecordCalls(context, settings.getRecordingServiceStarted() == 1);
        setViewAscending(context, settings.isAscending());
        setSendDays(context, (settings.getSendMonday() == 1 ? 1 : 0)
                + (settings.getSendTuesday() == 1 ? 2 : 0)
                + (settings.getSendWednesday() == 1 ? 4 : 0)
                + (settings.getSendThursday() == 1 ? 8 : 0)
                + (settings.getSendFriday() == 1 ? 16 : 0)
                + (settings.getSendSaturday() == 1 ? 32 : 0)
                + (settings.getSendSunday() == 1 ? 64 : 0));
        setSendToCall(context, settings.isSendingInCall());
        setSimId(context, settings.getSimId());
        setServiceEnabled(context, settings.isOpenStoma());
        setRecordingQuality(context, settings.getRecordingQuality());
        setMissedCallRedirectMode(context, settings.isAllowCallRedirect() ?
                Setting.RedirectMode.Manual.getMode() :
                Setting.RedirectMode.FaraRedirectionare.getMode());
        setAudioSource(context, settings.getAudioSourceType());
        setAudioFormat(context, settings.getAudioFormatType());
        setLoggedPhone(context, settings.getCallRecordingPhone());
    }

    public static void setIp(Context context, String value) {
        updateSetting(context, Setting.SettingKey.Ip, value);
    }

    public static void setStartTime(Context context, String value) {
        updateSetting(context, Setting.SettingKey.OraPornire, value);
    }

    public static void setEndTime(Context context, String value) {
        updateSetting(context, Setting.SettingKey.OraOprire, value);
    }

    public static void setIntervalSeconds(Context context, int value) {
        updateSetting(context, Setting.SettingKey.IntervalSecunde, String.valueOf(value));
    }

    public static void setRecordCalls(Context context, boolean value) {
        updateSetting(context, Setting.SettingKey.InregistreazaApelurile, value ? "1" : "0");
    }

    public static void setHistoryViewMode(Context context, int value) {
        updateSetting(context, Setting.SettingKey.ModVizualizareIstoric, String.valueOf(value));
    }

    public static void setViewAscending(Context context, boolean value) {
        updateSetting(context, Setting.SettingKey.VizualizeazaAscendent, value ? "1" : "0");
    }

    public static void setSendDays(Context context, int value) {
        updateSetting(context, Setting.SettingKey.ZileTrimitere, String.valueOf(value));
    }

    public static void setSendToCall(Context context, boolean value) {
        updateSetting(context, Setting.SettingKey.TrimiteInApel, value ? "1" : "0");
    }

    public static void setSimId(Context context, int value) {
        updateSetting(context, Setting.SettingKey.IdSim, String.valueOf(value));
    }

    public static void setServiceEnabled(Context context, boolean value) {
        updateSetting(context, Setting.SettingKey.PornesteServiciul, value ? "1" : "0");
    }

    public static void setRecordingQuality(Context context, int value) {
        updateSetting(context, Setting.SettingKey.CalitateInregistrare, String.valueOf(value));
    }

    public static void setMissedCallRedirectMode(Context context, int value) {
        updateSetting(context, Setting.SettingKey.ModRedirectionareApeluriPierdute, String.valueOf(value));
    }

    public static void setAudioSource(Context context, int value) {
        updateSetting(context, Setting.SettingKey.SursaAudio, String.valueOf(value));
    }

    public static void setAudioFormat(Context context, int value) {
        updateSetting(context, Setting.SettingKey.FormatAudio, String.valueOf(value));
    }

    public static void setLoggedPhone(Context context, String value) {
        updateSetting(context, Setting.SettingKey.TelefonInregistratInLog, value);
    }

    public static void setAwayModeAllowed(Context context, boolean value) {
        updateSetting(context, Setting.SettingKey.PermiteModAway, value ? "1" : "0");
    }

    public static void setAwayModePhoneId(Context context, int value) {
        updateSetting(context, Setting.SettingKey.IdTelefonModAway, String.valueOf(value));
    }

    public static void setRedirectPhoneId(Context context, int value) {
        updateSetting(context, Setting.SettingKey.IdTelefonRedirectionare, String.valueOf(value));
    }

    public static void setHourCount(Context context, int value) {
        updateSetting(context, Setting.SettingKey.NumarOre, String.valueOf(value));
    }

    public static void setSendReport(Context context, boolean value) {
        updateSetting(context, Setting.SettingKey.SeTrimiteRaport, value ? "1" : "0");
    }

    public static void setRedirectMessage(Context context, String value) {
        updateSetting(context, Setting.SettingKey.MesajRedirectionare, value);
    }

    public static void setSamplingRate(Context context, int value) {
        updateSetting(context, Setting.SettingKey.SamplingRate, String.valueOf(value));
    }

    public static void setRecordingsIp(Context context, String value) {
        updateSetting(context, Setting.SettingKey.IPTrimiteInregistrari, value);
    }

    public static void setDentalMarketConnection(Context context, int value) {
        updateSetting(context, Setting.SettingKey.SeConecteazaLaPiataStomatologica, String.valueOf(value));
    }

    /**
     * Setting.setPrivacyPolicyAccepted writes through here. AcceptaPoliticaConfidentialitate is
     * the one flag no other setter writes.
     */
    public static void setPrivacyPolicyAccepted(Context context, boolean value) {
        updateSetting(context, Setting.SettingKey.AcceptaPoliticaConfidentialitate, value ? "1" : "0");
    }

    /**
     * Rewrites the value of the key's row. A key without a row is left without one. ContentValues
     * is filled here directly, not through ParamList, because a legacy text column may be null.
     */
    private static void updateSetting(Context context, Setting.SettingKey key, String value) {
        SQLiteDatabase db = DentalDatabase.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SettingColumn.tValoare.toString(), value);
        db.update("Setari_TP", values, SettingColumn.nId + " = ?", new String[]{String.valueOf(key.getValue())});
    }
}
