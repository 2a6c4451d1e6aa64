/*
 * Adds login_id and mode to the caller's fields. When storeData is set, each field of a SUCCESS
 * answer's data object is copied into UserSession under its own key before the listener hears.
 */
package requestmanager;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import listener.ResponseListener;
import session.UserSession;

/** Asks for the user's home data; a SUCCESS answer's data fields are stored in the session first. */
public class HomeDataRequest extends ApiRequest {
    private final UserSession session;
    private boolean storeData;

    private HomeDataRequest(Context context) {
        session = new UserSession(context);
    }

    public static HomeDataRequest getInstance(Context context) {
        return new HomeDataRequest(context);
    }

    public void request(ResponseListener listener, String loginId, String mode, boolean storeData, String action, Map<String, String> params) {
        this.storeData = storeData;
        // Copies the caller's map, so it is left unchanged; login_id and mode override entries of
        // the same name.
        Map<String, String> fields = new HashMap<>(params);
        fields.put("login_id", loginId);
        fields.put("mode", mode);
        send(action, fields, listener);
    }

    @Override
    protected void onAnswer(JSONObject answer) throws Exception {
        if (!storeData || !"SUCCESS".equals(answer.getString("status"))) return;
        JSONObject data = answer.getJSONObject("data");
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // getString turns numbers into text: data {"kyc_status":1} is stored as "1", which
            // getKycStatus returns.
            session.put(key, data.getString(key));
        }
    }
}
