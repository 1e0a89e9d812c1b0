package app.io.lines;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads {@code \n} or {@code \r\n} terminated lines from a stream.
 *
 */
class LineReader implements Closeable {
    /*
     * Buffered data is stored in {@code buf}. As long as no exception occurs, 0 <=
     * pos <= limit && limit <= buf.length
     */

    /** The underlying stream. */
    private final InputStream stream;

    /* Buffered bytes. Null if the reader has been closed. */
    private byte[] buf;

    /* Offset of the next byte to be read */
    private int pos;

    /* Number of bytes read into the buffer */
    private int limit;

	private final Charset charset;

    /**
     * Constructs a new {@code LineReader}. The line buffer size is
     * {@code capacity} bytes.
     *
     * @param in       the {@link InputStream} to read data from.
     * @param capacity the capacity of the line buffer.
     * @param charset  the charset used to decode lines.
     * @throws IllegalArgumentException if {@code capacity} is negative or the
     *                                  charset is not supported.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        // Throwing null raises a NullPointerException, so a null stream or charset fails before
        // any field is set.
        if (in == null || charset == null) {
			throw null;
		}
        if (capacity < 0) {
			throw new IllegalArgumentException("capacity <= 0");
		}
        // Only CharsetConstants.SUPPORTED_CHARSET is accepted, which is why the decode in readLine
        // can treat UnsupportedEncodingException as impossible.
        if(!charset.equals(CharsetConstants.SUPPORTED_CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.stream = in;
        this.charset = charset;
        buf = new byte[capacity];
    }

    /**
     * Fills the buffer with more data.
     *
     * @throws EOFException if the end of input has been reached.
     * @throws IOException  if some other I/O error occurs.
     */
    private void fill() throws IOException {
        // Reads always start at offset 0, so any unread bytes are discarded; callers must copy
        // them out first.
        int result = stream.read(buf, 0, buf.length);
        // On end of input pos and limit are left as they were.
        if (result == -1) {
			throw new EOFException();
		}
        pos = 0;
        limit = result;
    }

    /**
     * Closes this reader. This implementation closes the underlying stream and
     * releases the buffer. Nothing is done if this reader has already been closed.
     *
     * @throws IOException if an error occurs while closing this reader.
     */
    @Override
	public void close() throws IOException {
        synchronized (stream) {
            if (buf != null) {
                buf = null;
                stream.close();
            }
        }
    }

    /**
     * Returns true if the end of input has been detected.
     */
    public boolean isEof() {
        // limit becomes -1 only in readLine's multi-chunk path, so this is true only when input
        // ended while a line spanning refills was being collected.
        return limit == -1;
    }

    /**
     * Reads the next line from this reader. A line is represented by zero or more
     * bytes followed by {@code "\n"} or {@code "\r\n"}. The line terminator is not
     * included in the returned string.
     *
     * @return the next line of text from this reader.
     * @throws EOFException if the end of input is reached before a line terminator.
     * @throws IOException  if the reader is closed or some other I/O error occurs.
     *
     */
    public String readLine() throws IOException {
        // Locking on the stream keeps close and readLine from interleaving, so the closed check
        // below stays valid for the whole read.
        synchronized (stream) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }

            // Refill when no buffered bytes remain
            if (pos >= limit) {
                fill();
            }

            for (int i = pos; i != limit; ++i) {
                if (buf[i] == '\n') {
                    int lineEnd = i;
                    // The i != pos check keeps the lookback inside the current line. Example:
                    // "ab\r\n" at pos 0 finds '\n' at 3, lineEnd 2, returns "ab", pos 4.
                    if (i != pos && buf[i - 1] == '\r') {
                        lineEnd--;
                    }
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // No full line in buffer; collect it across refills.
            ByteArrayOutputStream out = new ByteArrayOutputStream(this.limit - this.pos + 80) {

                @Override
                public String toString() {
                    // Inside this class buf and count are the output stream's own fields. A
                    // trailing '\r' is stripped here because '\r' may end one chunk while '\n'
                    // starts the next.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            while (true) {
                out.write(buf, pos, this.limit - pos);
                // fill() overwrites the old buffer which is why it must be saved first
                limit = -1; // marks the end of input if fill() throws
                fill();
                // A chunk without '\n' is appended whole on the next pass, since fill resets pos
                // to 0.
                for (int i = pos; i != limit; ++i) {
                    if (buf[i] == '\n') {
                        int newPosStart = i;
                        // Skips an empty write when '\n' is the first byte of the new chunk.
                        if (i != pos) {
                            out.write(buf, pos, newPosStart - pos);
                        }
                        pos = newPosStart + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * Constructs a new {@code LineReader} with an 8192-byte line buffer.
     *
     * @param in      the {@link InputStream} to buffer reads from.
     * @param charset the charset used to decode lines.
     */
    public LineReader(InputStream in, Charset charset) {
        // Uses the default 8192-byte buffer.
        this(in, 8192, charset);
    }
}
