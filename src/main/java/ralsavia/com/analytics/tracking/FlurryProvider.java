/*
 * Sends analytics to Flurry: the constructor configures the agent with the API key, and the
 * session methods forward straight to FlurryAgent. Download and page-read events build parameter
 * maps from the issue's publication and gallery ids and tag each with getMobileServices(). Media
 * and ad events go through logEvent, which turns one value into a small parameter map. Ad request,
 * load, dismiss and expand callbacks are ignored.
 */
package ralsavia.com.analytics.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;

import java.util.HashMap;

/**
 * Analytics Library wrapper for Flurry SDK
 */
public class FlurryProvider extends AnalyticsListener{

    private final String apiKey;

    /**
     * Builds the Flurry agent with the application context and enables its logging only when
     * Logger is enabled.
     */
    public FlurryProvider(String apiKey, Context applicationContext) {
        Assertions.assertNotNull(apiKey);
        
        this.apiKey = apiKey;
       
        Log.d("Ralsavia", "PPFlurryAnalyticsProvider - " + apiKey);

        // configure Flurry
        new FlurryAgent.Builder()
        		.withLogEnabled(Logger.isEnabled()).build(applicationContext, apiKey);
    }

    @Override
    public void startSession(Activity activity) {
        // Unlike FacebookProvider, this does not call the inherited startSession, so only Flurry
        // sees the session start.
        FlurryAgent.onStartSession(activity);
    }

    @Override
    public void endSession(Activity activity) {
        FlurryAgent.onEndSession(activity);
    }

    @Override
    public void logEvent(String eventName, String eventValue) {
    	// Any exception while building or sending the event is caught and printed, so a logging
    	// failure never reaches the caller.
    	try{
    		// A null eventValue sends the event with no parameters, so mobileServices is omitted
    		// as well.
    		HashMap<String, String> params = null;
            if(null != eventValue) {
            	params = new HashMap<String, String>();
                // The event name doubles as the parameter key, so logEvent("ad", "x1") sends event
                // "ad" with {ad=x1, mobileServices=...}.
                params.put(eventName, eventValue);
                params.put("mobileServices", getMobileServices());
            }
            FlurryAgent.logEvent(eventName, params);
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    }

    @Override
    public void logDownload(PPIssue issue) {
    	HashMap<String, String> params = new HashMap<String, String>();
        params.put("publication", issue.getPublicationId());
        params.put("issue", issue.getGalleryId());
        params.put("publication + issue", issue.getPublicationId() + "/" + issue.getGalleryId());
        params.put("mobileServices", getMobileServices());

        FlurryAgent.logEvent("download", params);
    }

    @Override
    public void logPageRead(PPIssue issue, int page, String query) {
        String issuePath = String.format("%s/%s", issue.getPublicationId(), issue.getGalleryId());
        // Pads the page to three digits: publication "p1", gallery "g2", page 7 gives "p1/g2/007";
        // page 1234 gives "p1/g2/1234".
        String pagePath = String.format("%s/%03d", issuePath, page);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("publication", issue.getPublicationId());
        params.put("issue", issue.getGalleryId());
        params.put("page", String.format("%03d", page));
        params.put("publication + issue", issuePath);
        params.put("publication + issue + page", pagePath);
        params.put("mobileServices", getMobileServices());
        
        FlurryAgent.logEvent("read", params);
        // A second, parameterless event counts every page view regardless of issue.
        FlurryAgent.logEvent("pageView");
    }

    @Override
    public void logMediaEvent(PPIssue issue, String eventType, String eventValue, String params) {
        // Only "video" and "gallery" are forwarded, each as an event named by its type; any other
        // type logs nothing, and params is not sent.
        if(eventType.equals("video")) {
            logEvent("video", eventValue);
        } else if(eventType.equals("gallery")) {
            logEvent("gallery", eventValue);
        }
    }

    @Override
    public void logAdView(String adNetwork, String adId) {
        // The ad network is not recorded; only adId reaches Flurry, and a null adId sends the
        // event without parameters.
        logEvent("ad", adId);
    }

    @Override
    public void logAdError(String adNetwork, String adId) {
        logEvent("ad-error", adId);
    }

    @Override
    public void logAdClick(String adNetwork, String adId) {
        logEvent("ad-click", adId);
    }

    @Override
    public void onAdRequest(String adNetwork, String adId, String ad) {
        // Do Nothing
    }

    @Override
    public void onAdLoaded(String adNetwork, String adId, String ad) {
        // Do Nothing
    }

    @Override
    public void onAdDismissed(String adNetwork, String adId) {
        // Do Nothing
    }

    @Override
    public void onAdExpanded(String adNetwork, String adId){
        // Do Nothing
    }
}
