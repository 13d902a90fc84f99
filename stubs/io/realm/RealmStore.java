// Part of the Realm stand-in (Realm Java has no class of this name): the in-memory store that
// every Realm instance of one configuration shares. Objects are kept per class, in insertion
// order, under their @PrimaryKey value (a class without one gets a fresh key per insert).
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final RealmSchema schema = new RealmSchema();
    private long schemaVersion;
    private final ReentrantLock lock = new ReentrantLock();
    private Thread writer;
    /** Raised on every change; live results compare it with the one they were computed at. */
    volatile int version;
    private Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();
    private IdentityHashMap<Object, Object> keyOf = new IdentityHashMap<>();

    /** The store of the configuration's name; an older schema version is migrated first. */
    static synchronized RealmStore open(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.name);
        if (store == null) {
            store = new RealmStore();
            store.schemaVersion = configuration.schemaVersion;
            STORES.put(configuration.name, store);
            if (configuration.assetFile != null && Realm.applicationContext != null) {
                store.seed(configuration.assetFile);
            }
        } else if (store.schemaVersion < configuration.schemaVersion) {
            // With no migration set, only the version is raised here, whereas Realm throws
            // RealmMigrationNeededException when the schema version grows without a migration.
            if (configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(store), store.schemaVersion, configuration.schemaVersion);
            }
            store.schemaVersion = configuration.schemaVersion;
        }
        // A configuration whose schema version is lower than the store's opens here unchanged,
        // whereas Realm refuses it with IllegalArgumentException.
        return store;
    }

    /** Realm.deleteRealm: the store is dropped, so the next open makes a new one, seeded as a new file is. */
    static synchronized boolean delete(RealmConfiguration configuration) {
        return STORES.remove(configuration.name) != null;
    }

    /**
     * Copies the bundled rows into a new store, as Realm copies its asset file on first open. The
     * stand-in's asset is a JSON array of objects: "class" names the model, the rest are its fields.
     */
    private void seed(String assetFile) {
        // A missing asset file leaves the new store empty here, whereas Realm fails to open with a
        // RealmFileException.
        try (java.io.InputStream in = Realm.applicationContext.getAssets().open(assetFile)) {
            org.json.JSONArray rows = new org.json.JSONArray(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            writer = Thread.currentThread();
            for (int i = 0; i < rows.length(); i++) {
                org.json.JSONObject row = rows.getJSONObject(i);
                Class<?> type = Class.forName(row.getString("class"));
                Object object = newInstance(type);
                for (java.util.Iterator<String> names = row.keys(); names.hasNext(); ) {
                    String name = names.next();
                    if (name.equals("class")) continue;
                    Field field = field(type, name);
                    Object value = row.get(name);
                    field.set(object, value instanceof Number ? convert((Number) value, field.getType()) : value);
                }
                insertOrUpdate(object);
            }
        } catch (java.io.FileNotFoundException e) {
            // no bundled file: the store starts empty
        } catch (java.io.IOException | org.json.JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not copy the asset file " + assetFile, e);
        } finally {
            writer = null;
        }
    }

    private static Object convert(Number value, Class<?> type) {
        if (type == int.class || type == Integer.class) return value.intValue();
        if (type == long.class || type == Long.class) return value.longValue();
        if (type == float.class || type == Float.class) return value.floatValue();
        return value.doubleValue();
    }

    /** One write transaction at a time; a failing one leaves the store as it was before. */
    void write(Realm realm, Realm.Transaction transaction) {
        lock.lock();
        try {
            if (writer == Thread.currentThread()) {
                throw new IllegalStateException("The Realm is already in a write transaction");
            }
            Map<Class<?>, LinkedHashMap<Object, Object>> tablesBefore = copyTables();
            IdentityHashMap<Object, Object> keysBefore = new IdentityHashMap<>(keyOf);
            IdentityHashMap<Object, Object[]> valuesBefore = new IdentityHashMap<>();
            for (Object object : keyOf.keySet()) {
                valuesBefore.put(object, readAll(object));
            }
            writer = Thread.currentThread();
            try {
                transaction.execute(realm);
            } catch (RuntimeException | Error e) {
                for (Object object : keyOf.keySet()) {
                    attach(object, null);
                }
                tables = tablesBefore;
                keyOf = keysBefore;
                for (Map.Entry<Object, Object[]> entry : valuesBefore.entrySet()) {
                    writeAll(entry.getKey(), entry.getValue());
                    attach(entry.getKey(), this);
                }
                throw e;
            } finally {
                writer = null;
                version++;
            }
        } finally {
            lock.unlock();
        }
    }

    void insertOrUpdate(Object object) {
        checkWrite();
        // an object this store already holds carries its stored values itself
        if (keyOf.containsKey(object)) return;
        Class<?> type = object.getClass();
        LinkedHashMap<Object, Object> table = tables.computeIfAbsent(type, t -> new LinkedHashMap<>());
        Field primaryKey = primaryKey(type);
        Object key = primaryKey != null ? read(primaryKey, object) : new Object();
        Object stored = table.get(key);
        if (stored == null) {
            stored = newInstance(type);
            table.put(key, stored);
            keyOf.put(stored, key);
            attach(stored, this);
        }
        writeAll(stored, readAll(object));
        version++;
    }

    void delete(Object object) {
        checkWrite();
        if (!keyOf.containsKey(object)) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        tables.get(object.getClass()).remove(keyOf.remove(object));
        attach(object, null);
        version++;
    }

    void deleteAll(Class<?> type) {
        checkWrite();
        LinkedHashMap<Object, Object> table = tables.remove(type);
        if (table != null) {
            for (Object object : table.values()) {
                keyOf.remove(object);
                attach(object, null);
            }
        }
        version++;
    }

    @SuppressWarnings("unchecked")
    <E> List<E> rows(Class<E> type) {
        lock.lock();
        try {
            LinkedHashMap<Object, Object> table = tables.get(type);
            return table == null ? new ArrayList<>() : new ArrayList<>((java.util.Collection<E>) table.values());
        } finally {
            lock.unlock();
        }
    }

    private void checkWrite() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private Map<Class<?>, LinkedHashMap<Object, Object>> copyTables() {
        Map<Class<?>, LinkedHashMap<Object, Object>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> entry : tables.entrySet()) {
            copy.put(entry.getKey(), new LinkedHashMap<>(entry.getValue()));
        }
        return copy;
    }

    private static void attach(Object object, RealmStore store) {
        if (object instanceof RealmObject) {
            ((RealmObject) object).realmStore = store;
        }
    }

    /** The named field of a model class or of its superclasses. */
    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields Realm persists: not static, transient or @Ignore. */
    private static List<Field> persisted(Class<?> type) {
        return FIELDS.computeIfAbsent(type, RealmStore::scanFields);
    }

    private static List<Field> scanFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isAnnotationPresent(Ignore.class)) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : persisted(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        return null;
    }

    private static Object[] readAll(Object object) {
        List<Field> fields = persisted(object.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = read(fields.get(i), object);
        }
        return values;
    }

    private static void writeAll(Object object, Object[] values) {
        List<Field> fields = persisted(object.getClass());
        try {
            for (int i = 0; i < values.length; i++) {
                fields.get(i).set(object, values[i]);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + type.getName() + " must have a public constructor with no arguments", e);
        }
    }
}
