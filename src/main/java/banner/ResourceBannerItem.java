/*
 * Shows a drawable resource id directly, on the calling thread, with no placeholder or network
 * load.
 */
package banner;

import android.widget.ImageView;

/** A banner from the app's own drawables. */
public class ResourceBannerItem extends BannerItem {
    private final int resource;

    public ResourceBannerItem(int resource) {
        this.resource = resource;
    }

    @Override
    public void showIn(ImageView view) {
        view.setImageResource(resource);
    }
}
