/*
 * Output interface joining Sink with WritableByteChannel. Most of its write methods return a d_2,
 * which allows chained calls.
 */
package okio;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface d_2 extends Sink, WritableByteChannel {
    d_2 B(byte[] bytes, int offset, int count);

    long F(Source source);

    d_2 G(long value);

    d_2 Q(byte[] bytes);

    d_2 S(ByteString bytes);

    d_2 Z(long value);

    Buffer a();

    @Override
    void flush() throws IOException;

    d_2 h();

    d_2 i(int value);

    d_2 j(int value);

    d_2 m(int value);

    d_2 r();

    d_2 x(String text);
}
