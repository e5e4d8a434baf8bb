/*
 * A list of phone contacts that reports whether any contact's number equals a given number,
 * ignoring case.
 */
package unnamed;

import java.util.ArrayList;

public class ContactList extends ArrayList<PhoneContact> {

    public boolean containsPhone(String phone) {
        boolean contactExists = false;
        for (PhoneContact contact: this) {
            // The loop does not stop at the first match, so every contact's getPhone() is read on
            // each call.
            if (contact.getPhone().equalsIgnoreCase(phone)) {
                contactExists = true;
            }
        }
        return contactExists;
    }
}
