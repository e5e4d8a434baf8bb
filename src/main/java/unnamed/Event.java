package unnamed;

/**
 * What Container.dispatchEvent hands to a node and then to each of its children in order.
 */
public class Event {
}
