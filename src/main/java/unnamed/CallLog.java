/*
 * Represents rows of the log table as serializable entries and offers static helpers that read,
 * add and delete them through LogTable. Every query helper runs one LogTable query, walks the
 * cursor from its first row to its last, builds one CallLog per row and closes the cursor before
 * returning. The Cursor constructor maps a row by column name, and OptionKey numbers the log types
 * that the typed queries and inserts take.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;
import java.util.Date;

import unnamed.LogTable.LogColumn;

public class CallLog implements Serializable {
    int id;
    String message;
    Date date;
    int type;

    /**
     * Leaves id and type at 0 and message and date null; getLatestLog returns such an entry when
     * its query has no rows.
     */
    public CallLog() {
    }

    /**
     * Reads the row the cursor is on. Each column is found by name from LogColumn, so the query
     * must select those columns; id and type go through CursorUtil.getIntOrZero and the date text
     * through SmsCenterUtils.parseDateTime.
     */
    public CallLog(Cursor cursor) {
        this.setId(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(LogColumn.nId.toString())));
        this.setMessage(cursor.getString(cursor.getColumnIndex(LogColumn.tMesajLog.toString())));
        this.setDate(SmsCenterUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(LogColumn.dDataLog.toString()))));
        this.setType(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(LogColumn.nTipMesajLog.toString())));
    }

    public static LogEntryList getAllLogs(Context context) {
        LogEntryList list = new LogEntryList();
        Cursor cursor = LogTable.queryAlertLogs(context);
        // The count check must come before the do-while, because the loop body reads a row before
        // moveToNext is ever tested; on an empty cursor it would read at an invalid position.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                list.add(new CallLog(cursor));
            } while (cursor.moveToNext());
        }
        // Reached on both the empty and the non-empty path, so the cursor is released before the
        // list is returned.
        cursor.close();
        return list;
    }

    public static LogEntryList getLogsByDate(Context context, Date date) {
        LogEntryList list = new LogEntryList();
        Cursor cursor = LogTable.queryGeneralLogsSince(context, date);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                list.add(new CallLog(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static LogEntryList getLogsByType(Context context, OptionKey optionKey) {
        LogEntryList list = new LogEntryList();
        Cursor cursor = LogTable.queryLogsByType(context, optionKey);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                list.add(new CallLog(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static LogEntryList getLogsByTypeAndDate(Context context, OptionKey optionKey, Date date) {
        LogEntryList list = new LogEntryList();
        Cursor cursor = LogTable.queryLogsByTypeSince(context, optionKey, date);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                list.add(new CallLog(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * The timestamp is taken from SmsCenterUtils.getNow() at the moment of the call; callers give
     * only the text and the type.
     */
    public static void insertLog(Context context, String message, OptionKey optionKey) {
        LogTable.insertLog(context, message, SmsCenterUtils.getNow(), optionKey);
    }

    public static void saveLogEntry(Context context, SmsLog smsLog) {
        LogTable.insertLogEntry(context, smsLog);
    }

    // Returns the last row of the query, or an empty entry when there is none
    public static CallLog getLatestLog(Context context) {
        // Starts from an empty entry, so callers get a non-null result even when no row matches.
        CallLog result = new CallLog();
        Cursor cursor = LogTable.queryInstallLogs(context);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // Each row replaces the previous result, so with three rows only the third is
                // kept; which row that is depends on the order LogTable's query returns.
                result = new CallLog(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public static void deleteLogsBefore(Context context, Date date) {
        LogTable.deleteLogsBefore(context, date);
    }

    public static void deleteAllLogs(Context context) {
        LogTable.deleteAllLogs(context);
    }

    public static void deleteStatusLogsBefore(Context context, Date date) {
        LogTable.deleteStatusLogsBefore(context, date);
    }

    public static void deleteStatusLogs(Context context) {
        LogTable.deleteStatusLogs(context);
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMessage() {
        return this.message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getDate() {
        return this.date;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // For id 5, message "Start" and type 3 this gives 5'Start', then the Date text, then ", 3"
        // and a newline; a null message or date prints as null.
        return "" + this.id + "'" + this.message + "', " + this.date + ", " + this.type + "\n";
    }

    /**
     * Each constant carries an explicit number equal to its position, from 0 for LogGeneral to 26
     * for LogCRM, and getValue returns it.
     */
    public enum OptionKey {
        LogGeneral(0),
        DataInstalare(1),
        NrInvalide(2),
        OraPornire(3),
        OraOprire(4),
        IntervalSecunde(5),
        ZileTrimitere(6),
        TrimiteInTimpulApelurilor(7),
        IdSim(8),
        InregistreazaApelurile(9),
        Stergere(10),
        CalitateInregistrare(11),
        SurseAudio(12),
        FormateAudio(13),
        ModRedirectionareApeluri(14),
        ModAway(15),
        NumarOre(16),
        ModAvion(17),
        StareCartelaSim(18),
        TelefonOpritPornit(19),
        DataSchimbata(20),
        NumarInregistrat(21),
        MesajRedirectionare(22),
        SamplingRate(23),
        ConectareLaVallaNix(24),
        StatusServicii(25),
        LogCRM(26);

        private int value;

        OptionKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
