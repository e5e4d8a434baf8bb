/*
 * Gathers static helpers that screens and the service call directly; the only shared state is the
 * connected flag. Dates travel as "yyyy-MM-dd HH:mm:ss" text, formatted and parsed here with a new
 * SimpleDateFormat on each call. Settings readers fetch Setting.getAllSettings on each call, and
 * journal writes go through CallLog.insertLog with an OptionKey choosing the log kind. Server
 * commands become waiting messages through IncomingEntry, while sendSmsMessage hands text straight
 * to SmsManager. Recording file names carry the entry id and a compact timestamp, which
 * getRecordingsById and parseRecordingDate split back apart on "_".
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import ro.vallanix.smscenterdeluxe.Activitati.IstoricLog;
import ro.vallanix.smscenterdeluxe.Activitati.RaportConexiuneCuVallanix;
import ro.vallanix.smscenterdeluxe.Activitati.Redirectionari;

/**
 * Static helpers: dates as stored text, settings readers, journal writes, server commands, SMS
 * sending, contacts, recordings and screenshots, and the small dialogs of the lists.
 */
public class SmsCenterUtils {

    // set by the service's sender thread after each connection attempt
    public static boolean connected;

    /**
     * Orders entries by entry date, oldest first.
     */
    public static class LogDateComparator implements Comparator<IncomingEntry> {
        @Override
        public int compare(IncomingEntry first, IncomingEntry second) {
            // Delegates entirely to the entry dates' own compareTo. Equal dates give 0, so a
            // stable sort keeps their earlier relative order.
            return first.getEntryDate().compareTo(second.getEntryDate());
        }
    }

    //----- dates

    public static Date getNow() {
        // A fresh Date on each call, so getNowFormatted, isSameDay and isSendingPaused each read
        // the clock at their own moment.
        return new Date();
    }

    public static String getNowFormatted() {
        return formatDateTime(getNow());
    }

    public static Date dateFromMillis(long millis) {
        return new Date(millis);
    }

    // The stored form, "yyyy-MM-dd HH:mm:ss". A missing date gives an empty text.
    public static String formatDateTime(Date date) {
        // Checked first because SimpleDateFormat.format throws on a null date.
        if (date == null) {
            return "";
        }
        // A new formatter per call, since SimpleDateFormat keeps internal state and is not
        // thread-safe. The fixed zero-padded pattern also makes stored texts sort as text in date
        // order.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    public static String formatDateMinutes(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    public static String formatHourMinute(Date date) {
        // Zero-padded 24-hour "HH:mm", the same form as the OraPornire and OraOprire settings,
        // which isSendingPaused compares as text.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    // Reads the stored form; null, blank or unreadable text gives the DateUtil.MIN_DATE date
    public static Date parseDateTime(String text) {
        if (isNullOrBlank(text)) {
            return dateFromMillis(DateUtil.MIN_DATE);
        }
        try {
            // DateFormat.parse reads from the start and ignores trailing text. The formatter is
            // also lenient, so an out-of-range field such as month 13 rolls over instead of
            // failing.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return dateFromMillis(DateUtil.MIN_DATE);
        }
    }

    // is the date today
    public static boolean isSameDay(Date date) {
        return DateUtil.isSameDay(date, getNow());
    }

    // "mm:ss", or "h:mm:ss" from one hour on
    public static String formatSeconds(int seconds) {
        // For example, 3725 seconds is at least 3600, so it prints 1:02:05 (3725 / 3600 = 1, 125 /
        // 60 = 2, 3725 % 60 = 5), while 125 seconds prints 02:05.
        if (seconds >= 3600) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDurationMillis(int millis) {
        // Integer division drops the sub-second part, and there is no hour field: 125999 ms gives
        // 02:05 and 3725000 ms gives 62:05.
        int seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int parseDurationSeconds(String text) {
        if (isNullOrBlank(text)) {
            return 0;
        }
        try {
            // Trims first, so " 42 " reads as 42. Text that is not a plain integer, such as
            // "1:20", falls to 0 like blank text does.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    //----- texts

    public static boolean isNullOrBlank(String text) {
        // Whitespace-only text counts as blank, so " " behaves like null or "" everywhere this
        // helper guards.
        return text == null || text.trim().length() == 0;
    }

    public static String getErrorText(Exception e) {
        // May be null, as Exception.getMessage can be; formatError turns a null or blank text into
        // its fixed label.
        return e.getMessage();
    }

    public static String lastTenDigits(String phone) {
        // Keeps the last ten characters, not only digits: "+40711222333" gives "0711222333". A
        // text of ten or fewer characters comes back unchanged.
        if (phone.length() > 10) {
            return phone.substring(phone.length() - 10);
        }
        return phone;
    }

    public static ArrayList<String> normalizePhoneList(ArrayList<String> phones) {
        // Builds a new list in the same order. Phones that shorten to the same ten characters stay
        // as separate items.
        ArrayList<String> normalized = new ArrayList<>();
        for (String phone : phones) {
            normalized.add(lastTenDigits(phone));
        }
        return normalized;
    }

    //----- statuses

    // Incoming, missed and rejected calls; the service sends them as codes 2, 8 and 9
    public static boolean isIncomingCallEvent(int status) {
        return status == IncomingEntry.Status.ApelPrimitFaraRaspuns.getCode()
                || status == IncomingEntry.Status.ApelPrimitRaspuns.getCode()
                || status == IncomingEntry.Status.ApelPrimitTerminat.getCode()
                || status == IncomingEntry.Status.ApelPierdut.getCode()
                || status == IncomingEntry.Status.ApelRespins.getCode();
    }

    // Outgoing calls; the service sends them as code 7
    public static boolean isOutgoingCallEvent(int status) {
        return status == IncomingEntry.Status.ApelEfectuatFaraRaspuns.getCode()
                || status == IncomingEntry.Status.ApelEfectuatTerminat.getCode();
    }

    public static boolean isSmsFailureCode(int status) {
        return status == IncomingEntry.Status.GenericFailure.getCode()
                || status == IncomingEntry.Status.NoService.getCode()
                || status == IncomingEntry.Status.NullPDU.getCode()
                || status == IncomingEntry.Status.RadioOff.getCode();
    }

    // The channel (nTipIntrare) of a legacy row, from its status: calls are Apel, the rest SMS
    public static int channelForStatus(int status) {
        // For example, an outgoing call status passes isOutgoingCallEvent and gives the Apel code,
        // while an SMS failure or an unknown status falls through to the SMS code.
        if (isIncomingCallEvent(status) || isOutgoingCallEvent(status)) {
            return IncomingEntry.Channel.Apel.getCode();
        }
        return IncomingEntry.Channel.SMS.getCode();
    }

    public static String describeCallEvent(int status) {
        return IncomingEntry.StatusMapper.statusLabel(status);
    }

    public static String describeSmsError(int status) {
        // Codes 2 to 5 get their own label here. Every other code, including an unknown one, takes
        // whatever StatusMapper.statusLabel gives.
        switch (status) {
            case 2:
                return "Eroare general\u0103";
            case 3:
                return "F\u0103r\u0103 serviciu";
            case 4:
                return "PDU nul";
            case 5:
                return "Radio oprit";
            default:
                return IncomingEntry.StatusMapper.statusLabel(status);
        }
    }

    public static String describeSentToServer(boolean sent) {
        return sent ? "trimis" : "netrimis";
    }

    public static String formatError(String error) {
        // A null or blank error becomes the fixed no-errors label, so the caller always gets some
        // text.
        return isNullOrBlank(error) ? "f\u0103r\u0103 erori" : error;
    }

    public static String getIndicatorSuffix(boolean sentToServer) {
        return sentToServer ? " (i)" : "";
    }

    // The key is a CallLog.OptionKey value
    public static String describeSettingChange(int key, String value) {
        // Index i holds the label for key value i, and index 0 is left empty. The array has 27
        // entries, so valid keys run from 1 to 26.
        String[] labels = {"", "Instalare", "Numere invalide", "Ora pornire", "Ora oprire", "Interval secunde",
                "Zile trimitere", "Trimite \u00een timpul apelurilor", "Id SIM", "\u00cenregistreaz\u0103 apelurile",
                "\u0218tergere", "Calitate \u00eenregistrare", "Surs\u0103 audio", "Format audio",
                "Mod redirec\u021bionare apeluri", "Mod away", "Num\u0103r ore", "Mod avion", "Stare cartel\u0103 SIM",
                "Telefon oprit/pornit", "Dat\u0103 schimbat\u0103", "Num\u0103r \u00eenregistrat",
                "Mesaj redirec\u021bionare", "Sampling rate", "Conectare la vallaNix", "Status servicii", "Log CRM"};
        // Key 0, a negative key, or one past the end gets the value alone. For example, key 3 with
        // "08:00" gives "Ora pornire: 08:00".
        if (key <= 0 || key >= labels.length) {
            return value;
        }
        return labels[key] + ": " + value;
    }

    public static String getClockText() {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(getNow());
    }

    //----- settings

    public static String getServerAddress(Context context) {
        // Each settings reader loads the whole settings list for a single value. Code that needs
        // several values reads getAllSettings once, as isSendingPaused does.
        return Setting.getAllSettings(context).getValue(Setting.SettingKey.Ip);
    }

    public static boolean isSendReportAllowed(Context context) {
        // Only the exact text "1" means allowed; "0", blank or a missing value all give false.
        return "1".equals(Setting.getAllSettings(context).getValue(Setting.SettingKey.SeTrimiteRaport));
    }

    public static String getRedirectMessage(Context context) {
        return Setting.getAllSettings(context).getValue(Setting.SettingKey.MesajRedirectionare);
    }

    public static String getCurrentCallPhone(Context context) {
        return Setting.getAllSettings(context).getValue(Setting.SettingKey.TelefonInregistratInLog);
    }

    // Paused outside the OraPornire - OraOprire window ("HH:mm" texts)
    public static boolean isSendingPaused(Context context) {
        SettingList settings = Setting.getAllSettings(context);
        // Both texts are zero-padded 24-hour "HH:mm", so text comparison matches clock order. With
        // start "08:00" and stop "20:00", "07:59" is paused, "08:00" and "20:00" are not, and
        // "20:01" is.
        String acum = formatHourMinute(getNow());
        return acum.compareTo(settings.getValue(Setting.SettingKey.OraPornire)) < 0
                || acum.compareTo(settings.getValue(Setting.SettingKey.OraOprire)) > 0;
    }

    public static void setConnected(Context context, boolean value) {
        // Only the shared static flag changes; the context is not read.
        connected = value;
    }

    //----- journal

    public static void addJournalEntry(Context context, String text) {
        // LogGeneral is the kind that the second branch of showDeleteLogDialogFromHistory deletes
        // by date.
        CallLog.insertLog(context, text, CallLog.OptionKey.LogGeneral);
    }

    public static void logError(Context context, String text) {
        // Errors are journaled under StatusServicii rather than LogGeneral, so they stay out of
        // the general log.
        CallLog.insertLog(context, text, CallLog.OptionKey.StatusServicii);
    }

    /**
     * The general form; the two savers below fix the key.
     */
    public static void logEvent(Context context, CallLog.OptionKey key, String text) {
        CallLog.insertLog(context, text, key);
    }

    // the redirect message used, in the MesajRedirectionare journal
    public static void saveAppMessage(Context context, String text) {
        logEvent(context, CallLog.OptionKey.MesajRedirectionare, text);
    }

    // the phone redirected to, in the ModRedirectionareApeluri journal
    public static void savePhoneFromApp(Context context, String phone) {
        logEvent(context, CallLog.OptionKey.ModRedirectionareApeluri, phone);
    }

    //----- commands and SMS

    /**
     * Journals the received text, then for a frame "$#$code$#$phones$#$text$#$urgent$#$..." queues
     * the text to each comma-separated phone. Any other text is only journaled.
     */
    public static void processCommand(Context context, String text) {
        // Journaled before any parsing, so a malformed command is still recorded.
        addJournalEntry(context, text);
        if (text.startsWith("$#$")) {
            // Pattern.quote is needed because $ is a regex anchor. Since the text starts with the
            // delimiter, element 0 is empty: "$#$5$#$0711,0722$#$Hi$#$1" splits into "", "5",
            // "0711,0722", "Hi", "1".
            String parti[] = text.split(Pattern.quote("$#$"));
            // Five elements are needed to reach index 4. String.split drops trailing empty
            // elements, so "$#$5$#$0711$#$Hi$#$" yields only four and is just journaled.
            if (parti.length > 4) {
                // Element 3 is the text and element 2 the phones. Only an urgent field of exactly
                // "1" after trimming marks the messages urgent, and each message gets the current
                // time as its date.
                sendToNumbers(context, parti[3], parti[2], parti[4].trim().equals("1"), getNow());
            }
        }
    }

    // Queues the text as waiting (InAsteptare) for each comma-separated phone
    public static void sendToNumbers(Context context, String text, String phones, boolean urgent, Date date) {
        // For example, "0711, ,0722 " queues two messages, to "0711" and "0722": the blank middle
        // item is skipped and each phone is trimmed.
        for (String phone : phones.split(",")) {
            if (!isNullOrBlank(phone)) {
                IncomingEntry.insertUrgentMessage(context, phone.trim(), text, urgent, date);
            }
        }
    }

    public static void sendSmsMessage(Context context, String phone, String text) {
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage cuts long text into SMS-sized parts sent as one multipart message. With
        // null sent and delivery intents, no result comes back to this code.
        smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(text), null, null);
    }

    //----- contacts and call log

    public static String getContactName(Context context, String phone, String fallback) {
        // A blank phone gets the fallback without any contacts query.
        if (isNullOrBlank(phone)) {
            return fallback;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        // Only DISPLAY_NAME is requested, so column 0 below is the name.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            // The first matching row wins when several contacts share the number. The cursor is
            // closed before the name is checked, on both the found and not-found paths.
            String name = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
            if (!isNullOrBlank(name)) {
                return name;
            }
        }
        return fallback;
    }

    // "Name (phone)", or the phone alone when it is no contact
    public static String formatContactName(Context context, String phone) {
        // Passing "" as the fallback turns a blank result into the no-contact signal tested next.
        String name = getContactName(context, phone, "");
        return isNullOrBlank(name) ? phone : name + " (" + phone + ")";
    }

    // " (Name)", or nothing when the phone is no contact
    public static String formatContactSuffix(Context context, String phone) {
        String name = getContactName(context, phone, "");
        return isNullOrBlank(name) ? "" : " (" + name + ")";
    }

    // Every contact phone, by its last ten digits, to the contact name (fallback for a blank name)
    public static HashMap<String, String> getContactNameMap(Context context, String fallback) {
        HashMap<String, String> names = new HashMap<>();
        // Reads every phone row of all contacts, so a contact with several numbers adds one key
        // per number.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                String name = cursor.getString(1);
                if (number != null) {
                    // Keys keep only digits and "+", then the last ten characters: "+40
                    // 711-222-333" becomes "0711222333". A later row with the same key replaces
                    // the earlier name.
                    names.put(lastTenDigits(number.replaceAll("[^0-9+]", "")), isNullOrBlank(name) ? fallback : name);
                }
            }
            cursor.close();
        }
        return names;
    }

    // The newest call of the phone's call log; type 0 when it had no talk time
    public static CallInfo getLastCallInfo(Context context) {
        CallInfo info = new CallInfo();
        // Starts as an empty number, so callers get "" rather than null when the call log is empty
        // or cannot be read. Duration and type then keep their initial values.
        info.number = "";
        Cursor cursor = context.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI,
                new String[]{android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.TYPE, android.provider.CallLog.Calls.DURATION},
                null, null, android.provider.CallLog.Calls.DATE + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info.number = cursor.getString(0);
                info.duration = cursor.getInt(2);
                // A call with zero duration reports type 0 whatever its call log type, so every
                // call without talk time collapses to that one value.
                info.type = info.duration == 0 ? 0 : cursor.getInt(1);
            }
            cursor.close();
        }
        return info;
    }

    public static void dialNumber(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a context that is not an activity, such as a service, start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //----- recordings and screenshots

    public static String getRecordingsFolder(Context context) {
        // The app's own external files subfolder. mkdirs creates it when missing and simply
        // returns false when it already exists.
        File folder = context.getExternalFilesDir("Inregistrari");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static String getScreenshotsFolder(Context context) {
        File folder = context.getExternalFilesDir("Capturi");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    // File name "<id>_<yyyyMMddHHmmss>_<phone>" plus the extension of the configured audio format
    public static String getRecordingPath(Context context, int id, Date date, String phone) {
        // The 14-digit timestamp that parseRecordingDate later reads back.
        String dateText = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(date);
        int format = Setting.getAllSettings(context).getInt(Setting.SettingKey.FormatAudio);
        // Returns only a file name, not a path; recordingFileExists joins such a name with
        // getRecordingsFolder. For example, id 42 and phone 0711222333 give "42_", 14 digits,
        // "_0711222333", then the format's extension.
        return id + "_" + dateText + "_" + phone + Setting.AudioFormat.getExtension(format);
    }

    public static boolean recordingFileExists(Context context, String name) {
        // Looks only in the recordings folder, using the bare name as getRecordingPath builds it.
        return new File(getRecordingsFolder(context), name).exists();
    }

    // "dd.MM.yyyy HH:mm:ss" from the date part of a recording name; the name itself if unreadable
    public static String parseRecordingDate(String name) {
        try {
            // Element 1 of the "_" split is the timestamp. A name without "_" throws an index
            // error, which is caught below like an unreadable date.
            Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(name.split("_")[1]);
            return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).format(date);
        } catch (Exception e) {
            return name;
        }
    }

    // Entry id (the part before the first "_") to recording file name
    public static HashMap<Integer, String> getRecordingsById(Context context) {
        HashMap<Integer, String> recordings = new HashMap<>();
        // The key is the text before the first "_", so a name like "notes.txt" fails parseInt and
        // is skipped. When two files share an id, the one File.list returns last is kept.
        for (String name : new File(getRecordingsFolder(context)).list()) {
            try {
                recordings.put(Integer.parseInt(name.split("_")[0]), name);
            } catch (NumberFormatException e) {
                // not a recording of an entry
            }
        }
        return recordings;
    }

    // The photo goes to the screenshots folder as "<phone>_<yyyyMMddHHmmss>.jpg", as ImageFileAdapter reads it
    public static void launchCameraCapture(Context context, Activity activity, String phone) {
        String dateText = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(getNow());
        // The phone comes first here, unlike recording names, which start with the id.
        File file = new File(getScreenshotsFolder(context), phone + "_" + dateText + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full photo to that file instead of returning
        // a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivity(intent);
    }

    //----- views

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token serves whichever view holds focus, so no particular input
        // view is needed.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void setAdjustResize(Activity activity) {
        // ADJUST_RESIZE shrinks the window's content when the keyboard opens, instead of panning
        // it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void spinImage(ImageView image) {
        // Pivots at the image's center, half of its own width and height, for one full turn in 500
        // ms.
        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(500);
        image.startAnimation(rotation);
    }

    //----- dialogs

    /**
     * Asks, then deletes the contact and reloads the list: Redirectionari through loadContacts,
     * ListaOperatori (whose loader is private) by recreating it.
     */
    public static void showDeleteEntryDialog(final Context context, final Activity activity, final PhoneContact contact) {
        new AlertDialog.Builder(activity)
                .setMessage("Sigur dori\u021bi s\u0103 \u0219terge\u021bi " + contact.getName() + " (" + contact.getPhone() + ")?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by id, so the row is found even if its name or phone changed
                        // since the list was loaded.
                        PhoneContact.deleteContact(context, contact.getId());
                        if (activity instanceof Redirectionari) {
                            Redirectionari.loadContacts(context);
                        } else {
                            activity.recreate();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * With a contact, edits its name and phone; with null, adds a new contact. An empty phone
     * saves nothing. The list is reloaded by recreating the activity.
     */
    public static void showEditEntryDialog(final Context context, final Activity activity, final PhoneContact contact) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Final, so the OK listener can read both inputs when it runs.
        final EditText nameInput = new EditText(activity);
        nameInput.setHint("Denumire");
        final EditText phoneInput = new EditText(activity);
        phoneInput.setHint("Telefon");
        if (contact != null) {
            nameInput.setText(contact.getName());
            phoneInput.setText(contact.getPhone());
        }
        layout.addView(nameInput);
        layout.addView(phoneInput);

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name may end up empty; only the phone is required.
                        String name = nameInput.getText().toString().trim();
                        String phone = phoneInput.getText().toString().trim();
                        if (isNullOrBlank(phone)) {
                            return;
                        }
                        if (contact == null) {
                            PhoneContact.addContact(context, name, phone);
                        } else {
                            PhoneContact.updateContact(context, contact.getId(), name, phone);
                        }
                        // Recreated only after a save; an empty phone returns before this point
                        // and leaves the list as it was.
                        activity.recreate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks, then deletes the day's rows of the log the activity shows and reloads it:
     * RaportConexiuneCuVallanix shows StatusServicii rows, IstoricLog the LogGeneral rows.
     */
    public static void showDeleteLogDialogFromHistory(final Context context, final Activity activity, final Date date) {
        new AlertDialog.Builder(activity)
                .setMessage("Sigur dori\u021bi s\u0103 \u0219terge\u021bi jurnalul din " + new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(date) + "?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first branch deletes through CallLog.deleteStatusLogsBefore with the
                        // chosen date. Any other activity gets a direct delete on Log_TD that
                        // matches both the LogGeneral type in nTipMesajLog and the date in
                        // dDataLog.
                        if (activity instanceof RaportConexiuneCuVallanix) {
                            CallLog.deleteStatusLogsBefore(context, date);
                            RaportConexiuneCuVallanix.loadStatus(context);
                        } else {
                            CrmQueries.deleteByDateAndInt(context, "Log_TD",
                                    LogTable.LogColumn.nTipMesajLog.toString(), CallLog.OptionKey.LogGeneral.getValue(),
                                    LogTable.LogColumn.dDataLog.toString(), date);
                            IstoricLog.reloadLog(context);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
