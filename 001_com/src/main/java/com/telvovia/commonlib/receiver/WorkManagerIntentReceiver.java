/*
 * Schedules a one-time WorkManager job from a PendingIntent. getPendingIntent turns the worker
 * class name and every non-null entry of its Data into extras of a broadcast aimed at this
 * receiver. onReceive reads the class name back, rebuilds Data from the extras and enqueues a
 * OneTimeWorkRequest that carries it. putDataItemToIntent and readDataItemFromIntent are the two
 * halves of this round trip and need matching type lists. A value of an unlisted type makes either
 * side throw IllegalArgumentException.
 */
package com.telvovia.commonlib.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Primitives;
import com.telvovia.commonlib.utils.Uuid;

import java.util.Map;
import java.util.Set;

public class WorkManagerIntentReceiver extends BroadcastReceiver {

    /**
     * Extra that holds the worker class name. Because readDataItemFromIntent copies all extras,
     * this name also appears as a string in the worker's input data under this key.
     */
    public static final String EXTRA_WORKER_CLASS = "WORKER_CLASS";

    private static final Log.Logger LOGGER = new Log.Logger(WorkManagerIntentReceiver.class);

    public WorkManagerIntentReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            try {
                final String workerClassName = intent.getStringExtra(EXTRA_WORKER_CLASS);
                // A broadcast without the class extra is ignored.
                if (workerClassName != null) {
                    //noinspection unchecked
                    final Class<? extends ListenableWorker> workerClass =
                            (Class<? extends ListenableWorker>) Class.forName(workerClassName);
                    // An extra of an unsupported type throws here and also ends in the outer
                    // catch, so no work is enqueued.
                    final Data workerData = readDataItemFromIntent(intent);
                    try {
                        final OneTimeWorkRequest request = new OneTimeWorkRequest
                                .Builder(workerClass)
                                .setInputData(workerData)
                                .build();
                        // Enqueued through the application instance rather than the receiving
                        // context.
                        WorkManager.getInstance(Application.getInstance()).enqueue(request);
                    } catch (final Exception e) {
                        LOGGER.e("Failed to start intent service: " + intent);
                    }
                }
            } catch (final Exception e) {
                LOGGER.e("Failed to start intent service", e);
            }
        }
    }

    public static PendingIntent getPendingIntent(final Class<? extends Worker> workerClass,
                                                 final Data workerData) {

        // Takes its request code from Uuid.genAbsIntUuid; call the overload below with an explicit
        // code to control which PendingIntent gets replaced.
        return getPendingIntent(workerClass, workerData, Uuid.genAbsIntUuid());
    }

    public static PendingIntent getPendingIntent(final Class<? extends Worker> workerClass,
                                                 final Data workerData,
                                                 final int requestCode) {

        final Intent initialIntent = new Intent(Application.getInstance(), WorkManagerIntentReceiver.class);
        initialIntent.putExtra(EXTRA_WORKER_CLASS, workerClass.getName());
        // With null data the broadcast carries only the class extra, and the worker's input then
        // holds just that string.
        if (workerData != null) {
            for (Map.Entry<String, Object> entry : workerData.getKeyValueMap().entrySet()) {
                final String dataTag = entry.getKey();
                final Object dataItem = entry.getValue();
                // Entries with a null key or value are dropped, so they are absent from the
                // worker's input.
                if (dataTag != null && dataItem != null) {
                    putDataItemToIntent(initialIntent, dataTag, dataItem);
                }
            }
        }

        // Same flags as the service variant: an existing matching PendingIntent for this request
        // code is cancelled, and the wrapped intent cannot be filled in by senders.
        return PendingIntent.getBroadcast(Application.getInstance(),
                requestCode, initialIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Stores one Data value as an extra, choosing the putExtra overload by the value's exact
     * runtime class. Example: Integer 3 under key count becomes extra count, which
     * readDataItemFromIntent finds as an Integer and restores with putInt.
     */
    private static void putDataItemToIntent(final Intent intent, final String dataTag, Object dataItem) {

        if (dataItem != null) {
            final Class<?> dataType = dataItem.getClass();
            if (dataType == boolean.class) {
                intent.putExtra(dataTag, (boolean) dataItem);
            } else if (dataType == byte.class) {
                intent.putExtra(dataTag, (byte) dataItem);
            } else if (dataType == int.class) {
                intent.putExtra(dataTag, (int) dataItem);
            } else if (dataType == long.class) {
                intent.putExtra(dataTag, (long) dataItem);
            } else if (dataType == float.class) {
                intent.putExtra(dataTag, (float) dataItem);
            } else if (dataType == double.class) {
                intent.putExtra(dataTag, (double) dataItem);
            } else if (dataType == Boolean.class) {
                intent.putExtra(dataTag, (Boolean) dataItem);
            } else if (dataType == Byte.class) {
                intent.putExtra(dataTag, (Byte) dataItem);
            } else if (dataType == Integer.class) {
                intent.putExtra(dataTag, (Integer) dataItem);
            } else if (dataType == Long.class) {
                intent.putExtra(dataTag, (Long) dataItem);
            } else if (dataType == Float.class) {
                intent.putExtra(dataTag, (Float) dataItem);
            } else if (dataType == Double.class) {
                intent.putExtra(dataTag, (Double) dataItem);
            } else if (dataType == String.class) {
                intent.putExtra(dataTag, (String) dataItem);

            } else if (dataType == Boolean[].class) {
                intent.putExtra(dataTag, (Boolean[]) dataItem);
            } else if (dataType == Byte[].class) {
                intent.putExtra(dataTag, (Byte[]) dataItem);
            } else if (dataType == Integer[].class) {
                intent.putExtra(dataTag, (Integer[]) dataItem);
            } else if (dataType == Long[].class) {
                intent.putExtra(dataTag, (Long[]) dataItem);
            } else if (dataType == Float[].class) {
                intent.putExtra(dataTag, (Float[]) dataItem);
            } else if (dataType == Double[].class) {
                intent.putExtra(dataTag, (Double[]) dataItem);
            } else if (dataType == String[].class) {
                intent.putExtra(dataTag, (String[]) dataItem);
            } else if (dataType == boolean[].class) {
                intent.putExtra(dataTag, (boolean[]) dataItem);
            } else if (dataType == byte[].class) {
                intent.putExtra(dataTag, (byte[]) dataItem);
            } else if (dataType == int[].class) {
                intent.putExtra(dataTag, (int[]) dataItem);
            } else if (dataType == long[].class) {
                intent.putExtra(dataTag, (long[]) dataItem);
            } else if (dataType == float[].class) {
                intent.putExtra(dataTag, (float[]) dataItem);
            } else if (dataType == double[].class) {
                intent.putExtra(dataTag, (double[]) dataItem);
            } else {
                // Any other type ends here. The exception propagates out of getPendingIntent to
                // its caller, and no PendingIntent is created.
                throw new IllegalArgumentException("Invalid data type [" + dataTag + ": " + dataType + "]");
            }
        }
    }

    /**
     * Rebuilds Data from every non-null extra of the intent, using the same type list as
     * putDataItemToIntent. Boxed arrays go through Primitives.toPrimitiveArray because the Data
     * builder's array setters take primitive arrays.
     */
    @NonNull
    private static Data readDataItemFromIntent(final Intent intent) {
        final Bundle bundle = intent.getExtras();
        final Data.Builder dataBuilder = new Data.Builder();
        // An intent without extras yields empty Data.
        if (bundle != null) {
            final Set<String> keys = bundle.keySet();
            for (final String dataTag : keys) {
                if (dataTag != null) {
                    final Object dataItem = bundle.get(dataTag);
                    if (dataItem != null) {
                        // Matching is by exact class, so any type not listed below, including a
                        // subclass of a listed one, falls through to the final else.
                        final Class<?> dataType = dataItem.getClass();
                        if (dataType == boolean.class) {
                            dataBuilder.putBoolean(dataTag, (boolean) dataItem);
                        } else if (dataType == byte.class) {
                            dataBuilder.putByte(dataTag, (byte) dataItem);
                        } else if (dataType == int.class) {
                            dataBuilder.putInt(dataTag, (int) dataItem);
                        } else if (dataType == long.class) {
                            dataBuilder.putLong(dataTag, (long) dataItem);
                        } else if (dataType == float.class) {
                            dataBuilder.putFloat(dataTag, (float) dataItem);
                        } else if (dataType == double.class) {
                            dataBuilder.putDouble(dataTag, (double) dataItem);
                        } else if (dataType == Boolean.class) {
                            dataBuilder.putBoolean(dataTag, (Boolean) dataItem);
                        } else if (dataType == Byte.class) {
                            dataBuilder.putByte(dataTag, (Byte) dataItem);
                        } else if (dataType == Integer.class) {
                            dataBuilder.putInt(dataTag, (Integer) dataItem);
                        } else if (dataType == Long.class) {
                            dataBuilder.putLong(dataTag, (Long) dataItem);
                        } else if (dataType == Float.class) {
                            dataBuilder.putFloat(dataTag, (Float) dataItem);
                        } else if (dataType == Double.class) {
                            dataBuilder.putDouble(dataTag, (Double) dataItem);
                        } else if (dataType == String.class) {
                            dataBuilder.putString(dataTag, (String) dataItem);

                        } else if (dataType == Boolean[].class) {
                            dataBuilder.putBooleanArray(dataTag, Primitives.toPrimitiveArray((Boolean[]) dataItem));
                        } else if (dataType == Byte[].class) {
                            dataBuilder.putByteArray(dataTag, Primitives.toPrimitiveArray((Byte[]) dataItem));
                        } else if (dataType == Integer[].class) {
                            // Example: an Integer[] {1, 2} extra becomes int[] {1, 2}, stored with
                            // putIntArray.
                            dataBuilder.putIntArray(dataTag, Primitives.toPrimitiveArray((Integer[]) dataItem));
                        } else if (dataType == Long[].class) {
                            dataBuilder.putLongArray(dataTag, Primitives.toPrimitiveArray((Long[]) dataItem));
                        } else if (dataType == Float[].class) {
                            dataBuilder.putFloatArray(dataTag, Primitives.toPrimitiveArray((Float[]) dataItem));
                        } else if (dataType == Double[].class) {
                            dataBuilder.putDoubleArray(dataTag, Primitives.toPrimitiveArray((Double[]) dataItem));
                        } else if (dataType == String[].class) {
                            dataBuilder.putStringArray(dataTag, (String[]) dataItem);
                        } else if (dataType == boolean[].class) {
                            dataBuilder.putBooleanArray(dataTag, (boolean[]) dataItem);
                        } else if (dataType == byte[].class) {
                            dataBuilder.putByteArray(dataTag, (byte[]) dataItem);
                        } else if (dataType == int[].class) {
                            dataBuilder.putIntArray(dataTag, (int[]) dataItem);
                        } else if (dataType == long[].class) {
                            dataBuilder.putLongArray(dataTag, (long[]) dataItem);
                        } else if (dataType == float[].class) {
                            dataBuilder.putFloatArray(dataTag, (float[]) dataItem);
                        } else if (dataType == double[].class) {
                            dataBuilder.putDoubleArray(dataTag, (double[]) dataItem);
                        } else {
                            // One unlisted extra aborts the whole rebuild. onReceive's outer catch
                            // logs it, and no request is enqueued.
                            throw new IllegalArgumentException("Invalid data type [" + dataTag + ": " + dataType + "]");
                        }
                    }
                }
            }
        }
        // Data built from the accepted extras, including the worker class name string.
        return dataBuilder.build();
    }
}
