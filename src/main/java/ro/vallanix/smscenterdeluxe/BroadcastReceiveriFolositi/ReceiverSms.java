package ro.vallanix.smscenterdeluxe.BroadcastReceiveriFolositi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.IncomingEntry;

/**
 * Declared in the manifest for SMS_RECEIVED. Each sender's SMS, its parts joined into one text, is
 * recorded as a MesajPrimit entry; the service's loop then reports it to vallaNix.
 */
public class ReceiverSms extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            Map<String, StringBuilder> texts = new LinkedHashMap<>();
            for (SmsMessage part : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                if (!texts.containsKey(part.getOriginatingAddress())) {
                    texts.put(part.getOriginatingAddress(), new StringBuilder());
                }
                texts.get(part.getOriginatingAddress()).append(part.getMessageBody());
            }
            for (Map.Entry<String, StringBuilder> sms : texts.entrySet()) {
                IncomingEntry.insertMessageReceived(context, sms.getKey(), sms.getValue().toString());
            }
        }
    }
}
