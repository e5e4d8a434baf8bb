/*
 * Maps rows of the table behind IntrariDao onto in-memory entries and wraps the reads and updates
 * made on that table. Static readers ask IntrariDao for a cursor, build one IncomingEntry per row
 * through the Cursor constructor and close the cursor. Static and instance mark methods fill a
 * ParamList with column values and hand it to IntrariDao.updateById or updateValuesById for one
 * row id. Statuses travel as the integer codes of the nested Status enum, and StatusMapper turns a
 * stored code back into a Status or a display label. Equality and hashing rest on the row id
 * alone.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IncomingEntry implements Serializable {

    /**
     * Row id; equals and hashCode use it alone, and every instance update method (clearAlert,
     * markStatus, markRecordSent, cancelByUser, markUrgent) targets the row with this id.
     */
    int id;
    Date entryDate;
    String telephone;
    String message;
    int duration; //in seconds
    int entryType;
    /**
     * Raw Status code, -1 to 16 for known values; StatusMapper.statusFromCode turns it back into a
     * constant.
     */
    int status;
    boolean urgent;
    boolean sentToVallanix;
    boolean needsAlert;
    boolean listened;
    boolean sentRecord;
    boolean recorded;
    /**
     * markUrgent sets the column behind this field to the current time, together with the entry
     * date.
     */
    Date sentDate;
    Date exitDate;
    int redirectedTo;
    Date redirectSentDate;
    /**
     * Every one of markSentToVallanix, markSendFailed, markAlertCalled and markDurationSent stamps
     * this column with the current time, so it holds the time of the latest of those writes,
     * success or failure.
     */
    Date lastSentDate;
    /**
     * Written by markSendFailed; markSentToVallanix sets its flag and timestamp without touching
     * this column.
     */
    String error;
    boolean sentDuration;
    boolean alertSent;

    /**
     * Leaves id at 0 and every date and string null; getLatestEntry and getLatestEntryByStatus
     * return such a blank entry when no row matches.
     */
    public IncomingEntry(){

    }

    /**
     * Reads the row the cursor is currently on, looking each column up by name, so the order of
     * columns in the query does not matter; the static readers position the cursor before calling
     * it.
     */
    public IncomingEntry(Cursor cursor) {
        this.setId(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(IntrariDao.IntrariColumn.nId.toString())));
        this.setTelephone(cursor.getString(cursor.getColumnIndex(IntrariDao.IntrariColumn.tTelefon.toString())));
        this.setMessage(cursor.getString(cursor.getColumnIndex(IntrariDao.IntrariColumn.tMesaj.toString())));
        // Date columns are stored as text and turned into a Date by SmsCenterUtils.parseDateTime.
        this.setEntryDate(SmsCenterUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(IntrariDao.IntrariColumn.dDataIntrare.toString()))));
        this.setEntryType(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(IntrariDao.IntrariColumn.nTipIntrare.toString())));
        this.setStatus(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(IntrariDao.IntrariColumn.nStatus.toString())));
        // Flag columns are stored as integers and only the value 1 becomes true, so 0 and 2 both
        // read as false.
        this.setUrgent(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(IntrariDao.IntrariColumn.bUrgent.toString())) == 1);
        this.setDuration(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(IntrariDao.IntrariColumn.nDurataSecunde.toString())));
        this.setSentToVallanix(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(IntrariDao.IntrariColumn.bTrimisCatreVallaNix.toString())) == 1);
        this.setNeedsAlert(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(IntrariDao.IntrariColumn.bNecesitaAlerta.toString())) == 1);
        this.setListened(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(IntrariDao.IntrariColumn.bEsteAscultataInregistrarea.toString())) == 1);
        this.setSentRecord(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(IntrariDao.IntrariColumn.bEsteTrimisaInregistrarea.toString())) == 1);
        this.setRecorded(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(IntrariDao.IntrariColumn.bEsteInregistrare.toString())) == 1);
        this.setSentDate(SmsCenterUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(IntrariDao.IntrariColumn.dDataDeTrimis.toString()))));
        this.setExitDate(SmsCenterUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(IntrariDao.IntrariColumn.dDataIesire.toString()))));
        this.setRedirectedTo(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(IntrariDao.IntrariColumn.nRedirectionatCatre.toString())));
        this.setRedirectSentDate(SmsCenterUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(IntrariDao.IntrariColumn.dDataRedirectionareTrimisa.toString()))));
        this.setLastSentDate(SmsCenterUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(IntrariDao.IntrariColumn.dDataUltimaTrimitereCatreVallaNix.toString()))));
        this.setError(cursor.getString(cursor.getColumnIndex(IntrariDao.IntrariColumn.tEroare.toString())));
        // alertSent and sentDuration mirror the columns that markAlertCalled and markDurationSent
        // set to true.
        this.setAlertSent(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(IntrariDao.IntrariColumn.bTrimisCatreVallaNixApelAlerta.toString())) == 1);
        this.setSentDuration(CursorUtil.getIntOrZero(cursor, cursor.getColumnIndex(IntrariDao.IntrariColumn.bTrimisCatreVallaNixDurata.toString())) == 1);
    }

    /**
     * Collects the phone column of every row IntrariDao.getCallPhonesSince returns, in cursor
     * order, keeping duplicates; an empty cursor yields an empty list.
     */
    public static ArrayList<String> getAllPhones(FragmentActivity activity) {
        ArrayList<String> phones = new ArrayList<>();
        Cursor cursor = IntrariDao.getCallPhonesSince(activity);
        // The count check stops an empty cursor from being read, and the do-while reads the first
        // row before moveToNext, so one row still gives one element; the same loop recurs in each
        // reader below.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                phones.add(cursor.getString(cursor.getColumnIndex(IntrariDao.IntrariColumn.tTelefon.toString())));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return phones;
    }

    /**
     * These insert helpers only forward to IntrariDao and pass its long result back unchanged.
     */
    public static long insertEntry(Context context, String phone, String message) {
        return (IntrariDao.insertSentSms(context, phone, message));
    }

    public static long insertEntryAt(Context context, String phone, String message, Date date) {
        return (IntrariDao.insertPhoneSms(context, phone, message, date));
    }

    public static long insertEntryWithStatus(Context context, String phone, Status status, boolean hasRecording) {
        return (IntrariDao.insertCall(context, phone, status, hasRecording));
    }

    /**
     * Maps column 0 to column 1 of each row from getExitedSince, both read as ints; when two rows
     * share a key the later one wins, so rows (1,5) then (1,3) leave 1 mapped to 3.
     */
    public static Map<Integer, Integer> getCountsByDate(Context context, Date minDate) {
        Map<Integer, Integer> typesAndCount = new HashMap<Integer, Integer>();
        Cursor cursor = IntrariDao.getExitedSince(context, minDate);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                typesAndCount.put(cursor.getInt(0), cursor.getInt(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return typesAndCount;
    }

    /**
     * One IncomingEntry per history row for the phone, in the DAO's order; the MessageList comes
     * back empty rather than null when nothing matches.
     */
    public static MessageList getEntriesByPhone(Context context, String phone) {
        MessageList entries = new MessageList();
        Cursor cursor = IntrariDao.getHistoryByPhone(context, phone);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entries.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    public static MessageList getEntriesByPhones(Context context, ArrayList<String> phones) {
        MessageList entries = new MessageList();
        // The phone list passes through SmsCenterUtils.normalizePhoneList before it reaches the
        // query.
        Cursor cursor = IntrariDao.getCallsByPhones(context, SmsCenterUtils.normalizePhoneList(phones));
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entries.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * statuses goes to the DAO as one string. Unlike the other readers, a failure while reading is
     * caught and printed, and rows already added are still returned, so a failure on the third row
     * leaves two entries.
     */
    public static MessageList getEntriesByDateAndStatuses(Context context, Date minDate, String statuses) {
        MessageList entries = new MessageList();
        Cursor cursor = IntrariDao.getByDateAndStatuses(context, minDate, statuses);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    entries.add(new IncomingEntry(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally whether reading succeeded or not; the null and isClosed
            // checks and the inner catch keep the close step from throwing out of the method.
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                // failures while closing are ignored
            }
        }
        return entries;
    }

    /**
     * Overwrites latestEntry on every row, so the result is the last row in the DAO's order: rows
     * with ids 4, 9, 7 give id 7. No matching row gives the blank entry with id 0.
     */
    public static IncomingEntry getLatestEntry(Context context, Status entryStatus, String telephone) {
        IncomingEntry latestEntry = new IncomingEntry();
        Cursor cursor = IntrariDao.getByStatusAndPhone(context, entryStatus, telephone);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                latestEntry = new IncomingEntry(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return latestEntry;
    }

    /**
     * Static synchronized, so it locks on IncomingEntry.class and never overlaps markSendFailed,
     * markExited, markAlertCalled or markDurationSent; the unsynchronized updates such as
     * setRedirected or updateStatus are not serialized with them.
     */
    public static synchronized void markSentToVallanix(Context context, int vallanixEntryId) {
        ParamList params = new ParamList();
        params.putBoolean(IntrariDao.IntrariColumn.bTrimisCatreVallaNix.toString(), true);
        params.putDate(IntrariDao.IntrariColumn.dDataUltimaTrimitereCatreVallaNix.toString(), SmsCenterUtils.getNow());
        IntrariDao.updateById(context, vallanixEntryId, params);
    }

    /**
     * Stores the redirect target and stamps redirectSentDate with the current time; isLongCall
     * later measures from entryDate to this stamp.
     */
    public static void setRedirected(Context context, int redirectEntryId, int redirectedTo) {
        ParamList params = new ParamList();
        params.putInt(IntrariDao.IntrariColumn.nRedirectionatCatre.toString(), redirectedTo);
        params.putDate(IntrariDao.IntrariColumn.dDataRedirectionareTrimisa.toString(), SmsCenterUtils.getNow());
        IntrariDao.updateById(context, redirectEntryId, params);
    }

    /**
     * Writes the same flag and timestamp columns as markSentToVallanix, with the flag false, plus
     * the error text; an entry sent repeatedly keeps the flag and time of whichever of the two ran
     * last.
     */
    public static synchronized void markSendFailed(Context context, int vallanixEntryId, String errorDescription) {
        ParamList params = new ParamList();
        params.putBoolean(IntrariDao.IntrariColumn.bTrimisCatreVallaNix.toString(), false);
        params.putDate(IntrariDao.IntrariColumn.dDataUltimaTrimitereCatreVallaNix.toString(), SmsCenterUtils.getNow());
        params.putString(IntrariDao.IntrariColumn.tEroare.toString(), errorDescription);
        IntrariDao.updateById(context, vallanixEntryId, params);
    }

    /**
     * Writes status code and duration together but leaves the exit date alone, unlike markStatus
     * and markExited, which stamp it.
     */
    public static void updateStatus(Context context, int entryId, Status newStatus, int durationInSeconds) {
        ParamList params = new ParamList();
        params.putInt(IntrariDao.IntrariColumn.nStatus.toString(), newStatus.getCode());
        params.putInt(IntrariDao.IntrariColumn.nDurataSecunde.toString(), durationInSeconds);
        IntrariDao.updateById(context, entryId, params);
    }

    /**
     * One update stamps the exit date with the current time and writes urgent, the status code and
     * needsAlert for the row.
     */
    public static synchronized void markExited(Context context, int entryId, boolean urgent, Status newStatus, boolean needsAlert) {
        ParamList params = new ParamList();
        params.putDate(IntrariDao.IntrariColumn.dDataIesire.toString(), SmsCenterUtils.getNow());
        params.putBoolean(IntrariDao.IntrariColumn.bUrgent.toString(), urgent);
        params.putInt(IntrariDao.IntrariColumn.nStatus.toString(), newStatus.getCode());
        params.putBoolean(IntrariDao.IntrariColumn.bNecesitaAlerta.toString(), needsAlert);
        IntrariDao.updateById(context, entryId, params);
    }

    public static void insertUrgentMessage(Context context, String telephone, String message, boolean isUrgent, Date desiredDate) {
        IntrariDao.insertUrgentMessage(context, telephone, message, isUrgent, desiredDate);
    }

    /**
     * Persists a whole CallMessage through IntrariDao.insertEntry; no result comes back, unlike
     * the insert helpers above.
     */
    public static void saveRequest(Context context, CallMessage callMessage) {
        IntrariDao.insertEntry(context, callMessage);
    }

    public static long insertMessageReceived(Context context, String telephone, String message) {
        return (IntrariDao.insertMessageReceived(context, telephone, message));
    }

    /**
     * Each row becomes an SmsRow built straight from the cursor, so the columns it needs are
     * whatever IntrariDao.getDuplicateCountsSince selects.
     */
    public static ArrayList<SmsRow> getDuplicateCountsSince(Context context, Date today) {
        ArrayList<SmsRow> smsRows = new ArrayList<SmsRow>();
        Cursor cursor = IntrariDao.getDuplicateCountsSince(context, today);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                smsRows.add(new SmsRow(cursor));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return smsRows;
    }

    /**
     * Same last-row-wins rule as getLatestEntry, filtered by status alone; no row gives the blank
     * id-0 entry.
     */
    public static IncomingEntry getLatestEntryByStatus(Context context, Status status) {
        IncomingEntry entry = new IncomingEntry();
        Cursor cursor = IntrariDao.getByStatus(context, status);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entry = new IncomingEntry(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entry;
    }

    public static synchronized void markAlertCalled(Context context, int entryId) {
        ParamList params = new ParamList();
        params.putBoolean(IntrariDao.IntrariColumn.bTrimisCatreVallaNixApelAlerta.toString(), true);
        params.putDate(IntrariDao.IntrariColumn.dDataUltimaTrimitereCatreVallaNix.toString(), SmsCenterUtils.getNow());
        // Shares the last-send date column with markSentToVallanix, markSendFailed and
        // markDurationSent.
        IntrariDao.updateById(context, entryId, params);
    }

    public static MessageList getEntriesSince(Context context, Date today) {
        MessageList entries = new MessageList();
        Cursor cursor = IntrariDao.getCallsSince(context, today);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entries.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * Sets the duration-sent flag read back into sentDuration; synchronized like the other send
     * markers because it writes the same timestamp column.
     */
    public static synchronized void markDurationSent(Context context, int entryId) {
        ParamList params = new ParamList();
        params.putBoolean(IntrariDao.IntrariColumn.bTrimisCatreVallaNixDurata.toString(), true);
        params.putDate(IntrariDao.IntrariColumn.dDataUltimaTrimitereCatreVallaNix.toString(), SmsCenterUtils.getNow());
        IntrariDao.updateById(context, entryId, params);
    }

    /**
     * Entries come in IntrariDao.getErrorFreeSince order, one per row.
     */
    public static MessageList getErrorFreeSince(Context context, Date inputDate) {
        MessageList entries = new MessageList();
        Cursor cursor = IntrariDao.getErrorFreeSince(context, inputDate);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entries.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * Writes only the listened flag; no timestamp changes.
     */
    public static void markListened(Context context, int entryId) {
        ParamList params = new ParamList();
        params.putBoolean(IntrariDao.IntrariColumn.bEsteAscultataInregistrarea.toString(), true);
        IntrariDao.updateById(context, entryId, params);
    }

    public static int countPending(Context context) {
        return (IntrariDao.countPending(context));
    }

    /**
     * Static form of cancelByUser for callers holding only an id: stamps the exit date and sets
     * status SMSAnulatDeUser (code 13) through updateValuesById, which takes params before the id,
     * the reverse of updateById.
     */
    public static void markCancelledByUser(Context context, int entryId) {
        ParamList params = new ParamList();
        params.putDate(IntrariDao.IntrariColumn.dDataIesire.toString(), SmsCenterUtils.getNow());
        params.putInt(IntrariDao.IntrariColumn.nStatus.toString(), Status.SMSAnulatDeUser.getCode());
        IntrariDao.updateValuesById(context, params, entryId);
    }

    /**
     * Same key-to-value rule as getCountsByDate: column 0 maps to column 1 and a repeated key
     * keeps the later row.
     */
    public static Map<Integer, Integer> getAlertPendingCounts(Context context) {
        Map<Integer, Integer> typesAndCount = new HashMap<Integer, Integer>();
        Cursor cursor = IntrariDao.getAlertPending(context);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                typesAndCount.put(cursor.getInt(0), cursor.getInt(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return typesAndCount;
    }

    /**
     * Sets the recorded column. The sent-recording column, which markRecordSent sets, is left
     * untouched.
     */
    public static void markRecorded(Context context, int entryId) {
        ParamList params = new ParamList();
        params.putBoolean(IntrariDao.IntrariColumn.bEsteInregistrare.toString(), true);
        IntrariDao.updateById(context, entryId, params);
    }

    public static MessageList getUnsentNotifications(Context context) {
        MessageList entries = new MessageList();
        Cursor cursor = IntrariDao.getUnsentNotifications(context);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entries.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * Rewrites entryDate to the current time, so isLongCall measures from this moment; status
     * becomes ApelPrimitRaspuns (code 8) and duration resets to 0.
     */
    public static void markAnsweredCall(Context context, int entryId) {
        ParamList params = new ParamList();
        params.putDate(IntrariDao.IntrariColumn.dDataIntrare.toString(), SmsCenterUtils.getNow());
        params.putInt(IntrariDao.IntrariColumn.nStatus.toString(), Status.ApelPrimitRaspuns.getCode());
        params.putInt(IntrariDao.IntrariColumn.nDurataSecunde.toString(), 0);
        IntrariDao.updateById(context, entryId, params);
    }

    public static MessageList getFailedAlertsNotSent(Context context) {
        MessageList entries = new MessageList();
        Cursor cursor = IntrariDao.getFailedAlertsNotSent(context);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entries.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * Removes the row with the given id through IntrariDao.deleteById; in-memory entries with that
     * id are untouched.
     */
    public static void deleteEntry(Context context, int doomedEntryId) {
        IntrariDao.deleteById(context, doomedEntryId);
    }

    public static MessageList getDurationNotSent(Context context) {
        MessageList entries = new MessageList();
        Cursor cursor = IntrariDao.getDurationNotSent(context);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entries.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    public static MessageList getRecordingsPending(Context context) {
        MessageList entries = new MessageList();
        Cursor cursor = IntrariDao.getRecordingsPending(context);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entries.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /**
     * One entry per row of IntrariDao.getPendingByScheduledDate, in the order that query returns
     * them.
     */
    public static MessageList getPendingByScheduledDate(Context context) {
        MessageList alertMessages = new MessageList();
        Cursor cursor = IntrariDao.getPendingByScheduledDate(context);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                alertMessages.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return alertMessages;
    }

    /**
     * Same per-row read as the other readers, fed by IntrariDao.getDueForSending.
     */
    public static MessageList getDueForSending(Context context) {
        MessageList entries = new MessageList();
        Cursor cursor = IntrariDao.getDueForSending(context);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entries.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    public static MessageList getPhoneSmsUntilNow(Context context) {
        MessageList entries = new MessageList();
        Cursor cursor = IntrariDao.getPhoneSmsUntilNow(context);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entries.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    public static MessageList getIncomingAlertMessages(Context context) {
        MessageList entries = new MessageList();
        Cursor cursor = IntrariDao.getIncomingAlertMessages(context);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entries.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    public static MessageList getRecordedCalls(Context context) {
        MessageList entries = new MessageList();
        Cursor cursor = IntrariDao.getRecordedCalls(context);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entries.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    public static MessageList getFailedAlerts(Context context) {
        MessageList entries = new MessageList();
        Cursor cursor = IntrariDao.getFailedAlerts(context);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                entries.add(new IncomingEntry(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;

    }

    /**
     * Same phone-column read as getAllPhones, but from IntrariDao.getPhoneNumbers and taking a
     * plain Context.
     */
    public static ArrayList<String> getPhoneNumbers(Context context) {
        ArrayList<String> phones = new ArrayList<String>();
        Cursor cursor = IntrariDao.getPhoneNumbers(context);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                phones.add(cursor.getString(cursor.getColumnIndex(IntrariDao.IntrariColumn.tTelefon.toString())));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return phones;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Clears the alert flag in the database only; this object's needsAlert field keeps its old
     * value until the row is read again.
     */
    public void clearAlert(Context context) {
        ParamList params = new ParamList();
        params.putBoolean(IntrariDao.IntrariColumn.bNecesitaAlerta.toString(), false);
        IntrariDao.updateById(context, this.getId(), params);
    }

    /**
     * Stamps the exit date and writes the new status code for this entry's row; the object's own
     * status and exitDate fields are not changed.
     */
    public void markStatus(Context context, Status newStatus) {
        ParamList params = new ParamList();
        params.putDate(IntrariDao.IntrariColumn.dDataIesire.toString(), SmsCenterUtils.getNow());
        params.putInt(IntrariDao.IntrariColumn.nStatus.toString(), newStatus.getCode());
        IntrariDao.updateById(context, this.getId(), params);
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    public void setUrgent(boolean isUrgent) {
        this.urgent = isUrgent;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Sets only the sent-recording flag; the recorded flag written by markRecorded is separate.
     */
    public void markRecordSent(Context context) {
        ParamList params = new ParamList();
        params.putBoolean(IntrariDao.IntrariColumn.bEsteTrimisaInregistrarea.toString(), true);
        IntrariDao.updateById(context, this.getId(), params);
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    public void setSentToVallanix(boolean sentToVallanix) {
        this.sentToVallanix = sentToVallanix;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Same write as markCancelledByUser, using this entry's id.
     */
    public void cancelByUser(Context context) {
        ParamList params = new ParamList();
        params.putDate(IntrariDao.IntrariColumn.dDataIesire.toString(), SmsCenterUtils.getNow());
        params.putInt(IntrariDao.IntrariColumn.nStatus.toString(), Status.SMSAnulatDeUser.getCode());
        IntrariDao.updateValuesById(context, params, this.getId());
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setExitDate(Date exitDate) {
        this.exitDate = exitDate;
    }

    public void setNeedsAlert(boolean needsAlert) {
        this.needsAlert = needsAlert;
    }

    public String getMessage() {
        return message;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    /**
     * One update resets both entryDate and sentDate to now, sets urgent, and moves status back to
     * InAsteptare (code 0); the two dates come from separate getNow calls.
     */
    public void markUrgent(Context context) {
        ParamList params = new ParamList();
        params.putDate(IntrariDao.IntrariColumn.dDataIntrare.toString(), SmsCenterUtils.getNow());
        params.putDate(IntrariDao.IntrariColumn.dDataDeTrimis.toString(), SmsCenterUtils.getNow());
        params.putBoolean(IntrariDao.IntrariColumn.bUrgent.toString(), true);
        params.putInt(IntrariDao.IntrariColumn.nStatus.toString(), Status.InAsteptare.getCode());
        IntrariDao.updateById(context, this.getId(), params);
    }

    public void setRedirectSentDate(Date redirectSentDate) {
        this.redirectSentDate = redirectSentDate;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public int getStatus() {
        return status;
    }

    public void setRedirectedTo(int redirectedTo) {
        this.redirectedTo = redirectedTo;
    }

    public void setLastSentDate(Date lastSentDate) {
        this.lastSentDate = lastSentDate;
    }

    public void setSentRecord(boolean sentRecord) {
        this.sentRecord = sentRecord;
    }

    /**
     * Entries are equal when their ids match, whatever their other fields; getClass rather than
     * instanceof keeps subclass instances unequal. Blank entries all carry id 0 and so equal each
     * other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IncomingEntry entry = (IncomingEntry) o;
        return (id == entry.id);
    }

    public void setRecorded(boolean isRecorded) {
        this.recorded = isRecorded;
    }

    public boolean isUrgent() {
        return urgent;
    }


    /**
     * Uses none of this entry's fields; it only forwards the given date to DateUtil.isYearOne.
     */
    public boolean isYearOne(Date date) {
        return DateUtil.isYearOne(date);
    }

    /**
     * Each constant carries an integer code from 0 to 2, readable through the public field or
     * getCode.
     */
    public enum Channel {
        Nedefinit(0), SMS(1), Apel(2);

        public int code;

        Channel(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public void setAlertSent(boolean alertSent) {
        this.alertSent = alertSent;
    }

    public boolean isSentToVallanix() {
        return sentToVallanix;
    }

    public void setSentDuration(boolean durationSent) {
        sentDuration = durationSent;
    }

    public boolean needsAlert() {
        return needsAlert;
    }

    /**
     * Consistent with equals: the id itself, so an entry with id 42 hashes to 42.
     */
    @Override
    public int hashCode() {
        return id;
    }

    public boolean isListened() {
        return listened;
    }

    public boolean isSentRecord() {
        return sentRecord;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public int getDuration() {
        return duration;
    }

    public int getEntryType() {
        return entryType;
    }

    public Date getExitDate() {
        return exitDate;
    }

    public int getRedirectedTo() {
        return redirectedTo;
    }

    public Date getRedirectSentDate() {
        return redirectSentDate;
    }

    public Date getLastSentDate() {
        return lastSentDate;
    }

    public String getError() {
        return error;
    }

    /**
     * True when DateUtil.secondsBetween counts more than 60 seconds between entryDate and
     * redirectSentDate: 61 gives true, exactly 60 gives false.
     */
    public boolean isLongCall() {
        return DateUtil.secondsBetween(this.getEntryDate(), this.getRedirectSentDate()) > 60;
    }

    @Override
    public String toString() {
        // Labels each value with its column name and ends with a newline, so entries printed in a
        // row appear on separate lines.
        return "BIntrari{" +
                "nId=" + id +
                ", dDataIntrare=" + entryDate +
                ", tTelefon='" + telephone + '\'' +
                ", tMesaj='" + message + '\'' +
                ", nDurataSecunde=" + duration +
                ", nTipIntrare=" + entryType +
                ", nStatus=" + status +
                ", bUrgent=" + urgent +
                ", bTrimisCatreVallaNix=" + sentToVallanix +
                ", bNecesitaAlerta=" + needsAlert +
                ", bEsteAscultataInregistrarea=" + listened +
                ", bEsteTrimisaInregistrarea=" + sentRecord +
                ", bEsteInregistrare=" + recorded +
                ", dDataDeTrimis=" + sentDate +
                ", dDataIesire=" + exitDate +
                ", nRedirectionatCatre=" + redirectedTo +
                ", dDataRedirectionareTrimisa=" + redirectSentDate +
                ", dDataUltimaTrimitereCatreVallaNix=" + lastSentDate +
                ", tEroare='" + error + '\'' +
                ", bTrimisCatreVallaNixApelAlerta=" + alertSent +
                "}\n";
    }

    /**
     * Turns a stored status code back into a Status constant or a text label; both switches cover
     * 0 through 16 and send every other value, including -1, to their Nedefinit result.
     */
    public static class StatusMapper {

        /**
         * Each case returns the constant whose getCode equals the input, so
         * statusFromCode(s.getCode()) gives back s for every Status, Nedefinit included; 13 gives
         * SMSAnulatDeUser and 99 gives Nedefinit.
         */
        public static Status statusFromCode(int value) {
            switch (value) {
                case 0:
                    return Status.InAsteptare;
                case 1:
                    return Status.SMSSent;
                case 2:
                    return Status.GenericFailure;
                case 3:
                    return Status.NoService;
                case 4:
                    return Status.NullPDU;
                case 5:
                    return Status.RadioOff;
                case 6:
                    return Status.MesajPrimit;
                case 7:
                    return Status.ApelPrimitFaraRaspuns;
                case 8:
                    return Status.ApelPrimitRaspuns;
                case 9:
                    return Status.ApelPrimitTerminat;
                case 10:
                    return Status.ApelEfectuatFaraRaspuns;
                case 11:
                    return Status.ApelEfectuatTerminat;
                case 12:
                    return Status.ApelPierdut;
                case 13:
                    return Status.SMSAnulatDeUser;
                case 14:
                    return Status.SMSTrimisDinEcranJurnal;
                case 15:
                    return Status.SMSTrimisDinTelefon;
                case 16:
                    return Status.ApelRespins;
                default:
                    return Status.Nedefinit;
            }
        }

        /**
         * Uses the same code cases as statusFromCode; a new Status needs a case in both switches
         * or its code falls to the default.
         */
        public static String statusLabel(int value) {
            switch (value) {
                case 0:
                    return "In asteptare";
                case 1:
                    return "Sms trimis";
                case 2:
                    return "Generic failure";
                case 3:
                    return "No service";
                case 4:
                    return "Null pdu";
                case 5:
                    return "Radio off";
                case 6:
                    return "Sms primit";
                case 7:
                    return "Apel primit fara raspuns";
                case 8:
                    return "Apel primit raspuns";
                case 9:
                    return "Apel primit terminat";
                case 10:
                    return "Apel efectuat fara raspuns";
                case 11:
                    return "Apel efectuat terminat";
                case 12:
                    return "Apel pierdut";
                case 13:
                    return "Sms anulat de user";
                case 14:
                    return "Sms trimis din jurnal";
                case 15:
                    return "Sms trimis din telefon";
                case 16:
                    return "Apel respins";
                default:
                    return "Nedefinit";
            }
        }

    }

    /**
     * Codes run from -1 to 16 in declaration order; these integers are what updateStatus,
     * markExited, markStatus and the cancel methods write to the status column.
     */
    public enum Status {
        Nedefinit(-1),
        InAsteptare(0),
        SMSSent(1),
        GenericFailure(2),
        NoService(3),
        NullPDU(4),
        RadioOff(5),
        MesajPrimit(6),
        ApelPrimitFaraRaspuns(7),
        ApelPrimitRaspuns(8),
        ApelPrimitTerminat(9),
        ApelEfectuatFaraRaspuns(10),
        ApelEfectuatTerminat(11),
        ApelPierdut(12),
        SMSAnulatDeUser(13),
        SMSTrimisDinEcranJurnal(14),
        SMSTrimisDinTelefon(15),
        ApelRespins(16);

        public int code;

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
