package ro.vallanix.smscenterdeluxe.ServiciiFolosite;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.IllegalBlockingModeException;
import java.util.Date;

import ro.vallanix.smscenterdeluxe.Activitati.JurnalTotalIntrare;
import ro.vallanix.smscenterdeluxe.Activitati.MainActivity;
import ro.vallanix.smscenterdeluxe.BroadcastReceiveriFolositi.ReceiverScreenOff;
import ro.vallanix.smscenterdeluxe.R;

import unnamed.IntentLauncher;
import unnamed.MessageList;
import unnamed.IncomingEntry;
import unnamed.SmsCenterUtils;
import unnamed.SmsDispatcher;
import unnamed.DateUtil;

public class vallaNixSMSServiceCenter extends Service {

    private Socket socket = null;
    Thread listenerThread = null;
    Thread senderThread = null;
    private static boolean stopped;
    static public boolean started;

    static public Thread acceptThread;
    static public Thread sendThread;
    public Thread watchdogThread = null;

    public static Date lastActivity = SmsCenterUtils.getNow();

    public Context context = this;

    BroadcastReceiver screenReceiver;

    public vallaNixSMSServiceCenter(Context context) {
        this.context = context;
    }

    public vallaNixSMSServiceCenter() {
    }

    public class MessageSender implements Runnable {
        private Context context = null;

        public MessageSender(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            MessageList listaIntrari;
            MessageList listaIntrariRespinse;
            MessageList listaIntrariDurate;

            while (!stopped) {
                // verificare situatie de chiar se poate trimite catre server
                if (!SmsCenterUtils.isSendingPaused(getApplicationContext())) {
                    listaIntrari = IncomingEntry.getUnsentNotifications(context);
                    listaIntrariRespinse = IncomingEntry.getFailedAlertsNotSent(context);
                    listaIntrariDurate = IncomingEntry.getDurationNotSent(context);

                    if ((listaIntrari.size() > 0) || JurnalTotalIntrare.invalidNumbersSelected) {

                        if (JurnalTotalIntrare.invalidNumbersSelected) {

                            String server_adresa = SmsCenterUtils.getServerAddress(context.getApplicationContext());
                            try {
                                socket = new Socket(server_adresa, 3831);
                                socket.setKeepAlive(true);
                                socket.setReuseAddress(true);
                                socket.setSoTimeout(7000);

                                if (!SmsCenterUtils.isNullOrBlank(JurnalTotalIntrare.invalidNumbersText)) {
                                    sendToServer("6", JurnalTotalIntrare.invalidNumbersText, "");
                                }
                                JurnalTotalIntrare.invalidNumbersSelected = false;
                            } catch (Exception e) {
                                if (socket != null) {
                                    try {
                                        socket.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                    socket = null;
                                }
                            }
                        }

                        // trimite rapoarte catre server
                        for (int i = 0; i < listaIntrari.size(); i++) {
                            IncomingEntry intrare = listaIntrari.get(i);

                            Log.d("listaintrari", "1 - " + listaIntrari.toString());
                            try {

                                if (socket == null || socket.isClosed()) {
                                    String server_adresa = SmsCenterUtils.getServerAddress(context.getApplicationContext());
                                    if (!SmsCenterUtils.isNullOrBlank(server_adresa)) {
                                        try {
                                            socket = new Socket(server_adresa, 3831);
                                            socket.setKeepAlive(true);
                                            socket.setReuseAddress(true);
                                            socket.setSoTimeout(7000);
                                        } catch (Exception e) {
                                            if (socket != null) {
                                                socket.close();
                                                socket = null;
                                            }
                                            IncomingEntry.markSendFailed(context, intrare.getId(), e.getMessage());
                                        }
                                    }
                                }

                                if (socket != null && !socket.isClosed()) {
                                    sendThread = Thread.currentThread();
                                    SmsCenterUtils.setConnected(vallaNixSMSServiceCenter.this.context, true);

                                    if (intrare != null) {
                                        try {
                                            if (intrare.getStatus() == IncomingEntry.Status.MesajPrimit.getCode()) {
                                                sendToServer("1", intrare.getTelephone(), intrare.getMessage());
                                            } else {
                                                if (SmsCenterUtils.isIncomingCallEvent(intrare.getStatus())) {
                                                    if (intrare.getStatus() == IncomingEntry.Status.ApelPierdut.getCode()) {
                                                        sendToServer("8", intrare.getTelephone(), SmsCenterUtils.formatDateTime(intrare.getEntryDate()) + "|" + SmsCenterUtils.getContactName(context, intrare.getTelephone(), ""));
                                                    } else {
                                                        if (intrare.getStatus() == IncomingEntry.Status.ApelRespins.getCode()) {
                                                            sendToServer("9", intrare.getTelephone(), SmsCenterUtils.formatDateTime(intrare.getEntryDate()) + "|" + SmsCenterUtils.getContactName(context, intrare.getTelephone(), ""));
                                                        } else {
                                                            sendToServer("2", intrare.getTelephone(), SmsCenterUtils.formatDateTime(intrare.getEntryDate()) + "|" + SmsCenterUtils.getContactName(context, intrare.getTelephone(), ""));
                                                        }
                                                    }
                                                } else {
                                                    if (SmsCenterUtils.isOutgoingCallEvent(intrare.getStatus())) {
                                                        sendToServer("7", intrare.getTelephone(), SmsCenterUtils.formatDateTime(intrare.getEntryDate()) + "|" + SmsCenterUtils.getContactName(context, intrare.getTelephone(), ""));
                                                    }
                                                }
                                            }

                                            if (intrare.getEntryType() == IncomingEntry.Channel.SMS.getCode()) {
                                                SmsCenterUtils.addJournalEntry(context, "Trimis catre vallaNix mesajul '" + intrare.getMessage() + "' de la numarul " + intrare.getTelephone());
                                            } else {
                                                SmsCenterUtils.addJournalEntry(context, "Trimis catre vallaNix apelul de la " + intrare.getTelephone());
                                            }


                                            IncomingEntry.markSentToVallanix(context, intrare.getId());
                                            SystemClock.sleep(100);
                                        } catch (Exception e) {

                                            IncomingEntry.markSendFailed(context, intrare.getId(), e.getMessage());

                                            SmsCenterUtils.logError(context, "1." + SmsCenterUtils.getErrorText(e));

                                        }
                                    }
                                } else {
                                    SmsCenterUtils.setConnected(vallaNixSMSServiceCenter.this.context, false);
                                }
                            } catch (Exception e) {
                                SmsCenterUtils.logError(context, "6." + SmsCenterUtils.getErrorText(e));
                            }
                        }
                    }

                    if (listaIntrariRespinse.size() > 0) {
                        for (IncomingEntry intrare : listaIntrariRespinse) {
                            if (intrare != null) {
                                Log.d("listaintrari", "2 - " + intrare.toString());

                                try {
                                    if (SmsCenterUtils.isIncomingCallEvent(intrare.getStatus())) {
                                        if (intrare.getStatus() == IncomingEntry.Status.ApelPierdut.getCode()) {
                                            sendToServer("8", intrare.getTelephone(), SmsCenterUtils.formatDateTime(intrare.getEntryDate()) + "|" + SmsCenterUtils.getContactName(context, intrare.getTelephone(), ""));

                                            SmsCenterUtils.addJournalEntry(context, "Apel comanda apel pierdut " + intrare.getTelephone());
                                        } else {
                                            if (intrare.getStatus() == IncomingEntry.Status.ApelRespins.getCode()) {

                                                sendToServer("9", intrare.getTelephone(), SmsCenterUtils.formatDateTime(intrare.getEntryDate()) + "|" + SmsCenterUtils.getContactName(context, intrare.getTelephone(), ""));

                                                SmsCenterUtils.addJournalEntry(context, "Apel comanda apel respins " + intrare.getTelephone());
                                            }
                                        }
                                    }
                                    SmsCenterUtils.addJournalEntry(context, "Trimis catre vallaNix apelul respins de la " + intrare.getTelephone());
                                    IncomingEntry.markAlertCalled(context, intrare.getId());
                                } catch (IOException e) {
                                    // Not sent: the entry stays queued for the next round.
                                }

                                SystemClock.sleep(100);
                            }
                        }
                    }

                    if (listaIntrariDurate.size() > 0) {
                        for (IncomingEntry intrare : listaIntrariDurate) {
                            if (intrare != null) {
                                Log.d("listaintraridurate", "2 - " + intrare.toString());

                                try {
                                    if (intrare.getStatus() == IncomingEntry.Status.ApelPrimitTerminat.getCode()) {
                                        sendToServer("11", intrare.getTelephone(), String.valueOf(intrare.getDuration()));
                                    } else if (intrare.getStatus() == IncomingEntry.Status.ApelEfectuatTerminat.getCode()) {
                                        sendToServer("10", intrare.getTelephone(), String.valueOf(intrare.getDuration()));
                                    }

                                    SmsCenterUtils.addJournalEntry(context, "Trimis catre vallaNix durata de la " + intrare.getTelephone());
                                    IncomingEntry.markDurationSent(context, intrare.getId());
                                } catch (IOException e) {
                                    // Not sent: the entry stays queued for the next round.
                                }

                                SystemClock.sleep(100);
                            }
                        }

                    }
                    SmsDispatcher.sendDueMessages(context);
                    SystemClock.sleep(500);
                }
                SystemClock.sleep(500);
            }
        }

        /**
         * Throws when the frame could not be written (no server address, no connection, a failed
         * write), so the caller leaves the entry unsent.
         */
        private void sendToServer(String cod_vallanix, String telefon_trimis, String raport) throws IOException {
            try {
                if (socket == null || socket.isClosed()) {
                    socket = null;
                    String server_adresa = SmsCenterUtils.getServerAddress(context.getApplicationContext());
                    if (!SmsCenterUtils.isNullOrBlank(server_adresa)) {
                        socket = new Socket(server_adresa, 3831);
                        socket.setKeepAlive(true);
                        socket.setSoTimeout(7000);
                    }
                }

                if (socket != null && !socket.isClosed()) {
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

                    sendThread = Thread.currentThread();
                    try {

                        Log.d("listaintrariricomanda", TextUtils.concat("$#$", cod_vallanix, "$#$", telefon_trimis, "$#$", raport, "$#$", Integer.toString(0), "$#$", Integer.toString(0), "$#$", Integer.toString(0), "$#$").toString());
                        out.writeUTF(TextUtils.concat("$#$", cod_vallanix, "$#$", telefon_trimis, "$#$", raport, "$#$", Integer.toString(0), "$#$", Integer.toString(0), "$#$", Integer.toString(0), "$#$").toString());
                    } catch (IOException e) {
                        if (socket != null) {
                            socket.close();
                            socket = null;
                        }
                        throw e;
                    }

                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }

                    out.flush();


                } else {
                    throw new IOException("Adresa serverului vallaNix nu este setata");
                }
            } catch (Exception e) {
                if (socket != null) {

                    try {
                        socket.close();
                    } catch (IOException e1) {
                        SmsCenterUtils.logError(getApplicationContext(), "9." + SmsCenterUtils.getErrorText(e1));
                    }
                    socket = null;
                }
                throw e;
            }
        }
    }

    private ServerSocket serverSocket;

    public class ConnectionListener implements Runnable {
        private Context context = null;

        public ConnectionListener(Context context) {
            this.context = context;
        }

        @Override
        public void run() {

            try {
                serverSocket = new ServerSocket(1383);
                serverSocket.setReuseAddress(true);
            } catch (IOException e1) {

            }
            restartService();


            while (!stopped) {
                startForegroundNotification(getApplicationContext());
                try {
                    restartService();
                    if (serverSocket == null && !stopped) {
                        try {
                            serverSocket = new ServerSocket(1383);
                            serverSocket.setReuseAddress(true);
                        } catch (IOException e1) {
                        }

                    }

                    if (serverSocket != null && !stopped) {

                        try {
                            Socket socket = null;
                            restartService();
                            if (serverSocket.isClosed()) {
                                return;
                            } else {
                                if (stopped) {
                                    return;
                                } else {
                                    try {
                                        acceptThread = Thread.currentThread();
                                        socket = serverSocket.accept();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    } catch (IllegalBlockingModeException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    acceptThread = Thread.currentThread();
                                }
                            }

                            String receivedMessage = "";

                            if (!stopped && socket != null && !socket.isClosed()) {
                                restartService();

                                lastActivity = SmsCenterUtils.getNow();
                                socket.setKeepAlive(true);

                                BufferedReader buffered_reader = null;

                                buffered_reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                                restartService();

                                StringBuilder sb = new StringBuilder();
                                String line;
                                try {
                                    while ((line = buffered_reader.readLine()) != null) {
                                        sb.append(line + "\n");
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                receivedMessage = sb.toString();
                                socket.close();
                                SmsCenterUtils.processCommand(getApplicationContext(), receivedMessage);
                                restartService();
                            } else if (stopped) {
                                acceptThread = Thread.currentThread();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopped = true;
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * start threads
     */
    private void startThreads() {
        stopped = false;
        try {
            if (listenerThread == null) {
                listenerThread = new Thread(new ConnectionListener(this));
                listenerThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            SmsCenterUtils.logError(getApplicationContext(), "4." + e.toString());

        }

        try {
            if (senderThread == null) {
                senderThread = new Thread(new MessageSender(this));
                senderThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            SmsCenterUtils.logError(getApplicationContext(), "5." + e.toString());
        }


    }

    private void restartService() {
        try {
            Intent my_Intent = new Intent(getApplicationContext(), this.getClass());
            my_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (my_Intent != null) {
                IntentLauncher.startService(getApplicationContext(), my_Intent);
            }
        } catch (Exception e) {
        }
    }

    public void startForegroundNotification(Context context) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new NotificationCompat.Builder(context).setContentTitle("Se primește comanda din vallaNix")
                .setContentIntent(pendingIntent).setAutoCancel(false).setSmallIcon(R.drawable.icons8_red_circle_96)
                .setOngoing(true).build();

        startForeground(111, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_ANSWER);

        screenReceiver = new ReceiverScreenOff();
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopped = true;

        unregisterReceiver(screenReceiver);

        try {

            if (serverSocket != null) {
                serverSocket.close();
                serverSocket = null;
                listenerThread.interrupt();
                listenerThread = null;
            }
            if (watchdogThread != null) {
                watchdogThread.interrupt();
                watchdogThread = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        startThreads();

        if (watchdogThread == null) {
            watchdogThread = new Thread(new ForegroundWatchdog());
            watchdogThread.start();
        }

        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            Intent restartService = new Intent(getApplicationContext(), vallaNixSMSServiceCenter.class);

            PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            alarmService.set(AlarmManager.RTC_WAKEUP, SystemClock.elapsedRealtime(), restartServicePI);
        } catch (Exception e) {

        }


        super.onTaskRemoved(rootIntent);
    }

    class ForegroundWatchdog implements Runnable {
        @Override
        public void run() {

            try {
                while (listenerThread != null && !listenerThread.isInterrupted()) {
                    Date dataCurenta = SmsCenterUtils.getNow();
                    long durata = DateUtil.minutesBetween(lastActivity, dataCurenta);

                    // drop the foreground notification when no command arrived recently
                    if (durata > 1) {
                        stopForeground(true);
                    }

                    SystemClock.sleep(3000);
                }
            } catch (Exception e) {
                SmsCenterUtils.logError(getApplicationContext(), "23. ThreadiStoma " + SmsCenterUtils.getErrorText(e));

            }
        }

    }
}
