/*
 * Runs each request on its own new thread, where post form-encodes the fields and reads the body.
 * The main-thread handler then calls onAnswer, which subclasses override to store data, and
 * finally the listener.
 */
package requestmanager;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import config.AppConstants;
import listener.ResponseListener;

/**
 * Posts form fields to BASE_URL + action on a worker thread. The JSON answer is handed to
 * onAnswer and then to listener.onResponse(status, message) on the main thread; a failed
 * connection reaches the listener as ERROR with its message.
 */
public class ApiRequest {
    /**
     * Bound to the main looper, so onAnswer and every listener call run on the UI thread, whatever
     * thread called request.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Does nothing here; an exception thrown by an override reaches the listener as ERROR with the
     * exception's message instead of the answer's status.
     */
    protected void onAnswer(JSONObject answer) throws Exception {
    }

    public void request(ResponseListener listener, String action, Map<String, String> params) {
        send(action, params, listener);
    }

    protected final void send(final String action, final Map<String, String> fields, final ResponseListener listener) {
        new Thread(() -> {
            try {
                // A body that is not a JSON object throws here, on the worker thread, and also
                // ends as ERROR.
                final JSONObject answer = new JSONObject(post(AppConstants.BASE_URL + action, fields));
                MAIN.post(() -> {
                    try {
                        onAnswer(answer);
                        // The status field must be present or getString throws; a missing message
                        // reads as an empty string through optString.
                        listener.onResponse(answer.getString("status"), answer.optString("message"));
                    } catch (Exception e) {
                        listener.onResponse("ERROR", e.getMessage());
                    }
                });
            } catch (Exception e) {
                MAIN.post(() -> listener.onResponse("ERROR", e.getMessage()));
            }
        }).start();
    }

    private static String post(String url, Map<String, String> fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Joins fields with &, in the map's iteration order: a mapped to "x y" and b mapped to
            // null become a=x+y&b=.
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits at most 10 s to connect and 15 s per read; a timeout throws and reaches the
        // listener as ERROR.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any code other than 200 throws before the body is read, for example "HTTP 500 from"
        // followed by the url.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
