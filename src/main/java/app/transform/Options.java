/*
 * Holds Glide Option values keyed by Option, and the whole set serves as a cache Key. Each stored
 * option writes its value into the disk-cache digest in map order. An option that was never set
 * reads as its default. Equality and hash code depend only on the stored map.
 */
package app.transform;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements Key {
    private final CachedHashCodeArrayMap values = new CachedHashCodeArrayMap();

    private static void updateOptionDigest(Option option, Object obj, MessageDigest messageDigest) {
        option.update(obj, messageDigest);
    }

    @Override // Key
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only options set explicitly feed the digest, so relying on a default and setting that
        // same value by hand give different keys.
        for (int i = 0; i < this.values.size(); i++) {
            updateOptionDigest((Option) this.values.keyAt(i), this.values.valueAt(i), messageDigest);
        }
    }

    public Object get(Option option) {
        // The containsKey check means a null stored on purpose is returned as null, not swapped
        // for the default.
        return this.values.containsKey(option) ? this.values.get(option) : option.getDefaultValue();
    }

    public void putAll(Options options) {
        // Entries from the other Options replace existing entries with the same key.
        this.values.putAll((androidx.collection.SimpleArrayMap) options.values);
    }

    public Options set(Option option, Object obj) {
        // An existing value is replaced. Returning this lets calls be chained.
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
