/*
 * Opens a fresh HttpURLConnection on each call, writes the JSON as UTF-8, and on success copies
 * the whole response into memory. An exception such as a bad URL or a failed read gives the same
 * null as a non-200 status, so the caller cannot tell them apart; a 201 or 204 also gives null.
 * The finally block disconnects on every path.
 */
package demo.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Posts JSON and reads a binary answer. */
public class HttpExample {

    /** POSTs json with the given headers; the body's bytes on status 200, null otherwise. */
    public static byte[] sendPostJsonRequestForArrayBuffer(String urlString, String json, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // These are set after the JSON content type, so a Content-Type entry here replaces it.
            // A null map throws inside the try, so the call returns null.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream os = conn.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Reads in 8192-byte chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
