/*
 * For a "899" answer, replaces AppBannerStore.BANNERS with one Banner per string of the banners
 * array, so ["a","b"] leaves exactly two; other statuses leave the store alone.
 */
package requestmanager;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import store.AppBannerStore;

/** Asks for the banners; a "899" answer replaces the stored banners before the listener hears it. */
public class BannerRequest extends ApiRequest {
    public static BannerRequest getInstance(Context context) {
        return new BannerRequest();
    }

    @Override
    protected void onAnswer(JSONObject answer) throws Exception {
        if (!"899".equals(answer.getString("status"))) return;
        // A missing array throws before the clear, keeping the old banners.
        JSONArray banners = answer.getJSONArray("banners");
        AppBannerStore.BANNERS.clear();
        for (int i = 0; i < banners.length(); i++) {
            AppBannerStore.BANNERS.add(new AppBannerStore.Banner(banners.getString(i)));
        }
    }
}
