/*
 * Builds a multipart/form-data body from text, stream and file parts, written in insertion order.
 * Each part opens with the per-instance boundary and its headers in UTF-8, then its content and
 * CRLF. Binary content is copied through a 4096-byte buffer, and a closing delimiter ends the
 * body. getBoundary lets the caller put the same boundary in the request's Content-Type header,
 * which this class does not set.
 */
package com.telvovia.commonlib.net.http;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Uuid;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HttpRequestMultipartData extends HttpRequestData {

    /**
     * mName is written verbatim between quotes in Content-Disposition.
     */
    public static abstract class Part {
        public final String mName;

        public Part(final String name) {
            mName = name;
        }
    }

    public static class TextPart extends Part {
        public final String mText;

        public TextPart(final String name, final String text) {
            super(name);
            mText = text;
        }
    }

    /**
     * write reads the stream to its end and leaves it open for its owner to close; a null stream
     * gives a part with headers and no content.
     */
    public static class StreamPart extends Part {
        public final String mContentType;
        public final InputStream mInputStream;

        public StreamPart(final String name, final String contentType, final InputStream istream) {
            super(name);
            mContentType = contentType;
            mInputStream = istream;
        }
    }

    /**
     * The file is opened anew on every write, and only its last path segment from getName goes
     * into filename.
     */
    public static class FilePart extends Part {
        public final String mContentType;
        public final File mFile;

        public FilePart(final String name, final String contentType, final File file) {
            super(name);
            mContentType = contentType;
            mFile = file;
        }
    }

    /**
     * Fixed for the instance's lifetime, so every part and the closing line share it.
     */
    private final String mBoundary = Uuid.genUuid();
    private final ArrayList<Part> mParts = new ArrayList<>();

    private static final String LINE_BREAK = "\r\n";

    public HttpRequestMultipartData() {

    }

    /**
     * Copies the list, so later changes to it do not affect this body; null gives no parts.
     */
    public HttpRequestMultipartData(final List<Part> parts) {
        if (parts != null) {
            mParts.addAll(parts);
        }
    }

    @Override
    protected boolean isEmpty() {
        // With no parts HttpClient sends no body at all, not even the closing delimiter.
        return mParts.isEmpty();
    }

    public String getBoundary() {
        return mBoundary;
    }

    public void addPart(final Part part) {
        mParts.add(part);
    }

    @Override
    protected void write(final OutputStream ostream) throws Exception {
        final StringBuilder stringBuilder = new StringBuilder();
        // One buffer reused for every binary part.
        final byte[] buffer = new byte[4096];
        for (final Part part : mParts) {
            // Clearing per part keeps only the current part's headers in the builder.
            stringBuilder.delete(0, stringBuilder.length());
            if (part instanceof TextPart) {
                final TextPart textPart = (TextPart)part;
                // A text part named a with text b becomes "--B", "Content-Disposition: form-data;
                // name=\"a\"", "Content-Type: text/plain; charset=UTF-8", an empty line and "b",
                // each ended by CRLF, where B is the boundary.
                stringBuilder.append("--").append(mBoundary).append(LINE_BREAK);
                stringBuilder.append("Content-Disposition: form-data; name=\"").append(textPart.mName).append("\"").append(LINE_BREAK);
                stringBuilder.append("Content-Type: text/plain; charset=UTF-8").append(LINE_BREAK);
                stringBuilder.append(LINE_BREAK);
                stringBuilder.append(textPart.mText).append(LINE_BREAK);
                ostream.write(stringBuilder.toString().getBytes(StandardCharsets.UTF_8));

            } else if (part instanceof StreamPart) {
                final StreamPart streamPart = (StreamPart)part;
                stringBuilder.append("--").append(mBoundary).append(LINE_BREAK);
                stringBuilder.append("Content-Disposition: form-data; name=\"").append(streamPart.mName).append("\"").append(LINE_BREAK);
                stringBuilder.append("Content-Type: ").append(streamPart.mContentType).append(LINE_BREAK);
                stringBuilder.append("Content-Transfer-Encoding: binary").append(LINE_BREAK);
                stringBuilder.append(LINE_BREAK);
                ostream.write(stringBuilder.toString().getBytes(StandardCharsets.UTF_8));
                int length = 0;
                if (streamPart.mInputStream != null) {
                    // read returns -1 at end of stream, which ends the loop; each chunk is
                    // forwarded at the length actually read.
                    while ((length = streamPart.mInputStream.read(buffer)) >= 0) {
                        ostream.write(buffer, 0, length);
                    }
                }
                // Ends the content with CRLF so the next delimiter starts on its own line.
                ostream.write(LINE_BREAK.getBytes(StandardCharsets.UTF_8));

            } else if (part instanceof FilePart) {
                final FilePart filePart = (FilePart)part;
                stringBuilder.append("--").append(mBoundary).append(LINE_BREAK);
                stringBuilder.append("Content-Disposition: form-data; name=\"")
                        .append(filePart.mName).append("\"").append("; filename=\"")
                        .append(filePart.mFile != null ? filePart.mFile.getName() : "").append("\"").append(LINE_BREAK);
                stringBuilder.append("Content-Type: ").append(filePart.mContentType).append(LINE_BREAK);
                stringBuilder.append("Content-Transfer-Encoding: binary").append(LINE_BREAK);
                stringBuilder.append(LINE_BREAK);
                ostream.write(stringBuilder.toString().getBytes(StandardCharsets.UTF_8));

                if (filePart.mFile != null) {
                    InputStream istream = new FileInputStream(filePart.mFile);
                    try {
                        int length = 0;
                        while ((length = istream.read(buffer)) >= 0) {
                            ostream.write(buffer, 0, length);
                        }
                    } finally {
                        //noinspection EmptyCatchBlock
                        try {
                            // Close errors are ignored so they cannot replace an error from
                            // copying.
                            istream.close();
                        } catch (final Exception exception) {}
                    }
                }
                ostream.write(LINE_BREAK.getBytes(StandardCharsets.UTF_8));
            } else {
                // Any other Part subclass reaches Assert.ASSERT and contributes no bytes.
                Assert.ASSERT();
            }
        }
        stringBuilder.delete(0, stringBuilder.length());
        // Closing delimiter: "--B--" followed by CRLF.
        stringBuilder.append("--").append(mBoundary).append("--").append(LINE_BREAK);
        ostream.write(stringBuilder.toString().getBytes(StandardCharsets.UTF_8));
    }

    @NonNull
    @Override
    public String toString() {
        // Lists only the names, e.g. "Parts: a, b"; with no parts it gives "Parts: ".
        final StringBuilder stringBuilder = new StringBuilder();
        for (final Part part : mParts) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(part.mName);
        }
        return "Parts: " + stringBuilder.toString();
    }
}
