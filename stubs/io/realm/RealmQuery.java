// Stand-in for io.realm.RealmQuery (Realm Java): conditions on a model class's fields (matched by
// field name), an optional ascending sort, and the finders.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final RealmResults<E> source;
    private final List<Field> fields = new ArrayList<>();
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Field sortField;

    RealmQuery(Realm realm, Class<E> clazz, RealmResults<E> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // In both equalTo forms, a field of another type simply fails to match here, whereas Realm
        // throws IllegalArgumentException for the type mismatch.
        return condition(fieldName, fieldValue -> Objects.equals(fieldValue, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, fieldValue -> fieldValue instanceof Number && value != null
                ? ((Number) fieldValue).longValue() == value.longValue()
                : fieldValue == null && value == null);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return condition(fieldName, fieldValue -> !Objects.equals(fieldValue, value));
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return condition(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> sort(String fieldName) {
        sortField = RealmStore.field(clazz, fieldName);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, this);
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return evaluate().size();
    }

    private RealmQuery<E> condition(String fieldName, Predicate<Object> condition) {
        fields.add(RealmStore.field(clazz, fieldName));
        conditions.add(condition);
        return this;
    }

    int storeVersion() {
        return realm.store.version;
    }

    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (E row : source != null ? source : realm.store.rows(clazz)) {
            boolean matches = true;
            for (int i = 0; i < conditions.size() && matches; i++) {
                matches = conditions.get(i).test(RealmStore.read(fields.get(i), row));
            }
            if (matches) rows.add(row);
        }
        if (sortField != null) {
            // ascending, nulls first
            rows.sort((a, b) -> compare(RealmStore.read(sortField, a), RealmStore.read(sortField, b)));
        }
        return rows;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        return ((Comparable) a).compareTo(b);
    }
}
