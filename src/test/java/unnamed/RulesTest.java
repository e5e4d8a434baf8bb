/*
 * Runs Robolectric tests against the app's SQLite stores for settings, incoming entries, CRM
 * entries and logs, using the same static helpers the app calls. Each test starts from
 * TestDb.reset, so it opens fresh database singletons on the new application, then seeds rows and
 * reads them back. Dates are stored as yyyy-MM-dd HH:mm:ss text, and the tests pin down the day
 * window, the year-one value that marks a row as not yet sent, phone matching by the end of the
 * number, and how the daily counts are derived.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ro.vallanix.smscenterdeluxe.TestDb;
import unnamed.IncomingEntry.Status;
import unnamed.Setting.SettingKey;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Uses the same pattern as the stored text, so at() returns exactly the Date that a stored row
     * reads back as.
     */
    private static final SimpleDateFormat STORED = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Today's date as text, for the test whose statistics are queried from new Date() and must see
     * that day's rows.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    private Application app;

    @Before
    public void freshDatabases() throws Exception {
        // Runs before any database call, so no helper opened in an earlier test is reused.
        TestDb.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static Date at(String text) throws Exception {
        return STORED.parse(text);
    }

    // a row as the legacy migration writes it: every date is the given one
    private void save(String phone, String message, String date, Status status, int seconds, boolean needsAlert) {
        // Status is stored as its numeric code and duration as text, the forms the legacy
        // CallMessage carries.
        CallMessage m = new CallMessage();
        m.setPhone(phone);
        m.setMessage(message);
        m.setDate(date);
        m.setStatus(status.getCode());
        m.setDuration(String.valueOf(seconds));
        m.setNeedsAlert(needsAlert);
        IncomingEntry.saveRequest(app, m);
    }

    private static List<String> messages(MessageList list) {
        List<String> texts = new ArrayList<>();
        list.forEach(e -> texts.add(e.getMessage()));
        return texts;
    }

    @Test
    public void defaultsAreWrittenOnceIntoAnEmptyTable() {
        // On a new database the settings table is empty, and a lookup yields null rather than
        // throwing.
        SettingList empty = Setting.getAllSettings(app);
        assertTrue(empty.isEmpty());
        assertNull(empty.getValue(SettingKey.Ip));

        Setting.initializeDefaults(app);
        // The second call must add nothing: the size check expects one row per key, and the
        // install log is expected once.
        Setting.initializeDefaults(app);
        SettingList defaults = Setting.getAllSettings(app);
        assertEquals(SettingKey.values().length, defaults.size());
        for (SettingKey key : SettingKey.values()) {
            assertNotNull(key.name(), defaults.getValue(key));
        }
        assertEquals("00:00", defaults.getValue(SettingKey.OraPornire));
        assertEquals("23:59", defaults.getValue(SettingKey.OraOprire));
        assertEquals(41000, defaults.getInt(SettingKey.SamplingRate));
        assertFalse(defaults.isEnabled(SettingKey.SeTrimiteRaport));
        assertEquals("install logged once", 1, CallLog.getLogsByType(app, CallLog.OptionKey.DataInstalare).size());
    }

    @Test
    public void anUpgradeFromVersion3RunsEveryLaterStep() {
        // Builds a version-3 file by hand, with a bare Intrari_TD and the settings table, so that
        // opening it through DentalDatabase goes through SQLiteOpenHelper's upgrade path.
        SQLiteDatabase old = app.openOrCreateDatabase(DentalDatabase.DATABASE_NAME, 0, null);
        old.execSQL("CREATE TABLE Intrari_TD(nId INTEGER PRIMARY KEY AUTOINCREMENT, tTelefon TEXT)");
        old.execSQL(SettingsTable.CREATE_TABLE_SQL);
        // The file must be closed before the helper opens it. Version 3 is the starting point from
        // which every later step has to be applied.
        old.setVersion(3);
        old.close();

        SQLiteDatabase db = DentalDatabase.getInstance(app).getWritableDatabase();
        // These settings exist only if the upgrade steps inserted them into the existing settings
        // table.
        assertEquals(41000, Setting.getAllSettings(app).getInt(SettingKey.SamplingRate));
        assertEquals("", Setting.getAllSettings(app).getValue(SettingKey.IPTrimiteInregistrari));
        assertFalse(Setting.getAllSettings(app).isEnabled(SettingKey.AcceptaPoliticaConfidentialitate));
        // Each query is opened and closed only to prove the table exists, since querying a missing
        // table throws.
        db.query("IntrariDeRetrimis_TD", null, null, null, null, null, null).close();
        db.query("Crm_TD", null, null, null, null, null, null).close();
        Cursor columns = db.query("Intrari_TD", null, null, null, null, null, null);
        // getColumnIndex returns -1 for an absent column, so this confirms both columns were added
        // to the old table.
        assertTrue(columns.getColumnIndex("tEroare") >= 0 && columns.getColumnIndex("bTrimisCatreVallaNixDurata") >= 0);
        columns.close();
    }

    @Test
    public void entryAndLogDatesAreStoredAsTextAndReadBackAndYearOneMeansNeverSent() throws Exception {
        Date when = at("2023-03-15 14:25:36");
        // The raw query below goes around the entry API to check the exact text stored.
        long id = IncomingEntry.insertEntryAt(app, "0712345678", "Salut", when);
        Cursor raw = DentalDatabase.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT dDataIntrare, dDataUltimaTrimitereCatreVallaNix FROM Intrari_TD WHERE nId = ?", new String[]{String.valueOf(id)});
        raw.moveToFirst();
        assertEquals("2023-03-15 14:25:36", raw.getString(0));
        // A never-sent entry stores year one as its last-send date, which isYearOne recognises on
        // read.
        assertEquals("0001-01-01 00:00:00", raw.getString(1));
        raw.close();

        IncomingEntry entry = IncomingEntry.getEntriesByPhone(app, "0712345678").get(0);
        assertEquals(when, entry.getEntryDate());
        // getSentDate equals the entry date while getLastSentDate still reads as year one, so the
        // two accessors read different columns.
        assertEquals(when, entry.getSentDate());
        assertTrue("never sent reads as year one", entry.isYearOne(entry.getLastSentDate()));
        // Marking the entry sent replaces year one with a real date.
        IncomingEntry.markSentToVallanix(app, entry.getId());
        entry = IncomingEntry.getEntriesByPhone(app, "0712345678").get(0);
        assertFalse(entry.isYearOne(entry.getLastSentDate()));
        // recorded is its own flag: the recording is not sent by it
        IncomingEntry.markRecorded(app, entry.getId());
        entry = IncomingEntry.getEntriesByPhone(app, "0712345678").get(0);
        assertTrue(entry.isRecorded());
        assertFalse(entry.isSentRecord());

        // Two logs of one type are stored on the same day by different paths, insertLog with a
        // Date and saveLogEntry with legacy text.
        LogTable.insertLog(app, "pornit", when, CallLog.OptionKey.TelefonOpritPornit);
        SmsLog legacy = new SmsLog();
        legacy.setMessage("vechi");
        legacy.setDate("2023-03-15 09:05:07");
        legacy.setMessageType(CallLog.OptionKey.TelefonOpritPornit.getValue());
        CallLog.saveLogEntry(app, legacy);
        LogEntryList logs = CallLog.getLogsByTypeAndDate(app, CallLog.OptionKey.TelefonOpritPornit, when);
        assertEquals(2, logs.size());
        assertEquals(when, logs.get(0).getDate());
        // The legacy text date parses to the same Date that at() gives, and the two rows come back
        // in the order shown.
        assertEquals("a moved log keeps its date", at("2023-03-15 09:05:07"), logs.get(1).getDate());
    }

    @Test
    public void crmDayWindowTakesMidnightAndLastSecondButNotTheNextDay() throws Exception {
        Date entered = at("2023-03-15 08:00:00");
        // Four send times straddle one day: the last second before it, midnight, its last second
        // and the next midnight, with entry ids 1 to 4 in that order.
        String[] sent = {"2023-03-14 23:59:59", "2023-03-15 00:00:00", "2023-03-15 23:59:59", "2023-03-16 00:00:00"};
        for (int i = 0; i < sent.length; i++) {
            // Every row shares one entry time, so only the send date can separate them.
            CrmEntries.insertEntry(app, i + 1, IncomingEntry.Channel.SMS, Status.MesajPrimit, "0712345678", "m" + i, 0, "",
                    Entry.Status.Trimis, entered, at(sent[i]), "");
        }
        // Any time inside the day selects it. Only ids 2 and 3 come back, so the window runs from
        // 00:00:00 to 23:59:59 inclusive and leaves out the next midnight.
        EntryList day = Entry.loadByDate(app, at("2023-03-15 12:00:00"));
        assertEquals(2, day.size());
        assertEquals(2, day.get(0).getEntryId());
        assertEquals(3, day.get(1).getEntryId());
        assertEquals(at("2023-03-15 23:59:59"), day.get(1).getSendDate());
        assertEquals(entered, day.get(1).getEntryDate());

        Entry.addTextEntry(app, 9, Status.MesajPrimit, "0799999999", "nou");
        // Index 4 relies on the four rows above also being returned by loadByFlag(false), with the
        // new row after them.
        Entry fresh = Entry.loadByFlag(app, false).get(4);
        assertEquals(9, fresh.getEntryId());
        assertTrue("a CRM row not yet sent carries year one", DateUtil.isYearOne(fresh.getSendDate()));
        Entry.updateSendResult(app, 9, Status.MesajPrimit.getCode(), Entry.Status.Trimis, "");
        // After updateSendResult the row's send date falls on today, and the other rows lie on the
        // fixture day, so it is the first row for today.
        assertEquals(9, Entry.loadByDate(app, new Date()).get(0).getEntryId());
    }

    @Test
    public void paramListFiltersMatchLikeEqualsAndInAndEscapeQuotes() throws Exception {
        // Phones containing a single quote check that filter values reach the SQL escaped.
        save("0712'345", "trimis", "2023-03-15 10:00:00", Status.SMSSent, 0, false);
        save("0712'345", "in asteptare", "2023-03-15 11:00:00", Status.InAsteptare, 0, false);
        save("0799", "primit cu alerta", "2023-03-15 12:00:00", Status.MesajPrimit, 0, true);
        save("0788", "primit", "2023-03-15 13:00:00", Status.MesajPrimit, 0, false);
        save("+40712'345", "apel", "2023-03-15 14:00:00", Status.ApelPrimitTerminat, 5, false);
        save("0788", "alta zi", "2023-03-16 13:00:00", Status.SMSSent, 0, false);

        // LIKE on part of a phone with a quote; the status IN list leaves out the waiting SMS
        assertEquals(asList("trimis", "apel"), messages(IncomingEntry.getEntriesByPhone(app, "12'3")));
        // string list IN, inside the day window
        Date day = at("2023-03-15 18:00:00");
        // Status codes are passed as one comma-separated string and matched with IN. The next-day
        // row has the same status as "trimis" but is outside the window.
        assertEquals(asList("trimis"), messages(IncomingEntry.getEntriesByDateAndStatuses(app, day, "1,14,15")));
        assertEquals(asList("in asteptare", "primit cu alerta", "primit"),
                messages(IncomingEntry.getEntriesByDateAndStatuses(app, day, "0,6")));
        // booleans and ints with =
        assertEquals(asList("primit cu alerta"), messages(IncomingEntry.getIncomingAlertMessages(app)));
        assertEquals(1, IncomingEntry.countPending(app));
        // calls of a phone list match the end of the number
        assertEquals(asList("apel"),
                messages(IncomingEntry.getEntriesByPhones(app, new ArrayList<>(asList("0712'345")))));
    }

    @Test
    public void callJournalChainCountsPhonesByLastTenDigitsAndTheDayByExitDate() throws Exception {
        String day = "2023-03-15 ";
        // This number is in +40 form, and its last ten digits are 0712345678, so it counts as the
        // same phone as the 07 rows.
        save("+40712345678", "", day + "09:00:00", Status.ApelPrimitTerminat, 60, false);
        // This call lies on the previous day, so the phone query finds it but filterByDate drops
        // it.
        save("0712345678", "", "2023-03-14 18:00:00", Status.ApelPrimitTerminat, 30, false);
        save("0712345678", "", day + "11:00:00", Status.ApelPierdut, 0, false);
        save("0799999999", "", day + "12:00:00", Status.ApelEfectuatTerminat, 20, false);
        save("0712345678", "sms", day + "13:00:00", Status.SMSSent, 0, false);

        // as CallJournalAdapter joins them
        Date date = at(day + "15:00:00");
        // Three of the four rows on that day come back, and the SMS row is not among them.
        MessageList records = IncomingEntry.getEntriesSince(app, date);
        assertEquals(3, records.size());
        ArrayList<String> phones = records.getDistinctPhones();
        // The +40 and 07 forms collapse into one phone, listed as 0712345678.
        assertEquals(asList("0712345678", "0799999999"), phones);
        MessageList entries = IncomingEntry.getEntriesByPhones(app, phones);
        // Four calls across both phones, the previous day's included and the SMS again left out.
        assertEquals(4, entries.size());
        assertEquals(3, entries.filterByDate(date).size());

        // Keyed by phone, so each summary can be checked by number.
        Map<String, CallDurationStats> stats = new LinkedHashMap<>();
        for (CallDurationStats s : entries.summarizeByPhone(date)) {
            stats.put(s.phone, s);
        }
        assertEquals(2, stats.size());
        CallDurationStats a = stats.get("0712345678");
        // totalSeconds 60 is the chosen day's one finished call, while totalDelay 90 is that 60
        // plus the previous day's 30, over three rows of the phone.
        assertEquals(asList(60, 2, 1, 90, 3, 1),
                asList(a.totalSeconds, a.callCount, a.failedCount, a.totalDelay, a.delayCount, a.transferCount));
        CallDurationStats b = stats.get("0799999999");
        assertEquals(asList(20, 1, 0, 20, 1, 0),
                asList(b.totalSeconds, b.callCount, b.failedCount, b.totalDelay, b.delayCount, b.transferCount));
    }

    @Test
    public void computeStatsSplitsLostCallsIntoMissedWaitingAndDelayed() {
        String day = TODAY + " ";
        // The durations sum to 60 + 40 + 30 = 130, the cumulative duration expected below.
        save("0733333333", "", day + "09:00:00", Status.ApelEfectuatTerminat, 60, false);
        save("0711111111", "", day + "10:00:00", Status.ApelPierdut, 0, false);
        save("0722222222", "", day + "10:00:00", Status.ApelPierdut, 0, false);
        save("0711111111", "", day + "10:05:00", Status.ApelPierdut, 0, false);
        // 0722222222 is lost at 10:00 and reached at 10:10, within 15 minutes. 0711111111 is lost
        // at 10:00 and reached at 10:20, which makes it the delayed entry even though its second
        // loss was at 10:05.
        save("0722222222", "", day + "10:10:00", Status.ApelPrimitTerminat, 40, false);
        save("0711111111", "", day + "10:20:00", Status.ApelPrimitTerminat, 30, false);
        // lost now, redirected at once: short, so missed
        long redirected = IncomingEntry.insertEntryWithStatus(app, "0744444444", Status.ApelPierdut, false);
        IncomingEntry.setRedirected(app, (int) redirected, 99);

        // computeStats is taken over rows since now, which is why every saved date uses TODAY.
        DailyCallStats stats = IncomingEntry.getEntriesSince(app, new Date()).computeStats(app);
        assertEquals(130, stats.cumulativeDuration);
        assertEquals(3, stats.distinctCalls);
        assertEquals("called back within 15 minutes", 1, stats.callEntries);
        assertEquals("called back 20 minutes after the first lost call", 1, stats.delayedEntries);
        assertEquals(1, stats.missedCalls);
        // Seven is the six saved rows plus the one inserted and redirected.
        assertEquals(7, stats.totalEntries);
    }

    @Test
    public void dayLogCountsTheCommandsReceivedAndTheReportsSent() {
        // what the service journals: each text received from the server, and each report it sent
        SmsCenterUtils.processCommand(app, "$#$1$#$0712345678$#$Salut$#$0$#$\n");
        SmsCenterUtils.processCommand(app, "0000000000$#$\n");
        // Three commands are sent in all, and countValid below expects only one of them.
        SmsCenterUtils.processCommand(app, "1111111111$#$\n");
        SmsCenterUtils.addJournalEntry(app, "Trimis catre vallaNix mesajul 'Salut' de la numarul 0712345678");
        // These two lines carry the sent-report text, and countSent expects exactly two.
        SmsCenterUtils.addJournalEntry(app, "Trimis catre vallaNix durata de la 0712345678");
        SmsCenterUtils.addJournalEntry(app, "Apel comanda apel pierdut 0712345678");
        SmsCenterUtils.logError(app, "Trimis catre vallaNix: eroare");

        // Seven calls above leave six rows for today, so not every call adds a row to the day's
        // log.
        LogEntryList day = CallLog.getLogsByDate(app, new Date());
        assertEquals(6, day.size());
        assertEquals(1, day.countValid());
        assertEquals(2, day.countSent());
        // Finds the SMS that the first command queued.
        assertEquals("the command queued its SMS", 1, IncomingEntry.getPendingByScheduledDate(app).size());
    }
}
