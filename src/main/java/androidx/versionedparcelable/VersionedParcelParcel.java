/*
 * Writes and reads versioned fields on an Android Parcel. Each field written after w starts with a
 * header holding a size slot and the field id. The next w or an explicit a goes back and patches
 * that size. Reading calls m, which walks the headers and uses each stored size to jump over
 * fields until it finds the requested id. b makes a nested instance that shares the same Parcel
 * and caches and whose read window ends where the current field ends. A writer must call w before
 * each field and call a after the last field, or the last size slot stays 0.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

class VersionedParcelParcel extends VersionedParcel {
    // end position of the readable data
    private final int g;
    // start position of the readable data
    private final int f;
    // position of the next field header to read
    private int j;
    // prefix handed down to nested instances
    private final String h;
    // start offset of each written field, keyed by field id
    private final SparseIntArray d = new SparseIntArray();
    // id of the field currently being written, -1 if none
    private int i = -1;
    // id of the field most recently read, -1 if none
    private int k = -1;
    /**
     * The one Parcel all reads and writes go through; nested instances from b share it.
     */
    private final Parcel e;

    VersionedParcelParcel(Parcel parcel) {
        // The readable window runs from the Parcel's current position to its data size, with an
        // empty prefix and fresh caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<>(), new ArrayMap<>(),
                new ArrayMap<>());
    }


    private VersionedParcelParcel(Parcel parcel, int startPosition, int endPosition, String indent, ArrayMap<String, Method> firstMethodsMap, ArrayMap<String, Method> secondMethodsMap, ArrayMap<String, Class> classesMap) {
        super(firstMethodsMap, secondMethodsMap, classesMap);
        this.e = parcel;
        this.f = startPosition;
        this.g = endPosition;
        // Starting j at the window start makes the first m read the first header there.
        this.j = this.f;
        this.h = indent;
    }

    @Override
    public void A(byte[] b) {
        if (b != null) {
            this.e.writeInt(b.length);
            this.e.writeByteArray(b);
        } else {
            // A null array is stored as length -1, which i turns back into null.
            this.e.writeInt(-1);
        }

    }

    @Override
    protected void C(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.e, 0);
    }

    @Override
    public void E(int i) {
        this.e.writeInt(i);
    }

    @Override
    public void G(Parcelable parcelable) {
        this.e.writeParcelable(parcelable, 0);
    }

    @Override
    public void I(String string) {
        this.e.writeString(string);
    }

    @Override
    public void a() {
        // Writes size = current position minus the header offset, so the size covers header and
        // payload: a header at 100 with position now 124 stores 24. The position is then restored
        // so writing continues at the end.
        if (this.i >= 0) {
            int i = this.d.get(this.i);
            int j = this.e.dataPosition();
            this.e.setDataPosition(i);
            this.e.writeInt(j - i);
            this.e.setDataPosition(j);
        }
    }

    @Override
    protected VersionedParcel b() {
        // The nested window ends at g if no header has been read yet, otherwise at j, where the
        // next field's header starts.
        return new VersionedParcelParcel(this.e, this.e.dataPosition(),
                this.j == this.f ? this.g
                        : this.j, this.h + "  ", this.a, this.b, this.c);
    }

    @Override
    public boolean g() {
        return this.e.readInt() != 0;
    }

    @Override
    public byte[] i() {
        int j;

        if ((j = this.e.readInt()) < 0) {
            return null;
        }
        byte[] arrayOfByte = new byte[j];
        this.e.readByteArray(arrayOfByte);
        return arrayOfByte;
    }

    @Override
    protected CharSequence k() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }


    @Override
    public boolean m(int fieldId) {
        // Each pass reads the size and id at j and adds the size to j; since a() measured from the
        // header start, j lands exactly on the next header. Ids are compared as decimal strings,
        // so the search stops early once the last id read sorts after fieldId ("9" sorts after
        // "10"). On success the Parcel sits just after the header, at the payload.
        while (this.j < this.g) {
            if (this.k == fieldId) {
                return true;
            }
            if (String.valueOf(this.k).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            this.e.setDataPosition(this.j);
            int size = this.e.readInt();
            this.k = this.e.readInt();
            this.j += size;
        }
        return this.k == fieldId;
    }

    @Override
    public int o() {
        return this.e.readInt();
    }

    @Override
    public <T extends Parcelable> T q() {
        // Unparceling uses this class's class loader to load the Parcelable's class.
        return this.e.readParcelable(VersionedParcelParcel.class.getClassLoader());
    }

    @Override
    public String s() {
        return this.e.readString();
    }

    @Override
    public void w(int fieldId) {
        a();
        this.i = fieldId;
        // Records where the header starts; E(0) reserves the size slot that a() patches later.
        this.d.put(fieldId, this.e.dataPosition());
        E(0);
        E(fieldId);
    }

    @Override
    public void y(boolean value) {
        // Stored as 1 or 0; g treats any nonzero int as true.
        this.e.writeInt(value ? 1 : 0);
    }
}
