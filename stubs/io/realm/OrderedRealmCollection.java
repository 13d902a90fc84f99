// Stand-in for io.realm.OrderedRealmCollection (Realm Java): an ordered collection of stored objects.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
