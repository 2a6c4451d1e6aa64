/*
 * Implemented by callers of ApiRequest; status is ERROR when the request fails.
 */
package listener;

/** Receives an API answer on the main thread: its status and its message. */
public interface ResponseListener {
    void onResponse(String status, String message);
}
