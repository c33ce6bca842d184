/*
 * Immutable holder for one received attachment file: an index, name, URL, size, width, height and
 * duration, plus a preview with its own URL, size, width and height. Every field is final and set
 * once by the constructor; there are no setters, and nothing is checked or defaulted.
 */
package com.telvovia.meetingclient.jni;

public class JniPresenceAttachmentFileReceive {
    private final int index;
    private final String name;
    private final String url;
    private final int size;
    private final int width;
    private final int height;
    private final String previewUrl;
    private final int previewSize;
    private final int previewWidth;
    private final int previewHeight;
    private final int duration;

    /**
     * The arguments are positional and eight of them are ints, so callers must keep the exact
     * order (size, width, height, then the preview's size, width, height, then duration). Swapping
     * two of them still compiles but silently mixes up the values.
     */
    public JniPresenceAttachmentFileReceive(
            int index,
            String name,
            String url,
            int size,
            int width,
            int height,
            String previewUrl,
            int previewSize,
            int previewWidth,
            int previewHeight,
            int duration) {

        this.index = index;
        this.name = name;
        this.url = url;
        this.size = size;
        this.width = width;
        this.height = height;
        this.previewUrl = previewUrl;
        this.previewSize = previewSize;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.duration = duration;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getPreviewSize() {
        return previewSize;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getDuration() {
        return duration;
    }
}
