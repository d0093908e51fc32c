package vision.finder;

import barcode.b_2;

import java.util.List;

/**
 * Pairs the scanned matrix with the list of eight-slot corner arrays found on it.
 */
public final class DetectionResult {

    private final b_2 bitMatrix;
    private final List points;

    public DetectionResult(b_2 bitMatrix, List points) {
        this.bitMatrix = bitMatrix;
        this.points = points;
    }

    public b_2 getBitMatrix() {
        return bitMatrix;
    }

    public List getPoints() {
        return points;
    }

}
