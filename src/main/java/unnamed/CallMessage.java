package unnamed;

/**
 * One row of the old Intrari table in BDIntrari, as EntryDatabase.getAllEntries reads it. The date
 * and duration stay the stored text; IntrariDao.insertEntry parses them.
 */
public class CallMessage {

    int id;
    String phone;
    String message;
    String date;
    int status;
    boolean urgent;
    String duration;
    boolean sentToStoma;
    boolean needsAlert;
    boolean listened;
    boolean sentRecording;
    boolean recording;

    public CallMessage() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isSentToStoma() {
        return sentToStoma;
    }

    public void setSentToStoma(boolean sentToStoma) {
        this.sentToStoma = sentToStoma;
    }

    public boolean isNeedsAlert() {
        return needsAlert;
    }

    public void setNeedsAlert(boolean needsAlert) {
        this.needsAlert = needsAlert;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public boolean isSentRecording() {
        return sentRecording;
    }

    public void setSentRecording(boolean sentRecording) {
        this.sentRecording = sentRecording;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }
}
