/*
 * Image shapes for loading; NONE is the default that the companion substitutes.
 */
package app.imageloading;

public enum ImageShape {
    NONE,
    CIRCLE,
    ROUNDED_CORNERS
}
