/*
 * Keeps SMS and call entries in the SQLite table Intrari_TD. The string constants create the table
 * and add later columns to older copies of it. Each insert method fills one row's columns into a
 * ParamList for CrmQueries, and each query method builds a ParamList filter of channel, status,
 * flag or date and returns a Cursor. A row's progress lives in nStatus and a set of 0/1 flags. The
 * inserts set these so that particular queries here pick the row up, and updateById or
 * updateValuesById change them by nId afterwards.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class IntrariDao {

    /**
     * Each constant's name is used, through the default enum toString, as the SQL column name in
     * every statement and filter here. Renaming a constant therefore renames the column, and the
     * new name no longer matches tables already on disk.
     */
    public enum IntrariColumn {
        nId, dDataIntrare, tTelefon, nDurataSecunde, tMesaj, nTipIntrare, nStatus, bUrgent, bTrimisCatreVallaNix, bNecesitaAlerta,
        bEsteAscultataInregistrarea, bEsteTrimisaInregistrarea, bEsteInregistrare,
        dDataDeTrimis, dDataIesire, nRedirectionatCatre, dDataRedirectionareTrimisa, dDataUltimaTrimitereCatreVallaNix, tEroare, bTrimisCatreVallaNixApelAlerta, bTrimisCatreVallaNixDurata
    }

    /**
     * Column order here differs from the enum order; only the names matter to the ParamList-based
     * methods. The two report flags default to 1, so an insert that does not put them stores a row
     * counted as already reported, as insertCall does when no server address is set. The other
     * columns have no default and stay null when an insert leaves them out.
     */
    public final static String CREATE_INTRARI_TABLE =
            "CREATE TABLE Intrari_TD( " +
                    IntrariColumn.nId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    IntrariColumn.tMesaj + " TEXT," +
                    IntrariColumn.tTelefon + " TEXT," +
                    IntrariColumn.dDataIntrare + " TEXT," +
                    IntrariColumn.nTipIntrare + " INTEGER," +
                    IntrariColumn.nStatus + " INTEGER," +
                    IntrariColumn.bUrgent + " INTEGER," +
                    IntrariColumn.nDurataSecunde + " INTEGER," +
                    IntrariColumn.bTrimisCatreVallaNix + " INTEGER," +
                    IntrariColumn.bNecesitaAlerta + " INTEGER," +
                    IntrariColumn.bEsteAscultataInregistrarea + " INTEGER," +
                    IntrariColumn.bEsteTrimisaInregistrarea + " INTEGER," +
                    IntrariColumn.bEsteInregistrare + " INTEGER," +
                    IntrariColumn.dDataDeTrimis + " TEXT," +
                    IntrariColumn.dDataIesire + " TEXT," +
                    IntrariColumn.nRedirectionatCatre + " INTEGER," +
                    IntrariColumn.dDataRedirectionareTrimisa + " TEXT," +
                    IntrariColumn.dDataUltimaTrimitereCatreVallaNix + " TEXT," +
                    IntrariColumn.tEroare + " TEXT," +
                    IntrariColumn.bTrimisCatreVallaNixApelAlerta + " INTEGER DEFAULT '1'," +
                    IntrariColumn.bTrimisCatreVallaNixDurata + " INTEGER DEFAULT '1')";

    /**
     * These upgrade statements are for tables created before these columns existed; SQLite fills
     * the existing rows with each column's DEFAULT. Old rows get '' for the last-sent date and the
     * error text, while a freshly created table has no default for those columns. Every insert
     * here writes tEroare as an explicit empty string, so new rows hold the same value as upgraded
     * ones.
     */
    public final static String ADD_LAST_SENT_COLUMN = "ALTER TABLE Intrari_TD ADD COLUMN " +
            IntrariColumn.dDataUltimaTrimitereCatreVallaNix + " TEXT DEFAULT ''";
    public final static String ADD_ERROR_COLUMN = "ALTER TABLE Intrari_TD ADD COLUMN " +
            IntrariColumn.tEroare + " TEXT DEFAULT ''";
    /**
     * Existing rows get 1 in both report flags. getFailedAlertsNotSent and getDurationNotSent look
     * for 0, so an upgrade does not make old calls show up there.
     */
    public final static String ADD_ALERT_SENT_COLUMN = "ALTER TABLE Intrari_TD ADD COLUMN " +
            IntrariColumn.bTrimisCatreVallaNixApelAlerta + " INTEGER DEFAULT '1'";
    public final static String ADD_DURATION_SENT_COLUMN = "ALTER TABLE Intrari_TD ADD COLUMN " +
            IntrariColumn.bTrimisCatreVallaNixDurata + " INTEGER DEFAULT '1'";

    /**
     * Counts SMS rows at InAsteptare, using the same channel and status filters as
     * getPendingByScheduledDate and getDueForSending. Unlike getDueForSending, there is no bound
     * on the scheduled date, so messages scheduled for the future are counted too.
     */
    public static int countPending(Context context) {
        ParamList vb = new ParamList();
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.SMS.getCode());
        vb.putInt(IntrariColumn.nStatus.toString(), IncomingEntry.Status.InAsteptare.getCode());
        return CrmQueries.countFiltered(context, "Intrari_TD", vb);
    }

    /**
     * Records an SMS that has already gone out, so the sent-to-VallaNix flag starts true. The
     * redirect and last-sent dates are set to DateUtil.MIN_DATE rather than left null. Returns the
     * new row id.
     */
    public static long insertSentSms(Context context, String number, String message) {
        ParamList vb = new ParamList();
        // Each date calls getNow separately, so dDataIntrare, dDataDeTrimis and dDataIesire can
        // differ by the time that passes between the calls.
        vb.putDate(IntrariColumn.dDataIntrare.toString(), SmsCenterUtils.getNow());
        vb.putString(IntrariColumn.tTelefon.toString(), number);
        vb.putString(IntrariColumn.tMesaj.toString(), message);
        vb.putInt(IntrariColumn.nDurataSecunde.toString(), 0);
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.SMS.getCode());
        vb.putInt(IntrariColumn.nStatus.toString(), IncomingEntry.Status.SMSSent.getCode());
        vb.putBoolean(IntrariColumn.bUrgent.toString(), false);
        vb.putBoolean(IntrariColumn.bTrimisCatreVallaNix.toString(), true);
        vb.putBoolean(IntrariColumn.bNecesitaAlerta.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteAscultataInregistrarea.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteTrimisaInregistrarea.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteInregistrare.toString(), false);
        vb.putDate(IntrariColumn.dDataDeTrimis.toString(), SmsCenterUtils.getNow());
        vb.putDate(IntrariColumn.dDataIesire.toString(), SmsCenterUtils.getNow());
        vb.putDate(IntrariColumn.dDataIesire.toString(), SmsCenterUtils.getNow());
        vb.putInt(IntrariColumn.nRedirectionatCatre.toString(), 0);
        vb.putDate(IntrariColumn.dDataRedirectionareTrimisa.toString(), SmsCenterUtils.dateFromMillis(DateUtil.MIN_DATE));
        vb.putDate(IntrariColumn.dDataUltimaTrimitereCatreVallaNix.toString(), SmsCenterUtils.dateFromMillis(DateUtil.MIN_DATE));
        vb.putString(IntrariColumn.tEroare.toString(), "");
        return CrmQueries.insertRow(context, "Intrari_TD", vb);
    }

    /**
     * Stores an SMS that was sent from the phone itself, with status SMSTrimisDinTelefon and the
     * sent flag false. getPhoneSmsUntilNow and getHistoryByPhone include this status, but
     * getUnsentNotifications does not, so the false flag alone never queues the row for reporting.
     * The entry date and the scheduled date take dt instead of the current time.
     */
    public static long insertPhoneSms(Context context, String number, String message, Date dt) {
        ParamList vb = new ParamList();
        vb.putDate(IntrariColumn.dDataIntrare.toString(), dt);
        vb.putDate(IntrariColumn.dDataIesire.toString(), dt);
        vb.putString(IntrariColumn.tTelefon.toString(), number);
        vb.putString(IntrariColumn.tMesaj.toString(), message);
        vb.putInt(IntrariColumn.nDurataSecunde.toString(), 0);
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.SMS.getCode());
        vb.putInt(IntrariColumn.nStatus.toString(), IncomingEntry.Status.SMSTrimisDinTelefon.getCode());
        vb.putBoolean(IntrariColumn.bUrgent.toString(), false);
        vb.putBoolean(IntrariColumn.bTrimisCatreVallaNix.toString(), false);
        vb.putBoolean(IntrariColumn.bNecesitaAlerta.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteAscultataInregistrarea.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteTrimisaInregistrarea.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteInregistrare.toString(), false);
        vb.putDate(IntrariColumn.dDataDeTrimis.toString(), dt);
        vb.putDate(IntrariColumn.dDataIesire.toString(), SmsCenterUtils.getNow());
        vb.putInt(IntrariColumn.nRedirectionatCatre.toString(), 0);
        vb.putDate(IntrariColumn.dDataRedirectionareTrimisa.toString(), SmsCenterUtils.dateFromMillis(DateUtil.MIN_DATE));
        vb.putDate(IntrariColumn.dDataUltimaTrimitereCatreVallaNix.toString(), SmsCenterUtils.dateFromMillis(DateUtil.MIN_DATE));
        vb.putString(IntrariColumn.tEroare.toString(), "");
        return CrmQueries.insertRow(context, "Intrari_TD", vb);
    }

    /**
     * Logs a call (type 2) with the given status. The two report flags are set to 0 only when a
     * server address (the Ip setting) is configured; otherwise they keep the table default of 1,
     * and the call is never queued.
     */
    public static long insertCall(Context context, String phone, IncomingEntry.Status status, boolean hasRecording) {
        ParamList vb = new ParamList();
        vb.putDate(IntrariColumn.dDataIntrare.toString(), SmsCenterUtils.getNow());
        vb.putString(IntrariColumn.tTelefon.toString(), phone);
        vb.putString(IntrariColumn.tMesaj.toString(), "");
        vb.putInt(IntrariColumn.nDurataSecunde.toString(), 0);
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.Apel.getCode());
        vb.putInt(IntrariColumn.nStatus.toString(), status.getCode());
        vb.putBoolean(IntrariColumn.bUrgent.toString(), false);
        vb.putBoolean(IntrariColumn.bTrimisCatreVallaNix.toString(), false);
        vb.putBoolean(IntrariColumn.bNecesitaAlerta.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteAscultataInregistrarea.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteTrimisaInregistrarea.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteInregistrare.toString(), hasRecording);
        vb.putDate(IntrariColumn.dDataDeTrimis.toString(), SmsCenterUtils.getNow());
        vb.putDate(IntrariColumn.dDataIesire.toString(), SmsCenterUtils.getNow());
        vb.putInt(IntrariColumn.nRedirectionatCatre.toString(), 0);
        vb.putDate(IntrariColumn.dDataRedirectionareTrimisa.toString(), SmsCenterUtils.dateFromMillis(DateUtil.MIN_DATE));
        vb.putDate(IntrariColumn.dDataUltimaTrimitereCatreVallaNix.toString(), SmsCenterUtils.dateFromMillis(DateUtil.MIN_DATE));
        vb.putString(IntrariColumn.tEroare.toString(), "");

        // With a notification target configured, the call still has to be reported
        if (status == IncomingEntry.Status.ApelPrimitFaraRaspuns &&
                !SmsCenterUtils.isNullOrBlank(SmsCenterUtils.getServerAddress(context))) {
            // Only an unanswered incoming call (ApelPrimitFaraRaspuns) with a non-blank address
            // gets an alert flag of 0. Any other status, or a null or blank address, leaves the
            // column default of 1.
            vb.putBoolean(IntrariColumn.bTrimisCatreVallaNixApelAlerta.toString(), false);
        }
        // The duration flag is cleared for every call status once an address is set.
        // getDurationNotSent only returns rows with status ApelPrimitTerminat or
        // ApelEfectuatTerminat, so a call inserted with another status is picked up only after its
        // status becomes one of those.
        if (!SmsCenterUtils.isNullOrBlank(SmsCenterUtils.getServerAddress(context))) {
            vb.putBoolean(IntrariColumn.bTrimisCatreVallaNixDurata.toString(), false);
        }
        return CrmQueries.insertRow(context, "Intrari_TD", vb);
    }

    /**
     * Returns the phone's entries whose status is in the list below. Queued InAsteptare SMS are
     * not in it, and neither is ApelRespins, so rejected calls are left out of this history. The
     * phone is passed through as given, with no normalisation here.
     */
    public static Cursor getHistoryByPhone(Context context, String phone) {
        ParamList vb = new ParamList();
        Integer[] statuses = {
                IncomingEntry.Status.SMSSent.getCode(),
                IncomingEntry.Status.GenericFailure.getCode(),
                IncomingEntry.Status.NoService.getCode(),
                IncomingEntry.Status.NullPDU.getCode(),
                IncomingEntry.Status.RadioOff.getCode(),
                IncomingEntry.Status.MesajPrimit.getCode(),
                IncomingEntry.Status.ApelPrimitFaraRaspuns.getCode(),
                IncomingEntry.Status.ApelPrimitRaspuns.getCode(),
                IncomingEntry.Status.ApelPrimitTerminat.getCode(),
                IncomingEntry.Status.ApelEfectuatFaraRaspuns.getCode(),
                IncomingEntry.Status.ApelEfectuatTerminat.getCode(),
                IncomingEntry.Status.ApelPierdut.getCode(),
                IncomingEntry.Status.SMSAnulatDeUser.getCode(),
                IncomingEntry.Status.SMSTrimisDinTelefon.getCode()
        };
        vb.putIntArray(IntrariColumn.nStatus.toString(), statuses);
        vb.putString(IntrariColumn.tTelefon.toString(), phone);
        // Ordered on dDataIesire rather than on the entry date.
        return CrmQueries.queryOrdered(context, "Intrari_TD", vb, IntrariColumn.dDataIesire.toString(), true);
    }

    /**
     * Returns call rows for the given numbers. An empty list drops the phone filter and returns
     * every call, and a null list throws NullPointerException at size().
     */
    public static Cursor getCallsByPhones(Context context, ArrayList<String> phoneNumbers) {
        ParamList vb = new ParamList();
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.Apel.getCode());
        if (phoneNumbers.size() > 0) {
            vb.putStringList(IntrariColumn.tTelefon.toString(), phoneNumbers);
        }
        return CrmQueries.queryAllOrdered(context, "Intrari_TD", vb,
                IntrariColumn.dDataIntrare.toString(), true);
    }

    /**
     * Passes nStatus as both the counted and the grouping column, with no other filter, and uses
     * dDataIesire from the given date as the date bound. The exact shape of the result is set by
     * CrmQueries.queryCountGroupedByDate.
     */
    public static Cursor getExitedSince(Context context, Date from) {
        return CrmQueries.queryCountGroupedByDate(context, "Intrari_TD",
                IntrariColumn.nStatus.toString(), IntrariColumn.nStatus.toString(), null,
                IntrariColumn.dDataIesire.toString(), from);
    }

    /**
     * Parses statuses as comma-separated codes, kept as strings and not trimmed. For example,
     * "1,5" gives ["1","5"] and "1, 5" gives ["1"," 5"]. String.split drops trailing empty parts,
     * so "1,5," also gives ["1","5"]. A null or blank string adds no status filter, so every
     * status in the date range is returned.
     */
    public static Cursor getByDateAndStatuses(Context context, Date fromDate, String statuses) {
        ParamList vb = new ParamList();
        if (!SmsCenterUtils.isNullOrBlank(statuses)) {
            List<String> statusList = new ArrayList<>();
            // Pattern.quote makes split, which takes a regex, treat the separator as a literal
            // comma.
            String[] parts = statuses.split(Pattern.quote(","));
            for (int i = 0; i < parts.length; i++) {
                if (i < parts.length) {
                    statusList.add(parts[i]);
                }
            }
            vb.putStringList(IntrariColumn.nStatus.toString(), statusList);
        }
        // Bounded on dDataIesire from fromDate and ordered by nId.
        return CrmQueries.queryBetweenDates(context, "Intrari_TD", vb,
                IntrariColumn.dDataIesire.toString(), fromDate,
                IntrariColumn.nId.toString(), true);
    }

    /**
     * Makes the same queryLatest call as getByStatusAndPhone, minus the phone filter. Which of the
     * matching rows queryLatest keeps is decided in CrmQueries.
     */
    public static Cursor getByStatus(Context context, IncomingEntry.Status status) {
        ParamList vb = new ParamList();
        vb.putInt(IntrariColumn.nStatus.toString(), status.getCode());
        return CrmQueries.queryLatest(context, "Intrari_TD", vb, IntrariColumn.nId.toString(), false);
    }

    public static Cursor getByStatusAndPhone(Context context, IncomingEntry.Status status, String phone) {
        ParamList vb = new ParamList();
        vb.putInt(IntrariColumn.nStatus.toString(), status.getCode());
        vb.putString(IntrariColumn.tTelefon.toString(), phone);
        return CrmQueries.queryLatest(context, "Intrari_TD", vb, IntrariColumn.nId.toString(), false);
    }

    /**
     * nId is the primary key, so at most one row matches the id.
     */
    public static void deleteById(Context context, int id) {
        CrmQueries.deleteByInt(context, "Intrari_TD", IntrariColumn.nId.toString(), id);
    }

    /**
     * updateById and updateValuesById both change the row with this nId. They take the same inputs
     * in a different order and call different CrmQueries methods, with values naming the columns
     * and their new contents.
     */
    public static void updateById(Context context, int id, ParamList values) {
        CrmQueries.updateWhere(context, "Intrari_TD", IntrariColumn.nId.toString(), id, values);
    }

    public static void updateValuesById(Context context, ParamList values, int id) {
        CrmQueries.updateRowsWhere(context, "Intrari_TD", values, IntrariColumn.nId.toString(), id);
    }

    /**
     * Queues an outgoing SMS at InAsteptare with the sent flag false. getDueForSending returns it
     * once the current time reaches scheduledAt, so a future scheduledAt holds it back. Unlike the
     * other SMS inserts, this method does not return the new row id.
     */
    public static void insertUrgentMessage(Context context, String number, String message, boolean isUrgent, Date scheduledAt) {
        ParamList vb = new ParamList();
        vb.putDate(IntrariColumn.dDataIntrare.toString(), SmsCenterUtils.getNow());
        vb.putString(IntrariColumn.tTelefon.toString(), number);
        vb.putString(IntrariColumn.tMesaj.toString(), message);
        vb.putInt(IntrariColumn.nDurataSecunde.toString(), 0);
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.SMS.getCode());
        vb.putInt(IntrariColumn.nStatus.toString(), IncomingEntry.Status.InAsteptare.getCode());
        // An urgent row that is still InAsteptare is turned into GenericFailure only when it is
        // rebuilt through insertEntry with a date before today.
        vb.putBoolean(IntrariColumn.bUrgent.toString(), isUrgent);
        vb.putBoolean(IntrariColumn.bTrimisCatreVallaNix.toString(), false);
        vb.putBoolean(IntrariColumn.bNecesitaAlerta.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteAscultataInregistrarea.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteTrimisaInregistrarea.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteInregistrare.toString(), false);
        vb.putDate(IntrariColumn.dDataDeTrimis.toString(), scheduledAt);
        vb.putDate(IntrariColumn.dDataIesire.toString(), SmsCenterUtils.getNow());
        vb.putInt(IntrariColumn.nRedirectionatCatre.toString(), 0);
        vb.putDate(IntrariColumn.dDataRedirectionareTrimisa.toString(), SmsCenterUtils.dateFromMillis(DateUtil.MIN_DATE));
        vb.putDate(IntrariColumn.dDataUltimaTrimitereCatreVallaNix.toString(), SmsCenterUtils.dateFromMillis(DateUtil.MIN_DATE));
        vb.putString(IntrariColumn.tEroare.toString(), "");
        CrmQueries.insertRow(context, "Intrari_TD", vb);
    }

    /**
     * Rebuilds a row from a CallMessage. The entry, scheduled, exit and last-sent dates all come
     * from its single date string. nTipIntrare is taken from channelForStatus of the message status.
     */
    public static void insertEntry(Context context, CallMessage callMessage) {
        ParamList vb = new ParamList();
        vb.putDate(IntrariColumn.dDataIntrare.toString(), SmsCenterUtils.parseDateTime(callMessage.getDate()));
        vb.putString(IntrariColumn.tTelefon.toString(), callMessage.getPhone());
        vb.putString(IntrariColumn.tMesaj.toString(), callMessage.getMessage());
        vb.putInt(IntrariColumn.nDurataSecunde.toString(), SmsCenterUtils.parseDurationSeconds(callMessage.getDuration()));
        // The channel is derived from the status code, not read from the message. It therefore
        // decides whether the call queries or the SMS queries will see the rebuilt row.
        vb.putInt(IntrariColumn.nTipIntrare.toString(), SmsCenterUtils.channelForStatus(callMessage.getStatus()));

        // Urgent entries still at status 0 from before today are stored as failed
        if (callMessage.isUrgent() && callMessage.getStatus() == IncomingEntry.Status.InAsteptare.getCode() &&
                SmsCenterUtils.parseDateTime(callMessage.getDate()).before(DateUtil.truncateToDay(SmsCenterUtils.getNow()))) {
            // For example, an urgent message dated yesterday 18:00 with status InAsteptare is
            // before today's midnight from truncateToDay. It is stored as GenericFailure and drops
            // out of getDueForSending, which needs InAsteptare. The same message dated today 00:05
            // keeps its status. The date is only parsed when the first two conditions hold,
            // because && stops early.
            vb.putInt(IntrariColumn.nStatus.toString(), IncomingEntry.Status.GenericFailure.getCode());
        } else {
            vb.putInt(IntrariColumn.nStatus.toString(), callMessage.getStatus());
        }

        vb.putBoolean(IntrariColumn.bUrgent.toString(), callMessage.isUrgent());
        // isSentToStoma feeds the sent flag, so a rebuilt row that was already reported stays out
        // of getUnsentNotifications.
        vb.putBoolean(IntrariColumn.bTrimisCatreVallaNix.toString(), callMessage.isSentToStoma());
        vb.putBoolean(IntrariColumn.bNecesitaAlerta.toString(), callMessage.isNeedsAlert());
        vb.putBoolean(IntrariColumn.bEsteAscultataInregistrarea.toString(), callMessage.isListened());
        vb.putBoolean(IntrariColumn.bEsteTrimisaInregistrarea.toString(), callMessage.isSentRecording());
        vb.putBoolean(IntrariColumn.bEsteInregistrare.toString(), callMessage.isRecording());
        vb.putDate(IntrariColumn.dDataDeTrimis.toString(), SmsCenterUtils.parseDateTime(callMessage.getDate()));
        vb.putDate(IntrariColumn.dDataIesire.toString(), SmsCenterUtils.parseDateTime(callMessage.getDate()));
        vb.putInt(IntrariColumn.nRedirectionatCatre.toString(), 0);
        vb.putDate(IntrariColumn.dDataRedirectionareTrimisa.toString(), SmsCenterUtils.dateFromMillis(DateUtil.MIN_DATE));
        // Unlike the other inserts, the last-sent date here is the message date rather than
        // MIN_DATE. getErrorFreeSince, which bounds on this column, therefore selects rebuilt rows
        // by their message date.
        vb.putDate(IntrariColumn.dDataUltimaTrimitereCatreVallaNix.toString(), SmsCenterUtils.parseDateTime(callMessage.getDate()));
        vb.putString(IntrariColumn.tEroare.toString(), "");
        CrmQueries.insertRow(context, "Intrari_TD", vb);
    }

    /**
     * Records an incoming SMS with bNecesitaAlerta true, the sent flag false and status
     * MesajPrimit. That matches the filters of getAlertPending, getIncomingAlertMessages and
     * getUnsentNotifications, and the row stays in them until an update clears those flags.
     */
    public static long insertMessageReceived(Context context, String phone, String message) {
        ParamList vb = new ParamList();
        vb.putDate(IntrariColumn.dDataIntrare.toString(), SmsCenterUtils.getNow());
        vb.putString(IntrariColumn.tTelefon.toString(), phone);
        vb.putString(IntrariColumn.tMesaj.toString(), message);
        vb.putInt(IntrariColumn.nDurataSecunde.toString(), 0);
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.SMS.getCode());
        vb.putInt(IntrariColumn.nStatus.toString(), IncomingEntry.Status.MesajPrimit.getCode());
        vb.putBoolean(IntrariColumn.bUrgent.toString(), false);
        vb.putBoolean(IntrariColumn.bTrimisCatreVallaNix.toString(), false);
        vb.putBoolean(IntrariColumn.bNecesitaAlerta.toString(), true);
        vb.putBoolean(IntrariColumn.bEsteAscultataInregistrarea.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteTrimisaInregistrarea.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteInregistrare.toString(), false);
        vb.putDate(IntrariColumn.dDataDeTrimis.toString(), SmsCenterUtils.getNow());
        vb.putDate(IntrariColumn.dDataIesire.toString(), SmsCenterUtils.getNow());
        vb.putDate(IntrariColumn.dDataIesire.toString(), SmsCenterUtils.getNow());
        vb.putInt(IntrariColumn.nRedirectionatCatre.toString(), 0);
        vb.putDate(IntrariColumn.dDataRedirectionareTrimisa.toString(), SmsCenterUtils.dateFromMillis(DateUtil.MIN_DATE));
        vb.putDate(IntrariColumn.dDataUltimaTrimitereCatreVallaNix.toString(), SmsCenterUtils.dateFromMillis(DateUtil.MIN_DATE));
        vb.putString(IntrariColumn.tEroare.toString(), "");
        return CrmQueries.insertRow(context, "Intrari_TD", vb);
    }

    /**
     * Counts the SMS rows that still need an alert, grouped by nStatus. Received messages and
     * failed sends (the statuses of getFailedAlerts) therefore come out as separate counts.
     */
    public static Cursor getAlertPending(Context context) {
        ParamList vb = new ParamList();
        vb.putBoolean(IntrariColumn.bNecesitaAlerta.toString(), true);
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.SMS.getCode());
        return CrmQueries.queryCountGrouped(context, "Intrari_TD",
                IntrariColumn.nStatus.toString(), IntrariColumn.nStatus.toString(), vb);
    }

    /**
     * Finds phone and message pairs stored more than once within the calendar day of from. The
     * bounds are the start and end of that single day, not everything from that date onward. For
     * example, the same text sent to one number three times that day gives one row with that
     * phone, 3 and the text. The formatted dates are written into the SQL text, so they must match
     * the text format stored in dDataIesire. The caller owns the returned Cursor and must close
     * it.
     */
    public static Cursor getDuplicateCountsSince(Context context, Date from) {
        return DentalDatabase.getInstance(context).getWritableDatabase().rawQuery(
                "Select " + IntrariColumn.tTelefon.toString() + ", COUNT(*), " + IntrariColumn.tMesaj +
                        " FROM Intrari_TD where " + IntrariColumn.dDataIesire.toString() +
                        " between '" + DateUtil.formatStartOfDay(from) + "' and '" + DateUtil.formatEndOfDay(from) +
                        "' and " + IntrariColumn.nStatus.toString() + " between 1 and 5 group by " +
                        IntrariColumn.tTelefon + ", " + IntrariColumn.tMesaj + " having COUNT(*)>1",
                null);
    }

    /**
     * Entries not yet reported, limited to the received SMS and the call statuses.
     */
    public static Cursor getUnsentNotifications(Context context) {
        ParamList vb = new ParamList();
        vb.putBoolean(IntrariColumn.bTrimisCatreVallaNix.toString(), false);
        // SMSSent, SMSTrimisDinTelefon and the send-failure codes are not in this list. Outgoing
        // SMS therefore never come back through this query, whatever their sent flag holds.
        Integer[] statuses = {
                IncomingEntry.Status.MesajPrimit.getCode(),
                IncomingEntry.Status.ApelPrimitFaraRaspuns.getCode(),
                IncomingEntry.Status.ApelPrimitRaspuns.getCode(),
                IncomingEntry.Status.ApelPrimitTerminat.getCode(),
                IncomingEntry.Status.ApelEfectuatFaraRaspuns.getCode(),
                IncomingEntry.Status.ApelEfectuatTerminat.getCode(),
                IncomingEntry.Status.ApelPierdut.getCode(),
                IncomingEntry.Status.ApelRespins.getCode()
        };
        vb.putIntArray(IntrariColumn.nStatus.toString(), statuses);
        return CrmQueries.queryOrdered(context, "Intrari_TD", vb, IntrariColumn.nId.toString(), true);
    }

    /**
     * Returns calls bounded on dDataIesire from since, ordered by entry time.
     */
    public static Cursor getCallsSince(Context context, Date since) {
        ParamList vb = new ParamList();
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.Apel.getCode());
        return CrmQueries.queryBetweenDates(context, "Intrari_TD", vb,
                IntrariColumn.dDataIesire.toString(), since,
                IntrariColumn.dDataIntrare.toString(), true);
    }

    /**
     * Unanswered-call alerts still owed. The flag is 0 only on rows created by insertCall with a
     * server address (the Ip setting), unless it is updated later.
     */
    public static Cursor getFailedAlertsNotSent(Context context) {
        ParamList vb = new ParamList();
        Integer[] statuses = {
                IncomingEntry.Status.ApelPierdut.getCode(),
                IncomingEntry.Status.ApelRespins.getCode()
        };
        vb.putIntArray(IntrariColumn.nStatus.toString(), statuses);
        // The statuses here are ApelPierdut and ApelRespins, while insertCall clears this flag
        // only for ApelPrimitFaraRaspuns. A row from insertCall therefore matches only after its
        // status is changed to one of these two.
        vb.putInt(IntrariColumn.bTrimisCatreVallaNixApelAlerta.toString(), 0);
        return CrmQueries.queryOrdered(context, "Intrari_TD", vb, IntrariColumn.nId.toString(), true);
    }

    /**
     * Selects rows whose tEroare is the empty string, bounded on the last-sent date from since and
     * ordered by entry date. Every insert here writes '' into tEroare, so a row keeps matching
     * until an update stores an error text.
     */
    public static Cursor getErrorFreeSince(Context context, Date since) {
        ParamList filters = new ParamList();
        filters.putString(IntrariColumn.tEroare.toString(), "");
        return CrmQueries.queryBetweenDatesOrdered(context, "Intrari_TD", filters,
                IntrariColumn.dDataUltimaTrimitereCatreVallaNix.toString(), since,
                IntrariColumn.tEroare.toString(), IntrariColumn.dDataIntrare.toString(), true);
    }

    public static Cursor getDurationNotSent(Context context) {
        ParamList vb = new ParamList();
        Integer[] statuses = {
                IncomingEntry.Status.ApelPrimitTerminat.getCode(),
                IncomingEntry.Status.ApelEfectuatTerminat.getCode()
        };
        vb.putIntArray(IntrariColumn.nStatus.toString(), statuses);
        // Returns calls whose duration report is still owed. The flag is 0 only where insertCall
        // set it because an address is configured, and the status must be one of the two
        // terminated codes.
        vb.putInt(IntrariColumn.bTrimisCatreVallaNixDurata.toString(), 0);
        return CrmQueries.queryOrdered(context, "Intrari_TD", vb, IntrariColumn.nId.toString(), true);
    }

    /**
     * Returns recorded calls whose recording is not yet sent, limited to terminated statuses and
     * in nId order. getRecordedCalls filters on the call channel instead of statuses and sorts by
     * entry date.
     */
    public static Cursor getRecordingsPending(Context context) {
        ParamList vb = new ParamList();
        vb.putBoolean(IntrariColumn.bEsteInregistrare.toString(), true);
        vb.putBoolean(IntrariColumn.bEsteTrimisaInregistrarea.toString(), false);
        Integer[] statuses = {
                IncomingEntry.Status.ApelPrimitTerminat.getCode(),
                IncomingEntry.Status.ApelEfectuatTerminat.getCode()
        };
        vb.putIntArray(IntrariColumn.nStatus.toString(), statuses);
        return CrmQueries.queryOrdered(context, "Intrari_TD", vb, IntrariColumn.nId.toString(), true);
    }

    /**
     * Returns every queued SMS in scheduled-date order, including ones scheduled for the future.
     * getDueForSending adds the bound at the current time.
     */
    public static Cursor getPendingByScheduledDate(Context context) {
        ParamList vb = new ParamList();
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.SMS.getCode());
        vb.putInt(IntrariColumn.nStatus.toString(), IncomingEntry.Status.InAsteptare.getCode());
        return CrmQueries.queryOrdered(context, "Intrari_TD", vb,
                IntrariColumn.dDataDeTrimis.toString(), true);
    }

    /**
     * Waiting SMS scheduled up to now, earliest scheduled first.
     */
    public static Cursor getDueForSending(Context context) {
        ParamList vb = new ParamList();
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.SMS.getCode());
        vb.putInt(IntrariColumn.nStatus.toString(), IncomingEntry.Status.InAsteptare.getCode());
        // Unlike the other date bounds in this class, the current time is passed here already
        // formatted as text by getNowFormatted.
        return CrmQueries.queryBeforeDateOrdered(context, "Intrari_TD", vb,
                IntrariColumn.dDataDeTrimis.toString(), SmsCenterUtils.getNowFormatted(),
                IntrariColumn.dDataDeTrimis.toString(), true);
    }

    /**
     * Returns the rows written by insertPhoneSms, bounded on dDataIntrare by the current time and
     * ordered by dDataDeTrimis. Both of those columns hold the dt given at insert.
     */
    public static Cursor getPhoneSmsUntilNow(Context context) {
        ParamList vb = new ParamList();
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.SMS.getCode());
        vb.putInt(IntrariColumn.nStatus.toString(), IncomingEntry.Status.SMSTrimisDinTelefon.getCode());
        return CrmQueries.queryBetweenDates(context, "Intrari_TD", vb,
                IntrariColumn.dDataIntrare.toString(), SmsCenterUtils.getNow(),
                IntrariColumn.dDataDeTrimis.toString(), true);
    }

    /**
     * Returns recorded calls whose recording is not yet sent, in entry-date order, without the
     * status limit that getRecordingsPending applies.
     */
    public static Cursor getRecordedCalls(Context context) {
        ParamList vb = new ParamList();
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.Apel.getCode());
        vb.putBoolean(IntrariColumn.bEsteTrimisaInregistrarea.toString(), false);
        vb.putBoolean(IntrariColumn.bEsteInregistrare.toString(), true);
        return CrmQueries.queryOrdered(context, "Intrari_TD", vb,
                IntrariColumn.dDataIntrare.toString(), true);
    }

    /**
     * Returns received SMS still flagged for an alert, as created by insertMessageReceived, in
     * entry-date order.
     */
    public static Cursor getIncomingAlertMessages(Context context) {
        ParamList vb = new ParamList();
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.SMS.getCode());
        vb.putBoolean(IntrariColumn.bNecesitaAlerta.toString(), true);
        vb.putInt(IntrariColumn.nStatus.toString(), IncomingEntry.Status.MesajPrimit.getCode());
        return CrmQueries.queryOrdered(context, "Intrari_TD", vb,
                IntrariColumn.dDataIntrare.toString(), true);
    }

    /**
     * Returns SMS rows flagged for an alert whose status is one of the four send-failure codes.
     * None of the direct SMS inserts writes a failure status together with a true flag. Such rows
     * come from insertEntry or from a later update.
     */
    public static Cursor getFailedAlerts(Context context) {
        ParamList vb = new ParamList();
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.SMS.getCode());
        vb.putBoolean(IntrariColumn.bNecesitaAlerta.toString(), true);
        Integer[] statuses = {
                IncomingEntry.Status.GenericFailure.getCode(),
                IncomingEntry.Status.NoService.getCode(),
                IncomingEntry.Status.NullPDU.getCode(),
                IncomingEntry.Status.RadioOff.getCode()
        };
        vb.putIntArray(IntrariColumn.nStatus.toString(), statuses);
        return CrmQueries.queryOrdered(context, "Intrari_TD", vb,
                IntrariColumn.dDataIntrare.toString(), true);
    }

    /**
     * Returns each distinct phone number in the table, from calls and SMS alike.
     */
    public static Cursor getPhoneNumbers(Context context) {
        return CrmQueries.queryDistinct(context, "Intrari_TD", IntrariColumn.tTelefon.toString());
    }

    /**
     * Returns distinct call numbers. dDataIesire is bounded by the current time and also used for
     * ordering.
     */
    public static Cursor getCallPhonesSince(Context context) {
        ParamList vb = new ParamList();
        vb.putInt(IntrariColumn.nTipIntrare.toString(), IncomingEntry.Channel.Apel.getCode());
        return CrmQueries.queryDistinctByDate(context, "Intrari_TD", vb,
                IntrariColumn.tTelefon.toString(), IntrariColumn.dDataIesire.toString(),
                SmsCenterUtils.getNow(), IntrariColumn.dDataIesire.toString());
    }
}
