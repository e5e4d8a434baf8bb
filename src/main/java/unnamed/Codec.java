package unnamed;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Four scalar settings and a list of keyed slots. getSlots returns the list itself, so slots are
 * added and removed through it.
 */
public class Codec {

    private int capacity;
    private int limit;
    private int count;
    private int flags;
    private ArrayList<Slot> slots = new ArrayList<Slot>();

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public ArrayList<Slot> getSlots() {
        return slots;
    }

    /**
     * The first slot whose key equals the given one, or null when none does.
     */
    public Slot getSlot(Object key) {
        for (Slot slot : slots) {
            if (Objects.equals(slot.getKey(), key)) {
                return slot;
            }
        }
        return null;
    }
}
