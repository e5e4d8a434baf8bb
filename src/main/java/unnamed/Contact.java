package unnamed;

/**
 * One line of JournalAdapter: a label and a name. The adapter's filter matches on toString, so
 * both are searched.
 */
public class Contact {

    public String label;
    public String name;

    @Override
    public String toString() {
        return this.label + " " + this.name;
    }
}
