/*
 * Builds a multipart/form-data body in memory. addPart and addFile append each part, opened by a
 * delimiter line carrying the boundary, to one byte buffer, and writeTo copies that buffer out
 * followed by the closing delimiter. The closing delimiter is never stored, so writeTo can be
 * repeated and parts can still be added between calls. The header from getContentType carries the
 * same boundary and must be sent with this body.
 */
package com.calnotro.HttpMultipartMode;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A multipart/form-data body: text fields and file parts between a random boundary.
 */
public class SimpleMultipartEntity {

    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream parts = new ByteArrayOutputStream();

    public void addPart(String key, String value) {
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value + "\r\n");
    }

    public void addFile(String filename, byte[] bytes, String mimeType) {
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + filename + "\"\r\n"
                + "Content-Type: " + mimeType + "\r\n\r\n");
        // The file bytes are copied raw, while the header lines around them are UTF-8 encoded
        // text.
        parts.write(bytes, 0, bytes.length);
        write("\r\n");
    }

    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public void writeTo(OutputStream out) throws IOException {
        parts.writeTo(out);
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        parts.write(bytes, 0, bytes.length);
    }
}
