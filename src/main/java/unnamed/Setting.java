/*
 * A settings row with an id and a text value, plus static helpers that forward each setting write
 * to SettingsTable. initializeDefaults seeds the table only while it is empty and logs an install
 * event first, getAllSettings reads every row into a SettingList, and countSettings gives the row
 * count that seeding depends on. SettingKey numbers the settings from 0 to 26, AudioFormat turns
 * format numbers into file extensions and RedirectMode numbers the redirect modes from -1 to 2.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.SettingsTable.SettingColumn;

public class Setting implements Serializable {
    int id;
    String value;

    public Setting() {
    }

    /**
     * The value is kept as the raw stored text, so callers convert it themselves; the id goes
     * through CursorUtil.getIntOrZero.
     */
    public Setting(Cursor cursor) {
        this.setId(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(SettingColumn.nId.toString())));
        this.setValue(cursor.getString(cursor.getColumnIndex(SettingColumn.tValoare.toString())));
    }

    public static void initializeDefaults(Context context) {
        // countSettings returns the row count, so defaults are written only while the settings
        // table is empty. The install event is logged before they are written.
        if (countSettings(context) == 0) {
            // The event is logged under CallLog.OptionKey.DataInstalare with the app's packagename
            // string resource as its text.
            SmsCenterUtils.logEvent(context, CallLog.OptionKey.DataInstalare, context.getString(R.string.packagename));
            SettingsTable.initDefaults(context);
        }
    }

    /**
     * Writes the interval in seconds.
     */
    public static void setIntervalSeconds(Context context, int i) {
        SettingsTable.setIntervalSeconds(context, i);
    }

    public static void setStartTime(Context context, String str) {
        SettingsTable.setStartTime(context, str);
    }

    public static void saveSettings(Context context, Settings2 settings) {
        SettingsTable.saveSettings(context, settings);
    }

    public static void setPrivacyPolicyAccepted(Context context, boolean z) {
        SettingsTable.setPrivacyPolicyAccepted(context, z);
    }

    /**
     * Takes an already open SQLiteDatabase rather than a Context, so the write goes through the
     * caller's connection.
     */
    public static void insertSetting(SQLiteDatabase db, SettingKey key, String value) {
        SettingsTable.insertSetting(db, key, value);
    }

    public static int countSettings(Context context) {
        return SettingsTable.countSettings(context);
    }

    public static void setEndTime(Context context, String str) {
        SettingsTable.setEndTime(context, str);
    }

    public static void setSendToCall(Context context, boolean z) {
        SettingsTable.setSendToCall(context, z);
    }

    public static void setSimId(Context context, int i) {
        SettingsTable.setSimId(context, i);
    }

    public static SettingList getAllSettings(Context context) {
        SettingList list = new SettingList();
        Cursor cursor = SettingsTable.queryAll(context);
        // The count check keeps the do-while from reading a row on an empty cursor; the cursor is
        // closed on both paths.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                list.add(new Setting(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static void setIp(Context context, String str) {
        SettingsTable.setIp(context, str);
    }

    /**
     * The only synchronized helper here: it locks on the Setting class, so two setServiceEnabled
     * calls run one at a time, while the other setters take no lock.
     */
    public static synchronized void setServiceEnabled(Context context, boolean z) {
        SettingsTable.setServiceEnabled(context, z);
    }

    public static void setHistoryViewMode(Context context, int i) {
        SettingsTable.setHistoryViewMode(context, i);
    }

    public static void setSendDays(Context context, int i) {
        SettingsTable.setSendDays(context, i);
    }

    public static void setRedirectMessage(Context context, String str) {
        SettingsTable.setRedirectMessage(context, str);
    }

    public static void setRecordCalls(Context context, boolean z) {
        SettingsTable.setRecordCalls(context, z);
    }

    public static void setRecordingQuality(Context context, int i) {
        SettingsTable.setRecordingQuality(context, i);
    }

    public static void setRecordingsIp(Context context, String str) {
        SettingsTable.setRecordingsIp(context, str);
    }

    public static void setViewAscending(Context context, boolean z) {
        SettingsTable.setViewAscending(context, z);
    }

    public static void setMissedCallRedirectMode(Context context, int i) {
        SettingsTable.setMissedCallRedirectMode(context, i);
    }

    public static void setLoggedPhone(Context context, String str) {
        SettingsTable.setLoggedPhone(context, str);
    }

    public static void setAwayModeAllowed(Context context, boolean z) {
        SettingsTable.setAwayModeAllowed(context, z);
    }

    public static void setAudioSource(Context context, int i) {
        SettingsTable.setAudioSource(context, i);
    }

    public static void setSendReport(Context context, boolean z) {
        SettingsTable.setSendReport(context, z);
    }

    public static void setAudioFormat(Context context, int i) {
        SettingsTable.setAudioFormat(context, i);
    }

    public static void setAwayModePhoneId(Context context, int i) {
        SettingsTable.setAwayModePhoneId(context, i);
    }

    public static void setRedirectPhoneId(Context context, int i) {
        SettingsTable.setRedirectPhoneId(context, i);
    }

    public static void setHourCount(Context context, int i) {
        SettingsTable.setHourCount(context, i);
    }

    public static void setSamplingRate(Context context, int i) {
        SettingsTable.setSamplingRate(context, i);
    }

    public static void setDentalMarketConnection(Context context, int i) {
        SettingsTable.setDentalMarketConnection(context, i);
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // For id 4 and value 30 this gives BSetari{Id=4, tValoare='30'} followed by a newline.
        return "BSetari{Id=" + this.id + ", tValoare='" + this.value + '\'' + '}' + "\n";
    }

    /**
     * Each key carries an explicit number equal to its position, from 0 for Nedefinit to 26 for
     * AcceptaPoliticaConfidentialitate; getValue returns it.
     */
    public enum SettingKey {
        Nedefinit(0),
        Ip(1),
        OraPornire(2),
        OraOprire(3),
        IntervalSecunde(4),
        InregistreazaApelurile(5),
        ModVizualizareIstoric(6),
        VizualizeazaAscendent(7),
        ZileTrimitere(8),
        TrimiteInApel(9),
        IdSim(10),
        PornesteServiciul(11),
        CalitateInregistrare(12),
        ModRedirectionareApeluriPierdute(13),
        SursaAudio(14),
        FormatAudio(15),
        TelefonInregistratInLog(16),
        PermiteModAway(17),
        IdTelefonModAway(18),
        IdTelefonRedirectionare(19),
        NumarOre(20),
        SeTrimiteRaport(21),
        MesajRedirectionare(22),
        SamplingRate(23),
        IPTrimiteInregistrari(24),
        SeConecteazaLaPiataStomatologica(25),
        AcceptaPoliticaConfidentialitate(26);

        private int value;

        SettingKey(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * The field holds the number, not the text. getExtension maps 0 to ".m4a", 1
     * to ".amr" and 2 to ".aac". It maps -1 and any other number to "".
     */
    public enum AudioFormat {
        Nedefinit(-1),
        M4A(0),
        AMR(1),
        AAC(2);

        /**
         * Public and read directly, unlike SettingKey and RedirectMode, which keep their number
         * private behind a getter.
         */
        public int value;

        AudioFormat(int i) {
            this.value = i;
        }

        /**
         * Takes the raw number rather than a constant, so a caller holding AudioFormat.AAC passes
         * its value 2 and gets ".aac".
         */
        public static String getExtension(int i) {
            if (i == -1) {
                return "";
            }
            if (i == 0) {
                return ".m4a";
            }
            if (i == 1) {
                return ".amr";
            }
            if (i != 2) {
                return "";
            }
            return ".aac";
        }
    }

    /**
     * Nedefinit is -1 and the other three modes are 0, 1 and 2; getMode returns the number.
     */
    public enum RedirectMode {
        Nedefinit(-1),
        FaraRedirectionare(0),
        Manual(1),
        Automat(2);

        private int mode;

        RedirectMode(int i) {
            this.mode = i;
        }

        public int getMode() {
            return this.mode;
        }
    }
}
