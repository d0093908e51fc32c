package okio;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * Several reads declare EOFException, which callers must catch or pass on.
 */
public interface e_2 extends a0_2, ReadableByteChannel {
    f_2 H() throws EOFException;

    String M() throws EOFException;

    byte[] N(long count);

    long V(y_2 target);

    void Y(long count);

    c_2 a();

    boolean b(long count);

    long b0() throws EOFException;

    InputStream d0();

    int e0(q_2 candidates);

    f_2 g(long count) throws EOFException;

    byte[] k();

    boolean l();

    void p(c_2 target, long count) throws EOFException;

    e_2 peek();

    /**
     * readByte and readInt declare no checked exception.
     */
    byte readByte();

    void readFully(byte[] target) throws EOFException;

    int readInt();

    long readLong() throws EOFException;

    short readShort() throws EOFException;

    long s() throws EOFException;

    void skip(long count) throws EOFException;

    String t(long limit) throws EOFException;

    boolean y(long offset, f_2 bytes);

    String z(Charset charset);
}
