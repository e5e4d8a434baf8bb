/*
 * Shows CallLog entries in one of two panels of the same layout. One panel is a menu of labelled
 * items under a summary of the newest entry. The other is a list of the entries for one
 * CallLog.OptionKey, or for every key. viewState drives onBackPressed: from the list it goes back
 * to the menu, and from the menu it sets AppState.screenType and finishes. onClick binds each menu
 * item to its key and passes that item's own view, whose text becomes the list title. The premium
 * item is visible only when SmsCenterUtils.isSendReportAllowed holds, and it opens LogCRM instead
 * of a list.
 */
package ro.vallanix.smscenterdeluxe.Activitati;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.AppEnums;
import unnamed.AppState;
import unnamed.CallLog;
import unnamed.JournalAdapter2;
import unnamed.LogEntryList;
import unnamed.SmsCenterUtils;

public class JurnalModificari extends AppCompatActivity implements View.OnClickListener {

    // 1 = overview menu, 2 = detail list
    int viewState;
    ListView listView;
    TextView emptyText;
    RelativeLayout detailLayout;
    LinearLayout menuLayout;
    TextView summaryText;
    TextView startHourText;
    TextView endHourText;
    TextView intervalText;
    TextView daysText;
    TextView sendInTimeText;
    TextView simIdText;
    TextView recordCallsText;
    TextView invalidNumbersText;
    ImageView backButton;
    TextView titleText;
    TextView callQualityText;
    TextView audioSourceText;
    TextView audioFormatText;
    TextView callRedirectModeText;
    TextView awayModeText;
    TextView hoursCountText;
    TextView overallText;
    TextView recordedCountText;
    TextView redirectMessageText;
    TextView samplingRateText;
    TextView connectToVallanixText;
    TextView premiumText;

    /**
     * Replaced rather than refilled on each non-empty list display, so it wraps the last non-empty
     * list loaded.
     */
    JournalAdapter2 adapter;

    /**
     * Switches to the list panel for one option key. viewState is set to 2 first, so that back
     * (system key or on-screen arrow) returns to the menu instead of finishing. The title is
     * copied from the tapped item, which keeps the label and the list in step without a separate
     * string per key.
     */
    private void showDetail(CallLog.OptionKey key, TextView field) {

        viewState = 2;
        menuLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);

        titleText.setText(field.getText().toString());

        LogEntryList list = CallLog.getLogsByType(getApplicationContext(), key);

        // An empty result shows the empty-list text and hides the ListView. The adapter from an
        // earlier non-empty list stays attached to the hidden view but is not seen.
        if(list.size() > 0) {

            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // A new adapter is built on every call instead of refilling the previous one.
            adapter = new JournalAdapter2(getApplicationContext(), list);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the menu panel and refills the summary line each time it runs. It does not set
     * viewState itself, so both callers, onCreate and onBackPressed, set viewState to 1 just
     * before calling it.
     */
    private void showOverview() {

        menuLayout.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);

        titleText.setText(getApplicationContext().getString(R.string.SmsCenterDeluxe_jurnal_modificari_mini_jurnal));

        // The newest entry's message and its date, formatted by SmsCenterUtils.formatDateTime,
        // fill the two arguments of the summary string resource.
        CallLog lastLog = CallLog.getLatestLog(getApplicationContext());
        String finalText = getApplicationContext().getString(R.string.SmsCenterDeluxe_jurnal_modificari_format_ultim_eveniment, lastLog.getMessage(), SmsCenterUtils.formatDateTime(lastLog.getDate()));

        summaryText.setText(finalText);
    }

    /**
     * Same flow as showDetail, but it loads the entries of every key through CallLog.getAllLogs
     * and takes its title from the overall item.
     */
    private void showAllEntries() {

        viewState = 2;
        menuLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);

        titleText.setText(overallText.getText().toString());

        LogEntryList list = CallLog.getAllLogs(getApplicationContext());

        if(list.size() > 0) {

            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            adapter = new JournalAdapter2(getApplicationContext(), list);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Reached from the system back key and from the on-screen arrow, which onClick routes here. In
     * the list panel (viewState 2) it only swaps back to the menu and refreshes the summary. In
     * the menu panel it leaves the shared AppState.screenType set to IstoricSimplu and closes the
     * activity.
     */
    @Override
    public void onBackPressed() {

        if(viewState == 1) {
            AppState.screenType = AppEnums.ScreenType.IstoricSimplu;
            finish();
        } else {
            viewState = 1;
            showOverview();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views must be looked up before showOverview runs, because it writes to titleText and
        // summaryText.
        setContentView(R.layout.activity_jurnal_modificari);

        listView = this.findViewById(R.id.listView);
        emptyText = this.findViewById(R.id.emptyList_txt);
        detailLayout = this.findViewById(R.id.detailLayout);
        menuLayout = this.findViewById(R.id.menuLayout);
        summaryText = this.findViewById(R.id.txtSummary);
        startHourText = this.findViewById(R.id.txtStartHour);
        endHourText = this.findViewById(R.id.txtEndHour);
        intervalText = this.findViewById(R.id.txtInterval);
        daysText = this.findViewById(R.id.txtDays);
        sendInTimeText = this.findViewById(R.id.txtSendInTime);
        simIdText = this.findViewById(R.id.txtSimId);
        recordCallsText = this.findViewById(R.id.txtRecordCalls);
        invalidNumbersText = this.findViewById(R.id.txtInvalidNumbers);
        backButton = this.findViewById(R.id.back_button_img);
        titleText = this.findViewById(R.id.txt_title);
        callQualityText = this.findViewById(R.id.txtCallQuality);
        audioSourceText = this.findViewById(R.id.txtAudioSource);
        audioFormatText = this.findViewById(R.id.txtAudioFormat);
        callRedirectModeText = this.findViewById(R.id.txtCallRedirectMode);
        awayModeText = this.findViewById(R.id.txtAwayMode);
        hoursCountText = this.findViewById(R.id.txtHoursCount);
        overallText = this.findViewById(R.id.txtOverall);
        recordedCountText = this.findViewById(R.id.txtRecordedCount);
        redirectMessageText = this.findViewById(R.id.txtRedirectMessage);
        samplingRateText = this.findViewById(R.id.txtSamplingRate);
        connectToVallanixText = this.findViewById(R.id.txtConnectToVallanix);
        premiumText = this.findViewById(R.id.txtPremiumLogs);

        // The premium item's visibility is decided only here, once per creation; nothing else in
        // this class changes it.
        if (SmsCenterUtils.isSendReportAllowed(getApplicationContext())) {
            premiumText.setVisibility(View.VISIBLE);
        } else {
            premiumText.setVisibility(View.GONE);
        }

        // The activity always opens on the menu panel.
        viewState = 1;
        showOverview();

        // The menu items, the arrow and the premium item all share this activity as their click
        // handler; onClick tells them apart by view id.
        startHourText.setOnClickListener(this);
        endHourText.setOnClickListener(this);
        intervalText.setOnClickListener(this);
        daysText.setOnClickListener(this);
        sendInTimeText.setOnClickListener(this);
        simIdText.setOnClickListener(this);
        recordCallsText.setOnClickListener(this);
        invalidNumbersText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        callQualityText.setOnClickListener(this);
        audioSourceText.setOnClickListener(this);
        audioFormatText.setOnClickListener(this);
        callRedirectModeText.setOnClickListener(this);
        awayModeText.setOnClickListener(this);
        hoursCountText.setOnClickListener(this);
        overallText.setOnClickListener(this);
        recordedCountText.setOnClickListener(this);
        redirectMessageText.setOnClickListener(this);
        samplingRateText.setOnClickListener(this);
        connectToVallanixText.setOnClickListener(this);
        premiumText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each option item maps to one OptionKey and passes its own TextView, so the list title
        // matches the label tapped. For example, tapping txtInterval loads the entries with key
        // IntervalSecunde and titles the list with that item's text. The overall item lists all
        // keys, the arrow acts as back, and the premium item starts LogCRM.
        switch (v.getId()) {
            case R.id.back_button_img:
                onBackPressed();
                break;
            case R.id.txtStartHour:
                showDetail(CallLog.OptionKey.OraPornire, startHourText);
                break;
            case R.id.txtEndHour:
                showDetail(CallLog.OptionKey.OraOprire, endHourText);
                break;
            case R.id.txtInterval:
                showDetail(CallLog.OptionKey.IntervalSecunde, intervalText);
                break;
            case R.id.txtDays:
                showDetail(CallLog.OptionKey.ZileTrimitere, daysText);
                break;
            case R.id.txtSendInTime:
                showDetail(CallLog.OptionKey.TrimiteInTimpulApelurilor, sendInTimeText);
                break;
            case R.id.txtSimId:
                showDetail(CallLog.OptionKey.IdSim, simIdText);
                break;
            case R.id.txtRecordCalls:
                showDetail(CallLog.OptionKey.InregistreazaApelurile, recordCallsText);
                break;
            case R.id.txtInvalidNumbers:
                showDetail(CallLog.OptionKey.NrInvalide, invalidNumbersText);
                break;
            case R.id.txtAudioFormat:
                showDetail(CallLog.OptionKey.FormateAudio, audioFormatText);
                break;
            case R.id.txtAudioSource:
                showDetail(CallLog.OptionKey.SurseAudio, audioSourceText);
                break;
            case R.id.txtCallQuality:
                showDetail(CallLog.OptionKey.CalitateInregistrare, callQualityText);
                break;
            case R.id.txtAwayMode:
                showDetail(CallLog.OptionKey.ModAway, awayModeText);
                break;
            case R.id.txtCallRedirectMode:
                showDetail(CallLog.OptionKey.ModRedirectionareApeluri, callRedirectModeText);
                break;
            case R.id.txtHoursCount:
                showDetail(CallLog.OptionKey.NumarOre, hoursCountText);
                break;
            case R.id.txtOverall:
                showAllEntries();
                break;
            case R.id.txtRecordedCount:
                showDetail(CallLog.OptionKey.NumarInregistrat, recordedCountText);
                break;
            case R.id.txtRedirectMessage:
                showDetail(CallLog.OptionKey.MesajRedirectionare, redirectMessageText);
                break;
            case R.id.txtSamplingRate:
                showDetail(CallLog.OptionKey.SamplingRate, samplingRateText);
                break;
            case R.id.txtConnectToVallanix:
                showDetail(CallLog.OptionKey.ConectareLaVallaNix, connectToVallanixText);
                break;
            case R.id.txtPremiumLogs:
                startActivity(new Intent(getApplicationContext(), LogCRM.class));
                break;
        }
    }
}
