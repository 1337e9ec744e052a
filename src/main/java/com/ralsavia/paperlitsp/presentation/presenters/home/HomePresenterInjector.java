/*
 * Wires HomePresenter from outside through one static setter per dependency field, writing
 * directly to the presenter's public fields.
 */
package com.ralsavia.paperlitsp.presentation.presenters.home;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.issues.IssueRefreshCallbackRegistry;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationListMapper;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;

// Sets the dependencies of the singleton HomePresenter
public final class HomePresenterInjector {

    /**
     * The registry set here is the one registerCallback subscribes the presenter to, so it must be
     * set before onAttach or attachActivity.
     */
    public static void setPublicationListUseCase(HomePresenter instance,
                                          IssueRefreshCallbackRegistry publicationListUseCase) {
        instance.publicationListUseCase = publicationListUseCase;
    }

    public static void setPublicationListMapper(HomePresenter instance,
                                          PublicationListMapper mapper) {
        instance.publicationMapper = mapper;
    }

    /**
     * Configuration and layout metrics are used without null checks whenever the presenter decides
     * which publication is the default.
     */
    public static void setConfiguration(HomePresenter instance,
                                            AppConfiguration configuration) {
        instance.configuration = configuration;
    }

    public static void setLayoutMetrics(HomePresenter instance,
                                        LayoutMetrics layoutMetrics) {
        instance.layoutMetrics = layoutMetrics;
    }
}
