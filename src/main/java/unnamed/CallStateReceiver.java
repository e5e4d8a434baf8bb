/*
 * Turns phone-state broadcasts into call events (ringing, answered, connected, missed, incoming
 * ended, outgoing ended), which are delivered to abstract callbacks that a subclass implements.
 * onReceive maps the broadcast's state string to a TelephonyManager constant. When the broadcast
 * carries a non-blank number, onReceive passes it to onCallStateChanged, which compares it with
 * the previous state and picks the events to fire. All state kept between broadcasts lives in the
 * private preferences file pref_ultimul_numar: the last state and number, the first incoming and
 * outgoing numbers, their start times as text, and two flags. Some transitions wait 1.5 s and read
 * the newest call-log entry through SmsCenterUtils to choose between a missed call and an answered
 * one.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class CallStateReceiver extends BroadcastReceiver {
    /**
     * Called on each transition into RINGING with that broadcast's number, before last_state is
     * updated.
     */
    public abstract void onRingingStarted(Context context, String incomingNumber);

    public abstract void onCallAnswered(Context context, String incomingNumber);

    /**
     * Receives either the newest call-log entry's number or, when ringing goes straight to idle,
     * the broadcast's own number; the duration always comes from the call-log entry.
     */
    public abstract void onMissedCall(Context context, String number, int duration);

    /**
     * The date passed here and to onIncomingCallEnded is the start time read back from
     * preferences, so it has whole-second precision only.
     */
    public abstract void onOutgoingCallEnded(Context context, String outgoingNumber, Date date);
    public abstract void onCallConnected(Context context, String number);

    public abstract void onIncomingCallEnded(Context context, String number, Date date);


    /**
     * Set from the PHONE_NUMBER extra of each NEW_OUTGOING_CALL broadcast; being static, it is
     * shared by every receiver instance in the process.
     */
    private static String outgoingNumber;

    /**
     * Every helper below uses the same private preferences file; apply() updates the in-memory
     * values at once and writes to disk in the background, so a read right after a save already
     * sees the new value.
     */
    private void saveLastNumber(Context context, String incomingNumber) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("last_number", incomingNumber);
        editor.apply();
    }

    private static String getLastNumber(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        return pref.getString("last_number", "");
    }

    /**
     * Defaults to 0, which equals TelephonyManager.CALL_STATE_IDLE, so before any state is saved
     * an IDLE event counts as a repeat and is ignored.
     */
    private static int getLastState(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        return pref.getInt("last_state", 0);
    }

    private void saveLastState(Context context, int state) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("last_state", state);
        editor.apply();
    }

    /**
     * Stores the time from SmsCenterUtils.getNow() as text without milliseconds; for example
     * 14:05:09.800 is kept as 14:05:09.
     */
    private void saveIncomingCallTime(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("data_apel_primit", sdf.format(SmsCenterUtils.getNow()));
        editor.apply();
    }

    private void saveOutgoingCallTime(Context context,Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("data_apel_efectuat", sdf.format(date));
        editor.apply();
    }


    /**
     * Parses the stored text with SmsCenterUtils.parseDateTime; when nothing was saved, the empty
     * default string is what gets parsed.
     */
    public static Date getIncomingCallTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        return SmsCenterUtils.parseDateTime(pref.getString("data_apel_primit", ""));
    }

    public static Date getOutgoingCallTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        return SmsCenterUtils.parseDateTime(pref.getString("data_apel_efectuat", ""));
    }

    private void saveFirstIncomingNumber(Context context, String incomingNumber) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("primul_apel_primit", incomingNumber);
        editor.apply();
    }

    private void saveFirstOutgoingNumber(Context context, String number) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("primul_apel_efectuat", number);
        editor.apply();
    }

    public static String getFirstIncomingNumber(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        return pref.getString("primul_apel_primit", "");
    }

    public static String getFirstOutgoingNumber(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        return pref.getString("primul_apel_efectuat", "");
    }

    /**
     * Within this class the incoming flag is set true only when a flagged outgoing call gives way
     * to an answered one, and each flag is cleared when IDLE ends its call; the outgoing flag is
     * also cleared at that hand-over.
     */
    public static boolean isIncomingCall(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        return pref.getBoolean("este_apel_primit", false);
    }

    public static void setIncomingCall(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("este_apel_primit", value);
        editor.apply();
    }

    public static boolean isOutgoingCall(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        return pref.getBoolean("este_apel_efectuat", false);
    }

    public static void setOutgoingCall(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("pref_ultimul_numar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("este_apel_efectuat", value);
        editor.apply();
    }

    /**
     * Picks the callbacks from the pair (stored last_state, new state) plus the two flags, then
     * stores the new state; a state equal to the stored one returns early and saves nothing.
     */
    public void onCallStateChanged(Context context, int state, String incomingNumber) {

        if (getLastState(context) == state) {
            return;
        }
        // A break inside the nested branches leaves the switch, not the method, so saveLastState
        // still runs after a missed-call report.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: {
                onRingingStarted(context, incomingNumber);
                Log.d("callstarted 1", incomingNumber);
                break;
            }

            case TelephonyManager.CALL_STATE_OFFHOOK: {
                // Off-hook without ringing before it, and with no outgoing call flagged, starts an
                // outgoing call: its number and time become the ones onOutgoingCallEnded reports
                // later. If the outgoing flag is already set and there was no ringing, nothing
                // fires.
                if (getLastState(context) != TelephonyManager.CALL_STATE_RINGING && !isOutgoingCall(context)) {

                    saveFirstOutgoingNumber(context, incomingNumber);
                    saveOutgoingCallTime(context,SmsCenterUtils.getNow());
                    onCallConnected(context, incomingNumber);
                    Log.d("callstarted 2", incomingNumber);

                } else if (getLastState(context) == TelephonyManager.CALL_STATE_RINGING) {
                    // With the incoming flag set, the newest call-log entry decides the result:
                    // type 0 reports a missed call; otherwise the earlier incoming call is
                    // reported ended, and the answered number is getLastNumber, which still holds
                    // the previous dispatched broadcast's number.
                    if (isIncomingCall(context)) {
                        // Blocks the receiving thread for 1.5 s before the call-log read.
                        SystemClock.sleep(1500);
                        CallInfo info = SmsCenterUtils.getLastCallInfo(context);
                        if (info.type == 0) {
                            onMissedCall(context, info.number, info.duration);
                            Log.d("callstarted 5", info.number);
                            break;
                        }
                        onIncomingCallEnded(context, info.number, getIncomingCallTime(context));
                        Log.d("callstarted 3", info.number);
                        onCallAnswered(context, getLastNumber(context));
                        Log.d("callstarted 4", getLastNumber(context));
                        saveFirstIncomingNumber(context, getLastNumber(context));
                    } else if (!isOutgoingCall(context)) { //primul numar pe noul apel
                        // Plain answer: this broadcast's number becomes the one that
                        // onIncomingCallEnded reports later.
                        saveFirstIncomingNumber(context, incomingNumber);
                        onCallAnswered(context, incomingNumber);
                        Log.d("callstarted 9", incomingNumber);

                    } else {
                        // With an outgoing call flagged, the same call-log check runs. If the
                        // entry is not type 0, the outgoing call is reported ended, the incoming
                        // flag takes over from the outgoing one, and getLastNumber becomes the
                        // first incoming number.
                        SystemClock.sleep(1500);
                        CallInfo info = SmsCenterUtils.getLastCallInfo(context);
                        if (info.type == 0) {
                            onMissedCall(context, info.number, info.duration);
                            Log.d("callstarted 8", info.number);
                            break;
                        }
                        setIncomingCall(context, true);
                        onOutgoingCallEnded(context, getFirstOutgoingNumber(context), getOutgoingCallTime(context));
                        Log.d("callstarted 6", getFirstOutgoingNumber(context));
                        onCallAnswered(context, getLastNumber(context));
                        Log.d("callstarted 7", getLastNumber(context));
                        setOutgoingCall(context, false);
                        saveFirstIncomingNumber(context, getLastNumber(context));
                    }
                    // Records the answer time used by the later onIncomingCallEnded; it is skipped
                    // when a type-0 entry breaks out above.
                    saveIncomingCallTime(context);
                }
                break;
            }

            // Ringing-to-idle is checked first, so it is reported as missed even while a flag is
            // set; after that the outgoing flag wins over the incoming one, and each ended-call
            // report clears its own flag.
            case TelephonyManager.CALL_STATE_IDLE: {
                // Ringing straight to idle is an unanswered call. It is reported with the duration
                // read from the call log, after the same 1.5 s wait, so the log holds this call.
                if (getLastState(context) == TelephonyManager.CALL_STATE_RINGING ) {

                    SystemClock.sleep(1500);
                    CallInfo info = SmsCenterUtils.getLastCallInfo(context);
                    onMissedCall(context,incomingNumber, info.duration);
                    Log.d("callstarted 10", incomingNumber);

                } else if (isOutgoingCall(context)) {

                    onOutgoingCallEnded(context,getFirstOutgoingNumber( context),getOutgoingCallTime(context));
                    Log.d("callstarted 11", getFirstOutgoingNumber( context));
                    setOutgoingCall(context, false);
                } else if (isIncomingCall(context)) {
                    onIncomingCallEnded(context, getFirstIncomingNumber(context), getIncomingCallTime(context));
                    Log.d("callstarted 12", getFirstIncomingNumber(context));
                    setIncomingCall(context, false);

                }
                break;
            }
        }
        // Saved on every transition that passes the repeat check, including missed-call breaks;
        // the next broadcast is compared with this value.
        saveLastState(context, state);
    }


    /**
     * For NEW_OUTGOING_CALL broadcasts the method only remembers the dialled number; every other
     * action is handled as a phone-state change.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String state;
        state = intent.getExtras().getString("state");

        Log.d("callstarted--00", intent.getExtras().getString("incoming_number") + " .");

        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            outgoingNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
            state = intent.getExtras().getString("state");
        } else {
            String stateStr = intent.getExtras().getString("state");
            String incomingNumber = intent.getExtras().getString("incoming_number");
            // An unrecognized state string keeps the IDLE default; for example,
            // EXTRA_STATE_OFFHOOK maps to CALL_STATE_OFFHOOK (2).
            int event = TelephonyManager.CALL_STATE_IDLE;
            if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                event = TelephonyManager.CALL_STATE_IDLE;
                incomingNumber = intent.getExtras().getString("incoming_number");
            } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                event = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                event = TelephonyManager.CALL_STATE_RINGING;
            }

            // A broadcast whose number SmsCenterUtils.isNullOrBlank rejects is dropped: no
            // callback fires, and neither last_state nor last_number changes.
            if (!SmsCenterUtils.isNullOrBlank(incomingNumber)) {
                onCallStateChanged(context, event, incomingNumber);
                Log.d("callstarted--01", incomingNumber);
                // Saved only after dispatch, so inside onCallStateChanged getLastNumber still
                // returns the previous dispatched broadcast's number, which is what the hand-over
                // branches pass to onCallAnswered.
                saveLastNumber(context, incomingNumber);

            }

        }
    }


}
