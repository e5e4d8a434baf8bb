/*
 * Checks under Robolectric that the launcher intent opens MainActivity, that its journal button
 * shows and its queued-messages list exists, that launching starts vallaNixSMSServiceCenter, and
 * that the OraOprire setting then reads "23:59".
 */
package ro.vallanix.smscenterdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ro.vallanix.smscenterdeluxe.Activitati.MainActivity;
import ro.vallanix.smscenterdeluxe.ServiciiFolosite.vallaNixSMSServiceCenter;
import unnamed.Setting;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void freshDatabases() throws Exception {
        // Runs before each test, so every test starts from the state TestDb.reset leaves.
        TestDb.reset();
    }

    @Test
    public void launcherIntentStartsMainActivityWithItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start and resume and makes it visible, which
        // isShown needs to return true.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Button journal = activity.findViewById(R.id.btnJurnalApeluri);
        assertTrue(journal.isShown());
        ListView queued = activity.findViewById(R.id.lstMesajeInAsteptare);
        assertNotNull(queued);
        // getNextStartedService returns the oldest started service intent not yet read, so the
        // service must be the first one started.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(vallaNixSMSServiceCenter.class.getName(), service.getComponent().getClassName());
        assertEquals("23:59", Setting.getAllSettings(app).getValue(Setting.SettingKey.OraOprire));
    }
}
