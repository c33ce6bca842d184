/*
 * Immutable holder for one tag: an int name, an int offset and a data string, set once by the
 * constructor and exposed through getters.
 */
package com.telvovia.meetingclient.jni;

public class JniPresenceTag {
    private final int name;
    private final int offset;
    private final String data;

    public JniPresenceTag(int name, int offset, String data) {
        this.name = name;
        this.offset = offset;
        this.data = data;
    }

    public int getName() {
        return name;
    }

    public int getOffset() {
        return offset;
    }

    public String getData() {
        return data;
    }
}
