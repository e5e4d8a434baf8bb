package unnamed;

import android.content.Context;

/**
 * The day's call totals, built by MessageList.computeStats.
 */
public class DailyCallStats {

    public int cumulativeDuration;
    public int distinctCalls;
    public int callEntries;
    public int delayedEntries;
    public int missedCalls;
    public int totalEntries;

    public DailyCallStats(Context context, int cumulativeDuration, int distinctCalls, int callEntries, int delayedEntries, int missedCalls, int totalEntries) {
        this.cumulativeDuration = cumulativeDuration;
        this.distinctCalls = distinctCalls;
        this.callEntries = callEntries;
        this.delayedEntries = delayedEntries;
        this.missedCalls = missedCalls;
        this.totalEntries = totalEntries;
    }
}
