package com.telvovia.commonlib.utils;

import android.os.Debug;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Tracks objects through weak references, so monitoring never keeps an object alive; objects still
 * reachable after a GC are reported.
 */
public final class MemoryLeaksManager {

    // The interval between each memory information logging.
    private static final int MEM_LOGGER_INTERVAL = 10 * 1000;

    /**
     * Created during class initialization, so the class must first be touched on the main thread
     * or the constructor assert fires.
     */
    private static final MemoryLeaksManager INSTANCE = new MemoryLeaksManager();

    private final Vector<WeakReference<Object>> mReferences = new Vector<>();
    private Thread mMemoryLogger = null;

    private MemoryLeaksManager() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    @NonNull
    public static MemoryLeaksManager getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    /**
     * Adding the same instance twice is ignored (compared by identity); returns obj so the call
     * can wrap an expression.
     */
    public synchronized <T> T monitorObject(T obj) {
        if (obj == null) {
            return obj;
        }

        // Check to see if the object is already in the list.
        for (WeakReference<Object> ref : mReferences) {
            if (ref.get() == obj) {
                return obj;
            }
        }

        mReferences.add(new WeakReference<>(obj));
        return obj;
    }

    public synchronized String[] checkLeaks() {

        // Try to remove as many garbage objects as possible.
        System.gc();

        final Vector<String> objects = new Vector<>();
        final Vector<Integer> counters = new Vector<>();
        final Vector<String> result = new Vector<>();

        // Collect information and delete weak references related to destroyed objects.
        for (int i = mReferences.size() - 1; i >= 0; --i) {
            final WeakReference<Object> ref = mReferences.elementAt(i);
            final Object obj = ref.get();

            // Object still exists.
            if (obj != null) {
                String objClassName = obj.getClass().getSimpleName();
                if (android.text.TextUtils.isEmpty(objClassName)) {
                    objClassName = "Unknown class name";
                }

                int index = -1;

                // Check to see if this object is already in the list.
                for (int j = 0; j < objects.size(); ++j) {
                    if (objects.elementAt(j).equals(objClassName)) {
                        index = j;
                        break;
                    }
                }

                if (index == -1) {
                    // Stores the resolved name, so objects with no simple name are counted
                    // together under "Unknown class name".
                    objects.add(objClassName);
                    counters.add(1);
                } else {
                    counters.set(index, counters.elementAt(index) + 1);
                }
            }

            // The object doesn't exist and hence we can remove it from the list.
            else {
                mReferences.remove(i);
            }
        }

        // Since we removed some items, we can trim the size of our vector.
        mReferences.trimToSize();

        // Now, prepare the result array.
        for (int i = 0; i < objects.size(); ++i) {
            // Format is "(count) ClassName", e.g. "(3) MainActivity", and the lines are sorted as
            // strings afterwards.
            result.add("(" + counters.elementAt(i) + ") " + objects.elementAt(i));
        }

        CommonUtils.silentSort(result);
        return result.toArray(new String[result.size()]);
    }

    /**
     * Starts at most one background thread per instance; it runs until interrupted and reports
     * every 10 seconds.
     */
    public synchronized void startMemoryLogger() {
        if (mMemoryLogger == null) {
            mMemoryLogger = new Thread() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            Thread.sleep(MEM_LOGGER_INTERVAL);

                            // Log the memory information.
                            final String memInfo = MemoryLeaksManager.getMemInfoString();
                            Log.d("MEM INFO: " + memInfo);

                            // Log the memory leaks.
                            final String[] leaks = MemoryLeaksManager.this.checkLeaks();
                            for (String info : leaks) {
                                Log.d("MEM LEAK: " + info);
                            }
                        }
                    } catch (InterruptedException e) {
                        // Do nothing.
                    }
                }
            };
            mMemoryLogger.start();
        }
    }

    public static String getMemInfoString() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        return formatMemInfo(info);
    }

    private static String formatMemInfo(Debug.MemoryInfo info) {
        final StringBuilder builder = new StringBuilder();
        // Total private dirty memory is the sum of the native, Dalvik and other parts, in
        // kilobytes as Debug.MemoryInfo reports them.
        final int TPD = info.nativePrivateDirty + info.dalvikPrivateDirty + info.otherPrivateDirty;
        builder.append("TPD: ").append(TPD).append(", ");
        builder.append("NPD: ").append(info.nativePrivateDirty).append(", ");
        builder.append("DPD: ").append(info.dalvikPrivateDirty).append(", ");
        builder.append("OPD: ").append(info.otherPrivateDirty).append(", ");
        // freeMemory() is in bytes, so dividing by 1024 gives kilobytes to match the other fields.
        builder.append("DFREE: ").append((int) (Runtime.getRuntime().freeMemory() / 1024));
        return builder.toString();
    }
}
