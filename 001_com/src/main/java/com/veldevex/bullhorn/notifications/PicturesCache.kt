/*
 * Looks up notification pictures in a named shared memory cache and, on a miss, loads them
 * asynchronously through ImageLoader. get returns at once with the cached bitmap or null. A loaded
 * bitmap is stored under the same key and reported through the callback.
 */
package com.veldevex.bullhorn.notifications

import android.graphics.Bitmap
import com.telvovia.commonlib.cache.GlobalCache
import com.telvovia.commonlib.cache.mem.MemoryCache
import com.telvovia.commonlib.io.ImageLoadRequest
import com.telvovia.commonlib.io.ImageLoader

class PicturesCache {
    companion object {
        private val CACHE = GlobalCache.Memory.getCache(PicturesCache::class.java.simpleName)
    }

    private class Request(val id: Int, val url: String) {
        /**
         * The key is the URL's hash in unsigned hex; for example, a hash of -1 gives "ffffffff".
         */
        val key = Integer.toHexString(url.hashCode())
    }

    class Response(val id: Int, val url: String, val bitmap: Bitmap?)

    fun get(id: Int, url: String, callback: (Response) -> Unit): Bitmap? {
        val request = Request(id, url)
        val bitmap = CACHE.get(request.key, MemoryCache.BITMAP_DATA_UNWRAPPER)
        if (bitmap == null) {
            load(request, callback)
        }
        return bitmap
    }

    private fun load(request: Request, callback: (Response) -> Unit) {
        val loadRequest = ImageLoadRequest.Builder()
            .setUrl(request.url)
            .setPostprocessing(ImageLoadRequest.POSTPROCESSING_PREVIEW)
            .setMemoryCache(GlobalCache.Memory.getBitmapCache())
            .setFileSystemCache(GlobalCache.FileSystem.getBitmapCache())
            .setListener { _, bitmap ->
                if (bitmap != null) {
                    CACHE.put(request.key, bitmap, MemoryCache.BITMAP_DATA_WRAPPER)
                }
                // The callback runs even when loading failed, and then carries a null bitmap.
                callback.invoke(Response(request.id, request.url, bitmap))
            }
            .build()
        ImageLoader.getInstance().submitRequest(loadRequest, false)
    }
}
