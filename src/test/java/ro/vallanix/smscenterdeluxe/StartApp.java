package ro.vallanix.smscenterdeluxe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import ro.vallanix.smscenterdeluxe.Activitati.MainActivity;
import ro.vallanix.smscenterdeluxe.ServiciiFolosite.vallaNixSMSServiceCenter;
import unnamed.IncomingEntry;
import unnamed.Setting;

/**
 * Starts the app in its host, Robolectric, as the README says: the launcher intent starts
 * MainActivity, which starts the service; the server address points at this machine. Saves the
 * main screen to target/main-screen.png, then keeps the app running for start.seconds.
 * Not a test: run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Setting.setIp(app, "127.0.0.1");
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<vallaNixSMSServiceCenter> service =
                Robolectric.buildService(vallaNixSMSServiceCenter.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved to target/main-screen.png; the service listens on 1383");

        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 120L) * 1000;
        // Robolectric's SMS manager keeps only the last text: the app's own SMSSent rows list each one
        Set<Integer> shown = new HashSet<>();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (IncomingEntry sent : IncomingEntry.getEntriesByDateAndStatuses(app, new Date(), "1")) {
                if (shown.add(sent.getId())) {
                    System.out.println("SMS sent to " + sent.getTelephone() + ": " + sent.getMessage());
                }
            }
            Thread.sleep(500);
        }
        service.destroy();
    }
}
