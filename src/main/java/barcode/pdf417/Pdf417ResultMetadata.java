/*
 * Holds a segment index, a file id, optional int data and a last-segment flag, each written
 * through its own setter. The array is stored as passed and is not copied.
 */
package barcode.pdf417;

public final class Pdf417ResultMetadata {
  
  public void setFileId(String fileId) {
    this.fileId = fileId;
  }
  
  public void setLastSegment(boolean lastSegment) {
    this.lastSegment = lastSegment;
  }
  
  public void setOptionalData(int[] optionalData) {
    this.optionalData = optionalData;
  }

  public void setSegmentIndex(int segmentIndex) {
    this.segmentIndex = segmentIndex;
  }
  private int segmentIndex;
  private String fileId;
  private int[] optionalData;
  private boolean lastSegment;
  
  
}
