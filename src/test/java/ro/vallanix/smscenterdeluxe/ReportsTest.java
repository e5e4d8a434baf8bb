/*
 * Drives each report and log screen of the app under Robolectric, on rows written first through
 * the app's own writers. Every test starts from an empty database through freshDatabases, so each
 * count it asserts covers only the rows that test wrote. A screen is started with start(), and its
 * views are read back through text() and row(). Searches publish their results asynchronously, so
 * waitFor polls and idles the main looper until they arrive. Deletes ask before acting, and
 * confirmLatestDialog presses the dialog's positive button and then runs the queued work.
 */
package ro.vallanix.smscenterdeluxe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import ro.vallanix.smscenterdeluxe.Activitati.IstoricLog;
import ro.vallanix.smscenterdeluxe.Activitati.JurnalModificari;
import ro.vallanix.smscenterdeluxe.Activitati.JurnalTotalIntrare;
import ro.vallanix.smscenterdeluxe.Activitati.LogCRM;
import ro.vallanix.smscenterdeluxe.Activitati.RaportAplicatie;
import ro.vallanix.smscenterdeluxe.Activitati.RaportCRM;
import ro.vallanix.smscenterdeluxe.Activitati.RaportConexiuneCuVallanix;
import ro.vallanix.smscenterdeluxe.Activitati.RaportInregistrari;
import unnamed.CallLog;
import unnamed.Entry;
import unnamed.IncomingEntry;
import unnamed.Setting;
import unnamed.SmsCenterUtils;

/**
 * The report and log screens, started as Robolectric starts them and used by taps, on rows written
 * through the app's own writers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * The Robolectric application, taken again for each test and passed as the context to every
     * writer and reader.
     */
    private Application app;

    @Before
    public void freshDatabases() throws Exception {
        // Runs before any writer, so the exact counts asserted in each test are not thrown off by
        // rows left over from another test.
        TestDb.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() runs create, start, postCreate, resume and makes the activity visible, so each
        // screen's list adapter is already filled when it is returned.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static String text(View root, int id) {
        // Reads the text of the view with this id under root. A missing id or a view that is not a
        // TextView makes the test throw.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view, so the row shows the
        // adapter's data as it is now and not a child laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The day header the screens show: a two-letter weekday name, a comma, then the date as
     * dd.MM.yyyy, for today moved by daysFromToday.
     */
    private static String dayTitle(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        // Adding to DATE rolls over months and years, so -1 on the first of a month gives the last
        // day of the month before.
        day.add(Calendar.DATE, daysFromToday);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the array starts at
        // Sunday. A Wednesday (4) gives days[3], which is "Mi".
        String[] days = {"Du", "Lu", "Ma", "Mi", "Jo", "Vi", "S\u00e2"};
        return days[day.get(Calendar.DAY_OF_WEEK) - 1] + ", "
                + new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(day.getTime());
    }

    // A search filters on the Filter thread and publishes on the main looper: wait, bounded.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Makes at most 500 rounds of 10 ms each, so about five seconds plus the idling. Each
        // round runs the main looper, so results posted by the filter thread reach the adapter.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        // Otherwise the test fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    // As a tap does: the search box's text field takes the focus, then the text is typed
    private static void search(SearchView searchView, String query) {
        // The text field inside SearchView has a platform id, looked up by name at run time.
        // requestFocus must return true, or the test stops here.
        assertTrue(searchView.findViewById(searchView.getResources().getIdentifier("search_src_text", "id", "android")).requestFocus());
        // false means no submit: only the query-change path runs.
        searchView.setQuery(query, false);
    }

    private static void confirmLatestDialog() {
        // The last dialog shown in this test, or null if none was shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog asked", dialog);
        assertTrue(dialog.isShowing());
        // The click only queues the dialog's work, so the looper is idled afterwards to let the
        // delete and the list refresh finish before the asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void istoricLogShowsTheDaysGeneralLogSearchesItAndDeletesItAfterAsking() throws Exception {
        // Two general journal rows and one error. The error goes to the status log, as the last
        // assert of this test shows, so the list holds two rows.
        SmsCenterUtils.addJournalEntry(app, "Pornire serviciu");
        SmsCenterUtils.addJournalEntry(app, "Trimis catre vallaNix apelul de la 0722000001");
        SmsCenterUtils.logError(app, "1.Connection refused");

        IstoricLog activity = start(IstoricLog.class);
        final ListView list = activity.findViewById(R.id.lstLog);
        View empty = activity.findViewById(R.id.pnlLogGoala);

        assertEquals(dayTitle(0), text(activity.getWindow().getDecorView(), R.id.lblDataIstoric));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Pornire serviciu", text(row(list, 0), R.id.textview_entry_messagetext));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(SmsCenterUtils.getNow());
        // The time column starts with today's date in yyyy-MM-dd form.
        assertTrue(text(row(list, 0), R.id.textview_last_message).startsWith(today));

        // Only the second journal row holds this number, so the filtered list shrinks to one row.
        search((SearchView) activity.findViewById(R.id.txtCautare), "0722000001");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Trimis catre vallaNix apelul de la 0722000001", text(row(list, 0), R.id.textview_entry_messagetext));
        ((SearchView) activity.findViewById(R.id.txtCautare)).clearFocus();
        // No wait is needed here: clearing the search focus brings back the full day at once.
        assertEquals(2, list.getAdapter().getCount());

        // The left button goes to the day before. It has no rows, so the list is hidden and the
        // empty panel is shown.
        activity.findViewById(R.id.btnIstoricLeft).performClick();
        assertEquals(dayTitle(-1), text(activity.getWindow().getDecorView(), R.id.lblDataIstoric));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The right button comes back to today, and the list refills with both rows.
        activity.findViewById(R.id.btnIstoricRight).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue("the search box takes focus again", activity.findViewById(R.id.txtCautare).isFocusable());

        // The send button asks first: the two rows are still there until the dialog is confirmed.
        activity.findViewById(R.id.btnSend).performClick();
        assertEquals(2, CallLog.getLogsByDate(app, SmsCenterUtils.getNow()).size());
        confirmLatestDialog();
        assertEquals(0, CallLog.getLogsByDate(app, SmsCenterUtils.getNow()).size());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // only the general log goes: the status log of the same day stays
        assertEquals(1, CallLog.getLogsByTypeAndDate(app, CallLog.OptionKey.StatusServicii, SmsCenterUtils.getNow()).size());
    }

    @Test
    public void jurnalModificariOpensEachOptionsLogAndGoesBackToTheMenu() {
        // Defaults are written first, then the send-report setting is switched on, all before the
        // screen starts.
        Setting.initializeDefaults(app);
        Setting.setSendReport(app, true);
        // The leading and trailing spaces are kept in the row's text but trimmed in
        // invalidNumbersText.
        SmsCenterUtils.logEvent(app, CallLog.OptionKey.NrInvalide, " 0722111222,0733444555 ");
        SmsCenterUtils.logEvent(app, CallLog.OptionKey.OraPornire, "08:00");
        SmsCenterUtils.logEvent(app, CallLog.OptionKey.ModAvion, "pornit");
        // A static flag, cleared so the later assert proves that the warning tap set it.
        JurnalTotalIntrare.invalidNumbersSelected = false;

        JurnalModificari activity = start(JurnalModificari.class);
        View menu = activity.findViewById(R.id.menuLayout);
        View detail = activity.findViewById(R.id.detailLayout);
        ListView list = activity.findViewById(R.id.listView);
        String summary = text(menu, R.id.txtSummary);
        // The summary names the app's package as the source of the last event.
        assertTrue(summary, summary.startsWith("Ultimul eveniment: ro.vallanix.smscenterdeluxe ("));

        // Opening a menu item swaps the menu for the detail layout and uses the item's own text as
        // the title.
        activity.findViewById(R.id.txtInvalidNumbers).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(text(menu, R.id.txtInvalidNumbers), text(activity.getWindow().getDecorView(), R.id.txt_title));
        // Only the invalid-numbers event belongs to this list. The start-hour and airplane-mode
        // events have lists of their own.
        assertEquals(1, list.getAdapter().getCount());
        View invalid = row(list, 0);
        assertEquals("Numere invalide:  0722111222,0733444555 ", text(invalid, R.id.lblInfo));
        assertFalse(text(invalid, R.id.lblDate).isEmpty());
        View warning = invalid.findViewById(R.id.imgWarning);
        // Only the invalid-numbers row shows the warning icon. On the start-hour row below it is
        // gone.
        assertEquals(View.VISIBLE, warning.getVisibility());
        // Tapping the warning stores the trimmed numbers in the static fields and shows the
        // screenshot toast.
        warning.performClick();
        assertTrue(JurnalTotalIntrare.invalidNumbersSelected);
        assertEquals("0722111222,0733444555", JurnalTotalIntrare.invalidNumbersText);
        assertEquals(app.getString(R.string.msg_screenshot_ready), ShadowToast.getTextOfLatestToast());

        // Back from the detail view returns to the menu and does not finish the activity. Only the
        // next back, from the menu, finishes it.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, menu.getVisibility());
        activity.findViewById(R.id.txtStartHour).performClick();
        View start = row(list, 0);
        assertEquals("Ora pornire: 08:00", text(start, R.id.lblInfo));
        assertEquals(View.GONE, start.findViewById(R.id.imgWarning).getVisibility());

        // The header's back image returns to the menu just as the system back does.
        activity.findViewById(R.id.back_button_img).performClick();
        // The overall list holds a single row, the airplane-mode event, and not the other two.
        activity.findViewById(R.id.txtOverall).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Mod avion: pornit", text(row(list, 0), R.id.lblInfo));

        activity.onBackPressed();
        View premium = activity.findViewById(R.id.txtPremiumLogs);
        assertEquals(View.VISIBLE, premium.getVisibility());
        premium.performClick();
        // The premium entry starts LogCRM by intent while this activity stays open.
        assertEquals(LogCRM.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchOnAnEmptyDayFiltersNothing() throws Exception {
        // the screen's first visit in this process: no adapter yet
        Field logAdapter = IstoricLog.class.getDeclaredField("logAdapter");
        logAdapter.setAccessible(true);
        logAdapter.set(null, null);
        IstoricLog istoric = start(IstoricLog.class);
        // A search on a day with no rows must not fail, and the list stays hidden.
        search((SearchView) istoric.findViewById(R.id.txtCautare), "0722");
        assertEquals(View.GONE, istoric.findViewById(R.id.lstLog).getVisibility());

        LogCRM crm = start(LogCRM.class);
        search((SearchView) crm.findViewById(R.id.search), "0722");
        assertEquals(View.GONE, crm.findViewById(R.id.listDeRecanaliz).getVisibility());
    }

    @Test
    public void logCrmShowsTheDaysCrmLogByDayAndSearch() throws Exception {
        // Two CRM rows and one general journal row. Only the CRM rows belong on this screen.
        SmsCenterUtils.logEvent(app, CallLog.OptionKey.LogCRM, "Raport CRM trimis catre vallaNix pentru 0722000001: Programare");
        SmsCenterUtils.logEvent(app, CallLog.OptionKey.LogCRM, "Raport CRM netrimis pentru 0722000002: Connection refused");
        SmsCenterUtils.addJournalEntry(app, "Pornire serviciu");

        LogCRM activity = start(LogCRM.class);
        final ListView list = activity.findViewById(R.id.listDeRecanaliz);
        assertEquals(dayTitle(0), text(activity.getWindow().getDecorView(), R.id.calendarDate));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Raport CRM trimis catre vallaNix pentru 0722000001: Programare", text(row(list, 0), R.id.lblText));

        // The query is upper case but still finds the row written in lower case, so the search
        // here ignores case.
        search((SearchView) activity.findViewById(R.id.search), "NETRIMIS");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Raport CRM netrimis pentru 0722000002: Connection refused", text(row(list, 0), R.id.lblText));
        ((SearchView) activity.findViewById(R.id.search)).clearFocus();
        // Clearing the focus restores both rows at once, with no wait.
        assertEquals(2, list.getAdapter().getCount());

        // Tomorrow has no rows, so the list is hidden. The previous-day button below brings today
        // back.
        activity.findViewById(R.id.nextDay).performClick();
        assertEquals(dayTitle(1), text(activity.getWindow().getDecorView(), R.id.calendarDate));
        assertEquals(View.GONE, list.getVisibility());
        activity.findViewById(R.id.prevDay).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void raportAplicatieSummarisesTheDayTogglesListsDuplicatesAndClears() {
        // A command frame handled as the listener would handle one. It is followed by a journal
        // row, four received messages and two identical outgoing entries to one number.
        SmsCenterUtils.processCommand(app, "$#$1$#$0722000009$#$Programare maine$#$0$#$0$#$0$#$");
        SmsCenterUtils.addJournalEntry(app, "Trimis catre vallaNix mesajul 'Buna' de la numarul 0722000002");
        IncomingEntry.insertMessageReceived(app, "0722000001", "Salut");
        long reported = IncomingEntry.insertMessageReceived(app, "0722000002", "Buna");
        // The second message is marked as reported to the server, and the third as failed with an
        // error text.
        IncomingEntry.markSentToVallanix(app, (int) reported);
        long failed = IncomingEntry.insertMessageReceived(app, "0722000003", "Alo");
        IncomingEntry.markSendFailed(app, (int) failed, "Connection refused");
        IncomingEntry.insertEntry(app, "0722000004", "Va asteptam");
        // The same number and text twice, which the entries view later groups into a single row
        // with a count.
        IncomingEntry.insertEntry(app, "0722000004", "Va asteptam");

        RaportAplicatie activity = start(RaportAplicatie.class);
        View root = activity.getWindow().getDecorView();
        ListView list = activity.findViewById(R.id.list);
        TextView toggle = activity.findViewById(R.id.toggleButton);
        // The four numbers are the day's counts built from the rows above. On the day before, all
        // four are zero.
        assertEquals(app.getString(R.string.log_fragment_summary, 1, 1, 2, 1), text(root, R.id.summaryText));
        // the day's error-free entry, the one reported to the server
        assertEquals(1, list.getAdapter().getCount());
        // The summary row puts "(i) " before the number and leaves the error field empty for a
        // message that was sent.
        assertEquals("(i) 0722000002", text(row(list, 0), R.id.list_summary_nume));
        assertEquals("", text(row(list, 0), R.id.list_summary_eroare));

        assertEquals(View.VISIBLE, toggle.getVisibility());
        // the day before has no entries of its own, but the list of all outgoing ones shows
        activity.findViewById(R.id.backButton).performClick();
        assertEquals(View.GONE, list.getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // The next button returns to today.
        activity.findViewById(R.id.nextButton).performClick();

        // On today, the toggle lists the two received messages that were not reported, the plain
        // one and the failed one, in that order. A second tap switches back to the summary row.
        toggle.performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("0722000001", text(row(list, 0), R.id.textview_entry_phonenumber));
        assertEquals("Alo", text(row(list, 1), R.id.textview_detail_messagetext));
        toggle.performClick();
        assertEquals("(i) 0722000002", text(row(list, 0), R.id.list_summary_nume));

        // The entries view groups rows by number: both messages to the same number become one row,
        // "2 mesaje".
        activity.findViewById(R.id.entriesButton).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("0722000004: 2 mesaje", text(row(list, 0), R.id.textview_contact));
        assertEquals("Va asteptam", text(row(list, 0), R.id.textview_message));

        // Clear cancels every unsent notification. The plain received message takes the
        // user-cancelled status, and the toggle is hidden because nothing is left to list.
        activity.findViewById(R.id.clearButton).performClick();
        assertEquals(0, IncomingEntry.getUnsentNotifications(app).size());
        assertEquals(View.GONE, toggle.getVisibility());
        assertEquals(IncomingEntry.Status.SMSAnulatDeUser.getCode(),
                IncomingEntry.getEntriesByPhone(app, "0722000001").get(0).getStatus());

        // Asked on the day before, the entries view only shows a toast, and the summary reads all
        // zeros.
        activity.findViewById(R.id.backButton).performClick();
        activity.findViewById(R.id.entriesButton).performClick();
        assertEquals(app.getString(R.string.no_entries_of_day), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.log_fragment_summary, 0, 0, 0, 0), text(root, R.id.summaryText));
        assertEquals(View.GONE, toggle.getVisibility());
    }

    @Test
    public void raportCrmListsTheDaysSentCrmRows() {
        // Two CRM rows, but only entry 41 gets a sent result. The screen lists only sent rows, so
        // the count is one.
        Entry.addTextEntry(app, 41, IncomingEntry.Status.MesajPrimit, "0722000001", "Programare joi");
        Entry.addTextEntry(app, 42, IncomingEntry.Status.MesajPrimit, "0722000002", "Inca netrimis");
        Entry.updateSendResult(app, 41, IncomingEntry.Status.MesajPrimit.getCode(), Entry.Status.Trimis, "");

        RaportCRM activity = start(RaportCRM.class);
        ListView list = activity.findViewById(R.id.crmList);

        assertEquals(dayTitle(0), text(activity.getWindow().getDecorView(), R.id.dateText));
        assertEquals(1, list.getAdapter().getCount());
        View sent = row(list, 0);
        // The entry number is shown with a trailing dot.
        assertEquals("41.", text(sent, R.id.lblEntryNumber));
        assertEquals("Sms primit", text(sent, R.id.lblState));
        assertEquals("0722000001", text(sent, R.id.lblPhone));
        assertEquals("Programare joi", text(sent, R.id.lblMessage));
        assertEquals("Trimis", text(sent, R.id.lblSendStatus));
        // The back button moves to the day before, which has no CRM rows.
        activity.findViewById(R.id.backButton).performClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void raportConexiuneShowsTheDaysStatusRowsRefreshesAndDeletesThemAfterAsking() {
        // Two errors go to the status log, which this screen shows. The journal row does not
        // appear here.
        SmsCenterUtils.logError(app, "1.Connection refused");
        SmsCenterUtils.logError(app, "6.Socket closed");
        SmsCenterUtils.addJournalEntry(app, "Pornire serviciu");

        RaportConexiuneCuVallanix activity = start(RaportConexiuneCuVallanix.class);
        ListView list = activity.findViewById(R.id.statusList);
        assertEquals(dayTitle(0), text(activity.getWindow().getDecorView(), R.id.dateText));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1.Connection refused", text(row(list, 0), R.id.lblText));

        // The next day is empty, and the back button returns to today.
        activity.findViewById(R.id.nextButton).performClick();
        assertEquals(View.GONE, list.getVisibility());
        activity.findViewById(R.id.backButton).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());

        // An error logged after the screen was built shows only after a refresh, which also starts
        // an animation on the button.
        SmsCenterUtils.logError(app, "1.Timeout");
        View refresh = activity.findViewById(R.id.refreshButton);
        refresh.performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertNotNull(refresh.getAnimation());

        // The export button asks first and, once confirmed, deletes the day's status rows. The
        // general journal row stays.
        activity.findViewById(R.id.exportButton).performClick();
        confirmLatestDialog();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, CallLog.getLogsByTypeAndDate(app, CallLog.OptionKey.StatusServicii, SmsCenterUtils.getNow()).size());
        assertEquals(1, CallLog.getLogsByDate(app, SmsCenterUtils.getNow()).size());
    }

    @Test
    public void raportInregistrariRefreshesItsStatusEverySecondAndMarksRecordingsSent() {
        // The first two entries carry the recording flag, the third does not, so getRecordedCalls
        // returns two rows.
        IncomingEntry.insertEntryWithStatus(app, "0722000001", IncomingEntry.Status.ApelPrimitTerminat, true);
        IncomingEntry.insertEntryWithStatus(app, "0722000002", IncomingEntry.Status.ApelEfectuatTerminat, true);
        IncomingEntry.insertEntryWithStatus(app, "0722000003", IncomingEntry.Status.ApelPierdut, false);

        ActivityController<RaportInregistrari> screen = Robolectric.buildActivity(RaportInregistrari.class).setup();
        RaportInregistrari activity = screen.get();
        TextView status = activity.findViewById(R.id.clockText);
        // The clock shows HH:mm:ss. It is blanked, then one second of main-looper time fills it
        // again, which shows a tick posted each second.
        assertTrue(status.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        status.setText("");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(status.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        assertEquals(2, IncomingEntry.getRecordedCalls(app).size());
        // Resend-all marks both recordings as sent, so neither the recorded list nor the pending
        // list holds anything afterwards.
        activity.findViewById(R.id.resendAllButton).performClick();
        assertEquals(0, IncomingEntry.getRecordedCalls(app).size());
        assertEquals(0, IncomingEntry.getRecordingsPending(app).size());

        // closed without back, the clock ticks once more and then stops
        screen.pause().stop().destroy();
        // After destroy, one more tick can still run in this first second. The text blanked
        // afterwards then stays empty for two more seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        status.setText("");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", status.getText().toString());
    }
}
