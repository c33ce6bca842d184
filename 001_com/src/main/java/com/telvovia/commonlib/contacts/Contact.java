/*
 * Read-only contact view: an id, lookup key, name, and phone numbers and emails read through
 * count-then-index accessors.
 */
package com.telvovia.commonlib.contacts;

@SuppressWarnings("unused")
public interface Contact {

    long INVALID_ID = 0;

    long getId();

    String getLookupKey();

    String getName();

    int getPhoneNumbersCount();
    ContactPhoneNumber getPhoneNumberAt(int itemInd);

    int getEmailsCount();
    ContactEmail getEmailAt(int itemInd);
}
