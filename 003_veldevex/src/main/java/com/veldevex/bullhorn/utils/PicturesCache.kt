package com.veldevex.bullhorn.utils

import android.graphics.Bitmap
import com.telvovia.commonlib.cache.GlobalCache
import com.telvovia.commonlib.cache.mem.MemoryCache
import com.telvovia.commonlib.io.ImageLoadRequest
import com.telvovia.commonlib.io.ImageLoader

/**
 * Application-wide in-memory cache for small bitmaps.
 *
 * The implementation allow set bitmap synchronously (if it exists in cache) or get it asynchronously
 * (via callback)
 */
object PicturesCache {
    private val CACHE = GlobalCache.Memory.getCache(PicturesCache::class.java.simpleName)

    class Response(val id: Int, val url: String, val bitmap: Bitmap?)

    /**
     * Returns bitmap if it is in cache. Otherwise, returns null and fire request
     * for loading image asynchronously.
     *
     * When image loaded, the callback will be called
     */
    fun get(id: Int, url: String?, callback: (Response) -> Unit): Bitmap? {
        // A null or empty url returns null with no load and no callback.
        if (url.isNullOrEmpty()) {
            return null
        }

        val request = Request(id, url)
        val bitmap = CACHE.get(request.key, MemoryCache.BITMAP_DATA_UNWRAPPER)

        // Every miss submits its own load, so repeated calls for an uncached url may each invoke
        // the callback.
        if (bitmap == null) {
            //should load
            load(request, callback)
        }
        return bitmap
    }

    private class Request(val id: Int, val url: String) {
        /**
         * The key depends only on the url, so entries with different ids but the same url share
         * one entry.
         */
        val key= Integer.toHexString(url.hashCode())
    }

    private fun load(request: Request, callback: (Response) -> Unit) {
        val req = ImageLoadRequest.Builder()
            .setUrl(request.url)
            .setPostprocessing(1)
            .setMemoryCache(GlobalCache.Memory.getBitmapCache())
            .setFileSystemCache(GlobalCache.FileSystem.getBitmapCache())
            .setListener { _, bitmap ->
                if (bitmap != null) {
                    // Only successful loads are cached, so a failed url is tried again on the next
                    // get.
                    CACHE.put(request.key, bitmap, MemoryCache.BITMAP_DATA_WRAPPER)
                }
                // Also called when bitmap is null (a failed load), so callbacks must handle null.
                callback.invoke(Response(request.id, request.url, bitmap))
            }
            .build()

        ImageLoader.getInstance().submitRequest(req, false)
    }
}
