/*
 * Implements the ZXing Reader contract for PDF417. decodeBarcodes runs the finder detector, and
 * for each detected point set it calls ZXing's PDF417ScanningDecoder with corners 4 to 7 and
 * codeword-width bounds from minWidth and maxWidth. It then wraps each decoded symbol in a Result
 * carrying the error-correction level and any extra metadata. The class keeps no state between
 * calls.
 */
package barcode.pdf417;

import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.zxing.common.DecoderResult;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class Pdf417Reader implements Reader {

  /**
   * Same as decode(image, null): no hints.
   */
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
    return decode(image, null);
  }

  /**
   * Locates and decodes PDF417 codes in an image and returns the first one found.
   */
  @Override
  public Result decode(BinaryBitmap image, Map hints)
      throws ChecksumException, FormatException, NotFoundException {
    Result[] result = decodeBarcodes(image, hints, false);
    
    // A null array, an empty array or a null first entry all end in the exception from NotFoundException.getNotFoundInstance(),
    // never in a null return.
    if (result != null && result.length != 0 && result[0] != null) {
       return result[0];
    }  else {
      throw NotFoundException.getNotFoundInstance();
    }
   
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * Hints go only to the detector. Each point array must have at least eight entries. A decode
   * exception for any symbol propagates and discards the results already collected.
   */
  private static Result[] decodeBarcodes(BinaryBitmap image, Map hints, boolean multiple) throws ChecksumException, FormatException, NotFoundException {
      List results = new ArrayList();
      vision.finder.DetectionResult detectorResult =  vision.finder.FinderPatternDetector.detect(image, hints, multiple);
      for (ResultPoint[] points : (List<ResultPoint[]>) detectorResult.getPoints()) {
        // Points 4 to 7 fill the decoder's top-left, bottom-left, top-right and bottom-right
        // slots.
        DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBitMatrix(), points[4], points[5], points[6], points[7], minWidth(points), maxWidth(points));
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
        result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
        Object pdf417ResultMetadata = decoderResult.getOther();
        if (pdf417ResultMetadata != null) {
          result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
        }
        results.add(result);
      }

      // The results keep the order in which the detector returned them.
      return (Result[]) results.toArray(new Result[results.size()]);
    }

  /**
   * Takes the largest horizontal pair distance, scaling two of the pairs by 17/18 with integer
   * division. For distances 100, 90, 102 and 108 the scaled values are 90*17/18 = 85 and 108*17/18
   * = 102, so the result is 102.
   */
  private static int maxWidth(ResultPoint[] points) {
    return Math.max(Math.max(safeDistance(points[0], points[4]), safeDistance(points[6], points[2]) * 17 / 18),
                    Math.max(safeDistance(points[1], points[5]), safeDistance(points[7], points[3]) * 17 / 18));
  }

  /**
   * Measures horizontal distance only and truncates it to int. A missing point gives 0, so its
   * pair cannot raise the maximum.
   */
  private static int safeDistance(ResultPoint a, ResultPoint b) {
    if (a == null || b == null) {
      return 0;
    }
    return (int) Math.abs(a.getX() - b.getX());
  }

  /**
   * Takes the smallest of the same four distances with the same scaling. For distances 100, 90,
   * 102 and 108 the result is 85.
   */
  private static int minWidth(ResultPoint[] points) {
    return Math.min(Math.min(safeDistanceOrMax(points[0], points[4]), safeDistanceOrMax(points[6], points[2]) * 17 / 18),
                    Math.min(safeDistanceOrMax(points[1], points[5]), safeDistanceOrMax(points[7], points[3]) * 17 / 18));
  }

  /**
   * Returns Integer.MAX_VALUE when either point is null, where safeDistance would return 0.
   */
  private static int safeDistanceOrMax(ResultPoint a, ResultPoint b) {
    if (a == null || b == null) {
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(a.getX() - b.getX());
  }
}
