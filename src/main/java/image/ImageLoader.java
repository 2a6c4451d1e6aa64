/*
 * Keeps one Picasso for the application context and reuses it for every load, building a new one
 * only when the context differs by identity.
 */
package image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/** Loads the image at a url into a view off the main thread, through Picasso. */
public class ImageLoader {
    private static Picasso picasso;
    private static Context owner;

    /**
     * Synchronized so that two threads cannot both build a Picasso; a null placeholder sets none.
     */
    public static synchronized void load(ImageView view, String url, Drawable placeholder) {
        Context context = view.getContext().getApplicationContext();
        if (owner != context) {
            picasso = new Picasso.Builder(context).build();
            owner = context;
        }
        RequestCreator request = picasso.load(url);
        if (placeholder != null) request.placeholder(placeholder);
        request.into(view);
    }
}
