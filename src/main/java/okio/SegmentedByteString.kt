/*
 * Keeps a byte string's bytes in several arrays instead of one, and reads them through a directory
 * of cumulative end counts and per-array start positions. Reads that cross arrays walk them
 * segment by segment. segmentIndex finds the first array involved, and the directory turns a
 * logical position into an index within that array. Text-like conversions first flatten everything
 * into a plain ByteString through copyBytes.
 */
package okio

import bytestrings.segmentIndex
import java.security.MessageDigest

/** A ByteString whose bytes are spread over several segments. */
internal class SegmentedByteString(
    @Transient val segments: Array<ByteArray>,
    // The first half of directory holds the cumulative byte count up to and including each
    // segment. The second half holds the position at which each segment's bytes start in its
    // array, so segment i starts at directory[segments.size + i].
    @Transient val directory: IntArray
) : ByteString(ByteString.EMPTY.data) {

  /**
   * Builds a new flat ByteString from copyBytes on every access, so each method that delegates to
   * it copies every byte.
   */
  private val byteString: ByteString get() = ByteString(copyBytes())

  override fun utf8() = byteString.utf8()

  override fun digest(algorithm: String): ByteString {
    val messageDigest = MessageDigest.getInstance(algorithm)
    val segmentCount = segments.size
    var segmentOffset = 0
    var segmentSequenceOffset = 0
    while (segmentOffset < segmentCount) {
      val segmentPos = directory[segmentCount + segmentOffset]
      val stop = directory[segmentOffset]
      // Example: with two segments and directory [3, 8, 0, 2], segment 0 gives 3 bytes from index
      // 0 and segment 1 gives 8 - 3 = 5 bytes from index 2, in that order, so the digest covers
      // the logical bytes in sequence.
      messageDigest.update(segments[segmentOffset], segmentPos, stop - segmentSequenceOffset)
      segmentOffset++
      segmentSequenceOffset = stop
    }

    return ByteString(messageDigest.digest())
  }

  /**
   * The last cumulative count is the total; 8 in the example above.
   */
  override val size get() = directory[segments.size - 1].toInt()

  override fun internalGet(pos: Int): Byte {

    // Checks pos against the total size before any segment lookup.
    checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1)
    val segment = segmentIndex(pos)
    val segmentSequenceOffset = if (segment == 0) 0 else directory[segment - 1]
    val segmentPos = directory[segments.size + segment]
    // Example with the directory above: pos 4 is in segment 1, which starts at logical 3 and array
    // index 2, so the byte read is segments[1][4 - 3 + 2] = segments[1][3].
    return segments[segment][pos - segmentSequenceOffset + segmentPos]
  }

  override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
    // Only this string's bounds are checked here; the other string's bounds are left to its own
    // rangeEquals.
    if (offset < 0 || offset > size - byteCount) return false

    var segmentOffset = segmentIndex(offset)
    var pos = offset
    var otherPos = otherOffset
    val end = offset + byteCount
    while(pos < end) {
      val segmentSequenceOffset = if (segmentOffset == 0) 0 else directory[segmentOffset - 1]
      val segmentSize = directory[segmentOffset] - segmentSequenceOffset
      val segmentPos = directory[segments.size + segmentOffset]
      // Compares no further than the end of the current segment, then moves to the next one. A
      // range spanning segments is therefore checked in pieces, and the first mismatching piece
      // returns false.
      val stopAt = minOf(end, segmentSequenceOffset + segmentSize)
      val count = stopAt - pos

      if (!other.rangeEquals(
              otherPos,
              segments[segmentOffset],
              segmentPos + pos - segmentSequenceOffset,
              count
          )
      ) {
        return false
      }

      otherPos += count
      pos += count
      segmentOffset++
    }

    return true
  }

  override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
    // Unlike the ByteString overload, this one also bounds otherOffset, because arrayRangeEquals
    // is handed raw array indices.
    if (offset < 0 || offset > size - byteCount ||
        otherOffset < 0 || otherOffset > other.size - byteCount) {
      return false
    }

    var segmentOffset = segmentIndex(offset)
    var pos = offset
    var otherPos = otherOffset
    val end = offset + byteCount
    while(pos < end) {
      val segmentSequenceOffset = if (segmentOffset == 0) 0 else directory[segmentOffset - 1]
      val segmentSize = directory[segmentOffset] - segmentSequenceOffset
      val segmentPos = directory[segments.size + segmentOffset]
      val stopAt = minOf(end, segmentSequenceOffset + segmentSize)
      val count = stopAt - pos

      if (!arrayRangeEquals(
              a = segments[segmentOffset],
              aOffset = segmentPos + pos - segmentSequenceOffset,
              b = other,
              bOffset = otherPos,
              byteCount = count
          )
      ) {
        return false
      }

      otherPos += count
      pos += count
      segmentOffset++
    }

    return true
  }

  /**
   * Equality depends on content and size only, so two strings with the same bytes but different
   * segment layouts are equal.
   */
  override fun equals(other: Any?): Boolean =
      other === this || (other is ByteString && other.size == size &&
          rangeEquals(0, other, 0, size))


  override fun hashCode(): Int {
    // A cached value of 0 counts as not yet computed, so bytes whose hash is 0 are rehashed on
    // every call.
    val result = hashCode
    if (result != 0) return result

    val segmentCount = segments.size
    var segmentOffset = 0
    var segmentSequenceOffset = 0
    var h = 1
    while (segmentOffset < segmentCount) {
      var i = directory[segmentCount + segmentOffset]
      val stop = directory[segmentOffset]
      val segment = segments[segmentOffset]
      val limit = stop - segmentSequenceOffset + i
      while (i < limit) {
        // Applies h = 31 * h + byte over the bytes in logical order, so the segment layout does
        // not affect the result.
        h = 31 * h + segment[i]
        i++
      }
      segmentOffset++
      segmentSequenceOffset = stop
    }

    hashCode = h
    return h
  }

  override fun base64() = byteString.base64()

  override fun toByteArray() = copyBytes()

  override fun toAsciiLowercase(): ByteString = byteString.toAsciiLowercase()

  override fun toString(): String = byteString.toString()

  override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
    var segmentOffset = segmentIndex(offset)
    var pos = offset
    val end = offset + byteCount
    while(pos < end) {
      val segmentSequenceOffset = if (segmentOffset == 0) 0 else directory[segmentOffset - 1]
      val segmentSize = directory[segmentOffset] - segmentSequenceOffset
      val segmentPos = directory[segments.size + segmentOffset]
      val stopAt = minOf(end, segmentSequenceOffset + segmentSize)
      val count = stopAt - pos
      val segmentStart = segmentPos + (pos - segmentSequenceOffset)
      // Wraps the existing array range as a shared, non-owner segment, so the buffer gets these
      // bytes without a copy.
      val segment = Segment(
          data = segments[segmentOffset],
          pos = segmentStart,
          limit = segmentStart + count,
          shared = true,
          owner = false
      )

      // A non-empty buffer gets the segment pushed after its tail, which is head.prev. An empty
      // buffer gets it as a one-element circular list that points to itself.
      buffer.head?.apply {
        prev!!.push(segment)
      } ?: run {
        segment.prev = segment
        segment.next = segment.prev
        buffer.head = segment
      }

      pos += count
      segmentOffset++
    }

    // The buffer's size is raised by the whole byteCount once, after all the pieces are linked.
    buffer.size += byteCount
  }

  fun copyBytes(): ByteArray {
    val baBytes = ByteArray(size)
    val segmentCount = segments.size
    var m = 0
    var limit = 0
    var n = 0
    while (m < segmentCount) {
      val baStart = directory[segmentCount + m]
      val stop = directory[m]
      // A segment's length is its cumulative end minus the previous end, and n tracks where it
      // lands. In the example, 3 bytes go from segment 0 index 0 to 0, then 5 bytes from segment 1
      // index 2 to 3.
      val arraySize = stop - limit
      segments[m].copyInto(
          baBytes,
          destinationOffset = n,
          startIndex = baStart,
          endIndex = baStart + arraySize
      )
      n += arraySize
      m++
      limit = stop
    }

    return baBytes
  }
}
