package ro.vallanix.smscenterdeluxe.Activitati;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ro.vallanix.smscenterdeluxe.R;

/**
 * Shows its layout only; it has no behaviour of its own.
 */
public class DateColectate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_colectate);
    }
}
