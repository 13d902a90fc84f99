package unnamed;

import android.util.SparseArray;

/**
 * Views kept by their position.
 */
public class IndexedViewList<T> extends SparseArray<T> {
}
