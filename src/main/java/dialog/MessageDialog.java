/*
 * Builds an alert with an OK button whose null listener just dismisses the dialog. The setters
 * return the dialog, so title and text can be chained.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

/** A message with an OK button; type 2 is a success, 3 a warning, each with its own icon. */
public class MessageDialog extends AlertDialog {
    public MessageDialog(Context context, int type) {
        super(context);
        // Any type other than 2 gets the alert icon, not only 3.
        setIcon(type == 2 ? android.R.drawable.checkbox_on_background : android.R.drawable.ic_dialog_alert);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
    }

    public MessageDialog setTitleText(String title) {
        setTitle(title);
        return this;
    }

    public MessageDialog setContentText(String content) {
        setMessage(content);
        return this;
    }
}
