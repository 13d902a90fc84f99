/*
 * Wraps an InputStream in a pooled, markable buffered stream so a reader can consume data and
 * later rewind to the start. rewind resets to the mark set in the constructor. The nested Factory
 * builds one fetcher per stream, all sharing one array pool.
 */
package unnamed;

import java.io.InputStream;

public final class RewindableStreamFetcher implements Rewinder<InputStream> {
    private final MarkableBufferedStream stream;

    public RewindableStreamFetcher(InputStream stream, ByteArrayPool arrayPool) {
        this.stream = new MarkableBufferedStream(stream, arrayPool);
        // Under InputStream's mark contract, up to 5 × 1024 × 1024 = 5,242,880 bytes may be read
        // before rewind can no longer return here.
        this.stream.mark(5 * 1024 * 1024);
    }

    @Override
    public void cleanup() {
        stream.release();
    }

    public void adjustMarkLimit() {
        stream.adjustMarkLimit();
    }

    @Override
    public InputStream rewind() {
        stream.reset();
        return stream;
    }

    public static final class Factory implements Rewinder.Factory<InputStream> {
        private final ByteArrayPool arrayPool;

        public Factory(ByteArrayPool arrayPool) {
            this.arrayPool = arrayPool;
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public Rewinder<InputStream> create(InputStream data) {
            return new RewindableStreamFetcher(data, arrayPool);
        }
    }
}
