/*
 * Shows a clock text that is refreshed every second and a button that marks every recorded call as
 * sent. running is true from onCreate until back is pressed or onDestroy runs, and the runnable
 * started by startClock checks it after each tick to stop itself.
 */
package ro.vallanix.smscenterdeluxe.Activitati;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.SmsCenterUtils;
import unnamed.IncomingEntry;

public class RaportInregistrari extends AppCompatActivity implements View.OnClickListener {
    Button resendAllButton;
    TextView clockText;
    boolean running = false;

    /**
     * The runnable posts its next tick before checking running, then removes that pending tick
     * once running is false, so one more update can run after running turns false.
     */
    public void startClock() {
        final Handler mHandler = new Handler(getMainLooper());

        // refreshes the status text every second while the screen is open
        mHandler.post(new Runnable(){

            @Override
            public void run() {
                clockText.setText(SmsCenterUtils.getClockText());

                mHandler.postDelayed(this, 1000);

                if (!running) {
                    mHandler.removeCallbacks(this);
                }
            }});
    }

    @Override
    public void onBackPressed() {
        // Clearing running stops the clock loop on its next tick before the screen closes.
        running = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, the clock loop removes itself on its next tick.
        running = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resendAllButton:
                // Calls markRecordSent on every entry returned by getRecordedCalls.
                ArrayList<IncomingEntry> entryList = IncomingEntry.getRecordedCalls(getApplicationContext());
                Iterator<IncomingEntry> iterator = entryList.iterator();

                while (iterator.hasNext()) {
                    IncomingEntry entry = iterator.next();
                    entry.markRecordSent(getApplicationContext());
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_main);

        running = true;
        clockText = findViewById(R.id.clockText);
        resendAllButton = findViewById(R.id.resendAllButton);

        resendAllButton.setOnClickListener(this);

        startClock();
    }
}
