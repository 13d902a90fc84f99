/*
 * Static list helpers, each delegating to another utility class: singleton, empty and varargs
 * lists, an index search, and sorting with a comparator.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

public final class ListUtils extends ListUtilsBase {
    public static <T> List<T> singletonList(T k) { return SingletonLists.of(k); }
    public static <T> List<T> emptyList() { return SimpleLists.empty(); }
    public static <T> List<T> listOf(T... elements) { return SimpleLists.of(elements); }
    public static void fail() {
        SimpleLists.fail();
        // throw null raises NullPointerException, so fail never returns normally.
        throw null;
    }

    public static <T> int indexOf(Iterable<? extends T> iterable, int i) {
        return IterableSearch.indexOf(iterable, i);
    }

    public static <T> void sort(List<T> list, Comparator<? super T> c) {
        ListSorter.sort(list, c);
    }
}
