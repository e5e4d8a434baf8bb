/*
 * Runs the real SMS service under Robolectric with live sockets on the loopback address. Tests
 * push commands to the service's listener with sendCommand, and FrameServer records every frame
 * the service sends out. Because the service works on its own threads, asserts poll the database
 * through only() and crm() inside waitUntil. setUp resets the database, the settings, the static
 * JurnalTotalIntrare fields and the shadow SmsManager's last message. tearDown destroys the
 * service before closing the frame server. Expected frames are built with frame() and dated(), and
 * both ports are bound with retries because another run may still hold them.
 */
package ro.vallanix.smscenterdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ro.vallanix.smscenterdeluxe.Activitati.JurnalTotalIntrare;
import ro.vallanix.smscenterdeluxe.ServiciiFolosite.vallaNixSMSServiceCenter;
import unnamed.CallLog;
import unnamed.Entry;
import unnamed.EntryList;
import unnamed.IncomingEntry;
import unnamed.IncomingEntry.Status;
import unnamed.LogEntryList;
import unnamed.Setting;
import unnamed.SmsCenterUtils;
import unnamed.SmsDispatcher;

/**
 * The service as MainActivity starts it: commands on port 1383, queued SMS through SmsManager,
 * frames to the server at the Ip setting (127.0.0.1), port 3831, served here by the test itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * The default bound for waitUntil, for each thread join, for the frame server's read timeout
     * and for its await deadline.
     */
    private static final long WAIT_MS = 20000;
    /**
     * A longer bound for ports still held after another run.
     */
    private static final long PORT_WAIT_MS = 30000;

    private Application app;
    /**
     * Null until a test starts the service. stopService sets it back to null, so tearDown does
     * nothing more after a test that already stopped it.
     */
    private ServiceController<vallaNixSMSServiceCenter> controller;
    /**
     * Stays null in tests that need no receiver, or that need nothing listening on 3831 so that
     * connections are refused.
     */
    private FrameServer server;

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        app = RuntimeEnvironment.getApplication();
        Setting.initializeDefaults(app);
        // Sends the service's frames to the loopback address, where FrameServer listens.
        Setting.setIp(app, "127.0.0.1");
        JurnalTotalIntrare.invalidNumbersSelected = false;
        JurnalTotalIntrare.invalidNumbersText = null;
        // Makes getLastSentTextMessageParams see only the SMS sent in this test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @After
    public void tearDown() throws Exception {
        try {
            // Inside try, so the frame server is closed even when stopping the service fails.
            stopService();
        } finally {
            if (server != null) {
                server.close();
            }
        }
    }

    @Test
    public void commandFromServerIsQueuedAndSentAsSms() throws Exception {
        startService();

        // "ping" goes first and is journaled only. The frame that follows carries two
        // comma-separated numbers and becomes one queued entry per number.
        sendCommand("ping");
        sendCommand("$#$1$#$0744400001,0744400002$#$Programare confirmata$#$1$#$");

        for (String phone : new String[]{"0744400001", "0744400002"}) {
            // Each entry is polled until its status is SMSSent, and both must be marked urgent.
            waitUntil("SMS to " + phone + " sent", () -> only(phone).getStatus() == Status.SMSSent.getCode());
            assertTrue(only(phone).isUrgent());
        }
        // The shadow keeps only the last SMS, and the two numbers may go out in either order, so
        // either number is accepted.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertTrue(Arrays.asList("0744400001", "0744400002").contains(sms.getDestinationAddress()));
        assertEquals("Programare confirmata", sms.getText());
        // "ping" is journaled only: no entry of its own, and RaportAplicatie counts the frame alone
        List<String> phones = IncomingEntry.getPhoneNumbers(app);
        Collections.sort(phones);
        assertEquals(Arrays.asList("0744400001", "0744400002"), phones);
        LogEntryList journal = CallLog.getLogsByDate(app, new Date());
        assertTrue(journal.stream().anyMatch(log -> log.getMessage().startsWith("ping")));
        assertEquals(1, journal.countValid());

        vallaNixSMSServiceCenter service = controller.get();
        // The foreground notification appears on the service's own schedule, so it is awaited
        // before its id and title are checked.
        waitUntil("foreground notification", () -> shadowOf(service).getLastForegroundNotification() != null);
        assertEquals(111, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Se prime\u0219te comanda din vallaNix",
                String.valueOf(shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    @Test
    public void aReceivedSmsInPartsBecomesOneEntryWithTheWholeText() throws Exception {
        // Two parts with one header, which the app joins into a single entry with the whole text.
        receiveSms("0744400061", "Programarea de luni ", "se mut\u0103 mar\u021bi");

        IncomingEntry entry = only("0744400061");
        assertEquals(Status.MesajPrimit.getCode(), entry.getStatus());
        assertEquals("Programarea de luni se mut\u0103 mar\u021bi", entry.getMessage());
    }

    @Test
    public void receivedSmsAndMissedCallReachServerAndAreMarkedSent() throws Exception {
        // The receiver is up before anything is queued, so the service's first connection finds
        // it.
        server = new FrameServer();
        receiveSms("0744400011", "Mul\u021bumim, \u0103\u00e2\u00ee\u0219\u021b \u0102\u00c2\u00ce\u0218\u021a");
        int call = (int) IncomingEntry.insertEntryWithStatus(app, "0744400012", Status.ApelPrimitFaraRaspuns, false);
        // The call is inserted as unanswered, then closed as missed, with the flag that needs an
        // alert.
        IncomingEntry.markExited(app, call, false, Status.ApelPierdut, true);
        // The text the service sends for the call: the entry's date as yyyy-MM-dd HH:mm:ss
        // followed by "|".
        String missed = dated("0744400012");
        startService();

        // The SMS frame has code "1", and its text has the diacritics replaced: "Mulțumim, ăâîșț
        // ĂÂÎȘȚ" becomes "Multumim, aaist AAIST", with the comma kept.
        assertEquals(Collections.singletonList(frame("1", "0744400011", "Multumim, aaist AAIST")),
                server.await("0744400011", 1));
        // once from the main list, once as the missed-call alert
        assertEquals(Arrays.asList(frame("8", "0744400012", missed), frame("8", "0744400012", missed)),
                server.await("0744400012", 2));

        waitUntil("entries marked", () -> only("0744400011").isSentToVallanix() && only("0744400012").isSentToVallanix()
                && IncomingEntry.getFailedAlertsNotSent(app).isEmpty());
        // Three sent rows in today's journal, as many as the frames awaited above.
        assertEquals(3, CallLog.getLogsByDate(app, new Date()).countSent());
    }

    @Test
    public void eachStatusAndTheInvalidNumbersReportGoOutWithTheirCodes() throws Exception {
        server = new FrameServer();
        int answered = (int) IncomingEntry.insertEntryWithStatus(app, "0744400021", Status.ApelPrimitFaraRaspuns, false);
        // Answered and then ended after 42, so two frames go out: code 2 with the date, and code
        // 11 with the duration.
        IncomingEntry.markAnsweredCall(app, answered);
        IncomingEntry.updateStatus(app, answered, Status.ApelPrimitTerminat, 42);
        int outgoing = (int) IncomingEntry.insertEntryWithStatus(app, "0744400022", Status.ApelEfectuatFaraRaspuns, false);
        // An outgoing call ended after 17 gives code 7 with the date and code 10 with the
        // duration.
        IncomingEntry.updateStatus(app, outgoing, Status.ApelEfectuatTerminat, 17);
        int rejected = (int) IncomingEntry.insertEntryWithStatus(app, "0744400023", Status.ApelPrimitFaraRaspuns, false);
        String rejectedText = dated("0744400023");
        IncomingEntry.updateStatus(app, rejected, Status.ApelRespins, 0);
        // The invalid-numbers report goes out as code 6, with the whole text in the phone field
        // and an empty text field. The service then clears the flag.
        JurnalTotalIntrare.invalidNumbersSelected = true;
        JurnalTotalIntrare.invalidNumbersText = "0700000000, 12345";
        startService();

        assertEquals(Arrays.asList(frame("2", "0744400021", dated("0744400021")), frame("11", "0744400021", "42")),
                server.await("0744400021", 2));
        assertEquals(Arrays.asList(frame("7", "0744400022", dated("0744400022")), frame("10", "0744400022", "17")),
                server.await("0744400022", 2));
        assertEquals(Arrays.asList(frame("9", "0744400023", rejectedText), frame("9", "0744400023", rejectedText)),
                server.await("0744400023", 2));
        assertEquals(Collections.singletonList(frame("6", "0700000000, 12345", "")), server.await("0700000000, 12345", 1));

        // Waits until every duration, failed alert and notification is marked as sent, so nothing
        // is still in flight when the flag is checked.
        waitUntil("durations marked", () -> IncomingEntry.getDurationNotSent(app).isEmpty()
                && IncomingEntry.getFailedAlertsNotSent(app).isEmpty() && IncomingEntry.getUnsentNotifications(app).isEmpty());
        assertFalse(JurnalTotalIntrare.invalidNumbersSelected);
    }

    @Test
    public void refusedConnectionStoresTheErrorAndSendsNothing() throws Exception {
        // Turns on the send-report setting before the CRM report for entry 31 is queued.
        Setting.setSendReport(app, true);
        IncomingEntry.insertMessageReceived(app, "0744400031", "Mesaj");
        SmsDispatcher.queueSmsReport(app, 31, Status.SMSSent, "0744400032", "Raport");
        int rejected = (int) IncomingEntry.insertEntryWithStatus(app, "0744400034", Status.ApelPrimitFaraRaspuns, false);
        IncomingEntry.updateStatus(app, rejected, Status.ApelRespins, 0);
        int answered = (int) IncomingEntry.insertEntryWithStatus(app, "0744400035", Status.ApelPrimitFaraRaspuns, false);
        IncomingEntry.markAnsweredCall(app, answered);
        IncomingEntry.updateStatus(app, answered, Status.ApelPrimitTerminat, 42);
        // Nothing may listen on 3831, so every connection the service makes is refused.
        assertNoServer();
        startService();

        // Both the received message and the CRM row get an error text, and the CRM row gets the
        // error send status.
        waitUntil("error stored", () -> !SmsCenterUtils.isNullOrBlank(only("0744400031").getError())
                && crm(31).getSendStatus() == Entry.Status.Eroare.getCode());
        assertFalse(only("0744400031").isSentToVallanix());
        assertFalse(SmsCenterUtils.isNullOrBlank(crm(31).getError()));
        waitUntil("CRM error logged", () -> CallLog.getLogsByType(app, CallLog.OptionKey.LogCRM).size() == 1);
        // the rejected call's alert and the call's duration wait for the next round
        assertEquals(1, IncomingEntry.getFailedAlertsNotSent(app).size());
        assertEquals(1, IncomingEntry.getDurationNotSent(app).size());

        IncomingEntry.insertEntryWithStatus(app, "0744400033", Status.ApelPrimitTerminat, true);
        assertNoServer();
        // A direct status report with no receiver: delivery stays false, and the record is not
        // marked as sent.
        SmsDispatcher.sendStatusReport(app, only("0744400033"));
        waitUntil("status report over", () -> SmsDispatcher.busy);
        assertFalse(SmsDispatcher.messageDelivered);
        assertFalse(only("0744400033").isSentRecord());
    }

    @Test
    public void crmReportAndStatusReportAreSentAndStamped() throws Exception {
        server = new FrameServer();
        Setting.setSendReport(app, true);
        IncomingEntry.insertEntryWithStatus(app, "0744400041", Status.ApelPrimitTerminat, true);
        IncomingEntry recorded = only("0744400041");

        // Called directly, without the service. It sends one code-2 frame with the entry's date
        // and marks the record as sent.
        SmsDispatcher.sendStatusReport(app, recorded);
        waitUntil("status report over", () -> SmsDispatcher.busy);
        assertTrue(SmsDispatcher.messageDelivered);
        assertEquals(Collections.singletonList(frame("2", "0744400041", dated("0744400041"))), server.await("0744400041", 1));
        assertTrue(only("0744400041").isSentRecord());

        // The queued CRM report is sent once the service starts. Its code field may be any number,
        // and its text loses the diacritic, so ț becomes t.
        SmsDispatcher.queueSmsReport(app, 41, Status.SMSSent, "0744400042", "Suna\u021bi la 0722");
        startService();
        List<String> frames = server.await("0744400042", 1);
        assertEquals(1, frames.size());
        assertTrue(frames.get(0), frames.get(0).matches("\\$#\\$\\d+\\$#\\$0744400042\\$#\\$Sunati la 0722\\$#\\$0\\$#\\$0\\$#\\$0\\$#\\$"));
        waitUntil("CRM row stamped", () -> crm(41).getSendStatus() == Entry.Status.Trimis.getCode());
        // The send date must fall within the last hour (3,600,000 ms).
        assertTrue(new Date().getTime() - crm(41).getSendDate().getTime() < 3600000);
        waitUntil("CRM report logged", () -> CallLog.getLogsByType(app, CallLog.OptionKey.LogCRM).size() == 1);
    }

    @Test
    public void sendResultSetsTheMatchingStatus() throws Exception {
        SmsCenterUtils.sendToNumbers(app, "Reminder", "0744400051", false, new Date());
        SmsCenterUtils.sendToNumbers(app, "", "0744400052", false, new Date());
        // Runs in the calling thread, so both statuses can be checked right after it returns.
        SmsDispatcher.sendDueMessages(app);

        assertEquals(Status.SMSSent.getCode(), only("0744400051").getStatus());
        // SmsManager refuses an empty text: the entry fails at once and needs an alert
        assertEquals(Status.GenericFailure.getCode(), only("0744400052").getStatus());
        assertTrue(only("0744400052").needsAlert());

        // The sent PendingIntent of the last SMS that went out, which is the one to 0744400051,
        // since the empty text failed before sending.
        PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
        int[] results = {SmsManager.RESULT_ERROR_NO_SERVICE, SmsManager.RESULT_ERROR_NULL_PDU,
                SmsManager.RESULT_ERROR_RADIO_OFF, SmsManager.RESULT_ERROR_GENERIC_FAILURE, Activity.RESULT_OK};
        Status[] statuses = {Status.NoService, Status.NullPDU, Status.RadioOff, Status.GenericFailure, Status.SMSSent};
        // Each result code is fired at that intent in turn. Only RESULT_OK gives SMSSent and
        // clears the need for an alert. Idling delivers the result before each check.
        for (int i = 0; i < results.length; i++) {
            sent.send(app, results[i], null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(statuses[i].name(), statuses[i].getCode(), only("0744400051").getStatus());
            assertEquals(statuses[i] != Status.SMSSent, only("0744400051").needsAlert());
        }
    }

    @Test
    public void sendingIsPausedOutsideTheWindow() {
        // The default settings pause nothing.
        assertFalse(SmsCenterUtils.isSendingPaused(app));
        // a window that ends before it starts holds no minute of the day
        Setting.setStartTime(app, "23:59");
        Setting.setEndTime(app, "00:00");
        assertTrue(SmsCenterUtils.isSendingPaused(app));
    }

    @Test
    public void screenEventsAndTaskRemovalRestartTheServiceAndDestroyStopsItsThreads() throws Exception {
        // Only create() runs, so the started-services list records only the restarts the screen
        // broadcasts cause.
        controller = Robolectric.buildService(vallaNixSMSServiceCenter.class).create();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.clearStartedServices();
        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}) {
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowApp.getNextStartedService();
            assertNotNull(action, started);
            assertEquals(vallaNixSMSServiceCenter.class.getName(), started.getComponent().getClassName());
        }

        // Removing the task schedules an alarm whose PendingIntent starts this same service.
        controller.get().onTaskRemoved(new Intent());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(vallaNixSMSServiceCenter.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Only now are the service's threads started, so that stopService can prove that destroy
        // ends them all.
        controller.startCommand(0, 1);
        awaitListener();
        assertEquals("threads still running after destroy", Collections.emptyList(), stopService());
    }

    // ----- helpers

    /** SMS_RECEIVED as the radio sends it: a UCS-2 SMS-DELIVER PDU a part, joined by a header. */
    private void receiveSms(String phone, String... parts) {
        // One SMS-DELIVER PDU per part, as the radio delivers them in the "pdus" extra.
        byte[][] pdus = new byte[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.write(0); // no SMSC address
            pdu.write(parts.length > 1 ? 0x44 : 0x04); // SMS-DELIVER, with a user data header for parts
            // The address length is the number of digits, not of bytes.
            pdu.write(phone.length());
            pdu.write(0x81);
            // An odd number of digits gets an F pad so the last byte is full.
            String digits = phone.length() % 2 == 0 ? phone : phone + "F";
            for (int d = 0; d < digits.length(); d += 2) {
                // Each pair of digits is written with its two digits swapped: "07" becomes 0x70,
                // and a padded "1F" becomes 0xF1.
                pdu.write(Integer.parseInt(digits.substring(d + 1, d + 2) + digits.charAt(d), 16));
            }
            pdu.write(0); // protocol
            pdu.write(8); // UCS-2
            pdu.write(new byte[]{0x62, 0x21, 0x71, 0x21, 0, 0, 0}, 0, 7); // 2026-12-17 12:00:00
            // With parts, the header's last two bytes are the part count and this part's 1-based
            // index. The byte before them is the same in every part.
            byte[] header = parts.length > 1 ? new byte[]{5, 0, 3, 42, (byte) parts.length, (byte) (i + 1)} : new byte[0];
            // UCS-2 text, two bytes for each character.
            byte[] text = parts[i].getBytes(StandardCharsets.UTF_16BE);
            // The user data length counts octets, header included.
            pdu.write(header.length + text.length);
            pdu.write(header, 0, header.length);
            pdu.write(text, 0, text.length);
            pdus[i] = pdu.toByteArray();
        }
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", pdus);
        // Tells the platform which PDU format to decode.
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        // Runs the receiver before returning, so the entry exists when the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startService() throws Exception {
        // create and then a start command, as a real start does. The method returns only once the
        // listener holds its port.
        controller = Robolectric.buildService(vallaNixSMSServiceCenter.class).create().startCommand(0, 1);
        awaitListener();
    }

    // The listener holds port 1383 (another run on this machine may hold it for a while)
    private void awaitListener() throws Exception {
        // A non-null serverSocket field is taken as the sign that the listener is up.
        waitUntil("listener on 1383", () -> field("serverSocket") != null, PORT_WAIT_MS);
    }

    /** Destroys the service and waits for its threads; returns the names of those still alive. */
    private List<String> stopService() throws Exception {
        List<String> alive = new ArrayList<>();
        if (controller == null) {
            return alive;
        }
        // The thread fields are read before destroy(), so the threads can still be joined
        // afterwards whatever destroy() does to the fields.
        List<Thread> threads = new ArrayList<>();
        for (String name : new String[]{"listenerThread", "senderThread", "watchdogThread"}) {
            Thread thread = (Thread) field(name);
            if (thread != null) {
                threads.add(thread);
            }
        }
        controller.destroy();
        controller = null;
        for (Thread thread : threads) {
            // Waits up to WAIT_MS for each thread in turn. Any thread still alive after that is
            // reported by name.
            thread.join(WAIT_MS);
            if (thread.isAlive()) {
                alive.add(thread.toString());
            }
        }
        return alive;
    }

    private Object field(String name) throws Exception {
        Field field = vallaNixSMSServiceCenter.class.getDeclaredField(name);
        field.setAccessible(true);
        // Reads the private field from the current controller's service, so a controller must
        // exist.
        return field.get(controller.get());
    }

    private IncomingEntry only(String phone) {
        List<IncomingEntry> entries = IncomingEntry.getEntriesByPhone(app, phone);
        // Exactly one entry per number. Inside waitUntil a failed count is treated as not yet and
        // tried again.
        assertEquals("entries of " + phone, 1, entries.size());
        return entries.get(0);
    }

    private Entry crm(int entryId) {
        // Loads the rows for flag false and keeps only the given entry id, which must match
        // exactly one row.
        EntryList rows = Entry.loadByFlag(app, false);
        rows.removeIf(row -> row.getEntryId() != entryId);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private String dated(String phone) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(only(phone).getEntryDate()) + "|";
    }

    private static String frame(String code, String phone, String text) {
        // frame("8", "0744400012", "x|") gives "$#$8$#$0744400012$#$x|$#$0$#$0$#$0$#$".
        return "$#$" + code + "$#$" + phone + "$#$" + text + "$#$0$#$0$#$0$#$";
    }

    private static void sendCommand(String text) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", 1383)) {
            socket.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
            // Half-closing the output sends end of stream, so the listener knows the command is
            // complete. The socket itself closes when the try ends.
            socket.shutdownOutput();
        }
    }

    // No one listens on 3831: the port can be bound, and is let go at once
    private static void assertNoServer() throws Exception {
        // Binding succeeds only while nothing holds the port. Closing it at once leaves the
        // service's connections refused.
        bind(3831).close();
    }

    private static ServerSocket bind(int port) throws Exception {
        long deadline = System.currentTimeMillis() + PORT_WAIT_MS;
        while (true) {
            // A fresh socket for each try, and a socket that failed to bind is closed.
            // Reuse-address is set before bind so a port waiting after an earlier close can be
            // taken.
            ServerSocket socket = new ServerSocket();
            try {
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress("127.0.0.1", port));
                return socket;
            } catch (BindException e) {
                socket.close();
                if (System.currentTimeMillis() > deadline) {
                    // Past the deadline the last BindException is thrown on.
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    interface Check {
        /**
         * Unlike BooleanSupplier, a check may throw, so it can call helpers that throw exceptions.
         */
        boolean ok() throws Exception;
    }

    private static void waitUntil(String what, Check check) throws Exception {
        waitUntil(what, check, WAIT_MS);
    }

    private static void waitUntil(String what, Check check, long timeoutMs) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            try {
                // Tried before the deadline is checked, so a check is always tried at least once.
                // An AssertionError means not yet, and any other exception ends the wait.
                if (check.ok()) {
                    return;
                }
            } catch (AssertionError e) {
                // not there yet
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for: " + what);
            }
            Thread.sleep(50);
        }
    }

    /** The server on 3831: every writeUTF frame of every connection, in arrival order. */
    private static final class FrameServer {
        private final ServerSocket socket;
        /**
         * Reader threads add while await reads. Iteration locks on the list itself, as
         * synchronizedList requires.
         */
        private final List<String> frames = Collections.synchronizedList(new ArrayList<>());

        FrameServer() throws Exception {
            socket = bind(3831);
            Thread acceptor = new Thread(() -> {
                // Ends when close() makes accept throw. Each connection gets its own daemon
                // reader, so frames from parallel connections are all kept.
                while (!socket.isClosed()) {
                    try {
                        Socket client = socket.accept();
                        Thread reader = new Thread(() -> read(client));
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            acceptor.setDaemon(true);
            acceptor.start();
        }

        private void read(Socket client) {
            try (Socket s = client; DataInputStream in = new DataInputStream(s.getInputStream())) {
                // A silent connection ends after WAIT_MS and does not hold a reader forever.
                s.setSoTimeout((int) WAIT_MS);
                while (true) {
                    // readUTF reads a two-byte length and then modified UTF-8, the form
                    // DataOutputStream.writeUTF writes. The loop ends on end of stream or on the
                    // timeout.
                    frames.add(in.readUTF());
                }
            } catch (IOException e) {
                // the phone closes the connection after its frame
            }
        }

        /** The frames for this phone, once there are count of them or the wait is over. */
        List<String> await(String phone, int count) throws InterruptedException {
            long deadline = System.currentTimeMillis() + WAIT_MS;
            while (true) {
                List<String> found = new ArrayList<>();
                synchronized (frames) {
                    for (String frame : frames) {
                        // The phone must sit between two separators, so a number that only appears
                        // inside another field does not match.
                        if (frame.contains("$#$" + phone + "$#$")) {
                            found.add(frame);
                        }
                    }
                }
                // Returns what it has found once the count is reached or the deadline passes. It
                // may return more or fewer frames than count, and the equality asserts then show
                // the actual list.
                if (found.size() >= count || System.currentTimeMillis() > deadline) {
                    return found;
                }
                Thread.sleep(50);
            }
        }

        void close() throws IOException {
            socket.close();
        }
    }
}
