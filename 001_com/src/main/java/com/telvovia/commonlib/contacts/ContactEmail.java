/*
 * Read-only email entry: an address plus one of the four type codes declared below.
 */
package com.telvovia.commonlib.contacts;

@SuppressWarnings({"WeakerAccess", "unused"})
public interface ContactEmail {

    int TYPE_MOBILE = 0;
    int TYPE_WORK   = 1;
    int TYPE_HOME   = 2;
    int TYPE_OTHER  = 3;

    int getType();
    String getEmail();
}
