/*
 * Adds nothing to ApiRequest: getInstance ignores the context and returns a new instance, and
 * answers pass straight to the listener.
 */
package paymentrequest;

import android.content.Context;

import requestmanager.ApiRequest;

/** Asks for the user's payment requests; the answer carries the EkoPay launch fields. */
public class PaymentRequestService extends ApiRequest {
    public static PaymentRequestService getInstance(Context context) {
        return new PaymentRequestService();
    }
}
