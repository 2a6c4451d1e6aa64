/*
 * Base of resource and url banners; BannerSlider calls showIn on each new view.
 */
package banner;

import android.widget.ImageView;

/** One banner of the slider: it knows how to show itself in an image view. */
public abstract class BannerItem {
    public abstract void showIn(ImageView view);
}
