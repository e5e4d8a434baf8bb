package ro.vallanix.smscenterdeluxe.Activitati;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.EntryRef;
import unnamed.PhoneList;
import unnamed.Setting;
import unnamed.SmsCenterUtils;

public class ConectareRaport extends AppCompatActivity implements View.OnClickListener {

    CheckBox activeCheckBox;
    CheckBox autoCheckBox;
    LinearLayout progressLayout;
    TextView statusText;
    TextView clockText;
    TextView countText;
    ListView unsentList;
    Button sendButton;
    PhoneList unsentItems = new PhoneList();
    boolean clockRunning = false;
    // The handler is tied to the main looper so the runnable may update clockText.
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sets the first checkbox to value and shows or hides the progress panel. It also reloads the
     * unsent list, but only when a current call number exists.
     */
    private void refreshState(boolean value) {
        activeCheckBox.setChecked(value);
        // Stops the clock an earlier call started, so at most one runs.
        handler.removeCallbacksAndMessages(null);

        if (value) {
            progressLayout.setVisibility(View.VISIBLE);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    clockText.setText(SmsCenterUtils.getClockText());
                    // Reposts itself every 1000 ms. Once clockRunning is false, removeCallbacks
                    // cancels that repost, so the clock stops within one tick after back is
                    // pressed.
                    handler.postDelayed(this, 1000);

                    if (!clockRunning) {
                        handler.removeCallbacks(this);
                    }
                }
            };

            handler.post(runnable);
        } else {
            progressLayout.setVisibility(View.GONE);
        }

        String currentNumber = SmsCenterUtils.getCurrentCallPhone(getApplicationContext());

        // With no current call number, the status, count and list keep their previous content.
        if (!SmsCenterUtils.isNullOrBlank(currentNumber)) {
            statusText.setText(currentNumber);

            unsentItems = EntryRef.getAllRefs(getApplicationContext());
            // The label reads, for example, "3 netrimise" for three entries.
            countText.setText(unsentItems.size() + " netrimise");

            if (unsentItems.size() > 0) {
                unsentList.setVisibility(View.VISIBLE);

                ArrayAdapter<String> listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, unsentItems.getPhones());
                unsentList.setAdapter(listAdapter);
            } else {
                unsentList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the checkbox state first, then redraws the screen from that same value.
     */
    private void saveFirstOption() {
        boolean value = activeCheckBox.isChecked();
        Setting.setSendReport(getApplicationContext(), value);
        refreshState(value);
    }

    private void saveSecondOption() {
        boolean value = autoCheckBox.isChecked();
        Setting.setDentalMarketConnection(getApplicationContext(), value ? 1 : 0);
    }

    @Override
    public void onBackPressed() {
        // Back and onDestroy are the places in this screen that clear clockRunning.
        clockRunning = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clockRunning = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFirstOption:
                saveFirstOption();
                break;

            case R.id.btnSecondOption:
                saveSecondOption();
                break;

            case R.id.btnSendConnect:
                unsentItems.resetAll(getApplicationContext());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conectare_raport);

        // Must be true before refreshState, or the first clock tick cancels its own repost.
        clockRunning = true;

        activeCheckBox = findViewById(R.id.btnFirstOption);
        progressLayout = findViewById(R.id.pnlIntrare);
        statusText = findViewById(R.id.lblConnectState);
        clockText = findViewById(R.id.lblTime);
        countText = findViewById(R.id.lblUnsent);
        unsentList = findViewById(R.id.lstUnsent);
        sendButton = findViewById(R.id.btnSendConnect);
        autoCheckBox = findViewById(R.id.btnSecondOption);

        boolean value = SmsCenterUtils.isSendReportAllowed(getApplicationContext());
        refreshState(value);
        autoCheckBox.setChecked(Setting.getAllSettings(getApplicationContext()).isEnabled(Setting.SettingKey.SeConecteazaLaPiataStomatologica));

        activeCheckBox.setOnClickListener(this);
        autoCheckBox.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }
}
