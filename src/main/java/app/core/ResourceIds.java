/*
 * Exposes a one-element int array that is set once when the class loads.
 */
package app.core;

public final class ResourceIds {
    // styleable attribute ids
    public static final int[] ids;

    static {
        ids = new int[]{2130968635};
    }
}
