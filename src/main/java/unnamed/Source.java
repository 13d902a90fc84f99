/*
 * Closeable source read into a Buffer by byte count, exposing its own Timeout.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {

    long read(Buffer sink, long byteCount);

    Timeout timeout();

    @Override
    void close() throws IOException;

}
