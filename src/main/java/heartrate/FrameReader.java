/*
 * Framing contract for ConnectedThread: findFrameStart scans for a header, and readFrame runs only
 * after it returns true.
 */
package heartrate;

import java.io.IOException;
import java.io.InputStream;

public interface FrameReader {
    boolean findFrameStart(InputStream in) throws IOException;

    void readFrame(InputStream in) throws IOException;
}
