package ro.vallanix.smscenterdeluxe.Activitati;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.AppEnums;
import unnamed.AppState;
import unnamed.ContactList;
import unnamed.IncomingEntry;
import unnamed.PhoneContact;
import unnamed.RedirectionAdapter;
import unnamed.Setting;

/**
 * Lists the phone contacts so the latest missed call can be redirected to one of them. The list
 * and activity are static so that RedirectionAdapter can reload or close the screen.
 */
public class Redirectionari extends AppCompatActivity {

    static ListView contactsList;

    public static Activity activity;

    public static void loadContacts(Context context) {

        ContactList contacts = PhoneContact.getAllContacts(context);

        RedirectionAdapter adapter = new RedirectionAdapter(context, contacts);
        contactsList.setAdapter(adapter);
    }

    public static void closeActivity() {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirectionari);

        activity = this;

        contactsList = this.findViewById(R.id.lstRedirectionari);

        // The list behaves as the missed-call redirect setting says: manual or automatic.
        int redirectMode = Setting.getAllSettings(getApplicationContext()).getInt(Setting.SettingKey.ModRedirectionareApeluriPierdute);

        if (redirectMode == Setting.RedirectMode.Manual.getMode()) {
            AppState.forwardMode = AppEnums.ForwardMode.RedirectionareManuala;
        } else if (redirectMode == Setting.RedirectMode.Automat.getMode()) {
            AppState.forwardMode = AppEnums.ForwardMode.RedirectionareAutomata;
        }

        // The number to redirect is the latest missed call.
        RedirectionAdapter.selectedPhone = IncomingEntry.getLatestEntryByStatus(getApplicationContext(), IncomingEntry.Status.ApelPierdut).getTelephone();

        loadContacts(getApplicationContext());
    }
}
