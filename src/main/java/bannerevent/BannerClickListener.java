/*
 * Receives the index, in the list given to setBanners, of the clicked banner.
 */
package bannerevent;

/** Told which banner of the slider was clicked. */
public interface BannerClickListener {
    void onBannerClick(int position);
}
