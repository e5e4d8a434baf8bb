/*
 * Shows the stored IncomingEntry messages for one phone number as a bottom-anchored list, and
 * sends texts to that number. The number comes from AppState.selectedPhone or
 * JournalAdapter.touchedText, chosen by AppState.listTarget. loadMessages keeps it in
 * contactNumber for sending, dialling and the photo action. Most state is static: the list, its
 * adapter, the ListView and the flags isActive, refreshing and hasNewMessage, with instance set to
 * the latest created, restarted or resumed activity. A sent text appears at once as a pending
 * entry, while startAutoRefresh reloads the list on the main thread.
 */
package ro.vallanix.smscenterdeluxe.Activitati;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.AppEnums;
import unnamed.AppState;
import unnamed.IncomingEntry;
import unnamed.JournalAdapter;
import unnamed.MessageList;
import unnamed.MessageListAdapter;
import unnamed.Setting;
import unnamed.SettingList;
import unnamed.SmsCenterUtils;

public class JurnalTotalIntrare extends AppCompatActivity implements View.OnClickListener {

    /**
     * Replaced on every loadMessages. sendMessage also appends to it directly, so a sent text
     * shows before the next reload.
     */
    static MessageList messages;
    public static boolean isActive;
    public static boolean refreshing;
    /**
     * Static so the static loadMessages can reach it. It is null until onCreate looks it up, so
     * loadMessages cannot run before then without failing at setAdapter.
     */
    static ListView messagesList;
    public static IncomingEntry newMessage;
    public static String contactNumber;
    static MessageListAdapter messageAdapter;
    public static boolean hasNewMessage;
    /**
     * Text of the last send attempt. loadMessages checks stored entries against it to decide
     * whether the pending entry is still needed.
     */
    static String draftText = "";
    EditText messageInput;
    /**
     * Measured once, after the input's first layout, and used as the height of one line; it stays
     * 0 until then.
     */
    static int lineHeight;
    ImageView sendButton;
    public static JurnalTotalIntrare instance;
    public static boolean ipInfoShown;
    public static boolean invalidNumbersSelected;
    public static String invalidNumbersText;

    /**
     * Posts a refresh run on the main looper, so the first run happens after the current
     * main-thread work returns. Each run reloads the list for contactNumber, which installs a
     * fresh messageAdapter, and then notifies it. The run posts itself again one second later only
     * while hasNewMessage is false. Once refreshing is false, removeCallbacks drops that rerun, so
     * the loop ends at its first run after onDestroy. Each call makes its own Handler and
     * runnable, so separate calls run separate loops.
     */
    public static void startAutoRefresh(final Context context) {

        final Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                JurnalTotalIntrare.loadMessages(context, contactNumber);
                messageAdapter.notifyDataSetChanged();

                if (!hasNewMessage) {
                    handler.postDelayed(this, 1000);
                }

                if (!refreshing) {
                    handler.removeCallbacks(this);
                }
            }
        });

    }

    /**
     * Replaces the message list for number, clearing the previous list first. An empty result
     * still gets its adapter, so the refresh run always has one to notify.
     */
    public static void loadMessages(Context context, String number) {

        // Saved first, so that menu actions and sends target the number whose list is shown.
        contactNumber = number;

        if (messages != null) {
            messages.clear();
        }

        // When the number has no entries, the pending check below is skipped and hasNewMessage
        // keeps its value.
        messages = IncomingEntry.getEntriesByPhone(context, number);

        if (messages.size() > 0) {

            // While a sent message is pending, re-adds it from draftText with status 14, until
            // its entry (same phone and text) is in the list; from then on it is no longer pending.
            if (hasNewMessage) {

                // Built from the trimmed draft, with the current time as exit date and the same
                // status code that sendMessage uses.
                IncomingEntry pendingEntry = new IncomingEntry();
                pendingEntry.setTelephone(number);
                pendingEntry.setMessage(draftText.trim());
                pendingEntry.setExitDate(SmsCenterUtils.getNow());
                pendingEntry.setStatus(IncomingEntry.Status.SMSTrimisDinEcranJurnal.getCode());

                if (!messages.containsMatch(number, draftText)) {
                    messages.add(pendingEntry);
                } else {
                    hasNewMessage = false;
                }
            }
        }

        // Transcript mode together with stack-from-bottom keeps the newest entries in view and
        // scrolls down whenever the data changes.
        messageAdapter = new MessageListAdapter(context, messages);
        messagesList.setAdapter(messageAdapter);
        messagesList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messagesList.setStackFromBottom(true);
    }

    /**
     * The input is captured into draftText before it is cleared, because loadMessages needs that
     * text to recognise the stored copy.
     */
    public void sendMessage(String number) {

        draftText = messageInput.getText().toString();

        // The run is only posted here, so refreshing, set on the next line, is already true when
        // it first executes. This loop starts even for blank input.
        startAutoRefresh(getApplicationContext());
        refreshing = true;

        // Blank or null input sends nothing and adds no entry.
        if (!SmsCenterUtils.isNullOrBlank(draftText)) {

            hasNewMessage = true;

            // Kept in the static newMessage and appended straight to messages, so it is visible
            // before any reload. The next loadMessages replaces the list and re-adds the pending
            // copy in its place.
            newMessage = new IncomingEntry();
            newMessage.setMessage(draftText);
            newMessage.setTelephone(number);
            newMessage.setEntryDate(SmsCenterUtils.getNow());
            newMessage.setStatus(IncomingEntry.Status.SMSTrimisDinEcranJurnal.getCode());

            messages.add(newMessage);

            SmsCenterUtils.sendToNumbers(this, draftText, number, true, SmsCenterUtils.getNow());

            // Clearing the input fires onTextChanged, which may resize the box.
            messageInput.setText("");

            SmsCenterUtils.hideKeyboard(this);

            // Starts a second, separate refresh loop next to the one posted above.
            startAutoRefresh(getApplicationContext());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgSendMessage:
                sendMessage(contactNumber);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jurnal_total_intrare);
        // Both flags are raised before anything loads. A refresh loop started from this screen
        // keeps running until onDestroy clears refreshing.
        isActive = true;
        refreshing = true;
        // A message still pending from an earlier screen belongs to that conversation.
        hasNewMessage = false;
        instance = this;

        messagesList = this.findViewById(R.id.listView);
        messageInput = this.findViewById(R.id.message_edit_text);
        sendButton = this.findViewById(R.id.imgSendMessage);

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If listTarget is neither value, no list is loaded and contactNumber keeps whatever it
        // held before.
        if (AppState.listTarget == AppEnums.ListTarget.Mesaje) {
            JurnalTotalIntrare.loadMessages(getApplicationContext(), AppState.selectedPhone);
        } else if (AppState.listTarget == AppEnums.ListTarget.Telefoane) {
            JurnalTotalIntrare.loadMessages(getApplicationContext(), JournalAdapter.touchedText);
        }

        // The listener removes itself on its first call, so lineHeight is taken from the first
        // layout only.
        ViewTreeObserver viewTreeObserver = messageInput.getViewTreeObserver();

        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    messageInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    lineHeight = messageInput.getHeight();
                }
            });
        }

        sendButton.setOnClickListener(this);

        messageInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Each line counts 0.8. One line gives 0.8 and changes nothing. Two lines give
                // 1.6, so the height becomes 1.6 × lineHeight. Four lines give 3.2, which is over
                // 3, so the height stops at 3 × lineHeight. Going back to one line leaves the last
                // height set.
                double value = 0.8 * messageInput.getLineCount();

                if (value > 0.8) {

                    if (value > 3) {
                        messageInput.setHeight(lineHeight * 3);
                    } else {
                        messageInput.setHeight((int) (lineHeight * value));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        if (SmsCenterUtils.isSendReportAllowed(getApplicationContext())) {
            // Both menu variants need a position_parent item whose action view holds numberTxt;
            // otherwise the lookups below fail.
            getMenuInflater().inflate(R.menu.menu_jurnal_total_intrare_premium, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_jurnal_total_intrare, menu);
        }

        MenuItem numberItem = menu.findItem(R.id.position_parent);
        LinearLayout numberLayout = (LinearLayout) numberItem.getActionView();
        TextView numberText = numberLayout.findViewById(R.id.numberTxt);
        numberItem.getActionView();

        // Shows the same number that loadMessages was given for this listTarget. Every branch
        // returns true, so the menu is displayed.
        if (AppState.listTarget == AppEnums.ListTarget.Mesaje) {
            numberText.setText(AppState.selectedPhone);
        } else if (AppState.listTarget == AppEnums.ListTarget.Telefoane) {
            numberText.setText(JournalAdapter.touchedText);
        } else {
            return true;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With refreshing false, a running refresh loop stops at its next run.
        refreshing = false;
        isActive = false;
        SmsCenterUtils.setAdjustResize(instance);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isActive = true;
        instance = this;

        // Reloads on return from the background, so that entries stored in the meantime appear.
        if (AppState.listTarget == AppEnums.ListTarget.Mesaje) {
            JurnalTotalIntrare.loadMessages(getApplicationContext(), AppState.selectedPhone);
        } else if (AppState.listTarget == AppEnums.ListTarget.Telefoane) {
            JurnalTotalIntrare.loadMessages(getApplicationContext(), JournalAdapter.touchedText);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on each resume, so instance refers to the most recently resumed activity.
        instance = this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        Context context = getApplicationContext();
        switch (id) {
            // Hands over the static instance and contactNumber.
            case R.id.action_photo:

                SmsCenterUtils.launchCameraCapture(getApplicationContext(), instance, contactNumber);

                return true;
            case R.id.action_ip:

                // ipInfoShown is set before the check and never reset here. The toast only says
                // whether the Ip setting is filled in, not its value.
                ipInfoShown = true;
                SettingList settings = Setting.getAllSettings(getApplicationContext());

                if (!SmsCenterUtils.isNullOrBlank(settings.getValue(Setting.SettingKey.Ip))) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.SmsCenterDeluxe_jurnal_snackbar_citesteip), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.SmsCenterDeluxe_jurnal_snackbar_nu_exista_ip), Toast.LENGTH_SHORT).show();
                }

                return true;
            case R.id.action_phone:

                SmsCenterUtils.dialNumber(getApplicationContext(), contactNumber);

                return true;
            case R.id.action_crm_log:

                // The intent is built from the application context but started from this activity.
                Intent i = new Intent(context, VizualizarePoze.class);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
