/*
 * Accepts a title, a count and a clear request, and extends AutoPlayListener.
 */
package unnamed;

public interface BlockSink extends AutoPlayListener {
    void setTitle(String title);

    void clear();

    void setCount(int i);
}
