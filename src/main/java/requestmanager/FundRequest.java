package requestmanager;

import android.content.Context;

/** Sends a fund or report action, such as the log reports, and hands on the answer. */
public class FundRequest extends ApiRequest {
    public static FundRequest getInstance(Context context) {
        return new FundRequest();
    }
}
