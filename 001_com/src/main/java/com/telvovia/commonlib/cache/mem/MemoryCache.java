/*
 * Gives each alias a view onto one shared static MemoryPool. Entries are stored under a key that
 * combines the alias with the caller's key, so caches with different aliases never see each
 * other's entries. Callers wrap values into pool items that estimate their own memory footprint,
 * and unwrap them on read; ready-made wrappers cover objects, byte arrays, strings and bitmaps.
 * init must run first and sizes the pool from the device's estimated memory. Until then the pool
 * is null: put and get only log the failure, while remove, clear and reduceMemUsage throw.
 */
package com.telvovia.commonlib.cache.mem;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.telvovia.commonlib.utils.Hardware;
import com.telvovia.commonlib.utils.Log;

public class MemoryCache {

    /**
     * Turns a value into a pool item, which carries the footprint estimate for that value.
     */
    public interface DataWrapper<Data, Item extends MemoryPool.Item> {
        Item wrapData(Data data);
    }

    public interface DataUnwrapper<Data, Item extends MemoryPool.Item> {
        Data unwrapData(Item item);
    }

    public static void init(Context context) {
        POOL = new MemoryPool(getDefaultMemoryReferencesCount(context), getDefaultMemoryPoolSize(context));
    }

    public MemoryCache() {
        this(null);
    }

    public MemoryCache(String alias) {
        mAlias = alias;
    }

    public String getAlias() {
        return mAlias;
    }

    public <Data, Item extends MemoryPool.Item> void put(String key, Data data, DataWrapper<Data, Item> dataWrapper) {
        put(key, data, dataWrapper, true);
    }

    /**
     * Stores the item under a newly allocated compound key rather than the per-thread one, whose
     * fields change on the next lookup from the same thread. Any exception from the wrapper or the
     * pool is logged and dropped.
     */
    public <Data, Item extends MemoryPool.Item> void put(String key, Data data, DataWrapper<Data, Item> dataWrapper, boolean replace) {
        if (dataWrapper != null) {
            try {
                final Item item = dataWrapper.wrapData(data);
                POOL.put(new CompoundKey(mAlias, key), item, replace);
            } catch (Exception e) {
                LOGGER.e("Failed to put data into cache: " + e.toString());
            }
        }
    }

    public <Data, Item extends MemoryPool.Item> Data get(String key, DataUnwrapper<Data, Item> dataUnwrapper) {
        return get(key, dataUnwrapper, Long.MAX_VALUE);
    }

    public <Data, Item extends MemoryPool.Item> Data get(String key, DataUnwrapper<Data, Item> dataUnwrapper, long cacheValidTime) {
        Data data = null;
        if (dataUnwrapper != null) {
            try {
                // The per-thread key is only a probe and is overwritten by the next lookup on this
                // thread. The bundled unwrappers return null when given a null item.
                final Item item = POOL.get(COMPOUND_KEY.get().modify(mAlias, key), cacheValidTime);
                data = dataUnwrapper.unwrapData(item);
            } catch (Exception e) {
                LOGGER.e("Failed to read data from cache: " + e.toString());
            }
        }
        return data;
    }

    public void remove(String key) {
        POOL.remove(COMPOUND_KEY.get().modify(mAlias, key));
    }

    public void clear() {
        clear(null);
    }

    /**
     * The inner filter accepts only entries whose alias equals this cache's alias. The caller's
     * filter, when given, then receives the plain key, not the compound key. A null filter accepts
     * every entry of this alias.
     */
    public void clear(final MemoryPool.Filter filter) {
        final MemoryPool.Filter innerFilter = new MemoryPool.Filter() {
            public boolean filter(Object key, Object item) {
                if (key instanceof CompoundKey && TextUtils.equals(((CompoundKey) key).mAlias, mAlias)) {
                    return (filter != null) ? filter.filter(((CompoundKey) key).mKey, item) : true;
                }
                return false;
            }
        };
        POOL.clear(innerFilter);
    }

    public void reduceMemUsage() {
        reduceMemUsage(null);
    }

    /**
     * Scoped the same way as clear: by alias first, then by the caller's filter on the plain key.
     */
    public void reduceMemUsage(final MemoryPool.Filter filter) {
        final MemoryPool.Filter innerFilter = new MemoryPool.Filter() {
            public boolean filter(Object key, Object item) {
                if (key instanceof CompoundKey && TextUtils.equals(((CompoundKey) key).mAlias, mAlias)) {
                    return (filter != null) ? filter.filter(((CompoundKey) key).mKey, item) : true;
                }
                return false;
            }
        };
        POOL.reduceMemUsage(innerFilter);
    }

    /**
     * Example: a device reported as class 2 gets a pool size of 10240000 here and 512 references
     * below. Classes 0 and 1 share the smallest tier. Any value outside 0 to 4, including a
     * negative one, falls through to the largest tier.
     */
    private static int getDefaultMemoryPoolSize(Context context) {
        final int memSize = Hardware.estimateTotalMemory(context);
        switch (memSize) {
            case 0:
            case 1:
                return 5120000;
            case 2:
                return 10240000;
            case 3:
                return 30720000;
            case 4:
                return 61440000;
            default:
                return 102400000;
        }
    }

    private static int getDefaultMemoryReferencesCount(Context context) {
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
     * One reusable lookup key per thread, so lookups on different threads never share its fields.
     */
    private final static ThreadLocal<CompoundKey> COMPOUND_KEY = new ThreadLocal<CompoundKey>() {
        @Override
        protected CompoundKey initialValue() {
            return new CompoundKey();
        }
    };

    /**
     * Equality compares alias and key null-safely, and the hash is the sum of both parts' hashes,
     * with null counting as 0. So alias "a" with key "b" and alias "b" with key "a" share a hash
     * but are not equal.
     */
    private static class CompoundKey {
        private String mAlias = null;
        private String mKey = null;

        public CompoundKey() {
        }

        public CompoundKey(String alias, String key) {
            modify(alias, key);
        }

        public CompoundKey modify(String alias, String key) {
            mAlias = alias;
            mKey = key;
            return this;
        }

        @Override
        public boolean equals(Object object) {
            if (object instanceof CompoundKey) {
                final String alias = ((CompoundKey) object).mAlias;
                final String key = ((CompoundKey) object).mKey;
                return TextUtils.equals(mAlias, alias) && TextUtils.equals(mKey, key);
            }
            return false;
        }

        @Override
        public int hashCode() {
            final int aliasHashCode = (mAlias != null) ? mAlias.hashCode() : 0;
            final int keyHashCode = (mKey != null) ? mKey.hashCode() : 0;
            return aliasHashCode + keyHashCode;
        }
    }

    public static class Items {

        public static class ObjectItem extends MemoryPool.Item<Object> {
            public ObjectItem(Object object) {
                super(object);
            }

            @Override
            public int estimateMemFootprint(Object object) {
                // Only objects implementing MemFootprintEstimator report a size; any other object
                // counts as zero.
                return (object instanceof MemFootprintEstimator) ? ((MemFootprintEstimator) object).estimateMemFootprint() : 0;
            }
        }

        public static class BinaryItem extends MemoryPool.Item<byte[]> {
            public BinaryItem(byte[] bytes) {
                super(bytes);
            }

            @Override
            public int estimateMemFootprint(byte[] bytes) {
                return (bytes != null) ? bytes.length : 0;
            }
        }

        public static class StringItem extends MemoryPool.Item<String> {
            public StringItem(String object) {
                super(object);
            }

            @Override
            public int estimateMemFootprint(String object) {
                // Counts two bytes per char, since Java strings hold UTF-16 units; a 10-character
                // string reports 20.
                return (object != null) ? (object.length() * 2) : 0;
            }
        }

        public static class BitmapItem extends MemoryPool.Item<Bitmap> {
            public BitmapItem(Bitmap bitmap) {
                super(bitmap);
            }

            @Override
            public int estimateMemFootprint(Bitmap bitmap) {
                // A null or recycled bitmap reports 0. From KitKat on, the allocation size is
                // used, which can exceed the byte count when a reused bitmap's buffer is larger
                // than its current pixels.
                int size = 0;
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        size = bitmap.getAllocationByteCount();
                    } else {
                        size = bitmap.getByteCount();
                    }
                }
                return size;
            }
        }
    }

    public final static DataWrapper<Object, Items.ObjectItem> OBJECT_DATA_WRAPPER = new DataWrapper<Object, Items.ObjectItem>() {
        @Override
        public Items.ObjectItem wrapData(Object object) {
            return new Items.ObjectItem(object);
        }
    };
    public final static DataUnwrapper<Object, Items.ObjectItem> OBJECT_DATA_UNWRAPPER = new DataUnwrapper<Object, Items.ObjectItem>() {
        @Override
        public Object unwrapData(Items.ObjectItem item) {
            return (item != null) ? item.getObject() : null;
        }
    };

    public final static DataWrapper<byte[], Items.BinaryItem> BINARY_DATA_WRAPPER = new DataWrapper<byte[], Items.BinaryItem>() {
        @Override
        public Items.BinaryItem wrapData(byte[] bytes) {
            return new Items.BinaryItem(bytes);
        }
    };
    public final static DataUnwrapper<byte[], Items.BinaryItem> BINARY_DATA_UNWRAPPER = new DataUnwrapper<byte[], Items.BinaryItem>() {
        @Override
        public byte[] unwrapData(Items.BinaryItem item) {
            return (item != null) ? item.getObject() : null;
        }
    };

    public final static DataWrapper<String, Items.StringItem> STRING_DATA_WRAPPER = new DataWrapper<String, Items.StringItem>() {
        @Override
        public Items.StringItem wrapData(String string) {
            return new Items.StringItem(string);
        }
    };
    public final static DataUnwrapper<String, Items.StringItem> STRING_DATA_UNWRAPPER = new DataUnwrapper<String, Items.StringItem>() {
        @Override
        public String unwrapData(Items.StringItem item) {
            return (item != null) ? item.getObject() : null;
        }
    };

    public final static DataWrapper<Bitmap, Items.BitmapItem> BITMAP_DATA_WRAPPER = new DataWrapper<Bitmap, Items.BitmapItem>() {
        @Override
        public Items.BitmapItem wrapData(Bitmap bitmap) {
            return new Items.BitmapItem(bitmap);
        }
    };
    public final static DataUnwrapper<Bitmap, Items.BitmapItem> BITMAP_DATA_UNWRAPPER = new DataUnwrapper<Bitmap, Items.BitmapItem>() {
        @Override
        public Bitmap unwrapData(Items.BitmapItem item) {
            // A recycled bitmap is treated as a miss, since its pixels can no longer be used.
            return (item != null && item.getObject() != null && !item.getObject().isRecycled()) ? item.getObject() : null;
        }
    };

    /**
     * Shared by all instances and replaced on each init call; after that, entries stored in the
     * earlier pool are no longer reached through this class.
     */
    private static MemoryPool POOL;

    private final static Log.Logger LOGGER = new Log.Logger(MemoryCache.class);
    /**
     * May be null; null aliases match each other, so all unnamed caches share one key space.
     */
    private final String mAlias;

}
