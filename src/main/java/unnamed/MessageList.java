/*
 * Holds IncomingEntry items and derives views and statistics from them: per-phone and per-status
 * counts, date filters, flagged and unflagged subsets, and daily call statistics. Some methods act
 * on each item through IncomingEntry or CallLog calls, such as cancel, resend, clear alerts and
 * delete. None of these remove items from the list itself. Phones are compared either as raw text
 * or after SmsCenterUtils.lastTenDigits, depending on the method.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageList extends ArrayList<IncomingEntry> {
    /**
     * Groups entries by the last ten digits of the phone, so numbers that differ only in a leading
     * prefix merge. Duration, call count and failed count are added only for entries whose exit
     * date falls on the given day. Delay total, delay count and transfer count are added for every
     * entry. For example, one phone with a 30 s entry on the day and a 20 s entry on another day
     * gives totalSeconds 30, callCount 1, totalDelay 50, delayCount 2.
     */
    public ArrayList<CallDurationStats> summarizeByPhone(Date date) {
        ArrayList<CallDurationStats> stats = new ArrayList<>();
        HashMap<String, CallDurationStats> phoneMap = new HashMap<>();

        for (IncomingEntry entry : this) {
            String phone = SmsCenterUtils.lastTenDigits(entry.getTelephone());
            int totalSeconds = 0;
            int callCount = 0;
            int failedCount = 0;
            int totalDelay = 0;
            int transferCount = 0;

            if (DateUtil.isSameDay(entry.getExitDate(), date)) {
                totalSeconds = entry.getDuration();
                callCount = 1;
                if (entry.getStatus() == IncomingEntry.Status.ApelPierdut.getCode()) {
                    failedCount = 1;
                }
            }

            totalDelay = entry.getDuration();
            if (entry.getStatus() == IncomingEntry.Status.ApelPierdut.getCode()) {
                transferCount = 1;
            }

            // A matching phone's stats are replaced by a new object holding the sums, rather than
            // updated in place.
            if (phoneMap.containsKey(phone)) {
                CallDurationStats stat = phoneMap.get(phone);
                phoneMap.remove(phone);
                phoneMap.put(phone, new CallDurationStats(
                        phone,
                        totalSeconds + stat.totalSeconds,
                        callCount + stat.callCount,
                        failedCount + stat.failedCount,
                        totalDelay + stat.totalDelay,
                        stat.delayCount + 1,
                        transferCount + stat.transferCount));
            } else {
                phoneMap.put(phone, new CallDurationStats(
                        phone,
                        totalSeconds,
                        callCount,
                        failedCount,
                        totalDelay,
                        1,
                        transferCount));
            }
        }

        // The output follows HashMap key order, not the order of the entries.
        for (String key : phoneMap.keySet()) {
            stats.add(phoneMap.get(key));
        }

        return stats;
    }

    /**
     * Returns the urgent entries sorted with SmsCenterUtils.LogDateComparator; an empty list gives
     * an empty result.
     */
    public MessageList getFlagged() {
        MessageList flagged = new MessageList();

        if (this.size() > 0) {
            for (IncomingEntry entry : this) {
                if (entry.isUrgent()) {
                    flagged.add(entry);
                }
            }
        }

        Collections.sort(flagged, new SmsCenterUtils.LogDateComparator());

        return flagged;
    }

    public void cancelAll(Context context) {
        for (IncomingEntry messageEntry : this) {
            IncomingEntry.markCancelledByUser(context, messageEntry.getId());
        }
    }

    public boolean containsId(int id) {
        for (IncomingEntry messageEntry : this) {
            if (messageEntry.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * The phone matches if it equals the stored number ignoring case, or if either string contains
     * the other (case-sensitive). For example, "12345" matches a stored "9912345". The message
     * must also be equal ignoring case. The scan stops at the first match.
     */
    public boolean containsMatch(String phone, String message) {
        boolean result = false;
        for (IncomingEntry messageEntry : this) {
            if ((messageEntry.getTelephone().equalsIgnoreCase(phone) || messageEntry.getTelephone().contains(phone) || phone.contains(messageEntry.getTelephone())) && messageEntry.getMessage().equalsIgnoreCase(message)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The kept entries are the first unflagged ones in list order; sorting happens only after the
     * selection.
     */
    public MessageList getUnflagged() {
        MessageList unflagged = new MessageList();

        if (this.size() > 0) {
            // Keeps at most two unflagged entries
            for (IncomingEntry entry : this) {
                if (!entry.isUrgent()) {
                    unflagged.add(entry);
                }
                if (unflagged.size() == 2) {
                    break;
                }
            }
        }

        Collections.sort(unflagged, new SmsCenterUtils.LogDateComparator());

        return unflagged;
    }

    /**
     * Compares each entry's entry date, not its exit date as summarizeByPhone does.
     */
    public MessageList filterByDate(Date date) {
        MessageList filtered = new MessageList();
        for (IncomingEntry entry : this) {
            if (DateUtil.isSameDay(entry.getEntryDate(), date)) {
                filtered.add(entry);
            }
        }
        return filtered;
    }

    public void clearAlerts(Context context) {
        for (IncomingEntry entry : this) {
            if (entry.needsAlert()) {
                entry.clearAlert(context);
            }
        }
    }

    /**
     * Returns normalized phones in first-seen order, with no duplicates.
     */
    public ArrayList<String> getDistinctPhones() {
        ArrayList<String> phones = new ArrayList<>();

        for (IncomingEntry entry : this) {
            String phone = SmsCenterUtils.lastTenDigits(entry.getTelephone());
            if (!phones.contains(phone)) {
                phones.add(phone);
            }
        }

        return phones;
    }

    /**
     * Marks each entry urgent and writes one general log line per entry with its raw telephone and
     * message.
     */
    public void resendAll(Context context) {
        for (IncomingEntry item : this) {
            item.markUrgent(context);
            CallLog.insertLog(context, "Retrimitere catre " + item.telephone + ", mesajul: " + item.message, CallLog.OptionKey.LogGeneral);
        }
    }

    /**
     * Despite the name, the keys are status codes. For example, statuses 7, 7 and 12 give {7=2,
     * 12=1}.
     */
    public Map<Integer, Integer> countByType() {
        Map<Integer, Integer> result = new HashMap<>();
        for (IncomingEntry entry : this) {
            if (!result.containsKey(entry.getStatus())) {
                result.put(entry.getStatus(), 1);
            } else {
                int count = result.get(entry.getStatus());
                result.remove(entry.getStatus());
                result.put(entry.getStatus(), count + 1);
            }
        }
        return result;
    }

    /**
     * Walks the entries in list order. An ApelPierdut entry is counted as missed if it is
     * redirected and not long. Otherwise, its date is kept as pending for that phone, and only the
     * first such date is kept. A later entry with another status adds its duration and distinct
     * phone. If it comes more than 15 minutes (by DateUtil.minutesBetween) after that phone's
     * pending date, the pending date moves to the delayed set. The stats get the remaining pending
     * count, the delayed count, the missed count and the list size.
     */
    public DailyCallStats computeStats(Context context) {
        List<String> distinctCalls = new ArrayList<>();
        Map<String, Date> callEntries = new HashMap<>();
        Map<String, Date> delayedEntries = new HashMap<>();

        int cumulativeDuration = 0;
        int missedCalls = 0;

        for (IncomingEntry entry : this) {
            if (entry.getStatus() != IncomingEntry.Status.ApelPierdut.getCode()) {
                cumulativeDuration += entry.getDuration();

                if (!distinctCalls.contains(entry.getTelephone())) {
                    distinctCalls.add(entry.getTelephone());
                }

                // Only a pending date strictly before this entry counts. A lost call that comes
                // later in the list than the answer stays pending.
                if (callEntries.containsKey(entry.getTelephone()) && callEntries.get(entry.getTelephone()).before(entry.getEntryDate())) {
                    long delayMinutes = DateUtil.minutesBetween(callEntries.get(entry.getTelephone()), entry.getEntryDate());
                    if (delayMinutes > 15) {
                        if (!delayedEntries.containsKey(entry.getTelephone())) {
                            delayedEntries.put(entry.getTelephone(), callEntries.get(entry.getTelephone()));
                        }
                        callEntries.remove(entry.getTelephone());
                    }
                }
            } else {
                if (entry.getRedirectedTo() != 0 && !entry.isLongCall()) {
                    missedCalls++;
                } else if (!callEntries.containsKey(entry.getTelephone())) {
                    callEntries.put(entry.getTelephone(), entry.getEntryDate());
                }
            }
        }

        return new DailyCallStats(context, cumulativeDuration, distinctCalls.size(), callEntries.size(), delayedEntries.size(), missedCalls, this.size());
    }

    /**
     * Deletes each stored entry by id; this list still holds the objects afterwards.
     */
    public void purgeAll(Context context) {
        for (IncomingEntry item : this) {
            IncomingEntry.deleteEntry(context, item.getId());
        }
    }

}
