/*
 * Runs SplashActivity against the local backend. With a saved session it asks for home data and
 * opens home, profile or login from the answer; with no session it opens login after SPLASH_DELAY,
 * and offline it shows a dialog. Tests seed the session through login or put, then either wait for
 * the next screen or hand answers to handleResult and onResponse directly.
 */
package com.pelrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelrivio.activity.CustomActivity;
import com.pelrivio.activity.LoginActivity;
import com.pelrivio.activity.ProfileActivity;
import com.pelrivio.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import config.AppConstants;
import session.UserSession;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    private static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static Intent nextScreen(SplashActivity splash) {
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Runs the looper for about millis of real time. Since waitUntil gives up after ten seconds,
     * millis, and so 2 * SPLASH_DELAY, must stay below that.
     */
    private static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void savedSessionWithSuccessOpensHomeWithVersionAndSplashImage() {
        UserSession session = login("ann");
        session.put("splash_image_enabled", "true");
        session.put("splash_image_name", "splash.png");
        SplashActivity splash = start();
        assertEquals("Version 1.0", splash.versionText.getText().toString());
        assertEquals(CustomActivity.class.getName(), screen(nextScreen(splash)));
        assertTrue(splash.isFinishing());
        // login_key is saved from the SUCCESS answer's home data; login alone stores no such key.
        assertEquals("annk11", session.get("login_key"));
        // The image comes from SPLASH_IMAGE_BASE_URL plus the saved name, which AppTest points at
        // the backend's /splash/ path.
        waitUntil(() -> splash.backgroundImage.getDrawable() != null);
    }

    @Test
    public void noSavedSessionOpensLoginOnlyAfterTheDelay() {
        SplashActivity splash = start();
        // Nothing starts at setup, because login waits for the delay.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        long started = System.currentTimeMillis();
        assertEquals(LoginActivity.class.getName(), screen(nextScreen(splash)));
        // The 100 ms slack covers the part of the delay that already ran during setup, before
        // started was read.
        assertTrue(System.currentTimeMillis() - started >= AppConstants.SPLASH_DELAY - 100);
    }

    @Test
    public void profileRulesPickProfileOrHome() {
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        String[][] cases = {
                // check, enabled, strict, name, email, expected screen
                {"true", "true", "true", "Ann", "", ProfileActivity.class.getName()},
                {"true", "true", "true", "Ann", "a@x.in", CustomActivity.class.getName()},
                {"true", "true", "false", "", "a@x.in", CustomActivity.class.getName()},
                {"true", "true", "false", "", "", ProfileActivity.class.getName()},
                {"true", "false", "true", "", "", CustomActivity.class.getName()},
        };
        // With check and enabled true, a strict profile needs both name and email, so row one,
        // with no email, goes to profile. A lax profile needs either one, so row three, with email
        // only, goes home. With enabled false the rule is skipped.
        for (String[] c : cases) {
            session.put("profile_check", c[0]);
            session.put("profile_enabled", c[1]);
            session.put("strict_profile", c[2]);
            session.put("profile_name", c[3]);
            session.put("profile_email", c[4]);
            SplashActivity splash = start();
            // The answer is handed in directly, so the next screen starts at once and no wait is
            // needed.
            splash.handleResult("SUCCESS", "ok");
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(String.join(",", c), c[5], screen(next));
            // Only the profile screen is told that it was opened from the splash.
            assertEquals(c[5].equals(ProfileActivity.class.getName()), next.getBooleanExtra(AppConstants.EXTRA_FROM_SPLASH, false));
            // Backing out cancels this splash's timers, so it cannot start a screen during a later
            // row.
            splash.onBackPressed();
        }
    }

    @Test
    public void otpAndFailedAnswersOpenLogin() {
        // The saved session of otto is answered LOGINOTP, which opens login.
        login("otto");
        assertEquals(LoginActivity.class.getName(), screen(nextScreen(start())));
        UserSession session = login("ann");
        // The request names the user by username, so an unknown name is answered FAILED, and
        // resultStatus keeps that status.
        session.put("username", "nobody");
        SplashActivity splash = start();
        assertEquals(LoginActivity.class.getName(), screen(nextScreen(splash)));
        assertEquals("FAILED", splash.resultStatus);
    }

    @Test
    public void offlineShowsTheNetworkDialogAndSendsNothing() {
        login("ann");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = start();
        // The dialog is already showing after setup, so no wait is needed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(splash.getString(R.string.network_conn), shadowOf(dialog).getMessage().toString());
        runFor(2 * AppConstants.SPLASH_DELAY);
        // An empty resultStatus shows no answer was ever handled, and nothing started even after
        // twice the delay.
        assertEquals("", splash.resultStatus);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void backOrDestroyCancelsTheTimers() {
        SplashActivity fresh = start();
        // This one is backed out at once, before its delay ends.
        fresh.onBackPressed();
        login("ann");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Offline, the saved-session splash sends no request, so the only answer it sees is the
        // late one given by hand.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity saved = start();
        runFor(100);
        saved.onBackPressed();
        saved.onResponse("SUCCESS", "late");
        ActivityController<SplashActivity> destroyed = Robolectric.buildActivity(SplashActivity.class).setup();
        // Taken through pause and stop to destroy, then handed a late SUCCESS that must start
        // nothing.
        destroyed.pause().stop().destroy();
        destroyed.get().onResponse("SUCCESS", "late");
        // Any timer left running would have fired within twice the delay.
        runFor(2 * AppConstants.SPLASH_DELAY);
        assertTrue(fresh.isFinishing() && saved.isFinishing());
        assertNull(shadowOf(fresh).peekNextStartedActivity());
        assertNull(shadowOf(saved).peekNextStartedActivity());
        assertNull(shadowOf(destroyed.get()).peekNextStartedActivity());
    }
}
