/*
 * Sends JSON by blocking HTTP POST to one of two paths under a base URL, so callers on Android
 * must stay off the main thread. Each call opens its own connection, writes the body as UTF-8,
 * turns any status outside 200 to 299 into an IOException, reads the answer to the end and always
 * disconnects.
 */
package sale.clear.behavior.android.services.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking JSON POSTs to the behavior backend. The base URL comes from the system property
 * "behavior.url"; the default points at this machine.
 */
public class HttpService {
    private static final String DEFAULT_URL = "http://127.0.0.1:8089/sdk/behavior/";
    private static final int TIMEOUT_MS = 15000;

    public void sendProfilerData(String json) throws IOException {
        post("profiler", json);
    }

    public void sendEventData(String json) throws IOException {
        post("event", json);
    }

    private void post(String endpoint, String json) throws IOException {
        // The property is read per request, so a new value counts from the next send; endpoint is
        // appended as is, so the base must end with a slash.
        URL url = new URL(System.getProperty("behavior.url", DEFAULT_URL) + endpoint);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream body = connection.getOutputStream()) {
                body.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // getResponseCode gives -1 for an answer that is not valid HTTP, which this check also
            // rejects.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream answer = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                while (answer.read(buffer) != -1) {
                    // The answer is read to the end so the connection can be reused.
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
