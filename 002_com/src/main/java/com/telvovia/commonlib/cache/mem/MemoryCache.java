/*
 * Provides alias-scoped access to a single process-wide MemoryPool shared by every instance. Each
 * entry is stored under a CompoundKey of alias and key, so caches with different aliases share the
 * pool's capacity but never each other's entries. Wrapper and unwrapper pairs convert values to
 * pool items that estimate their own memory footprint, and the pool's size and reference count
 * come from a device memory tier. init must run before any other call: put and get catch the
 * resulting failure and log it, while remove and clear let it propagate.
 */
package com.telvovia.commonlib.cache.mem;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.telvovia.commonlib.utils.Hardware;
import com.telvovia.commonlib.utils.Log;

public class MemoryCache {
    private final String mAlias;

    private static final Log.Logger LOGGER = new Log.Logger(MemoryCache.class);
    /**
     * Shared by every MemoryCache instance; it stays null until init runs.
     */
    private static MemoryPool POOL;
    /**
     * Holds one reusable key per thread for lookups in get and remove, so reads allocate no key
     * and concurrent threads never overwrite each other's key.
     */
    private static final ThreadLocal<CompoundKey> COMPOUND_KEY = new ThreadLocal<CompoundKey>() {
        @Override
        protected CompoundKey initialValue() {
            return new CompoundKey();
        }
    };

    /**
     * Calling this again replaces the pool, and everything stored in the old pool becomes
     * unreachable.
     */
    public static void init(final Context context) {
        POOL = new MemoryPool(
                getDefaultMemoryReferencesCount(context),
                getDefaultMemoryPoolSize(context)
        );
    }

    public MemoryCache() {
        this(null);
    }

    /**
     * A null alias, as from the no-argument constructor, forms its own namespace that all
     * null-alias caches share.
     */
    public MemoryCache(final String alias) {
        mAlias = alias;
    }

    public String getAlias() {
        return mAlias;
    }

    public <Data, Item extends MemoryPool.Item>
    void put(
            final String key,
            final Data data,
            final DataWrapper<Data, Item> wrapper) {

        put(key, data, wrapper, true);
    }

    public <Data, Item extends MemoryPool.Item>
    void put(
            final String key,
            final Data data,
            final DataWrapper<Data, Item> wrapper,
            final boolean replace) {

        if (wrapper != null) {
            try {
                // Builds a fresh CompoundKey instead of the per-thread one, because the pool may
                // keep the key it is given and a later modify would change it. Failures, including
                // a pool left null by a missing init, are logged and swallowed.
                final CompoundKey compoundKey = new CompoundKey(mAlias, key);
                POOL.put(compoundKey, wrapper.wrapData(data), replace);
            } catch (Exception e) {
                LOGGER.e("Failed to put data into cache: " + e.toString());
            }
        }
    }

    public <Data, Item extends MemoryPool.Item>
    Data get(
            final String key,
            final DataUnwrapper<Data, Item> unwrapper) {

        // Passes Long.MAX_VALUE, the largest validity the parameter can take.
        return get(key, unwrapper, Long.MAX_VALUE);
    }

    public <Data, Item extends MemoryPool.Item>
    Data get(
            final String key,
            final DataUnwrapper<Data, Item> unwrapper,
            final long cacheValidTime) {

        if (unwrapper != null) {
            try {
                final CompoundKey compoundKey = COMPOUND_KEY.get().modify(mAlias, key);
                // A mismatch between the wrapper used in put and the unwrapper used here ends as a
                // ClassCastException inside this try, so get logs it and returns null, as for a
                // miss.
                return unwrapper.unwrapData(POOL.get(compoundKey, cacheValidTime));
            } catch (Exception e) {
                LOGGER.e("Failed to read data from cache: " + e.toString());
            }
        }

        return null;
    }

    public void remove(final String key) {
        // Unlike put and get, nothing here catches exceptions, so calling this before init throws.
        final CompoundKey compoundKey = COMPOUND_KEY.get().modify(mAlias, key);
        POOL.remove(compoundKey);
    }

    public void clear() {
        clear(null);
    }

    /**
     * The wrapping filter reports false for keys of other aliases, so only this cache's entries
     * reach the caller's filter, which sees the bare key. A null filter selects every entry of
     * this alias.
     */
    public void clear(final MemoryPool.Filter filter) {
        final MemoryPool.Filter overriddenFilter = new MemoryPool.Filter() {
            @Override
            public boolean filter(final Object key, final Object object) {
                if (key instanceof CompoundKey) {
                    if (TextUtils.equals(((CompoundKey) key).mAlias, mAlias)) {
                        return (filter == null) || filter.filter(((CompoundKey) key).mKey, object);
                    }
                }

                return false;
            }
        };

        POOL.clear(overriddenFilter);
    }

    public void reduceMemUsage() {
        reduceMemUsage(null);
    }

    /**
     * Limited to this alias in the same way as clear(filter).
     */
    public void reduceMemUsage(final MemoryPool.Filter filter) {
        final MemoryPool.Filter overriddenFilter = new MemoryPool.Filter() {
            @Override
            public boolean filter(final Object key, final Object object) {
                if (key instanceof CompoundKey) {
                    if (TextUtils.equals(((CompoundKey) key).mAlias, mAlias)) {
                        return (filter == null) || filter.filter(((CompoundKey) key).mKey, object);
                    }
                }

                return false;
            }
        };

        POOL.reduceMemUsage(overriddenFilter);
    }

    /**
     * Maps the tier from Hardware.estimateTotalMemory to a pool size. Tiers 0 and 1 give
     * 5*1024*1000 = 5,120,000, tier 2 gives 10,240,000, tier 3 gives 30,720,000, tier 4 gives
     * 61,440,000, and any other value, negative included, gives 102,400,000.
     */
    private static int getDefaultMemoryPoolSize(final Context context) {
        final int memSize = Hardware.estimateTotalMemory(context);
        switch (memSize) {
            case 0:
            case 1:
                return 5 * 1024 * 1000;

            case 2:
                return 10 * 1024 * 1000;

            case 3:
                return 30 * 1024 * 1000;

            case 4:
                return 60 * 1024 * 1000;

            default:
                return 100 * 1024 * 1000;
        }
    }

    /**
     * Uses the same tiers as getDefaultMemoryPoolSize, doubling from 256 references at tiers 0 and
     * 1 up to 4096 for any value outside 0 to 4.
     */
    private static int getDefaultMemoryReferencesCount(final Context context) {
        final int memSize = Hardware.estimateTotalMemory(context);
        switch (memSize) {
            case 0:
            case 1:
                return 256;

            case 2:
                return 512;

            case 3:
                return 1024;

            case 4:
                return 2048;

            default:
                return 4096;
        }
    }

    /**
     * Equality compares alias and key with the null-safe TextUtils.equals, so two null aliases
     * match.
     */
    private static class CompoundKey {
        private String mAlias = null;
        private String mKey = null;

        public CompoundKey() {
        }

        public CompoundKey(final String alias, final String key) {
            modify(alias, key);
        }

        public CompoundKey modify(final String alias, final String key) {
            mAlias = alias;
            mKey = key;
            return this;
        }

        @Override
        public boolean equals(final Object object) {
            if (object instanceof CompoundKey) {
                final String otherAlias = ((CompoundKey) object).mAlias;
                final String otherKey = ((CompoundKey) object).mKey;

                return TextUtils.equals(mAlias, otherAlias)
                        && TextUtils.equals(mKey, otherKey);

            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // The two hashes are summed, which stays consistent with equals because equal parts
            // give equal sums. Swapped pairs such as ("a","b") and ("b","a") share a hash but
            // remain unequal.
            int result = (mAlias != null) ? mAlias.hashCode() : 0;
            result += (mKey != null) ? mKey.hashCode() : 0;
            return result;
        }
    }

    public static class Items {
        public static class BinaryItem extends MemoryPool.Item<byte[]> {
            public BinaryItem(final byte[] value) {
                super(value);
            }

            @Override
            public int estimateMemFootprint(final byte[] value) {
                // The footprint is the array length in bytes.
                return (value != null) ? value.length : 0;
            }
        }

        public static class BitmapItem extends MemoryPool.Item<Bitmap> {
            public BitmapItem(final Bitmap value) {
                super(value);
            }

            @Override
            public int estimateMemFootprint(final Bitmap value) {
                // A null or recycled bitmap counts as 0. From KitKat on, getAllocationByteCount is
                // used, which also covers a reused buffer larger than the current image.
                if ((value != null) && !value.isRecycled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return value.getAllocationByteCount();
                    }

                    return value.getByteCount();
                }

                return 0;
            }
        }

        public static class StringItem extends MemoryPool.Item<String> {
            public StringItem(final String value) {
                super(value);
            }

            @Override
            public int estimateMemFootprint(final String value) {
                // Counts two bytes per char, since Java chars are UTF-16 units; "hello" estimates
                // 10.
                return (value != null) ? value.length() * 2 : 0;
            }
        }

        public static class ObjectItem extends MemoryPool.Item<Object> {
            public ObjectItem(final Object value) {
                super(value);
            }

            @Override
            public int estimateMemFootprint(final Object value) {
                // Objects that do not implement MemFootprintEstimator count as 0 toward the pool's
                // size.
                return (value instanceof MemFootprintEstimator) ? ((MemFootprintEstimator) value).estimateMemFootprint() : 0;
            }
        }
    }

    /**
     * Converts a value into the item that put stores; each wrapper must be paired with the
     * unwrapper of the same item type.
     */
    public interface DataWrapper<Data, Item extends MemoryPool.Item> {
        abstract Item wrapData(Data data);
    }

    /**
     * Receives whatever the pool returns, which can be null, so implementations must accept null;
     * each one below does.
     */
    public interface DataUnwrapper<Data, Item extends MemoryPool.Item> {
        abstract Data unwrapData(Item item);
    }

    public static final DataWrapper<byte[], Items.BinaryItem> BINARY_DATA_WRAPPER
            = new DataWrapper<byte[], Items.BinaryItem>() {
        @Override
        public Items.BinaryItem wrapData(final byte[] data) {
            return new Items.BinaryItem(data);
        }
    };

    public static final DataUnwrapper<byte[], Items.BinaryItem> BINARY_DATA_UNWRAPPER
            = new DataUnwrapper<byte[], Items.BinaryItem>() {
        @Override
        public byte[] unwrapData(final Items.BinaryItem item) {
            return (item != null) ? item.getObject() : null;
        }
    };

    public static final DataWrapper<Bitmap, Items.BitmapItem> BITMAP_DATA_WRAPPER
            = new DataWrapper<Bitmap, Items.BitmapItem>() {
        @Override
        public Items.BitmapItem wrapData(final Bitmap data) {
            return new Items.BitmapItem(data);
        }
    };

    public static final DataUnwrapper<Bitmap, Items.BitmapItem> BITMAP_DATA_UNWRAPPER
            = new DataUnwrapper<Bitmap, Items.BitmapItem>() {
        @Override
        public Bitmap unwrapData(final Items.BitmapItem item) {
            // A bitmap recycled after caching reads as a miss instead of being returned.
            return ((item != null) && (item.getObject() != null) && !item.getObject().isRecycled()) ? item.getObject() : null;
        }
    };

    public static final DataWrapper<String, Items.StringItem> STRING_DATA_WRAPPER
            = new DataWrapper<String, Items.StringItem>() {
        @Override
        public Items.StringItem wrapData(final String data) {
            return new Items.StringItem(data);
        }
    };

    public static final DataUnwrapper<String, Items.StringItem> STRING_DATA_UNWRAPPER
            = new DataUnwrapper<String, Items.StringItem>() {
        @Override
        public String unwrapData(final Items.StringItem item) {
            return (item != null) ? item.getObject() : null;
        }
    };

    public static final DataWrapper<Object, Items.ObjectItem> OBJECT_DATA_WRAPPER
            = new DataWrapper<Object, Items.ObjectItem>() {
        @Override
        public Items.ObjectItem wrapData(final Object data) {
            return new Items.ObjectItem(data);
        }
    };

    public static final DataUnwrapper<Object, Items.ObjectItem> OBJECT_DATA_UNWRAPPER
            = new DataUnwrapper<Object, Items.ObjectItem>() {
        @Override
        public Object unwrapData(final Items.ObjectItem item) {
            return (item != null) ? item.getObject() : null;
        }
    };
}
