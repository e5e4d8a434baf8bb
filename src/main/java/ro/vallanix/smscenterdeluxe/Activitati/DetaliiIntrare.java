package ro.vallanix.smscenterdeluxe.Activitati;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.AppState;
import unnamed.SmsCenterUtils;

public class DetaliiIntrare extends AppCompatActivity implements View.OnClickListener {

    TextView reportButton;
    TextView totalButton;

    @Override
    public void onClick(View v) {
        Intent detailsIntent;

        switch (v.getId()) {
            case R.id.txtDetaliereIntrare:
                // Requires AppState.currentEntry to be set. The ten-digit form is stored before
                // JurnalTotalIntrare starts.
                AppState.selectedPhone = SmsCenterUtils.lastTenDigits(AppState.currentEntry.getTelephone());
                detailsIntent = new Intent(getApplicationContext(), JurnalTotalIntrare.class);
                break;

            case R.id.txtRaportIntrare:
                detailsIntent = new Intent(getApplicationContext(), ActivityRaportIntrare.class);
                break;

            default:
                // Any other view starts nothing and leaves this screen open.
                return;
        }

        // Finishes first, so pressing back from the started screen does not return here.
        finish();
        detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(detailsIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalii_intrare);

        reportButton = findViewById(R.id.txtRaportIntrare);
        totalButton = findViewById(R.id.txtDetaliereIntrare);

        reportButton.setOnClickListener(this);
        totalButton.setOnClickListener(this);
    }

}
