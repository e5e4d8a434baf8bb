/*
 * A typed list of Entry objects, as returned by Entry's loaders.
 */
package unnamed;

import java.util.ArrayList;

public class EntryList extends ArrayList<Entry> {
}
