/*
 * Sets the sans-serif normal typeface after the superclass has read the attributes, so it replaces
 * any typeface or text style they gave.
 */
package com.pelrivio.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view in Roboto, the platform's own sans-serif face. */
public class RobotoTextView extends AppCompatTextView {
    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
