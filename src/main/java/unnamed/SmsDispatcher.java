package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.net.Socket;

/**
 * Sends the queued SMS whose time has come, reports the CRM rows to vallaNix and sends one entry's
 * report on request. Static members only.
 */
public class SmsDispatcher {

    public static final String ACTION_SMS_SENT = "ro.vallanix.smscenterdeluxe.SMS_SENT";
    public static final String EXTRA_ENTRY_ID = "nId";
    public static final String EXTRA_URGENT = "bUrgent";

    /**
     * Set to false when sendStatusReport starts and to true once its send is over, so PlayActivity
     * waits until it turns true. messageDelivered holds the outcome of that send.
     */
    public static volatile boolean busy;
    public static volatile boolean messageDelivered;

    /**
     * The application context the sent-result receiver is registered on.
     */
    private static Context receiverContext;

    /**
     * Runs once a round of the service's sender loop: the due SMS go out first, then the CRM rows
     * not sent yet, when sending reports is allowed.
     */
    public static void sendDueMessages(Context context) {
        registerSentReceiver(context);

        MessageList listaIntrari = IncomingEntry.getDueForSending(context);
        for (IncomingEntry intrare : listaIntrari) {
            sendSms(context, intrare);
        }

        if (SmsCenterUtils.isSendReportAllowed(context)) {
            sendCrmReports(context);
        }
    }

    /**
     * The entry is marked SMSSent as soon as SmsManager takes it, so the next round does not send
     * it again; SmsSentReceiver then stores the status the radio reports.
     */
    private static void sendSms(Context context, IncomingEntry intrare) {
        try {
            Intent sentIntent = new Intent(ACTION_SMS_SENT);
            sentIntent.putExtra(EXTRA_ENTRY_ID, intrare.getId());
            sentIntent.putExtra(EXTRA_URGENT, intrare.isUrgent());
            PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), intrare.getId(), sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            SmsManager.getDefault().sendTextMessage(intrare.getTelephone(), null, intrare.getMessage(), sentPendingIntent, null);
            IncomingEntry.markExited(context, intrare.getId(), intrare.isUrgent(), IncomingEntry.Status.SMSSent, false);
        } catch (Exception e) {
            IncomingEntry.markExited(context, intrare.getId(), intrare.isUrgent(), IncomingEntry.Status.GenericFailure, true);
            SmsCenterUtils.logError(context, "SMS catre " + intrare.getTelephone() + ": " + SmsCenterUtils.getErrorText(e));
        }
    }

    private static void registerSentReceiver(Context context) {
        Context appContext = context.getApplicationContext();
        if (receiverContext != appContext) {
            appContext.registerReceiver(new SmsSentReceiver(), new IntentFilter(ACTION_SMS_SENT));
            receiverContext = appContext;
        }
    }

    /**
     * Maps the result code of the sent intent to the entry status.
     */
    public static IncomingEntry.Status statusFromResult(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                return IncomingEntry.Status.SMSSent;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                return IncomingEntry.Status.NoService;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                return IncomingEntry.Status.NullPDU;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                return IncomingEntry.Status.RadioOff;
            default:
                return IncomingEntry.Status.GenericFailure;
        }
    }

    /**
     * Receives the sent intent of each SMS and stores the status its result code stands for. A
     * failed SMS is flagged as needing an alert.
     */
    public static class SmsSentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            IncomingEntry.Status status = statusFromResult(getResultCode());
            IncomingEntry.markExited(context, intent.getIntExtra(EXTRA_ENTRY_ID, 0), intent.getBooleanExtra(EXTRA_URGENT, false),
                    status, status != IncomingEntry.Status.SMSSent);
        }
    }

    /**
     * Records a CRM row (Crm_TD) that sendDueMessages reports to vallaNix.
     */
    public static void queueSmsReport(Context context, int entryId, IncomingEntry.Status status, String phone, String message) {
        Entry.addTextEntry(context, entryId, status, phone, message);
    }

    /**
     * Sends every CRM row not sent yet, stamps it Trimis or Eroare and logs it as LogCRM. Rows wait
     * while no server address is set.
     */
    private static void sendCrmReports(Context context) {
        if (SmsCenterUtils.isNullOrBlank(SmsCenterUtils.getServerAddress(context))) {
            return;
        }

        // Only the rows not sent yet are read: this runs every round of the sender loop.
        Cursor cursor = DentalDatabase.getInstance(context).getReadableDatabase().query("Crm_TD", null,
                CrmEntries.Column.nStatusTrimitere + " = ?", new String[]{String.valueOf(Entry.Status.Nedefinit.getCode())},
                null, null, CrmEntries.Column.nIdIntrare.toString());
        EntryList listaCrm = new EntryList();
        while (cursor.moveToNext()) {
            listaCrm.add(new Entry(cursor));
        }
        cursor.close();

        for (Entry entry : listaCrm) {
            String eroare = sendToServer(context, "1", entry.getPhone(), entry.getMessage());
            if (eroare.isEmpty()) {
                Entry.updateSendResult(context, entry.getEntryId(), entry.getState(), Entry.Status.Trimis, "");
                SmsCenterUtils.logEvent(context, CallLog.OptionKey.LogCRM, "Raport CRM trimis catre vallaNix pentru " + entry.getPhone() + ": " + entry.getMessage());
            } else {
                Entry.updateSendResult(context, entry.getEntryId(), entry.getState(), Entry.Status.Eroare, eroare);
                SmsCenterUtils.logEvent(context, CallLog.OptionKey.LogCRM, "Raport CRM netrimis pentru " + entry.getPhone() + ": " + eroare);
            }
        }
    }

    /**
     * Sends the entry's report on its own thread, so the socket stays off the main thread. busy
     * turns true once the send is over, after messageDelivered and the recording flag are set.
     */
    public static void sendStatusReport(final Context context, final IncomingEntry entry) {
        busy = false;
        messageDelivered = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String eroare = sendEntryToServer(context, entry);
                    if (eroare.isEmpty()) {
                        entry.markRecordSent(context);
                        messageDelivered = true;
                    } else {
                        SmsCenterUtils.logError(context, "Raport " + entry.getTelephone() + ": " + eroare);
                    }
                } catch (Exception e) {
                    SmsCenterUtils.logError(context, "Raport " + entry.getTelephone() + ": " + SmsCenterUtils.getErrorText(e));
                }
                busy = true;
            }
        }).start();
    }

    /**
     * Picks the vallaNix code for the entry's status, the same codes the service sends for it.
     */
    private static String sendEntryToServer(Context context, IncomingEntry entry) {
        if (entry.getStatus() == IncomingEntry.Status.MesajPrimit.getCode()) {
            return sendToServer(context, "1", entry.getTelephone(), entry.getMessage());
        }

        String raport = SmsCenterUtils.formatDateTime(entry.getEntryDate()) + "|" + SmsCenterUtils.getContactName(context, entry.getTelephone(), "");
        if (SmsCenterUtils.isIncomingCallEvent(entry.getStatus())) {
            if (entry.getStatus() == IncomingEntry.Status.ApelPierdut.getCode()) {
                return sendToServer(context, "8", entry.getTelephone(), raport);
            } else if (entry.getStatus() == IncomingEntry.Status.ApelRespins.getCode()) {
                return sendToServer(context, "9", entry.getTelephone(), raport);
            }
            return sendToServer(context, "2", entry.getTelephone(), raport);
        }
        if (SmsCenterUtils.isOutgoingCallEvent(entry.getStatus())) {
            return sendToServer(context, "7", entry.getTelephone(), raport);
        }
        return "Statusul " + entry.getStatus() + " nu are cod vallaNix";
    }

    /**
     * Writes one frame to vallaNix over its own connection, as the service's sendToServer does.
     * Returns "" when the frame was written, otherwise the error text.
     */
    private static String sendToServer(Context context, String cod_vallanix, String telefon_trimis, String raport) {
        String server_adresa = SmsCenterUtils.getServerAddress(context);
        if (SmsCenterUtils.isNullOrBlank(server_adresa)) {
            return "Adresa serverului vallaNix nu este setata";
        }

        Socket socket = null;
        try {
            socket = new Socket(server_adresa, 3831);
            socket.setSoTimeout(7000);

            if (!SmsCenterUtils.isNullOrBlank(raport)) {
                raport = raport.replace("Ă", "A");
                raport = raport.replace("ă", "a");
                raport = raport.replace("Â", "A");
                raport = raport.replace("â", "a");
                raport = raport.replace("Î", "I");
                raport = raport.replace("î", "i");
                raport = raport.replace("Ș", "S");
                raport = raport.replace("ș", "s");
                raport = raport.replace("Ț", "T");
                raport = raport.replace("ț", "t");
            }

            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeUTF(TextUtils.concat("$#$", cod_vallanix, "$#$", telefon_trimis, "$#$", raport, "$#$", Integer.toString(0), "$#$", Integer.toString(0), "$#$", Integer.toString(0), "$#$").toString());
            out.flush();
            return "";
        } catch (Exception e) {
            return SmsCenterUtils.getErrorText(e);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
