/*
 * Drives the start screen and each screen its buttons open through Robolectric, then checks the
 * effects on the app's databases, settings, dialogs, sent SMS and toasts. Before each test, fresh
 * resets the stored data and the screen statics, and launch builds MainActivity from the launcher
 * intent. open clicks a start-screen button, checks which activity that started, and builds the
 * new screen from the same intent. Helpers read adapter rows and their text, drain the main looper
 * and confirm the latest dialog. Most tests follow one path: seed rows, launch, click, answer,
 * then assert on stored state.
 */
package ro.vallanix.smscenterdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import ro.vallanix.smscenterdeluxe.Activitati.AnuleazaDinMesaje;
import ro.vallanix.smscenterdeluxe.Activitati.ConectareRaport;
import ro.vallanix.smscenterdeluxe.Activitati.DateColectate;
import ro.vallanix.smscenterdeluxe.Activitati.ListaOperatori;
import ro.vallanix.smscenterdeluxe.Activitati.MainActivity;
import ro.vallanix.smscenterdeluxe.Activitati.PoliticaConfidentialitate;
import ro.vallanix.smscenterdeluxe.Activitati.Redirectionari;
import unnamed.AppState;
import unnamed.CallLog;
import unnamed.ContactList;
import unnamed.DentalDatabase;
import unnamed.Entry;
import unnamed.EntryDatabase;
import unnamed.EntryList;
import unnamed.EntryRef;
import unnamed.IncomingEntry;
import unnamed.IncomingEntry.Status;
import unnamed.LogDatabase;
import unnamed.LogEntryList;
import unnamed.MessageAdapter2;
import unnamed.MessageList;
import unnamed.PhoneContact;
import unnamed.RedirectDatabase;
import unnamed.RedirectionAdapter;
import unnamed.SelectableMessageAdapter;
import unnamed.Setting;
import unnamed.Setting.SettingKey;
import unnamed.SettingsDatabase;
import unnamed.SmsDispatcher;

/**
 * The start screen and the screens it opens, each started as a person does: the launcher intent,
 * then the start screen's button.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Pattern used to write the legacy rows' dates and to parse today's last second; it follows
     * the device's default locale and is one shared formatter.
     */
    private static final SimpleDateFormat STORED = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Milliseconds in 24 hours: 24 * 3600 = 86400, times 1000L = 86,400,000 as a long; used to
     * place dates one day before or after now.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Assigned anew by fresh before every test.
     */
    private Application app;

    /**
     * Runs before each test, so state left by an earlier test in the same process is put back
     * before the next launch.
     */
    @Before
    public void fresh() throws Exception {
        TestDb.reset();
        app = RuntimeEnvironment.getApplication();
        // Statics of the screens, which Robolectric keeps from one test to the next
        MessageAdapter2.pendingMessage = null;
        // Emptied, because a selection left from an earlier test could be acted on by a later
        // test's cancel button.
        SelectableMessageAdapter.selectedMessages.clear();
        AppState.forwardMode = null;
        RedirectionAdapter.selectedId = 0;
        RedirectionAdapter.selectedContact = null;
        // Robolectric's shadow keeps the last multipart send, so clearing it lets a test assert
        // only on a send of its own, or assertNull when none happened.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
    }

    /**
     * Starts MainActivity as the launcher would. setup drives create, start and resume, so the
     * start screen's lists are already filled when the caller reads them.
     */
    private MainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Clicks a start-screen button and checks by class name that it started the expected activity.
     * The screen is then built from that same intent, so any extras the start screen put in it
     * reach the new activity.
     */
    private static <T extends Activity> T open(MainActivity main, int button, Class<T> screen) {
        main.findViewById(button).performClick();
        // Takes the oldest start not yet consumed, so each call to open sees the intent of its own
        // click.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Builds a fresh row view with nothing to recycle, so each call reflects the adapter's current
     * data; callers call it again after the list changes.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Runs each task now due on the main looper without moving the clock; delayed posts stay
     * queued until idleFor advances time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the positive button of the most recent dialog, then drains the looper so work posted
     * by its handler, such as a list refresh, finishes before the assertions.
     */
    private static void answerYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Loads the whole settings set on each read, so it sees any value written since the last one.
     */
    private String setting(SettingKey key) {
        return Setting.getAllSettings(app).getValue(key);
    }

    /**
     * Builds a row with the legacy Intrari column names: entry status 0, urgent flag 1 and
     * duration "0". Only the phone, text and date differ between calls.
     */
    private static ContentValues legacyEntry(String phone, String message, String date) {
        ContentValues row = new ContentValues();
        row.put("telefon", phone);
        row.put("mesaj", message);
        row.put("data", date);
        row.put("status_intrare", 0);
        row.put("Urgent", 1);
        row.put("durata", "0");
        return row;
    }

    @Test
    public void launchMovesTheLegacyDatabasesIntoBdStomaAndEmptiesThem() {
        // Today's date in the stored pattern makes the second legacy entry current, while the
        // first one's 2020 date is long past.
        String today = STORED.format(new Date());
        EntryDatabase.getInstance(app).getWritableDatabase().insert("Intrari", null, legacyEntry("0711000001", "Vechi", "2020-03-01 09:30:00"));
        EntryDatabase.getInstance(app).getWritableDatabase().insert("Intrari", null, legacyEntry("0711000002", "Azi", today));
        ContentValues log = new ContentValues();
        log.put("mesaj_log", "Jurnal vechi");
        log.put("data_log", "2020-03-01 09:30:00");
        log.put("tip_mesaj_log", CallLog.OptionKey.LogGeneral.getValue());
        LogDatabase.getInstance(app).getWritableDatabase().insert("Log", null, log);
        ContentValues settings = new ContentValues();
        settings.put("ip_setari", "127.0.0.1");
        settings.put("ora_pornire_setari", "08:00");
        settings.put("ora_oprire_setari", "20:00");
        SettingsDatabase.getInstance(app).getWritableDatabase().insert("Setari", null, settings);
        ContentValues redirect = new ContentValues();
        redirect.put("denumire_redirectionare", "Ion");
        redirect.put("telefon_redirectionare", "0722000001");
        RedirectDatabase.getInstance(app).getWritableDatabase().insert("Redirectionare", null, redirect);

        // The launch alone performs the move; nothing else runs between inserting the legacy rows
        // and the assertions.
        MainActivity main = launch();

        // The old urgent SMS still waiting is stored as failed; today's stays in the queue
        assertEquals("0711000001", IncomingEntry.getLatestEntryByStatus(app, Status.GenericFailure).getTelephone());
        ListView queue = main.findViewById(R.id.lstMesajeInAsteptare);
        assertEquals(1, queue.getAdapter().getCount());
        assertEquals("0711000002", text(row(queue, 0), R.id.lblPhone));
        LogEntryList logs = CallLog.getLogsByType(app, CallLog.OptionKey.LogGeneral);
        assertEquals(1, logs.size());
        assertEquals("Jurnal vechi", logs.get(0).getMessage());
        // The defaults are written first, so the moved values update them
        assertEquals("127.0.0.1", setting(SettingKey.Ip));
        assertEquals("20:00", setting(SettingKey.OraOprire));
        ContactList contacts = PhoneContact.getAllContacts(app);
        assertEquals(1, contacts.size());
        assertEquals("Ion", contacts.get(0).getName());
        assertEquals("0722000001", contacts.get(0).getPhone());

        // After the launch each legacy store must be empty. A loaded settings id of 0 is what the
        // test takes to mean no row is left.
        assertTrue(EntryDatabase.getInstance(app).getAllEntries().isEmpty());
        assertTrue(LogDatabase.getInstance(app).getAllLogEntries().isEmpty());
        assertEquals(0, SettingsDatabase.getInstance(app).loadSettings().getId());
        assertTrue(RedirectDatabase.getInstance(app).getAllRedirects().isEmpty());
    }

    @Test
    public void launchLeavesNoLegacySettingsRowToMoveAgain() {
        // Two legacy settings rows, stopping at 19:00 and then at 20:00. The test expects the
        // later-inserted 20:00 to win and no row to be left for a second launch to move.
        for (String stop : new String[]{"19:00", "20:00"}) {
            ContentValues settings = new ContentValues();
            settings.put("ora_pornire_setari", "08:00");
            settings.put("ora_oprire_setari", stop);
            SettingsDatabase.getInstance(app).getWritableDatabase().insert("Setari", null, settings);
        }

        launch();

        assertEquals("20:00", setting(SettingKey.OraOprire));
        assertEquals(0, SettingsDatabase.getInstance(app).loadSettings().getId());
    }

    @Test
    public void startScreenListsTheQueue() throws Exception {
        Date now = new Date();
        // Today's yyyy-MM-dd plus " 23:59:59", the last second of the day, so the second message
        // is due later today but never tomorrow.
        Date lateToday = STORED.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now) + " 23:59:59");
        Date tomorrow = new Date(now.getTime() + DAY);
        // Yesterday's urgent message, one late today and one a day ahead. The assertions expect
        // them listed in that order, with positions starting at "1.".
        IncomingEntry.insertUrgentMessage(app, "0733000001", "Primul", true, new Date(now.getTime() - DAY));
        IncomingEntry.insertUrgentMessage(app, "0733000002", "Al doilea", false, lateToday);
        IncomingEntry.insertUrgentMessage(app, "0733000003", "Al treilea", false, tomorrow);

        MainActivity main = launch();

        ListView queue = main.findViewById(R.id.lstMesajeInAsteptare);
        assertEquals(3, queue.getAdapter().getCount());
        View first = row(queue, 0);
        assertEquals("1.", text(first, R.id.lblPosition));
        assertEquals("0733000001", text(first, R.id.lblPhone));
        assertEquals("Primul", text(first, R.id.lblMessage));
        IncomingEntry entry = (IncomingEntry) queue.getAdapter().getItem(0);
        assertEquals("Data: " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(entry.getEntryDate()),
                text(first, R.id.lblEntryDate));
        // The first row shows Netrimis in its sent field. Later rows show a Trimis time: the time
        // alone for today, and the full date and time for tomorrow.
        assertEquals("Netrimis", text(first, R.id.lblSentDate));
        // The urgent icon is expected to be visible for the entry inserted with true and gone for
        // one inserted with false.
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgUrgent).getVisibility());
        View second = row(queue, 1);
        assertEquals("Trimis: 23:59", text(second, R.id.lblSentDate));
        assertEquals(View.GONE, second.findViewById(R.id.imgUrgent).getVisibility());
        assertEquals("Trimis: " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(tomorrow),
                text(row(queue, 2), R.id.lblSentDate));
    }

    @Test
    public void aLongPressCancelsTheMessageAndASecondCancelKeepsTheFirstOut() {
        // Dates two seconds and one second before now keep the three messages in a fixed order in
        // the queue.
        long now = System.currentTimeMillis();
        IncomingEntry.insertUrgentMessage(app, "0733000001", "Primul", false, new Date(now - 2000));
        IncomingEntry.insertUrgentMessage(app, "0733000002", "Al doilea", false, new Date(now - 1000));
        IncomingEntry.insertUrgentMessage(app, "0733000003", "Al treilea", false, new Date(now));
        ListView queue = launch().findViewById(R.id.lstMesajeInAsteptare);

        // performLongClick returns true only when a listener consumes the press, so this also
        // checks that the row has a long-click handler.
        assertTrue(row(queue, 0).performLongClick());
        assertEquals("Dori\u021bi anularea acestui mesaj?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answerYes();
        // Row 0 is built again after the first cancel, so this press targets the message now on
        // top; the count of 1 below proves the first cancelled message did not come back.
        row(queue, 0).performLongClick();
        answerYes();

        assertEquals(1, queue.getAdapter().getCount());
        assertEquals("0733000003", text(row(queue, 0), R.id.lblPhone));
        for (String phone : new String[]{"0733000001", "0733000002"}) {
            assertEquals(Status.SMSAnulatDeUser.getCode(), IncomingEntry.getEntriesByPhone(app, phone).get(0).getStatus());
        }
    }

    /**
     * Types a query and waits until the list shows the expected count or 500 tries of 10 ms pass.
     * On timeout it returns anyway, and the caller's count assertion then fails.
     */
    private static ListView filteredList(AnuleazaDinMesaje screen, String query, int expected) throws InterruptedException {
        SearchView search = screen.findViewById(R.id.txtCautareAnulare);
        // The search view must take focus before the query is set; the assertion fails if it
        // cannot.
        assertTrue(search.requestFocus());
        search.setQuery(query, false);
        ListView list = screen.findViewById(R.id.lstMsgAnulare);
        // The filter runs on its own thread and posts its result to the main thread
        for (int i = 0; i < 500 && list.getAdapter().getCount() != expected; i++) {
            // The sleep gives the filter thread time to work, and idle then delivers whatever
            // result it has posted.
            Thread.sleep(10);
            idle();
        }
        return list;
    }

    @Test
    public void cancelScreenFiltersAndCancelsTheCheckedMessages() throws Exception {
        IncomingEntry.insertUrgentMessage(app, "0744000001", "Programare luni", false, new Date());
        IncomingEntry.insertUrgentMessage(app, "0744000002", "Reamintire control", false, new Date());
        AnuleazaDinMesaje screen = open(launch(), R.id.btnAnuleazaDinMesaje, AnuleazaDinMesaje.class);
        assertEquals(2, ((ListView) screen.findViewById(R.id.lstMsgAnulare)).getAdapter().getCount());

        // Only the message whose text contains luni should remain after filtering.
        ListView list = filteredList(screen, "luni", 1);
        assertEquals(1, list.getAdapter().getCount());
        View found = row(list, 0);
        assertEquals("0744000001", text(found, R.id.textview_sup_phonenumber));
        // Checks the box on the single filtered row; the cancel button must then cancel 0744000001
        // alone and leave 0744000002 in the queue.
        found.findViewById(R.id.checkbox_item).performClick();
        screen.findViewById(R.id.btnAnulareSelectie).performClick();

        assertEquals("0744000001", IncomingEntry.getLatestEntryByStatus(app, Status.SMSAnulatDeUser).getTelephone());
        MessageList queue = IncomingEntry.getPendingByScheduledDate(app);
        assertEquals(1, queue.size());
        assertEquals("0744000002", queue.get(0).getTelephone());
    }

    @Test
    public void aBoxCheckedOnAnEarlierVisitIsNotCancelledOnceTheMessageIsSent() throws Exception {
        // One message due now and one a day ahead, so the sendDueMessages call below sends only
        // the first.
        IncomingEntry.insertUrgentMessage(app, "0744000001", "Acum", false, new Date());
        IncomingEntry.insertUrgentMessage(app, "0744000002", "Maine", false, new Date(System.currentTimeMillis() + DAY));
        MainActivity main = launch();
        AnuleazaDinMesaje first = open(main, R.id.btnAnuleazaDinMesaje, AnuleazaDinMesaje.class);
        row((ListView) first.findViewById(R.id.lstMsgAnulare), 0).findViewById(R.id.checkbox_item).performClick();
        // The first visit closes with its box still checked, and the due message is then sent
        // while no cancel screen is open.
        first.finish();
        SmsDispatcher.sendDueMessages(app);

        AnuleazaDinMesaje second = open(main, R.id.btnAnuleazaDinMesaje, AnuleazaDinMesaje.class);
        // The second visit presses cancel without checking anything, so a box left from the first
        // visit must not cancel a message already sent.
        second.findViewById(R.id.btnAnulareSelectie).performClick();

        assertEquals("0744000001", IncomingEntry.getLatestEntryByStatus(app, Status.SMSSent).getTelephone());
        // The check relies on getLatestEntryByStatus giving an entry with id 0 when no entry has
        // that status.
        assertEquals(0, IncomingEntry.getLatestEntryByStatus(app, Status.SMSAnulatDeUser).getId());
        assertEquals(1, IncomingEntry.getPendingByScheduledDate(app).size());
    }

    /**
     * Inserts an IntrariDeRetrimis_TD row with entry type 1 and the given id as text; the
     * connection screen lists these ids in insert order.
     */
    private void queueResend(String id) {
        ContentValues ref = new ContentValues();
        ref.put("nTipIntrare", 1);
        ref.put("tIdIntrare", id);
        DentalDatabase.getInstance(app).getWritableDatabase().insert("IntrariDeRetrimis_TD", null, ref);
    }

    @Test
    public void connectionScreenSavesBothOptionsShowsTheResendQueueAndClearsIt() {
        MainActivity main = launch();
        Setting.setLoggedPhone(app, "0755000001");
        queueResend("12");
        queueResend("13");
        // The number is saved and both refs are queued after the launch but before the screen is
        // built, so the screen reads them as it opens.
        ConectareRaport screen = open(main, R.id.btnConectareRaport, ConectareRaport.class);

        View panel = screen.findViewById(R.id.pnlIntrare);
        // The panel starts hidden while the report option is off. It still counts 2 queued ids,
        // and 13, inserted second, sits at position 1.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("0755000001", text(screen.getWindow().getDecorView(), R.id.lblConnectState));
        assertEquals("2 netrimise", text(panel, R.id.lblUnsent));
        ListView unsent = screen.findViewById(R.id.lstUnsent);
        assertEquals("13", unsent.getAdapter().getItem(1));

        // Turning the first option on saves "1" and shows the panel; the idle that follows lets
        // the clock post its first tick.
        screen.findViewById(R.id.btnFirstOption).performClick();
        assertEquals("1", setting(SettingKey.SeTrimiteRaport));
        assertEquals(View.VISIBLE, panel.getVisibility());
        idle();
        TextView clock = screen.findViewById(R.id.lblTime);
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // Blanking the clock and then advancing one second shows that it posts a new time each
        // second instead of setting its text only once.
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        screen.findViewById(R.id.btnSecondOption).performClick();
        assertEquals("1", setting(SettingKey.SeConecteazaLaPiataStomatologica));
        // A second tap on the same checkbox turns the setting back to "0".
        screen.findViewById(R.id.btnSecondOption).performClick();
        assertEquals("0", setting(SettingKey.SeConecteazaLaPiataStomatologica));

        // Send must empty the resend queue.
        screen.findViewById(R.id.btnSendConnect).performClick();
        assertTrue(EntryRef.getAllRefs(app).isEmpty());

        screen.findViewById(R.id.btnFirstOption).performClick();
        assertEquals("0", setting(SettingKey.SeTrimiteRaport));
        assertEquals(View.GONE, panel.getVisibility());
        // switched off, no clock is left running
        clock.setText("");
        // Two seconds, more than one tick, pass and the text must still be blank.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", clock.getText().toString());
    }

    @Test
    public void connectionScreenShowsTheSavedAutoConnection() {
        MainActivity main = launch();
        Setting.setDentalMarketConnection(app, 1);
        ConectareRaport screen = open(main, R.id.btnConectareRaport, ConectareRaport.class);

        // The saved value 1 must show as the second option already checked when the screen is
        // built.
        assertTrue(((CheckBox) screen.findViewById(R.id.btnSecondOption)).isChecked());
    }

    @Test
    public void sendButtonClearsTheResendQueueWithoutTheOwnNumberSet() {
        // Same queue clearing as above, but with no own number saved, so the send must not depend
        // on one.
        MainActivity main = launch();
        queueResend("12");
        ConectareRaport screen = open(main, R.id.btnConectareRaport, ConectareRaport.class);

        screen.findViewById(R.id.btnFirstOption).performClick();
        screen.findViewById(R.id.btnSendConnect).performClick();

        assertTrue(EntryRef.getAllRefs(app).isEmpty());
    }

    /**
     * Fills the latest dialog's custom view, name in child 0 and phone in child 1, then confirms.
     * It relies on those two fields being in that order.
     */
    private static void fillEditDialog(String name, String phone) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(phone);
        answerYes();
    }

    @Test
    public void operatorsScreenAddsAndDeletesContacts() {
        MainActivity main = launch();
        PhoneContact.addContact(app, "Ana", "0766000001");
        ListaOperatori screen = open(main, R.id.btnListaOperatori, ListaOperatori.class);
        assertEquals(1, ((ListView) screen.findViewById(R.id.operatorsList)).getAdapter().getCount());

        // Here back_button_img opens the add dialog. An empty phone must add nothing, so the count
        // stays at 1.
        screen.findViewById(R.id.back_button_img).performClick();
        fillEditDialog("Gol", "");
        assertEquals(1, PhoneContact.getAllContacts(app).size());

        screen.findViewById(R.id.back_button_img).performClick();
        fillEditDialog("Ion", "0766000002");
        // After each change the list is read through ListaOperatori.instance rather than the
        // screen variable, and it is read again after the delete below.
        ListView list = ListaOperatori.instance.findViewById(R.id.operatorsList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("0766000002", text(row(list, 1), R.id.lblPhone));

        // A long press on the row holder asks for confirmation, naming the contact as name
        // (phone).
        assertTrue(row(list, 0).findViewById(R.id.llHolder).performLongClick());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Ana (0766000001)"));
        answerYes();
        list = ListaOperatori.instance.findViewById(R.id.operatorsList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ion", text(row(list, 0), R.id.lblName));

        // The delete button on the one remaining row asks again, and yes leaves no contacts.
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        answerYes();
        assertTrue(PhoneContact.getAllContacts(app).isEmpty());
    }

    @Test
    public void tappingAContactRedirectsTheLatestMissedCall() {
        // SmsManager.divideMessage asks the SMS service for its subscription; Robolectric has none
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                // A plain Binder gives the service lookup something to return; every other ISms
                // call falls through to ISms.Default.
                return new Binder();
            }
        });
        MainActivity main = launch();
        // Manual mode, a redirect message, one contact and two missed calls. The one inserted
        // last, 0788000001, is expected to be redirected.
        Setting.setMissedCallRedirectMode(app, Setting.RedirectMode.Manual.getMode());
        Setting.setRedirectMessage(app, "Sunati la 0777000001");
        PhoneContact.addContact(app, "Ana", "0777000001");
        IncomingEntry.insertEntryWithStatus(app, "0788000009", Status.ApelPierdut, false);
        IncomingEntry.insertEntryWithStatus(app, "0788000001", Status.ApelPierdut, false);
        Redirectionari screen = open(main, R.id.btnRedirectionari, Redirectionari.class);

        View ana = row((ListView) screen.findViewById(R.id.lstRedirectionari), 0);
        // In manual mode the radio button is hidden, and a tap on the row holder sends the
        // redirect at once.
        assertEquals(View.GONE, ana.findViewById(R.id.rdbSelected).getVisibility());
        ana.findViewById(R.id.llHolder).performClick();

        // The SMS goes to the contact's number. A report entry with flag false records the caller
        // and ends with the redirect note.
        assertEquals("0777000001", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("0777000001", IncomingEntry.getLatestEntryByStatus(app, Status.SMSSent).getTelephone());
        EntryList reports = Entry.loadByFlag(app, false);
        assertEquals(1, reports.size());
        assertEquals("0788000001", reports.get(0).getPhone());
        assertTrue(reports.get(0).getMessage().endsWith("redirec\u021bionat c\u0103tre 0777000001"));
        int anaId = PhoneContact.getAllContacts(app).get(0).getId();
        // The missed call now stores the contact's id as its redirect target.
        assertEquals(anaId, IncomingEntry.getLatestEntryByStatus(app, Status.ApelPierdut).getRedirectedTo());
        assertEquals("Redirec\u021bionare trimis\u0103", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTapDoesNothingWithoutAMissedCallOrWithoutAMessage() {
        MainActivity main = launch();
        Setting.setMissedCallRedirectMode(app, Setting.RedirectMode.Automat.getMode());
        PhoneContact.addContact(app, "Ana", "0777000001");
        Redirectionari noCall = open(main, R.id.btnRedirectionari, Redirectionari.class);
        View ana = row((ListView) noCall.findViewById(R.id.lstRedirectionari), 0);
        // Automatic mode shows the radio button; with no missed call stored, a tap must leave the
        // screen open.
        assertEquals(View.VISIBLE, ana.findViewById(R.id.rdbSelected).getVisibility());
        ana.findViewById(R.id.llHolder).performClick();
        assertFalse(noCall.isFinishing());

        IncomingEntry.insertEntryWithStatus(app, "0788000001", Status.ApelPierdut, false);
        // A missed call now exists but the message is empty, so a tap must still do nothing.
        Setting.setRedirectMessage(app, "");
        Redirectionari noMessage = open(main, R.id.btnRedirectionari, Redirectionari.class);
        row((ListView) noMessage.findViewById(R.id.lstRedirectionari), 0).findViewById(R.id.llHolder).performClick();
        assertFalse(noMessage.isFinishing());

        // Null because fresh cleared the last send and neither tap sent anything.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
        assertEquals(0, IncomingEntry.getLatestEntryByStatus(app, Status.ApelPierdut).getRedirectedTo());
        assertTrue(Entry.loadByFlag(app, false).isEmpty());
    }

    @Test
    public void aRecycledRowKeepsTheChosenContact() {
        MainActivity main = launch();
        Setting.setMissedCallRedirectMode(app, Setting.RedirectMode.Automat.getMode());
        PhoneContact.addContact(app, "Ana", "0777000001");
        PhoneContact.addContact(app, "Bogdan", "0777000002");
        Redirectionari screen = open(main, R.id.btnRedirectionari, Redirectionari.class);
        ListView list = screen.findViewById(R.id.lstRedirectionari);
        View first = row(list, 0);
        // Id of the second contact, which clicking its radio button must make the selection.
        int chosen = ((PhoneContact) list.getAdapter().getItem(1)).getId();
        row(list, 1).findViewById(R.id.rdbSelected).performClick();
        assertEquals(chosen, RedirectionAdapter.selectedId);

        // the first row's view, scrolled out, is bound again to the chosen contact
        View recycled = list.getAdapter().getView(1, first, list);
        // The reused view must come back checked, and binding it must leave the chosen id
        // unchanged.
        assertTrue(((RadioButton) recycled.findViewById(R.id.rdbSelected)).isChecked());
        assertEquals(chosen, RedirectionAdapter.selectedId);
    }

    /**
     * Follows first children down from the content view until it reaches a TextView, so the title
     * must be the first TextView on that path.
     */
    private static String firstText(Activity screen) {
        View view = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        while (!(view instanceof TextView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    @Test
    public void collectedDataAndPrivacyPolicyShowTheirTexts() {
        MainActivity main = launch();
        // Each screen's first text on that first-child path must equal its title string.
        assertEquals(main.getString(R.string.date_colectate_titlu),
                firstText(open(main, R.id.btnDateColectate, DateColectate.class)));
        assertEquals(main.getString(R.string.politica_titlu),
                firstText(open(main, R.id.btnPoliticaConfidentialitate, PoliticaConfidentialitate.class)));
    }
}
