/*
 * Tracks registered objects through weak references and reports those still reachable after a
 * garbage collection request. The report groups them by simple class name with a count for each.
 * checkLeaks also removes entries whose objects have been collected. startMemoryLogger starts a
 * background thread that logs memory figures and the leak report every ten seconds at debug level.
 * All methods that touch the reference list are synchronized on the single instance, so the logger
 * thread and other callers run through the list one at a time.
 */
package com.telvovia.commonlib.utils;

import android.os.Debug;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Vector;

//the instance is created and obtained only from the UI thread
//monitored objects are held through weak references; objects still alive after GC are reported per class
public final class MemoryLeaksManager {

    private static final MemoryLeaksManager INSTANCE = new MemoryLeaksManager();
    /**
     * Sleep between logger rounds, in milliseconds: 10000 ms is ten seconds.
     */
    private static final int MEM_LOGGER_INTERVAL = 10000;

    private final Vector<WeakReference<Object>> mReferences = new Vector<>();
    /**
     * Set on the first start and never cleared, so only the first call to startMemoryLogger starts
     * a thread.
     */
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
     * Returns its argument unchanged so registration can be chained. An object already registered,
     * compared by identity rather than equals, is not added twice; the check walks the whole list.
     */
    public synchronized <T> T monitorObject(final T object) {

        if (object == null) {
            return object;
        }

        for (WeakReference<Object> ref : mReferences) {
            if (ref.get() == object) {
                return object;
            }
        }

        mReferences.add(new WeakReference(object));

        return object;
    }

    public synchronized String[] checkLeaks() {

        // System.gc is only a request, so objects that merely have not been collected yet can
        // appear in the report.
        System.gc();

        Vector<String> objects = new Vector<>();
        Vector<Integer> counters = new Vector<>();

        Vector<String> result = new Vector<>();

        // Walking backwards keeps indexes that are still to be visited stable when a cleared
        // reference is removed.
        for (int i = mReferences.size() - 1; i >= 0; --i) {

            final WeakReference<Object> ref = mReferences.elementAt(i);
            final Object obj = ref.get();

            if (obj != null) {

                // Counting by simple name puts same-named classes from different packages under
                // one counter; anonymous classes have an empty simple name, hence the fallback.
                String objClassName = obj.getClass().getSimpleName();
                if (TextUtils.isEmpty(objClassName)) {
                    objClassName = "Unknown class name";
                }

                int index = -1;
                for (int j = 0; j < objects.size(); ++j) {
                    if (objects.elementAt(j).equals(objClassName)) {
                        index = j;
                        break;
                    }
                }

                if (index == -1) {
                    objects.add(objClassName);
                    counters.add(1);
                } else {
                    counters.set(index, counters.elementAt(index) + 1);
                }

            } else {

                mReferences.remove(i);
            }
        }

        mReferences.trimToSize();

        for (int i = 0; i < objects.size(); ++i) {
            // Three live objects of class Foo give the entry "(3) Foo".
            result.add("(" + counters.elementAt(i) + ") " + objects.elementAt(i));
        }

        CommonUtils.silentSort(result);

        return result.toArray(new String[result.size()]);
    }

    public synchronized void startMemoryLogger() {
        if (mMemoryLogger == null) {
            mMemoryLogger = new Thread() {

                @Override
                public void run() {
                    try {
                        while (true) {
                            Thread.sleep(MEM_LOGGER_INTERVAL);

                            // Both lines use Log.d, so they appear only while verbose logging is
                            // enabled; checkLeaks takes the instance lock, so it waits for any
                            // monitorObject call in progress.
                            Log.d("MEM INFO: " + MemoryLeaksManager.getMemInfoString());

                            String[] leaks = MemoryLeaksManager.this.checkLeaks();
                            for (String leak : leaks) {
                                Log.d("MEM LEAK: " + leak);
                            }
                        }
                    } catch (InterruptedException e) {
                        //interruption stops the logger
                        return;
                    }
                }
            };
            mMemoryLogger.start();
        }
    }

    public static String getMemInfoString() {

        final Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);

        return formatMemInfo(info);
    }

    private static String formatMemInfo(final Debug.MemoryInfo info) {

        StringBuilder builder = new StringBuilder();

        // The memory figures from Debug.MemoryInfo are in kilobytes; TPD adds the native, Dalvik
        // and other private dirty values.
        final int tpd = (info.nativePrivateDirty + info.dalvikPrivateDirty + info.otherPrivateDirty);
        builder.append("TPD: ").append(tpd).append(", ");
        builder.append("NPD: ").append(info.nativePrivateDirty).append(", ");
        builder.append("DPD: ").append(info.dalvikPrivateDirty).append(", ");
        builder.append("OPD: ").append(info.otherPrivateDirty).append(", ");

        // freeMemory is in bytes and is divided by 1024, so 2097152 bytes is shown as DFREE: 2048.
        final int dfree = (int) (Runtime.getRuntime().freeMemory() / 1024);
        builder.append("DFREE: ").append(dfree);

        return builder.toString();
    }
}
