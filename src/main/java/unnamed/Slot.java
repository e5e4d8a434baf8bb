package unnamed;

/**
 * One keyed slot of a Codec. CacheState reads its four values and writes them back through set.
 */
public class Slot {

    public enum Strength {
        STRONG
    }

    private Object key;
    private Slot value;
    private int index;
    private Strength strength = Strength.STRONG;
    private int refCount;

    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public Slot getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    public Strength getStrength() {
        return strength;
    }

    public int getRefCount() {
        return refCount;
    }

    public void set(Slot value, int index, Strength strength, int refCount) {
        this.value = value;
        this.index = index;
        this.strength = strength;
        this.refCount = refCount;
    }
}
