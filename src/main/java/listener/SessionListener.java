/*
 * Implemented by HomeFragment, which CustomActivity registers as the app-wide session listener.
 */
package listener;

import com.pelrivio.model.RechargeBean;

import session.UserSession;

/** Told when the session changes: a recharge to refresh for, or an action such as "log". */
public interface SessionListener {
    void onSessionUpdate(UserSession userSession, RechargeBean rechargeBean, String action, String category);
}
