package ro.vallanix.smscenterdeluxe.Activitati;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.AppState;
import unnamed.IncomingEntry;
import unnamed.SmsCenterUtils;

public class ActivityRaportIntrare extends AppCompatActivity {

    TextView reportText;

    /**
     * Fills reportText from AppState.currentEntry. With no current entry it does nothing, so the
     * view keeps its layout text.
     */
    private void showReport() {
        if (AppState.currentEntry != null) {
            String entryText;

            // SMS entries show their message body. Every other channel shows a call event built
            // from the status code instead.
            if (AppState.currentEntry.getEntryType() == IncomingEntry.Channel.SMS.getCode())
                entryText = AppState.currentEntry.getMessage();
            else
                entryText = SmsCenterUtils.describeCallEvent(AppState.currentEntry.getStatus());

            String sentDate;

            if (AppState.currentEntry.isYearOne(AppState.currentEntry.getLastSentDate()))
                sentDate = getApplicationContext().getString(R.string.netrimis);
            else
                sentDate = SmsCenterUtils.formatDateTime(AppState.currentEntry.getLastSentDate());

            String statusMessage = "";

            // Branch order matters: status MesajPrimit or channel Apel always gets the full
            // template, even when the status would also match a later branch.
            if (AppState.currentEntry.getStatus() == IncomingEntry.Status.MesajPrimit.getCode() ||
                    (AppState.currentEntry.getEntryType() == IncomingEntry.Channel.Apel.getCode())) {
                statusMessage = getApplicationContext().getString(R.string.desc_intrare, SmsCenterUtils.formatDateTime(AppState.currentEntry.getEntryDate()), SmsCenterUtils.formatDateTime(AppState.currentEntry.getExitDate()), SmsCenterUtils.describeSentToServer(AppState.currentEntry.isSentToVallanix()), sentDate, SmsCenterUtils.formatError(AppState.currentEntry.getError()), AppState.currentEntry.getTelephone(), entryText);
            } else if (AppState.currentEntry.getStatus() == IncomingEntry.Status.SMSSent.getCode()) {
                statusMessage = getApplicationContext().getString(R.string.raport_all_ok, SmsCenterUtils.formatDateTime(AppState.currentEntry.getEntryDate()), SmsCenterUtils.formatDateTime(AppState.currentEntry.getExitDate()), AppState.currentEntry.getTelephone(), entryText);
            } else if (SmsCenterUtils.isSmsFailureCode(AppState.currentEntry.getStatus())) {
                statusMessage = getApplicationContext().getString(R.string.raport_sms_eroare, SmsCenterUtils.formatDateTime(AppState.currentEntry.getEntryDate()), SmsCenterUtils.formatDateTime(AppState.currentEntry.getExitDate()), SmsCenterUtils.describeSmsError(AppState.currentEntry.getStatus()), AppState.currentEntry.getTelephone(), entryText);
            }

            // When no branch matches, the text is set to the empty string.
            reportText.setText(statusMessage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raport_intrare);

        reportText = findViewById(R.id.txtRaportText);
        reportText.setMovementMethod(new ScrollingMovementMethod());

        // reportText must be found before this call, because showReport writes to it.
        showReport();
    }

}
