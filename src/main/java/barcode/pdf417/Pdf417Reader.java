package barcode.pdf417;

import viewport.j_2;

import hc.a_2;
import hc.c_2;
import hc.d_2;
import hc.f_2;
import hc.i_2;
import hc.k_2;
import hc.m_2;
import hc.n_2;
import hc.o_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import barcode.e_2;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class Pdf417Reader implements k_2 {

  /**
   * Locates and decodes PDF417 codes in an image and returns the first one found.
   */
  @Override
  public m_2 a(c_2 image, Map hints)
      throws d_2, f_2, i_2 {
    // Only the first decoded code is returned, so the search runs with multiple set to false.
    m_2[] result = decodeBarcodes(image, hints, false);
    
    // A null array, an empty array or a null first entry all end in the exception from i_2.a(),
    // never in a null return.
    if (result != null && result.length != 0 && result[0] != null) {
       return result[0];
    }  else {
      throw i_2.a();
    }
   
  }

  /**
   * The class keeps no fields, so this override has nothing to do.
   */
  @Override
  public void b() {
    // do nothing
  }

  private static m_2[] decodeBarcodes(c_2 image, Map hints, boolean multiple) throws d_2, f_2, i_2 {
      List results = new ArrayList();
      gd.b_2 detectorResult =  gd.a_2.b(image, hints, multiple);
      // Indexes up to 7 are read, so each array needs at least eight entries. Null slots are
      // tolerated by the width helpers.
      for (o_2[] points : (List<o_2[]>) detectorResult.b()) {
        e_2 decoderResult = j_2.i(detectorResult.a(), points[4], points[5], points[6], points[7], minWidth(points), maxWidth(points));
        m_2 result = new m_2(decoderResult.h(), decoderResult.e(), points, a_2.PDF_417);
        result.h(n_2.ERROR_CORRECTION_LEVEL, decoderResult.b());
        Pdf417ResultMetadata pdf417ResultMetadata = (Pdf417ResultMetadata) decoderResult.d();
        if (pdf417ResultMetadata != null) {
          result.h(n_2.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
        }
        results.add(result);
      }

      return (m_2[]) results.toArray(new m_2[results.size()]);
    }

  /**
   * Takes the largest of four distances. The 6-2 and 7-3 pairs are scaled by 17/18, multiplying
   * first: 36 gives 34, and 10 gives 9.
   */
  private static int maxWidth(o_2[] points) {
    return Math.max(Math.max(safeDistance(points[0], points[4]), safeDistance(points[6], points[2]) * 17 / 18),
                    Math.max(safeDistance(points[1], points[5]), safeDistance(points[7], points[3]) * 17 / 18));
  }

  /**
   * A missing point counts as 0, so it can never raise the maximum.
   */
  private static int safeDistance(o_2 a, o_2 b) {
    if (a == null || b == null) {
      return 0;
    }
    // The int cast truncates toward zero, so 12.9 becomes 12.
    return (int) Math.abs(a.c() - b.c());
  }

  private static int minWidth(o_2[] points) {
    return Math.min(Math.min(safeDistanceOrMax(points[0], points[4]), safeDistanceOrMax(points[6], points[2]) * 17 / 18),
                    Math.min(safeDistanceOrMax(points[1], points[5]), safeDistanceOrMax(points[7], points[3]) * 17 / 18));
  }

  /**
   * Same as safeDistance, except that a missing point yields Integer.MAX_VALUE instead of 0.
   */
  private static int safeDistanceOrMax(o_2 a, o_2 b) {
    if (a == null || b == null) {
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(a.c() - b.c());
  }
}
