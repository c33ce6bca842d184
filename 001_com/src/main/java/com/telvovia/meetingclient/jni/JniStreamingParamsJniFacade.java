/*
 * A read-only view of the five streaming strings that JniStreamingParams implements.
 */
package com.telvovia.meetingclient.jni;

interface JniStreamingParamsJniFacade {
    String getUrl();

    String getAppId();

    String getLiveSID();

    String getName();

    String getJwt();
}
