/*
 * Drives the home fragment of CustomActivity against the local backend. open logs a user in, waits
 * for the home-data answer, lays overrides over the session and builds the activity; each test
 * then reads views or calls the fragment's handlers directly. Tabs are named by adapter item id
 * throughout. tap, next and dialog consume the intent or dialog they return, so each check sees
 * only what came after the previous one. A refresh counts as blocked while the loader shows and
 * the window ignores touch, and as restored once both are undone.
 */
package com.pelrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrivio.activity.CustomActivity;
import com.pelrivio.model.HomeTabBean;
import com.pelrivio.model.RechargeBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.home.HomeFragment;
import config.AppConstants;
import dialog.MessageDialog;
import requestmanager.HomeDataRequest;
import session.UserSession;
import store.AppBannerStore;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTest {
    /**
     * Ids that every expected grid ends with, closing bracket included: a test prepends its own
     * leading ids, as in "[101, 102, ", so that the sum matches List.toString.
     */
    private static final String COMMON = "0, 1, 2, 3, 6, 9, 10, 11, 12, 7, 8, 4, 5, 13, 14, 15, 16, 19, 21, 22, 23, 24, 18, 17, 20, 200]";
    private static final String LOGIN = "com.pelrivio.activity.LoginActivity", EKO = "in.co.eko.ekopay.EkoPayActivity";
    private static final String WELCOME = "Welcome Ann: double commission this week";
    /**
     * Title and message, joined the way dialog() joins them.
     */
    private static final String NO_NETWORK = "Oops!: No network connection. Please check your internet and try again.";
    /**
     * The launch fields that launch() fills with key + "-v" (product becomes product-v), and that
     * the EKO intent must carry as extras under the same keys.
     */
    private static final String[] EKO_KEYS = {"environment", "product", "secret_key_timestamp", "secret_key", "developer_key",
            "initiator_id", "callback_url", "user_code", "initiator_logo_url", "partner_name"};
    private CustomActivity activity;
    private HomeFragment home;
    private UserSession session;

    private void open(String user, String... keyValues) {
        session = login(user);
        // A one-element array is used because the lambda cannot assign to a local variable.
        boolean[] answered = {false};
        HomeDataRequest.getInstance(RuntimeEnvironment.getApplication())
                .request((s, m) -> answered[0] = true, user, "1", true, AppConstants.ACTION_HOME_DATA, new HashMap<>());
        // Waiting here means the fragment, built after this point, starts from the fetched home
        // data.
        waitUntil(() -> answered[0]);
        // keyValues come in key, value pairs laid over the fetched data, so an odd count throws,
        // and a null value is stored as given.
        for (int i = 0; i < keyValues.length; i += 2) session.put(keyValues[i], keyValues[i + 1]);
        activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A slider child means the banner answer has been handled, so later checks don't race it.
        // A second open in one test replaces activity, home and session.
        waitUntil(() -> home.bannerSlider.getChildCount() > 0);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean untouchable() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    private boolean blocked() {
        return shown(R.id.aviLoadingIndicatorView) && untouchable();
    }

    private boolean restored() {
        return shown(R.id.refresh_fab) && !shown(R.id.aviLoadingIndicatorView) && !untouchable();
    }

    private void refresh() {
        // Waits out the whole refresh, so any screen or dialog it led to is left for the caller to
        // take.
        view(R.id.refresh_fab).performClick();
        waitUntil(this::restored);
    }

    private List<Long> grid() {
        List<Long> ids = new ArrayList<>();
        // These are item ids rather than positions: positions shift as flags drop tabs, while ids
        // stay the same.
        for (int i = 0; i < home.tabGrid.getCount(); i++) ids.add(home.tabGrid.getItemIdAtPosition(i));
        return ids;
    }

    private Intent tap(long tabId) {
        // indexOf turns the id back into a position; an id not in the grid gives -1.
        home.tabGrid.performItemClick(null, grid().indexOf(tabId), 0);
        // Only a screen started during the click itself is returned, and taking it consumes it.
        // Tabs that start a screen after a backend answer give null here and need next().
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent next() {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private String started() {
        return next().getComponent().getClassName();
    }

    private String dialog() {
        // Waits for the newest dialog to be a showing MessageDialog; dismissing it makes a later
        // call wait for a fresh one instead of reading this one again.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof MessageDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.dismiss();
        return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
    }

    private JSONObject launch(String statusCode) throws Exception {
        JSONObject json = new JSONObject().put("statuscode", statusCode).put("status", "Try later");
        for (String key : EKO_KEYS) json.put(key, key + "-v");
        return json;
    }

    @Test
    public void homeShowsMarqueeTargetsBannersAndTabs() {
        open("ann");
        assertEquals(WELCOME, text(R.id.marqueetext));
        assertEquals("Target: 50000", text(R.id.saletarget));
        assertEquals("Remaining: 12500", text(R.id.remainingtarget));
        assertEquals(2, home.bannerSlider.getChildCount());
        assertEquals("[101, 102, 103, 104, 105, 106, 107, " + COMMON, grid().toString());
        assertEquals("Credit / Debit", ((HomeTabBean) home.tabGrid.getItemAtPosition(1)).getLabel());
    }

    @Test
    public void homeFollowsRoleFlagsMarqueeAndBanners() {
        // Turning these three flags off drops tabs 103 and 106 and shortens tab 102's label to
        // Credit.
        open("ann", "debit_enabled", "false", "mdealer_list_enabled", "false", "user_payment_request_enabled", "false");
        assertEquals("[101, 102, 104, 105, 107, " + COMMON, grid().toString());
        assertEquals("Credit", ((HomeTabBean) home.tabGrid.getItemAtPosition(1)).getLabel());
        // For the MDealer role with the dealer list off, tabs 103 and 104 both go.
        open("ann", "user_role", "MDealer", "dealer_list_enabled", "false");
        assertEquals("[101, 102, 105, 106, 107, " + COMMON, grid().toString());
        // For the Dealer role with credit off, 102, 103 and 104 are all gone.
        open("ann", "user_role", "Dealer", "credit_enabled", "false");
        assertEquals("[101, 105, 106, 107, " + COMMON, grid().toString());
        open("dev");
        assertFalse(shown(R.id.marqueetext));
        AppBannerStore.BANNERS.clear();
        // With the store empty, a banner answer that brings none still leaves one child in the
        // slider.
        home.onResponse("899", "0 banners");
        assertEquals(1, home.bannerSlider.getChildCount());
        // The grid for dev keeps none of the 10x tabs and lacks 3, 6, 8, 10 and 12 from the common
        // tail.
        assertEquals("[0, 1, 2, 9, 11, 7, 4, 5, 13, 14, 15, 16, 19, 21, 22, 23, 24, 18, 17, 20, 200]", grid().toString());
        open("ann", "user_role", null);
        assertFalse(shown(R.id.tab));
    }

    @Test
    public void tabsOpenTheirScreens() {
        open("ann");
        // Each entry is an id and an activity, then either an expected user type or a URL path and
        // a title. The split limit of 4 keeps titles with spaces whole: "21 PolicyActivity
        // /terms-conditions Terms and Conditions" gives four parts.
        String screens = "0 ReportActivity,2 HistoryActivity,3 DMRHistoryActivity,6 PaymentRequestActivity,7 AccountFillsActivity,"
                + "8 DMRAccountFillsActivity,9 FundTransferActivity,10 DMRFundTransferActivity,11 FundReceivedActivity,12 DMRFundReceivedActivity,"
                + "101 CreateUserActivity,102 CreditAndDebitActivity,103 UserListActivity MDealer,104 UserListActivity Dealer,"
                + "105 UserListActivity Vendor,106 UserPaymentRequestActivity,107 DownActivity,4 ExpandableSocialListViewActivity,"
                + "5 BankDetailsActivity,13 NotificationsActivity,14 ProfileActivity,15 ChangePasswordActivity,16 DthTollfreeActivity,"
                + "17 FeedbackActivity,18 AboutUsActivity,19 ContactUsActivity,21 PolicyActivity /terms-conditions Terms and Conditions,"
                + "22 PolicyActivity /privacy-policy Privacy Policy,23 PolicyActivity /refund-policy Refund Policy,"
                + "24 PolicyActivity /payment-terms Payment Terms";
        // Tabs 1, 20 and 200 are left out: their outcome depends on status or an answer, and the
        // tests below cover them.
        for (String screen : screens.split(",")) {
            String[] s = screen.split(" ", 4);
            Intent intent = tap(Long.parseLong(s[0]));
            // The entry itself is the assertion message, so a failure names the tab.
            assertEquals(screen, "com.pelrivio.activity." + s[1], intent.getComponent().getClassName());
            if (s.length == 3) assertEquals(s[2], intent.getStringExtra(AppConstants.EXTRA_USER_TYPE));
            if (s.length == 4) {
                // The URL extra is the path appended to the backend base URL, such as BASE_URL +
                // /privacy-policy.
                assertEquals(AppConstants.BASE_URL + s[2], intent.getStringExtra(AppConstants.EXTRA_URL));
                assertEquals(s[3], intent.getStringExtra(AppConstants.EXTRA_TITLE));
            }
        }
    }

    @Test
    public void kycAndProfileTabsDependOnStatus() {
        open("ann");
        // With KYC approved, tab 1 starts nothing and shows a dialog instead.
        assertNull(tap(1));
        assertEquals("APPROVED: KYC APPROVED", dialog());
        // Session changes made after open take effect at the next tap, without reopening the
        // screen.
        session.put("kyc_status", "PENDING");
        assertEquals("com.pelrivio.ipaykyc.KYCIPayActivity", tap(1).getComponent().getClassName());
        session.put("profile_status", "false");
        // With profile_status false, tab 14 opens MainProfileActivity rather than ProfileActivity.
        assertEquals("com.pelrivio.activity.MainProfileActivity", tap(14).getComponent().getClassName());
    }

    @Test
    public void logoutTabsClearTheSessionAndOpenLogin() {
        // Each row names the login id, the logout tab and the toast ending, since the toast
        // repeats the backend's answer.
        for (String[] c : new String[][] {{"ann", "20", "this device"}, {"dev", "200", "all devices"}}) {
            open(c[0]);
            // The tap starts nothing at once; login follows the backend's answer, which started()
            // waits for.
            assertNull(tap(Long.parseLong(c[1])));
            assertEquals(LOGIN, started());
            // The session is left marked logout, with no user id.
            assertEquals("logout", session.getLoginStatus());
            assertNull(session.getUserId());
            assertEquals("Logged out of " + c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void refreshBlocksTheScreenUntilHomeDataArrives() {
        // The old marquee text is set first, so seeing WELCOME later proves it came from the
        // refresh's answer.
        open("ann", "marquee_text", "Old news");
        List<String> actions = new ArrayList<>();
        // Records the action of each session callback; one refresh must give exactly one, with
        // action 1.
        home.sessionListener = (s, b, action, c) -> actions.add(action);
        view(R.id.refresh_fab).performClick();
        // The block is set during the click itself, before any answer can arrive.
        assertFalse(shown(R.id.refresh_fab));
        assertTrue(blocked());
        waitUntil(this::restored);
        assertEquals(WELCOME, text(R.id.marqueetext));
        assertEquals("[1]", actions.toString());
    }

    @Test
    public void refreshFailuresOpenLoginOrShowADialog() {
        open("ann");
        // For otto the backend answers LOGINOTP, and for the unknown nobody it answers FAILED;
        // both send the user to login.
        session.put("login_id", "otto");
        refresh();
        assertEquals(LOGIN, started());
        session.put("login_id", "nobody");
        refresh();
        assertEquals(LOGIN, started());
        // With the server stopped no answer comes, yet the failure still ends the refresh and
        // shows a dialog.
        backend.stop();
        refresh();
        assertTrue(dialog().startsWith("Oops!: "));
    }

    @Test
    public void otherAnswersShowADialogOrAToast() throws Exception {
        open("ann");
        // The handler is called directly with a status code and a message, skipping the network.
        home.onResponse("101", "Declined");
        assertEquals("Oops!: Declined", dialog());
        // An unknown code shows the generic dialog, not the message passed in.
        home.onResponse("NEW", "?");
        assertEquals("Oops!: The server could not be reached. Please try again later.", dialog());
        // Code 100 carries the launch JSON as its message; a statuscode other than SUCCESS shows
        // that JSON's status as a toast.
        home.onResponse("100", launch("FAILED").toString());
        assertEquals("Try later", ShadowToast.getTextOfLatestToast());
        home.onResponse("100", "[]");
        JSONObject missing = launch("SUCCESS");
        missing.remove("partner_name");
        home.onResponse("100", missing.toString());
        // Neither the message that isn't a JSON object nor the launch missing partner_name started
        // a screen. Nothing was taken from the started list before this, so the one check covers
        // both.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ekoPayStartsWithTheLaunchFieldsAndItsResultRefreshesHome() throws Exception {
        open("ann", "marquee_text", "Old news");
        home.onResponse("100", launch("SUCCESS").toString());
        Intent eko = next();
        assertEquals(EKO, eko.getComponent().getClassName());
        for (String key : EKO_KEYS) assertEquals(key + "-v", eko.getStringExtra(key));
        // The result is delivered as it would be to a real caller of the EKO screen, and the
        // fragment answers it with a home refresh.
        shadowOf(activity).receiveResult(eko, Activity.RESULT_OK, new Intent().putExtra("result", "closed"));
        assertTrue(blocked());
        waitUntil(this::restored);
        assertEquals(WELCOME, text(R.id.marqueetext));
    }

    @Test
    public void ekoPayResultsRefreshExceptOkWithoutData() {
        open("ann");
        // A cancelled result refreshes even with no data.
        home.onActivityResult(home.eko_pay_request_code, Activity.RESULT_CANCELED, null);
        assertTrue(blocked());
        waitUntil(this::restored);
        // RESULT_OK without data, and any other request code, leave the screen as it was, so
        // restored holds at once.
        home.onActivityResult(home.eko_pay_request_code, Activity.RESULT_OK, null);
        home.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertTrue(restored());
    }

    @Test
    public void userPaymentRequestsStartEkoPayOrShowTheRefusal() {
        open("ann");
        // The progress dialog shows while the backend is asked and is gone once the EKO screen has
        // started.
        home.requestUserPaymentRequests();
        assertTrue(home.progressDialog.isShowing());
        Intent eko = next();
        assertEquals(EKO, eko.getComponent().getClassName());
        // product and user_code are read from the backend's answer, which adds the user's code to
        // that user's stored launch fields.
        assertEquals("dmt", eko.getStringExtra("product"));
        assertEquals("U11", eko.getStringExtra("user_code"));
        assertFalse(home.progressDialog.isShowing());
        open("dev");
        home.requestUserPaymentRequests();
        // A user with no launch fields is answered 101, and that message is shown as a dialog.
        assertEquals("Oops!: No EkoPay account for U12", dialog());
    }

    @Test
    public void sessionUpdateRefreshesHomeAndLogsOut() {
        open("ann");
        // A recharge bean with action 1 brings back the refresh button and blocks the screen for a
        // home refresh.
        home.onSessionUpdate(session, new RechargeBean(), "1", "2");
        assertTrue(shown(R.id.refresh_fab));
        assertTrue(blocked());
        waitUntil(this::restored);
        // With no bean, the action log logs this device out without blocking the screen.
        home.onSessionUpdate(session, null, "log", "2");
        assertFalse(blocked());
        assertEquals(LOGIN, started());
        assertEquals("Logged out of this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionUpdateWithNullActionStillRefreshesAndLogAllLogsOut() {
        open("dev");
        // A null action with a bean still refreshes.
        home.onSessionUpdate(session, new RechargeBean(), null, "2");
        assertTrue(blocked());
        waitUntil(this::restored);
        // logall ends the session on every device, as the toast shows.
        home.onSessionUpdate(session, null, "logall", "2");
        assertEquals(LOGIN, started());
        assertEquals("Logged out of all devices", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsTheNetworkDialogAndSendsNothing() {
        open("ann");
        // The active network is saved before it is cleared, so it can be put back for the last
        // request.
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        List<String> answers = new ArrayList<>();
        // Records each status reaching the fragment's callback; setting it after open keeps open's
        // own banner answer out of the list.
        home.apiCallback = (status, message) -> answers.add(status);
        view(R.id.refresh_fab).performClick();
        // Offline the refresh never blocks: the dialog shows and the screen is restored at once.
        assertTrue(restored());
        assertEquals(NO_NETWORK, dialog());
        home.requestBanners();
        assertEquals(NO_NETWORK, dialog());
        home.requestTransactionReport(true);
        assertEquals(NO_NETWORK, dialog());
        home.requestUserPaymentRequests();
        assertEquals(NO_NETWORK, dialog());
        // None of the offline calls got as far as showing progress.
        assertFalse(home.progressDialog.isShowing());
        shadowOf(manager).setActiveNetworkInfo(network);
        home.requestBanners();
        waitUntil(() -> answers.contains("899"));
        // Only the request made after the network came back brought an answer; none of the offline
        // calls reached the callback.
        assertEquals("[899]", answers.toString());
    }
}
