/*
 * Plays the recording that belongs to AppState.currentEntry, whose file name onCreate builds from
 * the entry's id, date and telephone, and offers play, pause, seek, delete and two ways to send.
 * loadRecording creates a fresh MediaPlayer and resets the title, duration and seek bar, or falls
 * back to showError when the file is missing or cannot be opened. While playing, progressUpdater
 * reschedules itself every 100 ms on handler to copy the player position into the time label and
 * seek bar, and it reloads the file once playback ends. The player, position and duration fields
 * are shared by these methods and by the seek bar listener.
 */
package ro.vallanix.smscenterdeluxe.Activitati;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.AppState;
import unnamed.IncomingEntry;
import unnamed.SmsDispatcher;
import unnamed.SmsCenterUtils;

public class PlayActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    ImageView backButton, playButton, pauseButton;
    TextView timeText, titleText, durationText, headerText, statusText;
    Button sendButton, deleteButton, resendButton;
    SeekBar progressBar;
    MediaPlayer player;
    LinearLayout loadingLayout;

    /**
     * Set to false by progressUpdater once the player reports it has stopped, which triggers the
     * reload; startPlayback and stopPlayback set it back to true.
     */
    boolean playing = true;
    /**
     * While true, progressUpdater returns at once without rescheduling itself, which is how
     * pausing ends the update loop.
     */
    boolean paused = false;

    /**
     * Both values are in milliseconds. position comes from getCurrentPosition or from a user seek;
     * duration is the file length and also the seek bar maximum.
     */
    private double position = 0.0;
    private double duration = 0.0;
    /**
     * Recording name relative to the recordings folder, set in onCreate and reused by every reload
     * and by delete.
     */
    String filePath = "";

    /**
     * Created together with the activity, so its callbacks run on the main thread and may update
     * views.
     */
    private Handler handler = new Handler();

    /**
     * Releases any previous player before creating the next one, so each reload after a finished
     * playback replaces the old player. MediaPlayer.create returns null when the file can't be
     * prepared, and that case, like a missing file, ends in showError. Example: a 65000 ms
     * recording sets the seek bar max to 65000, and the time label starts at 00:00.
     */
    public  void loadRecording(String path) {
        if (SmsCenterUtils.recordingFileExists(getApplicationContext(), path) ) {
            if (player != null) {
                player.release();
            }
            player = MediaPlayer.create(getApplicationContext(), Uri.parse(SmsCenterUtils.getRecordingsFolder(getApplicationContext()) + "/" + path));
            if (player != null) {
                titleText.setText(SmsCenterUtils.parseRecordingDate(path));
                durationText.setText(SmsCenterUtils.formatDurationMillis(player.getDuration()));
                duration = player.getDuration();
                position = player.getCurrentPosition();

                timeText.setText("00:00");
                progressBar.setMax((int) duration);

                return;
            }
        }

        showError();
    }

    /**
     * A recording already marked as sent hides the send button and shows the status text instead;
     * otherwise the reverse.
     */
    public void updateButtons() {
        if(AppState.currentEntry.isSentRecord()) {
            sendButton.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the playback controls and the send button and puts the not-found message in
     * statusText; the pause, delete and resend buttons keep their current state.
     */
    public void showError() {
        progressBar.setVisibility(View.INVISIBLE);
        durationText.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.INVISIBLE);
        sendButton.setVisibility(View.INVISIBLE);
        statusText.setText(getApplicationContext().getString(R.string.fragment_play_file_not_found_error));
        statusText.setVisibility(View.VISIBLE);

        return;
    }

    /**
     * finish() only schedules the activity's destruction, so the cleanup below still runs. The
     * player is stopped, and the updater removed, only while it is playing; it is always released.
     */
    public void stopPlayback() {
        finish();

        playing = true;
        if (player !=null) {
            if (player.isPlaying()) {
                player.stop();
                handler.removeCallbacks(progressUpdater);
            }
            player.release();
        }
    }

    /**
     * Marks the entry as listened on its first play only. paused is cleared before the update is
     * posted, because progressUpdater returns without rescheduling while paused is true.
     */
    public void startPlayback() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);

        if(!AppState.currentEntry.isListened()) {
            IncomingEntry.markListened(getApplicationContext(), AppState.currentEntry.getId());
        }

        playing = true;
        paused = false;

        handler.postDelayed(progressUpdater, 100);
        player.start();
    }

    /**
     * paused is set before the posted runs execute, so every queued progressUpdater returns at
     * once and the loop stops; the seek bar keeps the last sampled position.
     */
    public void pausePlayback () {
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);

        paused = true;
        handler.postDelayed(progressUpdater, 100);
        progressBar.setProgress((int) position);
        player.pause();
        handler.post(progressUpdater);
    }

    /**
     * Posts its own next run before checking for the end, then removes that pending run once
     * playback has stopped, so the loop ends after one reload. Example: at 75300 ms, toMinutes
     * gives 1 and toSeconds gives 75 minus 60, so the label reads 01:15. An exception thrown
     * before postDelayed is printed, and the loop is not rescheduled.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (paused) {
                return;
            }

            try {
                position = player.getCurrentPosition();

                timeText.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long)position),
                        TimeUnit.MILLISECONDS.toSeconds((long)position) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long)position))
                ));

                progressBar.setProgress((int) position);

                handler.postDelayed(this, 100);

                if(!player.isPlaying()) {
                    playing = false;
                }

                // playback finished: reload the file and reset the controls
                if (!playing || position > duration) {
                    // Reloading creates a new player at position zero, so the next play starts
                    // from the beginning.
                    loadRecording(filePath);
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    timeText.setText("00:00");
                    handler.removeCallbacks(this);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back goes through stopPlayback, so the player is released as the screen closes.
        stopPlayback();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case  R.id.playButton:
                startPlayback();
                break;

            case R.id.pauseButton:
                pausePlayback();
                break;

            case R.id.backButton:
                stopPlayback();
                break;

            // Send runs in a background task with a loading indicator and first checks for a
            // server address.
            case R.id.sendButton:
                (new ResendTask()).execute();
                break;

            case R.id.deleteButton:
                // On confirm, deletes the recording file and closes the screen. The negative button
                // only dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setMessage("Sigur doriti sa stergeti inregistrarea?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                stopPlayback();
                                // stopPlayback has already released the player by the time the
                                // file is deleted.
                                new File(SmsCenterUtils.getRecordingsFolder(getApplicationContext()), filePath).delete();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                break;

            case R.id.resendButton:
                // Unlike the send button, this sends without a background task or a server address
                // check, and on confirm it closes the screen without waiting.
                new AlertDialog.Builder(this)
                        .setMessage("Sigur doriti sa retrimiteti inregistrarea?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SmsDispatcher.sendStatusReport(getApplicationContext(), AppState.currentEntry);

                                PlayActivity.this.finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_play);

        backButton = findViewById(R.id.backButton);
        timeText = findViewById(R.id.timeText);
        titleText = findViewById(R.id.titleText);
        durationText = findViewById(R.id.durationText);
        headerText = findViewById(R.id.headerText);
        playButton = findViewById(R.id.playButton);
        pauseButton = findViewById(R.id.pauseButton);
        progressBar = findViewById(R.id.progressBar);
        sendButton = findViewById(R.id.sendButton);
        statusText = findViewById(R.id.statusText);
        loadingLayout = findViewById(R.id.loadingLayout);
        deleteButton = findViewById(R.id.deleteButton);
        resendButton = findViewById(R.id.resendButton);

        // AppState.currentEntry must be set before this screen starts, because every method here
        // reads it.
        headerText.setText(AppState.currentEntry.getTelephone());
        filePath = SmsCenterUtils.getRecordingPath(getApplicationContext(),
                AppState.currentEntry.getId(), AppState.currentEntry.getEntryDate(), AppState.currentEntry.getTelephone());


        // The views must be bound before this call, because loadRecording and showError write to
        // them. showError comes after updateButtons, so a missing file keeps its message shown.
        updateButtons();
        loadRecording(filePath);

        progressBar.setOnSeekBarChangeListener(this);

        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The programmatic setProgress calls from progressUpdater also reach this method, but with
        // fromUser false, so they are not fed back into the player.
        if (fromUser) {
            position = progress;
            player.seekTo(progress);
        }
    }

    /**
     * Required by the listener interface; a drag needs nothing beyond onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * doInBackground sends the report and waits for it; onPostExecute shows the outcome on the
     * main thread. onPreExecute shows the loading layout and hides the send button.
     */
    public class ResendTask extends AsyncTask<Void, Void, Void> {
        /**
         * Sends only when a server address is set. After sending, it sleeps in 100 ms steps until
         * SmsDispatcher.busy reads true, so this background thread waits for the dispatcher to
         * change that flag.
         */
        protected Void doWork(Void... params) {
            if(!SmsCenterUtils.isNullOrBlank(SmsCenterUtils.getServerAddress(getApplicationContext()))) {
                SmsDispatcher.sendStatusReport(getApplicationContext(), AppState.currentEntry);

                do {
                    SystemClock.sleep(100);
                } while (!SmsDispatcher.busy);
            }
            return null;
        }

        /**
         * The outcome is read from SmsDispatcher.messageDelivered. On delivery the loader is
         * hidden and the status text shown; otherwise an error toast appears and the send button
         * returns.
         */
        protected void handleResult(Void result) {
            super.onPostExecute(result);
            // Sending requires a configured Ip setting; without one, only a reminder toast is
            // shown and the send button comes back.
            if(!SmsCenterUtils.isNullOrBlank(SmsCenterUtils.getServerAddress(getApplicationContext()))) {
                if (SmsDispatcher.messageDelivered) {
                    loadingLayout.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(R.string.confirm_deliver_error), Toast.LENGTH_SHORT).show();

                    loadingLayout.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getApplicationContext().getString(R.string.configure_ip_reminder), Toast.LENGTH_SHORT).show();

                loadingLayout.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Both overrides only forward to doWork and handleResult, which hold the logic.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return doWork(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingLayout.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }

    }
}
