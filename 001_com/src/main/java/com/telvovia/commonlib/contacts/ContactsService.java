/*
 * Loads the device address book on a background task and shares it with bound clients over
 * Messenger IPC. A client registers its reply Messenger, asks the service to initialize, and then
 * requests contacts, which go to every registered connection as a chunked transfer. Once the first
 * load finishes, a content observer on the contacts provider triggers re-reads, and a flag folds
 * requests that arrive during a running read into one follow-up read. Each handled message
 * restarts an idle timer that stops the service after a minute when no connections are registered.
 */
package com.telvovia.commonlib.contacts;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.async.AsyncTasks;
import com.telvovia.commonlib.utils.AppUtils;
import com.telvovia.commonlib.utils.ArrayWithLongKey;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactsService extends Service {

    // Messages to the service
    public static final int MSG_IN_ADD_CONNECTION = 1;
    /**
     * Inbound values 1 to 5 are dispatched in MessagesHandler.handleMessage; ADD and REMOVE take
     * the client Messenger from msg.replyTo, and any other what value falls to the default assert.
     */
    public static final int MSG_IN_REMOVE_CONNECTION = 2;
    public static final int MSG_IN_INITIALIZE = 3;
    public static final int MSG_IN_REQUEST_CONTACTS = 4;
    public static final int MSG_IN_UPDATE_CONTACTS = 5;

    // Messages from the service
    public static final int MSG_OUT_INITIALIZED = 1;
    /**
     * Outbound codes reuse the numbers 1 to 5, so clients tell them apart only by direction; a
     * transfer is sent as STARTED, then zero or more TRANSFER messages, then FINISHED.
     */
    public static final int MSG_OUT_CONTACTS_LIST_UPDATED = 2;
    public static final int MSG_OUT_CONTACTS_LIST_TRANSFER_STARTED = 3;
    public static final int MSG_OUT_CONTACTS_LIST_TRANSFER = 4;
    public static final int MSG_OUT_CONTACTS_LIST_TRANSFER_FINISHED = 5;

    // Start command intent action
    private static final String ACTION_PERMISSIONS_CHANGE = "PERMISSIONS_CHANGE";

    /**
     * Bundle key under which each TRANSFER message carries its ArrayList of up to
     * CONTACTS_TRANSFER_LIMIT ContactImpl parcelables.
     */
    public static final String KEY_CONTACTS = "CONTACTS";

    private static final Log.Logger LOGGER = new Log.Logger(ContactsService.class);

    /**
     * Milliseconds (60 s) before mIdleStopRunnable stops the service; it is posted only while
     * mConnections is empty.
     */
    private static final int IDLE_STOP_DELAY = 60 * 1000;

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread creating the
     * service; it runs the idle stop and the content observer callbacks.
     */
    private final Handler mHandler = new Handler();
    /**
     * Copy-on-write lets the notify loops remove a failing Messenger while iterating; duplicates
     * are not filtered, so a client added twice gets every message twice until both entries are
     * removed.
     */
    private final CopyOnWriteArrayList<Messenger> mConnections = new CopyOnWriteArrayList<>();
    /**
     * Snapshot read by sendContacts; both task listeners clear it and refill it from the job
     * result.
     */
    private final ArrayList<ContactImpl> mContacts = new ArrayList<>();
    private final Messenger mMessenger = new Messenger(new MessagesHandler(this));

    private boolean mIsAlive = false;
    private boolean mIsInitialized = false;
    private long mReadContactsTaskUuid = 0l;
    private long mInitializationTaskUuid = 0l;
    /**
     * Starts true so the first initialization is always followed by a ReadContactsJob; later it is
     * set only when an update is requested while a read is running.
     */
    private boolean mIsContactsUpdateScheduled = true;
    private boolean mIsContentObserverRegistered = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mIsAlive = true;
        mIsInitialized = false;
        // A started service that no client ever connects to stops itself 60 s later.
        scheduleIdleStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mIsAlive = false;
        mIsInitialized = false;

        // Drops the pending idle stop and any callbacks queued on this handler, including observer
        // changes not yet dispatched.
        mHandler.removeCallbacksAndMessages(null);
        unregisterContentObserver();

        AsyncTasks.getInstance().cancelTask(mInitializationTaskUuid);
        AsyncTasks.getInstance().cancelTask(mReadContactsTaskUuid);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding alone registers nothing; the client must still send MSG_IN_ADD_CONNECTION with
        // its replyTo set to receive messages.
        return mMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Before initialization a permission change is ignored, since the initialization load
        // reads the provider with the current permissions anyway.
        if ((intent != null) && TextUtils.equals(intent.getAction(), ACTION_PERMISSIONS_CHANGE) && mIsInitialized) {
            updateContacts();
        }
        scheduleIdleStop();
        return super.onStartCommand(intent, flags, startId);
    }

    private void addConnection(Messenger connection) {
        // A message without replyTo adds nothing, so that sender never receives notifications.
        if (connection != null) {
            mConnections.add(connection);
        }
    }

    private void removeConnection(Messenger connection) {
        mConnections.remove(connection);
    }

    /**
     * Three cases: already initialized, INITIALIZED is re-sent to every connection, not only the
     * requester; a load running, nothing is started and its listener notifies later; otherwise a
     * new InitializationJob starts.
     */
    private void initialize() {
        if (!mIsInitialized) {
            if (!AsyncTasks.getInstance().isTaskRunning(mInitializationTaskUuid)) {
                mInitializationTaskUuid = new AsyncTask.Builder<Void, List<ContactImpl>>()
                        .setJob(new InitializationJob())
                        .build()
                        .addListener(mInitializationTaskListener)
                        .execute()
                        .getUuid();
            }
        } else {
            notifyConnectionsOnInitialized();
        }
    }

    /**
     * Ignored until initialized; while a read runs the request only sets the flag, so several
     * changes during one read result in a single extra read from mReadContactsTaskListener.
     */
    private void updateContacts() {
        if (mIsInitialized) {
            if (!AsyncTasks.getInstance().isTaskRunning(mReadContactsTaskUuid)) {
                mIsContactsUpdateScheduled = false;
                mReadContactsTaskUuid = new AsyncTask.Builder<Void, List<ContactImpl>>()
                        .setJob(new ReadContactsJob())
                        .build()
                        .addListener(mReadContactsTaskListener)
                        .execute()
                        .getUuid();
            } else {
                mIsContactsUpdateScheduled = true;
            }
        }
    }

    private static final int CONTACTS_TRANSFER_LIMIT = 100;

    /**
     * All chunks are built before any message goes out; for example 250 contacts give chunks of
     * 100, 100 and 50, sent as STARTED, three TRANSFER messages and FINISHED, and an empty list
     * sends STARTED then FINISHED with no TRANSFER between.
     */
    private void sendContacts() {
        if (mIsInitialized) {
            int index = 0;
            final ArrayList<ArrayList<ContactImpl>> contactsList = new ArrayList<>();
            while (index < mContacts.size()) {
                final ArrayList<ContactImpl> contacts = new ArrayList<>();
                while ((contacts.size() < CONTACTS_TRANSFER_LIMIT) && (index < mContacts.size())) {
                    contacts.add(mContacts.get(index++));
                }
                contactsList.add(contacts);
            }
            notifyConnectionsOnContactsTransferStarted();
            // Each chunk is broadcast to every connection before the next chunk starts.
            for (ArrayList<ContactImpl> contacts : contactsList) {
                notifyConnectionsOnContactsTransfer(contacts);
            }
            notifyConnectionsOnContactsTransferFinished();
        } else {
            Assert.ASSERT("Not initialized!");
        }
    }

    /**
     * Each call cancels the previous timer and re-posts it only when no connections remain, so a
     * registered client keeps the service alive and the countdown restarts at the next handled
     * message after the last one leaves.
     */
    private void scheduleIdleStop() {
        mHandler.removeCallbacks(mIdleStopRunnable);
        if (mConnections.size() == 0) {
            mHandler.postDelayed(mIdleStopRunnable, IDLE_STOP_DELAY);
        }
    }

    /**
     * Called from both task listeners, so the observer is registered only after the first load
     * completes; if registration throws the flag stays false and the next finished read tries
     * again.
     */
    private void registerContentObserver() {
        if (!mIsContentObserverRegistered) {
            try {
                // Register observer to get notified on contacts changing
                getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContactsContentObserver);
                mIsContentObserverRegistered = true;
            } catch (Exception ignored) {
            }
        }
    }

    private void unregisterContentObserver() {
        if (mIsContentObserverRegistered) {
            try {
                // Unregister observer
                getContentResolver().unregisterContentObserver(mContactsContentObserver);
                mIsContentObserverRegistered = false;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Any connection whose send throws, such as a client whose process has died, is dropped from
     * mConnections; the idle timer is not restarted here.
     */
    private void notifyConnectionsOnInitialized() {
        for (Messenger connection : mConnections) {
            try {
                connection.send(Message.obtain(null, MSG_OUT_INITIALIZED));
            } catch (Exception e) {
                mConnections.remove(connection);
            }
        }
    }

    private void notifyConnectionsOnContactsUpdated() {
        for (Messenger connection : mConnections) {
            try {
                connection.send(Message.obtain(null, MSG_OUT_CONTACTS_LIST_UPDATED));
            } catch (Exception e) {
                mConnections.remove(connection);
            }
        }
    }

    private void notifyConnectionsOnContactsTransferStarted() {
        for (Messenger connection : mConnections) {
            try {
                connection.send(Message.obtain(null, MSG_OUT_CONTACTS_LIST_TRANSFER_STARTED));
            } catch (Exception e) {
                mConnections.remove(connection);
            }
        }
    }

    private void notifyConnectionsOnContactsTransfer(ArrayList<ContactImpl> contacts) {
        for (Messenger connection : mConnections) {
            try {
                // A fresh Bundle is built for each connection while all of them share the same
                // chunk list.
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(KEY_CONTACTS, contacts);
                connection.send(Message.obtain(null, MSG_OUT_CONTACTS_LIST_TRANSFER, bundle));
            } catch (Exception e) {
                mConnections.remove(connection);
            }
        }
    }

    private void notifyConnectionsOnContactsTransferFinished() {
        for (Messenger connection : mConnections) {
            try {
                connection.send(Message.obtain(null, MSG_OUT_CONTACTS_LIST_TRANSFER_FINISHED));
            } catch (Exception e) {
                mConnections.remove(connection);
            }
        }
    }

    /**
     * Runs once the initial load completes: marks the service initialized, replaces the snapshot,
     * starts observing, then tells clients.
     */
    private final AsyncTask.Listener<Void, List<ContactImpl>> mInitializationTaskListener = new AsyncTask.ListenerImpl<Void, List<ContactImpl>>() {
        @Override
        public void onAsyncTaskFinished(@NonNull AsyncTask<Void, List<ContactImpl>> task, @NonNull AsyncJob.Result<List<ContactImpl>> result) {
            // Set before notifying so a client reacting to INITIALIZED with
            // MSG_IN_REQUEST_CONTACTS finds the service ready.
            mIsInitialized = true;
            mContacts.clear();
            // A null or empty result leaves mContacts empty, and clients still receive
            // INITIALIZED.
            if ((result.mResult != null) && (result.mResult.size() > 0)) {
                mContacts.addAll(result.mResult);
            }
            registerContentObserver();
            notifyConnectionsOnInitialized();
            // True on the first pass because of the field's initial value, so a second full read
            // follows the initial load straight away.
            if (mIsContactsUpdateScheduled) {
                updateContacts();
            }
        }
    };

    private final AsyncTask.Listener<Void, List<ContactImpl>> mReadContactsTaskListener = new AsyncTask.ListenerImpl<Void, List<ContactImpl>>() {
        // Start time of the current read, kept only to log its duration when the task finishes.
        private long mSyncTime = 0l;
        @Override
        public void onAsyncTaskStateChanged(@NonNull AsyncTask<Void, List<ContactImpl>> task, int state) {
            // 1 - started, 2 - canceled, 3 - finished
            if (state == AsyncTask.STATE_EXECUTING) {
                mSyncTime = System.currentTimeMillis();
                LOGGER.d("Contacts synchronization started");
            } else if (state == AsyncTask.STATE_CANCELED) {
                LOGGER.d("Contacts synchronization canceled");
            } else if (state == AsyncTask.STATE_FINISHED) {
                LOGGER.d("Contacts synchronization finished: " + (System.currentTimeMillis() - mSyncTime) + "ms");
            }
        }

        @Override
        public void onAsyncTaskFinished(@NonNull AsyncTask<Void, List<ContactImpl>> task, @NonNull AsyncJob.Result<List<ContactImpl>> result) {
            // Replaces the whole snapshot instead of merging, so contacts deleted from the
            // provider disappear from later transfers.
            mContacts.clear();
            if ((result.mResult != null) && (result.mResult.size() > 0)) {
                mContacts.addAll(result.mResult);
            }
            registerContentObserver();
            // Clients only learn that the list changed; they must send MSG_IN_REQUEST_CONTACTS to
            // receive it.
            notifyConnectionsOnContactsUpdated();
            // A change that arrived during this read set the flag, so one more read starts with
            // fresh data.
            if (mIsContactsUpdateScheduled) {
                updateContacts();
            }
        }
    };

    /**
     * Posted by scheduleIdleStop; stopSelf ends the service even if it was bound, as long as it
     * runs after this delay.
     */
    private final Runnable mIdleStopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    /**
     * Dispatched on mHandler; every provider change calls updateContacts, which does nothing
     * before initialization.
     */
    private final ContentObserver mContactsContentObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            updateContacts();
        }
    };


    /**
     * Holds the service through a WeakReference; messages arriving after onDestroy cleared
     * mIsAlive, or after the service was collected, are dropped and do not touch the idle timer.
     */
    private static class MessagesHandler extends Handler {
        private final WeakReference<ContactsService> mContactsServiceRef;

        public MessagesHandler(ContactsService service) {
            mContactsServiceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            final ContactsService service = mContactsServiceRef.get();
            if ((service != null) && service.mIsAlive) {
                switch (msg.what) {
                    case MSG_IN_ADD_CONNECTION: {
                        service.addConnection(msg.replyTo);
                        break;
                    }
                    case MSG_IN_REMOVE_CONNECTION: {
                        service.removeConnection(msg.replyTo);
                        break;
                    }
                    case MSG_IN_INITIALIZE: {
                        service.initialize();
                        break;
                    }
                    case MSG_IN_REQUEST_CONTACTS: {
                        service.sendContacts();
                        break;
                    }
                    case MSG_IN_UPDATE_CONTACTS: {
                        service.updateContacts();
                        break;
                    }
                    default: {
                        Assert.ASSERT();
                        break;
                    }
                }
                // Runs after every accepted message, including unknown codes, so ADD_CONNECTION
                // cancels a pending stop and REMOVE_CONNECTION of the last client starts the
                // countdown.
                service.scheduleIdleStop();
            }
        }
    }

    /**
     * Performs the same load as ReadContactsJob; having its own task lets the service tell the
     * first load from refreshes through separate uuids and listeners.
     */
    private static class InitializationJob extends AsyncJob<Void, List<ContactImpl>> {
        @NonNull
        @Override
        protected List<ContactImpl> doExecute(@Nullable AsyncTask<?, ?> asyncTask, @Nullable ProgressHandler<Void> progressHandler) throws Exception {
            return ReadContactsJob.loadContacts();
        }
    }


    private static class ReadContactsJob extends AsyncJob<Void, List<ContactImpl>> {
        /**
         * Columns are read back by position in this array, so the order here must match the cursor
         * lookups in loadContacts.
         */
        private static final String[] QUERY_PROJECTION = new String[] {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME
        };

        private static final String[] QUERY_PROJECTION_PHONE = new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        private static final String[] QUERY_PROJECTION_EMAIL = new String[] {
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.DATA
        };

        @NonNull
        @Override
        protected List<ContactImpl> doExecute(@Nullable AsyncTask<?, ?> asyncTask, @Nullable ProgressHandler<Void> progressHandler) throws Exception {
            return loadContacts();
        }

        /**
         * Runs three independent queries (contacts, phone numbers, emails); a failure in one is
         * logged and the others still run, so the result may hold contacts without numbers or
         * emails.
         */
        public static List<ContactImpl> loadContacts() {
            // Keyed by contact _ID so phone and email rows from the later queries can be attached
            // to the contact read in the first query.
            final ArrayWithLongKey<ContactImpl> contacts = new ArrayWithLongKey<>(null, true);
            try {
                final Cursor cursor = Application.getInstance().getContentResolver().query(
                        ContactsContract.Contacts.CONTENT_URI,
                        QUERY_PROJECTION, null, null,
                        ContactsContract.Contacts.DISPLAY_NAME + " ASC"
                );
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            final long id = cursor.getLong(cursor.getColumnIndexOrThrow(QUERY_PROJECTION[0]));
                            final String lookupKey = cursor.getString(cursor.getColumnIndexOrThrow(QUERY_PROJECTION[1]));
                            final String name = cursor.getString(cursor.getColumnIndexOrThrow(QUERY_PROJECTION[2]));
                            contacts.put(id, new ContactImpl(id, lookupKey, name));
                        }
                    } catch (SecurityException e) {
                        throw e;
                    } catch (Exception e) {
                        LOGGER.e("Failed to read contacts", e);
                    } finally {
                        cursor.close();
                    }
                }
            } catch (SecurityException e) {
                LOGGER.d("Failed to read contacts: " + e.toString());
            } catch (Exception e) {
                LOGGER.e("Failed to read contacts", e);
            }
            try {
                // Skips rows whose number is null or empty before they reach the loop.
                final String select = ContactsContract.CommonDataKinds.Phone.NUMBER + " is not null and " +
                                      ContactsContract.CommonDataKinds.Phone.NUMBER + " != \"\"";
                final Cursor cursor = Application.getInstance()
                        .getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                QUERY_PROJECTION_PHONE, select, null,
                                ContactsContract.CommonDataKinds.Phone.IS_PRIMARY + " DESC, " +
                                ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY + " DESC"
                        );
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            final long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(QUERY_PROJECTION_PHONE[0]));
                            final int typeInt = cursor.getInt(cursor.getColumnIndexOrThrow(QUERY_PROJECTION_PHONE[1]));
                            final String number = cursor.getString(cursor.getColumnIndexOrThrow(QUERY_PROJECTION_PHONE[2]));
                            ContactImpl contact = contacts.findItemByKey(contactId);
                            final ContactPhoneNumberImpl contactPhoneNumber = new ContactPhoneNumberImpl(
                                    typeToContactPhoneNumberType(typeInt),
                                    number
                            );
                            // A number whose CONTACT_ID was not in the first query, for example
                            // because that query failed, asserts and then creates a contact with a
                            // null lookup key and name to hold it.
                            if (contact == null) {
                                Assert.ASSERT();
                                contacts.put(contactId, contact = new ContactImpl(contactId, null, null));
                            }
                            contact.addPhoneNumber(contactPhoneNumber);
                        }
                    } catch (SecurityException e) {
                        throw e;
                    } catch (Exception e) {
                        LOGGER.e("Failed to read contacts", e);
                    } finally {
                        cursor.close();
                    }
                }
            } catch (SecurityException e) {
                LOGGER.d("Failed to read contacts: " + e.toString());
            } catch (Exception e) {
                LOGGER.e("Failed to read contacts", e);
            }
            try {
                // Same filter as the phone query, applied to the email address column.
                final String select = ContactsContract.CommonDataKinds.Email.DATA + " is not null and " +
                                      ContactsContract.CommonDataKinds.Email.DATA + " != \"\"";
                final Cursor cursor = Application.getInstance()
                        .getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                QUERY_PROJECTION_EMAIL, select, null,
                                ContactsContract.CommonDataKinds.Email.IS_PRIMARY + " DESC, " +
                                ContactsContract.CommonDataKinds.Email.IS_SUPER_PRIMARY + " DESC"
                        );
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            final long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(QUERY_PROJECTION_EMAIL[0]));
                            final int typeInt = cursor.getInt(cursor.getColumnIndexOrThrow(QUERY_PROJECTION_EMAIL[1]));
                            final String email = cursor.getString(cursor.getColumnIndexOrThrow(QUERY_PROJECTION_EMAIL[2]));
                            ContactImpl contact = contacts.findItemByKey(contactId);
                            final ContactEmailImpl contactEmail = new ContactEmailImpl(
                                    typeToContactEmailType(typeInt),
                                    email
                            );
                            // Same fallback as for phone numbers: a nameless contact is created
                            // for an email whose contact was not loaded.
                            if (contact == null) {
                                Assert.ASSERT();
                                contacts.put(contactId, contact = new ContactImpl(contactId, null, null));
                            }
                            contact.addEmail(contactEmail);
                        }
                    } catch (SecurityException e) {
                        throw e;
                    } catch (Exception e) {
                        LOGGER.e("Failed to read contacts", e);
                    } finally {
                        cursor.close();
                    }
                }
            } catch (SecurityException e) {
                LOGGER.d("Failed to read contacts: " + e.toString());
            } catch (Exception e) {
                LOGGER.e("Failed to read contacts", e);
            }
            // Flattens the keyed collection into the list handed to the task listener.
            return contacts.toList(ContactImpl[].class);
        }

        // Maps a system phone type to the app's contact phone number type
        private static int typeToContactPhoneNumberType(int type) {
            // Work mobile folds into TYPE_WORK and company main into TYPE_MAIN; any other value,
            // such as a fax or custom type, becomes TYPE_OTHER.
            switch (type) {
                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                    return ContactPhoneNumber.TYPE_HOME;
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    return ContactPhoneNumber.TYPE_MOBILE;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                    return ContactPhoneNumber.TYPE_WORK;
                case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                    return ContactPhoneNumber.TYPE_MAIN;
                default:
                    return ContactPhoneNumber.TYPE_OTHER;
            }
        }

        // Maps a system email type to the app's contact email type
        private static int typeToContactEmailType(int type) {
            // Only home, work and mobile map directly; custom and any other value become
            // TYPE_OTHER.
            switch (type) {
                case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                    return ContactEmail.TYPE_HOME;
                case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                    return ContactEmail.TYPE_WORK;
                case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                    return ContactEmail.TYPE_MOBILE;
                default:
                    return ContactEmail.TYPE_OTHER;
            }
        }
    }

    // Run service
    public static void startService() {
        // A started service without clients still stops after IDLE_STOP_DELAY unless a client
        // connects.
        Application.Services.startService(new Intent(Application.getInstance(), ContactsService.class));
    }

    // Stop service
    public static void stopService() {
        Application.Services.stopService(new Intent(Application.getInstance(), ContactsService.class));
    }

    // Permissions change handler
    public static void handlePermissionsChange() {
        // Only re-delivers to a running instance, so a permission change never starts a stopped
        // service; onStartCommand then re-reads contacts only if initialization has finished.
        if (AppUtils.isServiceRunning(Application.getInstance(), ContactsService.class)) {
            Application.Services.startService(new Intent(Application.getInstance(), ContactsService.class).setAction(ACTION_PERMISSIONS_CHANGE));
        }
    }
}
