/*
 * Carries the old settings row as plain package-visible fields with getters and setters, and
 * checks or converts nothing itself. Every conversion into keyed text rows, such as the send-day
 * bits and the redirect mode, happens in SettingsTable.saveSettings, which reads these fields
 * through the getters.
 */
package unnamed;

/**
 * One row of the old Setari table in BdSetari, as SettingsDatabase.loadSettings reads it.
 * SettingsTable.saveSettings copies it into the settings rows of BdStoma.
 */
public class Settings2 {

    int id;
    /**
     * Copied to the Ip setting, which getServerAddress returns.
     */
    String ip;
    /**
     * Stored as the SeTrimiteRaport flag, not under a key of its own; isSendReportAllowed later
     * reads it back as "1".
     */
    boolean connectToPC;
    /**
     * Kept as "HH:mm" text. As OraPornire and OraOprire, these two bound the window that
     * isSendingPaused compares against, with both ends inclusive.
     */
    String startTime;
    String stopTime;
    /**
     * Copied as decimal text to IntervalSecunde.
     */
    int intervalSeconds;
    /**
     * An int, but saveSettings treats only exactly 1 as on, so 2 or -1 becomes "0" for
     * InregistreazaApelurile.
     */
    int recordingServiceStarted;
    int showSentMessages;
    int showReceivedMessages;
    int showUnsentMessages;
    int showOutgoingCalls;
    int showReceivedCalls;
    int showMissedCalls;
    /**
     * Written as the VizualizeazaAscendent flag.
     */
    boolean ascending;
    /**
     * A day counts only when its value is exactly 1. For example, Monday, Wednesday and Sunday set
     * to 1 give 1 + 4 + 64 = 69 in ZileTrimitere.
     */
    int sendMonday;
    int sendTuesday;
    int sendWednesday;
    int sendThursday;
    int sendFriday;
    int sendSaturday;
    int sendSunday;
    /**
     * Becomes the TrimiteInApel flag.
     */
    boolean sendingInCall;
    /**
     * Goes to IdSim as decimal text.
     */
    int simId;
    /**
     * Copied to PornesteServiciul, the service-start flag.
     */
    boolean openStoma;
    /**
     * recordingQuality, audioSourceType and audioFormatType go as numbers to CalitateInregistrare,
     * SursaAudio and FormatAudio.
     */
    int recordingQuality;
    /**
     * Becomes a redirect mode, not a flag: true gives RedirectMode.Manual and false gives
     * FaraRedirectionare.
     */
    boolean allowCallRedirect;
    int audioSourceType;
    /**
     * As FormatAudio, this picks the extension that getRecordingPath appends to recording names.
     */
    int audioFormatType;
    /**
     * Becomes TelefonInregistratInLog, which getCurrentCallPhone returns.
     */
    String callRecordingPhone;

    /**
     * The defaults are those SettingsTable.initDefaults writes. Id 0 means no row was read.
     */
    public Settings2() {
        // The int and boolean fields are left at Java's 0 and false. An unfilled object therefore
        // copies 0 send days, a 0 interval and its flags as "0".
        this.id = 0;
        this.ip = "";
        this.startTime = "00:00";
        this.stopTime = "23:59";
        this.callRecordingPhone = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isConnectToPC() {
        return connectToPC;
    }

    public void setConnectToPC(boolean connectToPC) {
        this.connectToPC = connectToPC;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public int getRecordingServiceStarted() {
        return recordingServiceStarted;
    }

    public void setRecordingServiceStarted(int recordingServiceStarted) {
        this.recordingServiceStarted = recordingServiceStarted;
    }

    public void setShowSentMessages(int showSentMessages) {
        this.showSentMessages = showSentMessages;
    }

    public void setShowReceivedMessages(int showReceivedMessages) {
        this.showReceivedMessages = showReceivedMessages;
    }

    public void setShowUnsentMessages(int showUnsentMessages) {
        this.showUnsentMessages = showUnsentMessages;
    }

    public void setShowOutgoingCalls(int showOutgoingCalls) {
        this.showOutgoingCalls = showOutgoingCalls;
    }

    public void setShowReceivedCalls(int showReceivedCalls) {
        this.showReceivedCalls = showReceivedCalls;
    }

    public void setShowMissedCalls(int showMissedCalls) {
        this.showMissedCalls = showMissedCalls;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public int getSendMonday() {
        return sendMonday;
    }

    public void setSendMonday(int sendMonday) {
        this.sendMonday = sendMonday;
    }

    public int getSendTuesday() {
        return sendTuesday;
    }

    public void setSendTuesday(int sendTuesday) {
        this.sendTuesday = sendTuesday;
    }

    public int getSendWednesday() {
        return sendWednesday;
    }

    public void setSendWednesday(int sendWednesday) {
        this.sendWednesday = sendWednesday;
    }

    public int getSendThursday() {
        return sendThursday;
    }

    public void setSendThursday(int sendThursday) {
        this.sendThursday = sendThursday;
    }

    public int getSendFriday() {
        return sendFriday;
    }

    public void setSendFriday(int sendFriday) {
        this.sendFriday = sendFriday;
    }

    public int getSendSaturday() {
        return sendSaturday;
    }

    public void setSendSaturday(int sendSaturday) {
        this.sendSaturday = sendSaturday;
    }

    public int getSendSunday() {
        return sendSunday;
    }

    public void setSendSunday(int sendSunday) {
        this.sendSunday = sendSunday;
    }

    public boolean isSendingInCall() {
        return sendingInCall;
    }

    public void setSendingInCall(boolean sendingInCall) {
        this.sendingInCall = sendingInCall;
    }

    public int getSimId() {
        return simId;
    }

    public void setSimId(int simId) {
        this.simId = simId;
    }

    public boolean isOpenStoma() {
        return openStoma;
    }

    public void setOpenStoma(boolean openStoma) {
        this.openStoma = openStoma;
    }

    public int getRecordingQuality() {
        return recordingQuality;
    }

    public void setRecordingQuality(int recordingQuality) {
        this.recordingQuality = recordingQuality;
    }

    public boolean isAllowCallRedirect() {
        return allowCallRedirect;
    }

    public void setAllowCallRedirect(boolean allowCallRedirect) {
        this.allowCallRedirect = allowCallRedirect;
    }

    public int getAudioSourceType() {
        return audioSourceType;
    }

    public void setAudioSourceType(int audioSourceType) {
        this.audioSourceType = audioSourceType;
    }

    public int getAudioFormatType() {
        return audioFormatType;
    }

    public void setAudioFormatType(int audioFormatType) {
        this.audioFormatType = audioFormatType;
    }

    public String getCallRecordingPhone() {
        return callRecordingPhone;
    }

    public void setCallRecordingPhone(String callRecordingPhone) {
        this.callRecordingPhone = callRecordingPhone;
    }
}
