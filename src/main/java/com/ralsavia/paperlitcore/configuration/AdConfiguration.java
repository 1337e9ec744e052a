/*
 * Reads an advertising configuration from JSON and exposes a URL and an on/off check for each
 * placement. Parsing stores the whole document, then wraps each of five section strings (sponsor,
 * interstitial, banner, newsstand banners, programmatic) in its own settings object. Every getter
 * reads from these objects, so parseJson or setData must run first. The sponsor, interstitial and
 * banner checks need both a non-empty URL and the section's enabled flag; the newsstand check
 * needs data, the flag and at least one URL that survives filtering.
 */
package com.ralsavia.paperlitcore.configuration;

import android.util.Patterns;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AdConfiguration extends JsonDataObject {
    /**
     * Routes the base setData through parseJson, so the section objects are built whichever entry
     * point a caller uses.
     */
    @Override
    public JsonDataObject setData(String jsonData) {
        return parseJson(jsonData);
    }

    public AdConfiguration parseJson(String jsonData) {
        // The base class must store the data first, because the getString calls below read the
        // section strings from it.
        AdConfiguration adConfiguration = (AdConfiguration) super.setData(jsonData);

        sponsorSettings = createSettings(getString("sponsor"));
        interstitialSettings = createSettings(getString("interstitial"));
        bannerSettings = createSettings(getString("banner"));
        newsstandSettings = createSettings(getString("newsstandBanners"));
        programmaticSettings = createSettings(getString("programmaticAdv"));

        return adConfiguration;
    }

    private AdSettings createSettings(String jsonData) {
        return new AdSettings().setData(jsonData);
    }

    //region Sponsor Region
    private AdSettings sponsorSettings;

    public String getSponsorUrl() {
        return sponsorSettings.getString("customerUrl");
    }

    public boolean isSponsorEnabled() {
        // The && short-circuits, so the enabled flag is read only when a URL is present.
        return !StringUtils.isEmpty(getSponsorUrl()) && (boolean) sponsorSettings.getValue("enabled");
    }
    //endregion

    //region Interstitial Region
    private AdSettings interstitialSettings;

    public String getInterstitialUrl() {
        return interstitialSettings.getString("customerUrl");
    }

    public boolean isInterstitialEnabled() {
        return !StringUtils.isEmpty(getInterstitialUrl()) && (boolean) interstitialSettings.getValue("enabled");
    }

    public String getRefreshInterval() {
        return interstitialSettings.getString("refresh");
    }
    //endregion

    //region Programmatic Region
    private AdSettings programmaticSettings;

    public String getSettingsFileUrl() {
        return programmaticSettings.getString("settingsFileUrl");
    }
    //endregion

    //region Banner Region
    private AdSettings bannerSettings;

    public String getBannerUrl() {
        return bannerSettings.getString("customerUrl");
    }

    public boolean isBannerEnabled() {
        return !StringUtils.isEmpty(getBannerUrl()) && (boolean) bannerSettings.getValue("enabled");
    }
    //endregion

    //region Newsstand/Store Region
    private AdSettings newsstandSettings;

    public boolean isNewsstandEnabled() {
        return newsstandSettings.hasData() && (boolean) newsstandSettings.getValue("enabled") && getNewsstandUrls().size() > 0;
    }

    public ArrayList<String> getNewsstandUrls() {
        ArrayList<String> list = new ArrayList<>();

        Object object = newsstandSettings.getValue("customerUrls");
        if (object != null && object instanceof JSONArray) {
            int count = ((JSONArray) object).length();
            // Entries are kept only if they are non-blank strings that match Patterns.WEB_URL
            // after trimming. A URL padded with spaces is added trimmed, and an entry of only
            // spaces is dropped. A numeric entry raises ClassCastException, which is caught so the
            // loop goes on to the next entry.
            for (int i = 0; i < count; i++) {
                try {
                    String url = (String) ((JSONArray) object).get(i);

                    if (!StringUtils.isEmpty(url) && url.replace(" ", "").length() > 0) {
                        url = url.trim();
                        if (Patterns.WEB_URL.matcher(url).matches()) {
                            list.add(url);
                        }
                    }

                } catch (JSONException | ClassCastException e) {
                    //noinspection CallToPrintStackTrace
                    e.printStackTrace();
                }
            }
        }

        return list;
    }
    //endregion

    //region Ad Settings Region
    private class AdSettings extends  JsonDataObject<AdSettings> {

    }
    //endregion
}
