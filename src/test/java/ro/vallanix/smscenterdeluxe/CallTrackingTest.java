/*
 * Drives call tracking through Robolectric the way a phone would. Each test sends PHONE_STATE
 * broadcasts in call order and inserts the rows Android would write to the call log into a fake
 * provider registered under the "call_log" authority. It then reads the stored entries back
 * through IncomingEntry and compares them as sorted "phone status" strings. setUp resets the test
 * database, fills default settings and sets an IP before any broadcast is sent. Timed tests sleep
 * past a second because the asserted durations are checked against the wall clock.
 */
package ro.vallanix.smscenterdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.IncomingEntry;
import unnamed.MessageList;
import unnamed.Setting;

/**
 * Issue #5: the phone's call states, broadcast as Android sends them and received through the
 * manifest's CallStateReceiver, become Intrari_TD entries.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTrackingTest {

    private static final String A = "0745666777";
    private static final String B = "0756888999";
    /**
     * The state values are TelephonyManager's own constants, so the broadcasts carry exactly what
     * the platform sends.
     */
    private static final String RINGING = TelephonyManager.EXTRA_STATE_RINGING;
    private static final String OFFHOOK = TelephonyManager.EXTRA_STATE_OFFHOOK;
    private static final String IDLE = TelephonyManager.EXTRA_STATE_IDLE;

    private Application app;

    /** The phone's call log (authority "call_log"), which Robolectric lacks: rows as inserted. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order; the list belongs to the provider instance that setUp
         * registers for each test.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        /** The projection's columns, newest row first (the reader asks for date DESC). */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, arguments and sort order are ignored, so the reversed loop alone yields
            // newest first; for example, rows inserted for A then B come back as B then A. A
            // projected column that a row lacks reads as null, because ContentValues.get returns
            // null for an absent key.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = rows.get(i).get(projection[c]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The given uri comes back unchanged, not a per-row uri.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        app = RuntimeEnvironment.getApplication();
        Setting.initializeDefaults(app);
        Setting.setIp(app, "127.0.0.1");
        // Registered after the database reset, so each test's call log starts empty.
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
    }

    /** Android's PHONE_STATE broadcast, delivered to the receivers the manifest registers. */
    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        // Leaving the extra out reproduces broadcasts that carry no number, which
        // broadcastsWithoutANumberLeaveNoEntry relies on.
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        // Robolectric queues the broadcast on the main looper; idling it delivers each state
        // before the next one is sent, so the receiver sees the states in the order the test gives
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row Android writes into the call log when a call ends. */
    private void callLogged(String number, int type, int duration) {
        ContentValues row = new ContentValues();
        row.put(Calls.NUMBER, number);
        row.put(Calls.TYPE, type);
        row.put(Calls.DURATION, duration);
        // Each test inserts this row before its IDLE broadcast, so the row is already in the log
        // when the end of the call arrives.
        app.getContentResolver().insert(Calls.CONTENT_URI, row);
    }

    /** Every call entry (an empty phone list filters none). */
    private MessageList calls() {
        return IncomingEntry.getEntriesByPhones(app, new ArrayList<String>());
    }

    /** Each call entry as "phone status", sorted. */
    private List<String> entries() {
        List<String> entries = new ArrayList<>();
        for (IncomingEntry entry : calls()) {
            // Status codes are mapped back to their names, so assertions read as status names;
            // sorting makes the order in which entries were stored irrelevant.
            entries.add(entry.getTelephone() + " " + IncomingEntry.StatusMapper.statusFromCode(entry.getStatus()));
        }
        Collections.sort(entries);
        return entries;
    }

    /** Talks for over a second: durations are whole seconds of the wall clock (new Date()). */
    private static void talk() throws InterruptedException {
        Thread.sleep(1100);
    }

    private static void assertDuration(IncomingEntry entry, long startMillis) {
        // The upper bound is whole elapsed seconds plus one to absorb truncation. For example,
        // 1100 ms after the start gives 1100 / 1000 + 1 = 2, so a stored duration of 1 or 2
        // passes.
        long upper = (new Date().getTime() - startMillis) / 1000 + 1;
        assertTrue("duration " + entry.getDuration(), entry.getDuration() >= 1 && entry.getDuration() <= upper);
    }

    @Test
    public void answeredIncomingCallLeavesOneFinishedEntryWithItsDurationQueued() throws Exception {
        phoneState(RINGING, A);
        // The clock starts between RINGING and OFFHOOK, so the bound covers the whole answered
        // part of the call.
        long answered = new Date().getTime();
        phoneState(OFFHOOK, A);
        talk();
        // The logged duration of 1 also falls inside the accepted range of 1 to the bound.
        callLogged(A, Calls.INCOMING_TYPE, 1);
        phoneState(IDLE, A);

        assertEquals(Arrays.asList(A + " ApelPrimitTerminat"), entries());
        MessageList calls = calls();
        assertDuration(calls.get(0), answered);
        // The only entry is also exactly the list of entries whose duration has not been sent yet.
        assertEquals(calls, IncomingEntry.getDurationNotSent(app));
    }

    @Test
    public void incomingCallThatStopsRingingLeavesOneMissedEntryQueuedForItsAlert() {
        phoneState(RINGING, A);
        callLogged(A, Calls.MISSED_TYPE, 0);
        phoneState(IDLE, A);

        assertEquals(Arrays.asList(A + " ApelPierdut"), entries());
        MessageList calls = calls();
        assertTrue(calls.get(0).needsAlert());
        // The missed entry is also the whole list of alerts not yet sent.
        assertEquals(calls, IncomingEntry.getFailedAlertsNotSent(app));
    }

    @Test
    public void outgoingCallLeavesOneFinishedEntryWithItsDuration() throws Exception {
        long dialed = new Date().getTime();
        // With no RINGING first, an OFFHOOK is how an outgoing call shows up.
        phoneState(OFFHOOK, B);
        talk();
        callLogged(B, Calls.OUTGOING_TYPE, 1);
        phoneState(IDLE, B);

        assertEquals(Arrays.asList(B + " ApelEfectuatTerminat"), entries());
        assertDuration(calls().get(0), dialed);
    }

    @Test
    public void broadcastsWithoutANumberLeaveNoEntry() {
        phoneState(RINGING, null);
        phoneState(OFFHOOK, null);
        phoneState(IDLE, null);

        assertEquals(Collections.emptyList(), entries());
    }

    @Test
    public void aRepeatedStateIsIgnored() {
        phoneState(RINGING, A);
        // A second RINGING for the same call must not add an entry; only one missed entry remains.
        phoneState(RINGING, A);
        phoneState(IDLE, A);

        assertEquals(Arrays.asList(A + " ApelPierdut"), entries());
    }

    /** A rings and is answered; B rings while A is on and gives up; then A ends. */
    @Test
    public void waitingCallThatGivesUpIsMissedAndTheActiveCallGoesOn() {
        phoneState(RINGING, A);
        phoneState(OFFHOOK, A);
        // B rings while A is off hook; the OFFHOOK for A that follows, with B logged as missed,
        // means B stopped ringing while A's call went on.
        phoneState(RINGING, B);
        callLogged(B, Calls.MISSED_TYPE, 0);
        phoneState(OFFHOOK, A);
        callLogged(A, Calls.INCOMING_TYPE, 30);
        phoneState(IDLE, A);

        assertEquals(Arrays.asList(A + " ApelPrimitTerminat", B + " ApelPierdut"), entries());
    }

    /** A rings and is answered; B rings while A is on; A ends and B is answered; then B ends. */
    @Test
    public void waitingCallAnsweredAfterTheActiveCallEndsFinishesBoth() {
        phoneState(RINGING, A);
        phoneState(OFFHOOK, A);
        phoneState(RINGING, B);
        callLogged(A, Calls.INCOMING_TYPE, 30);
        // This OFFHOOK names B after A's log row shows that A ended, so B counts as answered.
        phoneState(OFFHOOK, B);
        callLogged(B, Calls.INCOMING_TYPE, 5);
        phoneState(IDLE, B);

        assertEquals(Arrays.asList(A + " ApelPrimitTerminat", B + " ApelPrimitTerminat"), entries());
    }

    /** A is dialed; B rings during it; A ends and B is answered; then B ends. */
    @Test
    public void callAnsweredAfterTheOutgoingCallEndsFinishesBoth() {
        // The first state is OFFHOOK without RINGING, so A is an outgoing call.
        phoneState(OFFHOOK, A);
        phoneState(RINGING, B);
        callLogged(A, Calls.OUTGOING_TYPE, 20);
        phoneState(OFFHOOK, B);
        callLogged(B, Calls.INCOMING_TYPE, 5);
        phoneState(IDLE, B);

        assertEquals(Arrays.asList(A + " ApelEfectuatTerminat", B + " ApelPrimitTerminat"), entries());
    }
}
