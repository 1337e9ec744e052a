/*
 * Holds the app's settings as one shared JSON object and answers typed lookups from it, preferring
 * a value specific to phone or tablet over the plain key. loadFromJson installs a configuration
 * and tells registered listeners when the first one arrives. compareConfig classifies how a new
 * configuration differs from the current one, splitting keys into global settings and panel
 * structure and listing changed panel sections. The instance is created lazily under a lock, and
 * fetchResource loads text through an ImageLoader assigned from outside the class.
 */
package com.ralsavia.reader.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.exception.ConfigKeyNotFoundException;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.ServiceLocator;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PPConfiguration {
	
    /**
     * Result of compareConfig: FULL when a non-panel key differs or nothing is loaded yet,
     * STRUCTURE when only panel keys differ, NONE otherwise.
     */
    public enum ChangeType {
        NONE, FULL, STRUCTURE
    }

    private static volatile PPConfiguration instance;
	private static final Object LOCK = new Object();
	
	/**
	 * Copy-on-write, so listeners may add or remove themselves from inside onLoaded without
	 * disturbing the iteration in notifyListeners.
	 */
	private final List<LoadCallback> listeners;
	private final int maxPanels = 201;

	ImageLoader urlLoader;
	
	private JSONObject configJson = null;
	private String configUrl;
    private boolean loaded;

	private PPConfiguration() {
		super();

		this.loaded = false;
		this.listeners = new CopyOnWriteArrayList<>();

		// If the resource lookup or placeholder expansion throws, the error is logged and
		// configUrl keeps whatever value it had reached, possibly null.
		try {
			final Context application = (Context) PPApplication.getInstance();

			final Context context = application;
			this.configUrl = context.getString(R.string.pp_configuration_url);

			this.configUrl = ParamsReplacer.replace(this.configUrl);
		} catch (Exception e) {
			Log.e("Reader", "PPConfiguration.loadConfiguration - " + this.configUrl, e);
		}
	}
	
	public static PPConfiguration getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new PPConfiguration();
				}
			}
		}

		return instance;
	}
	
	public boolean isLoaded() {
		synchronized (LOCK) {
			return loaded;
		}
	}

	public String getString(String key) {
		synchronized (LOCK) {
			return getString(key, null);
		}
	}

	public String getString(String key, String defaultValue) {
		return getStringForDisplayType(key, defaultValue, PPApplication.getDisplayType(), configJson);
	}

	/**
	 * Looks up key plus "-phone" or "-tablet" first, then the bare key; each value is trimmed and
	 * a blank one counts as missing. For "ui-x" on a phone with "ui-x-phone" = "  " and "ui-x" = "
	 * 12 ", the result is "12". Otherwise, or with a null config, defaultValue is returned, and a
	 * JSONException is logged, not thrown.
	 */
	private String getStringForDisplayType(String key, String defaultValue, PPApplication.DisplayType displayType, JSONObject config) {
		String displayKey = key;
		
		String configurationValue = null;

		if(displayType == PPApplication.DisplayType.DISPLAY_PHONE) {
			displayKey += "-phone";
		} else {
			displayKey += "-tablet";
		}
	    
		try {
			if(config != null) {
			    if(config.has(displayKey)) {
			        configurationValue = config.getString(displayKey);
			        
			        if(configurationValue != null) {
				        configurationValue = configurationValue.trim();
				        
				        if(configurationValue.compareTo("") != 0) {			        
				    		return configurationValue;
				    	}
			        }
			    }
			    
			    if(config.has(key)) {
			    	configurationValue = config.getString(key);
			    	
			    	if(configurationValue != null) {
				    	configurationValue = configurationValue.trim();
			    	
				    	if(configurationValue.compareTo("") != 0) {
				    		return configurationValue;
				    	}
			    	}
			    }
			}

		    if(!StringUtils.isEmpty(defaultValue)) {
		    	Logger.debug("PPConfiguration.getConfigurationWithDefault - " + key + " can't be found, returning: " + defaultValue);
		    }
		} catch (JSONException e) {
		    Log.e("Reader", "PPConfiguration.getConfigurationWithDefault - key: " + key + ", exception: " + e.getMessage(), e);
		}
	    
		return defaultValue;
	}
	
	public Integer getInteger(String key) {
		// A missing key yields 0 instead of null; a present value that is not a decimal integer
		// makes Integer.parseInt throw NumberFormatException.
		if (getString(key) == null) {
			Log.e("Reader", "PPConfiguration.getConfigurationInteger value for key: " + key + " = null");
			
			return 0;
		} else {
			return Integer.parseInt(getString(key));
		}
	}
	
	public Integer getBrowserHeaderHeight() {
		return getInteger("ui-browser-header-height");
	}

	public String getPlistUrl() {
		// Check if we use the default plist or a custom one
		Context application = (Context) PPApplication.getInstance();
		final Context context = application;

		SharedPreferences preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
		String plistUrl = preferences.getString("plist", null);
		if (plistUrl != null && plistUrl.startsWith("http://")) {
			Log.d("Reader", "PPConfiguration.loadConfigurations - custom zip in use: " + plistUrl);
			configUrl = ParamsReplacer.replace(plistUrl);
		}

		return configUrl;
	}

	public String getArticleUrl() {
		return ParamsReplacer.replace(getString("article-url"));
	}

	public String getFeedsUrl(String publicationName, String publicationHash, boolean algoliaEncoding) {
		final String baseUrl = getString("feeds-url");

		// Returns null when feeds-url is missing or empty; otherwise fills {publicationId}, then
		// {issueId}, then the general placeholders.
		if (StringUtils.isEmpty(baseUrl)) { return null; }

		final String feedsUrl = ParamsReplacer.replace(ParamsReplacer.replaceKeyValue(
				ParamsReplacer.replaceKeyValue(baseUrl, "{publicationId}", publicationName, algoliaEncoding),
				"{issueId}", publicationHash, algoliaEncoding));

		return feedsUrl;

	}

	public void loadFromJson(String json) {
		synchronized (this) {
			try {
				// Listeners hear only about the first configuration, so replacing a loaded one is
				// silent. A null json on the first call still notifies, with loaded still false; a
				// JSONException skips the notification.
				boolean hadConfig = (configJson != null);
				
				if (json != null) {
					configJson = new JSONObject(json);
					loaded = true;
				}
				
				if (!hadConfig) {
					notifyListeners();
				}
			} catch (JSONException e) {
				Log.e("Reader", "PPApplication.LoadConfigurationFromJson - error: " + e.getMessage(), e);
			}
		}
	}
	
	private void notifyListeners() {
		for (LoadCallback listener : listeners) {
			listener.onLoaded(this);
		}
	}
	
	public void addListener(LoadCallback listener) {
		listeners.add(listener);
	}
	
	public void removeListener(LoadCallback caller) {
		listeners.remove(caller);
	}

	/**
	 * Obtener el color buscado por key,
	 *
	 * @param key key para buscar el color
	 */
	public int getColor(String key) throws ConfigKeyNotFoundException, IllegalArgumentException {
		String hexColor = getString(key);
		if (StringUtils.isEmpty(hexColor)) {
			throw new ConfigKeyNotFoundException(key);
		}

		// A value like "ff0000" becomes "#ff0000"; Color.parseColor throws
		// IllegalArgumentException for formats it rejects, which getColorOrDefault catches along
		// with a missing key.
		if(!hexColor.startsWith("#")) {
			hexColor = "#" + hexColor;
		}

		return Color.parseColor(hexColor);

	}

	/**
	 * Obtener el valor buscado por key, sino está definido en las conf el default
	 *
	 * @param key key para buscar el color
	 */
	public int getColorOrDefault(String key, int defaultValue) {
		int color = defaultValue;
		try {
			color = getColor(key);
		} catch (ConfigKeyNotFoundException | IllegalArgumentException e) {
			Log.d("Reader", e.getMessage());
		}
		return color;
	}
	
	/**
	 * Buscar un valor booleano
	 */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}
	
	/**
	 * Buscar un valor booleano, si es null el valor por defecto se devuelve
	 */
	public boolean getBooleanOrDefault(String key, String defaultValue) {
		return Boolean.parseBoolean(getString(key, defaultValue));
	}
	
	public ChangeType compareConfig(JSONObject nextConf, List<String> list) {
		PPApplication.DisplayType displayType = PPApplication.getDisplayType();
		ChangeType type = ChangeType.NONE;

		// Both configurations are reduced to the current display type's keys before comparing; a
		// panel-only change adds the changed section names to the caller's list, while a FULL
		// change adds none.
		if (configJson != null) {
			JSONObject[] split = splitConfig(configJson, displayType);
			JSONObject[] nextSplit = splitConfig(nextConf, displayType);

			// The length check catches keys present only in the new configuration, since sameJson
			// walks only the first object's keys.
			if (split[0].length() != nextSplit[0].length() || !sameJson(split[0], nextSplit[0])) {
				type = ChangeType.FULL;
			} else if (split[1].length() != nextSplit[1].length() || !sameJson(split[1], nextSplit[1])) {
				type = ChangeType.STRUCTURE;
				list.addAll(getChangedPanels(split[1], nextSplit[1], displayType));
			}
		} else {
			type = ChangeType.FULL;
		}
		
		return type;
	}
	
	private List<String> getChangedPanels(JSONObject config, JSONObject nextConfig, PPApplication.DisplayType displayType) {
		ArrayList<String> changedFolders = new ArrayList<>();
		
		Map<String, List<String>> panelsMap = getPanelsMap(config, displayType);
		Map<String, List<String>> nextPanelsMap = getPanelsMap(nextConfig, displayType);

		// Only sections present in both configurations are compared, so added or removed sections
		// are not listed; a section counts as changed when its URL count or any URL at the same
		// position differs.
		for (String section : panelsMap.keySet()) {
			List<String> panelsUrls = panelsMap.get(section);
			List<String> nextPanelsUrls = nextPanelsMap.get(section);

			if(nextPanelsUrls != null) {
                if (panelsUrls.size() != nextPanelsUrls.size() ) {
                    changedFolders.add(section);
                } else {
                    for (int i = 0; i < panelsUrls.size(); i++) {
                        if (!panelsUrls.get(i).equals(nextPanelsUrls.get(i))) {
                            changedFolders.add(section);
                            break;
                        }
                    }
                }
            }
		}
		
		return changedFolders;
	}

	/**
	 * Walks panel indexes in order, mapping each folder name to the URLs of the panels under it. A
	 * "newsstand-panel-i-name" starts a top-level folder whose name, lowercased, prefixes the
	 * "second-level-...-panel-i-name" keys that start subfolders; starting a folder first stores
	 * the previous folder's list.
	 */
	private Map<String, List<String>> getPanelsMap(JSONObject config, PPApplication.DisplayType displayType) {
		Map<String, List<String>> panelsMap = new HashMap<>();
		
		List<String> panelsUrls = new ArrayList<>();
		
		String firstLevelFolderName = "";
		String folderName = "";
		
		for(int i = 1; i < maxPanels; i++) { // There is no panel 0
		    String key = "";
		    String url = "";
			key = String.format("newsstand-panel-%d-name", i);
			url = getStringForDisplayType(key, "", displayType, config);
			
			if(!StringUtils.isEmpty(url)) {
			    if(!StringUtils.isEmpty(folderName)) {
			        panelsMap.put(folderName, panelsUrls);
			    }
			    
			    panelsUrls = new ArrayList<>();
			    
			    firstLevelFolderName = url;
			    folderName = url;
			} else {
			    key = String.format("second-level-%s-panel-%d-name", firstLevelFolderName.toLowerCase(), i);
				url = getStringForDisplayType(key, "", displayType, config);
				
				if(!StringUtils.isEmpty(url)) {
				    if(!StringUtils.isEmpty(folderName)) {
				        panelsMap.put(folderName, panelsUrls);
				    }
				    
				    panelsUrls = new ArrayList<>();
				    
				    folderName = url;
				}
			}
			
			// Check urls for non-leaf panels and leaf panels
			key = String.format("newsstand-panel-%d-url", i);
			url = getStringForDisplayType(key, "", displayType, config);
			
			// An index's URL comes from the top-level key, else from the second-level key under
			// the current top-level folder, and joins the current folder's list.
			if(StringUtils.isEmpty(url)) {
				key = String.format("second-level-%s-panel-%d-url", firstLevelFolderName.toLowerCase(), i);
				url = getStringForDisplayType(key, "", displayType, config);
			        
			    if(!StringUtils.isEmpty(url)) {
			        panelsUrls.add(url);
			    }
			} else {
			    panelsUrls.add(url);
			}
		}
		
		// Panel 1 named "News" with url A and panel 2 with second-level-news-panel-2-name "Sport"
		// and url B give {News: [A], Sport: [B]}. URLs met before any folder name are discarded,
		// and a repeated folder name replaces its earlier list.
		if(!StringUtils.isEmpty(folderName)) {
		    panelsMap.put(folderName, panelsUrls);
		}
		
		return panelsMap;
	}

	/**
	 * Checks only o1's keys against o2, using equals on the stored values; a key missing from o2
	 * makes get throw, which counts as a difference.
	 */
	private boolean sameJson(JSONObject o1, JSONObject o2) {
		Iterator<String> i = o1.keys();
		
		while (i.hasNext()) {
			String key = i.next();
			
			try {
				if (!o1.get(key).equals(o2.get(key))) {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns {global, local}: the three deploy-type keys and keys ending in the other display
	 * type's suffix are dropped, panel keys (newsstand-panel-, de-, second-level-) go to local and
	 * the rest to global. The string round trip copies conf, so the removals leave it unchanged.
	 */
	private JSONObject[] splitConfig(JSONObject conf, PPApplication.DisplayType displayType) {
		JSONObject global = new JSONObject();
		JSONObject local = new JSONObject();
		
		try {
		    // Keys for the other display type are left out
		    String referenceKey = "-tablet";
		    
		    if(displayType == PPApplication.DisplayType.DISPLAY_TABLET) {
		        referenceKey = "-phone";
		    } 
		    
			JSONObject confCopy = new JSONObject(conf.toString());
			
			confCopy.remove("deploy-type");
			confCopy.remove("deploy-type-tablet");
			confCopy.remove("deploy-type-phone");
			
			Iterator<String> it = confCopy.keys();
			
			while(it.hasNext()) {
			    String key = it.next();
			    
			    if(!key.endsWith(referenceKey)) {
			        if(key.startsWith("newsstand-panel-") || key.startsWith("de-") || key.startsWith("second-level-")) {
				        local.put(key, confCopy.get(key));
				    } else {
				        global.put(key, confCopy.get(key));
				    }
			    }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return new JSONObject[]{global, local};
	}

	/**
	 * Loads a resource and hands it to the callback with its url appended
	 * to the configured gallery url as the "url" parameter.
	 *
	 * @param resourceUrl the original resource url
	 */
	public void fetchResource(final String resourceUrl, final ImageLoader.TextCallback callback) {
		// ServiceLocator.visit(this) runs before urlLoader is read; this class never assigns the
		// field itself, which is set from outside as ConfigurationBinder.setUrlLoader does.
		ServiceLocator.visit(this);
		urlLoader.loadText(resourceUrl, new ImageLoader.TextCallback() {
			@Override
			public void onLoaded(String url, String data) {
				final String configGalleryUrl = getGalleryUrl();
				// The callback gets the gallery-url setting with the loaded url appended as an
				// encoded query parameter, so "G" and "a b" give "G?url=a%20b"; the url is the one
				// the loader reports, not necessarily resourceUrl.
				callback.onLoaded(configGalleryUrl + "?url=" + Uri.encode(url), data);
			}
		});
	}

	private String getGalleryUrl() {
		return ParamsReplacer.replace(getString("gallery-url"));
	}

}
