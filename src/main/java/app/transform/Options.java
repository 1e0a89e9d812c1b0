package app.transform;

import java.security.MessageDigest;

import app.collection.IndexedMap;
import app.util.SimpleIndexedMap;

/**
 * Option values keyed by Option. Equality, hash and digest all come from the stored values only.
 */
public final class Options implements DigestWriter {
    private final IndexedMap values = new SimpleIndexedMap();

    private static void updateOptionDigest(Option option, Object obj, MessageDigest messageDigest) {
        option.update(obj, messageDigest);
    }

    @Override // DigestWriter
    public void updateDigest(MessageDigest messageDigest) {
        // Each option writes its own value, in the map's index order.
        for (int i = 0; i < this.values.size(); i++) {
            updateOptionDigest((Option) this.values.keyAt(i), this.values.valueAt(i), messageDigest);
        }
    }

    public Object get(Option option) {
        // Checks containsKey so that an explicitly stored null is returned instead of the default.
        return this.values.containsKey(option) ? this.values.get(option) : option.getDefault();
    }

    public void putAll(Options options) {
        this.values.putAllFrom(options.values);
    }

    /**
     * Replaces any earlier value for the same option and returns this so calls can be chained.
     */
    public Options set(Option option, Object obj) {
        this.values.put(option, obj);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Options)) {
            return false;
        }
        Options options = (Options) o;
        return this.values.equals(options.values);
    }

    @Override
    public String toString() {
        return "Options{values=" + values + '}';
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }
}
