/*
 * Exercises CacheState as a snapshot of a Codec's four scalar fields and of each slot's value,
 * index and reference count, which save writes back into the Codec after it has been changed. It
 * also exercises Container as a tree of Nodes built with addChild, checking reparenting, the sizes
 * layoutTree pushes down, the lookup of the outermost RootNode and the order in which an event
 * reaches the leaves. No state is shared between tests, since each builds its own objects.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue #9: CacheState snapshots a Codec and writes it back; Container lays out, moves and
 * dispatches to its children.
 */
public class CacheStateContainerTest {

    /**
     * Every slot built here has STRONG strength, so value, index and reference count are the
     * fields the snapshot is checked to carry.
     */
    private static Slot slot(Object key, Slot value, int index, int refCount) {
        Slot slot = new Slot();
        slot.setKey(key);
        slot.set(value, index, Slot.Strength.STRONG, refCount);
        return slot;
    }

    /**
     * The slots are appended in argument order, so slot 0 in the list is the first slot passed.
     */
    private static Codec codec(int capacity, int limit, int count, int flags, Slot... slots) {
        Codec codec = new Codec();
        codec.setCapacity(capacity);
        codec.setLimit(limit);
        codec.setCount(count);
        codec.setFlags(flags);
        codec.getSlots().addAll(Arrays.asList(slots));
        return codec;
    }

    @Test
    public void saveWritesTheSnapshotBackIntoAChangedCodec() {
        // The snapshot must hold this very object: assertSame below checks that save puts back
        // this instance, not an equal one.
        Slot target = new Slot();
        Codec codec = codec(8, 6, 2, 1, slot("a", target, 3, 2));
        CacheState state = new CacheState(codec);

        // Every scalar is changed after the snapshot, so the assertions pass only if save writes
        // back the values taken at construction (8, 6, 2, 1), not 16, 12, 5, 4.
        codec.setCapacity(16);
        codec.setLimit(12);
        codec.setCount(5);
        codec.setFlags(4);
        Slot replacement = slot("a", null, 9, 7);
        // The slot is replaced by a new object under the same key, yet save still fills it with
        // index 3 and count 2, so save writes into the Codec's current slots rather than only into
        // the Slot it first saw.
        codec.getSlots().set(0, replacement);
        state.save(codec);

        assertEquals(Arrays.asList(8, 6, 2, 1),
                Arrays.asList(codec.getCapacity(), codec.getLimit(), codec.getCount(), codec.getFlags()));
        assertSame(target, replacement.getValue());
        assertEquals(3, replacement.getIndex());
        assertEquals(2, replacement.getRefCount());
    }

    @Test
    public void restoreAfterASlotIsRemovedFallsBackToTheDefaults() {
        Codec codec = codec(8, 6, 2, 1, slot("a", new Slot(), 3, 2));
        CacheState state = new CacheState(codec);

        codec.getSlots().clear();
        // a save with the slot gone writes the scalars and skips the slot
        codec.setCapacity(16);
        // Capacity is set to 16 just before this, and reading 8 afterwards shows the scalars are
        // written even when no slot is there to match.
        state.save(codec);
        assertEquals(8, codec.getCapacity());
        // After restore with the list empty, the snapshot no longer carries the slot's saved
        // values: the slot added back under key "a" gets null, 0, STRONG and 0 from the next save,
        // not 3 and 2 and not its own 5 and 4.
        state.restore(codec);
        Slot back = slot("a", new Slot(), 5, 4);
        codec.getSlots().add(back);
        state.save(codec);

        assertNull(back.getValue());
        assertEquals(0, back.getIndex());
        assertEquals(Slot.Strength.STRONG, back.getStrength());
        assertEquals(0, back.getRefCount());
    }

    @Test
    public void addChildMovesTheNodeFromItsOldParent() {
        Container oldParent = new Container();
        Container newParent = new Container();
        Node node = new Node();
        oldParent.addChild(node);

        // A node that already has a parent is detached first, so it is never listed under two
        // containers.
        newParent.addChild(node);

        assertTrue(oldParent.children.isEmpty());
        assertEquals(Arrays.asList(node), newParent.children);
        assertSame(newParent, node.getParent());
    }

    /** A RootNode that counts its layouts. */
    static class CountingRoot extends RootNode {
        /**
         * Lets the test check that the nested root is laid out exactly once by the outer pass.
         */
        int layouts;

        @Override
        public void layout() {
            layouts++;
            super.layout();
        }
    }

    @Test
    public void layoutTreeResizesChildrenToTheInnerSizeAndLeavesARootChildToItsOwnPass() {
        Container outer = new Container();
        Container inner = new Container();
        Node grandchild = new Node();
        CountingRoot root = new CountingRoot();
        Node rootChild = new Node();
        outer.addChild(inner);
        inner.addChild(grandchild);
        outer.addChild(root);
        root.addChild(rootChild);
        // The outer size is 100 by 50, but the children are expected at 80 by 40, so layoutTree
        // sizes children from the inner dimensions.
        outer.resize(100, 50);
        outer.setInnerWidth(80);
        outer.setInnerHeight(40);

        outer.layoutTree();

        for (Node node : Arrays.asList(inner, grandchild, root, rootChild)) {
            assertEquals(Arrays.asList(80, 40), Arrays.asList(node.getWidth(), node.getHeight()));
        }
        // The nested RootNode's own child is sized as well, yet the root's layout runs exactly
        // once for the whole pass.
        assertEquals(1, root.layouts);
    }

    @Test
    public void getRootLayoutReturnsTheOutermostRootNode() {
        RootNode outermost = new RootNode();
        Container middle = new Container();
        RootNode nested = new RootNode();
        Container leaf = new Container();
        outermost.addChild(middle);
        middle.addChild(nested);
        nested.addChild(leaf);

        // The lookup goes past the nested RootNode to the outermost one, and a RootNode with no
        // parent returns itself.
        assertSame(outermost, leaf.getRootLayout());
        assertSame(outermost, outermost.getRootLayout());
    }

    /** A node that notes the events it receives. */
    static class Probe extends Node {
        final String name;
        final List<String> log;

        Probe(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        /**
         * Recording only its name into the shared log makes the order of delivery visible.
         */
        @Override
        public void dispatchEvent(Event event) {
            log.add(name);
        }
    }

    @Test
    public void anEventReachesEveryChildInOrder() {
        List<String> log = new ArrayList<>();
        Container top = new Container();
        Container group = new Container();
        top.addChild(new Probe("first", log));
        top.addChild(group);
        group.addChild(new Probe("second", log));
        group.addChild(new Probe("third", log));
        top.addChild(new Probe("fourth", log));

        top.dispatchEvent(new Event());

        // The group's children sit between first and fourth, so dispatch is depth-first in
        // insertion order, not all top-level children before any nested ones.
        assertEquals(Arrays.asList("first", "second", "third", "fourth"), log);
    }
}
