package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the EkoPay payment SDK's screen, which no package registry serves: it takes the
 * launch fields, returns RESULT_OK with a "result" extra naming the product and user, and finishes.
 */
public class EkoPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String result = extras == null ? "no launch fields"
                : "closed " + extras.getString("product") + " for " + extras.getString("user_code");
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
