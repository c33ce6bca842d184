/*
 * Keeps an in-memory, indexed copy of the contacts delivered by ContactsService and answers
 * lookups by id, phone number and email. Attaching the first Consumer starts and binds the
 * service. On connection the provider registers its local Messenger and asks the service to
 * initialize. Once MSG_OUT_INITIALIZED arrives it requests contacts, and the handler buffers the
 * batched transfer and hands the complete list to onContactsUpdated, which rebuilds every index
 * and notifies listeners and consumers. Detaching the last consumer drops the cache and unbinds.
 * All state lives in one shared instance without locks, and the constructor and getInstance assert
 * that they run on the main thread.
 */
package com.telvovia.commonlib.contacts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.ArrayWithKey;
import com.telvovia.commonlib.utils.ArrayWithLongKey;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.MutableReference;
import com.telvovia.commonlib.utils.PhoneNumberUtils;
import com.telvovia.commonlib.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsProvider {

    /**
     * Consumers are static and held weakly; the notify loops skip references that have already
     * been cleared.
     */
    private static final ArrayList<WeakReference<Consumer>> CONSUMERS = new ArrayList<>();
    /**
     * Created during class initialisation, so the first use of the class must happen on the main
     * thread or the constructor assertion fails; CONSUMERS is declared above, so it already exists
     * when this runs.
     */
    private static final ContactsProvider INSTANCE = new ContactsProvider();
    private final Listeners<WeakReference<Listener>> mListeners;
    /**
     * The handler is built with the current thread's looper during class initialisation, so
     * service replies are handled on that thread; this messenger is sent as replyTo so the service
     * can address this provider.
     */
    private final Messenger mLocalMessenger = new Messenger(new ContactsServiceHandler(this));
    /**
     * Replaced wholesale by onContactsUpdated and emptied when the last consumer detaches;
     * getContacts hands out copies of it.
     */
    private final ArrayList<Contact> mContacts = new ArrayList<>();
    // Each map value is either a single Contact or an ArrayList of contacts sharing the key
    private final ArrayWithLongKey<Object> mContactsMapById = new ArrayWithLongKey<>();
    private final ArrayWithKey<String, Object> mContactsMapByPhoneNumber = new ArrayWithKey<>();
    private final ArrayWithKey<String, Object> mContactsMapByBasePhoneNumber = new ArrayWithKey<>();
    private final ArrayWithKey<String, Object> mContactsMapByEmail = new ArrayWithKey<>();
    /**
     * Non-null only between onServiceConnected and a disconnect or unbind; requestContacts and
     * unbind skip sending while it is null.
     */
    private Messenger mRemoteMessenger = null;
    /**
     * Holds the result of bindService, so it means a bind was accepted, not that the connection is
     * live; a failed bind leaves it false and the next attachConsumer tries again.
     */
    private boolean mIsContactsServiceBound = false;
    /**
     * Set when MSG_OUT_INITIALIZED arrives and reset on disconnect or unbind.
     */
    private boolean mIsContactsServiceInitialized = false;

    private ContactsProvider() {
        mListeners = new Listeners<>();
        final Looper looper = Looper.getMainLooper();
        {
            final Thread thread1 = looper.getThread();
            final Thread thread2 = Thread.currentThread();
            Assert.ASSERT(thread1 == thread2);
        }

        mContactsMapById.setIsKeyIndexingEnabled(true);
        mContactsMapByPhoneNumber.setIsKeyIndexingEnabled(true);
        mContactsMapByBasePhoneNumber.setIsKeyIndexingEnabled(true);
        mContactsMapByEmail.setIsKeyIndexingEnabled(true);
    }

    @NonNull
    public static ContactsProvider getInstance() {
        // The main-thread assertion runs on every call, not only the first.
        final Looper looper = Looper.getMainLooper();
        {
            final Thread thread1 = looper.getThread();
            final Thread thread2 = Thread.currentThread();
            Assert.ASSERT(thread1 == thread2);
        }
        return INSTANCE;
    }

    /**
     * Listeners are kept as weak references, so a caller must hold its own reference for callbacks
     * to keep arriving.
     */
    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Every attach calls bind, but bind does nothing while a bind is already in place, so repeated
     * attaches produce one service binding.
     */
    public void attachConsumer(Consumer value) {
        if (value != null) {
            CommonUtils.addWeakObjectToList(value, CONSUMERS);
            bind();
        }
    }

    public void detachConsumer(Consumer value) {
        if (value != null) {
            CommonUtils.removeWeakObjectFromList(value, CONSUMERS);
            // Only when no consumer remains are the cache and indexes dropped and the service
            // unbound; unbind(false) leaves the started service running.
            if (CONSUMERS.isEmpty()) {
                mContacts.clear();
                mContactsMapById.clear();
                mContactsMapByPhoneNumber.clear();
                mContactsMapByBasePhoneNumber.clear();
                mContactsMapByEmail.clear();
                unbind(false);
            }
        }
    }

    /**
     * The list is copied, so callers may keep or change it without affecting the cache and later
     * updates do not show through it; the Contact objects themselves are shared.
     */
    public List<Contact> getContacts() {
        return new ArrayList<>(mContacts);
    }

    public boolean isContactsServiceBound() {
        return mIsContactsServiceBound;
    }

    public boolean isContactsServiceInitialized() {
        return mIsContactsServiceInitialized;
    }

    /**
     * With duplicate ids the id index holds a list in the order contacts were received, and the
     * first is returned: ids [7, 7] for contacts A then B give A. An unknown id returns null.
     */
    public Contact matchContactById(long id) {
        final Object contactOrList = mContactsMapById.findItemByKey(id);
        if (contactOrList instanceof List) {
            final List<Contact> contacts = (List<Contact>) contactOrList;
            if (Assert.ASSERT(contacts.size() > 0)) {
                return contacts.get(0);
            }
        } else if (contactOrList instanceof Contact) {
            return (Contact) contactOrList;
        } else {
            Assert.ASSERT(contactOrList == null);
        }
        return null;
    }

    /**
     * Overload for callers that do not need to know which number matched.
     */
    public Contact matchContactByPhoneNumber(String phoneNumber, long preferredContactId) {
        return matchContactByPhoneNumber(phoneNumber, preferredContactId, null);
    }

    /**
     * Lookup order is the preferred contact's numbers, then contacts indexed under the exact
     * number, then those indexed under the base form from PhoneNumberUtils.uniform; the first hit
     * wins. If uniform yields an empty string nothing is searched and null is returned. On a match
     * matchedPhoneNumber receives the specific ContactPhoneNumber; otherwise it is left unchanged.
     */
    public Contact matchContactByPhoneNumber(String phoneNumber,
                                             long preferredContactId,
                                             MutableReference<ContactPhoneNumber> matchedPhoneNumber) {
        final String basePhoneNumber = PhoneNumberUtils.uniform(phoneNumber, 4);
        if (!TextUtils.isEmpty(basePhoneNumber)) {
            Contact matchedContact;
            // A preferredContactId of 0 means none; otherwise that contact is checked first, so
            // when several contacts share the number the caller's choice beats index order.
            if (preferredContactId != 0) {
                {
                    final Object contactOrContactList = mContactsMapById.findItemByKey(preferredContactId);
                    matchedContact = matchContactByPhoneNumber(contactOrContactList,
                            phoneNumber, basePhoneNumber, matchedPhoneNumber);
                    if (matchedContact != null) {
                        return matchedContact;
                    }
                }
            }
            {
                // The exact-number index is keyed by the raw input string, so this step hits only
                // when a stored number has exactly the same text.
                final Object contactOrContactList = mContactsMapByPhoneNumber.findItemByKey(phoneNumber);
                matchedContact = matchContactByPhoneNumber(contactOrContactList,
                        phoneNumber, basePhoneNumber, matchedPhoneNumber);
                if (matchedContact != null) {
                    return matchedContact;
                }
            }
            {
                // Fallback for inputs whose text differs from the stored number but whose base
                // form is equal.
                final Object contactOrContactList = mContactsMapByBasePhoneNumber.findItemByKey(basePhoneNumber);
                matchedContact = matchContactByPhoneNumber(contactOrContactList,
                        phoneNumber, basePhoneNumber, matchedPhoneNumber);
                if (matchedContact != null) {
                    return matchedContact;
                }
            }
        }
        return null;
    }

    /**
     * Resolves one index entry, a single Contact or a list. For a list every contact is tried for
     * an exact match before any is tried for a base match, so with [A, B] where A matches only by
     * base form and B exactly, B is returned.
     */
    private Contact matchContactByPhoneNumber(Object contactOrList,
                                              String phoneNumber,
                                              String basePhoneNumber,
                                              MutableReference<ContactPhoneNumber> matchedPhoneNumber) {
        if (contactOrList instanceof List) {
            final List<Contact> contacts = (List<Contact>) contactOrList;
            for (Contact contact : contacts) {
                final Contact result = matchContactByOriginalPhoneNumber(contact, phoneNumber, matchedPhoneNumber);
                if (result != null) {
                    return result;
                }
            }
            for (Contact contact : contacts) {
                final Contact result = matchContactByBasePhoneNumber(contact, basePhoneNumber, matchedPhoneNumber);
                if (result != null) {
                    return result;
                }
            }
            Assert.ASSERT();
        } else if (contactOrList instanceof Contact) {
            final Contact contact = (Contact) contactOrList;
            {
                final Contact result = matchContactByPhoneNumber(contact, phoneNumber, basePhoneNumber, matchedPhoneNumber);
                if (result != null) {
                    return result;
                }
            }
            Assert.ASSERT();
        } else {
            Assert.ASSERT(contactOrList == null);
        }
        return null;
    }

    /**
     * Within one contact the exact match is tried first, so matchedPhoneNumber points at the exact
     * entry when the contact has both.
     */
    private Contact matchContactByPhoneNumber(Contact contact,
                                              String phoneNumber,
                                              String basePhoneNumber,
                                              MutableReference<ContactPhoneNumber> matchedPhoneNumber) {
        {
            final Contact result = matchContactByOriginalPhoneNumber(contact, phoneNumber, matchedPhoneNumber);
            if (result != null) {
                return result;
            }
        }
        {
            final Contact result = matchContactByBasePhoneNumber(contact, basePhoneNumber, matchedPhoneNumber);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Compares the stored text with TextUtils.equals and returns the contact on the first equal
     * number, recording that number in the out reference.
     */
    private Contact matchContactByOriginalPhoneNumber(Contact contact,
                                                      String phoneNumber,
                                                      MutableReference<ContactPhoneNumber> matchedPhoneNumber) {
        for (int i = 0; i < contact.getPhoneNumbersCount(); ++i) {
            final ContactPhoneNumber value = contact.getPhoneNumberAt(i);
            if (TextUtils.equals(value.getPhoneNumber(), phoneNumber)) {
                if (matchedPhoneNumber != null) {
                    matchedPhoneNumber.set(value);
                }
                return contact;
            }
        }
        return null;
    }

    /**
     * Same scan as the exact match but against each number's stored base form; basePhoneNumber is
     * non-empty here because the public method returns early otherwise.
     */
    private Contact matchContactByBasePhoneNumber(Contact contact,
                                                  String basePhoneNumber,
                                                  MutableReference<ContactPhoneNumber> matchedPhoneNumber) {
        for (int i = 0; i < contact.getPhoneNumbersCount(); ++i) {
            final ContactPhoneNumber value = contact.getPhoneNumberAt(i);
            if (TextUtils.equals(value.getBasePhoneNumber(), basePhoneNumber)) {
                if (matchedPhoneNumber != null) {
                    matchedPhoneNumber.set(value);
                }
                return contact;
            }
        }
        return null;
    }

    /**
     * Overload for callers that do not need to know which email matched.
     */
    public Contact matchContactByEmail(String email, long preferredContactId) {
        return matchContactByEmail(email, preferredContactId, null);
    }

    /**
     * The email is lowercased with the root locale and trimmed before lookup, so matching only
     * works if emails stored on contacts are normalised the same way. A null email becomes empty
     * and returns null.
     */
    public Contact matchContactByEmail(String email,
                                       long preferredContactId,
                                       MutableReference<ContactEmail> matchedEmail) {
        email = TextUtils.trim(TextUtils.notNull(email).toLowerCase(Locale.ROOT));
        if (!TextUtils.isEmpty(email)) {
            Contact matchedContact;
            // As with phone numbers, a non-zero preferredContactId is tried first so the caller's
            // choice wins over index order.
            if (preferredContactId != 0) {
                final Object contactOrContactList = mContactsMapById.findItemByKey(preferredContactId);
                matchedContact = matchContactByEmail(contactOrContactList, email, matchedEmail);
                if (matchedContact != null) {
                    return matchedContact;
                }
            }
            {
                // Unlike phone numbers there is no base-form fallback; only the exact normalised
                // email is looked up.
                final Object contactOrContactList = mContactsMapByEmail.findItemByKey(email);
                matchedContact = matchContactByEmail(contactOrContactList, email, matchedEmail);
                if (matchedContact != null) {
                    return matchedContact;
                }
            }
        }
        return null;
    }

    /**
     * For a list, the first contact in received order that has the email wins.
     */
    private Contact matchContactByEmail(Object contactOrList,
                                        String email,
                                        MutableReference<ContactEmail> matchedEmail) {
        if (contactOrList instanceof List) {
            final List<Contact> contacts = (List<Contact>) contactOrList;
            for (Contact contact : contacts) {
                final Contact result = matchContactByEmail(contact, email, matchedEmail);
                if (result != null) {
                    return result;
                }
            }
            Assert.ASSERT();
        } else if (contactOrList instanceof Contact) {
            final Contact contact = (Contact) contactOrList;
            {
                final Contact result = matchContactByEmail(contact, email, matchedEmail);
                if (result != null) {
                    return result;
                }
            }
            Assert.ASSERT();
        } else {
            Assert.ASSERT(contactOrList == null);
        }
        return null;
    }

    /**
     * Linear scan of the contact's emails; matchedEmail is set to the first equal one.
     */
    private Contact matchContactByEmail(Contact contact,
                                        String email,
                                        MutableReference<ContactEmail> matchedEmail) {
        for (int i = 0; i < contact.getEmailsCount(); ++i) {
            final ContactEmail value = contact.getEmailAt(i);
            if (TextUtils.equals(value.getEmail(), email)) {
                if (matchedEmail != null) {
                    matchedEmail.set(value);
                }
                return contact;
            }
        }
        return null;
    }

    /**
     * startService precedes bindService, so the service is started as well as bound and keeps
     * running after unbind until stopped; BIND_AUTO_CREATE creates it if needed.
     */
    private void bind() {
        if (!mIsContactsServiceBound) {
            final Context context = Application.getInstance();
            final Intent intent = new Intent(context, ContactsService.class);
            Application.Services.startService(intent);
            mIsContactsServiceBound = context.bindService(intent, mContactsServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbind(boolean stopService) {
        if (mIsContactsServiceBound) {
            final Context context = Application.getInstance();
            if (mRemoteMessenger != null) {
                try {
                    // The service is told to drop this reply messenger before the binding goes
                    // away; a RemoteException is only logged and teardown continues.
                    final Message message = Message.obtain(null, ContactsService.MSG_IN_REMOVE_CONNECTION);
                    message.replyTo = mLocalMessenger;
                    mRemoteMessenger.send(message);
                } catch (RemoteException e) {
                    LOGGER.e("Failed to communicate with contacts service");
                }
            }
            // State is reset here because unbindService does not trigger onServiceDisconnected,
            // which is called only when a live connection is lost.
            mRemoteMessenger = null;
            mIsContactsServiceBound = false;
            mIsContactsServiceInitialized = false;
            context.unbindService(mContactsServiceConnection);
            // stopService is needed to end the service, since bind started it with startService.
            if (stopService) {
                final Intent intent = new Intent(context, ContactsService.class);
                Application.Services.stopService(intent);
            }
        }
    }

    /**
     * Fire-and-forget: the contacts arrive later as transfer messages on the handler, and nothing
     * is sent when no messenger is held.
     */
    private void requestContacts() {
        if (mRemoteMessenger != null) {
            try {
                mRemoteMessenger.send(Message.obtain(null, ContactsService.MSG_IN_REQUEST_CONTACTS));
            } catch (RemoteException e) {
                LOGGER.e("Failed to communicate with contacts service");
            }
        }
    }

    /**
     * The flag is set before listeners run, so a listener calling isContactsServiceInitialized
     * sees true; listeners get onContactsUpdated only after the requested transfer finishes.
     */
    private void onInitialized() {
        mIsContactsServiceInitialized = true;
        requestContacts();

        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onInitialized();
            }
        }
    }

    /**
     * Copies the list because the handler clears its buffer right after this returns. Every index
     * is cleared and rebuilt, so keys from the previous list disappear.
     */
    private void onContactsUpdated(ArrayList<Contact> contacts) {
        mContacts.clear();
        mContacts.addAll(contacts);
        mContactsMapById.clear();
        mContactsMapByPhoneNumber.clear();
        mContactsMapByBasePhoneNumber.clear();
        mContactsMapByEmail.clear();
        // Each key starts as a single Contact and is promoted to an ArrayList on the second hit,
        // then appended to: if A and B share a number, the entry is A after A and [A, B] after B.
        // A contact is added once per number or email carrying the key, so two of its numbers with
        // the same base form put it in that list twice.
        for (Contact contact : mContacts) {
            {
                final long id = contact.getId();
                final Object contactOrContactList = mContactsMapById.findItemByKey(id);
                if (contactOrContactList instanceof ArrayList) {
                    final ArrayList<Contact> contactList = (ArrayList<Contact>) contactOrContactList;
                    contactList.add(contact);
                } else if (contactOrContactList instanceof Contact) {
                    final ArrayList<Contact> contactList = new ArrayList<>();
                    contactList.add((Contact) contactOrContactList);
                    contactList.add(contact);
                    mContactsMapById.put(id, contactList);
                } else if (contactOrContactList == null) {
                    mContactsMapById.put(id, contact);
                } else {
                    Assert.ASSERT();
                }
            }
            for (int i = 0; i < contact.getPhoneNumbersCount(); ++i) {
                final ContactPhoneNumber phoneNumber = contact.getPhoneNumberAt(i);
                {
                    final Object contactOrContactList = mContactsMapByPhoneNumber.findItemByKey(phoneNumber.getPhoneNumber());
                    if (contactOrContactList instanceof ArrayList) {
                        final ArrayList<Contact> contactList = (ArrayList<Contact>) contactOrContactList;
                        contactList.add(contact);
                    } else if (contactOrContactList instanceof Contact) {
                        final ArrayList<Contact> contactList = new ArrayList<>();
                        contactList.add((Contact) contactOrContactList);
                        contactList.add(contact);
                        mContactsMapByPhoneNumber.put(phoneNumber.getPhoneNumber(), contactList);
                    } else if (contactOrContactList == null) {
                        mContactsMapByPhoneNumber.put(phoneNumber.getPhoneNumber(), contact);
                    } else {
                        Assert.ASSERT();
                    }
                }
                {
                    final Object contactOrContactList = mContactsMapByBasePhoneNumber.findItemByKey(phoneNumber.getBasePhoneNumber());
                    if (contactOrContactList instanceof ArrayList) {
                        final ArrayList<Contact> contactList = (ArrayList<Contact>) contactOrContactList;
                        contactList.add(contact);
                    } else if (contactOrContactList instanceof Contact) {
                        final ArrayList<Contact> contactList = new ArrayList<>();
                        contactList.add((Contact) contactOrContactList);
                        contactList.add(contact);
                        mContactsMapByBasePhoneNumber.put(phoneNumber.getBasePhoneNumber(), contactList);
                    } else if (contactOrContactList == null) {
                        mContactsMapByBasePhoneNumber.put(phoneNumber.getBasePhoneNumber(), contact);
                    } else {
                        Assert.ASSERT();
                    }
                }
            }
            for (int i = 0; i < contact.getEmailsCount(); ++i) {
                final ContactEmail email = contact.getEmailAt(i);
                final String key = email.getEmail();
                final Object contactOrContactList = mContactsMapByEmail.findItemByKey(key);
                if (contactOrContactList instanceof ArrayList) {
                    final ArrayList<Contact> contactList = (ArrayList<Contact>) contactOrContactList;
                    contactList.add(contact);
                } else if (contactOrContactList instanceof Contact) {
                    final ArrayList<Contact> contactList = new ArrayList<>();
                    contactList.add((Contact) contactOrContactList);
                    contactList.add(contact);
                    mContactsMapByEmail.put(key, contactList);
                } else if (contactOrContactList == null) {
                    mContactsMapByEmail.put(key, contact);
                } else {
                    Assert.ASSERT();
                }
            }
        }
        // Listeners are notified before consumers, both after every index is complete, so lookups
        // made from a callback see the new data.
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onContactsUpdated();
            }
        }
        for (WeakReference<Consumer> ref : CONSUMERS) {
            final Consumer consumer = ref.get();
            if (consumer != null) {
                consumer.onContactsUpdated();
            }
        }
    }

    /**
     * The same object must be passed to bindService and unbindService for the unbind to release
     * this binding.
     */
    private ServiceConnection mContactsServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LOGGER.d("Connected to contacts service");
            // ADD_CONNECTION carries replyTo so the service knows where to send its MSG_OUT
            // messages, and INITIALIZE follows it. A RemoteException on the first send skips the
            // second, but listeners are still told about the connection.
            mRemoteMessenger = new Messenger(service);
            try {
                {
                    final Message message = Message.obtain(null, ContactsService.MSG_IN_ADD_CONNECTION);
                    message.replyTo = mLocalMessenger;
                    mRemoteMessenger.send(message);
                }
                mRemoteMessenger.send(Message.obtain(null, ContactsService.MSG_IN_INITIALIZE));
            } catch (RemoteException e) {
                LOGGER.e("Failed to communicate with contacts service");
            }
            for (WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onContactsServiceConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LOGGER.d("Disconnected from contacts service");
            // The binding stays in place, so mIsContactsServiceBound stays true and cached
            // contacts are kept; Android calls onServiceConnected again when the service is next
            // running.
            mRemoteMessenger = null;
            mIsContactsServiceInitialized = false;
            for (WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onContactsServiceDisconnected();
                }
            }
        }
    };

    /**
     * Assigned after INSTANCE during static initialisation, so it is still null while the
     * constructor runs and must not be used there.
     */
    private static final Log.Logger LOGGER = new Log.Logger(ContactsProvider.class);

    /**
     * Receives the service's MSG_OUT messages on its looper's thread and forwards them to the
     * provider, assembling batched contact transfers in its own buffer.
     */
    private static class ContactsServiceHandler extends Handler {

        /**
         * If the provider has been collected, incoming messages are ignored.
         */
        private final WeakReference<ContactsProvider> mConnectorRef;
        /**
         * Accumulates contacts across TRANSFER messages between a TRANSFER_STARTED and a
         * TRANSFER_FINISHED.
         */
        private final ArrayList<Contact> mContacts;

        public ContactsServiceHandler(ContactsProvider connector) {
            mConnectorRef = new WeakReference<>(connector);
            mContacts = new ArrayList<>();
        }

        @Override
        public void handleMessage(Message msg) {
            final ContactsProvider connector = mConnectorRef.get();
            if (connector != null) {
                switch (msg.what) {
                    case ContactsService.MSG_OUT_INITIALIZED: {
                        connector.onInitialized();
                        break;
                    }
                    case ContactsService.MSG_OUT_CONTACTS_LIST_UPDATED: {
                        // The message content is ignored; the provider requests the full list
                        // again, which arrives as a new transfer.
                        connector.requestContacts();
                        break;
                    }
                    case ContactsService.MSG_OUT_CONTACTS_LIST_TRANSFER_STARTED: {
                        // Start of a batched contacts transfer
                        mContacts.clear();
                        break;
                    }
                    case ContactsService.MSG_OUT_CONTACTS_LIST_TRANSFER: {
                        if (msg.obj instanceof Bundle) {
                            final Bundle bundle = (Bundle) msg.obj;
                            // The bundle arrives through IPC, so its class loader must be set
                            // before unparcelling ContactImpl or the class cannot be found. A
                            // missing or non-Bundle payload is ignored and that batch adds
                            // nothing.
                            bundle.setClassLoader(Contact.class.getClassLoader());
                            final ArrayList<ContactImpl> contacts = bundle.getParcelableArrayList("CONTACTS");
                            if (contacts != null) {
                                mContacts.addAll(contacts);
                            }
                        }
                        break;
                    }
                    case ContactsService.MSG_OUT_CONTACTS_LIST_TRANSFER_FINISHED: {
                        // The buffer is passed while still full and cleared only after
                        // onContactsUpdated has copied it.
                        connector.onContactsUpdated(mContacts);
                        mContacts.clear();
                        break;
                    }
                    default: {
                        // Unknown message codes trip an assertion and are otherwise ignored.
                        Assert.ASSERT();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Attaching a Consumer is what keeps the service bound; consumers are told only about contact
     * updates.
     */
    public interface Consumer {
        void onContactsUpdated();
    }

    /**
     * Listeners only observe and do not affect binding; all four callbacks are delivered on the
     * main thread.
     */
    public interface Listener {
        void onInitialized();

        void onContactsUpdated();

        void onContactsServiceConnected();

        void onContactsServiceDisconnected();
    }
}
