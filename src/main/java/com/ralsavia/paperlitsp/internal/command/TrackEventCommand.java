/*
 * Turns the deep link's raw query into one analytics event, named by its eventName parameter, with
 * all remaining pairs as event parameters.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Handles the event tracking.
 * To test with deeplink please use the following URI
 * ralsavia://TRACKEVENT?eventName=<EVENT_NAME>&<PARAMS>=<VALUES>
 */
public final class TrackEventCommand extends BaseCommand {

    @Inject
    public AnalyticsTracker analytics;

    public TrackEventCommand(FragmentActivity activity, String action) {
        super(activity,action);

        ComponentInjector.inject(this);
    }

    public void execute() {

        Map<String,String> queryParams = getQueryParams();
        // Removing the name keeps it out of the parameters; eventName=open&screen=home tracks open
        // with {screen=home}.
        String eventName = queryParams.remove("eventName");
        analytics.trackEventWithParameters(eventName, new HashMap<String, Object>(queryParams));
    }
}
