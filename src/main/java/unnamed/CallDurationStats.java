package unnamed;

import java.util.Comparator;

/**
 * Call statistics of one phone, built by MessageList.summarizeByPhone. The labels are the seconds
 * formatted for display; an average over no calls is shown as zero.
 */
public class CallDurationStats {

    public String phone;
    public int totalSeconds;
    public int callCount;
    public int failedCount;
    public int totalDelay;
    public int delayCount;
    public int transferCount;

    public String totalDuration;
    public String averageDuration;
    public String totalDelayLabel;
    public String averageDelay;

    public CallDurationStats(String phone, int totalSeconds, int callCount, int failedCount, int totalDelay, int delayCount, int transferCount) {
        this.phone = phone;
        this.totalSeconds = totalSeconds;
        this.callCount = callCount;
        this.failedCount = failedCount;
        this.totalDelay = totalDelay;
        this.delayCount = delayCount;
        this.transferCount = transferCount;

        this.totalDuration = SmsCenterUtils.formatSeconds(totalSeconds);
        this.averageDuration = SmsCenterUtils.formatSeconds(callCount > 0 ? totalSeconds / callCount : 0);
        this.totalDelayLabel = SmsCenterUtils.formatSeconds(totalDelay);
        this.averageDelay = SmsCenterUtils.formatSeconds(delayCount > 0 ? totalDelay / delayCount : 0);
    }

    /**
     * Orders the phones with the most calls first.
     */
    public static class CountComparator implements Comparator<CallDurationStats> {

        @Override
        public int compare(CallDurationStats first, CallDurationStats second) {
            return Integer.compare(second.callCount, first.callCount);
        }
    }
}
