/*
 * Immutable holder for one mention: an id, an offset, a length and a flags int. The constructor
 * sets all four final fields as given, and nothing is validated.
 */
package com.telvovia.meetingclient.jni;

public class JniPresenceMention {
    private final long id;
    private final int offset;
    private final int length;
    private final int flags;

    public JniPresenceMention(long id, int offset, int length, int flags) {
        this.id = id;
        this.offset = offset;
        this.length = length;
        this.flags = flags;
    }

    public long getId() {
        return id;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public int getFlags() {
        return flags;
    }
}
