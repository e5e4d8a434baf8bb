/*
 * A node that keeps an ordered list of child nodes and passes layout, resizing, events and reset
 * on to them. addChild takes a node away from its previous parent first, so a node is kept under
 * one parent. layout sizes each child to this node's inner area, while layoutTree and
 * getRootLayout walk down and up the tree.
 */
package unnamed;

import java.util.ArrayList;

public class Container extends Node {
    protected ArrayList<Node> children = new ArrayList<>();

    /**
     * Runs layout() on this node first, then recurses only into children that are Containers; leaf
     * children get only what layout() gives them.
     */
    public void layoutTree() {
        layout();
        int i = 0;
        if (this.children != null) {
            int size = this.children.size();
            while (i < size) {
                Node node = this.children.get(i);
                if (node instanceof Container) {
                    ((Container) node).layoutTree();
                }
                i++;
            }
        }
    }

    // Walks up the parent chain and returns the outermost RootNode
    public RootNode getRootLayout() {
        Node node = getParent();
        // Seeds the result with this node when it is a RootNode, so a root with no root above it
        // returns itself; with no RootNode anywhere the result is null.
        RootNode rootNode = this instanceof RootNode ? (RootNode) this : null;
        while (node != null) {
            Node next = node.getParent();
            // Overwritten at each RootNode on the way up: for roots A above B above this node, B
            // is found first and A then replaces it.
            if (node instanceof RootNode) {
                rootNode = (RootNode) node;
            }
            node = next;
        }
        return rootNode;
    }

    public void removeAllChildren() {
        this.children.clear();
    }

    @Override
    public void reset() {
        this.children.clear();
        super.reset();
    }

    @Override
    public void dispatchEvent(Event event) {
        super.dispatchEvent(event);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            this.children.get(i).dispatchEvent(event);
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            // Children get this node's full width and height here, while layout() gives them the
            // inner width and height.
            this.children.get(i).resize(getWidth(), getHeight());
        }
    }

    public void addChild(Node node) {
        this.children.add(node);
        // The node is appended before it leaves its old parent. If that parent is this container,
        // removeChild drops the earlier entry and the node ends up moved to the end of the list
        // with this as its parent. The cast expects every parent to be a Container.
        if (node.getParent() != null) {
            ((Container) node.getParent()).removeChild(node);
        }
        node.setParent(this);
    }

    public void removeChild(Node node) {
        this.children.remove(node);
        node.setParent(null);
    }

    @Override
    public void layout() {
        super.layout();
        if (this.children != null) {
            int size = this.children.size();
            for (int i = 0; i < size; i++) {
                Node node = this.children.get(i);
                node.resize(getInnerWidth(), getInnerHeight());
                // RootNode children are resized but not laid out by their parent.
                if (!(node instanceof RootNode)) {
                    node.layout();
                }
            }
        }
    }
}
