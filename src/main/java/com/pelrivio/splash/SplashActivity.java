/*
 * Shows the full-screen landing page, sends the home-data request, then routes the user to another
 * screen. onCreate loads an optional background image, shows the app version and fires the
 * request. It then schedules exactly one of two timers. For a saved logged-in session, a repeating
 * poll waits until onResponse has stored both a status and data, then hands them to handleResult.
 * Otherwise a one-shot task opens login after SPLASH_DELAY. onResponse only records values, so the
 * poll thread decides when navigation happens; back and destroy cancel both timers.
 */
package com.pelrivio.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pelrivio.R;
import com.pelrivio.activity.CustomActivity;
import com.pelrivio.activity.LoginActivity;
import com.pelrivio.activity.ProfileActivity;
import com.pelrivio.font.RobotoTextView;

import logging.Logger;

import requestmanager.HomeDataRequest;

import dialog.MessageDialog;

import listener.ResponseListener;

import session.UserSession;

import config.AppConstants;
import config.AppPreferences;
import config.NetworkUtils;

import image.ImageLoader;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * class to define landing page
 */
public class SplashActivity extends AppCompatActivity implements ResponseListener {
    /**
     * Also used as the log message in every catch block below.
     */
    public static final String TAG = SplashActivity.class.getSimpleName();

    public Context activityContext;
    public ResponseListener responseListener;
    /**
     * Empty strings mean "no response yet"; a reply whose status or data is empty never triggers
     * navigation.
     */
    public String resultStatus = "", resultData = "";

    public CoordinatorLayout coordinatorLayout;
    public AppCompatImageView backgroundImage, gifImage;
    public RobotoTextView versionText;
    public TextView loadingText;

    public AppPreferences configStore;
    public UserSession preferences;

    /**
     * delayTimer runs the one-shot LoginFallbackTask and navigateTimer runs the repeating
     * NavigateCheckTask; onCreate schedules only one of them.
     */
    public Timer delayTimer, navigateTimer;
    public NavigateCheckTask navigateTask;
    public LoginFallbackTask loginTask;

    /**
     * Runs on the UI thread at each poll tick and cancels the poll before handling, so
     * handleResult is reached once rather than on every later tick.
     */
    public final void navigateIfReady() {
        try {
            if (resultStatus.length() > 0 && resultData.length() > 0) {
                navigateTimer.cancel();
                handleResult(resultStatus, resultData);
            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String status, String result) {
        try {
            resultStatus = status;
            resultData = result;
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
            goToLogin();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling before finish keeps a queued task from opening another screen after the user
        // leaves.
        if (delayTimer != null) delayTimer.cancel();
        if (navigateTimer != null) navigateTimer.cancel();
        finish();
    }

    /**
     *  This will initialize widgets and check session values
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before content is set, so the window is configured ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_android_loading);

        // Kept as a Context and cast back to Activity in goToLogin and handleResult.
        activityContext = SplashActivity.this;
        responseListener = this;
        preferences = new UserSession(getApplicationContext());
        configStore = new AppPreferences(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator1);

        backgroundImage = findViewById(R.id.ken_burns_images);

        try {
            // The request goes out before the timers exist; its reply is only consumed once the
            // poll is scheduled further down.
            fetchSplashData();
            // The image loads only when the enabled flag is exactly "true" and the name is
            // non-empty and not "NO"; the URL is the base URL followed by the name.
            if (preferences.getSplashImageEnabled().equals("true") && preferences.getSplashImageName() != null && !preferences.getSplashImageName().equals("") && !preferences.getSplashImageName().equals("NO")) {
                if (preferences.getSplashImageName() != null) {
                    // load the configured splash image into the background
                    ImageLoader.load(backgroundImage, AppConstants.SPLASH_IMAGE_BASE_URL + preferences.getSplashImageName(), null);
                }
            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }

        gifImage = findViewById(R.id.gifView);
        loadingText = findViewById(R.id.loading);

        versionText = findViewById(R.id.splash_version);
        try {
            // If the lookup fails, the version view keeps its layout text.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText(AppConstants.VERSION_PREFIX + info.versionName);
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }

        delayTimer = new Timer();
        loginTask = new LoginFallbackTask();

        navigateTimer = new Timer();
        navigateTask = new NavigateCheckTask();

        try {
            // Logged in means a non-null user id other than "0", login status "login" and a saved
            // session; for example, user id "0" takes the else branch and opens login after
            // SPLASH_DELAY.
            if (preferences.getUserId() != null && !preferences.getUserId().equals("0") && preferences.getLoginStatus() != null && preferences.getLoginStatus().length() > 0 && preferences.getLoginStatus().equals("login") && preferences.isSessionSaved()) {
                // Login key is the username followed directly by the user key.
                preferences.setLoginKey(preferences.getUsername() + preferences.getUserKey());
                // Delay 0 runs the first check at once, then again every SPLASH_DELAY ms until
                // both results are present.
                navigateTimer.schedule(navigateTask, 0, AppConstants.SPLASH_DELAY);
            } else {
                delayTimer.schedule(loginTask, AppConstants.SPLASH_DELAY);
            }
        } catch (Exception e) {
            // Any failure while reading the session falls back to the timed login.
            delayTimer.schedule(loginTask, AppConstants.SPLASH_DELAY);
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the one-shot fallback and the poll so neither can open a screen after this
        // activity is gone.
        delayTimer.cancel();
        navigateTimer.cancel();
    }

    /**
     * Sends the startup request when the network is available, otherwise shows a dialog
     */
    public final void fetchSplashData() {
        try {
            // When offline no request is sent, so the results stay empty and the poll never
            // navigates; the dialog is shown instead.
            if (NetworkUtils.Companion.isNetworkAvailable(getApplicationContext())) {
                HashMap<String, String> customParams = new HashMap<>();
                // An empty parameter map is sent; replies arrive through onResponse via
                // responseListener.
                HomeDataRequest.getInstance(getApplicationContext()).request(responseListener, preferences.getUsername(), "1", true, AppConstants.HOME_DATA_URL, customParams);
            } else {
                MessageDialog dialog = new MessageDialog(activityContext, 3);
                dialog.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens login, closes this activity and applies the right-to-left transition.
     */
    public void goToLogin() {
        try {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            ((Activity) activityContext).finish();
            ((Activity) activityContext).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * SUCCESS may open the profile screen or CustomActivity, LOGINOTP and FAILED or ERROR open
     * login, and any other status does nothing; because the poll is already cancelled, the screen
     * then stays on the splash.
     */
    public void handleResult(String status, String response) {
        try {
            if (status.equals("SUCCESS")) {
                // Profile completion is checked only when both flags are exactly "true"; otherwise
                // SUCCESS goes straight to CustomActivity.
                if ((preferences.getProfileCheckFlag().equals("true")) && (preferences.getProfileEnabledFlag().equals("true"))) {
                    if (preferences.getStrictProfileFlag().equals("true")) {
                        // Strict mode requires both fields: name "Ann" with email "" still opens
                        // the profile screen.
                        if ((preferences.getProfileName().equals("")) || (preferences.getProfileName().length() < 1) || (preferences.getProfileEmail().length() < 1) || (preferences.getProfileEmail().equals(""))) {
                            Intent intent = new Intent(activityContext, ProfileActivity.class);
                            // Tells the profile screen it was opened from the splash.
                            intent.putExtra(AppConstants.EXTRA_FROM_SPLASH, true);
                            ((Activity) activityContext).startActivity(intent);
                            finish();
                            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            // Returns early because this branch already finished the activity and
                            // set its own transition.
                            return;
                        } else {
                            startActivity(new Intent(this, CustomActivity.class));
                        }
                    } else {
                        // Non-strict mode opens the profile screen only when name and email are
                        // both empty; name "Ann" with email "" goes to CustomActivity.
                        if ((preferences.getProfileName().equals("")) && (preferences.getProfileName().length() < 1) && (preferences.getProfileEmail().length() < 1) && (preferences.getProfileEmail().equals(""))) {
                            Intent intent = new Intent(activityContext, ProfileActivity.class);
                            intent.putExtra(AppConstants.EXTRA_FROM_SPLASH, true);
                            ((Activity) activityContext).startActivity(intent);
                            finish();
                            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            return;
                        } else {
                            startActivity(new Intent(this, CustomActivity.class));
                        }
                    }
                } else {
                    startActivity(new Intent(this, CustomActivity.class));
                }
                // Shared finish for the three branches that started CustomActivity.
                finish();
            } else if (status.equals("LOGINOTP")) {
                // Same target as goToLogin, but started and finished without its catch-and-log
                // wrapper.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("FAILED") || status.equals("ERROR")) {
                goToLogin();
            }
        } catch (Exception e) {
            Logger.getInstance().log(TAG);
            Logger.getInstance().recordException(e);
            e.printStackTrace();
            // A failure while routing still leaves the splash by sending the user to login.
            goToLogin();
        }
    }

    /**
     * Runs on the timer thread, so the check is posted to the UI thread, where starting activities
     * and finishing are done.
     */
    public class NavigateCheckTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navigateIfReady();
                }
            });
        }
    }

    /**
     * One-shot task scheduled only when no logged-in session was found, or when reading it failed.
     */
    public class LoginFallbackTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stops the timer's thread, since this task is its only job and no later task
                    // is needed.
                    SplashActivity.this.delayTimer.cancel();
                    goToLogin();

                }
            });
        }
    }

}
