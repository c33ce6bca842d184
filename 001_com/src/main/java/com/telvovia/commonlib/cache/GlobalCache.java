/*
 * Keeps process-wide registries of named caches: one list of in-memory caches and one of
 * file-system caches, each guarded by its own lock. getCache returns the registered cache for an
 * alias, or creates and registers one on first use, so an alias maps to a single instance within
 * each registry. The bitmap getters use the fixed alias "images". init must run before the first
 * file-system cache is created, because each new FileSystemCache keeps the directory set at that
 * moment, and a cache created earlier holds a null directory for good.
 */
package com.telvovia.commonlib.cache;

import android.text.TextUtils;

import com.telvovia.commonlib.cache.fs.FileSystemCache;
import com.telvovia.commonlib.cache.mem.MemoryCache;

import java.io.File;
import java.util.ArrayList;

public class GlobalCache {

    public static void init(File cacheDirectory) {
        sCachedDirectory = cacheDirectory;
    }

    public static class Memory {
        public static MemoryCache getBitmapCache() {
            return getCache(DEFAULT_BITMAPS_CACHE_ALIAS);
        }

        public static MemoryCache getCache(String alias) {
            MemoryCache cache;
            // Lookup and insert run under one lock, so two threads asking for the same new alias
            // cannot register two caches.
            synchronized (LOCK) {
                cache = findCache(alias);
                if (cache == null) {
                    cache = new MemoryCache(alias);
                    CACHES.add(cache);
                }
            }
            return cache;
        }

        /**
         * Uses null-safe string equality, so a null alias is a valid key of its own and matches
         * only another null alias.
         */
        private static MemoryCache findCache(String alias) {
            synchronized (LOCK) {
                for (MemoryCache cache : CACHES) {
                    if (TextUtils.equals(cache.getAlias(), alias)) {
                        return cache;
                    }
                }
            }
            return null;
        }

        /**
         * Iterates over a snapshot taken under the lock, so a cache added after the snapshot is
         * not cleared.
         */
        public static void clear() {
            ArrayList<MemoryCache> caches;
            synchronized (LOCK) {
                caches = new ArrayList<>(CACHES);
            }
            for (MemoryCache cache : caches) {
                cache.clear();
            }
        }

        private final static ArrayList<MemoryCache> CACHES = new ArrayList<>();
        private final static Object LOCK = new Object();
    }

    public static class FileSystem {
        public static FileSystemCache getBitmapCache() {
            return getCache(DEFAULT_BITMAPS_CACHE_ALIAS);
        }

        public static FileSystemCache getCache(String alias) {
            FileSystemCache cache;
            synchronized (LOCK) {
                cache = findCache(alias);
                if (cache == null) {
                    cache = new FileSystemCache(sCachedDirectory, alias);
                    CACHES.add(cache);
                }
            }
            return cache;
        }

        private static FileSystemCache findCache(String alias) {
            synchronized (LOCK) {
                for (FileSystemCache cache : CACHES) {
                    if (TextUtils.equals(cache.getAlias(), alias)) {
                        return cache;
                    }
                }
            }
            return null;
        }

        /**
         * Copies the list under the lock, then clears each cache outside it with a time-to-live of
         * zero, so slow file deletion never holds the registry lock.
         */
        public static void clear(boolean asynchronously) {
            ArrayList<FileSystemCache> caches;
            synchronized (LOCK) {
                caches = new ArrayList<>(CACHES);
            }
            for (FileSystemCache cache : caches) {
                cache.clear(0, asynchronously);
            }
        }

        private final static ArrayList<FileSystemCache> CACHES = new ArrayList<>();
        private final static Object LOCK = new Object();
    }

    private final static String DEFAULT_BITMAPS_CACHE_ALIAS = "images";
    /**
     * Null until init runs, and read only when a file-system cache is first created for an alias.
     */
    private static File sCachedDirectory = null;
}
