package com.telvovia.meetingclient.jni;

/**
 * Immutable description of a local file to send as a chat attachment: where it is and the name
 * it is sent under.
 */
public class JniPresenceAttachmentFileSend {
    private final String path;
    private final String name;

    public JniPresenceAttachmentFileSend(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
