/*
 * Writes a list of parts as a multipart/form-data body straight to the output stream. Stream and
 * file contents are copied in 4096-byte chunks rather than held in memory. Each part gets a
 * boundary line, headers, a blank line, its content and a CRLF, and a closing boundary ends the
 * body. Text parts go out as UTF-8 text/plain, while stream and file parts go out as binary with
 * the content type the caller gives.
 */
package com.telvovia.commonlib.net.http;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Uuid;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class HttpRequestMultipartData extends HttpRequestData{

    private static final String LINE_BREAK = "\r\n";

    /**
     * Generated per instance; the receiver splits parts on it, so the boundary parameter of the
     * request's Content-Type header must carry this same value.
     */
    private final String mBoundary = Uuid.genUuid();
    private final ArrayList<Part> mParts = new ArrayList<>();

    public HttpRequestMultipartData(){
    }

    public HttpRequestMultipartData(List<Part> parts){
        if (parts != null){
            mParts.addAll(parts);
        }
    }

    @Override
    protected boolean isEmpty() {
        // With no parts the body counts as empty, so HttpClient sends nothing, not even the
        // closing boundary.
        return mParts.isEmpty();
    }

    public String getBoundary(){
        return mBoundary;
    }

    public void addPart(Part part){
        mParts.add(part);
    }

    @Override
    protected void write(OutputStream ostream) throws Exception {

        final StringBuilder stringBuilder = new StringBuilder();
        // One buffer is reused for every part; each write sends only the bytes the last read
        // filled.
        final byte[] buffer = new byte[4096];

        for (Part part : mParts){
            // Clears the builder so the previous part's headers are not sent again.
            stringBuilder.delete(0, stringBuilder.length());

            if (part instanceof TextPart){

                final TextPart textPart = (TextPart)part;

                stringBuilder.append("--").append(mBoundary).append(LINE_BREAK);
                stringBuilder.append("Content-Disposition: form-data; name=\"");
                stringBuilder.append(textPart.mName).append("\"").append(LINE_BREAK);
                stringBuilder.append("Content-Type: text/plain; charset=UTF-8").append(LINE_BREAK);
                stringBuilder.append(LINE_BREAK);
                // With boundary B, name "a" and text "b", this part is "--B", the
                // Content-Disposition line for name "a", the text/plain line, a blank line and
                // "b", each ending in CRLF.
                stringBuilder.append(textPart.mText).append(LINE_BREAK);

                ostream.write(stringBuilder.toString().getBytes("UTF-8"));

            }else if (part instanceof StreamPart){

                final StreamPart streamPart = (StreamPart)part;

                stringBuilder.append("--").append(mBoundary).append(LINE_BREAK);
                stringBuilder.append("Content-Disposition: form-data; name=\"");
                stringBuilder.append(streamPart.mName).append("\"").append(LINE_BREAK);
                stringBuilder.append("Content-Type: ").append(streamPart.mContentType).append(LINE_BREAK);
                stringBuilder.append("Content-Transfer-Encoding: binary").append(LINE_BREAK);
                stringBuilder.append(LINE_BREAK);

                ostream.write(stringBuilder.toString().getBytes("UTF-8"));

                int read = 0;
                // The stream is read to its end but not closed here; the caller keeps ownership. A
                // null stream gives headers with an empty body.
                if (streamPart.mInputStream != null) {
                    while ((read = streamPart.mInputStream.read(buffer)) >= 0) {
                        ostream.write(buffer, 0, read);
                    }
                }

                // Ends the content with CRLF ahead of the next boundary line.
                ostream.write(LINE_BREAK.getBytes("UTF-8"));

            }else if (part instanceof FilePart){

                final FilePart filePart = (FilePart)part;

                stringBuilder.append("--").append(mBoundary).append(LINE_BREAK);
                stringBuilder.append("Content-Disposition: form-data; name=\"");
                stringBuilder.append(filePart.mName).append("\"")
                        .append("; filename=\"").append(filePart.mFile != null ? filePart.mFile.getName() : "").append("\"")
                        .append(LINE_BREAK);
                stringBuilder.append("Content-Type: ").append(filePart.mContentType).append(LINE_BREAK);
                stringBuilder.append("Content-Transfer-Encoding: binary").append(LINE_BREAK);
                stringBuilder.append(LINE_BREAK);

                ostream.write(stringBuilder.toString().getBytes("UTF-8"));

                int read = 0;
                if (filePart.mFile != null) {
                    // Unlike stream parts, the file is opened and closed here; a missing file
                    // throws out of write and aborts the request.
                    FileInputStream istream = new FileInputStream(filePart.mFile);
                    try {
                        while ((read = istream.read(buffer)) >= 0) {
                            ostream.write(buffer, 0, read);
                        }
                    }finally {
                        try {
                            istream.close();
                        }catch (Exception e){
                            //Ignore
                        }
                    }
                }

                ostream.write(LINE_BREAK.getBytes("UTF-8"));

            }else{
                // Part is public and abstract, so any other subclass ends up here.
                Assert.ASSERT();
            }
        }

        stringBuilder.delete(0, stringBuilder.length());
        // The closing delimiter is the boundary with a trailing "--", as in "--B--" followed by
        // CRLF.
        stringBuilder.append("--").append(mBoundary).append("--").append(LINE_BREAK);
        ostream.write(stringBuilder.toString().getBytes("UTF-8"));
    }

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        for (Part part : mParts){
            if (stringBuilder.length() > 0){
                stringBuilder.append(", ");
            }
            // Lists only part names, so logging the body shows no text or file content.
            stringBuilder.append(part.mName);
        }

        return "Parts: " + stringBuilder.toString();
    }

    public abstract static class Part{

        public final String mName;

        public Part(String name){
            mName = name;
        }
    }

    public static class TextPart extends Part{

        public final String mText;

        public TextPart(String name, String text){
            super(name);
            mText = text;
        }
    }

    public static class StreamPart extends Part{

        public final String mContentType;
        public final InputStream mInputStream;

        public StreamPart(String name, String contentType, InputStream inputStream){
            super(name);
            mContentType = contentType;
            mInputStream = inputStream;
        }
    }

    public static class FilePart extends Part{

        public final String mContentType;
        public final File mFile;

        public FilePart(String name, String contentType, File file){
            super(name);
            mContentType = contentType;
            mFile = file;
        }
    }
}
