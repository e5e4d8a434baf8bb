package ro.vallanix.smscenterdeluxe.Activitati;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import ro.vallanix.smscenterdeluxe.R;
import ro.vallanix.smscenterdeluxe.ServiciiFolosite.vallaNixSMSServiceCenter;
import unnamed.CallLog;
import unnamed.CallMessage;
import unnamed.EntryDatabase;
import unnamed.IncomingEntry;
import unnamed.IntentLauncher;
import unnamed.LogDatabase;
import unnamed.PhoneContact;
import unnamed.Redirection;
import unnamed.RedirectDatabase;
import unnamed.Setting;
import unnamed.Settings2;
import unnamed.SettingsDatabase;
import unnamed.SentMessagesFragment;
import unnamed.SmsLog;

/**
 * Launcher screen: the queued SMS (SentMessagesFragment) and one button for each screen that no
 * other screen opens. instance gives MessageAdapter2 an activity for its dialog.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public static MainActivity instance;

    public Context getCurrentContext() {
        return this;
    }

    /**
     * Moves every row of the four databases of older versions (BDIntrari, BDLog, BdSetari,
     * BdRedirectionare) into BdStoma, deleting each row once it is moved, so a later start finds
     * nothing left to move.
     */
    private void mutaBazeleVechi() {
        Context context = getApplicationContext();

        EntryDatabase entryDatabase = EntryDatabase.getInstance(context);
        ArrayList<CallMessage> entries = entryDatabase.getAllEntries();
        // getAllEntries gives the newest first; the oldest is saved first so the new ids keep
        // the old order.
        for (int i = entries.size() - 1; i >= 0; i--) {
            IncomingEntry.saveRequest(context, entries.get(i));
            entryDatabase.deleteEntry(entries.get(i).getId());
        }

        LogDatabase logDatabase = LogDatabase.getInstance(context);
        for (SmsLog smsLog : logDatabase.getAllLogEntries()) {
            CallLog.saveLogEntry(context, smsLog);
            logDatabase.deleteLogEntry(smsLog.getId());
        }

        SettingsDatabase settingsDatabase = SettingsDatabase.getInstance(context);
        Settings2 settings = settingsDatabase.loadSettings();
        // An empty Setari table gives the constructor defaults (id 0), which must not overwrite
        // the current settings.
        if (settings.getId() != 0) {
            Setting.saveSettings(context, settings);
            settingsDatabase.deleteSettings();
        }

        RedirectDatabase redirectDatabase = RedirectDatabase.getInstance(context);
        for (Redirection redirection : redirectDatabase.getAllRedirects()) {
            PhoneContact.addContact(context, redirection.getName(), redirection.getPhone());
            redirectDatabase.deleteRedirect(redirection.getId());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnAnuleazaDinMesaje:
                startActivity(new Intent(this, AnuleazaDinMesaje.class));
                break;
            case R.id.btnConectareRaport:
                startActivity(new Intent(this, ConectareRaport.class));
                break;
            case R.id.btnDateColectate:
                startActivity(new Intent(this, DateColectate.class));
                break;
            case R.id.btnIstoricLog:
                startActivity(new Intent(this, IstoricLog.class));
                break;
            case R.id.btnJurnalApeluri:
                startActivity(new Intent(this, JurnalApeluri.class));
                break;
            case R.id.btnJurnalMesajeTrimise:
                startActivity(new Intent(this, JurnalMesajeTrimise.class));
                break;
            case R.id.btnJurnalModificari:
                startActivity(new Intent(this, JurnalModificari.class));
                break;
            case R.id.btnListaOperatori:
                startActivity(new Intent(this, ListaOperatori.class));
                break;
            case R.id.btnPoliticaConfidentialitate:
                startActivity(new Intent(this, PoliticaConfidentialitate.class));
                break;
            case R.id.btnRaportAplicatie:
                startActivity(new Intent(this, RaportAplicatie.class));
                break;
            case R.id.btnRaportCRM:
                startActivity(new Intent(this, RaportCRM.class));
                break;
            case R.id.btnRaportConexiuneCuVallanix:
                startActivity(new Intent(this, RaportConexiuneCuVallanix.class));
                break;
            case R.id.btnRaportInregistrari:
                startActivity(new Intent(this, RaportInregistrari.class));
                break;
            case R.id.btnRedirectionari:
                startActivity(new Intent(this, Redirectionari.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        instance = this;

        // Defaults first: the settings moved from BdSetari update the rows written here.
        Setting.initializeDefaults(this);
        mutaBazeleVechi();

        IntentLauncher.startService(this, new Intent(this, vallaNixSMSServiceCenter.class));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flMesajeInAsteptare, new SentMessagesFragment())
                .commit();

        int[] buttonIds = {R.id.btnAnuleazaDinMesaje, R.id.btnConectareRaport, R.id.btnDateColectate,
                R.id.btnIstoricLog, R.id.btnJurnalApeluri, R.id.btnJurnalMesajeTrimise,
                R.id.btnJurnalModificari, R.id.btnListaOperatori, R.id.btnPoliticaConfidentialitate,
                R.id.btnRaportAplicatie, R.id.btnRaportCRM, R.id.btnRaportConexiuneCuVallanix,
                R.id.btnRaportInregistrari, R.id.btnRedirectionari};

        for (int buttonId : buttonIds) {
            Button button = findViewById(buttonId);
            button.setOnClickListener(this);
        }
    }
}
