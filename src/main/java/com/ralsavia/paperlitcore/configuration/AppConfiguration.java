package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.JsonEditor;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication.DisplayType;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that loads and holds the SP configuration
 */
public class AppConfiguration extends JsonDataObject<AppConfiguration> {

    /** Shared preferences for the configuration */
    private SharedPreferences preferences;

    private UserData newsstandSettings;

    private NotifyDownloadConfiguration reports;

    /** Endpoint for list filter */
    private String appViewerFilterEndpoint;

    private ArticleConfiguration featuredArticles;

    private ApplicationConfiguration billing;

    private ProjectConfiguration platform;
    private MenuItemList menu;

    private StoreConfiguration startup;
    private StartupConfiguration behaviours;
    private AdConfiguration advertising;
    private AnalyticsConfiguration analytics;
    private MenuConfiguration ui;
    private PaywallConfiguration paywall;
    private UrlConfiguration gallery;
    private IssueConfiguration newsstand;

    private PrivacyPolicyConfiguration support;
    private UrlConfiguration whitelist;

    private ChannelList headers;
    private ChannelConfiguration feed;
    private FeedConfiguration contentFeeds;

    private PdfConfiguration reader;
    private MenuItemsConfiguration webContents;
    private TokenConfiguration push;
    private DpmConfiguration customBehaviours;

    /** Flag that inform us if we have paused the configuration */
    private boolean suspended;

    private String appViewerListEndpoint;

    private boolean ready;
    private Context context;

    /**
     * Order matters: the asset settings are the base, a saved configuration from the same app
     * version is merged on top, sections are built from the merged data, and the legacy
     * configuration comes last because it reads the billing and advertising sections that
     * initSections creates.
     */
    public AppConfiguration(Context context, DisplayType displayType) {
        this.context = context;
        String configuration = loadSettings(context.getAssets(), displayType);
        setData(configuration);

        // These endpoints come from string resources, not from the JSON, so no merge ever changes
        // them.
        appViewerListEndpoint = context.getString(R.string.appviewer_list_endpoint);
        appViewerFilterEndpoint = context.getString(R.string.appviewer_list_filter_endpoint);

        /**
         * Retrieve the configuration placed in the SharedPreferences
         */
        preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        // A saved configuration is dropped whenever the version code changes, so the asset
        // settings of a new build are not overridden by data saved by an older build.
        String savedConfiguration = savedConfigurationIfCurrent();

        /** Apply the saved configuration */
        applySavedConfiguration(savedConfiguration);

        /** Configure the sections */
        initSections();

        /** Configure legacy */
        loadLegacyConfiguration(context);
    }

    /**
     * Returns the saved configuration only when the stored version equals the current version
     * code. Otherwise it stores the current version, removes the saved configuration and returns
     * an empty string. The stored version defaults to -1, so the first run always takes the
     * removal path.
     */
    private String savedConfigurationIfCurrent() {
        String savedConfiguration = preferences.getString("SPConfiguration.savedConfiguration", "");
        int savedVersion = loadSavedVersion();
        int appVersion = 0;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails the version stays 0. That 0 is stored and compared on
            // later starts like any other version.
            e.printStackTrace();
        }
        if(appVersion != savedVersion) {
            saveAppVersion(appVersion);
            preferences.edit().remove("SPConfiguration.savedConfiguration").apply();
            savedConfiguration = "";
        }
        return savedConfiguration;
    }

    /**
     * Applys the given configuration if available
     *
     * @param savedConfiguration Configuration saved previously
     */
    private void applySavedConfiguration(String savedConfiguration) {
        try {
            // Empty means nothing was saved or it was just removed. In that case the asset
            // settings stand alone.
            if (!StringUtils.isEmpty(savedConfiguration)) {
                mergeData(savedConfiguration);
            }
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is handled here. The saved entry is removed so a bad
            // entry fails on this start only, not on every later start.
            Logger.warn("Exception applying the saved configuration. Removing it for safety");
            preferences.edit().remove("SPConfiguration.savedConfiguration").apply();
        }
    }

    /**
     * Loads the legacy configuration
     *
     * @param context Context to use assets
     */
    private void loadLegacyConfiguration(Context context) {
        // Any failure in this method is only logged and never rethrown. That covers a missing
        // merged.json, invalid JSON, or a section that was never built.
        AssetManager assets = context.getAssets();
        try {
            String settingsString = RalsaviaUtilities.readStreamAsString(assets.open("merged.json"), "UTF-8");
            JSONObject settingsJson = new JSONObject(settingsString);
            // This call uses billing, so it must run after initSections. Without a billing section
            // it throws, and the rest of the legacy load is skipped.
            settingsJson.put("billing-inapp-transactions-url", billing.getRegisterTransactionUrl());
            settingsJson.put("billing-restore-transactions-url", billing.getRestoreTransactionUrl());

            // Ad entries that are disabled are not removed. Whatever merged.json holds for those
            // keys passes through unchanged.
            putIfEnabled(settingsJson, isBannerEnabled(), "advertising-banner-url", getBannerUrl());
            putIfEnabled(settingsJson, isInterstitialEnabled(), "advertising-interstitial-url", getInterstitialUrl());
            putIfEnabled(settingsJson, isInterstitialEnabled(), "advertising-interstitial-refresh", getInterstitialRefresh());

            PPConfiguration legacy = PPConfiguration.getInstance();
            legacy.loadFromJson(settingsJson.toString());
        } catch (Exception e) {
            Logger.warn("Failed to load the legacy configuration file: " + e.getMessage());
        }
    }


    /**
     * Writes the key only when isEnabled is true. Otherwise the object is not touched, so an
     * existing value is kept.
     */
    private void putIfEnabled(JSONObject object, boolean isEnabled, String key, String value) throws JSONException {
        if (isEnabled) {
            object.put(key, value);
        }
    }

    /**
     * Loads the settings.phone/tablet and return as String
     *
     * @return The string with the settings. Empty if the file can't be read
     */
    private String loadSettings(AssetManager manager, DisplayType displayType) {
        // DISPLAY_PHONE reads the asset "settings.phone". Every other display type reads
        // "settings.tablet".
        String suffix = (displayType == DisplayType.DISPLAY_PHONE? ".phone" : ".tablet");
        String json;
        try {
            InputStream open = manager.open("settings" + suffix);
            json = RalsaviaUtilities.readStreamAsString(open, "UTF-8");
        } catch (IOException e) {
            Logger.error("Failed to load settings from assets");
            // An unreadable asset gives an empty string, which the constructor still passes to
            // setData.
            json = "";
        }

        return json;
    }

    /**
     * Saves the configuration
     */
    private void saveConfiguration() {
        // Stores the whole merged configuration, not only the last change. On the next start with
        // the same version code it is merged over the asset settings.
        preferences.edit().putString("SPConfiguration.savedConfiguration", toString()).apply();
    }

    /**
     * Loads the configuration found in the editor
     *
     * @param editor Editor to load the configuration
     */
    void applyEditor(JsonEditor editor) {
        // Order: drop billing for previewer apps, merge, rebuild the sections, then persist. If a
        // NullPointerException or IllegalArgumentException is thrown before the last step,
        // saveConfiguration is skipped.
        try {
            removeBillingIfEnabled(editor);
            String json = editor.toString();
            mergeData(json);
            initSections();
            saveConfiguration();
        } catch (NullPointerException | IllegalArgumentException e) {
            Logger.error("Error parsing configuration data: " + e.getMessage());
        }
    }

    /**
     * Applys a configuration string
     *
     * @param value Value with the configuration
     */
    void applyConfigurationJson(String value) {
        // Invalid JSON is only printed. Nothing is merged, but the sections are still rebuilt from
        // the current data. Unlike applyEditor, this path never saves the result.
        JSONObject json = null;
        try {
            json = new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json != null) {
            // The parser runs on the same object that is then serialized and merged.
            new ConfigurationJsonParser()
                    .parseJson(json);
            mergeData(json.toString());
        }
        /** Init the sections */
        initSections();
    }

    /**
     * While the app is a previewer, the incoming billing section is removed from the editor so it
     * is not merged.
     */
    private void removeBillingIfEnabled(JsonEditor editor) {
        if (isPlatformEnabled()) {
            editor.removeKey("billing");
        }
    }

    /** Init the sections present in the configuration */
    private void initSections() {

        // A section guarded by hasKey keeps its previous object when its key is absent, so a merge
        // without that section never clears it. A section that was never present stays null.
        // Getters that use it without a null check then throw NullPointerException.
        if (hasKey("newsstand")) {
            // A new UserData replaces the previous one on every rebuild while the newsstand key
            // exists.
            newsstandSettings = new UserData(context);
        }
        /** Section for the behaviours */
        if (hasKey("behaviours")) {
            behaviours = new StartupConfiguration()
                    .setData(getString("behaviours"));
        }
        /** Section for the Billing */
        if (hasKey("billing")) {
            billing = new ApplicationConfiguration()
                    .parse(getString("billing"));
        }
        /** Section for the advertising */
        if (hasKey("advertising")) {
            advertising = new AdConfiguration()
                    .parseJson(getString("advertising"));
        }
        /** Section for the analytics */
        if (hasKey("analytics")) {
            analytics = new AnalyticsConfiguration()
                    .parse(getString("analytics"));
        }
        /** Section for the support */
        if (hasKey("support")) {
            support = new PrivacyPolicyConfiguration()
                    .setData(getString("support"));
        }
        /** Section for the whitelist */
        if (hasKey("whitelist")) {
            whitelist = new UrlConfiguration()
                    .setData(getString("whitelist"));
        }
        /** Section for the push */
        if (hasKey("push")) {
            push = new TokenConfiguration()
                    .setData(getString("push"));
        }
        /** Section for the newsstand */
        if (hasKey("newsstand")) {
            newsstand = new IssueConfiguration()
                    .parse(getString("newsstand"));
        }
        /** Section for the UI */
        if (hasKey("ui")) {
            ui = new MenuConfiguration()
                    .parse(getString("ui"));

            String configKey = "menu";
            // With a TABBAR menu type the items are read from "tabbar". Any other type reads
            // "menu".
            if (ui.getMenuType() == MenuConfiguration.MenuType.TABBAR) {
                configKey = "tabbar";
            }
            menu = new MenuItemList()
                    .parseJson(getString(configKey));
        }

        /** Section for the channels feed */
        if (hasKey("feed")) {
            feed = new ChannelConfiguration()
                    .setData(getString("feed"));
        }

        /** Section for the reader */
        if (hasKey("reader")) {
            reader = new PdfConfiguration()
                    .setData(getString("reader"));
        }

        /** Section for the web contents */
        if (hasKey("webContents")) {
            webContents = new MenuItemsConfiguration()
                    .parse(getString("webContents"));
        }

        /** Section for the gallery */
        if (hasKey("gallery")) {
            gallery = new UrlConfiguration()
                    .setData(getString("gallery"));
        }

        /** Section for the startup */
        if (hasKey("startup")) {
            startup = new StoreConfiguration()
                    .setData(getString("startup"));
        }

        /** Section for the platform **/
        if (platform == null) {
            // These four sections are built only while still null, that is on the first call,
            // whether or not their key exists. Later merges through applyEditor or
            // applyConfigurationJson do not rebuild them.
            platform = new ProjectConfiguration()
                    .setData(getString("platform"));
        }
        /** Section for the reporting **/
        if (reports == null) {
            reports = new NotifyDownloadConfiguration()
                    .parse(getString("reports"));
        }
        /** Section for the paywall **/
        if (paywall == null) {
            paywall = new PaywallConfiguration()
                    .parse(getString("paywall"));
        }

        /** Section for the custom behaviours **/
        if (customBehaviours == null) {
            customBehaviours = new DpmConfiguration()
                    .parseConfiguration(getString("customBehaviours"));
        }

        if (hasKey("headers")) {
            headers = new ChannelList()
                    .setData(getString("headers"));
        }

        if (hasKey("featuredArticles")) {
            featuredArticles = new ArticleConfiguration()
                    .setData(getString("featuredArticles"));
        }

        if (hasKey("ralsaviaFeeds")) {
            contentFeeds = new FeedConfiguration()
                    .setData(getString("ralsaviaFeeds"));
        }
    }

    /**
     * Getter for the enabling the newsstand
     *
     * @return True if the newsstand previews enabled
     */
    public boolean isIssuePreviewEnabled() {
        // Requires a newsstand section. Like most getters below, this one uses its section without
        // a null check.
        return newsstand.isIssuePreviewEnabled();
    }

    /**
     * Getter for showing the issue prices
     *
     * @return True if the issue prices are not hidden
     */
    public boolean isIssuePriceShown() {
        return !newsstand.isHidesIssuePrice();
    }

    /**
     * Getter returns the update token of the custom behaviours
     *
     * @return The update token
     */
    public String getDpmUpdateToken() {
        return customBehaviours.getUpdateToken();
    }

    /**
     * Getter returns the setup URL of the startup section
     *
     * @return The setup URL
     */
    public String getStartupSetupUrl() {
        return startup.getSetupUrl();
    }

    public String getUploadStoreTransactionsUrl() {
        return startup.getUploadStoreTransactionsUrl();
    }

    public boolean hasUploadStoreTransactionsUrl() {
        return !StringUtils.isEmpty(startup.getUploadStoreTransactionsUrl());
    }

    /**
     * Getter returns the url deciding if the modal is shown
     *
     * @return The url
     */
    public String getShouldShowModalUrl() {
        return startup.getShouldShowModalUrl();
    }

    /**
     * Getter returns the url called when the modal is dismissed
     *
     * @return The url
     */
    public String getModalDismissUrl() {
        return startup.getModalDismissUrl();
    }

    /**
     * Getter returns the start url of the behaviours
     *
     * @return The url
     */
    public String getStartUrl() {
        return behaviours.getStartUrl();
    }

    /**
     * Getter returns the url loaded when resuming from background
     *
     * @return The url
     */
    public String getResumeFromBackgroundUrl() {
        return behaviours.getResumeFromBackgroundUrl();
    }

    /**
     * Getter return if the publication list is shown at startup
     *
     * @return True if the list is shown
     */
    public boolean shouldShowPublicationListAtStartUp() {
        return behaviours.shouldShowPublicationListAtStartUp();
    }

    /**
     * Getter returns the channels url of the feed section
     *
     * @return String with the url
     */
    public String getChannelsUrl() {
        return feed.getChannelsUrl();
    }

    /**
     * Getter returns the channel items url of the feed section
     *
     * @return String with the url
     */
    public String getChannelItemsUrl() {
        return feed.getChannelItemsUrl();
    }

    public List<ToolbarCommand> getFeedToolbarCommands() {
        return toolbarCommandsOf(feed);
    }

    public List<ToolbarCommand> getNewsstandToolbarCommands() {
        return toolbarCommandsWithContext(newsstand);
    }

    /**
     * Gets the newsstand menu commands
     *
     * @return The commands
     */
    public List<ToolbarCommand> getNewsstandMenuCommands() {
        return toolbarCommandsOf(newsstand);
    }

    public List<ToolbarCommand> getWebToolbarCommands() {
        return toolbarCommandsOf(webContents);
    }

    public List<ToolbarCommand> getReaderToolbarCommands() {
        return toolbarCommandsOf(reader);
    }

    /**
     * Getter returns the PDF search url of the reader section
     *
     * @return String with the url
     */
    public String getPdfSearchUrl() {
        return reader.getPdfSearchUrl();
    }

    /**
     * Gets the commands of the given configuration
     *
     * @param config The configuration
     * @return The commands
     */
    private List<ToolbarCommand> toolbarCommandsOf(JsonDataObject config) {
        // Requires a non-null section. A section without data gives an immutable empty list.
        if (!config.hasData()) {
            return Collections.emptyList();
        }

        return ToolbarCommandFactory.getToolbarCommands(config);
    }

    /**
     * Same rule as toolbarCommandsOf, but the factory also receives the context and this
     * configuration.
     */
    private List<ToolbarCommand> toolbarCommandsWithContext(JsonDataObject config) {
        if (!config.hasData()) {
            return Collections.emptyList();
        }

        return ToolbarCommandFactory.getBottomToolbarCommands(context, this, config);
    }

    /**
     * Gets the configured content entries
     *
     * @return The entries
     */
    public List<MenuItemConfiguration> getContentEntries() {
        // Requires the webContents section. When it is disabled the result is an immutable empty
        // list.
        if (webContents.isEnabled()) {
            return webContents.getItems();
        }

        return Collections.emptyList();
    }

    /**
     * Gets the list of entries to show in the menu
     *
     * @return Entries
     */
    public MenuItemList getMenuConfig() {
        return menu;
    }

    /**
     * Getter return the flag if the configuration paused
     * and must be ignored
     *
     * @return True if the paper config must be suspended
     */
    public boolean isPaused() {
        // pause and resume only toggle this flag. No method in this class reads it.
        return suspended;
    }

    /**
     * Pause function for the configuration manager
     */
    public void pause() {
        suspended = true;
    }

    /**
     * Resume function for the configuration manager
     */
    public void resume() {
        suspended = false;
    }

    /**
     * Getter returns the issues url of the newsstand section
     *
     * @return String with the url
     */
    public String getIssuesUrl() {
        return newsstand.getIssuesUrl();
    }

    /**
     * Getter returns the search url of the newsstand section
     *
     * @return String with the url
     */
    public String getNewsstandSearchUrl() {
        return newsstand.getSearchUrl();
    }

    /**
     * Getter return the url of the account login
     *
     * @return String with the login url
     */
    public String getAppAccountLoginUrl() {
        return billing.getAppAccountLoginUrl();
    }

    /**
     * Getter returns the url registering the store transactions
     *
     * @return The url
     */
    public String getBillingProductsUrl() {
        return billing.getRegisterTransactionUrl();
    }

    public String getBillingRestoreUrl() {
        return billing.getServerSideProcessingUrl() + "/" + getProjectId();
    }

    /**
     * Getter returns if the server side processing is enabled
     *
     * @return True if enabled
     */
    public boolean isBillingEnabled() {
        return billing.isServerSideProcessingEnabled();
    }

    /**
     * Getter return the server side processing url
     *
     * @return String with the url
     */
    public String getBillingProvider() {
        return billing.getServerSideProcessingProcessUrl();
    }

    /**
     * Getter returns a value of the account form
     *
     * @return String with the form value
     */
    public String getAppAccountFormValue(String appid) {
        return billing.getAppAccountFormValue(appid);
    }

    /**
     * Getter returns the url of the account logout
     *
     * @return String with the url
     */
    public String getAppAccountLogoutUrl() {
        return billing.getAppAccountLogoutUrl();
    }

    /**
     * Getter returns the issues pages url of the newsstand
     *
     * @return String with the url
     */
    public String getIssuesPagesUrl() {
        return newsstand.getIssuesPagesUrl();
    }

    /**
     * Getter returns the issue variant pages url
     *
     * @return String with the url
     */
    public String getIssueVariantPagesUrl() {
        return newsstand.getIssueVariantPagesUrl();
    }

    /**
     * Getter returns the publications url
     *
     * @return String with the url
     */
    public String getPublicationsUrl() {
        return newsstand.getPublicationsUrl();
    }

    /**
     * Getter returns the variant assets url
     *
     * @return String with the url
     */
    public String getVariantAssetsUrl() {
        return newsstand.getVariantAssetsUrl();
    }

    /**
     * Getter returns if the support has a privacy policy
     *
     * @return True if a privacy policy is set
     */
    public boolean hasPrivacyPolicy() {
        return support.hasPrivacyPolicy();
    }

    /**
     * Getter returns the privacy policy url
     *
     * @return The privacy policy url
     */
    public String getPrivacyPolicyUrl() {
        return support.getPrivacyPolicyUrl();
    }

    /**
     * Getter returns the configuration url of the platform
     *
     * @return The configuration url
     */
    public String getConfigurationUrl() {
        return platform.getConfigurationUrl();
    }

    /**
     * Getter for the session token request url
     *
     * @return The session token request url
     */
    public String getSessionTokenRequestUrl() {
        return platform.getSessionTokenRequestUrl();
    }

    /**
     * Getter for the app previewer flag of the platform
     *
     * @return True if the app is a previewer
     */
    public boolean isPlatformEnabled() {
        // The previewer flag also removes incoming billing in applyEditor and turns off the
        // fallback billing.
        return platform.isAppPreviewer();
    }

    /**
     * Getter return the api tokens of the platform
     *
     * @return The api tokens
     */
    public String getApiTokens() {
        return platform.getApiTokens();
    }

    /**
     * Getter returns the project id
     *
     * @return Project id
     */
    public String getProjectId() {
        return platform.getProjectId();
    }

    /**
     * Getter returns the bundle display name
     *
     * @return Bundle display name
     */
    public String getBundleDisplayName() {
        return platform.getBundleDisplayName();
    }

    /**
     * Getter returns the session token revoke url
     *
     * @return The session token revoke url
     */
    public String getSessionTokenRevokeUrl() {
        return platform.getSessionTokenRevokeUrl();
    }

    /**
     * Getter returns the templates of the newsstand
     *
     * @return The templates
     */
    public List<String> getNewsstandTemplates() {
        return newsstand.getTemplates();
    }

    /**
     * Getter returns the sponsor url
     *
     * @return The sponsor url
     */
    public String getSponsorUrl() {
        return advertising.getSponsorUrl();
    }

    /**
     * Getter returns true if the sponsor is enabled
     *
     * @return True if the sponsor is enabled
     */
    public boolean isSponsorEnabled() {
        return advertising.isSponsorEnabled();
    }

    /**
     * Getter returns the advertising settings file url
     *
     * @return The settings file url
     */
    public String getAdSettingsFileUrl() {
        return advertising.getSettingsFileUrl();
    }

    /**
     * Getter returns the interstitial url
     *
     * @return URL of the interstitial
     */
    private String getInterstitialUrl() {
        return advertising.getInterstitialUrl();
    }

    private String getInterstitialRefresh() {
        return advertising.getRefreshInterval();
    }

    /**
     * Getter returns the banner url
     *
     * @return URL of the banner
     */
    public String getBannerUrl() {
        return advertising.getBannerUrl();
    }

    /**
     * Getter returns true if the interstitial is enabled
     *
     * @return True or false
     */
    private boolean isInterstitialEnabled() {
        return advertising.isInterstitialEnabled();
    }

    /**
     * Getter returns true if the banner is enabled
     *
     * @return True or false
     */
    private boolean isBannerEnabled() {
        return advertising.isBannerEnabled();
    }

    /**
     * Getter returns true if the newsstand advertising is enabled
     *
     * @return True or false
     */
    public boolean isNewsstandAdvertisingEnabled() {
        return advertising.isNewsstandEnabled();
    }

    /**
     * Getter returns the newsstand advertising urls
     *
     * @return Array with the URLs
     */
    public ArrayList<String> getNewsstandAdvertisingUrls() {
        return advertising.getNewsstandUrls();
    }

    /**
     * @return Endpoint for the AppViewer list
     */
    public String getAppViewerListEndpoint() {
        return appViewerListEndpoint;
    }

    /**
     * @return Endpoint for the AppViewer filtered list
     */
    public String getAppViewerFilterEndpoint() {
        return appViewerFilterEndpoint;
    }

    /**
     * Getter returns the in app purchase identifier
     *
     * @return The identifier
     */
    public String getBillingInAppUrl() {
        return billing.getInAppPurchaseIdentifier();
    }

    /**
     * Getter returns the account transactions url
     *
     * @return The url
     */
    public String getBillingProductId() {
        return billing.getAppAccountTransactionsUrl();
    }

    /**
     * Getter returns the coupons url
     *
     * @return The url
     */
    public String getBillingSku() {
        return billing.getCouponsUrl();
    }

    /**
     * Getter returns the billing types
     *
     * @return Billing types supported
     */
    public List<String> getBillingProducts() {
        return billing.getEnabledTypes();
    }

    /**
     * Getter returns the in app purchase store key
     *
     * @return String with the store key
     */
    public String getBillingCurrency() {
        return billing.getInAppPurchaseStoreKey();
    }

    /**
     * Getter returns the account form
     *
     * @return The account form
     */
    public LoginConfiguration getAppAccountForm(String appid) {
        return billing.getAppAccountForm(appid);
    }

    /**
     * Getter returns the account sync url
     *
     * @return String with the url
     */
    public String getAppAccountSyncUrl() {
        return billing.getAppAccountSyncUrl();
    }

    /**
     * Getter returns the account url of the billing device section
     *
     * @return The url
     */
    public String getDeviceAppAccountUrl() {
        return billing.getDeviceAppAccountUrl();
    }

    /**
     * Getter returns the device name
     *
     * @return The device name
     */
    public String getBillingRegion() {
        return billing.getDeviceName();
    }

    /**
     * Getter returns the in app purchase sync url
     *
     * @return URL for billing
     */
    public String getBillingToken() {
        return billing.getInAppPurchaseSyncUrl();
    }

    public boolean isBillingReady() {
        return billing.isInAppPurchaseEnabled();
    }

    /**
     * Getter returns the push token url
     *
     * @return String with the url
     */
    public String getPushTokenUrl() {
        return push.getTokenUrl();
    }

    /**
     * Getter return the url of the support section
     *
     * @return Support url
     */
    public String getSupportUrl() {
        return support.getUrl();
    }

    /**
     * Getter returns the custom flag
     *
     * @return The custom flag
     */
    public boolean isCustomFlagSet() {
        return ready;
    }

    /**
     * Getter return the url of the whitelist
     *
     * @return Whitelist url
     */
    public String getWhitelistUrl() {
        return whitelist.getUrl();
    }

    /**
     * Setter for the custom flag
     *
     * @param value Value to set
     */
    void setCustomFlag(boolean value) {
        ready = value;
    }

    /**
     * Setter for the platform project id
     *
     * @param mode Project id
     */
    public void setProjectId(String mode) {
        // platform is created by the first initSections in the constructor, so this call works on
        // any constructed instance.
        this.platform.setProjectId(mode);
    }

    /**
     * Setter for the platform session token
     *
     * @param value Session token
     */
    void setSessionToken(String value) {
        this.platform.setSessionToken(value);
    }

    /**
     * Loads the saved app version from the preferences
     *
     * @return Version loaded from SharedPreferences
     */
    private int loadSavedVersion() {
        // -1 means no version has been stored yet.
        return preferences.getInt("SPConfiguration.appVersion", -1);
    }

    /**
     * Saves the app version in SharedPreferences
     *
     * @param value Version code of the app
     */
    private void saveAppVersion(int value) {
        preferences.edit().putInt("SPConfiguration.appVersion", value).apply();
    }

    /**
     * Getter returns if the paywall is visible in the UI
     *
     * @return True if visible
     */
    public boolean isPaywallVisible() {
        return ui.isPaywallVisible();
    }

    /**
     * Getter returns the paywall types
     *
     * @return The paywall types
     */
    public ArrayList<PaywallConfiguration.PaywallType> getPaywallTypes() {
        return paywall.getPaywallTypes();
    }

    /**
     * Getter returns the paywall login title
     *
     * @return String that represents the login title
     */
    public String getPaywallLoginTitle() {
        return paywall.getLoginTitle();
    }

    /**
     * Getter returns the paywall login description
     *
     * @return String that represents the login description
     */
    public String getPaywallLoginDescription() {
        return paywall.getLoginDescription();
    }

    /**
     * Getter returns the paywall registration title
     *
     * @return String that represents the registration title
     */
    public String getPaywallRegistrationTitle() {
        return paywall.getRegistrationTitle();
    }

    /**
     * Getter returns the paywall registration description
     *
     * @return String that represents the registration description
     */
    public String getPaywallRegistrationDescription() {
        return paywall.getRegistrationDescription();
    }

    /**
     * Getter returns if the powered by logo is visible
     *
     * @return True if visible
     */
    public boolean isPoweredByLogoVisible() {
        return ui.isPoweredByLogoVisible();
    }

    /**
     * Getter returns if the coupons are enabled
     *
     * @return True if enabled
     */
    public boolean isBillingSandbox() {
        return billing.isCouponsEnabled();
    }

    /**
     * Getter returns the gallery url
     *
     * @return String that represents the gallery url
     */
    public String getGalleryUrl() {
        return gallery.getUrl();
    }

    public void setLastIssue(String sku, String issueId, DisplayMetrics metrics, DisplayType displayType) {
        // Saves at once. Requires that a newsstand key existed when the sections were last built,
        // because newsstandSettings is only created then.
        newsstandSettings.setLastIssue(sku, issueId, metrics, displayType).save();
    }

    public Issue getLastIssue(DisplayMetrics metrics, DisplayType displayType) {
        return newsstandSettings.getLastIssue(metrics, displayType);
    }

    /**
     * Returns the string with the reports url
     *
     * @return String with the url for the reports sync
     */
    public String getReportsUrl() {
        return reports.getNotifyDownloadUrl();
    }

    /**
     * Checks if the billing is enabled or the legacy mode
     *
     * @return True if one of the modes enabled
     */
    public boolean isBillingOrFallback() {
        // True when in-app purchase is enabled, or when the app is not a previewer and the account
        // login is enabled.
        return isBillingReady() || isBillingFallbackEnabled();
    }

    /**
     * Gets the fallback billing from the platform
     *
     * @return True if the fallback billing is enabled
     */
    public boolean isBillingFallbackEnabled() {
        return !isPlatformEnabled() && billing.isAppAccountLoginEnabled();
    }

    /**
     * Getter for the forced folio zoom of the reader
     *
     * @return True if the folio zoom is forced
     */
    public boolean isFolioZoomForced() {
        return reader.isFolioZoomForced();
    }

    public boolean isAnnotationsToolEnabled() {
        return reader.isAnnotationsToolEnabled();
    }

    /**
     * Getter return if the paywall is set and hides the subscriptions expiration date
     *
     * @return True if the expiration date is not shown
     */
    public boolean isSubscriptionsExpirationDateHidden() {
        // A missing paywall counts as not hidden.
        return paywall != null && !paywall.shouldShowSubscriptionsExpirationDate();
    }

    /**
     * @return True if Accengage is enabled
     */
    public boolean isAccengageEnabled() {
        return analytics.isAccengageEnabled();
    }

    /**
     * @return Google tracking id, null if Google analytics is not enabled
     */
    public String getGoogleTrackingId() {
        // Null both when the analytics section is missing and when Google analytics is disabled.
        return (isGoogleAnalyticsEnabled() ? analytics.getGoogleTrackingId() : null);
    }

    private boolean isGoogleAnalyticsEnabled() {
        return analytics != null && analytics.isGoogleEnabled();
    }

    public boolean isFlurryEnabled() {
        return analytics != null && analytics.isFlurryEnabled();
    }

    /**
     * @return Flurry api key, null if Flurry is not enabled
     */
    public String getFlurryApiKey() {
        // Null both when the analytics section is missing and when Flurry is disabled.
        return (isFlurryEnabled() ? analytics.getFlurryApiKey() : null);
    }

    /**
     * @return True if NetMetrix is enabled
     */
    public boolean isNetMetrixEnabled() {
        return analytics != null && analytics.isNetMetrixEnabled();
    }

    /**
     * Gets the configured NetMetrix language
     *
     * @return The language
     */
    public String getNetMetrixLanguage() {
        // Null only when the analytics section is missing. Otherwise the section's value is
        // returned as is.
        return (analytics != null ? analytics.getNetMetrixLanguage() : null);
    }

    /**
     * Gets the NetMetrix offer name
     *
     * @return The offer name
     */
    public String getNetMetrixOfferName() {
        return (analytics != null ? analytics.getNetMetrixOfferName() : null);
    }

    /**
     * Gets the enabled value for Webtrekk
     *
     * @return The enabled flag
     */
    public boolean isWebtrekkEnabled() {
        return (analytics != null && analytics.isWebtrekkEnabled());
    }

    /**
     * Gets the analytics section
     *
     * @return The section
     */
    public AnalyticsConfiguration getAnalyticsConfig() {
        return analytics;
    }

    /**
     * Checks if the newsstand is configured and has an issue download authorization
     *
     * @return True if activated
     */
    public boolean isNewsstandActive() {
        // Unlike the other newsstand getters, this one and getNewsstandLabel accept a missing
        // section.
        return newsstand != null && newsstand.hasIssueDownloadAuthorization();
    }

    /**
     * Gets the issue download authorization of the newsstand
     */
    public String getNewsstandLabel() {
        return (newsstand != null ? newsstand.getIssueDownloadAuthorization() : null);
    }

    /**
     * Checks if the headers are enabled
     *
     * @return Check result
     */
    public boolean hasHeaders() {
        return headers != null && headers.isEnabled();
    }

    /**
     * Checks if some headers are enabled
     *
     * @return Check result
     */
    public boolean hasEnabledHeader() {
        boolean enabled = false;
        // Stops at the first enabled channel. Returns false when headers are missing or have no
        // channels. The headers' own enabled flag is not consulted here.
        if (headers != null && headers.hasChannels()) {

            ArrayList<HeaderChannelConfiguration> channels = headers.getChannels();
            for (int i = 0; i < channels.size(); i++) {
                HeaderChannelConfiguration header = channels.get(i);
                if (header.isEnabled()) {
                    enabled = true;
                    break;
                }
            }
        }

        return enabled;
    }

    /**
     * Checks if the headers is set
     *
     * @return Check result
     */
    public boolean isHeadersSet() {
        return headers != null && headers.hasChannels();
    }

    /**
     * Gets the array of headers or an empty array if missing
     *
     * @return The headers
     */
    public ArrayList<HeaderChannelConfiguration> getHeaders() {
        // When headers are missing, a new empty list is returned on each call.
        return (headers != null ? headers.getChannels() : new ArrayList<HeaderChannelConfiguration>());
    }

    /**
     * Gets te featured articles configuration
     *
     * @return The config
     */
    public ArticleConfiguration getFeaturedArticles() {
        return featuredArticles;
    }

    /**
     * Gets the menu type of the UI
     *
     * @return The menu type
     */
    public MenuConfiguration.MenuType getMenuType() {
        return ui.getMenuType();
    }

    public String getUiHome() {
        return ui.getHome();
    }

    /**
     * Gets the freepass status
     *
     * @return The freepass flag
     */
    public boolean isFeedActive() {
        // Accepts a missing billing section, unlike the other billing getters.
        return billing != null && billing.isFreepassEnabled();
    }

    /**
     * Gets the freepass url
     *
     * @return The freepass url
     */
    public String getFeedLabel() {
        return (billing != null ? billing.getFreepassUrl() : null);
    }

    /**
     * Gets the url of the feed
     *
     * @return The url
     */
    public String getContentFeedUrl() {
        return (contentFeeds != null ? contentFeeds.getFeedUrl() : null);
    }

    /**
     * Gets an empty String
     *
     * @return Empty String
     */
    public String getEmptyString() {
        return "";
    }
}
