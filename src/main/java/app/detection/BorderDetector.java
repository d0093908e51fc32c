/*
 * Finds the corners of a dark shape in a binary image by growing a box around a start square. The
 * constructor places the square and rejects one that does not fit in the image. detectCorners
 * pushes the right, bottom, left and top borders out in that order, repeating passes until no
 * border meets black. It then finds the black pixel nearest each corner of the box and hands the
 * four points to expandCorners, which shifts each by one pixel. Every failure is a
 * NotFoundException.
 */
package app.detection;

import com.google.zxing.ResultPoint;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;

/**
 * <p>Grows a rectangle from an initial square until none of its borders touches a black pixel,
 * then looks for the black points closest to the four corners of that rectangle.</p>
 */
public final class BorderDetector {

    private final BitMatrix image;
    private final int height;
    private final int width;
    /**
     * Bounds of the start square as inclusive pixel indices; the one-argument constructor on a
     * 100x80 image gives left 45, right 55, top 35, bottom 45.
     */
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public BorderDetector(BitMatrix image) throws NotFoundException {
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    public BorderDetector(BitMatrix image, int initSize, int centerX, int centerY) throws NotFoundException {
        this.image = image;
        this.height = image.getHeight();
        this.width = image.getWidth();
        int halfSize = initSize / 2;
        this.left = centerX - halfSize;
        this.right = centerX + halfSize;
        this.top = centerY - halfSize;
        this.bottom = centerY + halfSize;
        // Every side of the square must lie on an image pixel, or no search runs.
        if (this.top < 0 || this.left < 0 || this.bottom >= this.height || this.right >= this.width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Returns the points ordered top-left, bottom-left, top-right, bottom-right, which differs
     * from the argument order.
     */
    private ResultPoint[] expandCorners(ResultPoint bottomRight, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint topLeft) {
        float bottomRightX = bottomRight.getX();
        float bottomRightY = bottomRight.getY();
        float bottomLeftX = bottomLeft.getX();
        float bottomLeftY = bottomLeft.getY();
        float topRightX = topRight.getX();
        float topRightY = topRight.getY();
        float topLeftX = topLeft.getX();
        float topLeftY = topLeft.getY();
        // The branch depends only on whether the bottom-right point lies left of the middle
        // column. In the else branch every point moves one pixel into the box, so a top-left point
        // (20, 30) becomes (21, 31). Here the shifts are (-1, +1) for top-left, (+1, +1) for
        // bottom-left, (-1, -1) for top-right and (+1, -1) for bottom-right.
        if (bottomRightX < (float) this.width / 2.0F) {
            return new ResultPoint[]{new ResultPoint(topLeftX - 1.0F, topLeftY + 1.0F), new ResultPoint(bottomLeftX + 1.0F, bottomLeftY + 1.0F), new ResultPoint(topRightX - 1.0F, topRightY - 1.0F), new ResultPoint(bottomRightX + 1.0F, bottomRightY - 1.0F)};
        } else {
            return new ResultPoint[]{new ResultPoint(topLeftX + 1.0F, topLeftY + 1.0F), new ResultPoint(bottomLeftX + 1.0F, bottomLeftY - 1.0F), new ResultPoint(topRightX - 1.0F, topRightY + 1.0F), new ResultPoint(bottomRightX - 1.0F, bottomRightY - 1.0F)};
        }
    }

    /**
     * Checks whether a horizontal (at row {@code fixed}) or vertical (at column {@code fixed})
     * line between {@code start} and {@code end} contains a black pixel.
     */
    private boolean scanLine(int start, int end, int fixed, boolean horizontal) {
        int position;
        // Both ends are inclusive and get takes (x, y), so a horizontal line varies x on row fixed
        // and a vertical one varies y on column fixed.
        if (horizontal) {
            for (position = start; position <= end; ++position) {
                if (this.image.get(position, fixed)) {
                    return true;
                }
            }
        } else {
            for (position = start; position <= end; ++position) {
                if (this.image.get(fixed, position)) {
                    return true;
                }
            }
        }
        return false;
    }

    private ResultPoint findBlackOnSegment(float fromX, float fromY, float toX, float toY) {
        // Takes one sample per unit of length, rounded: a step-3 diagonal is about 4.24 long,
        // giving 4 samples 0.75 apart on each axis. The end point itself is never sampled, and a
        // length that rounds to 0 returns null without sampling.
        int steps = MathUtils.round(MathUtils.floatDistance(fromX, fromY, toX, toY));
        float stepX = (toX - fromX) / (float) steps;
        float stepY = (toY - fromY) / (float) steps;

        for (int step = 0; step < steps; ++step) {
            float stepValue = (float) step;
            int x = MathUtils.round(stepValue * stepX + fromX);
            int y = MathUtils.round(stepValue * stepY + fromY);
            if (this.image.get(x, y)) {
                return new ResultPoint((float) x, (float) y);
            }
        }
        return null;
    }

    public ResultPoint[] detectCorners() throws NotFoundException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        boolean topFound = false;
        boolean bottomFound = false;
        boolean leftFound = false;
        boolean rightFound = false;
        boolean anyBorderExpanded = false;
        boolean outOfBounds = false;
        // expanded starts true only to enter the loop; each pass clears it and sets it again when
        // a border moves over black.
        boolean expanded = true;

        boolean lineHasBlack;
        while (expanded) {
            expanded = false;
            lineHasBlack = true;

            // Push the right border outwards
            while ((lineHasBlack || !rightFound) && right < this.width) {
                // Until this side meets black, the border keeps stepping out over white columns to
                // reach the shape. After that it moves only while its column holds black and stops
                // on the first white one. The found flag lasts across passes.
                lineHasBlack = this.scanLine(top, bottom, right, false);
                if (lineHasBlack) {
                    ++right;
                    expanded = true;
                    rightFound = true;
                } else if (!rightFound) {
                    ++right;
                }
            }

            // Reaching the image edge ends the search as a failure, and that includes a side that
            // never met black.
            if (right >= this.width) {
                outOfBounds = true;
                break;
            }

            lineHasBlack = true;

            // Push the bottom border outwards
            while ((lineHasBlack || !bottomFound) && bottom < this.height) {
                // Each later border scans across bounds already widened earlier in the same pass.
                lineHasBlack = this.scanLine(left, right, bottom, true);
                if (lineHasBlack) {
                    ++bottom;
                    expanded = true;
                    bottomFound = true;
                } else if (!bottomFound) {
                    ++bottom;
                }
            }

            if (bottom >= this.height) {
                outOfBounds = true;
                break;
            }

            lineHasBlack = true;

            // Push the left border outwards
            while ((lineHasBlack || !leftFound) && left >= 0) {
                lineHasBlack = this.scanLine(top, bottom, left, false);
                if (lineHasBlack) {
                    --left;
                    expanded = true;
                    leftFound = true;
                } else if (!leftFound) {
                    --left;
                }
            }

            if (left < 0) {
                outOfBounds = true;
                break;
            }

            lineHasBlack = true;

            // Push the top border outwards
            while ((lineHasBlack || !topFound) && top >= 0) {
                lineHasBlack = this.scanLine(left, right, top, true);
                if (lineHasBlack) {
                    --top;
                    expanded = true;
                    topFound = true;
                } else if (!topFound) {
                    --top;
                }
            }

            if (top < 0) {
                outOfBounds = true;
                break;
            }

            // The last pass always ends with expanded false, so this flag is what records that
            // some earlier pass moved a border over black.
            if (expanded) {
                anyBorderExpanded = true;
            }
        }

        // Fails when a border left the image or when no border ever crossed black.
        if (!outOfBounds && anyBorderExpanded) {
            int maxSize = right - left;
            ResultPoint bottomLeft = null;

            int step;
            // Step n tests the diagonal from (left, bottom - n) to (left + n, bottom), so growing
            // steps sweep inward and the first hit lies nearest the corner; step 1 samples only
            // (left, bottom - 1). maxSize, the box width, caps the steps for all four corners.
            for (step = 1; bottomLeft == null && step < maxSize; ++step) {
                bottomLeft = this.findBlackOnSegment((float) left, (float) (bottom - step), (float) (left + step), (float) bottom);
            }

            if (bottomLeft == null) {
                throw NotFoundException.getNotFoundInstance();
            } else {
                ResultPoint topLeft = null;

                for (step = 1; topLeft == null && step < maxSize; ++step) {
                    topLeft = this.findBlackOnSegment((float) left, (float) (top + step), (float) (left + step), (float) top);
                }

                if (topLeft == null) {
                    throw NotFoundException.getNotFoundInstance();
                } else {
                    ResultPoint topRight = null;

                    // For the right-hand corners the diagonals run from the right edge leftwards.
                    for (step = 1; topRight == null && step < maxSize; ++step) {
                        topRight = this.findBlackOnSegment((float) right, (float) (top + step), (float) (right - step), (float) top);
                    }

                    if (topRight == null) {
                        throw NotFoundException.getNotFoundInstance();
                    } else {
                        ResultPoint bottomRight = null;

                        for (step = 1; bottomRight == null && step < maxSize; ++step) {
                            bottomRight = this.findBlackOnSegment((float) right, (float) (bottom - step), (float) (right - step), (float) bottom);
                        }

                        if (bottomRight == null) {
                            throw NotFoundException.getNotFoundInstance();
                        } else {
                            return this.expandCorners(bottomRight, bottomLeft, topRight, topLeft);
                        }
                    }
                }
            }
        } else {
            throw NotFoundException.getNotFoundInstance();
        }
    }
}
