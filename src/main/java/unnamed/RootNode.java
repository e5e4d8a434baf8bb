package unnamed;

/**
 * A Container that starts a layout of its own: a parent Container resizes it but leaves its layout
 * to its own pass, and getRootLayout returns the outermost one.
 */
public class RootNode extends Container {
}
