package unnamed;

/**
 * An element with a parent, a size and an inner size, the room its children get. Container adds
 * the children and passes layout, resize and events down to them.
 */
public class Node {

    private Node parent;
    private int width;
    private int height;
    private int innerWidth;
    private int innerHeight;

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getInnerWidth() {
        return innerWidth;
    }

    public void setInnerWidth(int innerWidth) {
        this.innerWidth = innerWidth;
    }

    public int getInnerHeight() {
        return innerHeight;
    }

    public void setInnerHeight(int innerHeight) {
        this.innerHeight = innerHeight;
    }

    /**
     * Sets the size, and the inner size to the same, until setInnerWidth/setInnerHeight narrow it.
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.innerWidth = width;
        this.innerHeight = height;
    }

    /**
     * A plain node has nothing inside to lay out.
     */
    public void layout() {
    }

    /**
     * A plain node does not handle events; subclasses override this to react.
     */
    public void dispatchEvent(Event event) {
    }

    /**
     * Clears the size and the inner size.
     */
    public void reset() {
        this.width = 0;
        this.height = 0;
        this.innerWidth = 0;
        this.innerHeight = 0;
    }
}
