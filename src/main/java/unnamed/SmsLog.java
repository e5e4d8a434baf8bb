package unnamed;

import java.util.Date;

/**
 * One row of the old Log table in BDLog, as LogDatabase.getAllLogEntries reads it.
 */
public class SmsLog {

    int id;
    String message;
    Date date;
    int messageType;
    String phone;

    public SmsLog() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Takes the stored "yyyy-MM-dd HH:mm:ss" text and keeps the Date it stands for.
     */
    public void setDate(String date) {
        this.date = SmsCenterUtils.parseDateTime(date);
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
