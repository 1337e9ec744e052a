/*
 * Builds the native home screen for a PPNativeHomeActivity once its template list is known.
 * setTemplates drives a fixed sequence: it resolves the template index, possibly after replacing
 * the templates with forced ones from preferences. It then chooses the fragment configuration for
 * that index, starts navigation with its fragment tags, creates the pager adapter and tabs, and
 * registers live color bindings. templateIndex and fragmentConfig are written by the earlier steps
 * and read by the later ones, so the steps must stay in this order.
 */
package com.ralsavia.paperlitsp.nativehome;

import android.content.res.Resources;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.ralsavia.devtools.templates.ForcedTemplatePrefs;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.templates.home.NewsstandHomeFragments;
import com.ralsavia.paperlitsp.presentation.NavigationState;
import com.ralsavia.paperlitsp.presentation.presenters.NativeHomePresenter;
import com.ralsavia.paperlitsp.presentation.presenters.OnDoneListener;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.PaymentCallback;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.NativeHomePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.HomeViewPager;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.reader.model.ThemeColorSource;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class HomeConfigurator {

    /**
     * The activity constructor takes this from the activity's menu helper; it answers every
     * template-index question below.
     */
    private final LayoutMetrics layoutMetrics;
    private final AppConfiguration appConfig;
    /**
     * Receives the tint and background colors pushed by the live color bindings in bindColorKeys.
     */
    private final ThemeColorSource themeColors;
    /**
     * Binds configuration keys to views or ViewTarget callbacks; when it is null, no bindings are
     * made.
     */
    private final ConfigurationView configView;
    /**
     * This is the same list object the caller passed to setTemplates; loadForcedTemplates edits it
     * in place, so the caller's list changes too.
     */
    private List<String> templates;
    /**
     * Layout value derived from the first template name; it is -1 when there are no layout
     * metrics.
     */
    private int templateIndex;
    /**
     * Created by createFragmentConfig and read by startNavigation and createPagerAdapter.
     */
    private FragmentConfigBase fragmentConfig;

    public final ThemeColorSource getThemeColors() {
        return themeColors;
    }

    public HomeConfigurator(LayoutMetrics layoutMetrics, AppConfiguration appConfiguration, ThemeColorSource themeColors, ConfigurationView configurationView) {
        this.layoutMetrics = layoutMetrics;
        this.appConfig = appConfiguration;
        this.themeColors = themeColors;
        this.configView = configurationView;
    }

    /**
     * Pulls all four collaborators from the activity; a null activity yields a configurator whose
     * collaborators are all null.
     */
    public HomeConfigurator(PPNativeHomeActivity activity) {
        this(activity != null ? activity.getMenuHelper(): null,
                activity != null? activity.getAppConfiguration() : null,
                activity != null ? activity.getHomeModel() : null,
                activity != null ? activity.getConfigurationView() : null);
    }

    /**
     * This is the entry point. The list must be non-null, which is checked, and non-empty, because
     * applyTemplate reads element 0. Each of the three calls reads state written by the one before
     * it.
     */
    public final void setTemplates(List<String> templates, PPNativeHomeActivity activity){
        Intrinsics.checkParameterIsNotNull(templates, "templates");

        this.templates = templates;
        applyTemplate(activity);
        createFragmentConfig();
        setupHome(activity);
    }


    /**
     * Resolves templateIndex from the first template name via getStringValueB, falling back to the
     * layout metrics' default layout value. It then passes the index to the activity as its
     * current publication id and refreshes the options menu.
     */
    private final void applyTemplate(PPNativeHomeActivity activity) {
        // Must run first so that a forced template list replaces the templates before element 0 is
        // read.
        loadForcedTemplates(activity);

        templateIndex = 0;
        String selectedTemplate = templates != null? templates.get(0) : null;
        templateIndex = layoutMetrics != null? layoutMetrics.getStringValueB(selectedTemplate, layoutMetrics.getDefaultLayoutValue()) : -1;
        if  (activity != null)
            activity.setCurrentPublicationId(this.templateIndex);
        if  (activity != null)
            activity.supportInvalidateOptionsMenu();
    }


    /**
     * When preferences hold a forced template list, replaces the contents of this.templates with
     * it; otherwise the list is left as passed.
     */
    private final void loadForcedTemplates(PPNativeHomeActivity activity) {
        ForcedTemplatePrefs forcedTemplateManager = new ForcedTemplatePrefs(activity);
        if  (forcedTemplateManager.hasTemplate()) {
            List forcedTemplate = forcedTemplateManager.getTemplates();

            // Throws if the preferences report a template but return a null list.
            Intrinsics.checkExpressionValueIsNotNull(forcedTemplate, "forcedTemplateManager.forcedTemplate");
            List templates = (List)forcedTemplate;
            List templatesSources = this.templates;
            // Clearing and then adding keeps the same list object instead of assigning a new one.
            if  (templatesSources != null)
                templatesSources.clear();
            List templatesTarget = this.templates;
            if  (templatesTarget != null)
                templatesTarget.addAll((Collection<String>)templates);
        }

    }

    /**
     * Navigation starts before the pager is built, and the color bindings are registered last.
     */
    private final void setupHome(PPNativeHomeActivity activity) {
        startNavigation(activity);
        createPagerAdapter(activity);
        bindColorKeys(activity);
    }

    /**
     * Reads templateIndex, so it has to follow applyTemplate.
     */
    private final void createFragmentConfig(){
        // template 6 uses its own set of home fragments
        fragmentConfig = templateIndex != 6? new FragmentConfigBase(isDetailVisible(),isFeedVisible()) : new NewsstandHomeFragments();
    }

    /**
     * Passes the configured fragment tags to the navigation state; this is skipped when the
     * activity or its navigation state is null.
     */
    private final void startNavigation(PPNativeHomeActivity activity){
        NavigationState nav = activity != null? activity.getNavigationState() : null;
        if (nav != null)
            nav.start(fragmentConfig.getFragments(), activity);
    }

    /**
     * Returns null when there are no layout metrics, and FragmentConfigBase treats null as hidden.
     */
    private final Boolean isDetailVisible() {
            return layoutMetrics != null? layoutMetrics.isIntValueY(this.templateIndex) : null;
        }

    /**
     * The feed shows only if every condition holds: a home-7 template, and an app configuration
     * that has headers, has them set and has one enabled. Any null collaborator or failed check
     * yields false.
     */
    private final Boolean isFeedVisible() {
            return ((layoutMetrics != null)
                        && (layoutMetrics.isHome7Template(this.templateIndex))
                        && (appConfig != null)
                        && (appConfig.hasHeaders())
                        && (appConfig.isHeadersSet())
                        && (appConfig.hasEnabledHeader()));
        }


        /**
         * Builds the adapter only when the activity has none yet, so calling setTemplates again
         * keeps the first adapter and tabs.
         */
        private final void createPagerAdapter(PPNativeHomeActivity activity){
            if (( activity != null) && (activity.getPagerAdapter() == null) ){
                if (fragmentConfig != null){
                    HashMap fragmentArgs;
                    // The section arguments depend on the current templateIndex and, for the feed,
                    // on the activity's home feed id.
                    fragmentArgs = fragmentConfig.buildFragmentArgs(activity,this.templateIndex);
                    activity.setPagerAdapter(new NativeHomePagerAdapter(activity,
                                            fragmentArgs));
                    HomeViewPager pager = activity.getViewPager();
                    // Throws if the activity has no view pager.
                    Intrinsics.checkExpressionValueIsNotNull(pager, "homeViewPager");
                    // The adapter is set before setupTabs and setupTabColors attach the tab layout
                    // to this pager.
                    pager.setAdapter(activity.getPagerAdapter());
                    setupTabs(activity);
                    setupTabColors(activity);
                }
            }
        }


    /**
     * When isItemHiddenS is true for the template, the home's readiness waits on a
     * NativeHomePresenter; otherwise onHomeReady is called at once.
     */
    private final void setupTabs(PPNativeHomeActivity activity){

        if ( (layoutMetrics != null) && (layoutMetrics.isItemHiddenS(templateIndex)) )
        {
            SlidingTabLayout slidingtabs = activity.getTabLayout();

            if (slidingtabs != null){
                slidingtabs.setViewPager(activity.getViewPager(), false);
            }
            // The presenter becomes the selection controller and listens for subscription payment
            // events. Once it reports done, it is handed to the pager before onHomeReady runs.
            final NativeHomePresenter presenter = new NativeHomePresenter(activity);

            activity.setSelectionController(presenter);
            presenter.setListener(new OnDoneListener() {
                @Override
                public void onDone() {
                    // Fetches the pager when the callback fires rather than capturing it now.
                    HomeViewPager pager = activity.getViewPager();
                    if (pager != null) {
                        pager.setItemSelectionPresenter(presenter);
                    }

                    activity.onHomeReady();
                }
            });

            activity.getSubscriptionManager().addListener((PaymentCallback)presenter);
            // Binds the primary background color key to the selection bar.
            if ( configView != null )
                configView.setView(R.string.key_primary_background_color_1, activity.getSelectionBar());
        }
        else {
            activity.onHomeReady();
        }
    }


    /**
     * Assumes the activity and its tab layout are non-null. Sets the indicator color from
     * resources, then lets live configuration override it when the platform is enabled.
     */
    private final void setupTabColors(PPNativeHomeActivity activity){
        SlidingTabLayout layout = activity.getTabLayout();

        layout.setSelectedTemplate(this.templateIndex);
        layout.setSelectedIndicatorColors(ViewUtils.getColor(activity, R.color.accent_background_color_1));
        // Runs whether or not setupTabs has already attached the layout to the pager.
        layout.setViewPager(activity.getViewPager(), false);

        if (appConfig != null) {
            if (appConfig.isPlatformEnabled()) {
                if ( configView != null )
                    configView.setConfigurationItem(R.string.key_accent_background_color_1, new ViewTarget(layout) {
                    @Override
                    public void setData(Object value) {

                        Intrinsics.checkParameterIsNotNull(value, "value");
                        // A value that does not parse as a color falls back to
                        // ViewCompat.MEASURED_STATE_MASK.
                        int colorAccent2 = RalsaviaUtilities.getColorIntOrDefault(value.toString(), ViewCompat.MEASURED_STATE_MASK);
                        layout.setSelectedIndicatorColors(colorAccent2);
                    }
                });
            }
        }


    }

    /**
     * When the platform is enabled, registers three color keys whose values update the shared
     * theme colors. Each ViewTarget holds no view and acts only through setData.
     */
    private final void bindColorKeys(final PPNativeHomeActivity activity){
        if (appConfig != null) {

            if (appConfig.isPlatformEnabled()) {
                if ( this.configView != null )
                    this.configView.setConfigurationItem(R.string.key_primary_tint_color_1, new ViewTarget((View)null) {
                    @Override
                    public void setData(Object value) {
                        Intrinsics.checkParameterIsNotNull(value, "value");
                        String colorValue = value.toString();
                        Resources resources;
                        // The default is the bundled resource color, or -1 when there is no
                        // activity.
                        int defaultColor = activity != null && (resources = activity.getResources()) != null?resources.getColor(R.color.primary_tint_color_1):-1;
                        // The configured string wins when it parses as a color; otherwise the
                        // default is used.
                        int colorPrimaryTint1 = RalsaviaUtilities.getColorIntOrDefault(colorValue, defaultColor);
                        // Fetched through the getter when the callback fires, so a null theme
                        // source simply drops the update.
                        ThemeColorSource target = HomeConfigurator.this.getThemeColors();
                        if (target != null) {
                            target.setTintColor(colorPrimaryTint1);
                        }

                    }
                });
                if ( this.configView != null )
                    this.configView.setConfigurationItem(R.string.key_primary_background_color_1, new ViewTarget((View)null) {
                    @Override
                    public void setData(Object value) {
                        Intrinsics.checkParameterIsNotNull(value, "value");
                        String colorValue = value.toString();
                        Resources resources;
                        // Same fallback as the tint key, using the primary_background_color_1
                        // resource.
                        int defaultColor = activity != null && (resources = activity.getResources()) != null?resources.getColor(R.color.primary_background_color_1):-1;
                        int colorPrimaryBackground1 = RalsaviaUtilities.getColorIntOrDefault(colorValue, defaultColor);
                        ThemeColorSource target = HomeConfigurator.this.getThemeColors();
                        if (target != null) {
                            // Updates the primary background color rather than the tint.
                            target.setBackgroundColor(colorPrimaryBackground1);
                        }

                    }
                });
                if ( this.configView != null )
                    configView.setConfigurationItem(R.string.key_primary_background_color_3, new ViewTarget((View)null) {
                    @Override
                    public void setData(Object value) {
                        Intrinsics.checkParameterIsNotNull(value, "value");
                        String colorValue = value.toString();
                        Resources resources;
                        // Same parsing and fallback, using primary_background_color_3 for the
                        // secondary background color.
                        int defaultColor = activity != null && (resources = activity.getResources()) != null ? resources.getColor(R.color.primary_background_color_3) : -1;

                        int colorPrimaryBackground3 = RalsaviaUtilities.getColorIntOrDefault(colorValue, defaultColor);
                        ThemeColorSource target = HomeConfigurator.this.getThemeColors();
                        if (target != null) {
                            target.setSecondaryBackgroundColor(colorPrimaryBackground3);
                        }
                    }

                });
            }


        }
    }


}
