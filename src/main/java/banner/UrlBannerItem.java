/*
 * Hands its url to ImageLoader with no placeholder, so the view holds no image until the load
 * finishes.
 */
package banner;

import android.widget.ImageView;

import image.ImageLoader;

/** A banner loaded from a url. */
public class UrlBannerItem extends BannerItem {
    private final String url;

    public UrlBannerItem(String url) {
        this.url = url;
    }

    @Override
    public void showIn(ImageView view) {
        ImageLoader.load(view, url, null);
    }
}
