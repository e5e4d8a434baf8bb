/*
 * Counts CallLog messages in two classes by their text. Valid ones contain the "$#$" marker and do
 * not start with either fixed run of digits. Sent ones lack the marker and begin with a fixed
 * sent-notice prefix.
 */
package unnamed;

import java.util.ArrayList;

public class LogEntryList extends ArrayList<CallLog> {

    public int countValid() {
        int valid = 0;
        for (CallLog log : this) {
            if (log.getMessage().contains("$#$") && !log.getMessage().startsWith("0000000000") && !log.getMessage().startsWith("1111111111")) {
                valid++;
            }
        }
        return valid;
    }

    public int countSent() {
        int sent = 0;
        for (CallLog log : this) {
            if (!log.getMessage().contains("$#$") && log.getMessage().startsWith("Trimis catre vallaNix")) {
                sent++;
            }
        }
        return sent;
    }
}
