package com.telvovia.commonlib.contacts;

@SuppressWarnings({"WeakerAccess", "unused"})
public interface ContactPhoneNumber {

    // Phone number type codes differ from email type codes: 1 here is mobile, while 1 among email
    // types is work.
    int TYPE_MAIN    = 0;
    int TYPE_MOBILE  = 1;
    int TYPE_WORK    = 2;
    int TYPE_HOME    = 3;
    int TYPE_OTHER   = 4;

    int getType();
    String getPhoneNumber();
    // Shortened form of the number kept beside the full one.
    String getBasePhoneNumber();
}
