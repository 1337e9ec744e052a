/*
 * Keeps views in step with a live configuration whose values come from the "ui", "strings" and
 * "newsstand" sections. Each registration wraps a view in a ConfigurationItemView that turns a
 * value into a color, a tint, a URL load or text. The wrapper is filed in a list under the key
 * that a string resource resolves to. If a value for that key is already stored, it is applied at
 * once. showMessage parses a JSON payload into valuesByKey before starting the three section
 * managers, and refresh wipes both the stored values and every registered listener.
 */
package com.ralsavia.paperlitsp.internal.liveconfig;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.paperlitcore.configuration.ConfigurationItemView;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitcore.ui.web.UrlContainer;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.service.firebase.FirebaseListenerManager;
import com.ralsavia.reader.util.ConfigJson;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Live Config
 * <p/>
 * Binds views to live configuration values. Each listener is registered under the
 * key given by a string resource; the values come from the "ui", "strings" and
 * "newsstand" sections of the configuration.
 */
public class LiveConfigBinder implements ConfigurationView {

    /**
     * Manager for the "ui" section. It stays null until showMessage creates it, and refresh sets
     * it back to null.
     */
    private FirebaseListenerManager uiListener;
    private FirebaseListenerManager stringsListener;
    private FirebaseListenerManager newsstandListener;
    private final Context context;
    /**
     * Maps a resolved key string to the listeners registered under it. Lists are created lazily by
     * listenersFor, and a list can stay in the map after it has been emptied.
     */
    private final Map<String, ArrayList<ConfigurationItemView>> listenersByKey;
    /**
     * Latest value per key, merged across all three sections. A key present in more than one
     * section holds whichever section was stored last.
     */
    private final Map<String, Object> valuesByKey;
    private ThemeResourceResolver viewIdResolver;
    /**
     * Static, so every instance shares it, and each new binder resets it to false. When true,
     * additions and removals are logged with the per-key listener counts.
     */
    private static boolean debugEnabled;

    // Constructor
    //--------------------------------

    public LiveConfigBinder(Context context) {

        // Looks up the color resources attached to a view. A result of -1 means no resource is
        // found.
        viewIdResolver = new ThemeResourceResolver();
        debugEnabled = false;
        this.context = context;
        listenersByKey = new HashMap<>();
        valuesByKey = new HashMap<>();

        // On a new instance the maps are still empty, so this mainly leaves the three managers
        // null.
        refresh();
    }

    // Public Methods
    //--------------------------------

    /**
     * Add view to listener.  Listener will watch for changes in the property to apply to the view.
     *
     * @param view view to add to the listener.
     */
    @Override
    public void addView(View view) {
        // A view can be registered twice: once for its background color key and, if it is a
        // TextView, once more for its text color key.
        if (view != null) {
            int propertyTextId;
            // background
            if ((propertyTextId = viewIdResolver.backgroundColorResource(view)) != -1)
                setView(propertyTextId, view);
            // text color
            if (view instanceof TextView) {
                // The assignment inside the condition reuses propertyTextId. It keeps the
                // background key only until this second lookup replaces it.
                if ((propertyTextId = viewIdResolver.textColorResource((TextView) view)) != -1)
                    setTextView(propertyTextId, (TextView) view);
            }
        }
    }

    /**
     * Add view to listener.  Listener will watch for changes in the property to apply to the view.
     * Compared to {@link #addView} only the background property is watched.
     *
     * @param view view to add to the listener.
     */
    @Override
    public void showView(View view) {
        // Unlike addView, a TextView passed here gets no text color listener.
        int propertyTextId;

        if (view != null) {
            // background
            if ((propertyTextId = viewIdResolver.backgroundColorResource(view)) != -1) {
                setView(propertyTextId, view);
            }
        }
    }

    /**
     * Registers a listener that applies the background color of the view.
     *
     * @param id string resource of the key to watch
     */
    @Override
    public void setView(int id, View view) {

        if (view != null) {
            // The anonymous ViewTarget carries the view. setData reads it back through getView
            // each time a value arrives.
            ConfigurationItemView viewTarget = new ViewTarget(view) {
                @Override
                public void setData(Object data) {

                    // The value is converted with toString and parsed as a color, with Color.BLACK
                    // passed as the default.
                    if (data == null)
                        return;
                    String bgValue = data.toString();
                    int color = RalsaviaUtilities.getColorIntOrDefault(bgValue, Color.BLACK);

                    View view = getView();
                    // A view with no background is left unchanged. Otherwise the existing drawable
                    // is recolored in place, so a GradientDrawable shape keeps its corners and
                    // stroke. Any other drawable type is replaced by a plain color background.
                    if(view != null && view.getBackground() != null) {
                        // shape
                        Drawable background = view.getBackground();
                        if (background instanceof GradientDrawable)
                            ((GradientDrawable) background).setColor(color);
                        else if (background instanceof ColorDrawable)
                            ((ColorDrawable)background).setColor(color);
                        else
                            view.setBackgroundColor(color);
                    }
                }
            };
            setConfigurationItem(id, viewTarget);
        }
    }

    /**
     * Adds a reference to the listener: the text color resource of the view is used as the key
     * of a background color listener.
     *
     * @param view view to add to the listener.
     */
    @Override
    public void addTextView(TextView view) {

        if (view != null) {
            int textId = viewIdResolver.textColorResource(view);
            if (textId != -1) {
                setView(textId, view);
            }
        }
    }

    /**
     * Add view to listener.  Listener will watch for changes in the property to apply to the view.
     *
     * @param view
     */
    @Override
    public void setTextView(int id, TextView view) {

        if (view != null) {
            // Unlike setView, this applies the parsed color to the text only and does not touch
            // the background.
            ConfigurationItemView viewTarget = new ViewTarget(view) {
                @Override
                public void setData(Object data) {

                    if (data == null)
                        return;
                    String bgValue = data.toString();
                    int color = RalsaviaUtilities.getColorIntOrDefault(bgValue, Color.BLACK);

                    // The cast relies on the view given to the ViewTarget being the TextView
                    // passed to this method.
                    TextView view = (TextView) getView();
                    // shape
                    view.setTextColor(color);
                }
            };
            setConfigurationItem(id, viewTarget);
        }
    }

    /**
     * Registers a listener that applies the text color and the background stroke color of the label.
     */
    @Override
    public void setTextLabel(int id, final TextView label) {

        if (label != null) {
            // Both the outline and the text take the same color, so a bordered label changes as
            // one unit.
            ConfigurationItemView viewTarget = new ViewTarget(label) {
                @Override
                public void setData(Object data) {

                    if (data == null)
                        return;
                    String bgValue = data.toString();
                    int color = RalsaviaUtilities.getColorIntOrDefault(bgValue, Color.BLACK);

                    // The cast requires the label's background to be a GradientDrawable or null. A
                    // null background means only the text color is set.
                    GradientDrawable dr = (GradientDrawable) label.getBackground();
                    if (dr != null) {
                        // Draws the stroke 2 pixels wide.
                        dr.setStroke(2, color);
                    }
                    label.setTextColor(color);
                }
            };
            setConfigurationItem(id, viewTarget);
        }
    }

    /**
     * Registers a listener that tints the drawable of the image view.
     */
    @Override
    public void setImageView(int id, ImageView view) {

        if (view != null) {
            // The image is tinted rather than the view background.
            ConfigurationItemView viewTarget = new ViewTarget(view) {
                @Override
                public void setData(Object data) {

                    if (data == null)
                        return;
                    String bgValue = data.toString();
                    int color = RalsaviaUtilities.getColorIntOrDefault(bgValue, Color.BLACK);

                    // SRC_IN keeps the drawable's own alpha shape and fills it with the color. The
                    // drawable must be non-null here.
                    ImageView view = (ImageView) getView();
                    // Image
                    view.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            };
            setConfigurationItem(id, viewTarget);
        }
    }

    /**
     * @param stringId string resource of the key whose value is loaded into the cell
     */
    @Override
    public void setCell(final int stringId, UrlContainer cell) {

        // The listener is filed under the pp_main_language key, not under stringId. stringId only
        // selects which entry of the delivered value is loaded into the cell.
        final ConfigurationItemView viewTarget = new ViewTarget(cell.getView()) {

            @Override
            public void setData(Object data) {
                if (data == null) {
                    return;
                }
                // The key is resolved on every update, not captured once at registration.
                String key = context.getString(stringId);
                Map<String, Object> map = toMap(data);
                // Check if changed values contain this key
                if (map.containsKey(key)) {
                    // The cell reloads only when the update contains this key. An update without
                    // the key is ignored.
                    String newValue = map.get(key).toString();
                    Logger.debug("String changed for key " + key + "; value: " + newValue);
                    cell.loadUrl(newValue);
                }
            }

            // Accepts either a Map, used as is, or a string in Map.toString form. For example,
            // "{a=1, b=2}" splits into "{a=1" and " b=2}", which yields a→"1" and b→"2" once the
            // braces and spaces are stripped.
            private Map<String, Object> toMap(Object data) {
                Map<String, Object> map = new HashMap<String, Object>();
                if (data instanceof Map<?, ?>) {
                    // This is a cast, so the caller's own map is returned and not a copy.
                    map = (Map<String, Object>)data;
                }
                else if (data instanceof String) {
                    String string = data.toString();
                    // Splitting on commas means a value that itself contains a comma is broken
                    // into separate pieces.
                    String[] strings = string.split(",");
                    for (String s : strings){
                        if(StringUtils.isEmpty(s)){
                            continue;
                        }
                        // A piece such as "a=b=c" gives three parts, and only "b" becomes the
                        // value. A piece with no "=" gives a single part whose value becomes "".
                        String[] pair = s.split("=");
                        if (pair.length != 0){
                            String key = extractKey(pair);
                            if (!StringUtils.isEmpty(key)){
                                map.put(key, extractValue(pair));
                            }
                        }
                    }
                }
                return map;
            }

            // Only closing braces are removed from the value, because only the last pair of the
            // string carries the "}".
            private String extractValue(String[] pair) {
                String value = "";
                if(pair.length > 1) {
                    value = pair[1];
                    if (StringUtils.isEmpty(value)) {
                        value = "";
                    } else {
                        value = value.replace("}", "").trim();
                    }
                }
                return value;
            }

            // A piece that starts with "=" has an empty first part. That part becomes a null key,
            // which toMap then skips.
            private String extractKey(String[] pair) {
                String key = pair[0];
                if (StringUtils.isEmpty(key)) {
                    key = null;
                } else {
                    key = key.replace("{", "").trim();
                }
                return key;
            }


        };
        if (stringId != 0) {
            // A zero stringId means no listener is registered at all.
            setConfigurationItem(R.string.pp_main_language, viewTarget);
        }
    }

    /**
     * @param stringId string resource of the key whose value is shown as text
     */
    @Override
    public void setTextHint(final int stringId, TextView text) {

        // This follows the same parsing as setCell, but writes the matched value as text into the
        // view instead of loading a URL.
        final ConfigurationItemView viewTarget = new ViewTarget(text) {

            @Override
            public void setData(Object data) {
                if (data == null) {
                    return;
                }
                String key = context.getString(stringId);
                Map<String, Object> map = toMap(data);
                // Check if changed values contain this key
                if (map.containsKey(key)) {
                    String newValue = map.get(key).toString();
                    Logger.debug("String changed for key " + key + "; value: " + newValue);
                    // The cast requires the view passed in to be a PPTextView.
                    PPTextView text = (PPTextView) getView();
                    // Text is set only when it differs from the current text, so repeated updates
                    // with the same value cause no redundant setText calls.
                    if (!StringUtils.isEqual(newValue, text.getText())) {
                        text.setText(newValue);
                    }
                }
            }

            private Map<String, Object> toMap(Object data) {
                Map<String, Object> map = new HashMap<String, Object>();
                if (data instanceof Map<?, ?>) {
                    map = (Map<String, Object>)data;
                }
                else if (data instanceof String) {
                    String string = data.toString();
                    String[] strings = string.split(",");
                    for (String s : strings){
                        if(StringUtils.isEmpty(s)){
                            continue;
                        }
                        String[] pair = s.split("=");
                        if (pair.length != 0){
                            String key = extractKey(pair);
                            if (!StringUtils.isEmpty(key)){
                                map.put(key, extractValue(pair));
                            }
                        }
                    }
                }
                return map;
            }

            private String extractValue(String[] pair) {
                String value = "";
                if(pair.length > 1) {
                    value = pair[1];
                    if (StringUtils.isEmpty(value)) {
                        value = "";
                    } else {
                        value = value.replace("}", "").trim();
                    }
                }
                return value;
            }

            private String extractKey(String[] pair) {
                String key = pair[0];
                if (StringUtils.isEmpty(key)) {
                    key = null;
                } else {
                    key = key.replace("{", "").trim();
                }
                return key;
            }


        };

        if (stringId != 0) {
            // This is also filed under pp_main_language. Every hint therefore receives that key's
            // whole value and picks out its own entry by stringId.
            setConfigurationItem(R.string.pp_main_language, viewTarget);
        }
    }

    @Override
    public void onValue(Object data) {

    }

    /**
     * Removes view from listener if present
     */
    @Override
    public void hideView(View view) {

        // ArrayList.remove takes out at most the first equal element per list. count is the number
        // of keys where a match was found, not the total number of entries removed.
        int count = 0;
        // Equality is judged by the target's equals against a RemovalTarget that wraps the same
        // view.
        for (String key : listenersByKey.keySet())
            if (listenersByKey.get(key).remove(new RemovalTarget(view)))
                count++;

        if (debugEnabled) {
            logRemoval(view, count);
        }

    }

    @Override
    public void removeView(View container) {
        // Only the direct children are unregistered. Grandchildren and the container itself keep
        // their listeners.
        if (container instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) container;
            int count = viewGroup.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    hideView(viewGroup.getChildAt(i));
                }
            }
        }
    }

    @Override
    public void showMessage(String jsonMessage) {

        // Parse Config
        parseConfig(jsonMessage);

        // Start listeners
        uiListener = new FirebaseListenerManager("ui", context, this);
        // Each manager receives this binder as its ConfigurationView along with its section name.
        uiListener.start();

        stringsListener = new FirebaseListenerManager("strings", context, this);
        stringsListener.start();

        newsstandListener = new FirebaseListenerManager("newsstand", context, this);
        newsstandListener.start();

    }

    /**
     * A null view is only reported as a warning, while a non-null one prints the full per-key
     * status.
     */
    private void logRemoval(View view, int count) {
        if (view != null)
            logStatus("removing " + view.getClass().toString() + " " + count + " times");
        else
            Logger.warn("Trying to remove a null view!!!!");
    }

    /**
     * Each section arrives as a JSON string nested inside the top-level object and is parsed a
     * second time on its own.
     */
    private void parseConfig(String json) {

        Map<String, Object> uiMap = null;
        Map<String, Object> stringsMap = null;
        Map<String, Object> newsstandMap = null;

        try {
            ConfigJson configJson = new ConfigJson(json);
            ConfigJson uiJson = new ConfigJson(configJson.getString("ui"));
            ConfigJson stringsJson = new ConfigJson(configJson.getString("strings"));
            ConfigJson newsstandJson = new ConfigJson(configJson.getString("newsstand"));
            // The three maps are assigned only after all three section objects parse. A
            // JSONException before this point leaves every map null.
            uiMap = uiJson.toMap();
            stringsMap = stringsJson.toMap();
            newsstandMap = newsstandJson.toMap();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Store values
        storeValues(uiMap);
        // Storing in the order ui, strings, newsstand means newsstand wins when keys collide.
        storeValues(stringsMap);
        storeValues(newsstandMap);

    }

    /**
     * Values are merged into valuesByKey without clearing it first, so keys missing from a new
     * payload keep their earlier values.
     */
    private void storeValues(Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                valuesByKey.put(key, map.get(key));
            }
        }
    }

    /**
     * Callers always get back a list, creating an empty one the first time a key is seen.
     */
    private ArrayList<ConfigurationItemView> listenersFor(String key, Map<String, ArrayList<ConfigurationItemView>> map) {
        // if key does not have an arraylist, add one
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList<ConfigurationItemView>());
        }
        // return the list
        return map.get(key);
    }

    @Override
    public void setConfigurationItem(int id, ConfigurationItemView listener) {
        // The resource id is turned into its string, and that string is the key in both maps.
        String key = context.getString(id);
        addListener(listener, key);
        // Runs after addListener, so the listener stays registered even when no value has arrived
        // yet.
        applyStoredValue(listener, key);
        logAddition(listener);
    }

    private void logAddition(ConfigurationItemView listener) {
        if (debugEnabled)
            logStatus("adding " + listener.getView().getClass().toString());
    }

    private void addListener(ConfigurationItemView viewTarget, String key) {

        ArrayList<ConfigurationItemView> viewTargets = listenersFor(key, listenersByKey);
        // The equality check stops the same target from being added twice under one key.
        if (!viewTargets.contains(viewTarget))
            viewTargets.add(viewTarget);
    }

    /**
     * Replays the stored value so a view registered after the config loaded shows the current
     * value straight away.
     */
    private void applyStoredValue(ConfigurationItemView listener, String key) {
        // if a value for the key was already received,
        // set the value simulating refresh
        if (valuesByKey.containsKey(key)) {
            listener.setData(valuesByKey.get(key));
        }
    }

    private void logStatus(String message) {
        String logMessage = "";
        Set<String> keys = listenersByKey.keySet();
        // Builds one log entry that lists every key with the size of its listener list, including
        // lists that are now empty.
        logMessage += "\nILiveConfigurationListener [" + message + "] status: \n";
        for (String key : keys)
            logMessage += "[" + key + "] : " + listenersByKey.get(key).size() + " \n";

        Logger.info(logMessage);
    }

    /**
     * Empties each list before dropping the map, so anyone still holding a list reference sees it
     * empty too.
     */
    public void clearListeners() {
        for (String key : listenersByKey.keySet()) {
            listenersByKey.get(key).clear();
        }
        listenersByKey.clear();

    }

    @Override
    public void refresh() {
        // The manager references are dropped here, but nothing is called on them.
        uiListener = null;
        stringsListener = null;
        newsstandListener = null;
        valuesByKey.clear();

        clearListeners();
    }

    // Inner classes
    //------------------------------

    /**
     * Dummy class to evaluate equality and remove view
     */
    private class RemovalTarget extends ViewTarget {

        /**
         * Wraps the view only so hideView can match listeners by equality. Its setData does
         * nothing.
         */
        public RemovalTarget(View view) {
            super(view);
        }

        @Override
        public void setData(Object data) {
            // only used to compare views
        }
    }

}
