/*
 * Shows the static fragment_pomo layout as its own screen, with no state, listeners or logic
 * beyond inflating it.
 */
package ro.vallanix.smscenterdeluxe.Activitati;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ro.vallanix.smscenterdeluxe.R;

public class PoliticaConfidentialitate extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pomo);
    }
}
