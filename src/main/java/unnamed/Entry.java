/*
 * Models one CRM entry row. The cursor constructor maps each CrmEntries column into a field, and
 * the static loaders run a CrmEntries query and build one Entry per row. The static update and add
 * methods write changes back through CrmEntries. A send result is stored as a Status code, the
 * current time from SmsCenterUtils.getNow() and an error text. Entries sort by entry id, then by
 * state.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.Date;

public class Entry implements Comparable {

    /**
     * Each constant carries the integer kept in the send-status column; updateSendResult stores it
     * through getCode().
     */
    public enum Status {
        Nedefinit(0),
        Trimis(1),
        Eroare(2);

        public int code;

        public int getCode() {
            return code;
        }

        private Status(int code) {
            this.code = code;
        }
    }

    public static class StatusLabels {

        /**
         * Maps a stored send-status code to the text of the matching Status constant. A code other
         * than 0, 1 or 2 keeps the default, so 7 gives "Nedefinit".
         */
        public static String getLabel(int statusCode) {
            String label = "Nedefinit";

            switch (statusCode) {
                case 0:
                    label = "Nedefinit";
                    break;
                case 1:
                    label = "Trimis";
                    break;
                case 2:
                    label = "Eroare";
                    break;
            }

            return label;
        }
    }

    int entryId;
    int type;
    int state;
    String phone;
    String message;
    int duration;
    String fileName;
    int sendStatus;
    Date entryDate;
    Date sendDate;
    String error;

    /**
     * Returns -1, 1 or 0 by comparison rather than subtraction, so extreme pairs such as
     * Integer.MIN_VALUE and 1 cannot overflow into the wrong sign.
     */
    private int compareInts(int val1, int val2) {
        return val1 < val2 ? -1 : val1 > val2 ? 1 : 0;
    }

    public Entry() { }

    /**
     * Reads whichever row the cursor currently points at, so the caller must position it first.
     * Columns are found by the CrmEntries.Column constant names, and both date columns are parsed
     * from text by SmsCenterUtils.parseDateTime.
     */
    public Entry(Cursor cursor) {
        setEntryId(cursor.getInt(cursor.getColumnIndex(CrmEntries.Column.nIdIntrare.toString())));
        setType(cursor.getInt(cursor.getColumnIndex(CrmEntries.Column.nTipIntrare.toString())));
        setState(cursor.getInt(cursor.getColumnIndex(CrmEntries.Column.nStareIntrare.toString())));
        setPhone(cursor.getString(cursor.getColumnIndex(CrmEntries.Column.tTelefon.toString())));
        setMessage(cursor.getString(cursor.getColumnIndex(CrmEntries.Column.tMesaj.toString())));
        setDuration(cursor.getInt(cursor.getColumnIndex(CrmEntries.Column.nDurata.toString())));
        setFileName(cursor.getString(cursor.getColumnIndex(CrmEntries.Column.tNumeFisier.toString())));
        setSendStatus(cursor.getInt(cursor.getColumnIndex(CrmEntries.Column.nStatusTrimitere.toString())));
        setEntryDate(SmsCenterUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(CrmEntries.Column.dDataIntrare.toString()))));
        setSendDate(SmsCenterUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(CrmEntries.Column.dDataTrimitere.toString()))));
        setError(cursor.getString(cursor.getColumnIndex(CrmEntries.Column.tEroare.toString())));
    }

    /**
     * Collects every row of the sent-date query into a new list and closes the cursor before
     * returning. A query with no rows gives an empty list.
     */
    public static EntryList loadByDate(Context context, Date dateAsKey) {
        EntryList result = new EntryList();
        Cursor cursor = CrmEntries.queryBySentDate(context, dateAsKey);
        // The count check is needed because the do-while builds an Entry before it tests
        // moveToNext; without it, an empty cursor would be read at an invalid position.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                result.add(new Entry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Uses the same load loop as loadByDate, driven by the error query with the given flag.
     */
    public static EntryList loadByFlag(Context context, boolean errorFlag) {
        EntryList result = new EntryList();
        Cursor cursor = CrmEntries.queryErrors(context, errorFlag);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                result.add(new Entry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Being static and synchronized, it locks Entry.class, so it never overlaps updateFileName.
     * The status code, the current time as send date and the error text go into one ParamList,
     * which CrmEntries.updateStatus applies together with the new state.
     */
    synchronized public static void updateSendResult(Context context, int entryId, int state, Entry.Status sentValue, String error) {
        ParamList builder = new ParamList();
        builder.putInt(CrmEntries.Column.nStatusTrimitere.toString(), sentValue.getCode());
        builder.putDate(CrmEntries.Column.dDataTrimitere.toString(), SmsCenterUtils.getNow());
        builder.putString(CrmEntries.Column.tEroare.toString(), error);
        CrmEntries.updateStatus(context, entryId, state, builder);
    }

    /**
     * Writes only the file-name column of the entry with this id, under the same class lock as
     * updateSendResult.
     */
    synchronized public static void updateFileName(Context context, int entryId, String fileName) {
        ParamList builder = new ParamList();
        builder.putString(CrmEntries.Column.tNumeFisier.toString(), fileName);
        CrmEntries.updateEntry(context, entryId, builder);
    }

    /**
     * Inserts a call entry stamped with the current time; addTextEntry below does the same for a
     * text message, which takes a message instead of a duration.
     */
    public static void addEntry(Context context, int entryId, IncomingEntry.Status entryState, String phone, int duration) {
        CrmEntries.insertCall(context, entryId, entryState, phone, duration, SmsCenterUtils.getNow());
    }

    public static void addTextEntry(Context context, int entryId, IncomingEntry.Status entryState, String phone, String message) {
        CrmEntries.insertSms(context, entryId, entryState, phone, message, SmsCenterUtils.getNow());
    }

    public int getEntryId() {
        return entryId;
    }

    public void setEntryId(int entryId) {
        this.entryId = entryId;
    }

    public void setPhone(String telefon) {
        this.phone = telefon;
    }

    public void setEntryDate(Date dataIntrare) {
        this.entryDate = dataIntrare;
    }

    public int getType() {
        return type;
    }

    public void setType(int tipIntrare) {
        this.type = tipIntrare;
    }

    public void setMessage(String mesaj) {
        this.message = mesaj;
    }

    public void setSendDate(Date dataTrimitere) {
        this.sendDate = dataTrimitere;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFileName(String numeFisier) {
        this.fileName = numeFisier;
    }

    /**
     * Orders by entry id, and uses state only when the ids are equal. For example, ids 5 and 7
     * give -1, while two entries with id 5 and states 2 and 1 give 1. The cast throws
     * ClassCastException if o is not an Entry.
     */
    @Override
    public int compareTo(Object o) {
        int thisKey = this.getState();
        int otherKey = ((Entry) o).getState();
        if (this.getEntryId() == ((Entry) o).getEntryId()) {
            thisKey = this.getState();
            otherKey = ((Entry) o).getState();
        } else {
            thisKey = this.getEntryId();
            otherKey = ((Entry) o).getEntryId();
        }
        return compareInts(thisKey, otherKey);
    }

    public String getPhone() {
        return phone;
    }

    public void setDuration(int durata) {
        this.duration = durata;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public String getError() {
        return error;
    }

    /**
     * Each dump ends with a newline, so several entries joined together print one per line.
     */
    @Override
    public String toString() {
        return "BCrm{"
                + "IdIntrare=" + entryId
                + ", TipIntrare=" + type
                + ", StatusIntrare=" + state
                + ", Telefon='" + phone + '\'' + ", Mesaj='" + message + '\''
                + ", Durata=" + duration + ", NumeFisier='" + fileName + '\''
                + ", StatusTrimitere=" + sendStatus
                + ", DataIntrare=" + entryDate
                + ", DataTrimitere=" + sendDate
                + ", Eroare='" + error + '\''
                + "}\n";
    }
}
