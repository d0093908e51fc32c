/*
 * Parses classic Polar frames from an RFCOMM stream and posts one coded reading per readFrame call
 * to its listener. findFrameStart locates a header and stores the body length in frameLength,
 * which readMeasurement then reads, so the two must run in that order on the same instance.
 * readMeasurement tries up to 20 headers until a frame passes its checks, and reports each kind of
 * failure through the first field of the reading.
 */
package heartrate;

import com.ralnoto.tracker.legacy.sensor.STHeartRateMeasurement;

import java.io.IOException;
import java.io.InputStream;

public class PolarFrameReader implements FrameReader {

    /**
     * Body length from the last matched header: the length byte minus the 3 header bytes.
     */
    private int frameLength;
    private MeasurementListener listener;

    public PolarFrameReader(MeasurementListener listener) {
        this.listener = listener;
    }


    /**
     * First-field codes: 0 valid, 4 data-valid bit clear, 5 no header found, 6 stream ended
     * mid-frame, 7 twenty attempts without a usable frame.
     */
    private STHeartRateMeasurement readMeasurement(InputStream in) throws IOException {
        for (int attempt = 0; attempt < 20; attempt++) {
            if (!this.findFrameStart(in)) {
                return new STHeartRateMeasurement(5, 0, 0, 0);
            }
            int length = this.frameLength;
            // A length byte below 6 gives a body under 3 bytes, possibly negative, so that frame
            // is skipped.
            if (length < 3) {
                continue;
            }
            byte[] frame = new byte[length];
            for (int i = 0; i < this.frameLength; i++) {
                int read = in.read();
                if (read == -1) {
                    return new STHeartRateMeasurement(6, 0, 0, 0);
                }
                frame[i] = (byte) read;
            }

            // Example body 00 30 48 03 20: status (0x30 & 0x60) >> 5 = 1, valid bit 0x10 set,
            // heart rate 0x48 = 72, RR 3 * 256 + 32 = 800, giving (0, 72, 1, 800).
            int status = (frame[1] & 0x60) >> 5;
            int heartRate = frame[2] & 255;
            int rrInterval = 0;
            // RR is read big-endian from bytes 3 and 4 only when the body has at least 5 bytes;
            // otherwise it stays 0, which isValidRr accepts.
            if (length >= 5) {
                rrInterval = toUnsigned(frame[3]) * 256 + toUnsigned(frame[4]);
            }
            boolean dataValid = (frame[1] & 16) == 16;
            if (dataValid && this.isValidHeartRate(heartRate) && this.isValidRr(rrInterval)) {
                return new STHeartRateMeasurement(0, heartRate, status, rrInterval);
            }
            // A clear valid bit returns at once with the raw values; a set bit with out-of-range
            // values falls through to the next attempt.
            if (!dataValid) {
                return new STHeartRateMeasurement(4, heartRate, status, rrInterval);
            }
        }

        return new STHeartRateMeasurement(7, 0, 0, 0);
    }

    private boolean isValidHeartRate(int heartRate) {
        return heartRate >= 20 && heartRate <= 200;
    }

    /**
     * 0 means no RR value; any other value must lie in 300..3000.
     */
    private boolean isValidRr(int rr) {
        return rr == 0 || rr >= 300 && rr <= 3000;
    }

    private int toUnsigned(byte value) {
        return value & 255;
    }

    @Override
    public boolean findFrameStart(InputStream in) throws IOException {
        byte[] buf = new byte[]{0, 0, 0};

        int b = 0;
        int c = 0;
        while (b != -1) {
            b = in.read();
            buf[0] = buf[1];
            buf[1] = buf[2];
            buf[2] = (byte) b;
            // Header: byte 254, then a length byte, then that byte's complement; for example
            // length 8 needs 0xF7 and leaves frameLength 5. Gives up after 101 reads or at end of
            // stream.
            if ((buf[0] & 255) == 254 && ((buf[1] & 255) == (buf[2] & 255 ^ 255))) {
                    this.frameLength = (buf[1] & 255) - 3;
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
        // Posting through the listener moves delivery to the listener's handler thread, unlike
        // HxmFrameReader, which broadcasts from the reader thread.
        STHeartRateMeasurement measurement = this.readMeasurement(in);
        if (this.listener != null) {
            this.listener.postMeasurement(measurement);
        }
    }
}
