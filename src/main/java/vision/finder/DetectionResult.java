/*
 * Pairs the matrix the detector searched, which may be a rotated copy of the input, with the point
 * arrays of the pattern sets found in it.
 */
package vision.finder;

import com.google.zxing.common.BitMatrix;

import java.util.List;

public final class DetectionResult {

    private final BitMatrix bitMatrix;
    private final List points;

    public DetectionResult(BitMatrix bitMatrix, List points) {
        this.bitMatrix = bitMatrix;
        this.points = points;
    }

    public BitMatrix getBitMatrix() {
        return bitMatrix;
    }

    public List getPoints() {
        return points;
    }

}
