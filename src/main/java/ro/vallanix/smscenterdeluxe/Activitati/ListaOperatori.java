/*
 * Lists every contact from PhoneContact.getAllContacts through OperatorListAdapter. Tapping
 * back_button_img calls SmsCenterUtils.showEditEntryDialog with the static instance and null.
 */
package ro.vallanix.smscenterdeluxe.Activitati;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.ContactList;
import unnamed.OperatorListAdapter;
import unnamed.PhoneContact;
import unnamed.SmsCenterUtils;

public class ListaOperatori extends AppCompatActivity {

    ListView operatorsList;
    ImageView backButton;

    /**
     * Set in onCreate before the click listener exists, so the dialog call receives this activity.
     */
    public static ListaOperatori instance;

    private void loadOperators() {

        ContactList operators = PhoneContact.getAllContacts(getApplicationContext());

        // With no contacts, no adapter is set and the list stays empty.
        if (operators.size() > 0) {
            OperatorListAdapter adapter = new OperatorListAdapter(getApplicationContext(), operators);
            operatorsList.setAdapter(adapter);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_operatori);

        instance = this;

        backButton = this.findViewById(R.id.back_button_img);
        operatorsList = this.findViewById(R.id.operatorsList);
        loadOperators();

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SmsCenterUtils.showEditEntryDialog(getApplicationContext(), ListaOperatori.instance, null);
            }
        });
    }
}
