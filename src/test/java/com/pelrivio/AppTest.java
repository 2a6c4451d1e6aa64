/*
 * Subclasses rely on login to seed a saved session from the backend's users. They use waitUntil to
 * let answers that arrive on other threads reach the paused main looper.
 */
package com.pelrivio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.data.api.AepsApiProvider;
import backend.StubBackend;
import config.AppConstants;
import session.UserSession;
import store.AppBannerStore;

/** Starts a fresh stand-in backend for each test and points the app's settings at it. */
public abstract class AppTest {
    protected StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port, and baseUrl reads back the one it chose.
        backend = new StubBackend(0);
        AppConstants.BASE_URL = backend.baseUrl();
        AppConstants.SPLASH_IMAGE_BASE_URL = AppConstants.BASE_URL + "/splash/";
        AepsApiProvider.BASE_URL = AppConstants.BASE_URL + "/aeps/";
        // The list is static, so without clearing it would keep banners stored during an earlier
        // test.
        AppBannerStore.BANNERS.clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Saves the session that the login screen would save for this user of the backend's data. */
    protected UserSession login(String loginId) {
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        for (Map.Entry<String, String> field : backend.login(loginId).entrySet()) session.put(field.getKey(), field.getValue());
        return session;
    }

    /** Runs the main looper, its clock keeping pace, until done holds, for ten seconds at most. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Advances the paused looper's clock by 20 ms and runs what falls due, then sleeps 20
            // ms so network threads can answer; together the two keep looper time close to real
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
