/*
 * Caches objects under keys, each wrapped in an Item that holds either a hard reference or a soft
 * reference the collector may clear. put inserts an entry and then trims the pool: it drops
 * entries whose object is gone, evicts the least recently accessed entries beyond the reference
 * limit, then softens the least recently accessed hard entries until the estimated footprint fits
 * the size limit. get returns an entry only while it is younger than the caller's validity time,
 * and makes it hard again. Every pool is registered weakly in a static list, so static calls can
 * clear or soften all live pools. Softening runs a few seconds after the last registered user
 * leaves.
 */
package com.telvovia.commonlib.cache.mem;

import android.os.Handler;
import android.os.SystemClock;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class MemoryPool {
	
	public abstract static class Item<T> {
		
		private T mObject = null;
		private SoftReference<T> mObjectRef = null;
		
		private long mCreationTime = 0;
		private long mLastAccessTime = 0;
		
		public Item(T object) {
			mObject = object;
			// The creation time drives expiry in get, while the last-access time drives eviction
			// order in trim.
			mCreationTime = SystemClock.elapsedRealtime();
			mLastAccessTime = mCreationTime;
			updateLastAccessTime();
		}
		
		/*package*/long getCreationTime() {
			return mCreationTime;
		}
		
		/*package*/long getLastAccessTime() {
			return mLastAccessTime;
		}

		/*package*/void updateLastAccessTime() {
			mLastAccessTime = SystemClock.elapsedRealtime();
		}

		@SuppressWarnings("unchecked")
		public T getObject() {
			// Prefers the hard reference. Otherwise it returns the soft referent, which becomes
			// null once the collector clears it.
			return (mObject != null) ? mObject : ((mObjectRef != null) ? mObjectRef.get() : null);
		}
		
		/*package*/void makeSoftReference() {
			if (mObject != null) {
				mObjectRef = new SoftReference<T>(mObject);
				mObject = null;
			}
		}

		/*package*/void makeHardReference() {
			if (mObjectRef != null) {
				// If the referent was already cleared, both fields end up null and getObject
				// returns null. get removes such an entry, and trim drops it.
				mObject = mObjectRef.get();
				mObjectRef = null;
			}
		}
		
		/*package*/boolean isSoftReferenced() {
			return (mObjectRef != null);
		}

		/*package*/boolean isHardReferenced() {
			return (mObject != null);
		}

		// Only hard-referenced objects count towards the pool size
		public int estimateMemFootprint() {
			if (mObject != null) {
				return estimateMemFootprint(mObject);
			}
			return 0;
		}

		protected abstract int estimateMemFootprint(T object);
	}

	public interface Filter {
		
		public boolean filter(Object key, Object object);
	}
	
	/**
	 * The delay is in milliseconds and is used by removeUser before softening all pools.
	 */
	private static final int CLEAR_CACHE_DELAY = (1000 * 3);
	
	private static final LinkedList<WeakReference<MemoryPool>> POOLS = new LinkedList<WeakReference<MemoryPool>>();
	/**
	 * Users are held weakly, so they do not keep themselves alive. An empty list starts the
	 * delayed softening.
	 */
	private static final LinkedList<WeakReference<Object>> USERS = new LinkedList<WeakReference<Object>>();
	private static final Object LOCK = new Object();
	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that initializes
	 * this class.
	 */
	private static final Handler HANDLER = new Handler();
	
	private final Object mLockObject = new Object();
	private final HashMap<Object, Item<?>> mHashMap = new HashMap<Object, Item<?>>();
	
	private final int mMaxReferences;
	private final int mMaxSize;

	/*package*/ MemoryPool(int maxReferences, int maxSize) {
		// Negative limits become 0. A limit of 0 makes trim evict every entry, including the one
		// just put.
		mMaxReferences = Math.max(maxReferences, 0);
		mMaxSize = Math.max(maxSize, 0);
		synchronized(LOCK) {
			CommonUtils.addWeakObjectToList(this, POOLS);
		}
	}
	
	/*package*/ <T extends Item<?>> void put(Object key, T item, boolean overwrite) {
		if (key == null || item == null) {
			throw new IllegalArgumentException("key/item is null");
		}
		synchronized (mLockObject) {
			if ((overwrite == false) && mHashMap.containsKey(key)) {
				return;
			}
			mHashMap.put(key, item);
			// Trim runs under the same lock after each insert, so the limits hold after every put.
			trim();
		}
	}
	
	@SuppressWarnings("unchecked")
	/*package*/ <T extends Item<?>> T get(Object key, long cacheValidTime) {
		if (key == null) {
			throw new IllegalArgumentException("key is null");
		}
		T ret = null;
		synchronized (mLockObject) {
			Item<T> item = (Item<T>)mHashMap.get(key);
			if (item != null) {
				// The access time is refreshed even when the entry then proves expired. This keeps
				// an expired entry from being chosen first for eviction.
				item.updateLastAccessTime();
				long delay = SystemClock.elapsedRealtime() - item.getCreationTime();
				// Example: an entry created at 1000 ms and read at 4000 ms with a validity of 5000
				// has a delay of 3000 < 5000, so it is returned. A validity of 0 or less always
				// yields null, and expired entries stay in the map.
				if ((cacheValidTime > 0) && (delay >= 0) && (delay < cacheValidTime)) {
					item.makeHardReference();
					if (item.getObject() != null) {
						ret = (T)item;
					} else {
						// The soft referent was collected, so the dead entry is dropped. The lock
						// is reentrant, so this nested call does not block.
						remove(key);
					}
				}
			}
		}
		return ret;
	}
	
	/*package*/ void remove(Object key) {
		synchronized (mLockObject) {
			mHashMap.remove(key);
		}
	}

	public static void clearAllPools() {
		synchronized(LOCK) {
			Iterator<WeakReference<MemoryPool>> iterator = POOLS.iterator();
			while (iterator.hasNext()) {
				MemoryPool pool = iterator.next().get();
				if (pool != null) {
					pool.clear(null);
				}
			}
		}
	}
	
	/*package*/ void clear(Filter filter) {
		synchronized(mLockObject) {
			if (filter != null) {
				Iterator<Object> iterator = mHashMap.keySet().iterator(); 
				while (iterator.hasNext()) {
					Object key = iterator.next();
					Item<?> item = mHashMap.get(key);
					if (item != null) {
						// A filter returning true removes the entry, and a null filter empties the
						// whole map.
						if (filter.filter(key, item.getObject())) {
							iterator.remove();
						}
					} else {
						iterator.remove();
					}
				}
			} else {
				mHashMap.clear();
			}
		}
	}

	public static void reduceMemUsageInAllPools() {
		synchronized(LOCK) {
			Iterator<WeakReference<MemoryPool>> iterator = POOLS.iterator();
			while (iterator.hasNext()) {
				MemoryPool pool = iterator.next().get();
				if (pool != null) {
					pool.reduceMemUsage(null);
				}
			}
		}
	}
	
	/*package*/ void reduceMemUsage(Filter filter) {
		synchronized(mLockObject) {
			Iterator<Object> iterator = mHashMap.keySet().iterator(); 
			while (iterator.hasNext()) {
				Object key = iterator.next();
				Item<?> item = mHashMap.get(key);
				if (item != null) {
					// A filter returning true selects the entry for softening, and a null filter
					// softens every entry. Softened entries stop counting toward estimateSize.
					if ((filter != null) && (!filter.filter(key, item.getObject()))) {
						continue;
					}
					item.makeSoftReference();
				} else {
					iterator.remove();
				}
			}
		}
	}

	public static void handleLowMemory() {
		clearAllPools();
	}
	
	public static void addUser(Object user) {
		if (Assert.ASSERT(user != null)) {
			synchronized (LOCK) {
				CommonUtils.addWeakObjectToList(user, USERS);
				// A new user cancels any pending softening that removeUser scheduled.
				HANDLER.removeCallbacks(mReduceMemUsageRunnable);
			}
		}
	}
	
	public static void removeUser(Object user) {
		if (Assert.ASSERT(user != null)) {
			synchronized (LOCK) {
				CommonUtils.removeWeakObjectFromList(user, USERS);
				if (USERS.isEmpty()) {
					HANDLER.postDelayed(mReduceMemUsageRunnable, CLEAR_CACHE_DELAY);
				}
			}
		}
	}
	
	private final static Runnable mReduceMemUsageRunnable = new Runnable() {
		@Override
		public void run() {
			reduceMemUsageInAllPools();
		}
	};

	private void trim() {
		{
			Iterator<Object> iterator = mHashMap.keySet().iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				Item<?> item = mHashMap.get(key);
				if ((item == null) || (item.getObject() == null)) {
					iterator.remove();
				}
			}
		}
		// Evicts the entry with the oldest access time, whether hard or soft. Example: with a
		// limit of 2 and entries accessed at 10, 20 and 30, the one at 10 is removed.
		while (mHashMap.size() > mMaxReferences) {
			Object key = getLatestKey(true, true);
			if (key != null) {
				mHashMap.remove(key);
			} else {
				break;
			}
		}
		// Each pass softens the oldest hard entry, which lowers the estimate because soft entries
		// count as 0. When no hard entry is left the key is null and the loop stops.
		while (estimateSize() > (Math.max(mMaxSize, 0))) {
			Object key = getLatestKey(false, true);
			if (key != null) {
				Item<?> item = mHashMap.get(key);
				if (item != null) {
					item.makeSoftReference();
				} else {
					mHashMap.remove(key);
				}
			} else {
				break;
			}
		}
	}

	/**
	 * Returns the key with the smallest last-access time among entries allowed by the two flags,
	 * or null if none qualify. On ties the strict comparison keeps the first in iteration order.
	 */
	private Object getLatestKey(boolean softReferences, boolean hardReferences) {
		Object key = null;
		long minTime = Long.MAX_VALUE;
		Iterator<Object> iterator = mHashMap.keySet().iterator(); 
		while (iterator.hasNext()) {
			Object itKey = iterator.next();
			Item<?> item = mHashMap.get(itKey);
			if (item.mLastAccessTime < minTime) {
				if ((softReferences || !item.isSoftReferenced()) && (hardReferences || !item.isHardReferenced())) {
					minTime = item.mLastAccessTime;
					key = itKey;
				}
			}
		}
		return key;
	}

	private int estimateSize() {
		int size = 0;
		Iterator<Object> iterator = mHashMap.keySet().iterator(); 
		while (iterator.hasNext()) {
			Object key = iterator.next();
			Item<?> item = mHashMap.get(key);
			size += item.estimateMemFootprint();
		}
		return size;
	}
}
