/*
 * Immutable width and height pair with value equality over both fields.
 */
package ui.geometry;

public final class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Ignores this instance's values; the result equals what the constructor gives for the same
     * arguments.
     */
    public final ImageSize withSize(int width, int height) {
        return new ImageSize(width, height);
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ImageSize) {
                ImageSize other = (ImageSize)o;
                if (this.width == other.width && this.height == other.height) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Computes width * 31 + height; example: width 2 and height 3 hash to 65, consistent with
        // equals since both use the same two fields.
        return Integer.hashCode(this.width) * 31 + Integer.hashCode(this.height);
    }

    @Override
    public String toString() {
        return "Size(width=" + this.width + ", height=" + this.height + ")";
    }
}
