/*
 * Wraps the private "user_session" SharedPreferences file: get and put read and write strings, and
 * each getter reads one fixed key. The keys match the names the home data answer writes, so a
 * getter returns whatever the last answer or login stored there.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session in SharedPreferences. Login saves the user's keys; the home data answer
 * stores each of its fields under its own name. A value never set reads as null.
 */
public class UserSession {
    private final SharedPreferences preferences;

    public UserSession(Context context) {
        preferences = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    /**
     * Returns null for any key never written; no getter supplies a default.
     */
    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        // apply writes to disk later but updates memory at once, so a get right after sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public String getUserId() {
        return get("user_id");
    }

    public String getUsername() {
        return get("username");
    }

    public String getUserKey() {
        return get("user_key");
    }

    public String getLoginId() {
        return get("login_id");
    }

    /**
     * This key is also AppConstants.SESSION_KEY_LOGOUT, whose logout value clearSession can write.
     */
    public String getLoginStatus() {
        return get("login_status");
    }

    public String getUserCode() {
        return get("user_code");
    }

    public String getUserRole() {
        return get("user_role");
    }

    public String getMarqueeText() {
        return get("marquee_text");
    }

    public String getSaleTarget() {
        return get("sale_target");
    }

    public String getRemainingTarget() {
        return get("remaining_target");
    }

    public String getKycStatus() {
        return get("kyc_status");
    }

    public String getKycEnabled() {
        return get("kyc_enabled");
    }

    public String getDmrEnabled() {
        return get("dmr_enabled");
    }

    public String getPaymentRequestEnabled() {
        return get("payment_request_enabled");
    }

    public String getCreditEnabled() {
        return get("credit_enabled");
    }

    public String getDebitEnabled() {
        return get("debit_enabled");
    }

    public String getMDealerListEnabled() {
        return get("mdealer_list_enabled");
    }

    public String getDealerListEnabled() {
        return get("dealer_list_enabled");
    }

    public String getVendorListEnabled() {
        return get("vendor_list_enabled");
    }

    public String getUserPaymentRequestEnabled() {
        return get("user_payment_request_enabled");
    }

    public String getProfileStatus() {
        return get("profile_status");
    }

    public String getProfileDetailsStatus() {
        return get("profile_details_status");
    }

    /**
     * Like the other flag getters, returns the stored text as is; callers compare it themselves.
     */
    public String getProfileCheckFlag() {
        return get("profile_check");
    }

    public String getProfileEnabledFlag() {
        return get("profile_enabled");
    }

    public String getStrictProfileFlag() {
        return get("strict_profile");
    }

    public String getProfileName() {
        return get("profile_name");
    }

    public String getProfileEmail() {
        return get("profile_email");
    }

    public String getSplashImageEnabled() {
        return get("splash_image_enabled");
    }

    public String getSplashImageName() {
        return get("splash_image_name");
    }
    /**
     * True only for the exact text "true"; null, "TRUE" or "1" read as false.
     */
    public boolean isSessionSaved() {
        return "true".equals(get("session_saved"));
    }

    /**
     * gateway must not be null, since equals is called on it; an unset stored gateway reads as
     * false.
     */
    public boolean isLoadMoneyGateway(String gateway) {
        return gateway.equals(get("load_money_gateway"));
    }

    /**
     * Writes under "login_key", a key that none of the getters here read.
     */
    public void setLoginKey(String loginKey) {
        put("login_key", loginKey);
    }

    /** Drops the whole session, then sets key to value and the login status. */
    public void clearSession(String key, String value, String loginStatus) {
        // SharedPreferences applies clear before the editor's puts, whatever their order, so these
        // two keys survive: clearSession("session_saved", "true", "logout") leaves exactly
        // session_saved and login_status.
        preferences.edit().clear().putString(key, value).putString("login_status", loginStatus).apply();
    }
}
