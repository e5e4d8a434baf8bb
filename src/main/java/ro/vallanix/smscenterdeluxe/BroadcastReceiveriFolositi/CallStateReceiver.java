package ro.vallanix.smscenterdeluxe.BroadcastReceiveriFolositi;

import android.content.Context;

import java.util.Date;

import unnamed.DateUtil;
import unnamed.IncomingEntry;
import unnamed.SmsCenterUtils;

/**
 * Turns the call-state callbacks into Intrari_TD rows. An incoming call is one row that moves from
 * ApelPrimitFaraRaspuns to ApelPrimitRaspuns and ApelPrimitTerminat, or to ApelPierdut when it is
 * never answered; insertCall queues its alert and duration for vallaNix when the Ip is set. An
 * outgoing call is written once it ends, as ApelEfectuatTerminat.
 */
public class CallStateReceiver extends unnamed.CallStateReceiver {

    @Override
    public void onRingingStarted(Context context, String incomingNumber) {
        IncomingEntry.insertEntryWithStatus(context, incomingNumber, IncomingEntry.Status.ApelPrimitFaraRaspuns, false);
    }

    @Override
    public void onCallAnswered(Context context, String incomingNumber) {
        IncomingEntry.markAnsweredCall(context, IncomingEntry.getLatestEntry(context, IncomingEntry.Status.ApelPrimitFaraRaspuns, incomingNumber).getId());
        setIncomingCall(context, true);
    }

    /**
     * The duration runs from the answer time the base class saved up to now.
     */
    @Override
    public void onIncomingCallEnded(Context context, String number, Date date) {
        int durata = (int) DateUtil.secondsBetween(date, SmsCenterUtils.getNow());
        IncomingEntry.updateStatus(context, IncomingEntry.getLatestEntry(context, IncomingEntry.Status.ApelPrimitRaspuns, number).getId(),
                IncomingEntry.Status.ApelPrimitTerminat, durata);
    }

    @Override
    public void onMissedCall(Context context, String number, int duration) {
        IncomingEntry.markExited(context, IncomingEntry.getLatestEntry(context, IncomingEntry.Status.ApelPrimitFaraRaspuns, number).getId(),
                false, IncomingEntry.Status.ApelPierdut, true);
    }

    @Override
    public void onCallConnected(Context context, String number) {
        setOutgoingCall(context, true);
    }

    /**
     * Called when the outgoing call is over; the duration runs from the dial time up to now. The
     * row is inserted as ApelEfectuatFaraRaspuns and turns ApelEfectuatTerminat together with its
     * duration, so the service never reads a finished call with duration 0.
     */
    @Override
    public void onOutgoingCallEnded(Context context, String outgoingNumber, Date date) {
        int durata = (int) DateUtil.secondsBetween(date, SmsCenterUtils.getNow());
        long idIntrare = IncomingEntry.insertEntryWithStatus(context, outgoingNumber, IncomingEntry.Status.ApelEfectuatFaraRaspuns, false);
        IncomingEntry.updateStatus(context, (int) idIntrare, IncomingEntry.Status.ApelEfectuatTerminat, durata);
    }
}
