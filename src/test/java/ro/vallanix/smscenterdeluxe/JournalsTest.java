/*
 * Tests the journal, details, report, conversation, photo and player screens end to end. Entries
 * are stored through IncomingEntry.saveRequest with dates relative to today, activities are
 * started with Robolectric, and the tests read list rows, labels, toasts and started intents. A
 * single fake provider answers both the contacts and the media-store authorities. Every activity
 * goes through start, which records its controller so that close can tear down any still alive.
 * startNext relaunches the intent a screen started, so navigation is followed from one screen to
 * the next. The player tests open a real socket on a fixed local port to refuse or receive the
 * report frames.
 */
package ro.vallanix.smscenterdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import ro.vallanix.smscenterdeluxe.Activitati.ActivityRaportIntrare;
import ro.vallanix.smscenterdeluxe.Activitati.DataActivity;
import ro.vallanix.smscenterdeluxe.Activitati.DetaliiIntrare;
import ro.vallanix.smscenterdeluxe.Activitati.JurnalApeluri;
import ro.vallanix.smscenterdeluxe.Activitati.JurnalMesajeTrimise;
import ro.vallanix.smscenterdeluxe.Activitati.JurnalTotalIntrare;
import ro.vallanix.smscenterdeluxe.Activitati.PlayActivity;
import ro.vallanix.smscenterdeluxe.Activitati.VizualizarePoze;
import unnamed.AppState;
import unnamed.CallMessage;
import unnamed.IncomingEntry;
import unnamed.IncomingEntry.Status;
import unnamed.Setting;
import unnamed.SmsCenterUtils;
import unnamed.SmsDispatcher;

@RunWith(RobolectricTestRunner.class)
public class JournalsTest {

    private static final String A = "0722000111";
    private static final String B = "0733000222";

    /**
     * Controllers of the activities this test started, in start order; close destroys the ones
     * still alive, and some tests drive the first one's lifecycle through get(0).
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Application app;

    /** Contacts (Ion Pop for A) and a media scan that keeps the file where it is. */
    public static class Phone extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Any query gets exactly one row: the phone-number column holds a spaced, prefixed form of
         * A's number and every other column holds the same name. The tests nevertheless expect
         * only A to resolve to that name and B to show no contact.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : columns) {
                row.add(column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? "+40 722 000 111" : "Ion Pop");
            }
            return cursor;
        }
        /**
         * Any method call returns the path passed as arg, as a file Uri under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void fresh() throws Exception {
        TestDb.reset();
        app = RuntimeEnvironment.getApplication();
        Setting.initializeDefaults(app);
        // The same provider class is registered under both authorities, so both contact and media
        // calls reach it.
        Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Phone.class, MediaStore.AUTHORITY);
    }

    @After
    public void close() {
        for (ActivityController<?> c : started) {
            // Only activities not yet destroyed are torn down, because some tests destroy theirs
            // themselves.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Flushes any work the teardown posted to the main looper.
        idle();
    }

    private static Calendar back(int days) {
        // The time of day is kept; only the date moves back.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    private static String day(int daysBack, String time) {
        // The date is formatted with a trailing space, then the time and ":00" are appended. For
        // example, day(0, "00:01") gives today's date followed by " 00:01:00".
        return new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault()).format(back(daysBack).getTime()) + time + ":00";
    }

    private static String label(int daysBack) {
        // Same dd.MM.yyyy form as the date labels the journals show, so assertions compare the
        // shown text directly.
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(back(daysBack).getTime());
    }

    /**
     * The duration is passed as a string of seconds and the status as its code; saveRequest is the
     * only path the tests use to store these rows.
     */
    private void save(String phone, Status status, String text, int seconds, String date) {
        CallMessage m = new CallMessage();
        m.setPhone(phone);
        m.setStatus(status.getCode());
        m.setMessage(text);
        m.setDuration(String.valueOf(seconds));
        m.setDate(date);
        IncomingEntry.saveRequest(app, m);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; the idle that follows lets
        // the work it posted finish before any assertion.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    private Intent next() {
        // Each call pops one intent, so a null return means nothing more was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T startNext(Class<T> type) {
        Intent intent = next();
        // Checks which screen was requested before launching it with that same intent, so its
        // extras reach the new activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static View row(Activity a, int list, int position) {
        ListView view = a.findViewById(list);
        // getView with a null convertView builds a detached row: it is good enough for reading
        // text and clicks, but not for the long presses shownRow handles.
        return view.getAdapter().getView(position, null, view);
    }

    /** A row as the screen shows it, so that a long press and the rebinding it asks for reach it. */
    private static View shownRow(Activity a, int list, int position) {
        ListView view = a.findViewById(list);
        // Measuring and laying out an 800 by 800 box makes the ListView create its on-screen
        // children; a row outside that box would have no child to return.
        int size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 800, 800);
        // The child index is the adapter position minus the first visible position.
        return view.getChildAt(position - view.getFirstVisiblePosition());
    }

    private static int count(Activity a, int list) {
        return ((ListView) a.findViewById(list)).getAdapter().getCount();
    }

    private static Button button(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the given text; the first match is cast, so it must be
        // a Button.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 15 s, idling the main looper between checks so results that background
        // work posts to it are delivered.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    private static ServerSocket listen() throws Exception {
        // Binding is retried for up to 30 s in case an earlier socket still holds the port;
        // address reuse is set before bind.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ServerSocket s = new ServerSocket();
            try {
                s.setReuseAddress(true);
                s.bind(new InetSocketAddress("127.0.0.1", 3831));
                // The accept timeout makes a missing frame fail the test with an exception instead
                // of blocking it.
                s.setSoTimeout(10000);
                return s;
            } catch (BindException e) {
                s.close();
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** Frames of other senders on the port are skipped; the accept timeout bounds the wait. */
    private static void expectFrame(ServerSocket server, String prefix) throws Exception {
        while (true) try (Socket c = server.accept()) {
            c.setSoTimeout(10000);
            // Each connection carries one length-prefixed UTF string read by DataInputStream; a
            // frame that does not match closes that connection and the loop accepts the next one.
            if (new DataInputStream(c.getInputStream()).readUTF().startsWith(prefix)) return;
        }
    }

    // ----- 1. JurnalApeluri

    @Test
    public void callsJournalShowsTheDayStatsPerPhoneAndTheDayCalls() {
        // Four entries today; the MesajPrimit one is not a call, so the calls tab lists three
        // rows.
        save(A, Status.ApelPrimitTerminat, "", 60, day(0, "00:01"));
        save(A, Status.ApelPierdut, "", 0, day(0, "00:02"));
        save(B, Status.ApelEfectuatTerminat, "", 30, day(0, "00:03"));
        save(B, Status.MesajPrimit, "nu e apel", 0, day(0, "00:04"));

        JurnalApeluri a = start(JurnalApeluri.class);

        // tab "azi": A first (most calls), its missed count in red
        assertEquals(app.getString(R.string.azi), ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(0).getText());
        // One statistics row per phone, A and B.
        assertEquals(2, count(a, R.id.lstStatisticiZi));
        View stats = row(a, R.id.lstStatisticiZi, 0);
        assertEquals(A + " (Ion Pop)", text(stats, R.id.lblNrTelefon));
        // A has 60 s and 0 s over two entries: 60 s total shows as 01:00, and 60 / 2 = 30 s
        // average shows as 00:30; the missed call counts among the entries.
        assertEquals("Total: 01:00", text(stats, R.id.lblTotalDuration));
        assertEquals("Intrări: 2", text(stats, R.id.lblCallCount));
        assertEquals("Media: 00:30", text(stats, R.id.lblAverageDuration));
        assertEquals("Pierdute: 1", text(stats, R.id.lblFailedCount));
        assertEquals(app.getResources().getColor(android.R.color.holo_red_dark),
                ((TextView) stats.findViewById(R.id.lblFailedCount)).getCurrentTextColor());
        // A tap on a stats row records that phone in AppState and opens the conversation screen.
        stats.performClick();
        assertEquals(A, AppState.selectedPhone);
        assertEquals(JurnalTotalIntrare.class.getName(), next().getComponent().getClassName());

        // tab "apeluri": the three calls with names, icons and durations
        assertEquals(3, count(a, R.id.lstJurnal));
        View call = row(a, R.id.lstJurnal, 0);
        assertEquals("Ion Pop", text(call, R.id.textview_contact_name));
        assertEquals("Apel primit de la " + A, text(call, R.id.textview_entry_summary));
        assertEquals("01:00", text(call, R.id.textview_entry_duration));
        assertEquals(View.VISIBLE, call.findViewById(R.id.imageview_callmessage).getVisibility());
        // Row 2 is B's call, which is expected to show the not-found label.
        assertEquals(app.getString(R.string.contact_not_found_label), text(row(a, R.id.lstJurnal, 2), R.id.textview_contact_name));

        a.findViewById(R.id.txtDataJurnal).performClick();
        assertEquals(DataActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void callsSelectionCountsDeletesAndBackLeavesItBeforeClosing() {
        save(A, Status.ApelPrimitTerminat, "", 60, day(0, "00:01"));
        save(B, Status.ApelPierdut, "", 0, day(0, "00:02"));
        save(B, Status.ApelEfectuatTerminat, "", 5, day(0, "00:03"));
        JurnalApeluri a = start(JurnalApeluri.class);

        // A long press starts selection mode; laying the list out again makes the rows rebind to
        // their selected state.
        assertTrue(shownRow(a, R.id.lstJurnal, 0).performLongClick());
        shownRow(a, R.id.lstJurnal, 0);
        View bar = a.findViewById(R.id.llSelectie);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("resend is for SMS only", View.GONE, a.findViewById(R.id.btnRetrimiteSelectia).getVisibility());
        assertEquals("1 Selectat", text(bar, R.id.txtSelectie));
        // In selection mode a tap toggles the row instead of opening details, which the null from
        // next() confirms.
        shownRow(a, R.id.lstJurnal, 1).performClick();
        assertEquals("2 Selectate", text(bar, R.id.txtSelectie));
        assertNull(next());

        a.findViewById(R.id.btnStergeSelectia).performClick();
        // Two of the three calls were selected, so one row remains, and the store returns one as
        // well.
        assertEquals(1, count(a, R.id.lstJurnal));
        assertEquals(1, IncomingEntry.getEntriesSince(app, new Date()).size());
        assertEquals(View.GONE, bar.getVisibility());

        shownRow(a, R.id.lstJurnal, 0).performLongClick();
        // The first back press only leaves selection mode; the second finishes the screen.
        a.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // ----- 2. JurnalMesajeTrimise

    @Test
    public void sentJournalListsTheDaySentAndOtherMessagesWithTheSameSelectionRules() {
        save(A, Status.SMSSent, "trimis", 0, day(0, "00:01"));
        save(A, Status.MesajPrimit, "primit", 0, day(0, "00:02"));
        save(B, Status.GenericFailure, "esuat", 0, day(0, "00:03"));
        save(B, Status.InAsteptare, "coada", 0, day(0, "00:04"));
        save(B, Status.SMSSent, "ieri", 0, day(1, "10:00"));
        JurnalMesajeTrimise a = start(JurnalMesajeTrimise.class);

        // Only today's SMSSent entry is on the sent list; yesterday's is not.
        assertEquals(1, count(a, R.id.lstJurnal));
        assertEquals(A + ": trimis", text(row(a, R.id.lstJurnal, 0), R.id.textview_entry_summary));
        assertEquals(2, count(a, R.id.lstIstoric));
        TextView failed = row(a, R.id.lstIstoric, 1).findViewById(R.id.textview_entry_summary);
        assertEquals(B + ": esuat", failed.getText().toString());
        // A failed message's summary is drawn in red.
        assertEquals(app.getResources().getColor(R.color.holo_red_light), failed.getCurrentTextColor());

        // history: its own label; back leaves the selection and keeps the screen
        shownRow(a, R.id.lstIstoric, 0).performLongClick();
        shownRow(a, R.id.lstIstoric, 0);
        View bar = a.findViewById(R.id.llSelectieIstoric);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("1 Selectat", text(bar, R.id.txtSelectieIstoric));
        a.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(a.isFinishing());

        // sent: resend queues the selected SMS again
        shownRow(a, R.id.lstJurnal, 0).performLongClick();
        shownRow(a, R.id.lstJurnal, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnRetrimiteSelectia).getVisibility());
        // Resending takes the entry off the sent list; afterwards two entries are pending, the
        // resent one among them.
        a.findViewById(R.id.btnRetrimiteSelectia).performClick();
        assertEquals(0, count(a, R.id.lstJurnal));
        assertEquals(2, IncomingEntry.countPending(app));
        // Resend already left selection mode, so one back press finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // ----- 3. DataActivity

    private void pick(int daysBack, int button) {
        DataActivity d = startNext(DataActivity.class);
        // Calendar months are zero-based, as DatePicker expects, so the fields pass straight
        // through; each button is found by its label and must close the picker.
        Calendar c = back(daysBack);
        ((DatePicker) d.findViewById(R.id.dpData)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        button(d, app.getString(button)).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void dataActivitySaveTodayAndCancelSetTheCallsJournalDay() {
        save(A, Status.ApelPrimitTerminat, "", 60, day(1, "10:00"));
        save(B, Status.ApelPrimitTerminat, "", 30, day(0, "00:01"));
        JurnalApeluri a = start(JurnalApeluri.class);
        View date = a.findViewById(R.id.txtDataJurnal);

        date.performClick();
        // Saving yesterday updates the date field and the day label and reloads both lists to
        // yesterday's single A call.
        pick(1, R.string.btn_salvare);
        assertEquals(label(1), text(date, R.id.txtDataJurnal));
        assertEquals(label(1), text(a, R.id.txtDataZi));
        assertEquals(1, count(a, R.id.lstJurnal));
        assertEquals("Apel primit de la " + A, text(row(a, R.id.lstJurnal, 0), R.id.textview_entry_summary));
        assertEquals(1, count(a, R.id.lstStatisticiZi));
        assertEquals(A + " (Ion Pop)", text(row(a, R.id.lstStatisticiZi, 0), R.id.lblNrTelefon));

        date.performClick();
        // Cancel ignores the three-days-back date set on the picker, so yesterday stays.
        pick(3, R.string.btn_anulare);
        assertEquals(label(1), text(date, R.id.txtDataJurnal));
        assertEquals(1, count(a, R.id.lstJurnal));

        date.performClick();
        // The "today" button returns to today, whatever date was set on the picker.
        pick(3, R.string.btn_astazi);
        assertEquals(label(0), text(date, R.id.txtDataJurnal));
        assertEquals(label(0), text(a, R.id.txtDataZi));
        assertEquals("Apel primit de la " + B, text(row(a, R.id.lstJurnal, 0), R.id.textview_entry_summary));
        // B has no contact name, so its stats row shows only the number.
        assertEquals(B, text(row(a, R.id.lstStatisticiZi, 0), R.id.lblNrTelefon));
    }

    @Test
    public void dataActivityFromTheSentJournalMovesItsHistoryAfterTheCallsJournalWasOpened() {
        save(A, Status.MesajPrimit, "ieri", 0, day(1, "10:00"));
        start(JurnalApeluri.class);
        // The calls journal is fully destroyed before the sent journal opens, so the picked date
        // has to reach the sent journal on its own.
        started.get(0).pause().stop().destroy();

        JurnalMesajeTrimise a = start(JurnalMesajeTrimise.class);
        a.findViewById(R.id.txtDataJurnal).performClick();
        pick(1, R.string.btn_salvare);
        assertEquals(label(1), text(a, R.id.txtDataIstoric));
        assertEquals(1, count(a, R.id.lstIstoric));
    }

    // ----- 4. DetaliiIntrare

    @Test
    public void aRowTapOpensDetailsThatOpenTheConversationOrTheReport() {
        // The phone is stored with a country prefix, yet opening the conversation from details is
        // expected to set AppState.selectedPhone to A's local form.
        save("+40722000111", Status.ApelPrimitTerminat, "", 60, day(0, "00:01"));
        JurnalApeluri a = start(JurnalApeluri.class);
        row(a, R.id.lstJurnal, 0).performClick();

        DetaliiIntrare d = startNext(DetaliiIntrare.class);
        d.findViewById(R.id.txtDetaliereIntrare).performClick();
        assertTrue(d.isFinishing());
        assertEquals(A, AppState.selectedPhone);
        JurnalTotalIntrare t = startNext(JurnalTotalIntrare.class);
        assertEquals(1, count(t, R.id.listView));

        d = start(DetaliiIntrare.class);
        d.findViewById(R.id.txtRaportIntrare).performClick();
        ActivityRaportIntrare r = startNext(ActivityRaportIntrare.class);
        assertTrue(text(r, R.id.txtRaportText).endsWith("Telefon: +40722000111\nMesaj: Apel primit terminat"));
    }

    // ----- 5. ActivityRaportIntrare

    private String report(Status status, String phone) {
        // The report screen reads its entry from AppState.currentEntry, so it is set before the
        // screen starts.
        AppState.currentEntry = IncomingEntry.getLatestEntry(app, status, phone);
        return text(start(ActivityRaportIntrare.class), R.id.txtRaportText);
    }

    @Test
    public void reportTextFollowsStatusAndChannelAndANeverSentEntryShowsThePinnedString() {
        // Three channels: a received message, an entry inserted as sent, and a failed send stored
        // with NoService, each with its own report heading.
        IncomingEntry.insertMessageReceived(app, A, "salut");
        IncomingEntry.insertEntry(app, B, "trimis");
        save(B, Status.NoService, "esuat", 0, day(0, "00:05"));

        String received = report(Status.MesajPrimit, A);
        assertTrue(received, received.startsWith("Intrare: ") && received.endsWith("\nTrimis la server: netrimis"
                + "\nData trimiterii: Netrimis\nEroare: fără erori\nTelefon: " + A + "\nMesaj: salut"));
        String sent = report(Status.SMSSent, B);
        assertTrue(sent, sent.startsWith("SMS trimis.") && sent.endsWith("Telefon: " + B + "\nMesaj: trimis"));
        String failed = report(Status.NoService, B);
        assertTrue(failed, failed.startsWith("SMS netrimis.") && failed.endsWith("Eroare: Fără serviciu\nTelefon: " + B + "\nMesaj: esuat"));
    }

    // ----- 6. JurnalTotalIntrare

    @Test
    public void conversationShowsBubblesAndSendQueuesTheTypedSmsUntilItsEntryArrives() throws Exception {
        save(A, Status.MesajPrimit, "buna", 0, day(0, "00:01"));
        save(A, Status.SMSSent, "salut", 0, day(0, "00:02"));
        save(A, Status.ApelPrimitTerminat, "", 60, day(0, "00:03"));
        save(B, Status.MesajPrimit, "alt telefon", 0, day(0, "00:04"));
        AppState.selectedPhone = A;
        JurnalTotalIntrare t = start(JurnalTotalIntrare.class);
        ListView list = t.findViewById(R.id.listView);

        // The conversation fills from the bottom, so the newest rows sit at the bottom of the
        // screen.
        assertTrue(list.isStackFromBottom());
        // Only A's three entries are shown; B's message is left out.
        assertEquals(3, count(t, R.id.listView));
        View received = row(t, R.id.listView, 0);
        assertEquals("buna", text(received, R.id.list_item_entry_title));
        assertEquals(View.VISIBLE, received.findViewById(R.id.layoutLeftBubble).getVisibility());
        View sent = row(t, R.id.listView, 1);
        assertEquals("salut", text(sent, R.id.list_item_entry_title));
        assertEquals(View.VISIBLE, sent.findViewById(R.id.layoutRightBubble).getVisibility());
        // The call row shows its duration, 60 s as 01:00.
        assertEquals("01:00", text(row(t, R.id.listView, 2), R.id.list_item_date_orario));

        EditText box = t.findViewById(R.id.message_edit_text);
        // A message of spaces only queues nothing and adds no row.
        box.setText("   ");
        t.findViewById(R.id.imgSendMessage).performClick();
        idle();
        assertEquals(0, IncomingEntry.countPending(app));
        assertEquals(3, count(t, R.id.listView));

        // The trailing space is trimmed, the box is cleared, and a draft row with status
        // SMSTrimisDinEcranJurnal is appended at position 3.
        box.setText("ce faci ");
        t.findViewById(R.id.imgSendMessage).performClick();
        idle();
        assertEquals(1, IncomingEntry.countPending(app));
        assertEquals("", box.getText().toString());
        assertEquals(4, count(t, R.id.listView));
        IncomingEntry shown = (IncomingEntry) list.getAdapter().getItem(3);
        assertEquals(Status.SMSTrimisDinEcranJurnal.getCode(), shown.getStatus());
        assertEquals("ce faci", shown.getMessage());

        // the dispatcher sends it; back on the screen, its entry stands in its place
        SmsDispatcher.sendDueMessages(app);
        // Restarting the activity reloads the list; the sent entry now fills position 3 instead of
        // the draft.
        started.get(0).pause().stop().restart().resume();
        assertEquals(4, count(t, R.id.listView));
        assertEquals(Status.SMSSent.getCode(), ((IncomingEntry) list.getAdapter().getItem(3)).getStatus());
        // once its entry was there, a later reload adds no copy of the draft
        IncomingEntry.deleteEntry(app, ((IncomingEntry) list.getAdapter().getItem(3)).getId());
        started.get(0).pause().stop().restart().resume();
        assertEquals(3, count(t, R.id.listView));

        // another phone's conversation does not show it
        started.get(0).pause().stop().destroy();
        AppState.selectedPhone = B;
        assertEquals(1, count(start(JurnalTotalIntrare.class), R.id.listView));

        // a conversation with no messages yet takes a send too, on the screen's first visit
        Field adapter = JurnalTotalIntrare.class.getDeclaredField("messageAdapter");
        // messageAdapter is static, as set(null, null) shows; clearing it makes the next start
        // behave like the screen's first visit.
        adapter.setAccessible(true);
        adapter.set(null, null);
        AppState.selectedPhone = "0744000333";
        JurnalTotalIntrare empty = start(JurnalTotalIntrare.class);
        ((EditText) empty.findViewById(R.id.message_edit_text)).setText("prima");
        empty.findViewById(R.id.imgSendMessage).performClick();
        idle();
        // The new phone's list stays empty, but the send is still queued as the only pending
        // message.
        assertEquals(0, count(empty, R.id.listView));
        assertEquals(1, IncomingEntry.countPending(app));
    }

    @Test
    public void conversationMenuTakesAPhotoTellsTheIpDialsAndOpensThePhotosWhenPremium() {
        save(A, Status.MesajPrimit, "buna", 0, day(0, "00:01"));
        AppState.selectedPhone = A;
        Toolbar plain = start(JurnalTotalIntrare.class).findViewById(R.id.toolbar);
        assertNotNull(plain.getMenu().findItem(R.id.action_ip));
        // Without the send-report setting the crm log item is missing from the toolbar menu.
        assertNull(plain.getMenu().findItem(R.id.action_crm_log));

        Setting.setSendReport(app, true);
        android.view.Menu menu = ((Toolbar) start(JurnalTotalIntrare.class).findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_photo, 0);
        Intent photo = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        // The camera writes into the screenshots folder, into a file whose name starts with the
        // phone and an underscore.
        File out = new File(((Uri) photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(SmsCenterUtils.getScreenshotsFolder(app), out.getParent());
        assertTrue(out.getName().startsWith(A + "_"));

        menu.performIdentifierAction(R.id.action_ip, 0);
        // With no IP the action only shows a reminder toast; once an IP is set, it shows a
        // different toast.
        assertEquals(app.getString(R.string.SmsCenterDeluxe_jurnal_snackbar_nu_exista_ip), ShadowToast.getTextOfLatestToast());
        Setting.setIp(app, "127.0.0.1");
        menu.performIdentifierAction(R.id.action_ip, 0);
        assertEquals(app.getString(R.string.SmsCenterDeluxe_jurnal_snackbar_citesteip), ShadowToast.getTextOfLatestToast());

        menu.performIdentifierAction(R.id.action_phone, 0);
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dialing prefills the conversation's phone and does not place the call.
        assertEquals("tel:" + A, dial.getDataString());
        menu.performIdentifierAction(R.id.action_crm_log, 0);
        assertEquals(VizualizarePoze.class.getName(), next().getComponent().getClassName());
    }

    // ----- 7. VizualizarePoze

    @Test
    public void photosListShowsEachScreenshotWithItsDateAndATapOpensIt() throws Exception {
        File photo = new File(SmsCenterUtils.getScreenshotsFolder(app), A + "_20240105103000.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small real JPEG, so the row can decode a thumbnail and the drawable is non-null.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        VizualizarePoze v = start(VizualizarePoze.class);

        assertEquals(1, count(v, R.id.lstPoze));
        View r = row(v, R.id.lstPoze, 0);
        // The date label comes from the timestamp in the file name.
        assertEquals("05.01.2024", text(r, R.id.lblScreenshotDate));
        assertNotNull(((ImageView) r.findViewById(R.id.imgScreenshot)).getDrawable());
        r.performClick();
        Intent open = next();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(photo), open.getData());
        assertEquals("image/*", open.getType());
    }

    // ----- 8. PlayActivity

    private IncomingEntry recording(boolean withFile) throws Exception {
        // A 65 s call; the recording file is named by getRecordingPath from the entry's id, date
        // and phone.
        save(A, Status.ApelPrimitTerminat, "", 65, day(0, "00:01"));
        IncomingEntry e = IncomingEntry.getLatestEntry(app, Status.ApelPrimitTerminat, A);
        if (withFile) {
            File f = new File(SmsCenterUtils.getRecordingsFolder(app),
                    SmsCenterUtils.getRecordingPath(app, e.getId(), e.getEntryDate(), e.getTelephone()));
            assertTrue(f.createNewFile());
            // The media info gives the shadow player a 65000 ms duration for that file, which the
            // seek bar takes as its maximum.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(f.getPath())), new ShadowMediaPlayer.MediaInfo(65000, 0));
        }
        AppState.currentEntry = e;
        return e;
    }

    private IncomingEntry stored() {
        return IncomingEntry.getLatestEntry(app, Status.ApelPrimitTerminat, A);
    }

    @Test
    public void playerPlaysTheRecordingAndTheFirstPlayMarksItListened() throws Exception {
        IncomingEntry e = recording(true);
        PlayActivity p = start(PlayActivity.class);

        assertEquals(A, text(p, R.id.headerText));
        assertEquals(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(e.getEntryDate()) + " 00:01:00", text(p, R.id.titleText));
        // 65 s shows as 01:05.
        assertEquals("01:05", text(p, R.id.durationText));
        assertEquals(65000, ((android.widget.SeekBar) p.findViewById(R.id.progressBar)).getMax());

        p.findViewById(R.id.playButton).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.pauseButton).getVisibility());
        // The first play marks the stored entry as listened.
        assertTrue(stored().isListened());
        // Advancing the main looper by 2 s moves the elapsed label to 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", text(p, R.id.timeText));

        p.findViewById(R.id.pauseButton).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.playButton).getVisibility());

        p.findViewById(R.id.deleteButton).performClick();
        // Confirming the delete dialog removes the recording file and closes the player.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(p.isFinishing());
        assertFalse(SmsCenterUtils.recordingFileExists(app, SmsCenterUtils.getRecordingPath(app, e.getId(), e.getEntryDate(), A)));
    }

    @Test
    public void playerWithoutItsFileHidesTheControlsAndSaysNotFound() throws Exception {
        recording(false);
        PlayActivity p = start(PlayActivity.class);

        TextView status = p.findViewById(R.id.statusText);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(app.getString(R.string.fragment_play_file_not_found_error), status.getText().toString());
        assertEquals(View.INVISIBLE, p.findViewById(R.id.playButton).getVisibility());
        assertEquals(View.INVISIBLE, p.findViewById(R.id.progressBar).getVisibility());
        // isShown is false when the button or any of its parents is hidden.
        assertFalse(p.findViewById(R.id.sendButton).isShown());
    }

    @Test
    public void sendAndResendReportTheRecordingDeleteAsksFirst() throws Exception {
        recording(true);
        PlayActivity noIp = start(PlayActivity.class);
        // Without an IP, sending ends in a reminder toast; the send button stays and the loading
        // layout is hidden.
        noIp.findViewById(R.id.sendButton).performClick();
        waitFor(() -> app.getString(R.string.configure_ip_reminder).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, noIp.findViewById(R.id.sendButton).getVisibility());
        assertEquals(View.GONE, noIp.findViewById(R.id.loadingLayout).getVisibility());

        Setting.setIp(app, "127.0.0.1");
        PlayActivity p = start(PlayActivity.class);
        // Binding and closing at once leaves the port free with nothing listening, so the send
        // fails with the delivery error toast.
        listen().close();
        p.findViewById(R.id.sendButton).performClick();
        waitFor(() -> app.getString(R.string.confirm_deliver_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, p.findViewById(R.id.sendButton).getVisibility());

        try (ServerSocket server = listen()) {
            p.findViewById(R.id.sendButton).performClick();
            View status = p.findViewById(R.id.statusText);
            waitFor(() -> status.getVisibility() == View.VISIBLE);
            // The frame must start with the fixed prefix followed by A's number.
            expectFrame(server, "$#$2$#$" + A + "$#$");
            assertEquals(View.GONE, p.findViewById(R.id.loadingLayout).getVisibility());
            // A delivered send marks the stored entry as sent.
            assertTrue(stored().isSentRecord());

            p.findViewById(R.id.deleteButton).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Sigur doriti sa stergeti inregistrarea?", shadowOf(ask).getMessage().toString());
            // Declining the delete dialog keeps the recording and the screen.
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals(View.GONE, p.findViewById(R.id.loadingLayout).getVisibility());

            p.findViewById(R.id.resendButton).performClick();
            // Confirming a resend closes the player and sends the frame again to the same
            // listener.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(p.isFinishing());
            expectFrame(server, "$#$2$#$" + A + "$#$");
        }
        waitFor(() -> SmsDispatcher.busy);
    }
}
