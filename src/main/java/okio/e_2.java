/*
 * Input interface joining Source with ReadableByteChannel. It declares reads of bytes, numbers,
 * strings and byte strings, along with skipping and peeking, and peek returns an e_2 of its own.
 * Several of these methods declare EOFException, the standard signal that input ended before the
 * requested data was available.
 */
package okio;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface e_2 extends Source, ReadableByteChannel {
    ByteString H() throws EOFException;

    String M() throws EOFException;

    byte[] N(long count);

    long V(Sink target);

    void Y(long count);

    Buffer a();

    boolean b(long count);

    long b0() throws EOFException;

    InputStream d0();

    int e0(Options candidates);

    ByteString g(long count) throws EOFException;

    byte[] k();

    boolean l();

    void p(Buffer target, long count) throws EOFException;

    e_2 peek();

    byte readByte();

    void readFully(byte[] target) throws EOFException;

    int readInt();

    long readLong() throws EOFException;

    short readShort() throws EOFException;

    long s() throws EOFException;

    void skip(long count) throws EOFException;

    String t(long limit) throws EOFException;

    boolean y(long offset, ByteString bytes);

    String z(Charset charset);
}
