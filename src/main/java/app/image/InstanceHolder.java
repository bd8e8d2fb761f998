/*
 * Holds the one shared ImageFormatResolver, created when this class is first initialized.
 */
package app.image;

public final class InstanceHolder {
    public static final ImageResolver INSTANCE = new ImageFormatResolver();
}
