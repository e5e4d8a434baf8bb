package ro.vallanix.smscenterdeluxe.Activitati;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.IncomingEntry;
import unnamed.MessageList;
import unnamed.SelectableMessageAdapter;

public class AnuleazaDinMesaje extends AppCompatActivity implements View.OnClickListener {

    SearchView searchView;
    ListView messagesList;
    Button cancelButton;
    SelectableMessageAdapter messageAdapter;

    /**
     * Builds a new adapter from a fresh query each time, which drops any filter typed into the
     * search box.
     */
    private void loadMessages() {
        MessageList messages = IncomingEntry.getPendingByScheduledDate(getApplicationContext());
        messageAdapter = new SelectableMessageAdapter(getApplicationContext(), messages);
        messagesList.setAdapter(messageAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAnulareSelectie:
                // selectedMessages is static on the adapter class, so the selection is shared
                // across adapter instances. cancelAll runs only when at least one message is
                // selected.
                if (SelectableMessageAdapter.selectedMessages.size() > 0) {
                    SelectableMessageAdapter.selectedMessages.cancelAll(getApplicationContext());
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anuleaza_din_mesaje);

        cancelButton = findViewById(R.id.btnAnulareSelectie);
        messagesList = findViewById(R.id.lstMsgAnulare);
        searchView = findViewById(R.id.txtCautareAnulare);

        // A selection left from an earlier visit may hold messages sent since then.
        SelectableMessageAdapter.selectedMessages.clear();

        // Messages load before the search listener is attached, so messageAdapter exists before
        // any filter call.
        loadMessages();

        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint(getApplicationContext().getString(R.string.cautare));
        // The text listener is attached only once the box gains focus. Losing focus reloads the
        // full list and discards the filter.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // Returning false leaves submit to the SearchView's default handling.
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            messageAdapter.getFilter().filter(newText);
                            messageAdapter.notifyDataSetChanged();
                            messagesList.invalidate();
                            return false;
                        }
                    });
                } else {
                    loadMessages();
                }
            }
        });

        cancelButton.setOnClickListener(this);
    }
}
