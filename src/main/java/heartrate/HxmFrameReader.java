/*
 * Parses HxM frames. findFrameStart slides a three-byte window over the stream looking for a fixed
 * header, and readFrame reads the 57 bytes after it and broadcasts one reading.
 */
package heartrate;

import com.ralnoto.tracker.legacy.sensor.STHeartRateMeasurement;

import java.io.IOException;
import java.io.InputStream;

public class HxmFrameReader implements FrameReader {

    @Override
    public boolean findFrameStart(InputStream in) throws IOException {
        byte[] buf = new byte[]{0, 0, 0};

        int b = 0;
        int c = 0;
        // Gives up after 101 reads without a match, or once end of stream is read; a -1 enters the
        // window as a byte and never matches.
        while (b != -1) {
            b = in.read();
            buf[0] = buf[1];
            buf[1] = buf[2];
            buf[2] = (byte) b;
            if (buf[0] == 2 && buf[1] == 38 && buf[2] == 55) {
                return true;
            }
            c++;
            if (c > 100) {
                break;
            }
        }

        return false;
    }

    @Override
    public void readFrame(InputStream in) throws IOException {
        byte[] frame = new byte[57];

        // Bytes missing at end of stream stay 0, so a short frame still produces a reading from
        // whatever was received.
        for (int c = 0; c < 57; c++) {
            int b = in.read();
            if (b != -1) {
                frame[c] = (byte) b;
            }
        }

        // Byte 9 after the header goes in the heart-rate position and byte 8 in the position where
        // PolarFrameReader puts its status; both are masked to 0..255.
        STHeartRateMeasurement measurement = new STHeartRateMeasurement(0, frame[9] & 255, frame[8] & 255, 0);
        ConnectionManager.getInstance().broadcastMeasurement(measurement);
    }

}
