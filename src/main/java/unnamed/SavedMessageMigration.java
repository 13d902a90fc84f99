/*
 * Migrates a Realm schema by creating the RealmSavedMessage class when the stored schema is older
 * than version 2.
 */
package unnamed;

public class SavedMessageMigration implements io.realm.RealmMigration {
    @Override
    public void migrate(io.realm.DynamicRealm realm, long oldVersion, long newVersion) {
        io.realm.RealmSchema schema = realm.getSchema();
        // Versions 0 and 1 get the new class; version 2 and above pass through without schema
        // changes.
        if (oldVersion < 2)  {
            schema.create("RealmSavedMessage")
                .addField("rawMessage", String.class, io.realm.FieldAttribute.PRIMARY_KEY, io.realm.FieldAttribute.REQUIRED)
                .addField("sort", String.class, io.realm.FieldAttribute.REQUIRED)
                .addField("type", int.class)
                .addField("link", String.class)
                .addField("blockName", String.class)
                .addField("voicePart", String.class);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SavedMessageMigration;
    }

    @Override
    public int hashCode() {
        // Matches equals, which treats every instance of this class as equal.
        return 37;
    }
}
