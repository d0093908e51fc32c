package app.io

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

/*
  Copies all bytes from the source stream to the given destination stream.
  Returns the number of bytes copied.
 */
fun InputStream.copyTo(out: OutputStream, bufferSz: Int = DEFAULT_BUFFER_SIZE): Long {
  val buffer = ByteArray(bufferSz)
  var totalBytes = 0L
  var bytesReadInIteration: Int

  // The loop ends only when read returns a negative count; a zero-byte read writes nothing and the
  // loop continues.
  while (read(buffer).also { bytesReadInIteration = it } >= 0) {
    out.write(buffer, 0, bytesReadInIteration)
    totalBytes += bytesReadInIteration
  }

  return totalBytes
}

/*
  Reads bytes from source InputStream until end of stream is reached. Buffer size will be
  incremented as required based on amount of data read so far.
 */
fun InputStream.readBytes(): ByteArray {
  // available() may be zero, so the buffer starts at least at DEFAULT_BUFFER_SIZE and grows as
  // needed.
  val out = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, available()))
  copyTo(out)
  return out.toByteArray()
}
