/*
 * Turns a list of BannerItem into image views, one child per banner, and flips through them every
 * 4000 ms once banners are set.
 */
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.List;

import banner.BannerItem;
import bannerevent.BannerClickListener;

/** Shows its banners one after another, each for a few seconds. */
public class BannerSlider extends ViewFlipper {
    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(4000);
    }

    public void setBanners(List<BannerItem> banners) {
        // Clears the old children first, so a second call replaces the banners instead of adding
        // to them.
        removeAllViews();
        for (BannerItem banner : banners) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            banner.showIn(view);
            addView(view);
        }
        startFlipping();
    }

    public void setOnBannerClickListener(final BannerClickListener listener) {
        // Children are added in list order, so the displayed child's index is the banner's
        // position in that list.
        setOnClickListener(v -> listener.onBannerClick(getDisplayedChild()));
    }
}
