/*
 * Holds the four corner points of a region on a zxing BitMatrix, plus the integer x and y extremes
 * derived from them. The constructor demands enough corners, and updateBounds places a missing
 * side on the grid edge, so all four corners are set once construction ends. merge joins the left
 * side of one box with the right side of another, and expand returns a new box with one side
 * stretched up or down. Boxes built by copying or merging reuse the same ResultPoint objects.
 */
package viewport;

import com.google.zxing.ResultPoint;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;

final class BoundingBox {
    private ResultPoint leftUpper;
    private ResultPoint leftLower;
    private ResultPoint rightUpper;
    private ResultPoint rightLower;
    private BitMatrix grid;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    BoundingBox(final BitMatrix grid, final ResultPoint leftUpper,
                final ResultPoint leftLower, final ResultPoint rightUpper, final ResultPoint rightLower) throws NotFoundException {
        // Rejects a box with no upper corner on either side, no lower corner on either side, or a
        // side that has an upper corner but no lower one. Example: both left corners given and
        // both right ones null passes, and the right side is then put at x width - 1.
        if ((leftUpper == null && rightUpper == null) || (leftLower == null && rightLower == null)
                || (leftUpper != null && leftLower == null)
                || (rightUpper != null && rightLower == null)) {
            throw NotFoundException.getNotFoundInstance();
        }
        initialize(grid, leftUpper, leftLower, rightUpper, rightLower);
    }

    /**
     * Runs initialize again, so the bounds are recomputed from the same corner objects rather than
     * copied.
     */
    BoundingBox(BoundingBox box) {
        initialize(box.grid, box.leftUpper, box.leftLower, box.rightUpper, box.rightLower);
    }

    // A missing side is placed on the grid edge before the bounds are recomputed.
    private void updateBounds() {
        if (leftUpper == null) {
            leftUpper = new ResultPoint(0.0f, rightUpper.getY());
            leftLower = new ResultPoint(0.0f, rightLower.getY());
        } else if (rightUpper == null) {
            // With grid.getWidth() returning 100, the right corners get x 99 and keep the y values of the
            // left side.
            rightUpper = new ResultPoint(grid.getWidth() - 1, leftUpper.getY());
            rightLower = new ResultPoint(grid.getWidth() - 1, leftLower.getY());
        }
        // The casts truncate, so corner x values 3.7 and 4.2 give minX 3.
        minX = (int) Math.min(leftUpper.getX(), leftLower.getX());
        maxX = (int) Math.max(rightUpper.getX(), rightLower.getX());
        // minY comes from the two upper corners and maxY from the two lower ones: upper y values
        // 10 and 12 give minY 10.
        minY = (int) Math.min(leftUpper.getY(), rightUpper.getY());
        maxY = (int) Math.max(leftLower.getY(), rightLower.getY());
    }

    private void initialize(BitMatrix grid, ResultPoint leftUpper,
                            ResultPoint leftLower, ResultPoint rightUpper, ResultPoint rightLower) {
        this.grid = grid;
        this.leftUpper = leftUpper;
        this.leftLower = leftLower;
        this.rightUpper = rightUpper;
        this.rightLower = rightLower;
        updateBounds();
    }

    /**
     * If either box is null the other is returned unchanged, so two nulls give null. Otherwise the
     * grid and left side come from leftBox and the right side from rightBox, and the constructor's
     * checks can throw NotFoundException.
     */
    static BoundingBox merge(final BoundingBox leftBox, final BoundingBox rightBox) throws NotFoundException {
        if (leftBox == null) {
            return rightBox;
        }
        if (rightBox == null) {
            return leftBox;
        }
        return new BoundingBox(leftBox.grid, leftBox.leftUpper, leftBox.leftLower, rightBox.rightUpper,
                rightBox.rightLower);
    }

    /**
     * Moves the upper and lower corner of one side and returns a new box. top moves the upper
     * corner up, clamped at 0: y 5 with top 8 gives 0. bottom moves the lower corner down, clamped
     * at grid.getHeight() - 1. Amounts of zero or less leave a corner as it is.
     */
    BoundingBox expand(final int top, final int bottom, final boolean left) throws NotFoundException {
        ResultPoint leftUpperLocal = leftUpper;
        ResultPoint leftLowerLocal = leftLower;
        ResultPoint rightUpperLocal = rightUpper;
        ResultPoint rightLowerLocal = rightLower;

        // The y value is truncated before subtracting: y 20.6 with top 3 gives 17.
        if (top > 0) {
            final ResultPoint coordinate = (int) ((left ? leftUpperLocal : rightUpperLocal).getY()) - top < 0 ? new ResultPoint(
                    (left ? leftUpperLocal : rightUpperLocal).getX(), 0) :
                    new ResultPoint((left ? leftUpperLocal : rightUpperLocal).getX(), (int)
                            (left ? leftUpperLocal : rightUpperLocal).getY() - top);
            if (left) {
                leftUpperLocal = coordinate;
            } else {
                rightUpperLocal = coordinate;
            }
        }

        // A y that would reach the grid height is clamped: with height 100, y 95 and bottom 10
        // give 99, while y 80 gives 90.
        if (bottom > 0) {
            final ResultPoint coordinate2 = ((int) (left ? leftLowerLocal : rightLower).getY())
                    + bottom >= grid.getHeight() ? new ResultPoint(
                    (left ? leftLowerLocal : rightLower).getX(),
                    grid.getHeight() - 1)
                    : new ResultPoint((left ? leftLowerLocal : rightLower).getX(), (int)
                    (left ? leftLowerLocal : rightLower).getY() + bottom);

            if (left) {
                leftLowerLocal = coordinate2;
            } else {
                rightLowerLocal = coordinate2;
            }
        }
        updateBounds();
        // The new box runs the constructor's checks and computes its own bounds from the moved
        // corners.
        return new BoundingBox(grid, leftUpperLocal, leftLowerLocal, rightUpperLocal, rightLowerLocal);
    }

    ResultPoint getLeftLower() {
        return leftLower;
    }

    ResultPoint getRightLower() {
        return rightLower;
    }

    int getMaxX() {
        return maxX;
    }

    int getMaxY() {
        return maxY;
    }

    int getMinX() {
        return minX;
    }

    int getMinY() {
        return minY;
    }

    ResultPoint getLeftUpper() {
        return leftUpper;
    }

    ResultPoint getRightUpper() {
        return rightUpper;
    }
}
