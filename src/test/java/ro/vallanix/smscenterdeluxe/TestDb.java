package ro.vallanix.smscenterdeluxe;

import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

import unnamed.DentalDatabase;
import unnamed.EntryDatabase;
import unnamed.LogDatabase;
import unnamed.RedirectDatabase;
import unnamed.SettingsDatabase;

/**
 * The databases are process-wide singletons, and Robolectric keeps static fields from one test to
 * the next while it gives each test a new application and new files: call reset() in @Before.
 */
public final class TestDb {

    private TestDb() {
    }

    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{DentalDatabase.class, EntryDatabase.class, LogDatabase.class,
                RedirectDatabase.class, SettingsDatabase.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            SQLiteOpenHelper helper = (SQLiteOpenHelper) field.get(null);
            if (helper != null) {
                helper.close();
            }
            field.set(null, null);
        }
    }
}
