/*
 * Binds a MessageList to rows built from list_item_message. Each bind first resets a row to
 * defaults, then styles it by status code. Sent texts get the right bubble, call statuses get an
 * icon, duration and recording control, and received texts get the left bubble. Failure codes are
 * applied last and override the earlier styling. A long press opens a copy, share and report
 * dialog. The play and report actions pass the entry to the next activity through
 * AppState.currentEntry.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import ro.vallanix.smscenterdeluxe.R;
import ro.vallanix.smscenterdeluxe.Activitati.ActivityRaportIntrare;
import ro.vallanix.smscenterdeluxe.Activitati.JurnalTotalIntrare;
import ro.vallanix.smscenterdeluxe.Activitati.PlayActivity;

public class MessageListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes to the list show up once the adapter is notified.
     */
    private MessageList messages;
    Context context;

    /**
     * Loaded only in the constructor, so a recording saved later is not shown until a new adapter
     * is built.
     */
    private HashMap<Integer, String> recordingNames;


    /**
     * Also sets AppState.refreshRequired each time an adapter is created.
     */
    public MessageListAdapter(Context context, MessageList entries) {
        super();
        this.context = context;
        this.messages = entries;
        recordingNames = SmsCenterUtils.getRecordingsById(context);
        AppState.refreshRequired = true;
    }

    private void showOptionsDialog(final IncomingEntry entry) {

        // The dialog is built on JurnalTotalIntrare.instance, not on context, because a dialog
        // must attach to an Activity window. That static must hold a live activity whenever this
        // runs.
        final AlertDialog.Builder builder = new AlertDialog.Builder(JurnalTotalIntrare.instance);
        // The dialog is created before its views, so the click listeners below can capture it and
        // dismiss it.
        final AlertDialog dialog = builder.create();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.setLayoutParams(layoutParams);

        TextView copyOption = new TextView(context);
        copyOption.setText(context.getString(R.string.btn_copiere));
        copyOption.setTextSize(20);
        copyOption.setLayoutParams(layoutParams);
        copyOption.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        copyOption.setTextColor(context.getResources().getColor(android.R.color.black));
        copyOption.setPadding(25, 25, 25, 25);

        TextView shareOption = new TextView(context);
        shareOption.setText(context.getString(R.string.description_share));
        shareOption.setTextSize(20);
        shareOption.setLayoutParams(layoutParams);
        shareOption.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        shareOption.setTextColor(context.getResources().getColor(android.R.color.black));
        shareOption.setPadding(25, 25, 25, 25);

        TextView reportOption = new TextView(context);
        reportOption.setText(context.getString(R.string.text_raport));
        reportOption.setTextSize(20);
        reportOption.setLayoutParams(layoutParams);
        reportOption.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        reportOption.setTextColor(context.getResources().getColor(android.R.color.black));
        reportOption.setPadding(25, 25, 25, 25);

        layout.addView(copyOption);
        layout.addView(shareOption);
        layout.addView(reportOption);
        dialog.setView(layout);

        copyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the SMS and Apel channels copy text. For any other channel nothing is
                // copied and no toast shows, but the dialog still closes.
                ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (entry.getEntryType() == IncomingEntry.Channel.SMS.getCode()) {
                    clipboard.setText(SmsCenterUtils.formatContactName(context, entry.getTelephone()) + " : " + entry.getMessage());
                    Toast.makeText(context, context.getString(R.string.copy_success_message), Toast.LENGTH_SHORT).show();
                } else if (entry.getEntryType() == IncomingEntry.Channel.Apel.getCode()) {
                    clipboard.setText(SmsCenterUtils.formatContactName(context, entry.getTelephone()));
                    Toast.makeText(context, context.getString(R.string.copy_call_success), Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        });

        shareOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before starting the share chooser. For channels other than SMS
                // and Apel, the intent is sent without EXTRA_TEXT.
                dialog.dismiss();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                if (entry.getEntryType() == IncomingEntry.Channel.SMS.getCode()) {
                    String text = SmsCenterUtils.formatContactName(context, entry.getTelephone())
                            + context.getString(R.string.push_seperator)
                            + entry.getMessage();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                } else if (entry.getEntryType() == IncomingEntry.Channel.Apel.getCode()) {
                    String text = SmsCenterUtils.formatContactName(context, entry.getTelephone());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                }

                shareIntent.setType("text/plain");
                // Needed because startActivity is called on the stored context, which may not be
                // an Activity.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(shareIntent);
            }
        });

        reportOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reportIntent = new Intent(context, ActivityRaportIntrare.class);
                // Must be set before startActivity so the report screen finds this entry when it
                // starts.
                AppState.currentEntry = entry;
                reportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(reportIntent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * Returns the position, so ids are not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final IncomingEntry entry = messages.get(position);

        View view = convertView;
        // A recycled row is reused as is; only a new row is inflated, without a parent.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.list_item_message, null);
        }

        ImageView imgIcon = view.findViewById(R.id.list_icon);
        TextView txtTitle = view.findViewById(R.id.list_item_entry_title);
        TextView txtDesc = view.findViewById(R.id.list_item_date_orario);
        LinearLayout layoutRedareInregistrare = view.findViewById(R.id.layoutRedareInregistrare);
        ImageView playButton = view.findViewById(R.id.btnPlay);
        LinearLayout layoutContentMesaj = view.findViewById(R.id.layoutContentMesaj);
        LinearLayout layoutEuRight = view.findViewById(R.id.layoutRightBubble);
        LinearLayout layoutEuLeft = view.findViewById(R.id.layoutLeftBubble);
        TextView txtTitleMesaj = view.findViewById(R.id.list_item_mesaj_title);

        // Every view property changed below is reset here first. Without this, a recycled row
        // would keep the icon, bubble or background of the entry it showed before.
        imgIcon.setVisibility(View.GONE);
        txtDesc.setVisibility(View.GONE);
        txtTitleMesaj.setVisibility(View.VISIBLE);
        layoutContentMesaj.setBackgroundResource(0);
        layoutEuRight.setVisibility(View.GONE);
        layoutEuLeft.setVisibility(View.GONE);
        txtTitle.setTextColor(context.getResources().getColor(R.color.colorAccent));
        txtTitleMesaj.setTextColor(context.getResources().getColor(R.color.colorAccent));
        txtTitleMesaj.setText(context.getString(R.string.text_incadrare_orar, SmsCenterUtils.formatDateTime(entry.getEntryDate()), SmsCenterUtils.formatDateTime(entry.getExitDate())));

        // The three sent-text statuses fall outside the call range. They also pass through the
        // non-call branch below, which keeps the sent background because only MesajPrimit changes
        // it there.
        if (entry.getStatus() == IncomingEntry.Status.SMSSent.getCode() ||
                entry.getStatus() == IncomingEntry.Status.SMSTrimisDinEcranJurnal.getCode() ||
                entry.getStatus() == IncomingEntry.Status.SMSTrimisDinTelefon.getCode()) {
            imgIcon.setVisibility(View.GONE);
            txtDesc.setVisibility(View.GONE);
            txtTitle.setText(entry.getMessage());
            layoutContentMesaj.setBackgroundResource(R.drawable.sms_sent_background);
            layoutEuRight.setVisibility(View.VISIBLE);
            txtTitleMesaj.setVisibility(View.VISIBLE);
            txtTitleMesaj.setText(context.getString(R.string.text_incadrare_orar, SmsCenterUtils.formatDateTime(entry.getEntryDate()), SmsCenterUtils.formatDateTime(entry.getExitDate())));
        }

        // Status codes 7..12 are call events
        if (IncomingEntry.Status.ApelPrimitFaraRaspuns.getCode() <= entry.getStatus() && IncomingEntry.Status.ApelPierdut.getCode() >= entry.getStatus()) {
            imgIcon.setVisibility(View.VISIBLE);
            // The duration is set for every call status but stays hidden for missed and lost
            // calls.
            txtDesc.setText(SmsCenterUtils.formatSeconds(entry.getDuration()));

            if (entry.getStatus() == IncomingEntry.Status.ApelPrimitFaraRaspuns.getCode()) {

                imgIcon.setImageResource(R.drawable.phone_missed);
                txtTitle.setText(context.getString(R.string.call_missed));
                txtDesc.setVisibility(View.GONE);

            } else if (entry.getStatus() == IncomingEntry.Status.ApelPrimitRaspuns.getCode() || entry.getStatus() == IncomingEntry.Status.ApelPrimitTerminat.getCode()) {

                imgIcon.setImageResource(R.drawable.phone_incoming);
                txtTitle.setText(context.getString(R.string.call_incoming));
                txtDesc.setVisibility(View.VISIBLE);

            } else if (entry.getStatus() == IncomingEntry.Status.ApelEfectuatTerminat.getCode()) {

                imgIcon.setImageResource(R.drawable.phone_outgoing);
                txtTitle.setText(context.getString(R.string.call_outgoing));
                txtDesc.setVisibility(View.VISIBLE);

            } else if (entry.getStatus() == IncomingEntry.Status.ApelEfectuatFaraRaspuns.getCode()) {

                imgIcon.setImageResource(R.drawable.phone_outgoing_missed);
                txtTitle.setText(context.getString(R.string.call_outgoing_failed));
                txtDesc.setVisibility(View.VISIBLE);

            } else if (entry.getStatus() == IncomingEntry.Status.ApelPierdut.getCode()) {

                imgIcon.setImageResource(R.drawable.phone_missed);
                txtTitle.setText(context.getString(R.string.call_missed));
                txtDesc.setVisibility(View.GONE);

            }

            if (entry.isRecorded()) {
                // Map.get returns null when there is no recording for this id, and String.valueOf
                // turns that into the text "null". That is why the check below also rejects
                // "null".
                String recordingName = String.valueOf(recordingNames.get(entry.getId()));

                if (!SmsCenterUtils.isNullOrBlank(recordingName) && !recordingName.equalsIgnoreCase("null")) {
                    layoutRedareInregistrare.setVisibility(View.VISIBLE);
                    int imageRes;
                    // Picks one of four icons from two flags: whether the recording was listened
                    // to, and whether it was sent.
                    if (!entry.isListened()) {
                        imageRes = entry.isSentRecord() ? R.drawable.player_new_recording_sent : R.drawable.player_new_recording;
                    } else {
                        imageRes = entry.isSentRecord() ? R.drawable.player_recording_sent : R.drawable.player_recording;
                    }
                    playButton.setImageResource(imageRes);
                } else {
                    layoutRedareInregistrare.setVisibility(View.GONE);
                }
            } else {
                layoutRedareInregistrare.setVisibility(View.GONE);
            }
        } else {

            // Non-call entries never show the icon, duration or player. Only MesajPrimit gets the
            // received bubble here.
            imgIcon.setVisibility(View.GONE);
            txtDesc.setVisibility(View.GONE);
            layoutRedareInregistrare.setVisibility(View.GONE);
            txtTitle.setText(entry.getMessage());
            if (entry.getStatus() == IncomingEntry.Status.MesajPrimit.getCode()) {
                layoutContentMesaj.setBackgroundResource(R.drawable.sms_received_background);
                layoutEuLeft.setVisibility(View.VISIBLE);
            }
        }

        // Runs after the branches above, so a failure status with a non-blank message always ends
        // with the failed background, whatever was set before.
        if (SmsCenterUtils.isSmsFailureCode(entry.getStatus())) {
            if (!SmsCenterUtils.isNullOrBlank(entry.getMessage())) {
                imgIcon.setVisibility(View.GONE);
                txtDesc.setVisibility(View.GONE);
                layoutContentMesaj.setBackgroundResource(R.drawable.sms_failed_background);
                txtTitle.setText(entry.getMessage());
                txtTitleMesaj.setVisibility(View.VISIBLE);
                txtTitleMesaj.setText(context.getString(R.string.text_incadrare_orar, SmsCenterUtils.formatDateTime(entry.getEntryDate()), SmsCenterUtils.formatDateTime(entry.getExitDate())));
            }
        }

        // Listeners are set on every bind so that a recycled view acts on its current entry.
        // PlayActivity reads its entry from AppState.currentEntry.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent playerIntent = new Intent(context, PlayActivity.class);
                AppState.currentEntry = entry;
                playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(playerIntent);
                Log.d("idintrare", "id: " + entry.getId());
            }
        });
        // Returns true so the long press is consumed and no normal click follows it.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOptionsDialog(entry);
                return true;
            }
        });
        return view;
    }
}
