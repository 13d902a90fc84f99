/*
 * Hash set using open addressing with linear probing in an array, where hash(code) & mask picks
 * the home slot and collisions move to the next slot, wrapping around. add probes until it finds
 * the key or an empty slot, and calls resize to double the table when size reaches threshold.
 * remove clears a slot through shiftKeys, which pulls later entries of the chain back so lookups
 * never stop early at a gap. Null keys can't be used, since hashCode is called on them.
 */
package unnamed;

public final class LinearProbeSet<T> {

    int size;
    final float loadFactor;
    int mask, threshold;
    T[] table;

    public LinearProbeSet() {
        this(16, 0.75f);
    }

    public LinearProbeSet (int initialCapacity, float loadFactor) {
        this.loadFactor = loadFactor;

        // Masking works as a modulo only when tableSize is a power of two.
        int tableSize = TableSizes.forCapacity(initialCapacity);

        mask = tableSize - 1;
        // A 16-slot table with load factor 0.75 gets threshold 12.
        threshold = (int)(tableSize * loadFactor);
        table = (T[])new Object[tableSize];
    }

    // Spreads the hash code bits before masking.
    static int hash (int h) {
        // The multiply mixes low bits upward, and the xor folds the top 16 bits back down, so the
        // bits kept by the mask depend on the whole code.
        h *= -1640531527;
        return h ^ h >>> 16;
    }

    /** @return true if the item was not present and was added. */
    public boolean add (T key) {
        T[] table = this.table;
        int mask = this.mask;

        int index = hash(key.hashCode()) & mask;
        T other = table[index];

        if (other != null) {
            if (other.equals(key)) return false;
            while (true) {
                index = (index + 1) & mask;
                other = table[index];
                if (other == null) break;
                if (other.equals(key)) return false;
            }
        }

        table[index] = key;
        // size grows only for new keys, since duplicates returned false above.
        if (++size >= threshold) resize();
        return true;
    }

    /**
     * Exposes the backing array itself, empty slots included, so writes to it change the set.
     */
    public Object[] getTable() {
        return table;
    }

    void resize () {
        T[] oldTable = table;
        int oldIndex = oldTable.length;
        int newSize = oldIndex << 1;
        int mask = newSize - 1;
        T[] newTable = (T[])new Object[newSize];

        // Walks oldTable from the end, skipping empty slots, and stops after size entries. The
        // keys are known to be distinct, so they are placed without equality checks.
        for (int i = size; i-- > 0; ) {
            while (oldTable[--oldIndex] == null) ;
            int index = hash(oldTable[oldIndex].hashCode()) & mask;
            if (newTable[index] != null) {
                do {
                    index = (index + 1) & mask;
                } while (newTable[index] != null);
            }
            newTable[index] = oldTable[oldIndex];
        }

        this.mask = mask;
        threshold = (int)(newSize * loadFactor);
        table = newTable;
    }

    /** Returns true if the item was removed. */
    public boolean remove (T key) {
        T[] table = this.table;
        int mask = this.mask;

        int index = hash(key.hashCode()) & mask;
        T other = table[index];

        if (other == null) return false;
        if (other.equals(key)) return shiftKeys(index, table, mask);

        while (true) {
            index = (index + 1) & mask;
            other = table[index];
            if (other == null) return false;
            if (other.equals(key)) return shiftKeys(index, table,
                    mask);
        }
    }

    boolean shiftKeys (int index, T[] table, int mask) {
        // Moves later entries of the probe chain into the freed slot until an empty slot is reached.
        size--;
        int next = index + 1;
        while (true) {
            next &= mask;
            T existing = table[next];
            if (existing == null) {
                table[index] = null;
                return true;
            }
            // See if next element has another bucket.
            int insertBucket = hash(existing.hashCode()) & mask;
            // The entry at next may move into the gap only if its home bucket lies cyclically
            // outside (index, next]. With mask 15, gap 5 and next 6, a home of 5 moves the entry
            // to 5 and the gap becomes 6. A home of 6 leaves it in place, and the scan goes on to
            // 7.
            if (index <= next ? (insertBucket <= index || insertBucket > next)
                    : (insertBucket <= index && insertBucket > next)) {
                // Element moves into the freed slot, which is now at its old place.
                table[index] = existing;
                index = next;
                next = index + 1;
            } else {
                next++;
            }
        }
    }
}
