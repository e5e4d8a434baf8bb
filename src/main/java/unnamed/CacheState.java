package unnamed;

import java.util.ArrayList;

/**
 * Holds the codec's four scalar settings plus one NodeState for each slot present at construction.
 * Slots added to the codec later are never tracked.
 */
public class CacheState {
	private int capacity;
	private int limit;
	private int count;
	private int flags;
	private ArrayList<NodeState> entries = new ArrayList<NodeState>();

	public CacheState(Codec codec) {
		capacity = codec.getCapacity();
		limit = codec.getLimit();
		count = codec.getCount();
		flags = codec.getFlags();

		ArrayList<Slot> values = codec.getSlots();
		int len = values.size();

		for (int i = 0; i < len; i++) {
			Slot node = values.get(i);
			entries.add(new NodeState(node));
		}
	}

	/**
	 * This reads the codec's current values into the snapshot, not the other way round. The entry
	 * set stays as built in the constructor.
	 */
	public void restore(Codec codec) {
		this.capacity = codec.getCapacity();
		this.limit = codec.getLimit();
		this.count = codec.getCount();
		this.flags = codec.getFlags();

		int len = entries.size();
		for (int i = 0; i < len; i++) {
			NodeState node = entries.get(i);
			node.restore(codec);
		}
	}

	/**
	 * Writes the scalars and then every node back to the codec.
	 */
	public void save(Codec codec) {
		codec.setCapacity(capacity);
		codec.setLimit(limit);
		codec.setCount(count);
		codec.setFlags(flags);

		int len = entries.size();
		for (int i = 0; i < len; i++) {
			NodeState node = entries.get(i);
			node.save(codec);
		}
	}

	static class NodeState {
		private Slot node;
		private Slot value;
		private int index;
		private Slot.Strength strength;
		private int refCount;

		public NodeState(Slot node) {
			this.node = node;
			value = node.getValue();
			index = node.getIndex();
			strength = node.getStrength();
			refCount = node.getRefCount();
		}

		public void restore(Codec codec) {
			// The slot is looked up again by key, so a replaced slot object is picked up; a missing
			// one keeps the old slot, whose key save looks up again.
			Slot found = codec.getSlot(node.getKey());
			if (found != null) {
				node = found;
				value = node.getValue();
				index = node.getIndex();
				strength = node.getStrength();
				refCount = node.getRefCount();
			} else {
				// The slot no longer exists in the codec: fall back to defaults
				value = null;
				index = 0;
				strength = Slot.Strength.STRONG;
				refCount = 0;
			}
		}

		/**
		 * A slot no longer in the codec has nothing to write back to, so it is skipped.
		 */
		public void save(Codec codec) {
			Slot slot = codec.getSlot(node.getKey());
			if (slot != null) {
				slot.set(value, index, strength, refCount);
			}
		}
	}
}
