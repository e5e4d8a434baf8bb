package ro.vallanix.smscenterdeluxe.BroadcastReceiveriFolositi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ro.vallanix.smscenterdeluxe.ServiciiFolosite.vallaNixSMSServiceCenter;
import unnamed.IntentLauncher;

/**
 * Registered by the service for screen on and off. Either one starts the service again, so it
 * keeps running while the phone sleeps and wakes.
 */
public class ReceiverScreenOff extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) || Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            IntentLauncher.startService(context, new Intent(context, vallaNixSMSServiceCenter.class));
        }
    }
}
