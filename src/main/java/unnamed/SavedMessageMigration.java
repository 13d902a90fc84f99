package unnamed;

public class SavedMessageMigration implements io.realm.v {
    @Override
    public void a(io.realm.c realm, long oldVersion, long newVersion) {
        io.realm.b0 schema = realm.j0();
        // Adds the class only when upgrading from a version below 2; newer schemas are left
        // untouched.
        if (oldVersion < 2)  {
            // rawMessage is the primary key and required, so each saved message needs a unique
            // non-null raw text.
            schema.c("RealmSavedMessage")
                .a("rawMessage", String.class, io.realm.e.PRIMARY_KEY, io.realm.e.REQUIRED)
                .a("sort", String.class, io.realm.e.REQUIRED)
                .a("type", int.class)
                .a("link", String.class)
                .a("blockName", String.class)
                .a("voicePart", String.class);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Type-only equality with a constant hash keeps all migration instances interchangeable.
        return obj instanceof SavedMessageMigration;
    }

    @Override
    public int hashCode() {
        return 37;
    }
}
