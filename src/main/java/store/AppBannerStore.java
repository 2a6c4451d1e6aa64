/*
 * Keeps banner URLs in one static, app-wide list; Banner only wraps a single URL string and hands
 * it back through its getter.
 */
package store;

import java.util.ArrayList;
import java.util.List;

/** The banners of the last banner answer, kept for the home slider. */
public class AppBannerStore {
    public static final List<Banner> BANNERS = new ArrayList<>();

    public static class Banner {
        private final String bannerurl;

        public Banner(String bannerurl) {
            this.bannerurl = bannerurl;
        }

        public String getBannerurl() {
            return bannerurl;
        }
    }
}
