/*
 * Walks the app screen by screen and prints what each one shows, for looking at the app rather
 * than checking it. The loop ends at the first screen that starts nothing within four seconds of
 * setup. A screen that starts another sooner is printed as soon as the next intent appears, so
 * texts it would show later are missed.
 */
package com.pelrivio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.clareinfotech.aepssdk.data.Provider;
import com.pelrivio.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.sdk.AepsConfiguration;
import app.sdk.AepsSdk;
import app.sdk.RetailerDetail;
import app.ui.main.MainActivity;

/**
 * The app's start, with Robolectric as the host (left out of the test run; see README). Starts the
 * stand-in backend, then SplashActivity (after saving a login with -Dlogin=ID) and follows each
 * screen that it opens; -Dstart=aeps configures AEPS (-Dprovider, -Dtoken) and opens MainActivity.
 * Prints each screen's class and the texts that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {
    @Test
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        if ("aeps".equals(System.getProperty("start"))) {
            // Provider.valueOf needs the enum constant's exact name, so an unknown -Dprovider
            // throws IllegalArgumentException before anything starts.
            AepsSdk.getInstance().configure(new AepsConfiguration(Provider.valueOf(System.getProperty("provider", "FINGPAY")),
                    new RetailerDetail(System.getProperty("token", "tok-ann"))));
            // setClass keeps the intent but redirects it, so the splash is never built on this
            // path.
            intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        } else if (System.getProperty("login") != null) {
            // A saved session makes the splash ask the backend for home data instead of opening
            // login after the delay.
            login(System.getProperty("login"));
        }
        while (intent != null) {
            // The started intent is passed in, so the new screen sees its extras.
            Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            long end = System.currentTimeMillis() + 4000;
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
            System.out.println("== screen " + activity.getClass().getName() + ": " + activity.getTitle());
            print(activity.getWindow().getDecorView());
            // The latest dialog and toast belong to the whole run, so they may come from an
            // earlier screen; a dialog is printed only while it is still showing.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) System.out.println("   dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity gives null when nothing started, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The unchecked cast rests on the intent naming an activity class; a class that cannot
            // be found fails the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // A text view with empty text prints nothing and has no children to visit.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().trim());
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Rows are made fresh from the adapter, with no view to reuse, so items print even
            // when they are not laid out on screen.
            for (int i = 0; i < list.getAdapter().getCount(); i++) print(list.getAdapter().getView(i, null, list));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
