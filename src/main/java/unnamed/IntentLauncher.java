package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts a service the way the running API level allows.
 */
public class IntentLauncher {

    /**
     * From API 26 the service is started as a foreground service, which must then call
     * startForeground itself.
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
