/*
 * Locates pairs of horizontal bar patterns in a binarized image and returns their corner points.
 * detect searches the black matrix and, if nothing turns up, a 180-degree rotated copy;
 * collectPatterns walks the matrix building one 8-point array per pattern set; findPatternSet
 * looks for the first pattern, then for the second starting at the first one's top-right corner;
 * findPatternPoints finds a pattern's top and bottom rows; findPatternBounds matches a single row
 * against the expected run widths, scored by computeRatioError.
 */
package vision.finder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class FinderPatternDetector {
    /**
     * Slots in the 8-point set for the first pattern's corners, taken in findPatternPoints order
     * top-left, top-right, bottom-left, bottom-right: they land at 0, 4, 1 and 5.
     */
    private static final int[] PATTERN_SET_ORDER_1 = new int[]{
            0, 4, 1, 5
    };
    /**
     * Slots for the second pattern's corners in the same order: top-left 6, top-right 2,
     * bottom-left 7, bottom-right 3.
     */
    private static final int[] PATTERN_SET_ORDER_2 = new int[]{
            6, 2, 7, 3
    };
    /**
     * Relative run widths of the first pattern, alternating black and white and starting with
     * black; 8 runs summing to 17 units.
     */
    private static final int[] PATTERN1 = new int[]{
            8, 1, 1, 1, 1, 1, 1, 3
    };
    /**
     * Second pattern: 9 runs, also starting with black, summing to 18 units.
     */
    private static final int[] PATTERN2 = new int[]{
            7, 1, 1, 3, 1, 1, 1, 2, 1
    };

    /**
     * Copies source[i] into points[destinationIndices[i]]; source needs at least as many entries
     * as the index array.
     */
    private static void scatterPoints(ResultPoint[] points, ResultPoint[] source, int[] destinationIndices) {
        for (int i = 0; i < destinationIndices.length; i++) {
            points[destinationIndices[i]] = source[i];
        }

    }

    public static DetectionResult detect(BinaryBitmap image, Map hints, boolean allFound) throws com.google.zxing.NotFoundException {
        BitMatrix bitMatrix = image.getBlackMatrix();
        List patterns = collectPatterns(allFound, bitMatrix);
        if (patterns.isEmpty()) {
            // nothing found - search again on a modified copy of the matrix
            bitMatrix = bitMatrix.clone();
            // The retry works on a clone, so the input matrix is left as it was; coordinates found
            // afterwards refer to the rotated matrix, which is why that matrix is handed back in
            // the result.
            bitMatrix.rotate180();
            patterns = collectPatterns(allFound, bitMatrix);
        }
        return new DetectionResult(bitMatrix, patterns);
    }

    /**
     * Scans from the top-left. In allFound mode each hit moves the start to a top-right corner of
     * the set and searches again; after a miss the start drops 5 rows below the lowest bottom
     * corner found so far, back to column 0, for one more try, and a second miss in a row ends the
     * scan. Without allFound the first hit is returned alone.
     */
    private static List collectPatterns(boolean allFound, BitMatrix bitMatrix) {
        List allPatterns = new ArrayList();

        int startY = 0;
        int startX = 0;
        boolean hasSkipped = false;
        while (startY < bitMatrix.getHeight()) {
            ResultPoint[] foundPoints = findPatternSet(bitMatrix, startY, startX);
            // findPatternPoints fills all four corners of a pattern or none, so index 0 stands for
            // the first pattern and index 3 for the second.
            if (foundPoints[0] != null || foundPoints[3] != null) {
                allPatterns.add(foundPoints);
                // found some pattern - continue searching
                if (allFound) {
                    // Continue from the second pattern's top-right corner when it exists;
                    // otherwise the hit came from index 0, so the first pattern's top-right at
                    // index 4 is set.
                    if (foundPoints[2] != null) {
                        startX = (int) foundPoints[2].getX();
                        startY = (int) foundPoints[2].getY();
                    } else {
                        startX = (int) foundPoints[4].getX();
                        startY = (int) foundPoints[4].getY();
                    }
                } else {
                    return allPatterns;
                }
                // Allows one fallback jump below the found patterns after the next miss.
                hasSkipped = true;

            } else {
                // no pattern is found here
                // if we already found some patterns' shape we may continue searching rows further
                if (hasSkipped) {
                    // continue below the lowest point found so far
                    for (ResultPoint[] pattern : (List<ResultPoint[]>) allPatterns) {
                        // Index 1 is the first pattern's bottom-left corner and index 3 the second
                        // pattern's bottom-right, so startY becomes the deepest bottom row seen.
                        if (pattern[1] != null) {
                            startY = (int) Math.max(startY, pattern[1].getY());
                        }
                        if (pattern[3] != null) {
                            startY = Math.max(startY, (int) pattern[3].getY());
                        }
                    }
                    // Starting below that row keeps the next search from matching the same
                    // patterns again.
                    startY += 5;
                } else {
                    return allPatterns;
                }
                startX = 0;
                // Cleared so that a second miss in a row returns instead of jumping again.
                hasSkipped = false;
            }
        }
        return allPatterns;
    }

    /**
     * Scans row y from startX toward maxX, counting pixel runs into counters, one slot per pattern
     * entry, and returns the column where the matching window starts and the column just past its
     * last run, or the last column when the match reaches maxX; null when no window fits. counters
     * must have pattern.length entries and is overwritten.
     */
    private static int[] findPatternBounds(BitMatrix matrix, int startX, int y, int maxX, boolean whiteBarFirst, int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        // step back up to 3 pixels to verify the very first pattern number
        int step = 0;
        // While the start pixel is black, move left at most 3 pixels so the first black run is
        // measured from its left edge rather than from inside it.
        while (matrix.get(startX, y) && startX > 0 && step++ < 3) {
            startX--;
        }
        int patternLength = pattern.length;
        int patternSubIndex = 0;
        int firstX = startX;
        // whiteBarFirst false makes the first counted run black, since BitMatrix.get returns true
        // for black pixels.
        boolean isWhite = whiteBarFirst;
        for (; startX < maxX; startX++) {
            // A pixel of the current run's color extends it; a color change closes the run.
            if (matrix.get(startX, y) != isWhite) {
                counters[patternSubIndex]++;
            } else {
                if (patternSubIndex == patternLength - 1) {
                    // pattern is found - check pattern fittness
                    if (computeRatioError(counters, pattern, 0.8f) < 0.42f) {
                        return new int[]{firstX, startX};
                    }
                    // no fits - go to next place
                    firstX += counters[0] + counters[1];
                    // Slides the window by two runs, dropping the first black and white runs so
                    // the colors keep alternating: firstX has moved past them, the remaining
                    // counts shift down two slots, and the current pixel starts a new run at slot
                    // length-2.
                    System.arraycopy(counters, 2, counters, 0, patternSubIndex - 1);
                    counters[patternSubIndex - 1] = 0;
                    counters[patternSubIndex] = 0;
                    patternSubIndex--;
                } else {
                    // go to the next pattern number
                    patternSubIndex++;
                }
                // Each new run starts at 1 because the pixel that ended the previous run belongs
                // to it.
                counters[patternSubIndex] = 1;
                isWhite = !isWhite;
            }
        }

        // check if the pattern is found before reaching the line end
        if (patternSubIndex == patternLength - 1 && computeRatioError(counters, pattern, 0.8f) < 0.42f) {
            return new int[]{firstX, startX - 1};
        }
        // no valid pattern is found
        return null;
    }

    /**
     * Returns one pattern's corners as top-left, top-right, bottom-left, bottom-right, or all
     * nulls when the pattern is missing or spans fewer than 10 rows; counters is shared by every
     * row scan.
     */
    private static ResultPoint[] findPatternPoints(BitMatrix matrix, int maxy, int maxx, int startYUp, int startX, int[] pattern) {
        ResultPoint[] foundPoints = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        boolean foundPatternPoints = false;

        // go down in steps of 5 rows until pattern is found
        while (startYUp < maxy) {
            // Rows are sampled every 5, so any stretch of 5 or more consecutive matching rows at
            // or below startYUp contains a sampled row.
            int[] bounds = findPatternBounds(matrix, startX, startYUp, maxx, false, pattern, counters);
            if (bounds != null) {
                // move up while the rows above still hold the pattern
                while (startYUp > 0) {
                    int[] previousBounds = findPatternBounds(matrix, startX, startYUp - 1, maxx, false, pattern, counters);
                    if (previousBounds == null) {
                        break;
                    }
                    bounds = previousBounds;
                    startYUp--;
                }
                // update upper points
                foundPoints[0] = new ResultPoint(bounds[0], startYUp);
                foundPoints[1] = new ResultPoint(bounds[1], startYUp);
                foundPatternPoints = true;
                break;
            }
            startYUp += 5;
        }

        int stopY = startYUp + 1;
        // check downwards until pattern height is correct
        if (foundPatternPoints) {
            int[] borderX = new int[]{(int) foundPoints[0].getX(), (int) foundPoints[1].getX()};
            // Counts misses since the last matching row; up to 26 in a row are tolerated so short
            // gaps don't end the pattern, and the 27th ends it.
            int matchVictim = 0;
            for (; stopY < maxy; stopY++) {
                int[] bounds = findPatternBounds(matrix, borderX[0], stopY, maxx, false, pattern, counters);
                // A row matches only if both ends lie within 4 pixels of the previous match, so
                // the borders may drift slowly down the pattern but not jump.
                if (bounds == null || Math.abs(borderX[0] - bounds[0]) >= 5 || Math.abs(borderX[1] - bounds[1]) >= 5) {
                    // pattern smaller in height - break
                    if (matchVictim > 25) {
                        break;
                    }
                    matchVictim++;
                } else {
                    // update border points and restore victim counter
                    borderX = bounds;
                    matchVictim = 0;
                }
            }
            // Backs out the trailing misses: with the last match at row 40 and misses at 41 to 67,
            // the loop breaks at stopY 67 with matchVictim 26, and 67 - 27 gives 40. The same
            // holds when the loop ends at maxy.
            stopY -= matchVictim + 1;
            foundPoints[2] = new ResultPoint(borderX[0], stopY);
            foundPoints[3] = new ResultPoint(borderX[1], stopY);
        }
        // A pattern shorter than 10 rows is dropped; when nothing was found, stopY is startYUp +
        // 1, so this also leaves the array all null.
        if (stopY - startYUp < 10) {
            Arrays.fill(foundPoints, null);
        }
        return foundPoints;
    }

    /**
     * Searches the first pattern from the given start, then the second from the first's top-right
     * corner when found, otherwise from the same start; the order tables place both into 8 slots,
     * with unmatched corners left null.
     */
    private static ResultPoint[] findPatternSet(BitMatrix matrix, int startYUp, int startX) {
        int maxy = matrix.getHeight();
        int maxx = matrix.getWidth();
        ResultPoint[] foundPoints = new ResultPoint[8];

        // get points of first pattern
        ResultPoint[] firstPatternPoints = findPatternPoints(matrix, maxy, maxx, startYUp, startX, PATTERN1);
        scatterPoints(foundPoints, firstPatternPoints, PATTERN_SET_ORDER_1);
        if (foundPoints[4] != null) {
            startX = (int) foundPoints[4].getX();
            startYUp = (int) foundPoints[4].getY();
        }

        // get points of second pattern
        ResultPoint[] secondPatternPoints = findPatternPoints(matrix, maxy, maxx, startYUp, startX, PATTERN2);
        scatterPoints(foundPoints, secondPatternPoints, PATTERN_SET_ORDER_2);

        return foundPoints;
    }

    /**
     * Returns the mean absolute difference per pixel between measured runs and the pattern scaled
     * to the measured total, or infinity when the total is shorter than the pattern's unit count
     * or any run misses by more than maxIndividualErrorRatio units. For PATTERN2, counters
     * 14,2,2,6,2,2,2,4,2 sum to 36, exactly 2 pixels per unit, so the error is 0.
     */
    private static float computeRatioError(int[] counters, int[] pattern, float maxIndividualErrorRatio) {
        int length = counters.length;
        int smallcoersubSum = 0;
        int largeSum = 0;

        for (int i = 0; i < length; i++) {
            smallcoersubSum += counters[i];
            largeSum += pattern[i];
        }
        if (smallcoersubSum < largeSum) {
            return Float.POSITIVE_INFINITY;
        }

        // scale pattern widths up to the measured counters size
        float processingDelta = smallcoersubSum / (float) largeSum;
        float maxErrorSum = maxIndividualErrorRatio * processingDelta;

        float errorSum = 0.0f;
        for (int i = 0; i < length; i++) {
            int amplitude = counters[i];
            float scaledN = pattern[i] * processingDelta;
            float error = amplitude > scaledN ? amplitude - scaledN : scaledN - amplitude;
            if (error > maxErrorSum) {
                return Float.POSITIVE_INFINITY;
            }
            errorSum += error;
        }

        return errorSum / smallcoersubSum;
    }

}
